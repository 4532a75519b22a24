/*
 * Holds an ordered, serializable list of colour ints with a name, a timestamp and a
 * display-options value. Palettes come from a tab-separated line in the layout toString writes,
 * from a URI query like the one toUrlString builds, or from random(), and both parsers return
 * random() when any step throws. getColors hands out the live list, so callers that edit it change
 * this palette, while getColorCopy gives an independent one.
 */
package org.az.clr;

import android.graphics.Color;
import android.net.Uri;
import android.util.Log;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * This is user color palette
 * 
 */
public class Palette implements Serializable {
	private Long timestamp;
	private int displayOptions;
	private static final long serialVersionUID = -43627329574460146L;
	private String name;

	private List<Integer> colors = new ArrayList<Integer>();

	public Palette() {
	}

	public int getDisplayOptions() {
		return displayOptions;
	}

	public static Palette fromString(String s) {
		String st = "";
		try {
			Palette p = new Palette();
			String[] cols = s.split("\\t");
			// Fields 0 to 2 hold name, timestamp and display options, so colours start at index 3;
			// blank fields, such as the lone space left by the trailing "\t " from toString, are
			// skipped.
			for (int f = 3; f < cols.length; f++) {
				String trim = cols[f].toUpperCase().trim();
				if (!trim.isEmpty()) {
					// st keeps the last colour string tried so the catch can log it; a field
					// "ff336699" becomes "#FF336699" for Color.parseColor.
					st = "#" + trim;
					int i = Color.parseColor(st);
					p.getColors().add(i);
				}
			}

			p.setName(cols[0].trim());
			p.setTimestamp(Long.parseLong(cols[1].trim()));
			p.setDisplayOptions(Integer.parseInt(cols[2].trim()));

			return p;
		} catch (Exception e) {
			Log.e("PAL", s + " " + e.getMessage() + "  " + st);
			return random();
		}
	}

	public static Palette fromUri(Uri uri) {

		// A missing colors parameter leaves colorsStr null, so split throws and the catch returns
		// a random palette; displayOptions stays 0 on success.
		String colorsStr = uri.getQueryParameter("colors");
		String palName = uri.getQueryParameter("name");
		String st = "";
		try {
			Palette p = new Palette();
			String[] cols = colorsStr.split(",");
			for (int f = 0; f < cols.length; f++) {
				String trim = cols[f].toUpperCase().trim();
				if (!trim.isEmpty()) {
					st = "#" + trim;
					int i = Color.parseColor(st);
					p.getColors().add(i);
				}
			}

			p.setName(palName);
			p.setTimestamp(System.currentTimeMillis());

			return p;
		} catch (Exception e) {
			e.printStackTrace();
			Log.e("PAL", colorsStr + " " + e.getMessage() + "  " + st);
			return random();
		}
	}

	public static Palette black() {
		Palette p = new Palette();
		p.addColor(Color.BLACK);
		return p;
	}

	public static Palette random() {
		Random rnd = new Random();
		Palette p = new Palette();
		p.setName("Random pal " + System.currentTimeMillis());
		int baseColor = ColorProcessor.getRandomColor();

		float[] hsv = { 0, 0, 0 };
		Color.colorToHSV(baseColor, hsv);
		p.addColor(baseColor);

		// Saturation and value both above 0.3 count as saturated, giving five colours: the base,
		// its two hue neighbours at -0.1 and +0.1 (one greyed, one saturated, chosen at random),
		// the base rotated by 0.5 then greyed and lightened, and a darker base.
		if (hsv[1] > 0.3 && hsv[2] > 0.3) {
			// YES it is saturated
			int leftColor = ColorProcessor.rotateHue(-0.1f, baseColor);
			int rightColor = ColorProcessor.rotateHue(0.1f, baseColor);
			if (rnd.nextBoolean()) {
				// make one grayer and the other more saturated
				leftColor = ColorProcessor.getGrayerColor(leftColor, 0.2f);
				rightColor = ColorProcessor.getSatColor(rightColor);
			} else {
				leftColor = ColorProcessor.getSatColor(leftColor);
				rightColor = ColorProcessor.getGrayerColor(rightColor, 0.2f);
			}
			p.addColor(leftColor);
			p.addColor(rightColor);
			int addon = ColorProcessor.getGrayerColor(ColorProcessor.rotateHue(0.5f, baseColor), 0.5f);
			addon = ColorProcessor.getLighterColor(addon);

			p.addColor(addon);

			p.addColor(ColorProcessor.getDarkerColor(baseColor));
		} else {
			// We have a grey
			float grey = ColorProcessor.grey(baseColor);
			int next =  baseColor;
			// Each of the four extra colours is derived from the previous one, lightened when the
			// base grey is under 0.5 and darkened otherwise, so the palette ends with five
			// colours.
			for (int f = 0; f < 4; f++) {
				if (grey < 0.5) {
					next = ColorProcessor.getLighterColor(ColorProcessor.rotateHue(-0.1f, next));
				} else {
					next = ColorProcessor.getDarkerColor(ColorProcessor.rotateHue(-0.1f, next));
				}
				p.addColor(next);
			}
		}
		return p;
	}

