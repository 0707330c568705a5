/*
 * Packs one or more shared files and hands the resulting parts to an Exporter. onCreate reads the
 * shared stream Uris, builds one Packer per file, opens a progress dialog and starts every packer.
 * progressUpdate averages their progress into the dialog, and once every packer has reported,
 * onPackingComplete merges all parts in packer order and starts the export on the UI thread. Large
 * exports go out in lots, the next lot being sent each time the activity resumes. Cancelling
 * ditches every packer and closes the activity.
 */
package com.mimetro.whatspacked;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.widget.Toast;

import com.google.ads.AdRequest;
import com.google.ads.AdView;
import com.mimetro.whatspacked.core.Exporter;
import com.mimetro.whatspacked.core.GlobalTools;
import com.mimetro.whatspacked.core.Packer;
import com.mimetro.whatspacked.interfaces.PackUnpackListener;

import java.io.File;
import java.util.ArrayList;
import java.util.Vector;

public class ContextSendActivity extends Activity implements
		PackUnpackListener, DialogInterface.OnClickListener,
		DialogInterface.OnCancelListener {

	private Vector<Packer> packers = new Vector<Packer>();
	private ProgressDialog packingDialog;
	private int netProgress, complete;
	private Exporter exporter;
	private boolean inMultimode, exporting;
	private AdView adView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		GlobalTools.giveContext(this);
		setContentView(R.layout.context_send);
		loadAds();
		SharedPreferences settings = getSharedPreferences(
				"settings", Activity.MODE_PRIVATE);
		GlobalTools.updateLocale(getBaseContext(), GlobalTools.locales[settings.getInt("locale", 0)]);
		// Only ACTION_SEND is read as a single Uri; any other action is read as a list under
		// EXTRA_STREAM.
		if (!getIntent().getAction().equalsIgnoreCase(Intent.ACTION_SEND)) {
			ArrayList<Uri> uris = getIntent().getParcelableArrayListExtra(
					Intent.EXTRA_STREAM);
			for (Uri uri : uris) {
				File fileToPack = new File(uri.getPath());
				// When the Uri's path is not an existing file, the path is looked up through the
				// MediaStore instead.
				if (!fileToPack.exists())
					fileToPack = new File(getRealPathFromURI(uri));
				Packer packer = new Packer(fileToPack, this, true);
				packers.add(packer);
			}

			// The dialog is created before any packer starts, so packingDialog is set by the time
			// progress or completion callbacks post to it.
			showPackingDialog(null, true);
			for (Packer packer : packers)
				packer.start();

		} else {
			Uri uri = getIntent().getParcelableExtra(Intent.EXTRA_STREAM);
			File fileToPack = new File(uri.getPath());
			if (!fileToPack.exists())
				fileToPack = new File(getRealPathFromURI(uri));
			Packer packer = new Packer(fileToPack, this, false);
			packers.add(packer);
			showPackingDialog(fileToPack, false);
			packers.elementAt(0).start();
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		// inMultimode is set only after exporter is assigned, so exporter is never null here; each
		// resume sends the next lot until none remain, then the activity closes.
		if (inMultimode)
			if (exporter.hasMore())
				exporter.ExportNextLot();
			else {
				Toast.makeText(this, getString(R.string.all_sent),
						Toast.LENGTH_LONG).show();
				finish();
			}
	}

	@Override
	public synchronized void onPackingComplete(boolean success) {
		// Synchronized because packers may report from their own threads; every completion call is
		// counted, and the export starts only when the count equals the number of packers.
		complete++;
		if (complete == packers.size()) {
			exporting = true;
			ContextSendActivity activity = this;
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					File[] fileParts = mergeParts(packers);
					packingDialog.dismiss();
					exporter = new Exporter(fileParts, activity);
					// If the parts fit in one lot, e.g. 5 parts with LOT_SIZE of at least 5, they
					// go out together; otherwise lot mode starts, the first lot is sent now and
					// onResume sends the rest.
					if (fileParts.length <= Exporter.LOT_SIZE)
						exporter.ExportNormal();
					else {
						inMultimode = true;
						exporter.ExportNextLot();
					}
				}
			});
		}
	}

	@Override
	public void onUnpackingComplete(boolean success) {
	}

	@Override
	public synchronized void progressUpdate(int progress) {
		// The argument is not used: the average is recomputed from all packers, e.g. packers at
		// 100 and 40 give (100 + 40) / 2 = 70, with integer division.
		netProgress = 0;
		for (Packer packer : packers)
			netProgress += packer.getProgress();
		netProgress /= packers.size();
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Reads the shared field when it runs, so it shows the latest average even if
				// several updates were posted.
				packingDialog.setProgress(netProgress);
			}
		});
	}

	public void showPackingDialog(File file, boolean multiMode) {
		packingDialog = new ProgressDialog(this);
		// Back and outside touches do not close it; leaving goes through the Cancel button handled
		// in onClick.
		packingDialog.setCancelable(false);
		if (multiMode) {
			packingDialog.setTitle(getString(R.string.packing));
			packingDialog.setMessage(getString(R.string.packing)
					+ packers.size() + " " + getString(R.string.files));
		} else {
			packingDialog.setTitle(getString(R.string.packing) + file.getName());
			packingDialog.setMessage(getString(R.string.packing)
					+ file.getName() + " "
					+ GlobalTools.calculateFileParts(file) + " "
					+ getString(R.string.parts));
		}
		packingDialog.setButton(ProgressDialog.BUTTON_NEGATIVE, getString(R.string.cancel), this);
		packingDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		// Matches the scale of the average computed in progressUpdate.
		packingDialog.setMax(100);
		packingDialog.setOnCancelListener(this);
		packingDialog.show();
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		switch (which) {
		case DialogInterface.BUTTON_NEGATIVE:
			for (Packer p: packers)
				p.ditch();
			dialog.dismiss();
			Toast.makeText(this, getString(R.string.user_cancel), Toast.LENGTH_LONG).show();
			finish();
			break;
		}
	}

	public File[] mergeParts(Vector<Packer> packers) {
		// Two passes: the first sizes the array, the second copies each packer's parts in order,
		// e.g. packers with 3 and 2 parts fill indexes 0-2 and then 3-4.
		int totalParts = 0;
		for (Packer packer : packers)
			totalParts += packer.getFileParts().length;
		File[] parts = new File[totalParts];
		int counter = 0;
		for (Packer packer : packers)
			for (int i = 0; i < packer.getFileParts().length; i++)
				parts[counter++] = packer.getFileParts()[i];
		return parts;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		for (Packer p: packers)
			p.ditch();
		Toast.makeText(this, getString(R.string.user_cancel), Toast.LENGTH_LONG).show();
		finish();
	}

	public String getRealPathFromURI(Uri contentUri) {

		String[] proj = { MediaStore.Images.Media.DATA };
		// managedQuery ties the cursor's lifecycle to this activity.
		Cursor cursor = managedQuery(contentUri, proj, // Which columns to
														// return
				null, // WHERE clause; which rows to return (all rows)
				null, // WHERE clause selection arguments (none)
				null); // Order-by clause (default order)
		int column_index = 0;

		// The column is chosen from words in the Uri path; a later match overrides an earlier one,
		// and with no match index 0 stays, the only projected column.
		if (contentUri.getPath().contains("images"))
			column_index = cursor
					.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);

		if (contentUri.getPath().contains("video"))
			column_index = cursor
					.getColumnIndexOrThrow(MediaStore.Video.Media.DATA);

		if (contentUri.getPath().contains("audio"))
			column_index = cursor
					.getColumnIndexOrThrow(MediaStore.Audio.Media.DATA);

		// Only the first row is read.
		cursor.moveToFirst();
		return cursor.getString(column_index);
	}
	
	public void loadAds() {
		adView = (AdView)this.findViewById(R.id.ad);
        // Initiate a generic request to load it with an ad
        AdRequest adRequest1 = new AdRequest();
        adRequest1.addKeyword("sporting goods");
        adView.loadAd(adRequest1);
        // The field is reused, so afterwards it refers to the second ad view; each view gets its
        // own request.
        adView = (AdView)this.findViewById(R.id.ad2);
        // Initiate a generic request to load it with an ad
        AdRequest adRequest2 = new AdRequest();
        adRequest2.addKeyword("sporting goods");
        adView.loadAd(adRequest2);
    }
}
