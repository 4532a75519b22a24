/*
 * A custom View that draws a grid of boxes from GameModel and lets the player drag a whole row or
 * column, or tap a box to remove boxes. onSizeChanged derives the cell size and grid dimensions
 * and creates the model, so drawing and touch handling rely on it having run first. ObjectAnimator
 * drives the "phase" property from 0 to 1 through setPhase, moving boxes toward their next
 * positions or shrinking removed ones, and onAnimEnd then applies the step to the model. A removal
 * chains into a move animation, and ignoreEvents blocks dragging while any phase animation runs.
 */
package org.az.clr.game;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Paint.FontMetrics;
import android.graphics.Paint.Style;
import android.graphics.RectF;
import android.graphics.Shader.TileMode;
import android.support.v4.view.MotionEventCompat;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import org.az.clr.ColorProcessor;
import org.az.clr.Palette;
import org.az.clr.PaletteHolder;
import org.az.clr.R;
import org.az.clr.game.GameModel.Box;

public class GameView extends View {

	private GameModel game;
	private Paint boxBgPaint;
	private Paint boxShadPaint;
	private Paint linePaint;
	private int boxBgColor;
	
	private float width;
	private float height;
	private float boxSizex;
	private float boxSizey;
	private Palette palette = Palette.random();
	private PaletteHolder paletteHolder;
	/**
	 * Animation progress from 0 to 1; drawBox blends each box from its current to its next cell by
	 * this value, and it also sets how far removed boxes have shrunk and turned.
	 */
	private float phase = 0f;
	// Keep track of the point where a touch event began.
    private float clickX;
    private float clickY;
    /**
     * Drag distance from the touch-down point, locked to one axis by onDragContinued so at most
     * one of the two is non-zero.
     */
    private float offsetX;
    private float offsetY;
    /**
     * Null until the drag passes a quarter of a box width; its column or row then decides which
     * boxes follow the finger.
     */
    private GameModel.Box draggingBox; 
    
    static final String DEBUG_TAG = "BOX DEBUG";
    
    private Bitmap mask;
    private BitmapShader maskShader;
	private Paint maskPaint;
	/**
	 * Set by playAnimation and cleared in onAnimEnd, so touches reach the base View instead of
	 * starting a drag mid-animation.
	 */
	private boolean ignoreEvents;
	static final int MODE_MOVE_BOXES = 0;
	static final int MODE_REMOVE_BOXES = 1;

	private Paint textPaint;

	private int score;

	private ObjectAnimator scoreAnimator;

	private String scoreMessage = "";

	private String scoreGainMessage = "";

	public GameView(Context context, AttributeSet att) {
		super(context, att);
		init();
	}

	public Palette getPalette() {
		return palette;
	}

	public GameView(Context context) {
		super(context);
		init();
	}

	public void init(){
		mask = BitmapFactory.decodeResource(getResources(), R.drawable.background_noise);
		maskShader = new BitmapShader(mask, TileMode.REPEAT, TileMode.REPEAT);
		maskPaint = new Paint();
		maskPaint.setStyle(Style.FILL);
		maskPaint.setShader(maskShader);
		
		boxBgPaint = new Paint();
		boxBgPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
		boxBgPaint.setStyle(Style.FILL);

		boxBgColor = Color.rgb(226, 43, 40); // 0xe22b28
		boxBgPaint.setColor(boxBgColor);
		
		boxShadPaint = new Paint();
		boxShadPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
		boxShadPaint.setStyle(Style.FILL);
		boxShadPaint.setColor(0x33000000);
        
		linePaint = new Paint();
		linePaint.setFlags(Paint.ANTI_ALIAS_FLAG);
		linePaint.setStyle(Style.STROKE);

        textPaint = new Paint();
		textPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
		textPaint.setStyle(Style.FILL);
		textPaint.setColor(Color.WHITE);
		textPaint.setTextSize(26);
		textPaint.setTextAlign(Align.CENTER);
		
		linePaint.setColor(0x66ffffff);
		linePaint.setStrokeWidth(2);
	}