	public Long getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(Long timestamp) {
		this.timestamp = timestamp;
	}

	public void addColor(int color) {
		colors.add(color);
	}

	public List<Integer> getColors() {
		return colors;
	}

	public int getMeanColor() {
		int r = 0;
		int g = 0;
		int b = 0;

		// Channels are summed and divided with integer division and alpha is dropped; black and
		// white average to (127, 127, 127), and an empty list throws ArithmeticException.
		for (Integer c : colors) {
			r += Color.red(c);
			g += Color.green(c);
			b += Color.blue(c);
		}
		r = r / colors.size();
		g = g / colors.size();
		b = b / colors.size();

		return Color.rgb(r, g, b);
	}

	public int getMeanHueColor() {
		int r = 0;
		int g = 0;
		int b = 0;

		for (Integer c : colors) {
			r += Color.red(c);
			g += Color.green(c);
			b += Color.blue(c);
		}
		r = r / colors.size();
		g = g / colors.size();
		b = b / colors.size();

		return Color.rgb(r, g, b);
	}

	public String getName() {
		return name;
	}

	public void removeColor(int color) {
		// The int is boxed, so indexOf matches by value and only the first equal entry is removed
		// by position.
		int id = colors.indexOf(color);
		if (id >= 0)
			colors.remove(id);
	}

	public void removeColorAt(int index) {
		// A negative index is ignored, but one past the end throws IndexOutOfBoundsException.
		if (index >= 0)
			colors.remove(index);
	}

	public void setColors(List<Integer> colors) {
		// The given list itself is kept, so later changes to it show in this palette.
		this.colors = colors;
	}

	public void setDisplayOptions(int displayOptions) {
		this.displayOptions = displayOptions;
	}

	public void setName(String name) {
		this.name = name;
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		// A null name is written as the text "null", which fromString reads back as that name.
		sb.append(name).append("\t");
		sb.append(timestamp).append("\t");
		sb.append(displayOptions).append("\t");
		for (Integer i : colors) {
			sb.append(Integer.toHexString(i));
			sb.append("\t ");
		}
		return sb.toString();
	}

	public String toUserString() {
		StringBuilder sb = new StringBuilder();
		sb.append(name).append("\n ");
		for (Integer i : colors) {
			sb.append(ColorProcessor.colorToString(i));
			sb.append(" ");
		}
		return sb.toString();
	}

	/**
	 * Build url parameters.
	 */
	public String toUrlString() {
		StringBuilder sb = new StringBuilder();
		sb.append("?colors=");
		for (Integer i : colors) {
			sb.append(ColorProcessor.colorToStringNoDiez(i));
			sb.append(",");
		}

		// An unnamed palette, such as one opened from a link without a name, gets no name
		// parameter, and fromUri reads it back unnamed.
		if (getName() != null) {
			try {
				sb.append("&name=").append(URLEncoder.encode(getName(), "UTF-8"));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}

		return sb.toString();
	}

	public Palette getColorCopy() {
		Palette ret = new Palette();
		// Values go into a fresh list, so changing the copy's colours leaves this palette
		// untouched.
		for (int c : colors) {
			ret.getColors().add(c);
		}
		ret.setName(this.getName());
		ret.setTimestamp(this.getTimestamp());
		ret.setDisplayOptions(this.getDisplayOptions());
		return ret;
	}

}
