/*
 * Draws a top-to-bottom gradient from colorFrom to colorTo that passes through colorVia at
 * mid-height, unless colorVia is white. getColor returns the colour at a given height, computed
 * the same way. Each setter rebuilds the drawable through init and redraws. The size stored in
 * onSizeChanged is used both for drawing and by getColor.
 */
package org.az.clr;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;

import java.util.Random;

public class ColorGradient extends View implements ColorPicker
{
    private int colorFrom = Color.WHITE;
	private int colorVia = Color.WHITE;
    private int colorTo = Color.BLACK;

	GradientDrawable grad;

	private int h;
	private int w;

    public ColorGradient(Context context)
    {
        super(context);
        init();
    }

    public ColorGradient(Context context, AttributeSet att)
    {
        super(context, att);
        init();
    }

    public int getColorVia()
    {
    	return this.colorVia;
	}

    public void setColorVia(int colorVia)
    {
    	this.colorVia = colorVia;
		init();
		invalidate();
	}

    @Override
    public int getColor(int x, int y, Random rnd)
    {
		// The x position and rnd are ignored. blendTo falls from 1 at the top to 0 at the bottom;
		// for example, h=200 and y=50 give 0.75.
		int color;
		if (this.colorVia == Color.WHITE)
		{
			float blendTo = 1f - (float) y / this.h;
    		color = ColorProcessor.blendColors(blendTo, colorFrom, colorTo);
		}
    	else
		{
			// Integer division first: h=201 gives halfH 100, and y=150 then blends colorVia and
			// colorTo at 0.5.
			float halfH = (this.h / 2);
			if (y < halfH)
			{
				float blendTo = 1f - y / halfH;
				color = ColorProcessor.blendColors(blendTo, colorFrom, this.colorVia);
			}
			else
			{
				float blendTo = 1f - (y - halfH) / halfH;
				color = ColorProcessor.blendColors(blendTo, this.colorVia, this.colorTo);
			}
		}
    	return color;
    }
    
    public void init()
    {
		if (this.colorVia != Color.WHITE)
		{
			this.grad = new GradientDrawable(
					GradientDrawable.Orientation.TOP_BOTTOM,
					new int[]{this.colorFrom, this.colorVia, this.colorTo});
		}
		else
		{
			this.grad = new GradientDrawable(
					GradientDrawable.Orientation.TOP_BOTTOM,
					new int[] { this.colorFrom, this.colorTo });
		}
    }
    
	@Override
    public void onDraw(Canvas canvas)
    {
    	super.onDraw(canvas);
		this.grad.setBounds(0, 0, this.w, this.h);
		this.grad.draw(canvas);
    }

	public void setColorFrom(int colorFrom)
	{
		this.colorFrom = colorFrom;
		init();
		invalidate();
	}

	public void setColorTo(int colorTo)
	{
		this.colorTo = colorTo;
		init();
		invalidate();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh)
	{
		this.w = w;
		this.h = h;
		super.onSizeChanged(w, h, oldw, oldh);
	}

}
