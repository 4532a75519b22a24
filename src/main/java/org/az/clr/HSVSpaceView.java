/*
 * Draws each palette colour as a marker on a hue/saturation disc and lets one marker be dragged to
 * a new hue and saturation. Positions come from Android's colorToHSV with hue in degrees. Markers,
 * the sweep gradient and the drag therefore share one 0..360 angle, measured clockwise from the
 * right in screen coordinates. onSizeChanged sets the centre and radius that drawing, hit testing
 * and dragging all read. Each drag writes into the palette's own list and then tells the
 * PaletteHolder.
 */
package org.az.clr;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RadialGradient;
import android.graphics.Shader.TileMode;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * The HSV space as a disc: hue goes around the centre and saturation outward. Each palette colour
 * has a marker where it stands; dragging a marker sets that colour's hue and saturation and keeps
 * its value.
 */
public class HSVSpaceView extends View {

	private Palette palette = Palette.black();
	private PaletteHolder paletteHolder;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint whitePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint marker = new Paint(Paint.ANTI_ALIAS_FLAG);
	private float cx, cy, radius;
	/**
	 * Index of the marker being dragged, or -1 while no drag is in progress.
	 */
	private int dragged = -1;

	public HSVSpaceView(Context context) {
		super(context);
	}

	public HSVSpaceView(Context context, AttributeSet att) {
		super(context, att);
	}

	public void setPalette(Palette palette) {
		this.palette = palette;
		invalidate();
	}

	public void setPaletteHolder(PaletteHolder paletteHolder) {
		this.paletteHolder = paletteHolder;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		cx = w / 2f;
		cy = h / 2f;
		radius = 0.9f * Math.min(cx, cy);
		int[] hues = new int[7];
		for (int i = 0; i < hues.length; i++) {
			// Seven stops at 0, 60 ... 360 degrees: the last one repeats red, so the sweep closes
			// without a seam.
			hues[i] = Color.HSVToColor(new float[] { i * 60, 1, 1 });
		}
		paint.setShader(new SweepGradient(cx, cy, hues, null));
		// Opaque white at the centre fading to transparent at the rim whitens the hues toward the
		// middle, matching saturation 0 there. Math.max keeps the gradient radius positive while
		// the view has no size yet.
		whitePaint.setShader(new RadialGradient(cx, cy, Math.max(radius, 1), Color.WHITE, 0x00ffffff, TileMode.CLAMP));
		super.onSizeChanged(w, h, oldw, oldh);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		canvas.drawCircle(cx, cy, radius, paint);
		canvas.drawCircle(cx, cy, radius, whitePaint);
		for (int c : palette.getColors()) {
			float[] p = position(c);
			marker.setColor(Color.BLACK);
			// A black disc 3 px wider, drawn first, outlines the marker.
			canvas.drawCircle(p[0], p[1], markerRadius() + 3, marker);
			marker.setColor(c);
			canvas.drawCircle(p[0], p[1], markerRadius(), marker);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			dragged = markerAt(event.getX(), event.getY());
			// Returning false when no marker is hit declines the gesture, so its later events do
			// not arrive here.
			return dragged >= 0;
		case MotionEvent.ACTION_MOVE:
			if (dragged >= 0) {
				float dx = event.getX() - cx;
				float dy = event.getY() - cy;
				float[] hsv = toHSV(palette.getColors().get(dragged));
				// atan2 gives -180..180; adding 360 and taking the remainder maps this to 0..360,
				// so a point straight above the centre gives 270.
				hsv[0] = (float) ((Math.toDegrees(Math.atan2(dy, dx)) + 360) % 360);
				// Saturation is the distance over the radius, capped at 1, so a drag past the rim
				// keeps full saturation; hsv[2] keeps the colour's value.
				hsv[1] = Math.min(1f, (float) Math.hypot(dx, dy) / radius);
				palette.getColors().set(dragged, Color.HSVToColor(hsv));
				paletteHolder.onPalChange(palette);
				invalidate();
			}
			return true;
		default:
			dragged = -1;
			return super.onTouchEvent(event);
		}
	}

	/**
	 * The last marker within reach of the point, as it is drawn on top, or -1.
	 */
	private int markerAt(float x, float y) {
		for (int i = palette.getColors().size() - 1; i >= 0; i--) {
			float[] p = position(palette.getColors().get(i));
			if (Math.hypot(x - p[0], y - p[1]) <= 2 * markerRadius()) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * Where the colour's marker stands: at its hue's angle, its saturation's share of the radius
	 * out.
	 */
	private float[] position(int color) {
		float[] hsv = toHSV(color);
		double angle = Math.toRadians(hsv[0]);
		return new float[] { cx + hsv[1] * radius * (float) Math.cos(angle), cy + hsv[1] * radius * (float) Math.sin(angle) };
	}

	private float markerRadius() {
		return radius / 12;
	}

	private static float[] toHSV(int color) {
		float[] hsv = new float[3];
		Color.colorToHSV(color, hsv);
		return hsv;
	}
}
