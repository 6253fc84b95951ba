/*
 * Lets the user pick a folder on external storage and write the passed text into a new file there.
 * folderNames is the single list behind the list adapter: showFolder clears it and refills it with
 * the subfolder names of currentFolder, so a tapped row's position indexes straight into it. Back
 * and the left footer third both go through btnBackAction and btnSaveAction. When the screen is
 * opened without extras nothing is set up, and back simply finishes.
 */
package com.jalrira.mobileEbook;

import CustomClass.Common;

import android.app.ListActivity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Environment;
import android.view.Display;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;

/**
 * Saves the text of the "textToSave" extra in a file of external storage: a tap on a folder
 * enters it, back climbs to its parent and leaves at the root, and the footer's left third
 * saves the text under the typed name in the folder shown.
 */
public class FileBrowser extends ListActivity {

	/**
	 * Replaced by the extra in onCreate.
	 */
	String textToSave = "";
	/**
	 * rootFolder is where browsing starts and where back stops. currentFolder is the folder shown,
	 * and the file is saved into it.
	 */
	File rootFolder, currentFolder;
	/**
	 * Shared with the adapter, which displays this very list.
	 */
	ArrayList<String> folderNames = new ArrayList<String>();
	EditText txtFileName;
	GestureDetector gestureDetector;
	int screenWidth = 0, screenHeight = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.filebrowser);

		if (Common.screenOrientation.equals(Common.screenOrientation_PORTRAIT))
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		else if (Common.screenOrientation.equals(Common.screenOrientation_LANDSCAPE))
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			// Without extras, initialActivity never runs, so gestureDetector and currentFolder
			// stay null. onTouchEvent and btnBackAction both allow for that.
			textToSave = extras.getString("textToSave");
			initialActivity();
		}
	}

	public boolean onTouchEvent(MotionEvent event) {
		// Returns false when no detector exists, which is the case when the screen opened without
		// extras.
		return gestureDetector != null && gestureDetector.onTouchEvent(event);
	}

	@Override
	public void onBackPressed() {
		btnBackAction();
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		// The tapped row's name is joined onto currentFolder. The position matches folderNames
		// because the adapter shows that same list.
		showFolder(new File(currentFolder, folderNames.get(position)));
	}

	private void initialActivity() {
		Display disp = getWindowManager().getDefaultDisplay();
		screenWidth = disp.getWidth();
		screenHeight = disp.getHeight();

		txtFileName = (EditText) findViewById(R.id.FileName);
		initializeActivitiesLayout();
		Common.setColor(getListView());
		Common.setFont((TextView) findViewById(android.R.id.empty));

		// ArrayAdapter keeps the list it is given rather than a copy, so the refills in showFolder
		// show up once notifyDataSetChanged is called.
		setListAdapter(new ArrayAdapter<String>(this, R.layout.filelist_item, folderNames) {
			public View getView(int position, View convertView, ViewGroup parent) {
				// The superclass inflates filelist_item, or reuses a recycled row, and puts the
				// name into it. Each row is then recoloured and given the font.
				View row = super.getView(position, convertView, parent);
				Common.setColor(row);
				Common.setFont((TextView) row);
				return row;
			}
		});
		rootFolder = Environment.getExternalStorageDirectory();
		// Must come after setListAdapter, because showFolder calls notifyDataSetChanged on the
		// adapter.
		showFolder(rootFolder);

		gestureDetector = new GestureDetector(this, new LearnGestureListener());
	}

	private void initializeActivitiesLayout() {
		Common.drawBorders((RelativeLayout) findViewById(R.id.header_rtlBorderTop1), (RelativeLayout) findViewById(R.id.header_rtlBorderTop2),
				(RelativeLayout) findViewById(R.id.footer_rtlBorderBottom1), (RelativeLayout) findViewById(R.id.footer_rtlBorderBottom2),
				(RelativeLayout) findViewById(R.id.leftVerticalBorder_rtlBackGround), (RelativeLayout) findViewById(R.id.rightVerticalBorder_rtlBackGround));
		Common.drawTopEdge((ImageView) findViewById(R.id.header_imgTopEdgeLeft), (ImageView) findViewById(R.id.header_imgTopEdgeRight));
		Common.drawTopBackground((RelativeLayout) findViewById(R.id.header_rtlTopBgTexture), screenWidth);
		Common.drawBottomEdge((ImageView) findViewById(R.id.footer_imgBottomEdgeLeft), (ImageView) findViewById(R.id.footer_imgBottomEdgeRight), screenWidth);
		Common.drawBottomBackground((RelativeLayout) findViewById(R.id.footer_rtlBottomBgTexture), screenWidth);
		Common.drawBottomRightString((TextView) findViewById(R.id.footer_lblBottomRightString), R.string.btnBackText, -4);
		Common.drawBottomLeftString((TextView) findViewById(R.id.footer_lblBottomLeftString), R.string.btnSaveText, -4);
		Common.drawTopString((TextView) findViewById(R.id.header_lblTopString), R.string.btnSaveText, -4);
		Common.drawBackground((RelativeLayout) findViewById(R.id.filebrowser_rtlBackGround), screenWidth - 2 * Common.leftRightBorder,
				screenHeight - 2 * Common.topBottomBorder);
	}

	/** lists the folders inside folder, by name; with none the list shows this_folder_is_empty */
	private void showFolder(File folder) {
		currentFolder = folder;
		((TextView) findViewById(R.id.path)).setText(folder.getPath());
		folderNames.clear();
		// listFiles returns null when the folder can't be read, and the list then stays empty.
		File[] files = folder.listFiles();
		if (files != null)
			for (File file : files)
				if (file.isDirectory())
					folderNames.add(file.getName());
		// Uses the natural String order, which is case-sensitive: "Zed" comes before "apple".
		Collections.sort(folderNames);
		((ArrayAdapter<?>) getListAdapter()).notifyDataSetChanged();
	}

	private void btnBackAction() {
		// At the root, or when nothing was set up, back leaves the screen. Otherwise it shows the
		// parent: root/Books/Old goes to root/Books.
		if (currentFolder == null || currentFolder.equals(rootFolder))
			finish();
		else
			showFolder(currentFolder.getParentFile());
	}

	/** writes the text as UTF-8 under the typed name, ".txt" added to a name without a suffix */
	private void btnSaveAction() {
		// Surrounding spaces are dropped, so a name of only spaces counts as empty and just shows
		// the hint toast.
		String fileName = txtFileName.getText().toString().trim();
		if (fileName.length() == 0) {
			Common.showToast(this, getString(R.string.FileName));
			return;
		}
		// "notes" becomes "notes.txt", while "notes.md" and "a.b" keep their names.
		if (fileName.indexOf('.') < 0)
			fileName = fileName + ".txt";
		try {
			// FileOutputStream creates the file, or truncates an existing file of the same name.
			OutputStream out = new FileOutputStream(new File(currentFolder, fileName));
			try {
				out.write(textToSave.getBytes("UTF-8"));
			} finally {
				// The stream is closed even when write throws, and the exception still reaches the
				// catch below.
				out.close();
			}
			Common.showToast(this, getString(R.string.message_saved));
			// The screen closes only after a successful write. Any IOException shows the error
			// toast and leaves the screen open for another try.
			finish();
		} catch (IOException e) {
			Common.showToast(this, getString(R.string.error));
		}
	}

	class LearnGestureListener extends GestureDetector.SimpleOnGestureListener {
		@Override
		public boolean onDown(MotionEvent arg0) {
			return true;
		}

		@Override
		public boolean onSingleTapUp(MotionEvent ev) {
			// taps on the footer: right third goes back, left third saves
			if (ev.getY() > (screenHeight - Common.topBottomBorder) && ev.getY() <= screenHeight && ev.getX() > (screenWidth * 2 / 3))
				btnBackAction();
			else if (ev.getY() > (screenHeight - Common.topBottomBorder) && ev.getY() <= screenHeight && ev.getX() < (screenWidth * 1 / 3))
				btnSaveAction();
			return true;
		}
	}
}
