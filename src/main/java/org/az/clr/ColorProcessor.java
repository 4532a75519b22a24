/*
 * Static color helpers built on Android's packed ARGB ints and its HSV conversion: single-color
 * adjustments (darken, lighten, desaturate, hue rotation, grey), RGB distances, random colors and
 * hex formatting. Each Palette method takes a color copy of the given palette, runs one
 * single-color helper or blend over every entry of that copy's color list in place, and returns
 * the copy. Blending is the common building block, since most palette methods mix the adjusted
 * color back with the original at a fixed weight. No state is shared between calls.
 */
package org.az.clr;

import android.graphics.Color;

import java.util.List;
import java.util.Random;

import org.az.clr.geom.Rotation;
import org.az.clr.geom.Vec3;

public class ColorProcessor {

    /**
     * Scales value to 66% and saturation by 1.3. HSVToColor pins saturation above 1, and the
     * result is opaque because only hue, saturation and value are passed.
     */
    public static int getDarkerColor(int color) {
        float hsv[] = new float[]{0,0,0};
        Color.colorToHSV(color, hsv);
        hsv[2] *= 0.66f;
        hsv[1] *= 1.3f;
        return Color.HSVToColor(hsv);
    }

    /**
     * The saturation factor is 2 - darkness, so darkness 0.66 gives value ×0.66 and saturation
     * ×1.34. Darkness 1 keeps hue, saturation and value, and 0 gives black.
     */
    public static int getDarkerColor(int color, float darkness) {
        float hsv[] = new float[]{0,0,0};
        Color.colorToHSV(color, hsv);
        hsv[2] *= darkness;
        hsv[1] *= 1.0f-darkness + 1;
        return Color.HSVToColor(hsv);    }

    /**
     * Averages the color with white, then averages that with the brighter version, giving 25%
     * white, 25% original and 50% brighter color.
     */
    public static int getLighterColor(int color) {
        int c = blendColors(0.5f, Color.WHITE, color);
        return blendColors(0.5f, getBrighterColor(color), c);
    }

    // Squared distance
    public static int distanceRGB(int c1, int c2) {
        // The maximum is 3·255² = 195075, so the int cannot overflow. Alpha is ignored.
        int dr = Color.red(c1) - Color.red(c2);
        int dg = Color.green(c1) - Color.green(c2);
        int db = Color.blue(c1) - Color.blue(c2);
        return dr*dr + dg*dg + db*db;
    }

    // weighted squared distance, higher is worse , zero is perfect.
    public static int distanceRGBBalanced(int c1, int c2) {
        // Red differences weigh 5, green 1 and blue 3, so red off by 10 scores 500 while green off
        // by 10 scores 100. The largest value is 9·255² = 585225.
        int dr = Color.red(c1) - Color.red(c2);
        int dg = Color.green(c1) - Color.green(c2);
        int db = Color.blue(c1) - Color.blue(c2);
        return dr*5*dr + dg*dg + db*3*db;
    }


    public static int getBrighterColor(int color) {
        // Adds 0.5 to value. HSVToColor pins anything above 1, so every color whose value is 0.5
        // or more comes out at full value.
        float hsv[] = new float[]{0,0,0};
        Color.colorToHSV(color, hsv);
        hsv[2] += 0.5f;
        return Color.HSVToColor(hsv);
    }

    public static int getSatColor(int color) {
        // Halves saturation, moving the color toward the grey of equal value; for example, 0.8
        // becomes 0.4.
        float hsv[] = new float[]{0,0,0};
        Color.colorToHSV(color, hsv);
        hsv[1] *= 0.5f;
        return Color.HSVToColor(hsv);
    }

    // 0 ... 1
    public static int blendColors(float blend, int c1, int c2) {
        // Blend weighs c1 and 1 - blend weighs c2, on every channel including alpha, so 1 returns
        // c1 and 0 returns c2. The int casts truncate: half of 255 and 0 gives 127.
        float r = Color.red(c1) * blend + (1 - blend) * Color.red(c2);
        float g = Color.green(c1) * blend + (1 - blend) * Color.green(c2);
        float b = Color.blue(c1) * blend + (1 - blend) * Color.blue(c2);
        float a = Color.alpha(c1) * blend + (1 - blend) * Color.alpha(c2);
        return Color.argb((int) a, (int) r, (int) g, (int) b);
    }

