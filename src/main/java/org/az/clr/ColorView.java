/*
 * A View that fills itself with one color and can draw two extra states. When not active it leaves
 * a band at the top unpainted, and when marked as a drag target it paints a white bar along the
 * left edge. setColor rebuilds the drawables through init and asks for a redraw. onSizeChanged
 * stores the size that onDraw uses for bounds. The index is kept for callers and plays no part in
 * drawing.
 */
package org.az.clr;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.View;

public class ColorView extends View {

    ColorDrawable drawable;
    ColorDrawable dragHighlight;
    ColorDrawable topDim;
    ColorDrawable bottomDim;
    private int color = Color.WHITE;
    private int index;
    private int w, h;
    private boolean showActive = true;
    private boolean showAsTarget;

    public ColorView(Context context) {
        super(context);
        init();

    }

    public ColorView(Context context, AttributeSet att) {
        super(context, att);

        init();
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }


    public boolean isShowActive() {
        return showActive;
    }

    /**
     * Only stores the flag; the view repaints with it on its next invalidate, such as the one from
     * setColor.
     */
    public void setShowActive(boolean showActive) {
        this.showActive = showActive;
    }

    public boolean isShowAsTarget() {
        return showAsTarget;
    }

    public void setShowAsTarget(boolean showAsTarget) {
        this.showAsTarget = showAsTarget;
    }

    public int getColor() {
        return color;
    }

    public void init() {
        drawable = new ColorDrawable(color);
        dragHighlight = new ColorDrawable(Color.WHITE);
        topDim = new ColorDrawable(Color.BLACK);
        bottomDim = new ColorDrawable(0x33000000);
    }


    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (showActive) {
            drawable.setBounds(0, 0, w, h);
        } else {
            // A view that is not active starts its fill at h/20, for example 10 px down when h =
            // 200, leaving that top band unpainted by this method.
            drawable.setBounds(0, h / 20, w, h);
        }
        drawable.draw(canvas);
        if (showAsTarget) {
            dragHighlight.setBounds(0, 0, w / 10, h);
            dragHighlight.draw(canvas);
        }


    }

    public void setColor(int color) {

        this.color = color;
        // init recreates every drawable, so the fill picks up the new color.
        init();

        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        this.w = w;
        this.h = h;
        super.onSizeChanged(w, h, oldw, oldh);
    }
}
