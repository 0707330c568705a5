/*
 * Shows and stores the buffer size kept under "bufferSize" in the "settings" preferences, and
 * offers to empty the sent-files directory. onCreate binds the views, then loadSettings puts the
 * stored value on the seek bar before the listeners are attached. The bar's value is written back
 * on destroy and whenever the default button is pressed. Clearing goes through a yes/no dialog
 * that this activity also listens to, and afterwards the button label is refreshed with the size
 * from GlobalTools.
 */
package com.mimetro.whatspacked;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.mimetro.whatspacked.core.GlobalTools;

import java.io.File;

public class AdvancedSettingsActivity extends Activity implements
		SeekBar.OnSeekBarChangeListener, View.OnClickListener,
		DialogInterface.OnClickListener {
	private SeekBar bufferSeekBar;
	private SharedPreferences settings;
	/**
	 * Lower bound of the buffer size: the seek bar starts at 0, so progress p stands for p + 256
	 * bytes.
	 */
	private final int bufferOffset = 256;
	/**
	 * Added to the max-size bar's progress to form its KB label, so progress 0 reads 9216 KB.
	 */
	private final int maxSizeOffset = 9 * 1024;
	/**
	 * Upper bound in bytes; the bar's maximum becomes 4096 - 256 = 3840, so full progress maps
	 * back to 4096.
	 */
	private final int bufferMax = 4096;
	private TextView bufferSizeView, maxSizeView;
	private Button defaultButton, back, clearSent;
	private SeekBar maxSizeSeekBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		GlobalTools.giveContext(this);
		setContentView(R.layout.advanced_settings);
		bufferSeekBar = (SeekBar) findViewById(R.id.seekBar1);
		bufferSizeView = (TextView) findViewById(R.id.textView3);
		defaultButton = (Button) findViewById(R.id.button1);
		maxSizeView = (TextView) findViewById(R.id.textView5);
		back = (Button) findViewById(R.id.button2);
		clearSent = (Button) findViewById(R.id.button3);
		// Must follow the findViewById calls, since it writes into bufferSizeView and
		// bufferSeekBar, and must run before saveSettings can be reached, because it assigns the
		// settings field.
		loadSettings();
		// Attached after loadSettings, so its setProgress fires no callback; that is why
		// loadSettings sets the label directly.
		bufferSeekBar.setOnSeekBarChangeListener(this);
		defaultButton.setOnClickListener(this);
		back.setOnClickListener(this);
		clearSent.setOnClickListener(this);
		clearSent.setText(getString(R.string.clear_sent) + " "
				+ GlobalTools.getTempCacheSize(true));
	}

	private void loadSettings() {
		settings = getSharedPreferences("settings",
				Activity.MODE_PRIVATE);
		// A missing value falls back to 1024 bytes, shown as progress 1024 - 256 = 768.
		int bufferSize = settings.getInt("bufferSize", 1024);
		bufferSizeView.setText(bufferSize + " Bytes");
		bufferSeekBar.setMax(bufferMax - bufferOffset);
		bufferSeekBar.setProgress(bufferSize - bufferOffset);
	}

	public void saveSettings() {
		SharedPreferences.Editor editor = settings.edit();
		// Converts progress back to bytes, e.g. progress 768 is stored as 1024.
		editor.putInt("bufferSize", bufferSeekBar.getProgress()
				+ bufferOffset);
		editor.commit();
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		// Recomputes the label of whichever bar moved from its progress, using the same offsets as
		// storage.
		if (seekBar.equals(bufferSeekBar))
			bufferSizeView.setText(bufferSeekBar.getProgress() + bufferOffset
					+ " Bytes");
		else
			maxSizeView.setText(maxSizeSeekBar.getProgress() + maxSizeOffset
					+ " KB");
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Persists the slider on every destroy, so moving it without pressing a button still
		// stores the value.
		saveSettings();
	}

	@Override
	public void onClick(View v) {
		if (v.equals(defaultButton)) {
			// Progress 768 is the 1024-byte default; the attached listener refreshes the label,
			// and the value is saved at once rather than on destroy.
			bufferSeekBar.setProgress(1024 - bufferOffset);
			// The max size bar is not bound to a view in this layout
			if (maxSizeSeekBar != null)
				maxSizeSeekBar.setProgress(maxSizeSeekBar.getMax());
			saveSettings();
		}
		if (v.equals(back))
			finish();
		if (v.equals(clearSent))
			showClearSentDialog();
	}

	private AlertDialog deletionDialog;

	private void showClearSentDialog() {
		AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
		dialogBuilder.setTitle(R.string.confirm_delete);
		dialogBuilder.setIcon(R.drawable.delete);
		dialogBuilder.setMessage(getString(R.string.sure_delete_cache));
		dialogBuilder.setPositiveButton(R.string.yes, this);
		dialogBuilder.setNegativeButton(R.string.no, this);
		deletionDialog = dialogBuilder.create();
		deletionDialog.show();
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Only the positive button acts; the negative one falls through and the dialog just
		// closes.
		switch (which) {
		case DialogInterface.BUTTON_POSITIVE:
			deleteSentCache();
			Toast.makeText(this,
					getString(R.string.sent_delete), Toast.LENGTH_LONG)
					.show();
			break;
		}
	}

	private void deleteSentCache() {
		// listFiles gives null when the directory is missing or cannot be read; then nothing is
		// deleted and the label is left unchanged.
		File toDelete[] = GlobalTools.whatsAppSentDirectory.listFiles();
		if (toDelete != null) {
			for (File file : toDelete) {
				// Only entries directly inside the directory are removed, and the result is not
				// checked, so a file that fails to delete stays.
				file.delete();
			}
			clearSent.setText(getString(R.string.clear_sent) + " "
					+ GlobalTools.getTempCacheSize(true));
		}
	}
}