    public static int rotateHue(float blend, int c) {
        float hsv[] = new float[]{0,0,0};
        Color.colorToHSV(c, hsv);
        // Blend is a fraction of a full turn, so 0.25 adds 90 degrees. One wrap step brings hue
        // back into 0..360 for blend between -1 and 1.
        hsv[0] += 360*blend;
        if (hsv[0] <0) hsv[0] += 360;
        if (hsv[0] >360) hsv[0] -= 360;
        return Color.HSVToColor(hsv);
    }


    public static int getRandomColor() {
        // A new Random is made per call. Hue is a whole degree 0..359, while saturation and value
        // fall in [0.1, 1.0), so the result is never fully grey or black.
        Random rnd = new Random();
        float hsv[] = new float[]{0,0,0};
        hsv[0] = rnd.nextInt(360);  // Hue
        hsv[1] = rnd.nextFloat() * 0.9f + 0.1f ;  // Sat
        hsv[2] = rnd.nextFloat() * 0.9f + 0.1f ;  // Brightness
        return Color.HSVToColor(hsv);
    }

    public static int getRandomColorAbs() {
        Random r = new Random();
        // Each channel is drawn independently and uniformly in 0..255, so unlike getRandomColor,
        // greys and black can occur. Alpha is opaque.
        int red = r.nextInt(256);
        int green = r.nextInt(256);
        int blue = r.nextInt(256);
        return Color.rgb(red, green, blue);
    }

    public static int getGrayerColor(int color) {
        int g = toBW(color);
        return ColorProcessor.blendColors(0.5f, g, color);
    }

    public static int getGrayerColor(int color, float greyness) {
        int g = toBW(color);
        // Greyness weighs the grey version, so 0 returns the original and 1 the full grey.
        return ColorProcessor.blendColors(greyness, g, color);
    }

    public static Palette getGrayerPalette(Palette pal) {
        Palette ret = pal.getColorCopy();
        List<Integer> colors = ret.getColors();
        for (int i = 0; i < colors.size(); i++) {
            // Mixes the original with its half-grey version, so the result is 75% original and 25%
            // grey.
            int color = ColorProcessor.blendColors(0.5f, colors.get(i), getGrayerColor(colors.get(i)));
            colors.set(i, color);
        }
        return ret;
    }

    public static Palette getBrighterPalette(Palette pal) {
        Palette ret = pal.getColorCopy();
        List<Integer> colors = ret.getColors();
        for (int i = 0; i < colors.size(); i++) {
            int color = ColorProcessor.getBrighterColor(colors.get(i));
            colors.set(i, color);
        }
        return ret;
    }


    public static Vec3 toVec3(int color) {
        return new Vec3(Color.red(color),Color.green(color),Color.blue(color));
    }

    public static int toColor(Vec3 vec) {
        // Clamps each component to 0..255 before packing, so vectors that leave the RGB cube snap
        // to its faces. Alpha is opaque.
        int red = putColorComponentInRange(vec.x);
        int green = putColorComponentInRange(vec.y);
        int blue = putColorComponentInRange(vec.z);

        return  Color.rgb(red, green, blue);
    }

    public static int putColorComponentInRange(float c) {
        // Below 0 gives 0, above 255 gives 255, and anything else is truncated, so 127.9 gives
        // 127.
        return c < 0 ? 0 : c > 255 ? 255 : (int) c;
    }

