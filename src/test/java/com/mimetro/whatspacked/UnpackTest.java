/*
 * Tests the receiving side. receive packs a file with the app's Packer, waits for it, then renames
 * each part to an audio name in whatsAppAudioDirectory. inbox opens UnpackerActivity from the main
 * screen and waits for a given row count. The cases check that a two-part file is listed once as
 * 2/2 and extracts byte-equal, and that a long press deletes its parts. They also check that a
 * missing part blocks extraction, that the extract setting skips the dialog, and that failures
 * leave the parts in place.
 */
package com.mimetro.whatspacked;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.widget.ListView;
import android.widget.TextView;

import com.mimetro.whatspacked.core.GlobalTools;
import com.mimetro.whatspacked.core.Packer;
import com.mimetro.whatspacked.interfaces.PackUnpackListener;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class UnpackTest extends AppTest {
	/** Packs with the app's Packer, then moves the parts into the audio folder under new names. */
	static File[] receive(File original) throws Exception {
		// No activity has started yet, so GlobalTools is handed the application context before
		// Packer uses it.
		GlobalTools.giveContext(RuntimeEnvironment.getApplication());
		Packer packer = new Packer(original, new PackUnpackListener() {
			public void onPackingComplete(boolean success) {}
			public void onUnpackingComplete(boolean success) {}
			public void progressUpdate(int percent) {}
		}, false);
		packer.start();
		// join waits for the packing thread, so getFileParts is read only after it has finished.
		packer.join();
		File[] parts = packer.getFileParts();
		GlobalTools.whatsAppAudioDirectory.mkdirs();
		for (int i = 0; i < parts.length; i++) {
			// Part i becomes AUD-(9 - i).wav, so part 0 is AUD-9 and part 1 is AUD-8. File names
			// then run against part order, and extraction cannot rely on them.
			File received = new File(GlobalTools.whatsAppAudioDirectory, "AUD-" + (9 - i) + ".wav");
			assertTrue(parts[i].renameTo(received));
			parts[i] = received;
		}
		return parts;
	}

	/** Opens the inbox from the main screen and waits until it lists rows (the rescan row too). */
	static UnpackerActivity inbox(int rows) throws Exception {
		MainActivity main = StartTest.launch();
		main.findViewById(R.id.button1).performClick();
		UnpackerActivity inbox = Robolectric.buildActivity(UnpackerActivity.class,
				shadowOf(main).getNextStartedActivity()).setup().get();
		ListView list = (ListView) inbox.findViewById(R.id.listView1);
		// The count includes the rescan row, so inbox(2) means one listed file.
		await(() -> list.getAdapter().getCount() == rows);
		return inbox;
	}

	static void tap(UnpackerActivity inbox, int row) {
		shadowOf((ListView) inbox.findViewById(R.id.listView1)).performItemClick(row);
	}

	static void click(int button) {
		ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
		idle();
	}

	@Test
	public void receivedFileIsListedOnceAndExtractedEqualThroughTheOptionDialog() throws Exception {
		File original = sparse(new File(storage, "doc.pdf"), GlobalTools.MAX_PART_SIZE + 1);
		// Data at the start plus a 'Z' at offset MAX_PART_SIZE, the only byte in part 1, so a
		// wrong join of the parts changes the extracted file.
		try (RandomAccessFile file = new RandomAccessFile(original, "rw")) {
			file.write(bytes(5000));
			file.seek(GlobalTools.MAX_PART_SIZE);
			file.write('Z');
		}
		File[] parts = receive(original);
		// A plain audio file with no part header sits beside the parts and must not add a row.
		write(new File(GlobalTools.whatsAppAudioDirectory, "AUD-song.wav"), bytes(4000));
		UnpackerActivity inbox = inbox(2);
		ListView list = (ListView) inbox.findViewById(R.id.listView1);
		TextView details = (TextView) list.getAdapter().getView(1, null, list)
				.findViewById(R.id.textView2);
		// The row's detail text ends in parts found over parts needed.
		assertTrue(details.getText().toString().endsWith("2/2"));
		tap(inbox, 1);
		// The positive option extracts into defaultExtractionDirectory and then opens the result
		// with ACTION_VIEW typed application/pdf, leaving the parts in place.
		click(DialogInterface.BUTTON_POSITIVE);
		await(() -> ShadowToast.showedToast(inbox.getString(R.string.extract_complete)));
		File extracted = new File(GlobalTools.defaultExtractionDirectory, "doc.pdf");
		assertArrayEquals(Files.readAllBytes(original.toPath()), Files.readAllBytes(extracted.toPath()));
		Intent view = shadowOf(inbox).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals(Uri.fromFile(extracted), view.getData());
		assertEquals("application/pdf", view.getType());
		assertTrue(parts[0].exists());
	}

	@Test
	public void longPressAsksThenDeletesTheFilesPartsAndRescans() throws Exception {
		File[] parts = receive(write(new File(storage, "a.txt"), bytes(10)));
		UnpackerActivity inbox = inbox(2);
		ListView list = (ListView) inbox.findViewById(R.id.listView1);
		// The long-click listener is called directly, and it returns true so that no tap follows.
		assertTrue("consumed, so no tap follows", list.getOnItemLongClickListener()
				.onItemLongClick(list, null, 1, 1));
		click(DialogInterface.BUTTON_POSITIVE);
		assertFalse(parts[0].exists());
		// After the delete, the inbox rescans down to just the rescan row.
		await(() -> list.getAdapter().getCount() == 1);
	}

	@Test
	public void aFileWithAPartMissingIsListedButNotExtracted() throws Exception {
		File[] parts = receive(sparse(new File(storage, "big.bin"), GlobalTools.MAX_PART_SIZE + 1));
		// With one of two parts gone, the row is still listed, but a tap only shows part_missing.
		parts[0].delete();
		UnpackerActivity inbox = inbox(2);
		AlertDialog firstRun = ShadowAlertDialog.getLatestAlertDialog();
		tap(inbox, 1);
		assertTrue(ShadowToast.showedToast(inbox.getString(R.string.part_missing)));
		// No option dialog opens, so the latest alert is still the first-run one.
		assertSame(firstRun, ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void theExtractSettingActsWithoutTheDialogIntoTheExtractPath() throws Exception {
		File original = write(new File(storage, "a.txt"), bytes(10));
		File[] parts = receive(original);
		File out = new File(storage, "out");
		// EXTRACT_DELETE with a custom extractPath makes a tap extract into out at once and delete
		// the parts, with no viewer started.
		RuntimeEnvironment.getApplication().getSharedPreferences("settings", 0).edit()
				.putInt("extract", UnpackerActivity.EXTRACT_DELETE)
				.putString("extractPath", out.getPath()).commit();
		UnpackerActivity inbox = inbox(2);
		tap(inbox, 1);
		await(() -> !parts[0].exists());
		assertArrayEquals(Files.readAllBytes(original.toPath()),
				Files.readAllBytes(new File(out, "a.txt").toPath()));
		assertNull(shadowOf(inbox).getNextStartedActivity());
	}

	@Test
	public void aFailedExtractionDeletesNoPartAndShowsNoSuccess() throws Exception {
		File[] parts = receive(sparse(new File(storage, "big.bin"), GlobalTools.MAX_PART_SIZE + 1));
		RuntimeEnvironment.getApplication().getSharedPreferences("settings", 0).edit()
				.putInt("extract", UnpackerActivity.EXTRACT_DELETE).commit();
		UnpackerActivity inbox = inbox(2);
		// Part 1 is deleted after the listing, so the row looks whole but extraction fails.
		parts[1].delete();
		tap(inbox, 1);
		Dialog extraction = ShadowDialog.getLatestDialog();
		// The extraction dialog closes on failure too, so the test waits for that rather than for
		// a toast.
		await(() -> !extraction.isShowing());
		assertTrue(parts[0].exists());
		assertFalse(ShadowToast.showedToast(inbox.getString(R.string.extract_complete)));
	}

	@Test
	public void whereNoAppOpensTheFileNoAppIsToldAndThePartsStay() throws Exception {
		File[] parts = receive(write(new File(storage, "a.txt"), bytes(10)));
		// checkActivities(true) makes starting an activity that nothing resolves throw, as on a
		// device with no viewer for the file.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		UnpackerActivity inbox = inbox(2);
		tap(inbox, 1);
		// The negative choice tries to open the file, which fails here with the no_app toast.
		click(DialogInterface.BUTTON_NEGATIVE);
		await(() -> ShadowToast.showedToast(inbox.getString(R.string.no_app)));
		assertTrue(parts[0].exists());
	}
}
