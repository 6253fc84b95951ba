/*
 * Presents three fixed options in a list and hands the chosen row index back to the caller. A
 * click stores a value in the shared Common.ContextViewer_State, returns the position as the int
 * extra "Result" with RESULT_OK, and closes. Back resets that state to 0 and closes without
 * setting a result, so the caller gets RESULT_CANCELED.
 */
package com.jalrira.mobileEbook;

import CustomClass.Common;

import android.app.Activity;
import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class NoteContextViewer_Option extends ListActivity {
	String[] optionInfo = new String[3];

	ListView list;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Must come before setContentView, or the window feature request throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.notecontextviewer_option);

		list = getListView();

		initialActivity();
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		switch (position) {
		case 0:// Send SMS
			// Position 0 is the only choice that leaves the shared state non-zero.
			Common.ContextViewer_State = 3;
			break;
		case 1:// Change font
			Common.ContextViewer_State = 0;
			break;
		case 2:// Save to file
			Common.ContextViewer_State = 0;
			break;
		}

		Intent resultIntent = new Intent();
		// The caller receives the raw position, 0 to 2, as an int.
		resultIntent.putExtra("Result", position);
		setResult(Activity.RESULT_OK, resultIntent);
		finish();
	}

	/***** KeyEvent Definitions *****/
	public void onBackPressed() {
		Common.ContextViewer_State = 0;
		finish();
	}

	private void initialActivity() {
		// Labels for the three rows, in the order onListItemClick handles positions 0 to 2.
		optionInfo[0] = "\ufe8d\ufead\ufeb3\ufe8e\ufedd \ufb58\ufbff\ufe8e\ufee3\ufb8f";
		optionInfo[1] = "\ufe97\ufed0\ufbff\ufbff\ufeae \ufed3\ufeee\ufee7\ufe96";
		optionInfo[2] = "\ufeab\ufea7\ufbff\ufeae\ufee9 \ufea9\ufead \ufed3\ufe8e\ufbfe\ufede";

		setListAdapter(new IconicAdapter());

		initializeActivitiesLayout();
		setColor();
	}

	private void initializeActivitiesLayout() {

	}

	private void setColor() {
		Common.setColor(
				(RelativeLayout) findViewById(R.id.notecontextviewer_Option_rtlBackGround),
				false);
		Common.setColor(list);
	}

	private class IconicAdapter extends ArrayAdapter<String> {
		public IconicAdapter() {
			// The array fixes the row count at three; getView reads each label from it by
			// position.
			super(NoteContextViewer_Option.this, R.layout.list_row, optionInfo);
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			View row = convertView;

			if (row == null) {
				LayoutInflater inflater = getLayoutInflater();
				row = inflater.inflate(R.layout.list_row, parent, false);
			}
			// Color and font are applied on every bind, since a recycled row may have shown any
			// position.
			Common.setColor(row);
			TextView row_lblItem = (TextView) row.findViewById(R.id.row_lblItem);
			row_lblItem.setText(optionInfo[position]);
			Common.setFont(row_lblItem);
			return (row);
		}
	}
}
