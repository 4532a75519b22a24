/*
 * Hides the action bar if there is one and puts the activity's window into full screen. Before
 * Jelly Bean only the full-screen flag is set. Later versions also let the layout reach past the
 * screen decor and then set full screen. setFlags changes only the bits named in its mask, so the
 * two calls add to each other.
 */
package org.az.clr.tools;

import android.app.ActionBar;
import android.app.Activity;
import android.os.Build;
import android.view.WindowManager;

public class UIHider {
	
	
	public static void makeFullScreen(Activity a){
		
        ActionBar actionBar = a.getActionBar();

        if (actionBar!=null) {
        	actionBar.hide();
        }
        
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            a.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN
            );
        } else {
            a.getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
                            | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN,
                    WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
                            | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
            );
            a.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN
            );
        }

	}

}
