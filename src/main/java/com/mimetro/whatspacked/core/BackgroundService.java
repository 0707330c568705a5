/*
 * Watches the messenger's audio folder and posts one notification per packed file as its parts
 * arrive. Each arrival event starts its own PartScanner, which calls fileScanResult back on the
 * scanner's thread. Files without a part header raise nothing. The notification id is the low 32
 * bits of the file's mark, so a later scan of the same file replaces its notification. The
 * observer lives from onCreate to onDestroy, and the service cannot be bound.
 */
package com.mimetro.whatspacked.core;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.FileObserver;
import android.os.IBinder;

import com.mimetro.whatspacked.R;
import com.mimetro.whatspacked.UnpackerActivity;
import com.mimetro.whatspacked.datastructs.FileScanResult;
import com.mimetro.whatspacked.interfaces.FileScanListener;

import java.io.File;

/**
 * The monitoring: watches the messenger's audio folder and, when a part file has arrived, tells
 * the user which file it belongs to and how many of its parts are there.
 */
public class BackgroundService extends Service implements FileScanListener {
	private FileObserver observer;

	@Override
	public void onCreate() {
		super.onCreate();
		// Gives GlobalTools an application context even when only this service has run, as after
		// boot.
		GlobalTools.giveContext(this);
		// A file has arrived once it is written and closed, or moved into the folder.
		observer = new FileObserver(GlobalTools.whatsAppAudioDirectory.getPath(),
				FileObserver.CLOSE_WRITE | FileObserver.MOVED_TO) {
			@Override
			public void onEvent(int event, String path) {
				// path is relative to the watched folder and can be null. Each event gets its own
				// scanner, so a burst of arrivals runs several scanners side by side.
				if (path != null)
					new PartScanner(new File(GlobalTools.whatsAppAudioDirectory, path),
							BackgroundService.this).start();
			}
		};
		observer.startWatching();
	}

	@Override
	public void onDestroy() {
		observer.stopWatching();
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void fileScanResult(FileScanResult result, PartScanner scanner) {
		// A file with no part header gets no notification.
		if (!result.hasHeader)
			return;
		String fileName = result.header.getFileName();
		Notification.Builder builder = new Notification.Builder(this)
				.setSmallIcon(R.drawable.icon)
				.setAutoCancel(true)
				.setContentIntent(PendingIntent.getActivity(this, 0,
						new Intent(this, UnpackerActivity.class), 0));
		// extractable means every part lies in the folder; otherwise the text counts the parts,
		// for example "big.bin - … 1/2".
		if (result.extractable)
			builder.setContentTitle(getString(R.string.all_parts_received))
					.setContentText(fileName)
					.setSound(rawSound(R.raw.complete));
		else
			builder.setContentTitle(getString(R.string.new_file))
					.setContentText(fileName + " - " + getString(R.string.available_parts) + " "
							+ result.availableParts() + "/" + result.fileParts.length)
					.setSound(rawSound(R.raw.part));
		// One notification per packed file, updated as its parts arrive.
		((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).notify(
				(int) result.header.getFileIDMark(), builder.build());
	}

	private Uri rawSound(int id) {
		// Builds an android.resource URI from the package name and the raw resource id, which is
		// the form a notification sound accepts.
		return Uri.parse("android.resource://" + getPackageName() + "/" + id);
	}
}
