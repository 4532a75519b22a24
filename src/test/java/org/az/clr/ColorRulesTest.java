/*
 * Unit checks of the plain helpers: axis rotations, ranking in MapOfLists, channel means and the
 * best colour in ColorTools, and the HSV distance of a ColorModel, all run under the Robolectric
 * runner.
 */
package org.az.clr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.az.clr.ColorTools.HsvColor;
import org.az.clr.ColorTools.RgbColor;
import org.az.clr.geom.Rotation;
import org.az.clr.geom.Vec3;
import org.az.clr.tools.AndroidNativeColorModel;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ColorRulesTest {

	static void assertVec(float x, float y, float z, Vec3 v) {
		// The 1e-6 tolerance absorbs cos(PI / 2), which is about 6e-17 rather than 0.
		assertEquals(x, v.x, 1e-6);
		assertEquals(y, v.y, 1e-6);
		assertEquals(z, v.z, 1e-6);
	}

	static HsvColor hsv(float h, float s, float v) {
		return new HsvColor(new float[] { h, s, v });
	}

	@Test
	public void quarterTurnAboutEachAxis() {
		Rotation rotation = new Rotation();
		rotation.setAngle(Math.PI / 2);
		Vec3 out = new Vec3();
		rotation.rotateAroundX(new Vec3(0, 1, 0), out);
		// A quarter turn carries y to z about X, z to x about Y, and x to y about Z.
		assertVec(0, 0, 1, out);
		rotation.rotateAroundY(new Vec3(0, 0, 1), out);
		assertVec(1, 0, 0, out);
		rotation.rotateAroundZ(new Vec3(1, 0, 0), out);
		assertVec(0, 1, 0, out);
	}

	@Test
	public void sortByListSizeOrdersEitherWay() {
		MapOfLists<String, Integer> map = new MapOfLists<String, Integer>();
		map.put("two", 1);
		map.put("three", 1);
		map.put("one", null);
		map.put("two", 2);
		map.put("three", 2);
		map.put("three", 3);
		List<Map.Entry<String, List<Integer>>> largestFirst = map.sortByListSize(false);
		assertEquals("three", largestFirst.get(0).getKey());
		assertEquals("two", largestFirst.get(1).getKey());
		// A null value still counts: "one" has a list of size 1 holding null, so it ranks last
		// when the largest comes first and first otherwise.
		assertEquals(Arrays.asList((Integer) null), largestFirst.get(2).getValue());
		assertEquals("one", map.sortByListSize(true).get(0).getKey());
	}

	@Test
	public void meanOfEachChannelAndBestIsTheMemberNearestTheMean() {
		// The alpha byte of 0x10ff3300 is ignored, so it counts as red 255 and green 0x33; red
		// averages (255 + 204 + 0 + 255) / 4 = 178.
		List<Integer> colors = Arrays.asList(0xff0000, 0xcc0000, 0x0000ff, 0x10ff3300);
		RgbColor mean = ColorTools.meanColor(colors);
		assertEquals((255 + 204 + 255) / 4, mean.getR());
		assertEquals(0x33 / 4, mean.getG());
		assertEquals(255 / 4, mean.getB());
		RgbColor best = ColorTools.bestColor(colors, new AndroidNativeColorModel());
		assertEquals(0xcc, best.getR());
		assertEquals(0, best.getB());
	}

	@Test
	public void hsvDistanceWrapsHueAndIgnoresTheHueOfGreys() {
		ColorModel model = new AndroidNativeColorModel();
		// Hues 350 and 10 are 20 apart across the wrap, the same gap as 100 and 120; the delta of
		// 1 allows for rounding.
		int acrossWrap = model.distance(hsv(350, 1, 1), hsv(10, 1, 1));
		assertEquals(model.distance(hsv(100, 1, 1), hsv(120, 1, 1)), acrossWrap, 1);
		assertTrue(acrossWrap < model.distance(hsv(10, 1, 1), hsv(40, 1, 1)));
		// With saturation 0 both colours sit on the axis, so hues 0 and 180 give distance 0.
		assertEquals(0, model.distance(hsv(0, 0, 0.5f), hsv(180, 0, 0.5f)));
		assertTrue(model.distance(hsv(0, 0, 0.5f), hsv(180, 0, 0.6f)) < acrossWrap);
	}
}
