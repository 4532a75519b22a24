/*
 * Converts between RGB and HSV with the hexcone formulas and stores hue on a 0..256 scale. It
 * measures colour distance either in RGB or in the HSV cone. toHSVColor and toRGB are inverses up
 * to rounding, and all hue scaling goes through getHueRange.
 */
package org.az.clr;

import org.az.clr.ColorTools.HsvColor;
import org.az.clr.ColorTools.RgbColor;

/**
 * RGB to HSV and back in plain Java. Hue runs from 0 up to getHueRange(); saturation and value
 * from 0 to 1.
 */
public class DefaultColorModel implements ColorModel {

	/**
	 * Colours are placed in the HSV cone: hue is the angle, saturation times value the radius and
	 * value the height, so hue wraps around and a grey's hue does not count. The squared distance
	 * there is scaled by 10000, so black to white gives 10000.
	 */
	@Override
	public int distance(HsvColor hsv1, HsvColor hsv2) {
		// Example: red (hue 0) and cyan (hue 128), both with s = v = 1, sit at opposite rim
		// points, so dx = 2 and the result is 10000 * 4 = 40000.
		double a1 = 2 * Math.PI * hsv1.h / getHueRange();
		double a2 = 2 * Math.PI * hsv2.h / getHueRange();
		double r1 = hsv1.s * hsv1.v;
		double r2 = hsv2.s * hsv2.v;
		double dx = r1 * Math.cos(a1) - r2 * Math.cos(a2);
		double dy = r1 * Math.sin(a1) - r2 * Math.sin(a2);
		double dz = hsv1.v - hsv2.v;
		return (int) (10000 * (dx * dx + dy * dy + dz * dz));
	}

	/**
	 * Squared distance.
	 */
	@Override
	public int distance(RgbColor rgb1, RgbColor rgb2) {
		int dr = rgb1.getR() - rgb2.getR();
		int dg = rgb1.getG() - rgb2.getG();
		int db = rgb1.getB() - rgb2.getB();
		// The result is at most 3 * 255 * 255 = 195075, well inside int.
		return dr * dr + dg * dg + db * db;
	}

	@Override
	public HsvColor toHSVColor(int intColor) {
		return toHSVColor(ColorTools.toRGBColor(intColor));
	}

	@Override
	public HsvColor toHSVColor(RgbColor rgb) {
		float r = rgb.getR() / 255f;
		float g = rgb.getG() / 255f;
		float b = rgb.getB() / 255f;
		float max = Math.max(r, Math.max(g, b));
		float delta = max - Math.min(r, Math.min(g, b));
		float h = 0;
		// With delta 0 (a grey) the hue stays 0; with max 0 (black) the saturation below is also
		// 0.
		if (delta > 0) {
			if (max == r) {
				h = (g - b) / delta;
			} else if (max == g) {
				h = 2 + (b - r) / delta;
			} else {
				h = 4 + (r - g) / delta;
			}
			if (h < 0) {
				h += 6;
			}
		}
		// Example: (255, 128, 0) gives h = 0.502, stored as 0.502 * 256 / 6 = 21.4, with s = 1 and
		// v = 1.
		return new HsvColor(new float[] { h * getHueRange() / 6f, max > 0 ? delta / max : 0, max });
	}

	@Override
	public RgbColor toRGB(HsvColor hsv) {
		// The modulo folds a hue of exactly 256 back into sector 0, so rgb[sector] stays within
		// its six rows. A hue of 21.4 gives h = 0.502, sector 0 and t = 0.502, which rebuilds
		// (255, 128, 0).
		float h = 6f * hsv.h / getHueRange() % 6f;
		int sector = (int) h;
		float f = h - sector;
		float p = hsv.v * (1 - hsv.s);
		float q = hsv.v * (1 - hsv.s * f);
		float t = hsv.v * (1 - hsv.s * (1 - f));
		float[][] rgb = { { hsv.v, t, p }, { q, hsv.v, p }, { p, hsv.v, t }, { p, q, hsv.v }, { t, p, hsv.v },
				{ hsv.v, p, q } };
		float[] c = rgb[sector];
		return new RgbColor(Math.round(c[0] * 255), Math.round(c[1] * 255), Math.round(c[2] * 255));
	}

	/**
	 * Hue as one byte: 0 up to 256.
	 */
	@Override
	public int getHueRange() {
		return 256;
	}
}
