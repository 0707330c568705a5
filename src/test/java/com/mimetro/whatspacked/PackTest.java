/*
 * Tests the packing path end to end under Robolectric. A file is written into the test storage,
 * the main screen is launched, a row is tapped, and the test waits for the share intent the
 * activity starts. shared turns that intent's stream URIs back into files. assertPart reopens each
 * part through PartHeader and checks its name, number and total, and that its data slice equals
 * the matching MAX_PART_SIZE window of the original. Other cases cover the attach result, the
 * multi-file share activity, Exporter lots of ten, cancel and an unreadable file.
 */
package com.mimetro.whatspacked;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ListView;

import com.mimetro.whatspacked.core.Exporter;
import com.mimetro.whatspacked.core.GlobalTools;
import com.mimetro.whatspacked.datastructs.PartHeader;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowToast;

public class PackTest extends AppTest {
	/** The parts that an intent hands to the messenger, in order. */
	static List<File> shared(Intent intent) {
		// Any other target package fails here, before the stream is read.
		assertEquals("com.whatsapp", intent.getPackage());
		// ACTION_SEND carries a single URI under EXTRA_STREAM, while the multiple-send action
		// carries a list. Both forms are flattened into one list that keeps the intent's order.
		List<Uri> uris = intent.getAction().equals(Intent.ACTION_SEND)
				? Arrays.asList((Uri) intent.getParcelableExtra(Intent.EXTRA_STREAM))
				: intent.<Uri>getParcelableArrayListExtra(Intent.EXTRA_STREAM);
		List<File> parts = new ArrayList<File>();
		for (Uri uri : uris)
			parts.add(new File(uri.getPath()));
		return parts;
	}

	/** The carrier audio, the slice of the packed file, then a header naming it. */
	static void assertPart(File part, File original, int number, int total) throws Exception {
		PartHeader header = PartHeader.read(part);
		assertEquals(original.getName(), header.getFileName());
		assertEquals(number, header.getPartNumber());
		assertEquals(total, header.getTotalParts());
		byte[] bytes = Files.readAllBytes(part.toPath());
		// The header says where the packed data sits inside the part, so the slice skips the
		// leading carrier audio and the trailing header.
		byte[] slice = Arrays.copyOfRange(bytes, (int) header.getDataStart(),
				(int) (header.getDataStart() + header.getDataLength()));
		byte[] whole = Files.readAllBytes(original.toPath());
		// Part n starts at n * MAX_PART_SIZE in the original, and the expected window is cut to
		// the slice's length. For example, part 1 of a file of MAX_PART_SIZE + 1 bytes is compared
		// on that one last byte.
		assertArrayEquals(Arrays.copyOfRange(whole, number * (int) GlobalTools.MAX_PART_SIZE,
				number * (int) GlobalTools.MAX_PART_SIZE + slice.length), slice);
		// The carrier audio leads the part, so its first byte is checked against 'R'.
		assertEquals('R', bytes[0]);
	}

	/**
	 * Row 0 climbs to the parent folder, so the first file or folder in the current folder is row
	 * 1.
	 */
	static void tapRow(Activity activity, int row) {
		shadowOf((ListView) activity.findViewById(R.id.listView1)).performItemClick(row);
	}

