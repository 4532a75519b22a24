/*
 * Drives MainActivity end to end under Robolectric with native graphics. Activities start from a
 * link or plainly, and gestures are dispatched as raw MotionEvents. Results are read back from the
 * palette bar's ColorView children and from the palette kept in the bar fragment's arguments. Most
 * tests open LINK so the palette is known, and they idle the main looper after each step so
 * animations and posted work finish before asserting.
 */
package org.az.clr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.DragEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.az.clr.game.GameActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.DragEventBuilder;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainActivityTest {

	/**
	 * The colour list ends with a comma and the name's plus stands for a space, so the link opens
	 * five colours named "Primary Test"; the share test expects this exact string back.
	 */
	public static final String LINK = "https://clr.example.org/p?colors=FF0000,00FF00,0000FF,FFFF00,00FFFF,&name=Primary+Test";
	/**
	 * The link's colours as opaque ARGB ints, in link order.
	 */
	public static final List<Integer> PRIMARY = Arrays.asList(0xffff0000, 0xff00ff00, 0xff0000ff, 0xffffff00, 0xff00ffff);

	public static MainActivity start(String link) {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class,
				new Intent(Intent.ACTION_VIEW, Uri.parse(link))).setup().get();
		idle();
		return activity;
	}

	public static void idle() {
		// Five seconds of main looper time lets animations and delayed posts run out.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
	}

	static List<Integer> bar(Activity activity) {
		ViewGroup bar = (ViewGroup) activity.findViewById(R.id.palette_view);
		List<Integer> colors = new ArrayList<Integer>();
		for (int i = 0; i < bar.getChildCount(); i++) {
			colors.add(((ColorView) bar.getChildAt(i)).getColor());
		}
		return colors;
	}

	static Palette palette(Activity activity) {
		// onPalChange writes every new palette into these arguments, so they hold the activity's
		// current palette.
		return (Palette) activity.getFragmentManager().findFragmentById(R.id.pal_container).getArguments()
				.getSerializable(MainActivity.PALETTE);
	}

	public static void touch(View view, float x, float y, float toX, float toY) {
		press(view, x, y, toX, toY);
		idle();
	}

	/** The same gesture as touch, with no time given to what it starts. */
	public static void press(View view, float x, float y, float toX, float toY) {
		long t = SystemClock.uptimeMillis();
		// Down, a move to the midpoint, a move to the end, then an up, 20 ms apart; equal start
		// and end points give a gesture that never moves.
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, (x + toX) / 2, (y + toY) / 2, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_MOVE, toX, toY, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, toX, toY, 0));
	}

	@Test
	public void startShowsNamedPaletteOnBarAndBoxesAndHelpOnce() {
		// A plain start takes the random branch; the test expects five colours and a two-word
		// generated name.
		MainActivity activity = Robolectric.setupActivity(MainActivity.class);
		idle();
		Palette palette = palette(activity);
		assertEquals(2, palette.getName().split(" ").length);
		assertEquals(5, palette.getColors().size());
		assertEquals(palette.getColors(), bar(activity));
		View boxes = activity.findViewById(R.id.boxexxx);
		Bitmap shown = Bitmap.createBitmap(boxes.getWidth(), boxes.getHeight(), Bitmap.Config.ARGB_8888);
		boxes.draw(new Canvas(shown));
		// The top left corner of the boxes shows the first palette colour.
		assertEquals((int) palette.getColors().get(0), shown.getPixel(1, 1));
		assertEquals(activity.getString(R.string.help_color_boxes),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

		// The help flag persists within the test, so a second start shows no second dialog.
		Robolectric.setupActivity(MainActivity.class);
		assertEquals(1, ShadowDialog.getShownDialogs().size());
	}

	@Test
	public void tapSelectsAndShowsShadesTouchOnShadesReplacesColourSecondTapUnselects() {
		MainActivity activity = start(LINK);
		ViewGroup bar = (ViewGroup) activity.findViewById(R.id.palette_view);
		ColorView green = (ColorView) bar.getChildAt(1);
		green.performClick();
		idle();
		assertTrue(green.isShowActive());
		// Selection is exclusive: the red colour beside it stays inactive.
		assertFalse(((ColorView) bar.getChildAt(0)).isShowActive());
		ColorGradient shades = (ColorGradient) activity.findViewById(R.id.gradient);
		assertEquals(View.VISIBLE, shades.getVisibility());

		int y = shades.getHeight() * 3 / 4;
		// The shade is read at x 0 and touched at x 10, a quarter of the way up from the bottom.
		// The test expects both to match and to differ from the original green, so the replacement
		// is visible.
		int shade = shades.getColor(0, y, null);
		assertNotEquals(0xff00ff00, shade);
		touch(shades, 10, y, 10, y);
		assertEquals(Arrays.asList(0xffff0000, shade, 0xff0000ff, 0xffffff00, 0xff00ffff), bar(activity));

		// A second tap on the selected colour hides the strip.
		green.performClick();
		assertEquals(View.GONE, shades.getVisibility());
	}

	@Test
	public void dropReordersAndDownwardFlingRemovesWhileTwoRemain() {
		MainActivity activity = start(LINK);
		ViewGroup bar = (ViewGroup) activity.findViewById(R.id.palette_view);
		// The clip carries the red colour's int as decimal text; dropping it on the third child
		// moves red from index 0 to index 2.
		bar.getChildAt(2).dispatchDragEvent(DragEventBuilder.newBuilder().setAction(DragEvent.ACTION_DROP)
				.setClipData(ClipData.newPlainText("0", "" + 0xffff0000)).build());
		assertEquals(Arrays.asList(0xff00ff00, 0xff0000ff, 0xffff0000, 0xffffff00, 0xff00ffff), bar(activity));

		activity = start("https://clr.example.org/p?colors=FF0000,0000FF&name=Two");
		bar = (ViewGroup) activity.findViewById(R.id.palette_view);
		// A downward fling of 390 px removes the first of two colours; the same fling on the last
		// remaining colour leaves it in place.
		touch(bar.getChildAt(0), 10, 10, 10, 400);
		assertEquals(Arrays.asList(0xff0000ff), bar(activity));
		touch(bar.getChildAt(0), 10, 10, 10, 400);
		assertEquals(Arrays.asList(0xff0000ff), bar(activity));

		// a touch on another colour while the flung one fades out leaves that other colour
		activity = start(LINK);
		bar = (ViewGroup) activity.findViewById(R.id.palette_view);
		// press gives the first fling no time to finish before the second gesture starts.
		press(bar.getChildAt(0), 10, 10, 10, 400);
		press(bar.getChildAt(1), 10, 10, 10, 10);
		idle();
		assertEquals(PRIMARY.subList(1, 5), bar(activity));
	}

	@Test
	public void dragOnBoxChangesItsColourAndDragBesideBoxesTheBackground() {
		MainActivity activity = start(LINK);
		ColorBoxes boxes = (ColorBoxes) activity.findViewById(R.id.boxexxx);
		float cx = boxes.getWidth() / 2f;
		float cy = boxes.getHeight() / 2f;
		int index = boxes.getPaletteIndexAtClick(cx, cy);
		// An index above 0 shows the centre falls on a palette box, not on the background at index
		// 0.
		assertTrue(index > 0);
		touch(boxes, cx, cy, cx + cx, cy);
		List<Integer> expected = new ArrayList<Integer>(PRIMARY);
		// The test expects a rightward drag of half the view's width to rotate that colour's hue
		// by 1/16.
		expected.set(index, ColorProcessor.rotateHue(1 / 16f, PRIMARY.get(index)));
		assertEquals(expected, bar(activity));
		assertEquals(expected, palette(activity).getColors());

		// Index 0, the point beside the boxes, stands for the background, which maps to the first
		// palette colour.
		assertEquals(0, boxes.getPaletteIndexAtClick(1, 1));
		touch(boxes, 1, 1, 1 + cx, 1);
		expected.set(0, ColorProcessor.rotateHue(1 / 16f, PRIMARY.get(0)));
		assertEquals(expected, bar(activity));
	}

	@Test
	public void navigationButtonsShowTheirScreens() {
		MainActivity activity = start(LINK);
		activity.findViewById(R.id.nav_spaces).performClick();
		idle();
		assertNotNull(activity.findViewById(R.id.pal_space));
		assertNull(activity.findViewById(R.id.boxexxx));
		activity.findViewById(R.id.nav_variations).performClick();
		idle();
		assertNotNull(activity.findViewById(R.id.p_valiations_list));
		activity.findViewById(R.id.nav_boxes).performClick();
		idle();
		assertNotNull(activity.findViewById(R.id.boxexxx));
		activity.findViewById(R.id.nav_game).performClick();
		Intent game = shadowOf(activity).getNextStartedActivity();
		assertEquals(GameActivity.class.getName(), game.getComponent().getClassName());
		assertEquals(PRIMARY, ((Palette) game.getSerializableExtra(MainActivity.PALETTE)).getColors());
	}

	@Test
	public void markerDragOnSpacesAndTapOnVariationReachTheBar() {
		MainActivity activity = start(LINK);
		activity.findViewById(R.id.nav_spaces).performClick();
		idle();
		View space = activity.findViewById(R.id.pal_space);
		float cx = space.getWidth() / 2f;
		float cy = space.getHeight() / 2f;
		// The same radius formula as HSVSpaceView.onSizeChanged.
		float r = 0.9f * Math.min(cx, cy);
		// All PRIMARY colours are fully saturated, so their markers sit on the rim and a press at
		// the centre hits none; the bar stays unchanged.
		touch(space, cx, cy, cx + r / 2, cy);
		assertEquals(PRIMARY, bar(activity));
		// the blue marker stands at 240 degrees on the rim; half way out at 0 degrees is a pale red
		touch(space, cx - r / 2, cy - r * (float) Math.sqrt(0.75), cx + r / 2, cy);
		List<Integer> colors = bar(activity);
		// The drag ends at angle 0, halfway out, so hue 0 and saturation 0.5 replace blue's while
		// its value 1 is kept.
		assertEquals(Color.HSVToColor(new float[] { 0, 0.5f, 1 }), (int) colors.get(2));
		// The row on the spaces screen shows the same updated palette.
		assertEquals(colors, ((PaletteRow) activity.findViewById(R.id.palette_row_main)).getPal().getColors());

		activity.findViewById(R.id.nav_variations).performClick();
		idle();
		PaletteRow grayer = (PaletteRow) ((ViewGroup) activity.findViewById(R.id.p_valiations_list)).getChildAt(0);
		List<Integer> grayed = grayer.getPal().getColors();
		// Tapping the first variation row makes its palette the current one.
		grayer.performClick();
		assertEquals(grayed, bar(activity));
		assertNotEquals(colors, bar(activity));
	}

	@Test
	public void addPutsAColourOnBarAndScreen() {
		MainActivity activity = start(LINK);
		activity.findViewById(R.id.nav_add).performClick();
		// One random colour is appended after the five.
		assertEquals(6, bar(activity).size());
		assertEquals(PRIMARY, bar(activity).subList(0, 5));
	}

	@Test
	public void saveThenNewStartOpensOnSavedPalette() {
		MainActivity activity = Robolectric.setupActivity(MainActivity.class);
		// save stores the palette in preferences that persist within the test, so the next plain
		// start takes the saved branch instead of a random one.
		activity.findViewById(R.id.nav_save).performClick();
		MainActivity next = Robolectric.setupActivity(MainActivity.class);
		idle();
		assertEquals(palette(activity).getName(), palette(next).getName());
		// The timestamp set by save survives the string round trip.
		assertNotNull(palette(next).getTimestamp());
		assertEquals(bar(activity), bar(next));
	}

	@Test
	public void linkOpensItsPaletteAndShareSendsItBack() {
		MainActivity activity = start(LINK);
		assertEquals("Primary Test", palette(activity).getName());
		assertEquals(PRIMARY, bar(activity));
		activity.findViewById(R.id.nav_share).performClick();
		// share wraps the ACTION_SEND intent in a chooser; the inner intent is the chooser's
		// EXTRA_INTENT.
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("text/plain", send.getType());
		// The shared text ends with the original link, so share_url plus toUrlString rebuilds it
		// exactly.
		assertEquals(palette(activity).toUserString() + "\n" + LINK, send.getStringExtra(Intent.EXTRA_TEXT));

		// a link without a name is shared back without one
		String unnamed = "https://clr.example.org/p?colors=FF0000,0000FF,";
		activity = start(unnamed);
		activity.findViewById(R.id.nav_share).performClick();
		send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith("\n" + unnamed));
	}

	@Test
	public void imageGivesPaletteOfItsColoursAndCancelChangesNothing() {
		MainActivity activity = start(LINK);
		activity.findViewById(R.id.nav_image).performClick();
		Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
		// A cancelled result returns early in onActivityResult, leaving the bar as it was.
		shadowOf(activity).receiveResult(pick, Activity.RESULT_CANCELED, null);
		assertEquals(PRIMARY, bar(activity));

		Bitmap image = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(image);
		canvas.drawColor(Color.WHITE);
		// Each clipRect narrows the area painted next: rows 0..99 end red, rows 100..199 blue, and
		// rows 200..299 stay white.
		canvas.clipRect(0, 0, 300, 200);
		canvas.drawColor(Color.BLUE);
		canvas.clipRect(0, 0, 300, 100);
		canvas.drawColor(Color.RED);
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		image.compress(Bitmap.CompressFormat.PNG, 100, png);
		Uri uri = Uri.parse("content://images/1");
		// The content resolver serves these PNG bytes to openInputStream for this URI.
		shadowOf(activity.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(png.toByteArray()));
		shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(uri));
		assertEquals(new HashSet<Integer>(Arrays.asList(Color.RED, Color.BLUE, Color.WHITE)),
				new HashSet<Integer>(bar(activity)));
		// Exactly three entries come back, one per band, although the extractor was asked with a
		// count of 5.
		assertEquals(3, bar(activity).size());
		// The extracted palette gets a generated two-word name.
		assertEquals(2, palette(activity).getName().split(" ").length);
	}
}