	public void onAnimEnd(int mode){
		// Cleared before the branches, as the removal starts the move, which ignores events again.
		ignoreEvents = false;
		if (mode == MODE_MOVE_BOXES){
			game.moveAll();
		}else if (mode == MODE_REMOVE_BOXES){
			int rem = game.removeBoxes();
			// Points grow with the square of the count: removing 3 boxes gives 9 points and a 1090
			// ms count-up.
			rem *= rem;
			playScoreAnimation(1000 + 10*rem, rem); 
			// Next positions must be set before the move animation starts, because drawBox
			// interpolates toward them.
			game.recalculateNextPositions();
			playAnimation(300, MODE_MOVE_BOXES);

		}
	}
	/**
	 * Also called on each frame of the score animator, found by the property name "score", so the
	 * message counts up live.
	 */
	public void setScore(int score) {
		this.score = score;
		scoreMessage = "score " + score;
		invalidate();
	}
	private void playScoreAnimation(int duration, int points) {
		scoreGainMessage = "+" + points;
		// A count-up still running is ended first, so the score it counts to is not lost.
		if (scoreAnimator != null) scoreAnimator.end();
		ObjectAnimator animator = ObjectAnimator.ofInt(this, "score", score, score + points);
        animator.addListener(new AnimHandler(){
          @Override
        	public void onAnimationEnd(Animator a){
        		// A null message makes drawScore skip the panel until setScore runs again.
        		scoreMessage = null;
        		invalidate();
        	}
        });
        animator.setDuration(duration);
        animator.start();
        scoreAnimator = animator;
		
	}
	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		float gw = boxSizex * game.NX;
		float gh = boxSizey * game.NY;
		// Two passes so boxes being removed are drawn over the remaining ones.
		for (Box b: game.getBoxes()){
			if (!b.deletedH && !b.deletedV) 
				drawBox(b, canvas, gw, gh);
		}

