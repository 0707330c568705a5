/*
 * Covers the first screen and the screens reached from it, and supplies helpers the other tests
 * reuse. launch resolves the package's launcher intent through the package manager, checks that it
 * names MainActivity and builds that activity, so a wrong manifest entry fails every test that
 * starts there. text reads a TextView, nextStarted loads the class of the next started activity,
 * and assertCurrent checks the current-folder label. The tests cover the file list, the first-run
 * dialog, back navigation, the menu and the help pages.
 */
package com.mimetro.whatspacked;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

public class StartTest extends AppTest {
	static MainActivity launch() {
		Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.mimetro.whatspacked");
		assertEquals(MainActivity.class.getName(), launcher.getComponent().getClassName());
		return Robolectric.buildActivity(MainActivity.class, launcher).setup().get();
	}

	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	static Class<?> nextStarted(Activity activity) throws ClassNotFoundException {
		return Class.forName(shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	static void assertCurrent(Activity activity, String folder) {
		// The label is the current_directory string, a colon and the folder as the screen shows
		// it, for example sdcard at the top.
		assertEquals(activity.getString(R.string.current_directory) + ":" + folder,
				text(activity, R.id.textView2));
	}

	@Test
	public void launcherShowsStorageAndFirstRunDialogWhoseYesOpensHelp() throws Exception {
		new File(storage, "Music").mkdir();
		write(new File(storage, "a.txt"), bytes(10));
		MainActivity main = launch();
		// At the top, the label shows storage's own name and textView3 shows its parent's path.
		assertCurrent(main, "sdcard");
		assertEquals(main.getString(R.string.parent_directory) + ":" + storage.getParent(),
				text(main, R.id.textView3));
		ListView list = (ListView) main.findViewById(R.id.listView1);
		// Three rows are listed: the parent row at 0, Music at 1, and a.txt.
		assertEquals(3, list.getAdapter().getCount());
		assertEquals(new File(storage, "Music"), list.getAdapter().getItem(1));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(main.getString(R.string.first_1), shadowOf(dialog).getTitle().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// idle lets the button's click handling run before the started activity is read.
		idle();
		assertEquals(HelpActivity.class, nextStarted(main));
	}

	@Test
	public void firstRunNoClosesTheDialogThatLaterRunsDoNotShow() {
		MainActivity main = launch();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idle();
		assertFalse(dialog.isShowing());
		assertEquals(null, shadowOf(main).getNextStartedActivity());
		launch();
		// A later launch shows no new first-run dialog, so the latest alert is still the one
		// closed above.
		assertSame(dialog, ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void backClimbsFromSubfolderAndFinishesAtTop() {
		new File(storage, "Music/Rock").mkdirs();
		MainActivity main = launch();
		ListView list = (ListView) main.findViewById(R.id.listView1);
		// Two taps on row 1 go into Music and then into Rock.
		shadowOf(list).performItemClick(1);
		shadowOf(list).performItemClick(1);
		assertCurrent(main, "Rock");
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		// Back in a subfolder climbs one level and returns true, consuming the key. Row 0 climbs
		// too.
		assertTrue(main.onKeyDown(KeyEvent.KEYCODE_BACK, back));
		assertCurrent(main, "Music");
		shadowOf(list).performItemClick(0);
		assertCurrent(main, "sdcard");
		assertFalse(main.isFinishing());
		// Back at the top finishes the activity instead.
		main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertTrue(main.isFinishing());
	}

	@Test
	public void menuOpensSettingsHelpAboutAndExitFinishes() throws Exception {
		MainActivity main = launch();
		// Items 0, 2 and 3 open settings, help and about. Item 1 exits, so it is clicked last.
		shadowOf(main).clickMenuItem(0);
		assertEquals(SettingsActivity.class, nextStarted(main));
		shadowOf(main).clickMenuItem(2);
		assertEquals(HelpActivity.class, nextStarted(main));
		shadowOf(main).clickMenuItem(3);
		assertEquals(AboutActivity.class, nextStarted(main));
		Activity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
		assertTrue(shows(about.getWindow().getDecorView(), about.getString(R.string.dumb_note)));
		shadowOf(main).clickMenuItem(1);
		assertTrue(main.isFinishing());
	}

	@Test
	public void helpButtonsOpenTheirPagesAndBackReturnsToTheHelpMenu() {
		HelpActivity help = Robolectric.buildActivity(HelpActivity.class).setup().get();
		int[] pageStrings = { R.string.help_1_a, R.string.help_2_a, R.string.help_3_a };
		int[] buttons = { R.id.button1, R.id.button2, R.id.button3 };
		// The help screen handles back on key up, so ACTION_UP and onKeyUp are used.
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK);
		for (int i = 0; i < 3; i++) {
			help.findViewById(buttons[i]).performClick();
			assertTrue(shows(help.getWindow().getDecorView(), help.getString(pageStrings[i])));
			// Page one is left by its own button1 and the others by back. Each time, the menu
			// returns with button2 labelled how_receive.
			if (i == 0)
				help.findViewById(R.id.button1).performClick();
			else
				help.onKeyUp(KeyEvent.KEYCODE_BACK, back);
			assertEquals(help.getString(R.string.how_receive), text(help, R.id.button2));
		}
		// Back on the help menu itself finishes the screen.
		help.onKeyUp(KeyEvent.KEYCODE_BACK, back);
		assertTrue(help.isFinishing());
	}
}
