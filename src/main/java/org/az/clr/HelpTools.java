/*
 * Shows a help text in a dialog and records in private preferences that it was shown, so once-only
 * help appears on the first call alone.
 */
package org.az.clr;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;

public class HelpTools {

	/**
	 * Shows the text in a dialog. With once set it shows only until it has been shown one time,
	 * which is remembered in the shared preferences under the text's id.
	 */
	public static void showHelp(int textId, Activity activity, boolean once) {
		SharedPreferences prefs = activity.getSharedPreferences("help", Context.MODE_PRIVATE);
		String key = "shown-" + textId;
		if (once && prefs.getBoolean(key, false)) {
			return;
		}
		// The flag is written even when once is false, so a later once call for the same text
		// stays silent.
		prefs.edit().putBoolean(key, true).apply();
		new AlertDialog.Builder(activity).setMessage(textId).setPositiveButton(android.R.string.ok, null).show();
	}
}
