/*
 * Answers media store queries in tests by echoing back a path carried in the content Uri. register
 * installs it under the media authority and builds that Uri. query returns one row whose DATA
 * column holds the path, whatever projection or selection was asked for. The writing operations do
 * nothing.
 */
package com.mimetro.whatspacked;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;

import org.robolectric.Robolectric;

/** The media store that the share and the audio pick query: each content Uri names a file's path. */
public class MediaStoreProvider extends ContentProvider {
	static Uri register(String path) {
		Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
		// The id 1 is fixed; only the path query parameter differs between files.
		return Uri.parse("content://media/external/audio/media/1").buildUpon()
				.appendQueryParameter("path", path).build();
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
		// Ignores projection, selection and order, so any caller asking for the DATA column gets
		// the path.
		MatrixCursor cursor = new MatrixCursor(new String[] { MediaStore.MediaColumns.DATA });
		cursor.addRow(new Object[] { uri.getQueryParameter("path") });
		return cursor;
	}

	@Override
	public boolean onCreate() {
		// Returns true, so the provider counts as loaded.
		return true;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return null;
	}

	@Override
	public int delete(Uri uri, String selection, String[] args) {
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] args) {
		return 0;
	}
}
