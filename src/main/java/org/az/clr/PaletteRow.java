/*
 * Custom Android View that paints a Palette as equal-sized solid stripes, side by side across the
 * width when vertical, stacked down the height otherwise. onSizeChanged records the size that
 * onDraw divides up, and setPal swaps the palette and requests a redraw.
 */
package org.az.clr;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.List;

public class PaletteRow extends View {
    private Paint paint;
    private int w, h;
    private Palette pal = Palette.black();
    private boolean orientationVertical = true;

    public PaletteRow(Context context) {
        super(context);
        init();
    }

    public PaletteRow(Context context, AttributeSet att) {
        super(context, att);
        // Index 0 of the PaletteRow styleable sets orientation, defaulting to vertical stripes.
        final TypedArray typedArray = context.obtainStyledAttributes(att, R.styleable.PaletteRow);
        try {
            this.orientationVertical = typedArray.getBoolean(0, true);
        } finally {
            typedArray.recycle();
        }
        init();
    }

    public Palette getPal() {
        return pal;
    }

    public void init() {
        paint = new Paint();
        paint.setFlags(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.FILL);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        final List<Integer> colors = pal.getColors();
        // Stripe size uses integer division, so the palette needs at least one color; with w 100
        // and 3 colors stripes span 0-33, 33-66, 66-99 and the last pixel column stays unpainted.
        final int cbW = w / colors.size();
        final int cbH = h / colors.size();
        for (int i = 0; i < colors.size(); i++) {
            final Integer color = colors.get(i);
            final int x, x2, y, y2;
            if (orientationVertical){
                x = i * cbW;
                x2 = x + cbW;
                paint.setColor(color);
                canvas.drawRect(x, 0, x2, h, paint);
            }else{
                y = i * cbH;
                y2 = y + cbH;
                paint.setColor(color);
                canvas.drawRect(0, y, w, y2, paint);
            }
        }
    }

    /**
     * init recreates the Paint, and invalidate schedules onDraw with the new colors.
     */
    public void setPal(Palette p) {
        pal = p;
        init();
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Until the first layout these stay 0, so nothing visible is drawn.
        this.w = w;
        this.h = h;
        super.onSizeChanged(w, h, oldw, oldh);
    }
}
