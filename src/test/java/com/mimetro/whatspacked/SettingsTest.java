/*
 * Drives the settings screens from the main menu. Each test checks what the screens save in the
 * settings preferences and what packing then does with it. openSettings reaches SettingsActivity
 * by clicking menu item 0 and building the intent that was started. packedCarrier packs the row-1
 * file and returns the part's first bytes, so the carrier audio can be compared with the blank
 * resource or with a picked song. Other cases cover the folder chooser, restoring defaults,
 * clearing the temp and sent folders, the language relaunch and the buffer size.
 */
package com.mimetro.whatspacked;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.KeyEvent;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.Spinner;

import com.mimetro.whatspacked.core.BackgroundService;
import com.mimetro.whatspacked.core.GlobalTools;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

public class SettingsTest extends AppTest {
	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * This is the preferences file the app saves to, and tests read or seed keys here such as
	 * enabled, audio, extract, locale and bufferSize.
	 */
	private final SharedPreferences settings = app.getSharedPreferences("settings", 0);

	static SettingsActivity openSettings() throws Exception {
		MainActivity main = StartTest.launch();
		shadowOf(main).clickMenuItem(0);
		return Robolectric.buildActivity(SettingsActivity.class,
				shadowOf(main).getNextStartedActivity()).setup().get();
	}

	/** The first bytes of the part that packing a file from the main screen hands on. */
	static byte[] packedCarrier(File file, int length) throws Exception {
		MainActivity main = StartTest.launch();
		PackTest.tapRow(main, 1);
		await(() -> shadowOf(main).peekNextStartedActivity() != null);
		File part = PackTest.shared(shadowOf(main).getNextStartedActivity()).get(0);
		// Only the first length bytes are kept, and copyOf pads with zeros if the part is shorter.
		return Arrays.copyOf(Files.readAllBytes(part.toPath()), length);
	}

	@Test
	public void controlsRestoreSaveOnBackAndTheBlankAudioIsPacked() throws Exception {
		// a.txt is the only entry in storage, so packedCarrier later packs it from row 1.
		write(new File(storage, "a.txt"), bytes(10));
		SettingsActivity screen = openSettings();
		CheckBox monitoring = (CheckBox) screen.findViewById(R.id.checkBox2);
		assertTrue(monitoring.isChecked());
		assertEquals(GlobalTools.defaultExtractionDirectory.getAbsolutePath(),
				StartTest.text(screen, R.id.EditText01));
		// Unchecking monitoring stops BackgroundService at once and disables the dependent
		// checkBox1.
		monitoring.performClick();
		assertEquals(BackgroundService.class.getName(),
				shadowOf(app).getNextStoppedService().getComponent().getClassName());
		assertFalse(screen.findViewById(R.id.checkBox1).isEnabled());
		screen.findViewById(R.id.radio1).performClick();
		screen.findViewById(R.id.RadioButton02).performClick();
		// button3 saves and closes. getBoolean's default here is true, so reading false proves the
		// key was written.
		screen.findViewById(R.id.button3).performClick();
		assertTrue(screen.isFinishing());
		assertFalse(settings.getBoolean("enabled", true));
		assertEquals(SettingsActivity.AUDIO_BLANK, settings.getInt("audio", 0));
		assertEquals(UnpackerActivity.EXTRACT_RUN, settings.getInt("extract", 3));
		// The first 1000 bytes of the blank raw resource must lead the packed part, since that
		// resource is the carrier.
		byte[] blank = new byte[1000];
		app.getResources().openRawResource(R.raw.blank).read(blank);
		assertArrayEquals(blank, packedCarrier(new File(storage, "a.txt"), blank.length));
	}

	@Test
	public void customAudioPickRefusesOver8MBAndOtherwiseIsPacked() throws Exception {
		write(new File(storage, "a.txt"), bytes(10));
		// 8388609 bytes is 8 * 1024 * 1024 + 1, one byte past the size the pick accepts.
		File large = sparse(new File(storage, "large.mp3"), 8388609);
		File song = write(new File(storage, "song.mp3"), bytes(2000));
		SettingsActivity screen = openSettings();
		screen.findViewById(R.id.radio2).performClick();
		screen.findViewById(R.id.button1).performClick();
		Intent pick = shadowOf(screen).getNextStartedActivity();
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		shadowOf(screen).receiveResult(pick, Activity.RESULT_OK,
				new Intent().setData(MediaStoreProvider.register(large.getPath())));
		assertTrue(ShadowToast.showedToast(screen.getString(R.string.error_large_audio)));
		// A refused pick leaves the custom audio path empty.
		assertEquals("", StartTest.text(screen, R.id.editText1));
		shadowOf(screen).receiveResult(pick, Activity.RESULT_OK,
				new Intent().setData(MediaStoreProvider.register(song.getPath())));
		assertEquals(song.getPath(), StartTest.text(screen, R.id.editText1));
		screen.findViewById(R.id.button3).performClick();
		// song.mp3 holds bytes(2000), so the part's first 2000 bytes must equal it, the song
		// standing in for the blank carrier.
		assertArrayEquals(bytes(2000), packedCarrier(new File(storage, "a.txt"), 2000));
	}

