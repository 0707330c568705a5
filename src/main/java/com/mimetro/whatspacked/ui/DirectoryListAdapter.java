/*
 * Lets the user browse and pick folders, with FileListAdapter's rows and navigation but with files
 * left out.
 */
package com.mimetro.whatspacked.ui;

import android.content.Context;

import java.io.File;
import java.io.FileFilter;

/**
 * A FileListAdapter that lists folders only.
 */
public class DirectoryListAdapter extends FileListAdapter {
	public DirectoryListAdapter(Context context, File directory) {
		super(context, directory);
	}

	@Override
	protected File[] listEntries(File directory) {
		// Runs from the superclass constructor, so it must not use fields of this class. An
		// unreadable folder gives null, which loadList treats as empty.
		return directory.listFiles(new FileFilter() {
			@Override
			public boolean accept(File file) {
				return file.isDirectory();
			}
		});
	}
}
