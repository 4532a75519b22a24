/*
 * Shows one palette in a main row and in an HSV space view, both built in onCreateView. The
 * palette travels in the fragment arguments from newInstance and is applied in onResume, after the
 * views exist. Edits come back from the space view through onPalChange, which updates the main row
 * and forwards the palette to the host activity.
 */
package org.az.clr;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class SpacesFragment extends Fragment implements PaletteHolder {

	static final String DEBUG_TAG = "BOX DEBUG";


	private Palette palette;

	private PaletteHolder ph;

	private NavigationFragment.NavigationHandler nav;

	private PaletteRow mainRow;

	private HSVSpaceView space;


	public static SpacesFragment newInstance(Palette palette) {
		SpacesFragment f = new SpacesFragment();

		Bundle args = new Bundle();
		// The key is the class's simple name, and onResume reads the palette back with the same
		// key.
		args.putSerializable(Palette.class.getSimpleName(), palette);

		f.setArguments(args);

		return f;
	}

	@Override
	public void onAttach(Activity activity) {

		super.onAttach(activity);

		// The activity must implement PaletteHolder and NavigationFragment.NavigationHandler, or
		// these casts throw ClassCastException.
		ph = (PaletteHolder)activity;
		nav = (NavigationFragment.NavigationHandler) activity;

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View rootView = inflater.inflate(R.layout.fragment_spaces, container, false);

		mainRow = (PaletteRow) rootView.findViewById(R.id.palette_row_main);
		space = (HSVSpaceView) rootView.findViewById(R.id.pal_space);
		// The space view reports to this fragment, so its changes pass through onPalChange before
		// they reach the activity.
		space.setPaletteHolder(this);

		return rootView;
	}

	@Override
	public void onResume() {

		super.onResume();

		Bundle arguments = getArguments();

		if (arguments != null) {

			Palette p = (Palette)arguments.getSerializable(Palette.class.getSimpleName());

			if (p != null) setPalette(p);

		}
	}

	@Override
	public void onPalChange(Palette pal) {

		palette = pal;
		ph.onPalChange(pal);

		mainRow.setPal(pal);

	}

	/**
	 * Needs onCreateView to have run first, because mainRow and space are null until then.
	 */
	public void setPalette(Palette palette) {
		this.palette = palette;
		mainRow.setPal(palette);
		space.setPalette(palette);
	}
}
