/*
 * Backs a list view that browses the folders below a top folder. loadList lists and sorts a
 * folder, then refreshes the view. gotoParent climbs one level unless the top folder has been
 * reached, and getItem(0) is always the current folder's parent. Subclasses choose what is listed
 * by overriding listEntries, and FileListAdapter2 also uses fillRow for its rows.
 */
package com.mimetro.whatspacked.ui;

import android.content.Context;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mimetro.whatspacked.R;
import com.mimetro.whatspacked.core.GlobalTools;

import java.io.File;
import java.util.Arrays;
import java.util.Comparator;

/**
 * Lists a folder: row 0 leads to the parent, then folders and files by name. It never climbs
 * above the folder it started from.
 */
public class FileListAdapter extends BaseAdapter {
	private final Context context;
	/**
	 * The folder given at construction; navigation stops here and climbs no higher.
	 */
	private final File topDirectory;
	private File currentDirectory;
	private File[] entries;

	public FileListAdapter(Context context, File directory) {
		this.context = context;
		topDirectory = directory;
		// Calls the overridable listEntries during construction, before a subclass's own fields
		// are set.
		loadList(directory);
	}

	public void loadList(File directory) {
		File[] listed = listEntries(directory);
		// A folder that can't be listed shows only the back row.
		entries = listed == null ? new File[0] : listed;
		Arrays.sort(entries, new Comparator<File>() {
			@Override
			public int compare(File a, File b) {
				// Folders sort before files. Within each group, names compare without regard to
				// case, so "b" comes before "C".
				if (a.isDirectory() != b.isDirectory())
					return a.isDirectory() ? -1 : 1;
				return a.getName().compareToIgnoreCase(b.getName());
			}
		});
		currentDirectory = directory;
		notifyDataSetChanged();
	}

	protected File[] listEntries(File directory) {
		return directory.listFiles();
	}

	public void gotoParent() {
		if (!isLast())
			loadList(currentDirectory.getParentFile());
	}

	public boolean isLast() {
		// File.equals compares paths, so the top folder must be reached by the same path it was
		// given with.
		return currentDirectory.equals(topDirectory);
	}

	public File getCurrentDirectory() {
		return currentDirectory;
	}

	public File getParentDirectory() {
		return currentDirectory.getParentFile();
	}

	@Override
	public int getCount() {
		// One extra row for the back entry at position 0.
		return entries.length + 1;
	}

	@Override
	public File getItem(int position) {
		// Position 0 maps to the parent even at the top folder, where gotoParent does nothing.
		return position == 0 ? getParentDirectory() : entries[position - 1];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View row, ViewGroup parent) {
		if (position == 0)
			return fillRow(context, row, parent, R.drawable.back,
					context.getString(R.string.back_to_parent),
					context.getString(R.string.go_back_path_text));
		File entry = entries[position - 1];
		if (entry.isDirectory()) {
			// list() gives null for an unreadable folder, which is shown as 0 items.
			String[] inside = entry.list();
			return fillRow(context, row, parent, R.drawable.folder, entry.getName(),
					(inside == null ? 0 : inside.length) + " " + context.getString(R.string.items));
		}
		return fillRow(context, row, parent, GlobalTools.getFileIcon(entry.getName()),
				entry.getName(), Formatter.formatFileSize(context, entry.length()));
	}

	/**
	 * Fills a file_list_view row, made anew when there is none to reuse.
	 */
	static View fillRow(Context context, View row, ViewGroup parent, int icon, String name,
			String details) {
		// A recycled row is refilled in place. A new row is inflated without being attached to
		// parent, since the list view attaches it.
		if (row == null)
			row = LayoutInflater.from(context).inflate(R.layout.file_list_view, parent, false);
		((ImageView) row.findViewById(R.id.imageView1)).setImageResource(icon);
		((TextView) row.findViewById(R.id.textView1)).setText(name);
		((TextView) row.findViewById(R.id.textView2)).setText(details);
		return row;
	}
}
