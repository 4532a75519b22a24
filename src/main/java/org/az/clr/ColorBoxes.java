/*
 * Draws thirteen shaded boxes arranged into one rotated group, fills the background with palette
 * colour 0, colours each box from the rest of the palette, and lets the user recolour a box by
 * dragging over it. makeBoxes builds the box geometry and the hit-test polygons from the current
 * width and height. Both onSizeChanged and the rotation animation started in onAttachedToWindow
 * rebuild that geometry. A touch-down picks the palette entry under the finger and caches its
 * shades; each move recomputes that entry from those shades, writes it into the palette, notifies
 * the PaletteHolder and redraws.
 */
package org.az.clr;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.support.v4.view.MotionEventCompat;
import android.util.AttributeSet;
import android.util.Log;
import android.view.DragEvent;
import android.view.MotionEvent;
import android.view.View;

import com.sromku.polygon.Point;
import com.sromku.polygon.Polygon;

import java.util.ArrayList;
import java.util.Arrays;

import org.az.clr.geom.Box;
import org.az.clr.geom.Rotation;
import org.az.clr.geom.Vec3;

public class ColorBoxes extends View
{
	/**
	 * Starting divisor of pi for the box tilt: the animation runs from this value to 9, and
	 * resizes rebuild the layout with it.
	 */
	private static final float INITIAL_ROTATION = 3.5f;

	/** Tag for the log. String constant: {@value}. */
	static final String DEBUG_TAG = "BOX DEBUG";

	/**
	 * Drags write new colours straight into this palette's colour list.
	 */
	private Palette pal = Palette.random();

	/**
	 * Parallel arrays indexed by box number: polygons[f] is the screen outline of boxes[f], used
	 * to map a touch back to a box.
	 */
	private Box boxes[];
	private Vec3[] box;
	private Polygon polygons[];

	private Paint paint;
	private boolean down = false;
	private final Path wallpath = new Path();
	private int width;
	private int height;
	private float clickX;
	private float clickY;
	/**
	 * Captured at touch-down, so each move is computed from the starting colour instead of piling
	 * up changes.
	 */
	private int originalColor;
	private int darkerColor;
	private int brighterColor;

	private int currentColorIndex;
	private int newColor;
	private PaletteHolder paletteHolder;


	public ColorBoxes(Context context)
	{
		super(context);
		init();
	}

	public ColorBoxes(Context context, AttributeSet att)
	{
		super(context, att);
		init();
	}

	public PaletteHolder getPaletteHolder()
	{
		return this.paletteHolder;
	}

	/**
	 * Scans from the last polygon to the first, so where outlines overlap, the box painted later
	 * (on top) wins; a touch outside every box returns 0, the background entry.
	 */
	public int getPaletteIndexAtClick(float x, float y)
	{
		Point point = new Point(x, y);
		int f = polygons.length - 1;
		while (f >= 0)
		{
			Polygon polygon = polygons[f];
			if (polygon.contains(point))
			{
				return getPaletteIndex(f);
			}
			f--;
		}
		return 0;
	}

	public void init()
	{
		if (this.pal == null)
		{
			this.pal = Palette.random();
		}

		paint = new Paint();
		paint.setFlags(Paint.ANTI_ALIAS_FLAG);
		paint.setStyle(Paint.Style.FILL);

		// Runs before onSizeChanged, while width and height are still 0, so the layout is fitted to
		// zero size. It only ensures boxes and polygons exist before the first real layout.
		rotateBoxes(4f, 6f);
	}

	@Override
	public boolean onDragEvent(DragEvent event)
	{
		Log.w("BX DRAG", event.getAction() + " " + event.getX());
		// Each drag event blends background entry 0 with white at ratio 0.1, writes it back into
		// the palette and redraws.
		int c = pal.getColors().get(0);
		c = ColorProcessor.blendColors(0.1F, c, Color.WHITE);
		pal.getColors().set(0, c);
		setPalette(pal);
		return super.onDragEvent(event);
	}

