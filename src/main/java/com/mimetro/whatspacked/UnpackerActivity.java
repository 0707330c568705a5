/*
 * Lists received file sets found among the plain files of GlobalTools.whatsAppAudioDirectory and
 * lets the user extract or delete them. scanForParts starts one PartScanner per file, and each
 * reports through fileScanResult, which merges results on the UI thread and refreshes the adapter
 * once no scanner is left. Tapping an extractable entry unpacks its parts with an Unpacker while a
 * wake lock is held. When the "extract" setting is EXTRACT_USER, a dialog first asks which action
 * to take. progressUpdate and onUnpackingComplete drive a progress dialog and then run and/or
 * delete the result. filesToOperate links a tap or long press to the dialog answer and the later
 * deletion.
 */
package com.mimetro.whatspacked;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.PowerManager;
import android.util.Log;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.ads.AdRequest;
import com.google.ads.AdView;
import com.mimetro.whatspacked.core.GlobalTools;
import com.mimetro.whatspacked.core.PartScanner;
import com.mimetro.whatspacked.core.Unpacker;
import com.mimetro.whatspacked.datastructs.FileScanResult;
import com.mimetro.whatspacked.interfaces.FileScanListener;
import com.mimetro.whatspacked.interfaces.PackUnpackListener;
import com.mimetro.whatspacked.ui.FileListAdapter2;

import java.io.File;
import java.util.Iterator;
import java.util.Vector;

