/*
 * Tests the monitoring. A service runs under Robolectric, gets arrivals played to it, and its
 * notifications are checked. The boot receiver is checked against the "boot" setting. arrive
 * stands in for the folder observer by calling its onEvent directly, then waits for the scanner
 * threads, so that the notifications exist before the asserts.
 */
package com.mimetro.whatspacked;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.FileObserver;

import com.mimetro.whatspacked.core.BackgroundService;
import com.mimetro.whatspacked.core.BootReceiver;
import com.mimetro.whatspacked.core.GlobalTools;
import com.mimetro.whatspacked.core.PartScanner;

import java.io.File;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class MonitorTest extends AppTest {
	private final Application app = RuntimeEnvironment.getApplication();

	/** Tells the service, as the folder's observer would on a phone, that a file has arrived. */
	static void arrive(BackgroundService service, File file) throws Exception {
		// Read by reflection because the observer is private to the service.
		FileObserver observer = (FileObserver) field(service, BackgroundService.class, "observer");
		// Only the name is passed, and the observer resolves it against the audio folder, so the
		// file must lie in that folder.
		observer.onEvent(FileObserver.CLOSE_WRITE, file.getName());
		// Joins every running PartScanner, so the notification has been posted when arrive
		// returns.
		for (Thread thread : Thread.getAllStackTraces().keySet())
			if (thread instanceof PartScanner)
				thread.join();
	}

	private List<Notification> notifications() {
		return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
				.getAllNotifications();
	}

	@Test
	public void arrivingPartsAreCountedUntilAllAreThere() throws Exception {
		// One byte over MAX_PART_SIZE gives two parts, and the sparse file spares the test from
		// writing 7 MB.
		File[] parts = UnpackTest.receive(sparse(new File(storage, "big.bin"),
				GlobalTools.MAX_PART_SIZE + 1));
		File held = new File(storage, "held");
		// Moves the second part out of the audio folder, so the scanner finds one of two.
		parts[1].renameTo(held);
		StartTest.launch();
		Intent start = shadowOf(app).getNextStartedService();
		// Built from the recorded service start and then created, which starts the observer.
		BackgroundService service = Robolectric.buildService(BackgroundService.class, start)
				.create().startCommand(0, 1).get();
		// A file without a part header must raise no notification.
		arrive(service, write(new File(GlobalTools.whatsAppAudioDirectory, "AUD-1.wav"), bytes(99)));
		assertEquals(0, notifications().size());
		arrive(service, parts[0]);
		Notification notification = notifications().get(0);
		assertEquals(app.getString(R.string.new_file), notification.extras.getString(Notification.EXTRA_TITLE));
		assertTrue(notification.extras.getString(Notification.EXTRA_TEXT).startsWith("big.bin"));
		// The text ends with the available parts over the total: 1 of 2.
		assertTrue(notification.extras.getString(Notification.EXTRA_TEXT).endsWith(" 1/2"));
		assertEquals(UnpackerActivity.class.getName(), shadowOf(notification.contentIntent)
				.getSavedIntent().getComponent().getClassName());
		// Putting the second part back completes the set.
		held.renameTo(parts[1]);
		arrive(service, parts[1]);
		// Still one notification, since both scans share the file's mark and so its id.
		assertEquals(1, notifications().size());
		notification = notifications().get(0);
		assertEquals(app.getString(R.string.all_parts_received),
				notification.extras.getString(Notification.EXTRA_TITLE));
	}

	@Test
	public void bootStartsTheServiceOnlyWithBootOn() {
		Intent boot = new Intent(Intent.ACTION_BOOT_COMPLETED);
		// "enabled" stays unset and defaults to true, so only "boot" decides.
		app.getSharedPreferences("settings", 0).edit().putBoolean("boot", false).commit();
		new BootReceiver().onReceive(app, boot);
		// getNextStartedService takes the start off the record, so the second check sees only the
		// new start.
		assertNull(shadowOf(app).getNextStartedService());
		app.getSharedPreferences("settings", 0).edit().putBoolean("boot", true).commit();
		new BootReceiver().onReceive(app, boot);
		assertEquals(BackgroundService.class.getName(),
				shadowOf(app).getNextStartedService().getComponent().getClassName());
	}
}
