/*
 * Shows a help menu and three topic pages inside one activity by swapping layouts. loadContent
 * sets the layout for an index (0 the menu, 1-3 the topics), rebinds its buttons and records the
 * index in currentContent. The back key and clicks read currentContent to go from a topic back to
 * the menu, or from the menu to finishing.
 */
package com.mimetro.whatspacked;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

import com.mimetro.whatspacked.core.GlobalTools;

public class HelpActivity extends Activity implements View.OnClickListener {
	private Button help1, help2, help3, back;
	private int currentContent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		GlobalTools.giveContext(this);
		SharedPreferences settings = getSharedPreferences("settings",
				Activity.MODE_PRIVATE);
		GlobalTools.updateLocale(getBaseContext(), GlobalTools.locales[settings.getInt("locale", 0)]);
		loadContent(0);
	}

	/**
	 * R.id.button1 is the first help button on the menu but the back button on each topic page,
	 * hence the suppressed lint warning; help1 to help3 keep the menu's buttons after a topic
	 * replaces the view, so a topic's back button matches none of them in onClick.
	 */
	@SuppressLint("CutPasteId")
	public void loadContent(int contentCode) {
		currentContent = contentCode;
		switch (contentCode) {
		case 0:
			setContentView(R.layout.help_main);
			help1 = (Button) findViewById(R.id.button1);
			help2 = (Button) findViewById(R.id.button2);
			help3 = (Button) findViewById(R.id.button3);
			back = (Button) findViewById(R.id.button4);
			help1.setOnClickListener(this);
			help2.setOnClickListener(this);
			help3.setOnClickListener(this);
			back.setOnClickListener(this);
			break;
		case 1:
			setContentView(R.layout.help_send);
			back = (Button) findViewById(R.id.button1);
			back.setOnClickListener(this);
			break;
		case 2:
			setContentView(R.layout.help_receive);
			back = (Button) findViewById(R.id.button1);
			back.setOnClickListener(this);
			break;
		case 3:
			setContentView(R.layout.help_what);
			back = (Button) findViewById(R.id.button1);
			back.setOnClickListener(this);
			break;
		}
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		boolean handled = false;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// Mirrors the back button: a topic returns to the menu and only the menu finishes;
			// other keys get the default handling.
			if (currentContent == 0)
				finish();
			else
				loadContent(0);
			handled = true;
			break;
		}
		if (!handled) {
			handled = super.onKeyUp(keyCode, event);
		}
		return handled;
	}

	@Override
	public void onClick(View v) {
		if (v.equals(help1))
			loadContent(1);
		else if (v.equals(help2))
			loadContent(2);
		else if (v.equals(help3))
			loadContent(3);
		else if (currentContent == 0)
			finish();
		else
			loadContent(0);
	}
}
