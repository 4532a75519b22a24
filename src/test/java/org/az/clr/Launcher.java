/*
 * Boots MainActivity under Robolectric with native graphics and lets its main looper run for two
 * seconds so posted layout and drawing work completes. It then renders the whole window into an
 * ARGB bitmap and writes it as a PNG. It also prints the palette held in the bar fragment's
 * arguments.
 */
package org.az.clr;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as Android does, at a phone's size, and saves its screen as target/screen.png.
 * Not part of the test run: README names the command.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Launcher {

	@Test
	public void start() throws Exception {
		MainActivity activity = Robolectric.setupActivity(MainActivity.class);
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
		View screen = activity.getWindow().getDecorView();
		// The decor view's size comes from the configured w360dp-h640dp-xhdpi screen.
		Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(bitmap));
		File file = new File("target/screen.png");
		try (FileOutputStream out = new FileOutputStream(file)) {
			// Quality 100 is ignored for PNG, which is lossless.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Screen saved to " + file.getAbsolutePath());
		System.out.println("Palette: " + activity.getFragmentManager().findFragmentById(R.id.pal_container).getArguments()
				.getSerializable(MainActivity.PALETTE));
	}
}
