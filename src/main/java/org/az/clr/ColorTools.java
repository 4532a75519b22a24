/*
 * Turns packed ARGB ints into RGB channel triples and reduces a list of packed colours to one
 * representative colour. meanColor averages each channel with integer division. bestColor converts
 * that mean and every member to HSV through a ColorModel, then keeps the member the model puts
 * nearest. HsvColor and RgbColor are immutable holders passed between the models and these
 * helpers.
 */
package org.az.clr;

import java.util.List;

/**
 * Plain colour values, RGB and HSV, and statistics over lists of packed colours.
 */
public class ColorTools {

	/**
	 * Hue, saturation and value, in the order that Android's colorToHSV fills them. The hue's
	 * scale is the one of the ColorModel that made the colour.
	 */
	public static class HsvColor {
		public final float h;
		public final float s;
		public final float v;

		public HsvColor(float[] hsv) {
			this.h = hsv[0];
			this.s = hsv[1];
			this.v = hsv[2];
		}
	}

	/**
	 * Red, green and blue, 0..255 each.
	 */
	public static class RgbColor {
		private final int r;
		private final int g;
		private final int b;

		public RgbColor(int r, int g, int b) {
			this.r = r;
			this.g = g;
			this.b = b;
		}

		public int getR() {
			return r;
		}

		public int getG() {
			return g;
		}

		public int getB() {
			return b;
		}
	}

	/**
	 * Alpha is ignored, so 0xff336699 and 0x336699 give the same colour.
	 */
	public static RgbColor toRGBColor(int color) {
		// Shifts pick out each byte: for 0x336699, red is (0x336699 >> 16) & 0xff = 0x33, green is
		// 0x66 and blue is 0x99.
		return new RgbColor((color >> 16) & 0xff, (color >> 8) & 0xff, color & 0xff);
	}

	/**
	 * The mean of each channel. An empty list throws ArithmeticException.
	 */
	public static RgbColor meanColor(List<Integer> colors) {
		int r = 0;
		int g = 0;
		int b = 0;
		for (int c : colors) {
			RgbColor rgb = toRGBColor(c);
			r += rgb.getR();
			g += rgb.getG();
			b += rgb.getB();
		}
		// Integer division floors, so red values of 255 and 0 average to 127.
		return new RgbColor(r / colors.size(), g / colors.size(), b / colors.size());
	}

	/**
	 * The member of the list nearest to the list's mean colour, by the model's HSV distance.
	 */
	public static RgbColor bestColor(List<Integer> colors, ColorModel cm) {
		HsvColor mean = cm.toHSVColor(meanColor(colors));
		int best = colors.get(0);
		int bestDistance = Integer.MAX_VALUE;
		for (int c : colors) {
			int distance = cm.distance(cm.toHSVColor(c), mean);
			// Strict less-than keeps the first of several equally near members, and colors.get(0)
			// is returned if no distance falls below Integer.MAX_VALUE.
			if (distance < bestDistance) {
				best = c;
				bestDistance = distance;
			}
		}
		return toRGBColor(best);
	}
}