    public static Palette getRotatedPalette(Palette pal, float angleX, float angleY, float angleZ) {
        Palette ret = pal.getColorCopy();
        List<Integer> colors = ret.getColors();
        Rotation rotX = new Rotation();
        rotX.setAngle(angleX);
        Rotation rotY = new Rotation();
        rotY.setAngle(angleY);
        Rotation rotZ= new Rotation();
        rotZ.setAngle(angleZ);
        for (int i = 0; i < colors.size(); i++) {
            Vec3 v = toVec3(colors.get(i));
            // Shifting by -128 puts the cube's center near the origin, so the rotations turn
            // colors around mid-grey (128,128,128) instead of around black.
            v.translate(new Vec3(-128,-128,-128));
            Vec3 R = new Vec3();
            // The arguments alternate between v and R, and only R is translated back and
            // converted. The three calls must keep this order and pairing.
            rotX.rotateAroundX(v,R);
            rotY.rotateAroundY(R,v);
            rotZ.rotateAroundZ(v,R);
            R.translate(new Vec3(128,128,128));
            colors.set(i, toColor(R));
        }
        return ret;
    }

    public static Palette getSatPalette(Palette pal) {
        Palette ret = pal.getColorCopy();
        List<Integer> colors = ret.getColors();
        for (int i = 0; i < colors.size(); i++) {
            int color = ColorProcessor.getSatColor(colors.get(i));
            colors.set(i, color);
        }
        return ret;
    }

    public static Palette getMixedPalette(Palette pal) {
        // The mean is taken from the input. Each color then becomes 30% mean and 70% itself,
        // pulling the palette toward its average.
        int mean = pal.getMeanColor();
        Palette ret = pal.getColorCopy();
        List<Integer> colors = ret.getColors();
        for (int i = 0; i < colors.size(); i++) {
            int color = ColorProcessor.blendColors(0.3f, mean, colors.get(i));
            colors.set(i, color);
        }
        return ret;
    }

    public static Palette getLighterPalette(Palette pal) {
        Palette ret = pal.getColorCopy();
        List<Integer> colors = ret.getColors();
        for (int i = 0; i < colors.size(); i++) {
            // The lighter color is 25% white, 25% original and 50% brighter, so this half-and-half
            // mix yields 12.5% white, 62.5% original and 25% brighter.
            int color = ColorProcessor.blendColors(0.5f, ColorProcessor.getLighterColor(colors.get(i)), colors.get(i));
            colors.set(i, color);
        }
        return ret;

    }

    public static Palette getDarkerPalette(Palette pal) {
        Palette ret = pal.getColorCopy();
        List<Integer> colors = ret.getColors();
        for (int i = 0; i < colors.size(); i++) {
            // 20% darkened and 80% original, a mild darkening.
            int color = ColorProcessor.blendColors(0.2f, ColorProcessor.getDarkerColor(colors.get(i)), colors.get(i));
            colors.set(i, color);
        }
        return ret;
    }

    public static Palette getRandomizedPalette(Palette pal) {
        Palette ret = pal.getColorCopy();
        List<Integer> colors = ret.getColors();
        for (int i = 0; i < colors.size(); i++) {
            // A fresh random color is weighted 10% for each entry, so every channel moves by at
            // most about 25.
            int rnd = ColorProcessor.getRandomColorAbs();
            int color = ColorProcessor.blendColors(0.1f, rnd, colors.get(i));
            colors.set(i, color);
        }
        return ret;
    }

    public static String colorToString(int color) {
        // Masks off alpha and prints six uppercase hex digits, so 0x8000FF80 gives #00FF80.
        return String.format("#%06X", (0xFFFFFF & color));
    }

    public static String colorToStringNoDiez(int color) {
        return String.format("%06X", (0xFFFFFF & color));
    }

    public static int toBW(int colorRGB) {
        // grey() tops out at 1785/1792, so white maps to 254, not 255.
        int grey = (int) (255.0f * grey(colorRGB));
        return Color.rgb(grey, grey, grey);
    }

    // weights 2,4,1 over 7 * 256
    public static float grey(int colorRGB) {
        // Green counts most and blue least; pure green gives 1020/1792 ≈ 0.57.
        return (
                (2.0f * Color.red(colorRGB)) +
                        (4.0f * Color.green(colorRGB)) +
                        Color.blue(colorRGB)
        ) / 1792.0f;
    }


}
