package org.az.clr;

import org.az.clr.ColorTools.HsvColor;
import org.az.clr.ColorTools.RgbColor;

/**
 * Conversions between packed int, RGB and HSV colours, plus distance measures in each space.
 */
public interface ColorModel
{

	public int distance(HsvColor hsv1, HsvColor hsv2);

	public int distance(RgbColor hsv1, RgbColor hsv2);

	public HsvColor toHSVColor(int intColor);

	public HsvColor toHSVColor(RgbColor rgb);

	/**
	 * Converts an HSV colour to RGB.
	 *
	 * @param hsv colour to convert
	 * @return the RGB colour
	 */
	public RgbColor toRGB(HsvColor hsv);

	public int getHueRange();
}
