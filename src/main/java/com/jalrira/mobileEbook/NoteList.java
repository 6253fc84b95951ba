/*
 * Lists the notes stored for one section and lets the user open or delete them. onCreate parses
 * the "sectionNumber" extra; only when extras exist does initialActivity load the rows from
 * CustomDataBase, draw the frame and bind IconicAdapter. A short tap opens NoteContextViewer2 with
 * the note's content. A long press opens NoteList_Option with request code 1, and onActivityResult
 * then shows or deletes the note at the remembered position. isLongListItemClick and
 * longListItemlClickedPosition carry the long press across that round trip.
 */
package com.jalrira.mobileEbook;

import CustomClass.Common;
import CustomClass.CommonVariable;
import CustomClass.CustomDataBase;
import CustomClass.CustomTextView;

import android.app.Activity;
import android.app.ListActivity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.Display;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class NoteList extends ListActivity {
	/**
	 * One row per note: column 0 is the id, 1 the section, 2 the first title, 3 the second title
	 * and 4 the content, all as strings.
	 */
	String[][] noteFehrestInfo;
	/**
	 * Second titles; the adapter takes its row count from this array.
	 */
	String[] noteFehrestInfoPaintable;

	ListView list;
	GestureDetector gestureDetector;

	int screenWidth = 0;
	int screenHeight = 0;

	int sectionNumber = -1;
	int noteRecordCount = 0;

	/**
	 * True from a long press until the option screen returns; while it is true, a list click is
	 * swallowed.
	 */
	boolean isLongListItemClick = false;

	/**
	 * Index into noteFehrestInfo of the long-pressed note, read when the option screen answers.
	 */
	int longListItemlClickedPosition = -1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.notelist);

		if (Common.screenOrientation
				.equals(Common.screenOrientation_PORTRAIT))
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		else if (Common.screenOrientation
				.equals(Common.screenOrientation_LANDSCAPE))
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			// The section arrives as a string extra and is parsed here; non-numeric text throws
			// NumberFormatException.
			sectionNumber = Integer.valueOf(extras.getString("sectionNumber"));
			list = getListView();
			initialActivity();
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request code 1 marks the answer from NoteList_Option, and "Result" is read as the string
		// that screen puts there.
		if (resultCode == Activity.RESULT_OK && requestCode == 1) {
			if (data.hasExtra("Result")) {
				String Result = data.getExtras().getString("Result");

				if (Result.equals("show"))
					listItemClickAction(longListItemlClickedPosition);
				else if (Result.equals("delete")) {
					CommonVariable.db = new CustomDataBase(NoteList.this);
					// Column 0 holds the note id, so the delete targets that note's database row.
					CommonVariable.db.note_DeleteRow(Integer
							.parseInt(noteFehrestInfo[longListItemlClickedPosition][0]));
					CommonVariable.db.close();
					// Reloads from the database; if the section is now empty, the list closes
					// instead of binding a new adapter.
					loadNoteFehrestInfo();
					if (noteRecordCount > 0)
						setListAdapter(new IconicAdapter());
					else
						btnBackAction();

				}
			}
		}
		// The option screen has closed, with a choice or by back: the next tap on a note opens it.
		if (requestCode == 1)
			isLongListItemClick = false;
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		// A long press builds no menu items; it records the row and opens the option screen
		// instead.
		isLongListItemClick = true;
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;

		// Expects the row's root to be a RelativeLayout whose first child is the label.
		TextView row_lblItem = (TextView) ((RelativeLayout) info.targetView)
				.getChildAt(0);

		longListItemlClickedPosition = info.position;

		Intent myIntent = new Intent(NoteList.this, NoteList_Option.class);
		myIntent.putExtra("itemText", row_lblItem.getText());
		startActivityForResult(myIntent, 1);
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		// A click that arrives while the flag is set only clears it and opens nothing.
		if (isLongListItemClick)
			isLongListItemClick = false;
		else {
			listItemClickAction(position);
			super.onListItemClick(l, v, position, id);
		}
	}

	/**
	 * Sing Gesture Definitions *
	 */
	@Override
	public boolean onTouchEvent(MotionEvent motionEvent) {
		return gestureDetector != null && gestureDetector.onTouchEvent(motionEvent);
	}

	class LearnGestureListener extends GestureDetector.SimpleOnGestureListener {
		@Override
		public boolean onDown(MotionEvent motionEvent) {
			return true;
		}

		@Override
		public void onLongPress(MotionEvent motionEvent) {
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2,
				float distanceX, float distanceY) {
			return true;
		}

		@Override
		public void onShowPress(MotionEvent motionEvent) {

		}

		@Override
		public boolean onSingleTapUp(MotionEvent motionEvent) {
			// Same bottom-band split as the map viewer: the right third of the width goes back,
			// and the left third does nothing.
			if ((motionEvent.getY() > screenHeight - Common.topBottomBorder)
					&& ((motionEvent.getY() <= screenHeight))
					&& ((motionEvent.getX() > (screenWidth * 2) / 3)))
				btnBackAction();
			else if ((motionEvent.getY() > screenHeight
					- Common.topBottomBorder)
					&& ((motionEvent.getY() <= screenHeight))
					&& ((motionEvent.getX() < (screenWidth * 1) / 3))) {

			}
			return true;
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
				float velocityY) {
			return true;
		}
	}

	/***** KeyEvent Definitions *****/
	public void onBackPressed() {
		btnBackAction();
	}

	private void initialActivity() {
		Display display = getWindowManager().getDefaultDisplay();
		screenWidth = display.getWidth();
		screenHeight = display.getHeight();

		// Rows must be loaded before the adapter is built, because its constructor takes
		// noteFehrestInfoPaintable.
		loadNoteFehrestInfo();
		initializeActivitiesLayout();
		setColor();
		setListAdapter(new IconicAdapter());

		// Routes long presses on list items to onCreateContextMenu.
		registerForContextMenu(list);

		gestureDetector = new GestureDetector(this, new LearnGestureListener());
	}

	private void initializeActivitiesLayout() {
		Common.drawBorders(
				(RelativeLayout) findViewById(R.id.header_rtlBorderTop1),
				(RelativeLayout) findViewById(R.id.header_rtlBorderTop2),
				(RelativeLayout) findViewById(R.id.footer_rtlBorderBottom1),
				(RelativeLayout) findViewById(R.id.footer_rtlBorderBottom2),
				(RelativeLayout) findViewById(R.id.leftVerticalBorder_rtlBackGround),
				(RelativeLayout) findViewById(R.id.rightVerticalBorder_rtlBackGround));
		Common.drawTopEdge(
				(ImageView) findViewById(R.id.header_imgTopEdgeLeft),
				(ImageView) findViewById(R.id.header_imgTopEdgeRight));
		Common.drawTopBackground(
				(RelativeLayout) findViewById(R.id.header_rtlTopBgTexture),
				screenWidth);
		Common.drawBottomEdge(
				(ImageView) findViewById(R.id.footer_imgBottomEdgeLeft),
				(ImageView) findViewById(R.id.footer_imgBottomEdgeRight),
				screenWidth);
		Common.drawBottomBackground(
				(RelativeLayout) findViewById(R.id.footer_rtlBottomBgTexture),
				screenWidth);
		Common.drawBottomRightString(
				(TextView) findViewById(R.id.footer_lblBottomRightString),
				R.string.btnBackText, -4);
		Common.drawTopString(
				(TextView) findViewById(R.id.header_lblTopString),
				R.string.notesText, -4);
		Common.drawBackground(
				(RelativeLayout) findViewById(R.id.notelist_rtlBackGround),
				screenWidth - (Common.leftRightBorder * 2),
				screenHeight - (Common.topBottomBorder * 2));

	}

	private void setColor() {
		Common.setColor(list);
	}

	private void listItemLongClickAction() {

	}

	private void listItemClickAction(int position) {
		Intent myIntent = new Intent(NoteList.this, NoteContextViewer2.class);
		// Passes column 4, the note's content, not its id.
		myIntent.putExtra("noteInfoContent", noteFehrestInfo[position][4]);
		startActivity(myIntent);
	}

	// ***Button Action Definitions***
	private void btnBackAction() {
		finish();
	}

	private void loadNoteFehrestInfo() {
		// Opens the database, reads the section's rows and closes it before the arrays are built.
		CommonVariable.db = new CustomDataBase(NoteList.this);
		CustomDataBase.Note_Row[] note_rows = CommonVariable.db
				.note_SelectRows(sectionNumber);
		CommonVariable.db.close();

		if ((note_rows != null) && (note_rows.length > 0))
			noteRecordCount = note_rows.length;
		else
			noteRecordCount = 0;

		// With no rows, the arrays keep their previous contents; callers go by noteRecordCount.
		if (noteRecordCount > 0) {
			noteFehrestInfo = new String[note_rows.length][5];
			noteFehrestInfoPaintable = new String[note_rows.length];
			int i = 0;
			for (CustomDataBase.Note_Row note_Row : note_rows) {
				noteFehrestInfo[i][0] = String.valueOf(note_Row.noteID);
				noteFehrestInfo[i][1] = String.valueOf(note_Row.sectionNumber);
				noteFehrestInfo[i][2] = String.valueOf(note_Row.title1);
				noteFehrestInfo[i][3] = String.valueOf(note_Row.title2);
				noteFehrestInfo[i][4] = String.valueOf(note_Row.content);
				noteFehrestInfoPaintable[i] = String.valueOf(note_Row.title2);

				i++;
			}
		}
	}

	/**
	 * Builds the characters in reverse order: "12" becomes "21", and an empty string gives "".
	 */
	public String reverseString(String text) {
		String outputText = "";
		for (int i = text.length() - 1; i >= 0; i--) {
			outputText += text.charAt(i);
		}
		return outputText;
	}

	private class IconicAdapter extends ArrayAdapter<String> {
		public IconicAdapter() {
			super(NoteList.this, R.layout.notelist_row, noteFehrestInfoPaintable);
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			View row = convertView;
			if (row == null) {
				LayoutInflater inflater = getLayoutInflater();
				row = inflater.inflate(R.layout.notelist_row, parent, false);
			}
			Common.setColor(row);
			CustomTextView notelist_row_lblItem1 = (CustomTextView) row
					.findViewById(R.id.notelist_row_lblItem1);
			// Row text is the reversed one-based number followed by the first title; position 11
			// gives "21" and then the title.
			final String item = reverseString(String.valueOf(position + 1)) + noteFehrestInfo[position][2];
			notelist_row_lblItem1.setText(item);
			Common.setFont(notelist_row_lblItem1);
			return (row);
		}
	}
}
