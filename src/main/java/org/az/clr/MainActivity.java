/*
 * Owns the current palette and pushes every change, through onPalChange, to the palette bar
 * fragment and whichever screen fragment fills the content area. The palette comes from restored
 * state, an opened link, the saved preference or a fresh random one. Navigation buttons swap
 * screens, append a colour, save, share, start the game, or pick an image whose colours become a
 * new palette. A touch on the shade strip replaces the bar colour whose index
 * onPalletColorSelected recorded.
 */
package org.az.clr;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import java.io.IOException;
import java.io.InputStream;
import java.util.Random;

import org.az.clr.ColorTools.RgbColor;
import org.az.clr.game.GameActivity;
import org.az.clr.tools.AndroidNativeColorModel;
import org.az.clr.tools.NameGen;

/**
 * Hosts the palette bar, one screen at a time and the navigation bar, and keeps the palette that
 * they all show.
 */
public class MainActivity extends Activity implements PaletteHolder, PalView.HasPalleteView,
		NavigationFragment.NavigationHandler, PaletteEditor, ActivityConstants {

	/** Key of the saved palette in the preferences, and of the palette in fragment arguments. */
	static final String PALETTE = Palette.class.getSimpleName();

	private Palette palette;
	private PalView palView;
	private ColorGradient gradient;
	private int selectedIndex;
	private final Random rnd = new Random();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		Uri data = getIntent().getData();
		String saved = getPreferences(MODE_PRIVATE).getString(PALETTE, null);
		if (savedInstanceState != null) {
			// The fragments come back with their arguments, the bar's palette among them.
			palette = (Palette) palView.getArguments().getSerializable(PALETTE);
		} else if (data != null) {
			palette = Palette.fromUri(data);
		} else if (saved != null) {
			palette = Palette.fromString(saved);
		} else {
			palette = Palette.random();
			palette.setName(new NameGen(this).genNewName(palette));
		}
		gradient = (ColorGradient) findViewById(R.id.gradient);
		gradient.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Every touch event, moves included, writes the colour under the finger at the
				// selected index; returning true keeps the rest of the gesture coming here.
				palette.getColors().set(selectedIndex, gradient.getColor((int) event.getX(), (int) event.getY(), rnd));
				onPalChange(palette);
				return true;
			}
		});
		// On recreation the fragment manager restores the fragments itself, so adding them again
		// would stack duplicates.
		if (savedInstanceState == null) {
			getFragmentManager().beginTransaction().add(R.id.pal_container, PalView.newInstance(palette))
					.add(R.id.content, BoxesFragment.newInstance(palette)).commit();
		}
	}

	@Override
	public void onPalChange(Palette p) {
		palette = p;
		// The palette also goes into each fragment's arguments, so a recreated fragment, and
		// onCreate's restore path, start from the latest one.
		palView.getArguments().putSerializable(PALETTE, p);
		palView.setPalette(p);
		Fragment screen = getFragmentManager().findFragmentById(R.id.content);
		screen.getArguments().putSerializable(PALETTE, p);
		// Any other screen type gets only its arguments updated.
		if (screen instanceof BoxesFragment) {
			((BoxesFragment) screen).setPalette(p);
		} else if (screen instanceof SpacesFragment) {
			((SpacesFragment) screen).setPalette(p);
		} else if (screen instanceof VariationsFragment2) {
			((VariationsFragment2) screen).setPalette(p);
		}
	}

	@Override
	public void setPalView(PalView palView) {
		this.palView = palView;
	}

	@Override
	public void onPalletColorSelected(int c, View v, int i) {
		selectedIndex = i;
		// The strip runs from a lighter shade, through the colour, to a darker one.
		gradient.setColorVia(c);
		gradient.setColorFrom(ColorProcessor.getLighterColor(c));
		gradient.setColorTo(ColorProcessor.getDarkerColor(c));
		gradient.setVisibility(View.VISIBLE);
	}

	@Override
	public void onPalletColorUnSelected() {
		gradient.setVisibility(View.GONE);
	}

	@Override
	public void onNavigation(View button) {
		switch (button.getId()) {
		case R.id.nav_boxes:
			showScreen(BoxesFragment.newInstance(palette));
			break;
		case R.id.nav_spaces:
			showScreen(SpacesFragment.newInstance(palette));
			break;
		case R.id.nav_variations:
			showScreen(VariationsFragment2.newInstance(palette));
			break;
		case R.id.nav_game:
			// The extra key matches the one GameActivity reads, Palette.class.getSimpleName().
			startActivity(new Intent(this, GameActivity.class).putExtra(PALETTE, palette));
			break;
		case R.id.nav_add:
			addColor();
			break;
		case R.id.nav_save:
			save();
			break;
		case R.id.nav_share:
			share();
			break;
		case R.id.nav_image:
			// The picked image comes back in onActivityResult under ACTIVITY_EXTRACT.
			startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), ACTIVITY_EXTRACT);
			break;
		}
	}

	private void showScreen(Fragment screen) {
		getFragmentManager().beginTransaction().replace(R.id.content, screen).commit();
	}

	@Override
	public void addColor() {
		palette.addColor(ColorProcessor.getRandomColor());
		onPalChange(palette);
	}

	@Override
	public void save() {
		// onCreate reads this string back on the next start when there is no link and no restored
		// state.
		palette.setTimestamp(System.currentTimeMillis());
		getPreferences(MODE_PRIVATE).edit().putString(PALETTE, palette.toString()).apply();
	}

	@Override
	public void share() {
		Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain");
		// The URL part is share_url followed by the palette's own URL string, which onCreate's
		// link branch can open again.
		send.putExtra(Intent.EXTRA_TEXT,
				palette.toUserString() + "\n" + getString(R.string.share_url) + palette.toUrlString());
		startActivity(Intent.createChooser(send, getString(R.string.share)));
	}

	/**
	 * Takes a new palette from the picked image, decoded at about 100 px a side.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled pick or any other request leaves the palette as it is.
		if (requestCode != ACTIVITY_EXTRACT || resultCode != RESULT_OK || data == null) {
			return;
		}
		Bitmap image;
		try (InputStream in = getContentResolver().openInputStream(data.getData())) {
			image = BitmapFactory.decodeStream(in);
		} catch (IOException e) {
			Log.e("EXTRACT", "cannot read " + data.getData(), e);
			return;
		}
		if (image == null) {
			return;
		}
		// Only shrinks: a 300 x 300 image gets scale 1/3 and becomes 100 x 100, while a 50 x 20
		// one gets min(1, 2) = 1 and keeps its size.
		float scale = Math.min(1f, 100f / Math.max(image.getWidth(), image.getHeight()));
		image = Bitmap.createScaledBitmap(image, Math.round(image.getWidth() * scale),
				Math.round(image.getHeight() * scale), true);
		int[] pixels = new int[image.getWidth() * image.getHeight()];
		image.getPixels(pixels, 0, image.getWidth(), 0, 0, image.getWidth(), image.getHeight());
		Palette p = new Palette();
		// The extractor is asked with a count of 5; each RgbColor becomes an opaque packed colour
		// through Color.rgb.
		for (RgbColor c : new PaletteExtractorNative1(new AndroidNativeColorModel()).extract(pixels, 5)) {
			p.addColor(Color.rgb(c.getR(), c.getG(), c.getB()));
		}
		p.setName(new NameGen(this).genNewName(p));
		p.setTimestamp(System.currentTimeMillis());
		// The extracted palette replaces the current one everywhere, but it is not stored until
		// save runs.
		onPalChange(p);
	}
}
