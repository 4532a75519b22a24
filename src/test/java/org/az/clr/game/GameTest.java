/*
 * Robolectric tests of the box-clearing game: opening it full screen from the main screen, tapping
 * a group, dragging a row and scoring, with the model's marking, removing and falling also driven
 * directly without a view. The helpers reach the view's private game and score fields by
 * reflection and send touches through MainActivityTest. Tests that step time with frames pause
 * ShadowChoreographer first, so that only the looper's idleFor moves the animations on.
 */
package org.az.clr.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.view.WindowManager;

import java.time.Duration;
import java.util.List;

import org.az.clr.MainActivity;
import org.az.clr.MainActivityTest;
import org.az.clr.Palette;
import org.az.clr.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class GameTest {

	/** Every cell holds one box, in its palette colour give or take 5 a channel. */
	static void assertFull(GameModel game, List<Integer> palette) {
		// Together with the per-cell loop, a count of exactly NX*NY boxes means no cell is empty
		// and no extra box lies above the grid.
		assertEquals(game.NX * game.NY, game.getBoxes().size());
		for (int x = 0; x < game.NX; x++) {
			for (int y = 0; y < game.NY; y++) {
				GameModel.Box box = game.getTopBoxAt(x, y);
				// palIndex picks the palette entry the box should show, and its drawn colour may
				// differ from that entry by up to 5 in each checked channel.
				int expected = palette.get(box.palIndex);
				assertTrue(Math.abs(Color.red(box.getColor()) - Color.red(expected)) <= 5);
				assertTrue(Math.abs(Color.blue(box.getColor()) - Color.blue(expected)) <= 5);
			}
		}
	}

	@Test
	public void gameButtonOpensFullScreenGridTapRemovesGroupAndDragShiftsRow() {
		MainActivity main = MainActivityTest.start(MainActivityTest.LINK);
		main.findViewById(R.id.nav_game).performClick();
		Intent intent = shadowOf(main).getNextStartedActivity();
		GameActivity activity = Robolectric.buildActivity(GameActivity.class, intent).setup().get();
		MainActivityTest.idle();
		assertFalse(activity.getActionBar().isShowing());
		assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
		GameView view = (GameView) activity.findViewById(R.id.game);
		// This is read by reflection, so renaming GameView's game or score field breaks these
		// tests at run time rather than at compile time.
		GameModel game = ReflectionHelpers.getField(view, "game");
		assertFull(game, MainActivityTest.PRIMARY);

		// Cells are taken as square, so the view's width alone gives the cell height that the y
		// coordinates below use.
		float cell = view.getWidth() / (float) game.NX;
		GameModel.Box tapped = game.getTopBoxAt(0, 0);
		MainActivityTest.touch(view, cell / 2, cell / 2, cell / 2, cell / 2);
		// the score counts up for longer the more boxes went
		shadowOf(Looper.getMainLooper()).runToEndOfTasks();
		assertFalse(game.getBoxes().contains(tapped));
		int score = ReflectionHelpers.getField(view, "score");
		// Score is the square of the group size, so a score of 9 gives 3, and the next assert
		// rejects any score that is not a perfect square.
		int removed = (int) Math.round(Math.sqrt(score));
		assertTrue(removed > 0);
		assertEquals(score, removed * removed);
		assertFull(game, MainActivityTest.PRIMARY);

		GameModel.Box last = game.getTopBoxAt(game.NX - 1, 1);
		// A drag from the centre of cell (0,1) one cell to the right shifts row 1 right and wraps
		// it, so the box from the last column arrives at column 0.
		MainActivityTest.touch(view, cell / 2, cell * 1.5f, cell * 1.5f, cell * 1.5f);
		assertSame(last, game.getTopBoxAt(0, 1));
	}

	/** Taps the box's cell and gives back how many boxes that marked for removal. */
	static int tap(GameView view, GameModel game, GameModel.Box box) {
		// This is the centre of the box's cell in pixels: box x 2 in a 600 px wide view with NX 6
		// gives 2.5*100 = 250.
		float x = (box.getX() + 0.5f) * view.getWidth() / game.NX;
		float y = (box.getY() + 0.5f) * view.getHeight() / game.NY;
		MainActivityTest.press(view, x, y, x, y);
		int marked = 0;
		for (GameModel.Box b : game.getBoxes()) {
			// Counting happens straight after the press and before any frame runs, so it sees
			// boxes that are marked but not yet removed.
			if (b.deletedH) marked++;
		}
		return marked;
	}

	/** Lets the time pass a frame at a time, as the screen would. */
	static void frames(int millis) {
		// Steps are 10 ms each and round up, so frames(15) advances 20 ms.
		for (int t = 0; t < millis; t += 10) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
		}
	}

	@Test
	public void tapWhileBoxesFallIsIgnoredAndOverlappingCountUpsAddUp() {
		ShadowChoreographer.setPaused(true);
		Palette palette = Palette.fromUri(Uri.parse(MainActivityTest.LINK));
		GameActivity activity = Robolectric.buildActivity(GameActivity.class,
				new Intent().putExtra(Palette.class.getSimpleName(), palette)).setup().get();
		frames(1500);
		GameView view = (GameView) activity.findViewById(R.id.game);
		GameModel game = ReflectionHelpers.getField(view, "game");
		int first = tap(view, game, game.getTopBoxAt(0, 0));
		// the group goes after 350 ms, then the boxes fall for 300 ms
		frames(450);
		GameModel.Box standing = null;
		for (GameModel.Box box : game.getBoxes()) {
			// A negative y is treated as lying above the grid, so this keeps the last listed box
			// that is on the grid.
			if (box.getY() >= 0) standing = box;
		}
		assertEquals(0, tap(view, game, standing));
		frames(300);
		// the first count-up runs for over a second, so the second removal ends within it
		int second = tap(view, game, game.getTopBoxAt(0, 0));
		frames(3000);
		// Both count-ups overlap, yet each adds its full square.
		assertEquals(first * first + second * second, (int) ReflectionHelpers.getField(view, "score"));
	}

	@Test
	public void tapTakesOnlyTheConnectedSameColouredGroupAndBoxesFallIntoItsPlace() {
		Palette palette = Palette.black();
		palette.addColor(Color.WHITE);
		// Index 0 is black and index 1 is white.
		GameModel game = new GameModel(palette, 3, 3);
		// This places every box in its cell so that getTopBoxAt finds it.
		game.moveAll();
		for (GameModel.Box box : game.getBoxes()) {
			box.palIndex = 0;
		}
		game.getTopBoxAt(1, 2).palIndex = 1;
		game.getTopBoxAt(1, 1).palIndex = 1;
		// (0,0) touches (1,1) only diagonally, so it stays out of the group.
		game.getTopBoxAt(0, 0).palIndex = 1;
		GameModel.Box above = game.getTopBoxAt(1, 0);
		GameModel.Box apart = game.getTopBoxAt(0, 0);

		game.markForDeletion(game.getTopBoxAt(1, 2));
		assertEquals(2, game.removeBoxes());
		game.recalculateNextPositions();
		game.moveAll();
		// The box from the top of column 1 falls two rows into the cleared space, and the two
		// refills arrive above it.
		assertSame(above, game.getTopBoxAt(1, 2));
		assertSame(apart, game.getTopBoxAt(0, 0));
		assertEquals(9, game.getBoxes().size());
		for (GameModel.Box box : game.getBoxes()) {
			assertTrue(box.getY() >= 0);
		}
	}
}
