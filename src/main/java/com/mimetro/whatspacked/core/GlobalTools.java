/*
 * Holds the fixed folders under external storage, the part size limit, the locale codes and one
 * application context, all static and shared by every thread. The folder paths are computed once,
 * when the class loads, from the external storage path at that moment. giveContext must run before
 * anything reads the context, such as getTempCacheSize or a Packer.
 */
package com.mimetro.whatspacked.core;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Environment;
import android.text.format.Formatter;
import android.util.Log;

import com.mimetro.whatspacked.R;

import java.io.File;
import java.util.Locale;

/**
 * The folders and small tools that every screen and worker shares.
 */
public class GlobalTools {
	public static final File whatsAppAudioDirectory = new File(
			Environment.getExternalStorageDirectory(), "WhatsApp/Media/WhatsApp Audio");
	public static final File whatsAppSentDirectory = new File(whatsAppAudioDirectory, "Sent");
	public static final File defaultExtractionDirectory = new File(
			Environment.getExternalStorageDirectory(), "FilePacker");
	public static final File tempWorkDirectory = new File(defaultExtractionDirectory, "temp");

	/**
	 * The largest slice of a file in one part: with custom audio of up to 8 MB a part stays under
	 * the messenger's 16 MB limit.
	 */
	public static final long MAX_PART_SIZE = 7 * 1024 * 1024;

	/**
	 * Same order as the languages array; the "locale" setting is an index into both.
	 */
	public static final String[] locales = { "en", "de" };

	/**
	 * Always an application context, so it does not keep the activity or service that gave it
	 * alive.
	 */
	private static Context context;

	public static void giveContext(Context given) {
		context = given.getApplicationContext();
	}

	static Context getContext() {
		return context;
	}

	public static void updateLocale(Context target, String code) {
		Locale locale = new Locale(code);
		Locale.setDefault(locale);
		// Copies the current configuration so that only the locale changes. The new default locale
		// also affects later formatting anywhere in the process.
		Configuration config = new Configuration(target.getResources().getConfiguration());
		config.locale = locale;
		target.getResources().updateConfiguration(config, target.getResources().getDisplayMetrics());
	}

	public static int calculateFileParts(File file) {
		// Ceiling division with at least one part. 0 bytes give 1 part, MAX_PART_SIZE bytes give
		// 1, and MAX_PART_SIZE + 1 bytes give (7340033 + 7340031) / 7340032 = 2.
		return (int) Math.max(1, (file.length() + MAX_PART_SIZE - 1) / MAX_PART_SIZE);
	}

	public static void logError(Exception e) {
		Log.e("FilePacker", e.toString(), e);
	}

	public static String getExtension(String fileName) {
		int dot = fileName.lastIndexOf('.');
		// Only the text after the last dot counts, lower-cased with Locale.US so that the user's
		// language cannot change the letters. "a.tar.GZ" gives "gz", and a name with no dot, or
		// one ending in a dot, gives "".
		return dot < 0 ? "" : fileName.substring(dot + 1).toLowerCase(Locale.US);
	}

	public static int getFileIcon(String fileName) {
		// Matched on the lower-cased extension; any extension not listed, or none, gets the
		// generic file icon.
		switch (getExtension(fileName)) {
		case "apk":
			return R.drawable.apk;
		case "mp3": case "wav": case "amr": case "aac": case "m4a": case "ogg": case "flac":
			return R.drawable.audio;
		case "doc": case "docx": case "odt": case "rtf": case "txt":
			return R.drawable.docx;
		case "jpg": case "jpeg": case "png": case "gif": case "bmp":
			return R.drawable.image;
		case "pdf":
			return R.drawable.pdf;
		case "ppt": case "pptx": case "odp":
			return R.drawable.ppt;
		case "mp4": case "3gp": case "avi": case "mkv": case "wmv":
			return R.drawable.video;
		case "xls": case "xlsx": case "ods": case "csv":
			return R.drawable.xls;
		case "zip": case "rar": case "7z": case "gz": case "tar":
			return R.drawable.zip;
		default:
			return R.drawable.file;
		}
	}

	/**
	 * The readable size of the files in the temp folder, or in the messenger's sent folder.
	 */
	public static String getTempCacheSize(boolean sent) {
		// Sums only the top level of the folder. A missing or unreadable folder makes listFiles
		// return null, which counts as 0 bytes.
		File[] files = (sent ? whatsAppSentDirectory : tempWorkDirectory).listFiles();
		long size = 0;
		if (files != null)
			for (File file : files)
				size += file.length();
		return Formatter.formatFileSize(context, size);
	}
}
