package com.mimetro.whatspacked;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.PowerManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.ads.AdRequest;
import com.google.ads.AdView;
import com.mimetro.whatspacked.core.BackgroundService;
import com.mimetro.whatspacked.core.Exporter;
import com.mimetro.whatspacked.core.GlobalTools;
import com.mimetro.whatspacked.core.Packer;
import com.mimetro.whatspacked.interfaces.PackUnpackListener;
import com.mimetro.whatspacked.ui.FileListAdapter;

import java.io.File;

/*
 * This class is, as the name suggests, the main activity of the application. It lets the user
 * browse the storage and pick a file to pack.
 */
public class MainActivity extends Activity implements AdapterView.OnItemClickListener,
		PackUnpackListener, View.OnClickListener, DialogInterface.OnClickListener, DialogInterface.OnCancelListener {

	private TextView currentDirectory, parentDirectory;
	private Button goToInbox;
	private AdView adView1, adView2;
	private ListView fileList;
	private FileListAdapter fileListAdapter;
	private boolean firstRun, calledFromApp, inMultimode;
	private ProgressDialog packingDialog;
	private Packer packer;
	private Exporter exporter;
	public int progress;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// the default application context is set
		GlobalTools.giveContext(this);

		// the shared preferences are received
		final SharedPreferences settings = getSharedPreferences("settings", Activity.MODE_PRIVATE);
		SharedPreferences first = getSharedPreferences("first", Activity.MODE_PRIVATE);

		// A missing key reads as true, so a fresh install takes the first-run branch.
		firstRun = first.getBoolean("first", true);

		if (firstRun) 
		{
			/*
			 * the "first" preferences tell us if this is the first run of the
			 * application, in which case the device locale is matched against
			 * the supported locales; if none matches, the saved locale is used
			 */
			String currentLocale = getResources().getConfiguration().locale.getCountry();

			int i;
			for (i = 0; i < GlobalTools.locales.length; i++) {
				if (currentLocale.equalsIgnoreCase(GlobalTools.locales[i])) {
					GlobalTools.updateLocale(this, GlobalTools.locales[i]);
					break;
				}
			}
			// The loop leaves i equal to the array length only when no entry matched, since a
			// match breaks out first; in that case the saved "locale" index is used, defaulting to
			// 0.
			if (i == GlobalTools.locales.length) {
				// no proper locale was found
				GlobalTools.updateLocale(getBaseContext(), GlobalTools.locales[settings.getInt("locale", 0)]);
			}

			// The flag is committed before the dialog is shown, so the first-run branch runs only
			// once even if the user leaves while the dialog is open.
			first.edit().putBoolean("first", false).commit();
			showFirstTimeDialog();
		} 
		else 
		{
			// previously discovered locale is updated
			GlobalTools.updateLocale(getBaseContext(), GlobalTools.locales[settings.getInt("locale", 0)]);
		}

		// if the user has enabled the background service, it is started below
		boolean enabled = settings.getBoolean("enabled", true);

		/*
		 * A screen-dim wake lock that keeps the screen on a little after release is created here.
		 * It is held while packing so the device does not sleep during the work.
		 */
		wakeLock = ((PowerManager) getSystemService(Context.POWER_SERVICE)).newWakeLock(
				PowerManager.SCREEN_DIM_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE, "dim");
		Intent serviceIntent = new Intent(MainActivity.this,BackgroundService.class);

		// The layout must be set before loadAds and the findViewById calls, because they look up
		// views in it.
		setContentView(R.layout.activity_main);

		loadAds();

		if (enabled) { startService(serviceIntent); }
		
		currentDirectory = (TextView) findViewById(R.id.textView2);
		parentDirectory = (TextView) findViewById(R.id.textView3);
		goToInbox = (Button) findViewById(R.id.button1);
		fileList = (ListView) findViewById(R.id.listView1);

		// This flag hides the inbox button, empties the options menu, and lets a single-part
		// result be handed back.
		calledFromApp = getIntent().getAction().equals("com.whatsapp.action.WHATSAPP_RECORDING");
		
		// this adapter lists the files of the current directory, starting at the external storage
		fileListAdapter = new FileListAdapter(this,Environment.getExternalStorageDirectory());
	
		fileList.setAdapter(fileListAdapter);
		fileList.setOnItemClickListener(this);
		goToInbox.setOnClickListener(this);
		loadDirectoryNames();
	
		if (calledFromApp)
		{ goToInbox.setVisibility(View.INVISIBLE); }
			
	}

	@Override
	protected void onResume() {

		/*
		 * If the application is in multi-file mode, the next batch is
		 * exported; once nothing is left, multi-file mode ends
		 */
		 
		if (inMultimode) 
		{
			// In multi-file mode, each return of the activity to the front exports one more lot.
			// The mode clears only once hasMore reports nothing left. The exporter is always set
			// before inMultimode becomes true.
			if (exporter.hasMore()) { exporter.ExportNextLot(); } 
			else { inMultimode = false; }
		
		}
		super.onResume();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// The ids 0 to 3 must match the cases in onMenuItemSelected. The order values list
		// settings, help, about, then exit.
		if (!calledFromApp) {
			menu.add(0, 0, 0, getString(R.string.settings));
			menu.add(0, 1, 3, getString(R.string.exit));
			menu.add(0, 2, 1, getString(R.string.help));
			menu.add(0, 3, 2, getString(R.string.about));
		}
		return true;
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int itemIndex, long arg3) {
		// Row 0 is the parent entry; other rows are files or folders from the adapter.
		if (itemIndex == 0) {
			// we are going back to parent
			fileListAdapter.gotoParent();
			loadDirectoryNames();
		} else {
			// we are asked to do either of two things
			// we will either open this folder or we will pack this file
			File selected = fileListAdapter.getItem(itemIndex);
			if (selected.isDirectory()) {
				// we enter this folder
				fileListAdapter.loadList(selected);
				loadDirectoryNames();
			} else {
				 startPacking(selected);
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = false;
		// Back is always consumed: it climbs one level, or finishes at the top level. Other keys
		// return false without calling super.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// we took control on back pressed
			// go to parent, if current is already top level, we exit
			if (!fileListAdapter.isLast()) {
				fileListAdapter.gotoParent();
				loadDirectoryNames();
			} else {
				finish();
			}
			handled = true;
		} else {
			handled = false;
		}
		return handled;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		Log.d("Main Activity","Result is "+resultCode);
	}

	private void loadDirectoryNames() {
		currentDirectory.setText(getString(R.string.current_directory) + ":"
				+ fileListAdapter.getCurrentDirectory().getName());
		parentDirectory.setText(getString(R.string.parent_directory) + ":"
				+ fileListAdapter.getParentDirectory());
	}

	public void startPacking(File toPack) {
		showPackingDialog(toPack);
		packer = new Packer(toPack, this, false);
		packer.start();
	}

	@Override
	public void onPackingComplete(boolean result) {
		packingDialog.dismiss();
		wakeLock.release();
		final Context activity = this;

		// Views are touched only inside runOnUiThread, so this callback works whatever thread
		// calls it.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (result) {
					// if results are successful, we show the user as toast
					Toast.makeText(activity, getString(R.string.pack_complete),
							Toast.LENGTH_LONG).show();

					// A single part is returned directly only when called from WhatsApp. Several
					// parts go through the exporter even then.
					if (calledFromApp
							&& packer.getFileParts().length == 1) {
						// if this was called from WhatsApp and the file fits
						// in a single part, it is returned at once
						setResultAndExit();
					} else {
                        File[] files = packer.getFileParts();
                        exporter = new Exporter(files, activity);
                        // Up to 10 parts are exported at once. With more parts, for example 25,
                        // the first lot goes now and the rest follow on later resumes.
                        if (files.length <= Exporter.LOT_SIZE) { exporter.ExportNormal(); }
                        else {inMultimode = true; exporter.ExportNextLot();}
					}
				} else {
					Toast.makeText(activity, getString(R.string.pack_fail),
							Toast.LENGTH_LONG).show();
				}
			}
		});
	}

	@Override
	public void onUnpackingComplete(boolean result) {

	}

	@Override
	public void progressUpdate(int percent) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				packingDialog.setProgress(percent);
			}
		});
	}

	public void showPackingDialog(File forFile) {
		packingDialog = new ProgressDialog(this);
		packingDialog.setTitle(getString(R.string.packing) + " "
				+ forFile.getName());

		packingDialog.setButton(DialogInterface.BUTTON_NEGATIVE,
				getString(R.string.cancel), this);
		
		packingDialog.setMessage(getString(R.string.packing) + " "
				+ forFile.getName() + " "
				+ GlobalTools.calculateFileParts(forFile) + " "+ getString(R.string.parts));
		packingDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		// A maximum of 100 lets progressUpdate pass its percent straight to the dialog.
		packingDialog.setMax(100);
		packingDialog.setOnCancelListener(this);
		// The lock is taken each time a packing dialog opens. It is released when packing completes,
		// on cancel through the button or back key, or in onDestroy.
		wakeLock.acquire();
		packingDialog.show();
	}

	public void showFirstTimeDialog() {
		AlertDialog.Builder dialog = new AlertDialog.Builder(this);
		dialog.setTitle(R.string.first_1);
		dialog.setMessage(R.string.first_2);
		dialog.setPositiveButton(R.string.yes, this);
		dialog.setNegativeButton(R.string.no, this);
		dialog.setIcon(android.R.drawable.ic_dialog_info);
		dialog.setCancelable(false);
		dialog.create().show();
	}

	@Override
	public void onClick(View v) {
		if (v.equals(goToInbox)) {
			Intent unpacker = new Intent(this, UnpackerActivity.class);
			startActivity(unpacker);
		}
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// either of the two - first dialog or cancel
		if (dialog.equals(packingDialog)) 
		{
			packer.ditch();
			packingDialog.dismiss();
			Toast.makeText(this, getString(R.string.user_cancel),Toast.LENGTH_LONG).show();
			wakeLock.release();
		} 
		else 
		{
			// first-run dialog: the positive button opens the help, anything else dismisses it
			if (which == DialogInterface.BUTTON_POSITIVE) 
			{
				Intent helpIntent = new Intent(this, HelpActivity.class);
				startActivity(helpIntent);
			} 
			else 
			{
				dialog.dismiss();
			}
		}
	}

	// hands the first packed part back to the caller and finishes
	public void setResultAndExit() 
	{
		Intent result = new Intent();
		try {
			// If the part cannot be read, no result is set and the activity still finishes.
			result.setData(Uri.fromFile(packer.getFileParts()[0]));
			setResult(Activity.RESULT_OK, result);
		} catch (Exception e) {
			Log.d("MainActivity", "Exception in resultset");
		}
		finish();
	}

	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		switch (item.getItemId()) {
		case 0:
			Intent set = new Intent(this, SettingsActivity.class);
			startActivity(set);
			break;
		case 1:
			finish();
			break;
		case 2:
			Intent help = new Intent(this, HelpActivity.class);
			startActivity(help);
			break;
		case 3:
			Intent about = new Intent(this, AboutActivity.class);
			startActivity(about);
			break;
		}
		return super.onMenuItemSelected(featureId, item);
	}

	/*
	 * This wakelock is held mainly for keeping packing alive
	 * while the device sleeps
	 */
	private PowerManager.WakeLock wakeLock;
	
	@Override
	public void onCancel(DialogInterface dialog) {
		packer.ditch();

		Toast.makeText(this, getString(R.string.user_cancel),
				Toast.LENGTH_LONG).show();
		
		wakeLock.release();
	}
	
	public void loadAds() {
		adView1 = (AdView) findViewById(R.id.ad);
		AdRequest adRequest1 = new AdRequest();
		adRequest1.addKeyword("sporting goods");
		adView1.loadAd(adRequest1);
		
		adView2 = (AdView) findViewById(R.id.ad2);
		AdRequest adRequest2 = new AdRequest();
		adRequest2.addKeyword("sporting goods");
		adView2.loadAd(adRequest2);
	}
	
	@Override
	protected void onDestroy() {
		// packer stays null until the first packing starts.
		if (packer != null) 
		{ packer.ditch(); }
		
		// Releasing a wake lock that is not held throws, hence the check.
		if (wakeLock.isHeld()) 
		{ wakeLock.release(); }
		
		super.onDestroy();
	}

}