	@Test
	public void fileTappedInTheListIsPackedAndItsPartsSharedToTheMessenger() throws Exception {
		File photo = write(new File(storage, "photo.jpg"), bytes(3000));
		MainActivity main = StartTest.launch();
		tapRow(main, 1);
		ProgressDialog dialog = (ProgressDialog) ShadowDialog.getLatestDialog();
		assertTrue(shadowOf(dialog).getTitle().toString().endsWith("photo.jpg"));
		// Packing runs on a separate thread, so the test polls until a started activity is queued
		// before taking it.
		await(() -> shadowOf(main).peekNextStartedActivity() != null);
		Intent share = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, share.getAction());
		List<File> parts = shared(share);
		assertEquals(1, parts.size());
		// Parts are written into tempWorkDirectory, not beside the original.
		assertEquals(GlobalTools.tempWorkDirectory, parts.get(0).getParentFile());
		assertPart(parts.get(0), photo, 0, 1);
		assertTrue(ShadowToast.showedToast(main.getString(R.string.pack_complete)));
		assertFalse("screen lock let go", ShadowPowerManager.getLatestWakeLock().isHeld());
	}

	@Test
	public void attachFromTheMessengerReturnsTheSinglePartAndFinishes() throws Exception {
		File voice = write(new File(storage, "voice.txt"), bytes(100));
		// The recording action opens the main screen in attach mode, which hides the inbox button
		// and leaves the options menu empty.
		MainActivity main = Robolectric.buildActivity(MainActivity.class,
				new Intent("com.whatsapp.action.WHATSAPP_RECORDING")).setup().get();
		assertEquals(View.INVISIBLE, main.findViewById(R.id.button1).getVisibility());
		RoboMenu menu = new RoboMenu();
		main.onCreateOptionsMenu(menu);
		assertEquals(0, menu.size());
		tapRow(main, 1);
		await(main::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(main).getResultCode());
		assertPart(new File(shadowOf(main).getResultIntent().getData().getPath()), voice, 0, 1);
	}

	@Test
	public void filesSharedByAnotherAppArePackedAndTheirPartsHandedOnInOrder() throws Exception {
		File a = write(new File(storage, "a.pdf"), bytes(500));
		// a arrives as a plain file URI and b as the URI that MediaStoreProvider.register gives,
		// so both kinds of source must resolve to the file.
		File b = write(new File(storage, "DCIM/b.png"), bytes(700));
		Intent send = new Intent(Intent.ACTION_SEND_MULTIPLE);
		send.putParcelableArrayListExtra(Intent.EXTRA_STREAM, new ArrayList<Uri>(Arrays.asList(
				Uri.fromFile(a), MediaStoreProvider.register(b.getPath()))));
		ContextSendActivity activity = Robolectric.buildActivity(ContextSendActivity.class, send)
				.setup().get();
		await(() -> shadowOf(activity).peekNextStartedActivity() != null);
		List<File> parts = shared(shadowOf(activity).getNextStartedActivity());
		assertEquals(2, parts.size());
		assertPart(parts.get(0), a, 0, 1);
		assertPart(parts.get(1), b, 0, 1);
	}

	@Test
	public void aFileOneByteOverThePartSizeIsPackedIntoTwoParts() throws Exception {
		// A size of exactly MAX_PART_SIZE still counts as one part, and one byte more makes two.
		File big = sparse(new File(storage, "big.bin"), GlobalTools.MAX_PART_SIZE);
		assertEquals(1, GlobalTools.calculateFileParts(big));
		sparse(big, GlobalTools.MAX_PART_SIZE + 1);
		assertEquals(2, GlobalTools.calculateFileParts(big));
		MainActivity main = StartTest.launch();
		tapRow(main, 1);
		await(() -> shadowOf(main).peekNextStartedActivity() != null);
		List<File> parts = shared(shadowOf(main).getNextStartedActivity());
		assertEquals(2, parts.size());
		assertPart(parts.get(0), big, 0, 2);
		assertPart(parts.get(1), big, 1, 2);
	}

	@Test
	public void moreThanTenPartsGoTenAtATimeAndTheUserIsToldTheLotsLeft() {
		Activity context = Robolectric.buildActivity(Activity.class).setup().get();
		File[] parts = new File[25];
		for (int i = 0; i < parts.length; i++)
			parts[i] = new File(storage, "p" + i);
		Exporter exporter = new Exporter(parts, context);
		// 25 parts go out as 10, 10 and 5. After lot i, the toast names 2 - i lots left, which
		// gives 2, 1 and then 0.
		int[] lots = { 10, 10, 5 };
		for (int i = 0; i < lots.length; i++) {
			assertTrue(exporter.hasMore());
			exporter.ExportNextLot();
			List<File> lot = shared(shadowOf(context).getNextStartedActivity());
			assertEquals(Arrays.asList(parts).subList(i * 10, i * 10 + lots[i]), lot);
			assertTrue(ShadowToast.getTextOfLatestToast().contains(" " + (2 - i) + " "));
		}
		assertFalse(exporter.hasMore());
	}

	@Test
	public void cancelStopsThePackerAndNothingIsShared() throws Exception {
		sparse(new File(storage, "big.bin"), 3 * GlobalTools.MAX_PART_SIZE);
		MainActivity main = StartTest.launch();
		tapRow(main, 1);
		ProgressDialog dialog = (ProgressDialog) ShadowDialog.getLatestDialog();
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idle();
		assertTrue(ShadowToast.showedToast(main.getString(R.string.user_cancel)));
		((Thread) field(main, MainActivity.class, "packer")).join();
		// A second idle runs anything the thread posted while ending, so a late share or failure
		// toast would be caught.
		idle();
		assertNull(shadowOf(main).getNextStartedActivity());
		// Cancel leaves tempWorkDirectory empty, with no partial part left behind.
		assertEquals(0, GlobalTools.tempWorkDirectory.list().length);
		assertFalse(ShadowToast.showedToast(main.getString(R.string.pack_fail)));
	}

	@Test
	public void aFileThatCannotBeReadEndsInPackFail() throws Exception {
		File gone = write(new File(storage, "gone.txt"), bytes(10));
		MainActivity main = StartTest.launch();
		// The file is deleted after the list is built, so its row is still there but reading it
		// fails.
		gone.delete();
		tapRow(main, 1);
		await(() -> ShadowToast.showedToast(main.getString(R.string.pack_fail)));
		assertNull(shadowOf(main).getNextStartedActivity());
	}
}
