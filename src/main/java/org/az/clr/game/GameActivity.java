/*
 * Opens the game full screen and hands it the palette that MainActivity serialized into the
 * intent.
 */
package org.az.clr.game;

import android.app.Activity;
import android.os.Bundle;

import org.az.clr.Palette;
import org.az.clr.R;
import org.az.clr.tools.UIHider;

/**
 * The game, full screen, on the palette handed over in the intent's extras.
 */
public class GameActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		UIHider.makeFullScreen(this);
		setContentView(R.layout.activity_game);
		GameView game = (GameView) findViewById(R.id.game);
		// The key equals MainActivity.PALETTE, the simple class name of Palette.
		game.setPalette((Palette) getIntent().getSerializableExtra(Palette.class.getSimpleName()));
	}
}
