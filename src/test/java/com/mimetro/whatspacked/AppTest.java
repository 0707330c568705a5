/*
 * Shared base for the Robolectric tests. It gives each test an empty external storage folder. It
 * also has helpers to write files, make large sparse files, build byte patterns, run the main
 * looper, wait for the workers' results, read private fields and search a view tree for text.
 */
package com.mimetro.whatspacked;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

/** Each test gets a fresh external storage at one fixed path, so GlobalTools' folders lie in it. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	/**
	 * The path must be the same for every test because GlobalTools fixes its folders once, when
	 * the class loads, from the external storage path set at that time.
	 */
	protected final File storage = new File("target/sdcard").getAbsoluteFile();

	@Before
	public void freshStorage() {
		// Deletes the previous test's files first, so nothing carries over.
		delete(storage);
		storage.mkdirs();
		ShadowEnvironment.setExternalStorageDirectory(storage.toPath());
	}

	static void delete(File file) {
		File[] inside = file.listFiles();
		// A folder's contents are deleted before the folder itself, since File.delete removes only
		// empty folders.
		if (inside != null)
			for (File f : inside)
				delete(f);
		file.delete();
	}

	static File write(File file, byte[] bytes) throws IOException {
		// Creates any missing parent folders first.
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			out.write(bytes);
		}
		return file;
	}

	/** A file of the given length that takes no room on the disk. */
	static File sparse(File file, long length) throws IOException {
		try (RandomAccessFile out = new RandomAccessFile(file, "rw")) {
			out.setLength(length);
		}
		return file;
	}

	static byte[] bytes(int length) {
		byte[] b = new byte[length];
		for (int i = 0; i < length; i++)
			b[i] = (byte) (i * 31 + i / 251);
		return b;
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs the main looper until the workers' posted results make done true. */
	static void await(Callable<Boolean> done) throws Exception {
		// Up to 1000 rounds of 10 ms, about ten seconds in all. Each round runs the main looper so
		// that results posted by workers are handled.
		for (int i = 0; i < 1000 && !done.call(); i++) {
			Thread.sleep(10);
			idle();
		}
		assertTrue("timed out", done.call());
	}

	/** A private field of the app's own, for what only a worker thread or the system would see. */
	static Object field(Object target, Class<?> type, String name) throws Exception {
		// getDeclaredField looks only at type itself, so the class that declares the field must be
		// passed, not a subclass.
		java.lang.reflect.Field field = type.getDeclaredField(name);
		field.setAccessible(true);
		return field.get(target);
	}

	/** True when a TextView under root shows exactly text. */
	static boolean shows(View root, String text) {
		// Searches the whole tree depth-first and stops at the first match.
		if (root instanceof TextView && text.equals(((TextView) root).getText().toString()))
			return true;
		if (root instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++)
				if (shows(((ViewGroup) root).getChildAt(i), text))
					return true;
		return false;
	}
}