		for (Box b: game.getBoxes()){
			if (b.deletedH || b.deletedV) 
				drawBox(b, canvas, gw, gh);
		}
		drawScore(canvas);
	}
	public void drawBox(Box b, Canvas canvas, float gw, float gh) {
		float oy,ox;
		boolean compressV = false, compressH = false;
		// Marks boxes sharing the dragged box's column (or row) while the drag has an offset on
		// that axis; these follow the finger instead of the phase animation.
		if (draggingBox != null && b.getX() == draggingBox.getX() && Math.abs(offsetY) > 0) compressV = true;
		if (draggingBox != null && b.getY() == draggingBox.getY() && Math.abs(offsetX) > 0) compressH = true;
		if (compressV || compressH) {
			canvas.save();
			oy = offsetY + b.getY() * boxSizey;
			ox = offsetX + b.getX() * boxSizex;
			// Wraps the shifted position back into the grid: with gw 600 and box width 100, a box
			// at column 0 dragged by -50 lands at 550.
			if (ox < 0) ox = ox + gw;
			if (ox > gw) ox = ox - gw;
			if (oy < 0) oy = oy + gh;
			if (oy > gh) oy = oy - gh;
			
			canvas.translate(ox, oy);
			drawBox(b, canvas);
			canvas.restore();
			if (oy > gh-boxSizey) {
				canvas.save();
				canvas.translate(ox, oy - gh);
				drawBox(b, canvas);
				canvas.restore();
			}
			// A box hanging past the right or bottom edge is drawn a second time one grid span
			// earlier, so the part that left one side shows on the other; the 550 example also
			// appears at -50.
			if (ox > gw-boxSizex) {
				canvas.save();
				canvas.translate(ox - gw, oy);
				drawBox(b, canvas);
				canvas.restore();
			}
		}else{
			canvas.save();
			// Linear blend by phase: x 2, new x 4 and phase 0.5 place the box at cell 3.
			ox = b.getX() * (1-phase) + b.getNewX() * phase;
			oy = b.getY() * (1-phase) + b.getNewY() * phase;
			canvas.translate(boxSizex * ox, boxSizey * oy);
			drawBox(b, canvas);
			canvas.restore();
		}
	}
	private void drawScore(Canvas canvas) {
		if (scoreMessage == null || scoreMessage.isEmpty()) return;
		textPaint.setTextSize(boxSizey/2);
		// boxBgPaint is shared with box drawing; this is safe only because drawBox sets its colour
		// again for every box.
		boxBgPaint.setColor(ColorProcessor.blendColors(0.3f, 0, palette.getMeanColor()));
		canvas.save();
		canvas.translate(width / 2, height * 0.4f);
		float th = 2 * textPaint.getTextSize();
		drawText(canvas, scoreGainMessage);
		canvas.translate(0, 1.1f * th);
		textPaint.setTextSize(boxSizey/3f);
		drawText(canvas, scoreMessage);
		canvas.restore();
	}
	public void drawText(Canvas canvas, String text) {
		// Panel is twice the text size high and as wide as the text plus half a box; the baseline
		// offset centres the glyphs on the panel's middle.
		float th = 2 * textPaint.getTextSize();
		float tw = textPaint.measureText(text) + boxSizex/2;
		RectF rect = new RectF(-tw/2, -th/2, tw/2, th/2);
		float radius = boxSizex / 10;
        FontMetrics fm = new FontMetrics();
        textPaint.getFontMetrics(fm);
		canvas.drawRoundRect(rect, radius, radius, boxBgPaint);
		canvas.drawText(text, 0, -(fm.ascent + fm.descent)/2, textPaint);
	}
    @Override
    public boolean onTouchEvent(MotionEvent event) {
    	boolean result;
    	// During an animation no drag state is touched.
    	if (ignoreEvents)
    		return super.onTouchEvent(event);
        int action = MotionEventCompat.getActionMasked(event);

        switch(action) {
            case (MotionEvent.ACTION_DOWN) :
                Log.d(DEBUG_TAG,"Action was DOWN");
                onDragStarted(event);
                result = true;
                break;
            case (MotionEvent.ACTION_UP) :
                Log.d(DEBUG_TAG,"Action was UP");
                onDragStop(event);
                result = true;
                break;
            case (MotionEvent.ACTION_CANCEL) :
                Log.d(DEBUG_TAG,"Action was CANCEL");
                // A cancelled gesture neither removes a box nor commits the drag.
                offsetX = offsetY = 0;
                draggingBox = null;
                invalidate();
                result = true;
                break;
            case (MotionEvent.ACTION_OUTSIDE) :
                Log.d(DEBUG_TAG,"Movement occurred outside bounds " +
                        "of current screen element");
                onDragStop(event);
                result = true;
                break;
            case (MotionEvent.ACTION_MOVE) :
                onDragContinued(event);
                result = true;
                break;
            default :
                result =  super.onTouchEvent(event);
        }
        return result;
    }

    public void setPalette(Palette palette) {
		this.palette = palette;
	}
	public void setPaletteHolder(PaletteHolder paletteHolder) {
		this.paletteHolder = paletteHolder;
	}
	public void setPhase(float phase) {
		this.phase = phase;
		invalidate();
	}
	private void drawBox(Box b, Canvas c){
		c.save();
		float scalex = 0.96f, scaley = 0.96f;
		// Removed boxes shrink along one axis: at phase 1 the scale is 1 - 0.66 + 0.01 = 0.35,
		// against 0.96 for normal boxes.
		if (b.deletedV) {
			scalex = 1 - phase * 0.66f + 0.01f;
		}
		if (b.deletedH) {
			scaley = 1 - phase * 0.66f + 0.01f;
		}
	    // Drawing around the cell centre lets the rotation and scale act about the middle of the
	    // box.
	    c.translate(boxSizex / 2, boxSizey / 2);
		RectF rect = new RectF(-boxSizex / 2, -boxSizey / 2, boxSizex / 2, boxSizey / 2);
		

		if (!b.deletedH && !b.deletedV){
			boxBgPaint.setColor(b.getColor());
		}
		else {
			c.rotate(phase * 40f);
			boxBgPaint.setColor(ColorProcessor.blendColors(phase, 0x666666, b.getColor()));
		}
		c.scale(scalex, scaley);
		float rx = boxSizex / 20;
		float ry = boxSizey / 20;
		c.drawRoundRect(rect, rx, ry, boxBgPaint);
		// The tiled noise bitmap is painted over the base colour as a texture.
		c.drawRoundRect(rect, rx, ry, maskPaint);
		
		Integer palColor = palette.getColors().get(b.palIndex);
		float grey = ColorProcessor.grey(palColor);
		// Only boxes whose palette colour has a grey value below 0.2 get a light outline.
		if (grey < 0.2){
			linePaint.setColor(ColorProcessor.blendColors(0.8f, palColor, Color.WHITE));
			c.drawRoundRect(rect, rx, ry, linePaint);
		}
		
		c.restore();
	}
	private Box getBoxAt(float x, float y) {
		// Truncation maps pixels to cells: x 250 with box width 100 gives column 2.
		int xx = (int) (x / boxSizex);
		int yy = (int) (y / boxSizey);
		return game.getTopBoxAt(xx, yy);
	}
    private void onDragContinued(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        offsetX = x - clickX;
        offsetY = y - clickY;
        // Axis lock keeps only the larger component, so a drag moves either a row or a column.
        if (Math.abs(offsetX) > Math.abs(offsetY)) offsetY = 0;
        else offsetX = 0;
        // The box is looked up at the touch-down point, not the current finger position.
        if (Math.abs(offsetX) + Math.abs(offsetY) > boxSizex/4)
        	draggingBox = getBoxAt(clickX, clickY);
        
		invalidate();
	}
	private void onDragStarted(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
		clickX = x;
 		clickY = y;
	}
	private void onDragStop(MotionEvent event) {
		if (draggingBox != null){
			int nextX = 0;
			int nextY = 0;
			// Drag is rounded to whole cells: offsetX 160 with box width 100 shifts the row by 2.
			int ox = Math.round(offsetX / boxSizex);
			int oy = Math.round(offsetY / boxSizey);
			nextX += ox; nextY += oy;
			
			for (Box b: game.getBoxes()){
				boolean compressV = false, compressH = false;
				if (b.getX() == draggingBox.getX() && Math.abs(offsetY) > 0) compressV = true;
				if (b.getY() == draggingBox.getY() && Math.abs(offsetX) > 0) compressH = true;
				if (compressV || compressH) 
				{
					// Adding NX or NY before the modulo keeps the column non-negative for leftward
					// and upward shifts.
					b.setPos((b.getX() + nextX + game.NX) % game.NX, (b.getY()  + nextY + game.NY) % game.NY);
					// Next position equal to the new one keeps these boxes still during the
					// following phase animation.
					b.setNextPos(b.getX(), b.getY()); 
				}
			}
			offsetX = offsetY = 0;
			draggingBox = null;
			invalidate();
		}else{
			// With no drag in progress the gesture counts as a tap, which removes boxes.
			Box b = getBoxAt(event.getX(), event.getY());
			if (b != null){
				game.markForDeletion(b);
				playAnimation(350, MODE_REMOVE_BOXES);
			}
		}
	}
	private void playAnimation(int duration, final int mode) {
		ignoreEvents = true;
        ObjectAnimator animator = ObjectAnimator.ofFloat(this, "phase", 0f, 1f);
        animator.addListener(new AnimHandler(){
        	@Override
        	public void onAnimationEnd(Animator a){
        		onAnimEnd(mode);
        	}
        	// Cancel also calls onAnimEnd, so ignoreEvents is cleared and the model step still
        	// applies.
        	@Override
        	public void onAnimationCancel(Animator a){
        		onAnimEnd(mode);
        	}
        });
        animator.setDuration(duration);
        animator.start();
	}
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		playAnimation(1000, MODE_MOVE_BOXES);
		
	}
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		// Target cell of about 60 dp, rounded to whole pixels: at 320 dpi this gives 240 / 2 = 120
		// px, so a 1080 px width yields 9 columns of exactly 120 px.
		int boxSize = (int) (120*getResources().getDisplayMetrics().densityDpi/160.0f + 0.5)/2;

		width  = w;
		height = h;
		int nx = Math.round(width / boxSize);
		int ny = Math.round(height/ boxSize);
		boxSizex = width / nx;
		boxSizey = height/ ny;
		// A fresh model replaces any earlier game each time the size changes.
		game = new GameModel(palette, nx, ny);
		super.onSizeChanged(w, h, oldw, oldh);
	}
	/**
	 * Empty listener methods so anonymous subclasses override only the callbacks they need.
	 */
	class AnimHandler implements Animator.AnimatorListener {
		public void onAnimationStart(Animator a){}
		public void onAnimationEnd(Animator a){}
		public void onAnimationRepeat(Animator a){}
		public void onAnimationCancel(Animator a){}
	}
	
}
