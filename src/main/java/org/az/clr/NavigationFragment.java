/*
 * Inflates the navigation bar layout and declares the NavigationHandler callback that MainActivity
 * implements to handle the bar's buttons.
 */
package org.az.clr;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * The navigation bar: its buttons call the host activity's onNavigation, named in their layout.
 */
public class NavigationFragment extends Fragment {

	public static interface NavigationHandler {
		void onNavigation(View button);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		return inflater.inflate(R.layout.fragment_navigation, container, false);
	}
}
