/*
 * Runs on its own thread. It reads the carrier audio chosen in the settings, cuts the file into
 * slices of at most MAX_PART_SIZE, and writes each part as carrier, then slice, then header. All
 * parts share one fileIDMark taken from the clock. Progress comes from PartWorker.copy, and at the
 * end the listener hears onPackingComplete unless ditch interrupted the thread. getFileParts
 * returns the parts only after a full success; on failure or ditch, every part written is deleted.
 */
package com.mimetro.whatspacked.core;

import android.content.Context;
import android.content.SharedPreferences;

import com.mimetro.whatspacked.R;
import com.mimetro.whatspacked.SettingsActivity;
import com.mimetro.whatspacked.datastructs.PartHeader;
import com.mimetro.whatspacked.interfaces.PackUnpackListener;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Packs one file into GlobalTools.calculateFileParts parts in the temp folder. Each part is the
 * chosen audio, then its slice of the file, then a PartHeader.
 */
public class Packer extends PartWorker {
	private final File toPack;
	private File[] fileParts = new File[0];

	/**
	 * multiMode is true when other packers run beside this one, as in a multi-file share.
	 */
	public Packer(File toPack, PackUnpackListener listener, boolean multiMode) {
		super(listener);
		this.toPack = toPack;
	}

	@Override
	public void run() {
		Context context = GlobalTools.getContext();
		SharedPreferences settings = context.getSharedPreferences("settings", Context.MODE_PRIVATE);
		// The bufferSize setting also sets how many bytes each read and write moves.
		byte[] buffer = new byte[settings.getInt("bufferSize", 1024)];
		int audio = settings.getInt("audio", SettingsActivity.AUDIO_DEFAULT);
		String audioPath = settings.getString("audioPath", "");
		int totalParts = GlobalTools.calculateFileParts(toPack);
		// Every part gets the same mark, and that mark is what PartScanner uses to group the parts
		// of one file.
		long fileIDMark = System.currentTimeMillis();
		File[] parts = new File[totalParts];
		boolean success = false;
		try {
			byte[] carrier = readCarrier(context, audio, audioPath, buffer);
			// Parts take the custom audio's own extension; with a bundled audio they end in .wav.
			String extension = audio == SettingsActivity.AUDIO_CUSTOM
					? GlobalTools.getExtension(audioPath) : "wav";
			GlobalTools.tempWorkDirectory.mkdirs();
			// Progress counts only the file's bytes, not the carrier or the headers. The floor of
			// 1 keeps the total nonzero for an empty file.
			startCopying(Math.max(1, toPack.length()));
			InputStream in = new FileInputStream(toPack);
			try {
				long left = toPack.length();
				// An interrupt stops the loop before the next part. A part that copy cut short
				// still gets its header and is then deleted below.
				for (int i = 0; i < totalParts && !isInterrupted(); i++) {
					long length = Math.min(GlobalTools.MAX_PART_SIZE, left);
					// For "big.bin" with a custom "tone.mp3", the second part is
					// "big.bin.part2.mp3". Names count parts from 1, while the header's part
					// number counts from 0.
					parts[i] = new File(GlobalTools.tempWorkDirectory, toPack.getName() + ".part"
							+ (i + 1) + "." + extension);
					OutputStream out = new BufferedOutputStream(new FileOutputStream(parts[i]));
					try {
						out.write(carrier);
						copy(in, out, length, buffer);
						// dataStart is the carrier's length, so the slice begins right after the
						// audio. The slice length is stored too, since the last slice is usually
						// shorter.
						new PartHeader(fileIDMark, toPack.getName(), i, totalParts, carrier.length,
								length).write(out);
					} finally {
						out.close();
					}
					left -= length;
				}
			} finally {
				in.close();
			}
			success = true;
		} catch (IOException e) {
			GlobalTools.logError(e);
		}
		// An interrupt makes even a finished run count as failed, so its parts are removed.
		if (success && !isInterrupted()) {
			fileParts = parts;
		} else {
			// Null entries are parts that an error or an interrupt kept from being started.
			for (File part : parts)
				if (part != null)
					part.delete();
		}
		// A ditched packer reports nothing: whoever ditched it has already told the user.
		if (!isInterrupted())
			listener.onPackingComplete(success);
	}

	/**
	 * The audio that starts every part, as the "audio" setting chooses.
	 */
	private static byte[] readCarrier(Context context, int audio, String audioPath, byte[] buffer)
			throws IOException {
		InputStream in;
		if (audio == SettingsActivity.AUDIO_CUSTOM)
			in = new FileInputStream(audioPath);
		else
			in = context.getResources().openRawResource(
					audio == SettingsActivity.AUDIO_BLANK ? R.raw.blank : R.raw.container);
		ByteArrayOutputStream carrier = new ByteArrayOutputStream();
		try {
			// The whole carrier is held in memory and written at the start of every part.
			for (int read; (read = in.read(buffer)) > 0;)
				carrier.write(buffer, 0, read);
		} finally {
			in.close();
		}
		return carrier.toByteArray();
	}

	/**
	 * Stops a running packer; its parts are deleted and it reports nothing.
	 */
	public void ditch() {
		// The thread notices the interrupt at its next isInterrupted check, which comes between
		// buffers or between parts.
		interrupt();
	}

	/**
	 * The parts in order; empty until packing has succeeded.
	 */
	public File[] getFileParts() {
		return fileParts;
	}
}
