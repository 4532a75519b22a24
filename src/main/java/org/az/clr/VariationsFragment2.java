/*
 * Shows a palette in a main row above five variation rows, each computed from it by a different
 * ColorProcessor method. The palette comes from the fragment arguments and is applied in onResume,
 * after onCreateView has built the rows. Tapping a variation makes its palette the current one, so
 * all five variations are regenerated from it, and then the host activity is told through
 * PaletteHolder. The activity must implement both PaletteHolder and
 * NavigationFragment.NavigationHandler, or the casts in onAttach throw.
 */
package org.az.clr;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

@Deprecated
public class VariationsFragment2 extends Fragment  {

	static final String DEBUG_TAG = "BOX DEBUG";

	private Palette palette;

	private PaletteHolder ph;
	private NavigationFragment.NavigationHandler nav;
	private PaletteRow[] rows;
	private PaletteRow mainRow;

	public static VariationsFragment2 newInstance(Palette palette) {
		VariationsFragment2 f = new VariationsFragment2();

		Bundle args = new Bundle();
		args.putSerializable(Palette.class.getSimpleName(), palette);

		f.setArguments(args);

		return f;
	}

	@Override
	public void onAttach(Activity activity) {

		super.onAttach(activity);

		ph = (PaletteHolder)activity;
		nav = (NavigationFragment.NavigationHandler) activity;

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View rootView = inflater.inflate(R.layout.fragment_variations, container, false);

		mainRow = (PaletteRow) rootView.findViewById(R.id.palette_row_main);
		// The length 5 matches the five fixed indexes that setPalette fills, so changing one means
		// changing the other.
		rows = new PaletteRow[5];

		ViewGroup vg = (ViewGroup) rootView.findViewById(R.id.p_valiations_list);

		View.OnClickListener onRowClick = new View.OnClickListener() {
			@Override
			public void onClick(View pr) {
				// The listener is attached only to PaletteRow views, so this cast holds. The row's
				// palette is read before setPalette overwrites every row.
				PaletteRow row = (PaletteRow) pr;
				Palette newpal = row.getPal();
				// The rows are rebuilt from the chosen palette first, and only then is the
				// activity notified.
				setPalette(newpal);
				ph.onPalChange(newpal);
			}
		};

		for (int f = 0; f < rows.length; f++) {

			// Inflated with a null parent, so no layout params from the parent apply; they are set
			// explicitly just below.
			PaletteRow pr = (PaletteRow) inflater.inflate(R.layout.fragment_pal_variation, null);

			// Every row gets weight 1, so a LinearLayout parent splits its space equally among the
			// five rows.
			LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 1f);

			pr.setLayoutParams(param);

			rows[f] = pr;

			pr.setOnClickListener(onRowClick);

			vg.addView(pr);
		}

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

	public void setPalette(Palette palette) {
		this.palette = palette;

		mainRow.setPal(palette);

		// PI/20 radians is 9 degrees, passed to getRotatedPalette together with two zero
		// arguments.
		float angle = (float) (Math.PI / 20);

		rows[0].setPal(ColorProcessor.getGrayerPalette(palette));
		rows[1].setPal(ColorProcessor.getMixedPalette(palette));
		rows[2].setPal(ColorProcessor.getLighterPalette(palette));
		rows[3].setPal(ColorProcessor.getBrighterPalette(palette));
		rows[4].setPal(ColorProcessor.getRotatedPalette(palette,angle,0,0));
	}
}
