/*
 * Launches the main screen through StartTest.launch, prints the app name, then walks the content
 * view. Hidden views and their subtrees are skipped. A ListView prints one line per adapter row,
 * built from getView, and other groups are walked child by child. A plain TextView prints its
 * text. A dialog still showing after launch is printed on one line with its title, message and
 * both button labels.
 */
package com.mimetro.whatspacked;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Not part of the test run: the README's start command. Starts the app through the manifest's
 * launcher intent and prints what its first screen shows.
 */
public class StartApp extends AppTest {
	@Test
	public void start() {
		MainActivity main = StartTest.launch();
		System.out.println("== " + main.getString(R.string.app_name) + " ==");
		print(main.findViewById(android.R.id.content));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// No dialog may have been created at all, hence the null check before isShowing.
		if (dialog != null && dialog.isShowing())
			System.out.println("[dialog] " + shadowOf(dialog).getTitle() + ": "
					+ shadowOf(dialog).getMessage() + " ["
					+ dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText() + "] ["
					+ dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText() + "]");
	}

	private static void print(View view) {
		if (view.getVisibility() != View.VISIBLE)
			return;
		if (view instanceof ListView) {
			ListView list = (ListView) view;
			for (int i = 0; i < list.getAdapter().getCount(); i++)
				System.out.println("  | " + texts(list.getAdapter().getView(i, null, list)));
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				print(((ViewGroup) view).getChildAt(i));
		} else if (view instanceof TextView)
			System.out.println(((TextView) view).getText());
	}

	private static String texts(View view) {
		// A TextView ends the descent, so buttons, which extend TextView, print their labels too.
		// Each text gets a trailing space so a row's texts stay apart.
		if (view instanceof TextView)
			return ((TextView) view).getText() + " ";
		String texts = "";
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				texts += texts(((ViewGroup) view).getChildAt(i));
		return texts;
	}
}
