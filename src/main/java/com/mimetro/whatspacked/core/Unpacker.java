/*
 * Runs on its own thread. It first reads every part's header, which both fails before any output
 * exists and gives the total byte count. It then creates the output file and copies each part's
 * slice, starting at dataStart, for dataLength bytes. The listener always hears
 * onUnpackingComplete with the outcome, and getFinalFile returns the output file once it has been
 * named.
 */
package com.mimetro.whatspacked.core;

import android.content.Context;
import android.content.SharedPreferences;

import com.mimetro.whatspacked.datastructs.PartHeader;
import com.mimetro.whatspacked.interfaces.PackUnpackListener;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Joins the slices of the parts, in part order, into the extraction folder under the file name
 * that their headers hold.
 */
public class Unpacker extends PartWorker {
	private final Context context;
	private final File[] fileParts;
	private File finalFile;

	public Unpacker(Context context, File[] fileParts, PackUnpackListener listener) {
		super(listener);
		this.context = context;
		this.fileParts = fileParts;
	}

	@Override
	public void run() {
		SharedPreferences settings = context.getSharedPreferences("settings", Context.MODE_PRIVATE);
		// Falls back to the default extraction folder when no path has been saved.
		File directory = new File(settings.getString("extractPath",
				GlobalTools.defaultExtractionDirectory.getAbsolutePath()));
		byte[] buffer = new byte[settings.getInt("bufferSize", 1024)];
		boolean success = false;
		try {
			PartHeader[] headers = new PartHeader[fileParts.length];
			long total = 0;
			for (int i = 0; i < fileParts.length; i++) {
				headers[i] = PartHeader.read(fileParts[i]);
				// A file without a header fails the whole unpack before anything is written.
				if (headers[i] == null)
					throw new IOException("No part header in " + fileParts[i]);
				// For two parts of 7340032 bytes and 1 byte, the total is 7340033, which drives
				// the progress percent.
				total += headers[i].getDataLength();
			}
			directory.mkdirs();
			// The name comes from the first header. fileParts must already be in part order, as
			// FileScanResult keeps them, because slices are appended in array order.
			finalFile = new File(directory, headers[0].getFileName());
			startCopying(Math.max(1, total));
			// An existing file of that name is overwritten.
			OutputStream out = new FileOutputStream(finalFile);
			try {
				for (int i = 0; i < fileParts.length; i++) {
					InputStream in = new FileInputStream(fileParts[i]);
					try {
						// Skips the carrier audio at the start of the part.
						in.skip(headers[i].getDataStart());
						copy(in, out, headers[i].getDataLength(), buffer);
					} finally {
						in.close();
					}
				}
			} finally {
				out.close();
			}
			success = true;
		} catch (IOException e) {
			GlobalTools.logError(e);
		}
		listener.onUnpackingComplete(success);
	}

	public File getFinalFile() {
		return finalFile;
	}
}
