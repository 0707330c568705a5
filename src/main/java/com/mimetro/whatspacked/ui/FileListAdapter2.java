/*
 * Backs the list of received packed files, with scan results handed in through putListData.
 * Position 0 is a rescan row whose item is null. Every other row shows the file name from the
 * header, an icon for its extension, and the available parts over the total.
 */
package com.mimetro.whatspacked.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.mimetro.whatspacked.R;
import com.mimetro.whatspacked.core.GlobalTools;
import com.mimetro.whatspacked.datastructs.FileScanResult;

import java.util.Vector;

/**
 * Lists the received packed files: row 0 rescans, then one row per file with how many of its
 * parts are there.
 */
public class FileListAdapter2 extends BaseAdapter {
	private final Context context;
	private Vector<FileScanResult> results;

	public FileListAdapter2(Context context, Vector<FileScanResult> results) {
		this.context = context;
		putListData(results);
	}

	/**
	 * Takes a copy, so that the caller may go on changing its list until the next call.
	 */
	public void putListData(Vector<FileScanResult> results) {
		this.results = new Vector<FileScanResult>(results);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// One extra row for the rescan entry.
		return results.size() + 1;
	}

	@Override
	public FileScanResult getItem(int position) {
		// Null for the rescan row, so a click handler can tell it apart from a file.
		return position == 0 ? null : results.get(position - 1);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View row, ViewGroup parent) {
		if (position == 0)
			return FileListAdapter.fillRow(context, row, parent, R.drawable.refresh,
					context.getString(R.string.rescan), context.getString(R.string.refresh));
		FileScanResult result = results.get(position - 1);
		// Every listed result needs a header and fileParts, since this row reads both; for
		// example, 1/2 for a two-part file with one part present.
		String fileName = result.header.getFileName();
		return FileListAdapter.fillRow(context, row, parent, GlobalTools.getFileIcon(fileName),
				fileName, context.getString(R.string.available_parts) + " "
						+ result.availableParts() + "/" + result.fileParts.length);
	}
}
