/*
 * Shows the app's settings screen and keeps it in step with the private "settings" preferences. On
 * creation the stored language is applied first. Then load inflates the layout, fills every
 * control from the preferences through loadSettings, and only after that attaches the listeners.
 * The monitoring box starts or stops BackgroundService at once. Every other choice is written back
 * by saveSettings when the back button is pressed, when the activity is destroyed, or before a
 * language change restarts the app. A directory picker and an audio picker return through
 * onActivityResult, told apart by request codes 0 and 1.
 */
package com.mimetro.whatspacked;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.WindowManager.LayoutParams;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.Toast;

import com.mimetro.whatspacked.core.BackgroundService;
import com.mimetro.whatspacked.core.GlobalTools;

import java.io.File;

public class SettingsActivity extends Activity implements View.OnClickListener,
		CompoundButton.OnCheckedChangeListener,AdapterView.OnItemSelectedListener {
	
	/**
	 * Stored under "audio" and read back by loadSettings and Packer.
	 */
	public static final int AUDIO_DEFAULT = 0;
	public static final int AUDIO_BLANK = 1;
	public static final int AUDIO_CUSTOM = 2;

	
	private CheckBox enableMonitoringCheckBox;
	private CheckBox startOnBootCheckBox;
	private RadioButton audioDefault;
	private RadioButton audioBlank;
	private RadioButton audioCustom;
	private RadioButton extractDelete;
	private RadioButton extractRunDelete;
	private RadioButton extractRun;
	private RadioButton extractAskUser;
	private EditText extractPath;
	private EditText customAudioPath;
	private Button choosePath;
	private Button chooseFile;
	private Button loadDefaultButton;
	private Button backButton;
	private Button clearCache;
	private Button advancedSettings;
	private ArrayAdapter<CharSequence> languages;
	private Spinner languageSpinner;

	/**
	 * True from load until the spinner's first selection event, which onItemSelected then swallows
	 * so the initial selection does not restart the app.
	 */
	private boolean firstTime; 
	protected void onCreate(Bundle b) {
		super.onCreate(b);
		
		SharedPreferences settings = getSharedPreferences("settings", Activity.MODE_PRIVATE);		
		// The stored index is used directly into GlobalTools.locales and must stay within that
		// array. It is applied before load inflates the layout, so the strings come out in that
		// language.
		GlobalTools.updateLocale(getBaseContext(), GlobalTools.locales[settings.getInt("locale", 0)]);
		load();
		
		
	}
	
	
	/**
	 * Builds the whole screen and must run after the locale is set, because the layout and spinner
	 * strings are resolved here. Listeners are attached only after loadSettings, so filling the
	 * controls from storage does not start or stop the service.
	 */
	public void load() {
		
		this.firstTime = true;
		languages = ArrayAdapter.createFromResource(this, 
			        R.array.languages, android.R.layout.simple_spinner_dropdown_item);
		// Keeps the soft keyboard hidden when the screen opens, even though it has text fields.
		getWindow().setSoftInputMode(
				LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		setContentView(R.layout.setings);

		enableMonitoringCheckBox = (CheckBox) findViewById(R.id.checkBox2);
		startOnBootCheckBox = (CheckBox) findViewById(R.id.checkBox1);
		audioDefault = (RadioButton) findViewById(R.id.radio0);
		audioBlank = (RadioButton) findViewById(R.id.radio1);
		audioCustom = (RadioButton) findViewById(R.id.radio2);
		extractDelete = (RadioButton) findViewById(R.id.RadioButton03);
		extractRunDelete = (RadioButton) findViewById(R.id.RadioButton01);
		extractRun = (RadioButton) findViewById(R.id.RadioButton02);
		extractAskUser = (RadioButton) findViewById(R.id.RadioButton04);
		chooseFile = (Button) findViewById(R.id.button1);
		choosePath = (Button) findViewById(R.id.Button01);
		advancedSettings = (Button) findViewById(R.id.button5);
		extractPath = (EditText) findViewById(R.id.EditText01);
		customAudioPath = (EditText) findViewById(R.id.editText1);
		loadDefaultButton = (Button) findViewById(R.id.button4);
		clearCache = (Button) findViewById(R.id.button2);
		backButton = (Button) findViewById(R.id.button3);
		languageSpinner = (Spinner) findViewById(R.id.spinner1); 
		// The adapter must be set before loadSettings, since its setSelection needs the entries to
		// exist.
		languageSpinner.setAdapter(languages);
		loadSettings();
		
		
		enableMonitoringCheckBox.setOnCheckedChangeListener(this);

		audioDefault.setOnCheckedChangeListener(this);
		audioBlank.setOnCheckedChangeListener(this);
		audioCustom.setOnCheckedChangeListener(this);
		extractRun.setOnCheckedChangeListener(this);
		extractDelete.setOnCheckedChangeListener(this);
		extractRunDelete.setOnCheckedChangeListener(this);
		extractAskUser.setOnCheckedChangeListener(this);
		choosePath.setOnClickListener(this);
		chooseFile.setOnClickListener(this);
		advancedSettings.setOnClickListener(this);
		loadDefaultButton.setOnClickListener(this);
		backButton.setOnClickListener(this);
		clearCache.setOnClickListener(this);
		languageSpinner.setOnItemSelectedListener(this);
		loadDefaultButton.setText(loadDefaultButton.getText());
		// The cache button shows its label with the temp cache size on a second line; onClick
		// refreshes this after clearing.
		clearCache.setText(getString(R.string.clear_cache) + "\n" + 
		GlobalTools.getTempCacheSize(false));
	}

	/**
	 * The checks are separate ifs rather than else-ifs, but any one view matches at most one of
	 * them.
	 */
	public void onClick(View v) {
		if (v.equals(loadDefaultButton)) {
			loadDefaults();
		}
		if (v.equals(clearCache)) {
			// Only direct entries of the temp directory are deleted, and each delete result is
			// ignored. If the directory cannot be listed, the method returns before the label and
			// toast are updated.
			File[] fileList = GlobalTools.tempWorkDirectory.listFiles();
			if (fileList == null) 
				return;
			for (File f:fileList) {
				f.delete();
			}
			clearCache.setText(getString(R.string.clear_cache) + "\n" + 
					GlobalTools.getTempCacheSize(false));
			Toast.makeText(this, getString(R.string.cache_clear), Toast.LENGTH_LONG).show();

		}
		// Request code 0 marks a directory pick; onActivityResult treats every code other than 1
		// that way.
		if (v.equals(choosePath))
			startActivityForResult(new Intent(this, DirectoryChooserActivity.class),
					0);
		if (v.equals(backButton)) {
			// Settings are saved here and again in onDestroy; both write the same control state.
			saveSettings();
			finish();

		}
		if (v.equals(chooseFile)) {
			// Request code 1 opens the media picker on external audio; the content URI it returns
			// is turned into a file path in onActivityResult.
			Intent i = new Intent(Intent.ACTION_PICK, MediaStore.Audio.Media.EXTERNAL_CONTENT_URI);
			startActivityForResult(i, 1);

		}
		if (v.equals(advancedSettings)) {
			
			startActivity(new Intent(this,AdvancedSettingsActivity.class));
		}

	}

	/**
	 * Fires for user taps and also for setChecked calls made after listeners exist. For example,
	 * loadDefaults turns an unchecked monitoring box back on, which starts the service.
	 */
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

		if (buttonView.equals(enableMonitoringCheckBox)) {
			// The boot option can only be edited while monitoring is on, but its value is saved
			// either way.
			startOnBootCheckBox.setEnabled(enableMonitoringCheckBox
					.isChecked());
			if (enableMonitoringCheckBox.isChecked()) {
				Toast.makeText(this, "Monitoring Enabled", Toast.LENGTH_LONG)
						.show();
				// The service starts or stops immediately, without waiting for "enabled" to be
				// saved.
				startService(new Intent(SettingsActivity.this,
						BackgroundService.class));
			} else {
				Toast.makeText(this, "Monitoring Disabled", Toast.LENGTH_LONG)
						.show();
				stopService(new Intent(SettingsActivity.this,
						BackgroundService.class));

			}

		}

		// Only the custom option gates the path field and file button; the other audio buttons
		// have listeners but no branch here.
		if (buttonView.equals(audioCustom)) {
			customAudioPath.setEnabled(audioCustom.isChecked());
			chooseFile.setEnabled(audioCustom.isChecked());
		}

	}

	/**
	 * Defaults when a key is absent: monitoring and boot on, the default audio, and asking the
	 * user on extraction.
	 */
	public void loadSettings() {

		// Each read of "audio" and "extract" uses the same default. So with nothing stored,
		// exactly the default-audio and ask-user buttons end up checked.
		SharedPreferences settings = getSharedPreferences("settings", Activity.MODE_PRIVATE);
		
		enableMonitoringCheckBox.setChecked(settings.getBoolean("enabled", true));
		startOnBootCheckBox.setChecked(settings.getBoolean("boot", true));
		audioDefault.setChecked(settings.getInt("audio", AUDIO_DEFAULT) == AUDIO_DEFAULT);
		audioBlank.setChecked(settings.getInt("audio", AUDIO_DEFAULT) == AUDIO_BLANK);
		audioCustom.setChecked(settings.getInt("audio", AUDIO_DEFAULT) == AUDIO_CUSTOM);
		extractRun.setChecked(settings.getInt("extract", UnpackerActivity.EXTRACT_USER) == UnpackerActivity.EXTRACT_RUN);
		extractRunDelete.setChecked(settings.getInt("extract", UnpackerActivity.EXTRACT_USER) == UnpackerActivity.EXTRACT_RUN_DELETE);
		extractDelete.setChecked(settings.getInt("extract", UnpackerActivity.EXTRACT_USER) == UnpackerActivity.EXTRACT_DELETE);
		extractAskUser.setChecked(settings.getInt("extract", UnpackerActivity.EXTRACT_USER) == UnpackerActivity.EXTRACT_USER);
		customAudioPath.setText(settings.getString("audioPath", ""));
		customAudioPath.setHint(getString(R.string.audio_custom));
		extractPath.setText(settings.getString("extractPath", GlobalTools.defaultExtractionDirectory
				.getAbsolutePath()));
		// The extraction path can only be changed through the directory chooser, never by typing.
		extractPath.setEnabled(false);
		customAudioPath.setEnabled(audioCustom.isChecked());
		startOnBootCheckBox.setEnabled(enableMonitoringCheckBox
				.isChecked());
		chooseFile.setEnabled(audioCustom.isChecked());
		// The position in the languages array doubles as the index into GlobalTools.locales.
		languageSpinner.setSelection(settings.getInt("locale", 0));
		
	}

	/**
	 * Removes every stored key, then reloads the controls so each falls back to its default in
	 * loadSettings. The defaults are written back only when saveSettings runs.
	 */
	public void loadDefaults() {
		SharedPreferences settings = getSharedPreferences("settings", Activity.MODE_PRIVATE);
		SharedPreferences.Editor ed = settings.edit();
		ed.clear();// Editor of settings cleared;
		ed.commit();
		loadSettings();
	}

	public void saveSettings() {
		

		SharedPreferences settings = getSharedPreferences("settings", Activity.MODE_PRIVATE);
		SharedPreferences.Editor ed = settings.edit();

		ed.putBoolean("enabled", enableMonitoringCheckBox.isChecked());
		ed.putBoolean("boot", startOnBootCheckBox.isChecked());

		// audioPath is written only when the custom option is chosen; otherwise the earlier stored
		// path is left as it was.
		if (audioCustom.isChecked()) {
			ed.putInt("audio", AUDIO_CUSTOM);
			ed.putString("audioPath", customAudioPath.getEditableText()
					.toString());
		}

		else if (audioBlank.isChecked()) {
			ed.putInt("audio", AUDIO_BLANK);
		}

		else {
			ed.putInt("audio", AUDIO_DEFAULT);
		}

		// The buttons are tested in a fixed order. If none is checked, ask-user is stored,
		// matching the default used in loadSettings.
		if (extractRun.isChecked()) {
			ed.putInt("extract", UnpackerActivity.EXTRACT_RUN);
		} else if (extractRunDelete.isChecked()) {
			ed.putInt("extract", UnpackerActivity.EXTRACT_RUN_DELETE);
		} else if (extractDelete.isChecked()) {
			ed.putInt("extract", UnpackerActivity.EXTRACT_DELETE);
		} else
			ed.putInt("extract", UnpackerActivity.EXTRACT_USER);
		
		// Stores the spinner position, the same index that onCreate uses into GlobalTools.locales.
		ed.putInt("locale", languageSpinner.getSelectedItemPosition());
		
		ed.putString("extractPath", extractPath.getEditableText().toString());

		ed.commit();

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled picker returns a different result code and leaves both fields unchanged.
		if (resultCode == Activity.RESULT_OK) {
			if (requestCode == 1) {
				// The URI is resolved to a path twice: once for the size check and once for the
				// field text.
				File f = new File(
						getRealPathFromURI(data.getData()));
				// Custom audio is limited to 8 MB
				if (f.length() > 8388608L) {
					Toast.makeText(this, getString(R.string.error_large_audio),
							Toast.LENGTH_LONG).show();
				} else
					customAudioPath.setText(getRealPathFromURI(data.getData()));
			} else
				extractPath.setText(data.getData().getPath());
		}
	}
	
	
/**
 * Saving here keeps the choices when the activity ends in some way other than the back button.
 */
protected void onDestroy() {
		super.onDestroy();
		
		saveSettings();
		
	}

	/**
	 * Queries the media row behind the URI for its data column and returns that column from the
	 * first row.
	 */
	public String getRealPathFromURI(Uri contentUri) { 
	    String[] proj = { MediaStore.Audio.Media.DATA };
	    Cursor cursor = managedQuery(contentUri, proj, null, null, null);
	    int column_index = cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DATA);
	    cursor.moveToFirst();
	    return cursor.getString(column_index);
	}


@Override
public void onItemSelected(AdapterView<?> av, View arg1, int position,
		long arg3) {
	// The first selection event comes from the initial setup, not the user
	if (firstTime) {
		firstTime = false;
		return;
	}
	
	// Applies the new locale, saves so the new index persists, and restarts the app's launch
	// activity with CLEAR_TOP so the screens are rebuilt in the new language.
	GlobalTools.updateLocale(getBaseContext(), GlobalTools.locales[position]);
	
	saveSettings();
	
	
	Intent mStartActivity = getBaseContext().getPackageManager()
		    .getLaunchIntentForPackage( getBaseContext().getPackageName() );
	
	mStartActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	startActivity(mStartActivity);
	
	
}




/**
 * No selection leaves the stored locale unchanged.
 */
@Override
public void onNothingSelected(AdapterView<?> av) {
	
}

}
