/*
 * Color model that uses Android's own RGB to HSV conversion in place of the default one.
 */
package org.az.clr.tools;

import org.az.clr.ColorTools;
import org.az.clr.DefaultColorModel;

public class AndroidNativeColorModel extends DefaultColorModel {
	
	@Override
	public int getHueRange() {
		// Matches the hue that colorToHSV gives, in degrees.
		return 360;
	}
	
	@Override
	public ColorTools.HsvColor toHSVColor(int color) {
		// Android writes hue, saturation and value into these three slots.
		float[] hsv = new float[] { 0, 0, 0 };
		android.graphics.Color.colorToHSV(color, hsv);
		return new ColorTools.HsvColor(hsv);
	}
	
	@Override
	public ColorTools.HsvColor toHSVColor(ColorTools.RgbColor c) {
		float[] hsv = new float[] { 0, 0, 0 };
		android.graphics.Color.RGBToHSV(c.getR(), c.getG(), c.getB(), hsv);
		return new ColorTools.HsvColor(hsv);
	}	
}
