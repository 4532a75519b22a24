package org.az.clr;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Fragment that shows a Color palette as boxes.
 */
public class BoxesFragment extends Fragment
{
	/** Tag for the log. String constant: {@value}. */
	static final String DEBUG_TAG = "BOX DEBUG";
	   
	private ColorBoxes colorBoxesView;

	/**
	 * Factory method to create the fragment
	 * 
	 * @param someObject to be stored in this fragment
	 * 
	 * @return the new fragment
	 */
	public static BoxesFragment newInstance(Palette palette)
	{
		BoxesFragment f = new BoxesFragment();
		Bundle args = new Bundle();
		// The key is the Palette class simple name; onResume reads back with the same key, so both
		// must change together.
		args.putSerializable(Palette.class.getSimpleName(), palette);
		f.setArguments(args);
		return f;
	}

	/**
	 * Called when fragment gets attached to an activity. 
	 * 
	 * @param activity activity to which fragment gets attached
	 */
	@Override
	public void onAttach(Activity activity)
	{
		super.onAttach(activity);
		// Runs on every attach, so the help request repeats whenever the fragment is re-attached.
		HelpTools.showHelp(R.string.help_color_boxes, activity, true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
	    View rootView = inflater.inflate(R.layout.activity_boxes, container, false);
	   
	    colorBoxesView = (ColorBoxes) rootView.findViewById(R.id.boxexxx);
	    // The host activity must implement PaletteHolder, otherwise this cast throws
	    // ClassCastException.
	    colorBoxesView.setPaletteHolder((PaletteHolder) getActivity());
		return rootView;
	}

	@Override
	public void onResume()
	{
		super.onResume();
		Bundle arguments = getArguments();
		Log.w("X", "args are " + arguments);
		// The stored palette is applied here rather than in newInstance because colorBoxesView
		// exists only after onCreateView.
		if (arguments != null)
		{
			Palette p = (Palette) arguments.getSerializable(Palette.class.getSimpleName());
			Log.w("X", "pal  is " + p);
		    if (p != null)
		    {
		    	setPalette(p);
		    }
		}
	}
	
	/**
	 * Sets palette to the view.
	 * 
	 * @param palette palette being set
	 */
	public void setPalette(Palette palette)
	{
		// colorBoxesView is null until onCreateView runs, so calling this earlier throws
		// NullPointerException.
		colorBoxesView.setPalette(palette);
	}
	
}
