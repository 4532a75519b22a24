package org.az.clr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.widget.LinearLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	@Test
	public void startShowsNamedPaletteOnBarAndBoxes() {
		MainActivity activity = Robolectric.setupActivity(MainActivity.class);
		LinearLayout bar = (LinearLayout) activity.findViewById(R.id.palette_view);
		assertEquals(5, bar.getChildCount());
		assertNotNull(activity.findViewById(R.id.boxexxx));
	}
}
