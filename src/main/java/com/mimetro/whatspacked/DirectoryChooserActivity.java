/*
 * Lets the user walk directories starting at external storage and returns the chosen one to the
 * caller as a file Uri. A DirectoryListAdapter holds the current location, and every navigation,
 * by tapping a row or pressing back, is followed by loadDirectoryNames so the two header labels
 * match the adapter. Creating the activity also starts BackgroundService and applies the saved
 * locale.
 */
package com.mimetro.whatspacked;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.mimetro.whatspacked.core.BackgroundService;
import com.mimetro.whatspacked.core.GlobalTools;
import com.mimetro.whatspacked.ui.DirectoryListAdapter;

public class DirectoryChooserActivity extends Activity implements AdapterView.OnItemClickListener, View.OnClickListener {
    private TextView heading, currentDirectory, parentDirectory;
    private ListView dirList;
    private DirectoryListAdapter directoryListAdapter;

	private Button chooseFolder;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        GlobalTools.giveContext(this);
        SharedPreferences settings = getSharedPreferences("settings",
				Activity.MODE_PRIVATE);
        // The stored locale index selects an entry of GlobalTools.locales, with 0 when nothing is
        // saved.
        GlobalTools.updateLocale(getBaseContext(), GlobalTools.locales[settings.getInt("locale", 0)]);
        setContentView(R.layout.activity_main);
        Intent serviceIntent = new Intent(this, BackgroundService.class);
		startService(serviceIntent);
        heading = (TextView) findViewById(R.id.textView1);
        currentDirectory = (TextView) findViewById(R.id.textView2);
        parentDirectory = (TextView) findViewById(R.id.textView3);
        directoryListAdapter = new DirectoryListAdapter(this, Environment.getExternalStorageDirectory());
        // Runs before the list is bound, which works because it only touches the header text views
        // found above.
        loadDirectoryNames();
        dirList = (ListView) findViewById(R.id.listView1);
        heading.setText(getString(R.string.choose_folder));
        dirList.setAdapter(directoryListAdapter);
        dirList.setOnItemClickListener(this);
        chooseFolder = (Button) findViewById(R.id.button1);
		chooseFolder.setText(R.string.select_current_folder);
		chooseFolder.setOnClickListener(this);
        
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int itemIndex, long id) {
        // Row 0 acts as the way up; any other row opens the directory the adapter holds at that
        // index.
        if (itemIndex == 0)
            directoryListAdapter.gotoParent();
        else
            directoryListAdapter.loadList(directoryListAdapter.getItem(itemIndex));
        loadDirectoryNames();
    }

    public void loadDirectoryNames() {
        parentDirectory.setText(getString(R.string.parent_directory) + ":" + directoryListAdapter.getParentDirectory().getName());
        currentDirectory.setText(getString(R.string.current_directory) + ":" + directoryListAdapter.getCurrentDirectory().getAbsolutePath());
    }

	@Override
	public void onClick(View v) {
		if (v.equals(chooseFolder)) {
			// Only a writable directory is returned; otherwise a toast is shown and the chooser
			// stays open.
			if (!directoryListAdapter.getCurrentDirectory().canWrite())
				Toast.makeText(this, getString(R.string.write_protected),Toast.LENGTH_LONG).show();
			else
				setResultAndExit(true);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		
		boolean isHandled = false;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// Back climbs one level until the adapter reports isLast, then closes with a cancelled
			// result; returning true keeps the default back handling from finishing the activity
			// early.
			if (!directoryListAdapter.isLast()){
				directoryListAdapter.gotoParent();
				loadDirectoryNames();
			} else setResultAndExit(false);
			isHandled = true;
			break;
		}
		return isHandled;
	}
	
	public void setResultAndExit(boolean isOK) {
		Intent intent = new Intent();
		// The Uri is built every time but attached only to an OK result; a cancelled result
		// carries no data.
		intent.setData(Uri.fromFile(directoryListAdapter.getCurrentDirectory()));
		if (isOK)
			setResult(RESULT_OK, intent);
		else
			setResult(RESULT_CANCELED);
		finish();
	}
}