	@Override
	public void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);
		paint.setColor(pal.getColors().get(0));
		canvas.drawRect(0, 0, this.width, height, paint);
		// Boxes are painted in index order, so higher indices cover lower ones, matching the
		// reverse scan in getPaletteIndexAtClick.
		for (int f = 0; f < boxes.length; f++)
		{
			Box b = boxes[f];
			int paletteIndex = getPaletteIndex(f);
			int colorAt = pal.getColors().get(paletteIndex);
			drawBox(canvas, colorAt, b.getPoints());
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{

		// MotionEvent reports input details from the touch screen
		// and other input controls.

		int action = MotionEventCompat.getActionMasked(event);

		// onDragContinued uses the click point, index and shades stored by onDragStarted, so a
		// move needs a prior ACTION_DOWN. Returning true keeps the view receiving the rest of the
		// gesture.
		switch (action)
		{
			case MotionEvent.ACTION_DOWN:
				this.down = true;
				Log.d(DEBUG_TAG, "Action was DOWN");
				onDragStarted(event);
				break;
			case MotionEvent.ACTION_MOVE:
				this.down = false;
				onDragContinued(event);
				break;
			case MotionEvent.ACTION_UP:
				this.down = false;
				Log.d(DEBUG_TAG, "Action was UP");
				break;
			case MotionEvent.ACTION_CANCEL:
				Log.d(DEBUG_TAG, "Action was CANCEL");
				break;
			case MotionEvent.ACTION_OUTSIDE:
				Log.d(DEBUG_TAG, "Movement occurred outside bounds " + "of current screen element");
				break;
			default:
				return super.onTouchEvent(event);

		}
		return true;
	}

	/**
	 * Turns the eight unit-cube corners by pi/div1 around Y and pi/div2 around X into the box
	 * field, then rebuilds the layout through makeBoxes, which receives only div2.
	 */
	public void rotateBoxes(float div1, float div2)
	{
		Vec3[] ver1;
		Vec3[] points = new Vec3[8];
		points[0] = new Vec3(0, 0, 0);
		points[1] = new Vec3(1, 0, 0);
		points[2] = new Vec3(1, 1, 0);
		points[3] = new Vec3(0, 1, 0);
		points[4] = new Vec3(0, 0, 1);
		points[5] = new Vec3(1, 0, 1);
		points[6] = new Vec3(1, 1, 1);
		points[7] = new Vec3(0, 1, 1);

		Rotation rot1 = new Rotation();
		rot1.setAngle(Math.PI / div1);
		Rotation rot2 = new Rotation();
		rot2.setAngle(Math.PI / div2);
		ver1 = new Vec3[8];
		box = new Vec3[8];
		for (int f = 0; f < points.length; f++)
		{
			ver1[f] = new Vec3(0, 0, 0);
			box[f] = new Vec3(0, 0, 0);
			rot1.rotateAroundY(points[f], ver1[f]);
			rot2.rotateAroundX(ver1[f], box[f]);
		}
		makeBoxes(div2);
	}

	/**
	 * Setter the ObjectAnimator calls for the "boxRotation" property on each frame; it rebuilds
	 * the layout with tilt pi/rot and posts a redraw.
	 */
	public void setBoxRotation(float rot)
	{
		rotateBoxes(6f, rot);
		this.postInvalidate();
	}


	public void setPalette(Palette pal)
	{
		this.pal = pal;
		invalidate();
	}

	public void setPaletteHolder(PaletteHolder paletteHolder)
	{
		this.paletteHolder = paletteHolder;
	}

	/**
	 * Fills three faces from the eight corners: 1-2-3-4 in the base colour, 0-4-5-1 lighter and
	 * 0-4-7-3 darker. The shared wallpath is reset before each face, so no paths are allocated
	 * while drawing.
	 */
	private void drawBox(Canvas canvas, int color, Vec3[] pts)
	{
		paint.setColor(color);

		wallpath.reset();
		wallpath.moveTo(pts[1].x, pts[1].y);
		wallpath.lineTo(pts[2].x, pts[2].y);
		wallpath.lineTo(pts[3].x, pts[3].y);
		wallpath.lineTo(pts[4].x, pts[4].y);
		wallpath.lineTo(pts[1].x, pts[1].y);

		canvas.drawPath(wallpath, paint);
		paint.setColor(ColorProcessor.getLighterColor(color));
		wallpath.reset();
		wallpath.moveTo(pts[0].x, pts[0].y);
		wallpath.lineTo(pts[4].x, pts[4].y);
		wallpath.lineTo(pts[5].x, pts[5].y);
		wallpath.lineTo(pts[1].x, pts[1].y);
		wallpath.lineTo(pts[0].x, pts[0].y);
		canvas.drawPath(wallpath, paint);
		paint.setColor(ColorProcessor.getDarkerColor(color));
		wallpath.reset();
		wallpath.moveTo(pts[0].x, pts[0].y);
		wallpath.lineTo(pts[4].x, pts[4].y);
		wallpath.lineTo(pts[7].x, pts[7].y);
		wallpath.lineTo(pts[3].x, pts[3].y);
		wallpath.lineTo(pts[0].x, pts[0].y);
		canvas.drawPath(wallpath, paint);
	}

	/**
	 * Entry 0 is reserved for the background, so boxes cycle through entries 1 to size-1: with
	 * five colours, box 0 gets 1, box 3 gets 4 and box 4 wraps back to 1. A one-colour palette
	 * gives every box entry 0.
	 */
	private int getPaletteIndex(int f)
	{
		int size = pal.getColors().size();
		return (size > 1 ? (f % (size - 1)) + 1 : 0);
	}

	private void makeBoxes(float piDivider)
	{

		boxes = new Box[13];
		polygons = new Polygon[13];

		for (int f = 0; f < boxes.length; f++)
		{
			boxes[f] = new Box();
		}

		placeBoxes();

		Rotation rot2 = new Rotation();
		rot2.setAngle(Math.PI / piDivider);

		for (Box b : boxes)
		{
			b.rotateY(rot2);
			b.rotateX(rot2);
		}

		Rotation rot1 = new Rotation();
		// The Z turn depends only on orientation; a square view takes the landscape angle.
		if (width < height)
		{
			rot1.setAngle(0.3141592653589793);
		}
		else
		{
			rot1.setAngle(-1.0471975511965979);
		}
		for (Box b : boxes)
		{
			b.rotateZ(rot1);
		}

		ArrayList<Vec3> pts = new ArrayList<Vec3>();
		for (Box b : boxes)
		{
			pts.addAll(Arrays.asList(b.getPoints()));
		}

		Vec3 minBounds = Vec3.getMinBounds(pts);

		// Moves the group so its smallest x and y become 0; the following maxBounds is then the
		// group's width and height.
		Vec3 dir = new Vec3(-minBounds.x, -minBounds.y, 0);

		for (Box b : boxes)
		{
			b.translate(dir);
		}

		Vec3 maxBounds = Vec3.getMaxBounds(pts);
		float scaleX = width / maxBounds.x;
		float scaleY = height / maxBounds.y;
		// The 0.9 factor leaves a margin. For example, width=1080, height=1920 and max (4,5) give
		// min(270,384)*0.9 = 243.
		float scale = 0.9f * Math.min(scaleX, scaleY);

		for (Box b : boxes)
		{
			b.scale(scale);
		}

		pts = new ArrayList<Vec3>();

		for (Box b : boxes)
		{
			pts.addAll(Arrays.asList(b.getPoints()));
		}

		maxBounds = Vec3.getMaxBounds(pts);

		// Centres the scaled group: with width 1080 and a group 972 wide, the shift is
		// (1080-972)/2 = 54.
		dir = new Vec3((width - maxBounds.x) / 2f, (height - maxBounds.y) / 2f, 0);
		for (Box b : boxes)
		{
			b.translate(dir);
		}

		Log.w("BOX", "h=" +  height + "  maxBounds.y=" +  maxBounds.y);

		// Each hit polygon is the six-sided outline through corners 1, 2, 3, 7, 4, 5 of the final,
		// centred box.
		for (int f = 0; f < boxes.length; f++)
		{
			Box b = boxes[f];
			Vec3[] points = b.getPoints();
			Polygon.Builder builder = Polygon.Builder();
			builder.addVertex(new Point(points[1].x, points[1].y));
			builder.addVertex(new Point(points[2].x, points[2].y));
			builder.addVertex(new Point(points[3].x, points[3].y));
			builder.addVertex(new Point(points[7].x, points[7].y));
			builder.addVertex(new Point(points[4].x, points[4].y));
			builder.addVertex(new Point(points[5].x, points[5].y));
			polygons[f] = builder.build();
		}

	}

	/** Sent when user moves finger while touching the view. **/
	private void onDragContinued(MotionEvent event)
	{
		float offsetX = event.getX() - this.clickX;
		// A drag across the full width passes 1/8 to rotateHue; for example, 540 px on a 1080 px
		// view passes 0.0625.
		this.newColor = ColorProcessor.rotateHue(offsetX / width / 8f, originalColor);
		float offsetY = event.getY() - this.clickY;
		// Vertical offset as a fraction of the height: dragging up blends toward brighterColor by
		// -offsetY, dragging down toward darkerColor by offsetY.
		offsetY = offsetY / height;

		if (offsetY < 0)
		{
			this.newColor = ColorProcessor.blendColors(-offsetY, brighterColor, newColor);
		}
		else
		{
			this.newColor = ColorProcessor.blendColors(offsetY, darkerColor, newColor);
		}
		pal.getColors().set(currentColorIndex, newColor);
		// setPaletteHolder must have been called before any move, since every move calls it.
		paletteHolder.onPalChange(pal);
		invalidate();
	}

	/** Sent when dragging start: user touches the view. **/
	private void onDragStarted(MotionEvent event)
	{
		this.clickX = event.getX();
		this.clickY = event.getY();
		this.currentColorIndex = getPaletteIndexAtClick(clickX, clickY);
		this.originalColor = pal.getColors().get(this.currentColorIndex);
		this.darkerColor = ColorProcessor.getDarkerColor(originalColor);
		this.brighterColor = ColorProcessor.getLighterColor(originalColor);
	}

	/**
	 * box 0 never moves, and every reference box is placed earlier in this sequence, so the order
	 * of these calls matters. Each resized box is scaled before it is moved.
	 */
	private void placeBoxes()
	{
		boxes[3].toRight(boxes[0]);
		boxes[3].toFront(boxes[0]);
		boxes[1].scale(0.5f);
		boxes[1].toRight(boxes[0]);
		boxes[1].toFront(boxes[3]);
		boxes[1].toBottom(boxes[3]);
		boxes[2].scale(0.5f);
		boxes[2].toRight(boxes[3]);
		boxes[2].toFront(boxes[3]);
		boxes[2].toBottom(boxes[3]);
		boxes[4].toFront(boxes[0]);
		boxes[4].toBottom(boxes[0]);
		boxes[5].toFront(boxes[1]);
		boxes[5].toBottom(boxes[1]);
		boxes[5].toRight(boxes[0]);
		boxes[6].scale(0.5f);
		boxes[6].toFront(boxes[4]);
		boxes[6].toBottom(boxes[1]);
		boxes[6].toLeft(boxes[1]);
		boxes[7].scale(0.5f);
		boxes[7].toFront(boxes[6]);

		boxes[7].toBottom(boxes[6]);
		boxes[7].toLeft(boxes[5]);
		boxes[8].scale(0.5f);
		boxes[8].toFront(boxes[4]);
		boxes[8].toBottom(boxes[4]);
		boxes[8].toLeft(boxes[6]);
		boxes[9].scale(0.25f);
		boxes[9].toFront(boxes[3]);
		boxes[9].toTop(boxes[6]);
		boxes[9].toLeft(boxes[1]);
		boxes[10].scale(0.25f);
		boxes[10].toFront(boxes[0]);
		boxes[10].toTop(boxes[4]);
		boxes[10].toLeft(boxes[3]);
		boxes[11].scale(0.5f);
		boxes[11].toFront(boxes[2]);
		boxes[11].toBottom(boxes[3]);
		boxes[11].toLeft(boxes[2]);
		boxes[12].scale(0.5f);
		boxes[12].toFront(boxes[3]);
		boxes[12].toTop(boxes[1]);
		boxes[12].toLeft(boxes[2]);
	}

	private void playAnimation(int delayMillis)
	{
		// Drives setBoxRotation from INITIAL_ROTATION to 9, so the tilt goes from pi/3.5 to pi/9
		// over delayMillis.
		final ObjectAnimator animation = ObjectAnimator.ofFloat(this, "boxRotation", INITIAL_ROTATION, 9f);
		animation.setDuration(delayMillis);
		animation.start();
	}

	@Override
	protected void onAttachedToWindow()
	{
		super.onAttachedToWindow();
		playAnimation(1000);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh)
	{
		this.width = w;
		this.height = h;
		Log.w("BOX size change", "h=" +  height + "  w=" +  width);
		// The layout is fitted only to a real size; before that, width or height is 0.
		if (width > 0 && height > 0)
		{
			makeBoxes(INITIAL_ROTATION);
		}
		super.onSizeChanged(w, h, oldw, oldh);
	}

}
