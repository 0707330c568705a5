/*
 * Shows the about screen in the language chosen in the settings.
 */
package com.mimetro.whatspacked;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.mimetro.whatspacked.core.GlobalTools;

public class AboutActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SharedPreferences settings = getSharedPreferences("settings", Activity.MODE_PRIVATE);
		// Set before setContentView so that the layout inflates in that language; with no saved
		// "locale" the index is 0, which is "en".
		GlobalTools.updateLocale(getBaseContext(), GlobalTools.locales[settings.getInt("locale", 0)]);
		setContentView(R.layout.about);
	}
}
