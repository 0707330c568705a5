/*
 * Shares part files with the messenger through share intents, and keeps in sent how many have gone
 * so far. ExportNormal sends all of them in one intent. ExportNextLot sends the next LOT_SIZE, and
 * hasMore tells whether another lot is due.
 */
package com.mimetro.whatspacked.core;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.mimetro.whatspacked.R;

import java.io.File;
import java.util.ArrayList;

/**
 * Hands part files to the messenger: all at once, or ten at a time when there are more.
 */
public class Exporter {
	public static final int LOT_SIZE = 10;
	private final File[] fileParts;
	private final Context context;
	/**
	 * Index of the first part not yet shared; it only moves forward.
	 */
	private int sent;

	public Exporter(File[] fileParts, Context context) {
		this.fileParts = fileParts;
		this.context = context;
	}

	public void ExportNormal() {
		share(fileParts.length);
	}

	/**
	 * Shares the next ten parts and tells the user how many lots are left.
	 */
	public void ExportNextLot() {
		share(Math.min(sent + LOT_SIZE, fileParts.length));
		// Counted after share has moved sent. With 25 parts, the first call shares parts 0 to 9,
		// sent becomes 10, and (25 - 10 + 9) / 10 gives 2 lots left.
		int lotsLeft = (fileParts.length - sent + LOT_SIZE - 1) / LOT_SIZE;
		Toast.makeText(context, context.getString(R.string.multi_part_1) + " " + lotsLeft + " "
				+ context.getString(R.string.lots) + " " + context.getString(R.string.multi_part_2),
				Toast.LENGTH_LONG).show();
	}

	public boolean hasMore() {
		return sent < fileParts.length;
	}

	/**
	 * Shares the parts from the first unsent one up to end, in one intent to the messenger.
	 */
	private void share(int end) {
		Intent intent;
		// A single part goes as ACTION_SEND with one stream; more parts go as ACTION_SEND_MULTIPLE
		// with a list.
		if (end - sent == 1) {
			intent = new Intent(Intent.ACTION_SEND);
			intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(fileParts[sent]));
		} else {
			ArrayList<Uri> uris = new ArrayList<Uri>();
			for (int i = sent; i < end; i++)
				uris.add(Uri.fromFile(fileParts[i]));
			intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
			intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
		}
		intent.setType("audio/*");
		// Limits the intent to the messenger's package, so no other app can take it.
		intent.setPackage("com.whatsapp");
		context.startActivity(intent);
		// Moved only after startActivity has returned, so a thrown exception leaves sent as it
		// was.
		sent = end;
	}
}