public class UnpackerActivity extends Activity implements FileScanListener,
		AdapterView.OnItemClickListener, DialogInterface.OnClickListener, PackUnpackListener,AdapterView.OnItemLongClickListener {


	/**
	 * Stored under "extract" by SettingsActivity, which also reads them back.
	 */
	public static final int EXTRACT_RUN = 0;		
	public static final int EXTRACT_DELETE = 1;		
	public static final int EXTRACT_RUN_DELETE = 2;		
	public static final int EXTRACT_USER = 3;		
	/**
	 * Scanners still running. Each is removed as it reports, so an empty vector means the scan has
	 * finished.
	 */
	private Vector<PartScanner> scanners;

	

	private FileListAdapter2 fileListAdapter;

	private TextView heading, info;

	/**
	 * The same vector is handed to the adapter, and new results are added to it only on the UI
	 * thread.
	 */
	private Vector<FileScanResult> results;


	private ProgressDialog extractionDialog;
	private Unpacker unpacker;
	private Dialog deletionDialog;

	/**
	 * askUser is set once in onCreate; extractionAction holds the stored action, or the answer
	 * from the option dialog when askUser is true.
	 */
	private boolean askUser;
	private int extractionAction;
	private Dialog extractOptionDialog;
	/**
	 * The entry last tapped or long-pressed. Dialog answers and deleteFiles act on it, so a later
	 * tap changes the target of a pending dialog.
	 */
	private FileScanResult filesToOperate;
	private ListView fileListView;
	private PowerManager.WakeLock wakeLock;
	private AdView adView;
	
	/**
	 * Both vectors are created here, so they already exist when onCreate hands results to the
	 * adapter.
	 */
	public UnpackerActivity() {
		
		scanners = new Vector<PartScanner>();
		results = new Vector<FileScanResult>();

	}

	protected void onCreate(Bundle b) {
		super.onCreate(b);
		
		// Any exception during setup is only logged, so the screen can open partly set up.
		try {
			GlobalTools.giveContext(this);
			SharedPreferences settings = getSharedPreferences("settings", Activity.MODE_PRIVATE);
			GlobalTools.updateLocale(getBaseContext(), GlobalTools.locales[settings.getInt("locale",
					0)]);
			
			setContentView(R.layout.unpack_activity_layout);
			loadAds();

			// The adapter shares the results vector that fileScanResult fills.
			fileListAdapter = new FileListAdapter2(this, results);
			fileListView = (ListView) findViewById(R.id.listView1);
			heading = (TextView) findViewById(R.id.textView1);
			info = (TextView) findViewById(R.id.textView2);
			fileListView.setAdapter(fileListAdapter);
			fileListView.setOnItemClickListener(this);

			fileListView.setOnItemLongClickListener(this);
			heading.setText(getString(R.string.received_files));
			info.setText(getString(R.string.click_extract_delete));
			
			// Keeps the screen on but dimmed during unpacking. It is acquired in unpackFile and
			// released when unpacking completes, or in onDestroy.
			wakeLock = ((PowerManager)getSystemService(
                    Context.POWER_SERVICE)).newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK
                            | PowerManager.ON_AFTER_RELEASE, "dim");
			
			// An absent key reads as EXTRACT_USER, so the option dialog is used. Any other stored
			// value goes straight into extractionAction.
			if (settings.getInt("extract", EXTRACT_USER) == EXTRACT_USER)
				askUser = true;
			else
				extractionAction = settings.getInt("extract", 0);
			scanForParts();
		}
		catch (Exception e) {
			GlobalTools.logError(e);
		}
		

	}

	public void scanForParts() {
		try {
			
			// Clearing both lists and passing the empty list to the adapter first keeps entries
			// from an earlier scan out of the new one.
			results.clear();
			scanners.clear();
			fileListAdapter.putListData(results);
			Toast.makeText(this, getString(R.string.scanning), Toast.LENGTH_LONG).show();
			// If the directory cannot be listed, listFiles returns null, the loop throws, and the
			// catch only logs it, leaving the list empty.
			File[] filesToScan = GlobalTools.whatsAppAudioDirectory.listFiles();
			for (File file : filesToScan) {
				// Subdirectories are skipped; only plain files are scanned.
				if (!file.isDirectory()) {
					PartScanner scanner = new PartScanner(file, this);
					scanners.add(scanner);
					scanner.start();
				}
			}
		}
		catch (Exception e) {
			GlobalTools.logError(e);
		}
		
	}

	public void fileScanResult(final FileScanResult result, PartScanner scanner) {
		try {
			// The scanner is removed at once on the calling thread, while the result is added
			// later on the UI thread. So the size check inside run sees the count at that later
			// time.
			scanners.remove(scanner);
			if (result.hasHeader) {
				synchronized (results) {
					runOnUiThread(new Runnable() {

						public void run() {
							
							
							// Drops an earlier result with the same file ID mark and file name.
							// For example, when two parts of one file both report a header, the
							// second replaces the first, so each set is listed once.
							Iterator<FileScanResult> iterator = results.iterator();
							while (iterator.hasNext()) {
								FileScanResult r = iterator.next();
								if ((r.header.getFileIDMark() == result.header
										.getFileIDMark())
										&& result.header.getFileName().equals(
												r.header.getFileName()))
									iterator.remove();
							}
							
							results.add(result);
							
							// The adapter is refreshed only once no scanner remains, so the list
							// fills in a single step at the end.
							if (scanners.size() == 0) {
								
								fileListAdapter.putListData(results);
								
							}

						}

					});
				
				}
			}
			// A file without a header posts nothing above, so when it reports last it refreshes
			// the list for the others.
			else if (scanners.size() == 0)
				runOnUiThread(new Runnable() {
					public void run() {
						fileListAdapter.putListData(results);
					}
				});
		}
		catch (Exception e) {
			GlobalTools.logError(e);
		}
		

	}

	public void onItemClick(final AdapterView<?> l, View v, int position,
			long id) {
		try {
			// Position 0 is not a file entry; tapping it starts a new scan.
			if (position == 0)
				scanForParts();
			else {

				filesToOperate = fileListAdapter.getItem(position);

				// Entries with a missing part are not extractable and only show a toast.
				if (filesToOperate.extractable) {
					if (askUser) {
						showExtractOptionDialog(fileListAdapter.getItem(
								position).header.getFileName());
					} else {
						// The progress dialog is created before the unpacker starts, so
						// progressUpdate always finds it.
						showExtractionDialog(filesToOperate);
						unpackFile(filesToOperate);
					}

				} else 
					Toast.makeText(this, getString(R.string.part_missing), Toast.LENGTH_LONG).show();
						

			}
		}
		catch (Exception e) {
			GlobalTools.logError(e);
		}
		
	}

	public void showExtractOptionDialog(String fileName) {

		// All three buttons call back into onClick, which maps positive to run, neutral to delete
		// and negative to run-and-delete.
		AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
		dialogBuilder.setTitle(R.string.extraction_dialog_title);
		dialogBuilder.setIcon(GlobalTools.getFileIcon(fileName));
		dialogBuilder.setMessage(getString(R.string.extraction_dialog) + " "
				+ fileName);
		dialogBuilder.setPositiveButton(R.string.extraction_dialog1, this);
		dialogBuilder.setNeutralButton(R.string.extraction_dialog2, this);
		dialogBuilder.setNegativeButton(R.string.extraction_dialog3, this);
		extractOptionDialog = dialogBuilder.create();
		extractOptionDialog.show();

	}

	public void showExtractionDialog(FileScanResult result) {
		extractionDialog = new ProgressDialog(this);
		extractionDialog.setTitle(getString(R.string.extracting)
				+ result.header.getFileName());
		extractionDialog.setMessage(getString(R.string.please_wait));
		extractionDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		// Progress from the unpacker is shown on a 0–100 scale.
		extractionDialog.setMax(100);
		extractionDialog.show();
	}

	public void onClick(DialogInterface dialog, int button) {
		// Both dialogs share this listener and are told apart by identity.
		if (dialog.equals(extractOptionDialog)) {
			switch (button) {
			case AlertDialog.BUTTON_POSITIVE:
				extractionAction = EXTRACT_RUN;
				break;
			case AlertDialog.BUTTON_NEUTRAL:
				extractionAction = EXTRACT_DELETE;
				break;
			case AlertDialog.BUTTON_NEGATIVE:
				extractionAction = EXTRACT_RUN_DELETE;
				break;
			}
			// The action chosen here is the one onUnpackingComplete uses afterwards.
			showExtractionDialog(filesToOperate);
			unpackFile(filesToOperate);
		}

		if (dialog.equals(deletionDialog)) {
			if (button == AlertDialog.BUTTON_POSITIVE)
				deleteFiles();
		}

	}

	public void deleteFiles() {
		
		// Null entries in fileParts are skipped. The rescan afterwards rebuilds the list without
		// the deleted set.
		for (File f : filesToOperate.fileParts) {
			if (f != null)
				f.delete();
		}
		scanForParts();
	}

	public void unpackFile(FileScanResult result) {
		// Acquired before the unpacker starts; onUnpackingComplete releases it whether or not
		// unpacking succeeded.
		wakeLock.acquire();
		unpacker = new Unpacker(this, result.fileParts, this);
		unpacker.start();
	}

	/**
	 * Packing is never started from this screen, so there is nothing to do here.
	 */
	public void onPackingComplete(boolean success) {

	}

	public void onUnpackingComplete(boolean success) {
		// Released on the calling thread before the UI work is posted.
		wakeLock.release();
		
		final UnpackerActivity activity = this;
		runOnUiThread(new Runnable() {
			public void run() {
				extractionDialog.dismiss();
				// A failed extraction has no whole file, so nothing is run or deleted and no success shown.
				if (!success)
					return;
				// Run comes before delete. If no app can open the file, runFile switches the
				// action to EXTRACT_RUN, so this file's parts are kept; the action is then restored.
				int action = extractionAction;
				if (extractionAction == EXTRACT_RUN
						|| extractionAction == EXTRACT_RUN_DELETE)
					runFile(unpacker.getFinalFile());
				if (extractionAction == EXTRACT_DELETE
						|| extractionAction == EXTRACT_RUN_DELETE)
					deleteFiles();
				extractionAction = action;

				Toast.makeText(activity, getString(R.string.extract_complete),
						Toast.LENGTH_LONG).show();
			}
		});

	}

	public void progressUpdate(int progress) {
		runOnUiThread(new Runnable() {
			public void run() {
				// Posted to the UI thread because the dialog can only be changed there.
				extractionDialog.setProgress(progress);
			}
		});

	}

	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {
		// Position 0 is ignored. Returning true consumes the long press, so it is not also handled
		// as a tap.
		if (position != 0) {
			filesToOperate = fileListAdapter.getItem(position);
			if (filesToOperate == null)
				Log.d("Unpacker", "Files are null");
			showDeletionDialog(filesToOperate.header.getFileName());

		}

		return true;
	}

	public void showDeletionDialog(String fileName) {
		AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
		dialogBuilder.setTitle(R.string.confirm_delete);
		dialogBuilder.setIcon(R.drawable.delete);
		dialogBuilder.setMessage(getString(R.string.sure_delete) + fileName);
		dialogBuilder.setPositiveButton(R.string.yes, this);
		
		dialogBuilder.setNegativeButton(R.string.no, this);
		deletionDialog = dialogBuilder.create();
		deletionDialog.show();

	}

	/**
	 * The MIME type comes from the file name's extension, and the file is handed to whichever app
	 * can view that type.
	 */
	public void runFile(File fileToRun) {
		
		
		try {
			MimeTypeMap myMime = MimeTypeMap.getSingleton();
			Intent newIntent = new Intent(android.content.Intent.ACTION_VIEW);
			String mimeType = myMime.getMimeTypeFromExtension(GlobalTools
					.getExtension(fileToRun.getName()));
			newIntent.setDataAndType(Uri.fromFile(fileToRun), mimeType);
			// The viewer is started in a task of its own.
			newIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			try {
				startActivity(newIntent);
			} catch (ActivityNotFoundException e) {
				// No one can handle it!!
				extractionAction = EXTRACT_RUN;
				Toast.makeText(this, getString(R.string.no_app), Toast.LENGTH_LONG).show();
			}
		}
		catch (Exception e) {
			GlobalTools.logError(e);
		}
		

	}
	
	/**
	 * Loads a request carrying the same keyword into each of the two ad views in the layout, ids
	 * ad and ad2.
	 */
	public void loadAds() {
		adView = (AdView) findViewById(R.id.ad);
		// Initiate a generic request to load it with an ad
		AdRequest adRequest = new AdRequest();
		adRequest.addKeyword("sporting goods");
		adView.loadAd(adRequest);
		
		
		adView = (AdView) findViewById(R.id.ad2);
		// Initiate a generic request to load it with an ad
		adRequest = new AdRequest();
		adRequest.addKeyword("sporting goods");
		adView.loadAd(adRequest);
	}
	
	protected void onDestroy() {
		// Covers the case where the activity ends while an unpack still holds the lock.
		if (wakeLock.isHeld()) {
			wakeLock.release();
			
		}
		super.onDestroy();
		
		
		
	}
	
	

}