	@Test
	public void chosenFolderFillsTheExtractPathAndBackAtTheTopCancels() throws Exception {
		new File(storage, "Extract").mkdir();
		write(new File(storage, "a.txt"), bytes(10));
		SettingsActivity screen = openSettings();
		screen.findViewById(R.id.Button01).performClick();
		Intent choose = shadowOf(screen).getNextStartedActivity();
		DirectoryChooserActivity chooser = Robolectric.buildActivity(
				DirectoryChooserActivity.class, choose).setup().get();
		ListView list = (ListView) chooser.findViewById(R.id.listView1);
		// Only two rows appear, the parent row and Extract, so a.txt is not listed by the chooser.
		assertEquals(2, list.getAdapter().getCount());
		shadowOf(list).performItemClick(1);
		StartTest.assertCurrent(chooser, new File(storage, "Extract").getPath());
		// button1 accepts the current folder and returns it as the result.
		chooser.findViewById(R.id.button1).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(chooser).getResultCode());
		// The chooser's result is handed to the settings screen by hand through receiveResult.
		shadowOf(screen).receiveResult(choose, Activity.RESULT_OK, shadowOf(chooser).getResultIntent());
		assertEquals(new File(storage, "Extract").getPath(), StartTest.text(screen, R.id.EditText01));
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		// This is a fresh chooser at its starting folder, where back cancels instead of climbing.
		chooser = Robolectric.buildActivity(DirectoryChooserActivity.class, choose).setup().get();
		chooser.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertEquals(Activity.RESULT_CANCELED, shadowOf(chooser).getResultCode());
		assertTrue(chooser.isFinishing());
	}

	@Test
	public void loadDefaultsRestoresEveryDefaultAndClearCacheEmptiesTheTempFolder() throws Exception {
		// Non-default values are stored first, so loading defaults has something to change.
		settings.edit().putInt("audio", 1).putInt("extract", 0).putBoolean("boot", false).commit();
		write(new File(GlobalTools.tempWorkDirectory, "old.part1.wav"), bytes(3000));
		SettingsActivity screen = openSettings();
		// The cache button's label ends in the temp folder's size, which is not 0 B while
		// old.part1.wav is there.
		assertFalse(StartTest.text(screen, R.id.button2).endsWith("\n0 B"));
		screen.findViewById(R.id.button4).performClick();
		assertTrue(((CheckBox) screen.findViewById(R.id.checkBox1)).isChecked());
		assertTrue(((CompoundButton) screen.findViewById(R.id.radio0)).isChecked());
		assertTrue(((CompoundButton) screen.findViewById(R.id.RadioButton04)).isChecked());
		screen.findViewById(R.id.button2).performClick();
		assertEquals(0, GlobalTools.tempWorkDirectory.list().length);
		assertTrue(StartTest.text(screen, R.id.button2).endsWith("\n0 B"));
		assertTrue(ShadowToast.showedToast(screen.getString(R.string.cache_clear)));
	}

	@Test
	public void pickedLanguageIsSavedAndTheAppRelaunchesInIt() throws Exception {
		SettingsActivity screen = openSettings();
		idle();
		((Spinner) screen.findViewById(R.id.spinner1)).setSelection(1);
		idle();
		assertEquals(1, settings.getInt("locale", 0));
		Intent relaunch = shadowOf(screen).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), relaunch.getComponent().getClassName());
		MainActivity main = Robolectric.buildActivity(MainActivity.class, relaunch).setup().get();
		// The relaunched main screen shows its German text, the language at spinner index 1.
		assertTrue(StartTest.text(main, R.id.textView2).startsWith("Aktueller Ordner"));
	}

	@Test
	@Config(qualifiers = "de-rDE")
	public void aFirstRunTakesTheDeviceLocaleWhenItIsListed() {
		assertTrue(StartTest.text(StartTest.launch(), R.id.textView2).startsWith("Aktueller Ordner"));
	}

	@Test
	public void advancedSavesTheBufferSizeRestoresItsDefaultAndClearsSentAudio() throws Exception {
		// A file in whatsAppSentDirectory is what clearing sent audio must remove.
		File sent = write(new File(GlobalTools.whatsAppSentDirectory, "x.wav"), bytes(10));
		SettingsActivity screen = openSettings();
		screen.findViewById(R.id.button5).performClick();
		AdvancedSettingsActivity advanced = Robolectric.buildActivity(AdvancedSettingsActivity.class,
				shadowOf(screen).getNextStartedActivity()).setup().get();
		((SeekBar) advanced.findViewById(R.id.seekBar1)).setProgress(4096 - 256);
		assertEquals("4096 Bytes", StartTest.text(advanced, R.id.textView3));
		// button1 restores the default, which stores 1024 although 4096 was shown.
		advanced.findViewById(R.id.button1).performClick();
		assertEquals(1024, settings.getInt("bufferSize", 0));
		((SeekBar) advanced.findViewById(R.id.seekBar1)).setProgress(2048 - 256);
		// button3 asks first, and only the positive answer deletes the sent audio and drops its
		// label to 0 B.
		advanced.findViewById(R.id.button3).performClick();
		UnpackTest.click(DialogInterface.BUTTON_POSITIVE);
		assertFalse(sent.exists());
		assertTrue(StartTest.text(advanced, R.id.button3).endsWith("0 B"));
		// The size set at 2048 - 256 is stored as 2048 once button2 is clicked and the screen is
		// destroyed.
		advanced.findViewById(R.id.button2).performClick();
		advanced.onDestroy();
		assertEquals(2048, settings.getInt("bufferSize", 0));
	}
}
