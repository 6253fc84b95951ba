/*
 * Shows the book's sections as an icon grid and launches a screen for each one, reading the shared
 * tables in Common. sectionInfo rows give labels, icon names and file names, sectionIcons gives
 * the pictures, and sectionCount gives the number of cells. onCreate, onNewIntent and onResume
 * each check the exit flag first through exitIfRequested, so the flag is cleared and the screen
 * closed by whichever of them sees it. Back replaces this screen with Splash_General_End.
 */
package com.jalrira.mobileEbook;

import CustomClass.Common;
import CustomClass.CustomTextView;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Display;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * The hub: a grid of the book's sections (Common.sectionInfo, the extra sections at its end). A
 * regular section opens its table of contents, an extra section its screen; the footer's left
 * third opens the notes and its right third leaves the book.
 */
public class MainActivity_Grid extends Activity {

	GridView gridView;
	GestureDetector gestureDetector;
	int screenWidth = 0;
	int screenHeight = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// ShowMessage brings this screen to the front to close the app.
		if (exitIfRequested())
			return;
		// Reached only when no exit was requested, so a closing screen never builds its layout.
		setContentView(R.layout.mainactivity_grid);

		if (Common.screenOrientation.equals(Common.screenOrientation_PORTRAIT))
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		else if (Common.screenOrientation.equals(Common.screenOrientation_LANDSCAPE))
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

		initialActivity();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// When the screen is brought forward, onNewIntent runs before onResume. The first check
		// clears the flag, so the second finds nothing to do.
		exitIfRequested();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Also catches a flag that was set while this screen was hidden and that it sees once the
		// screens above it close.
		exitIfRequested();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return gestureDetector.onTouchEvent(event);
	}

	@Override
	public void onBackPressed() {
		btnBackAction();
	}

	/**
	 * Consumes Common.mustApplicationExit: when set, this screen, the last of the task, finishes.
	 */
	private boolean exitIfRequested() {
		if (!Common.mustApplicationExit)
			return false;
		// Cleared before finish, so a later check does not act on the same request again.
		Common.mustApplicationExit = false;
		finish();
		return true;
	}

	private void initialActivity() {
		Display display = getWindowManager().getDefaultDisplay();
		screenWidth = display.getWidth();
		screenHeight = display.getHeight();

		gridView = (GridView) findViewById(R.id.mainActivity_gridview);

		initializeActivitiesLayout();

		gridView.setAdapter(new IconicAdapter());
		// Without that bitmap the grid keeps its default selector.
		if (Common.imgSelRec != null)
			gridView.setSelector(new BitmapDrawable(getResources(), Common.imgSelRec));
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				itemClickAction(position);
			}
		});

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
		Common.drawBottomLeftString((TextView) findViewById(R.id.footer_lblBottomLeftString), R.string.notesText, -4);
		Common.drawTopString((TextView) findViewById(R.id.header_lblTopString), R.string.app_name, -4);

		Common.drawBackground((RelativeLayout) findViewById(R.id.mainActivity_rtlBackGround), screenWidth - (Common.leftRightBorder * 2),
				screenHeight - (Common.topBottomBorder * 2));
	}

	/**
	 * Rows below sectionCount - extraSectionCount are the book's sections (1-based section
	 * numbers); the rows after them are the extra sections, told apart by their icon name.
	 */
	private void itemClickAction(int position) {
		// With sectionCount 10 and extraSectionCount 3, positions 0 to 6 open sections 1 to 7, and
		// positions 7 to 9 are the extras.
		if (position < Common.sectionCount - Common.extraSectionCount) {
			Common.mainList_isComeFromMainActivity_Grid = true;
			Common.currentSectionNumber = position + 1;
			Intent mainList = new Intent(this, MainList.class);
			// Column 6 of the section's row goes out as pageInfoFileName and column 2 as
			// fehrestInfoFileName.
			mainList.putExtra("pageInfoFileName", Common.sectionInfo[position][6]);
			mainList.putExtra("fehrestInfoFileName", Common.sectionInfo[position][2]);
			startActivity(mainList);
			// Returning here keeps a regular section from being tested as an extra too.
			return;
		}
		// Column 1 holds the icon name. An extra whose name matches none of the four cases does
		// nothing on click.
		String icon = Common.sectionInfo[position][1];
		if (icon.equals("51"))
			startActivity(new Intent(this, com.jalrira.maps.MainActivity.class));
		else if (icon.equals("27"))
			startSectionList("GoToStudyPage");
		else if (icon.equals("29"))
			startSectionList("Search");
		else if (icon.equals("26")) {
			// The shared flag is set before the help screen starts.
			Common.helpContextViewer_isComeFromHelpList = true;
			Intent help = new Intent(this, HelpContextViewer2.class);
			help.putExtra("fileName", "2");
			// the offset of page 1's text, just past its marker (pageDelimiter 1 pageDelimiter)
			help.putExtra("index", 3);
			startActivity(help);
		}
	}

	private void startSectionList(String destinationForm) {
		Intent sectionList = new Intent(this, SectionList.class);
		sectionList.putExtra("destinationForm", destinationForm);
		startActivity(sectionList);
	}

	private void btnNotesAction() {
		// The notes also go through SectionList, with destinationForm "NotList".
		startSectionList("NotList");
	}

	private void btnBackAction() {
		Intent splash_General_End = new Intent(this, Splash_General_End.class);
		startActivity(splash_General_End);
		// Finishing removes the grid from the back stack, so leaving the splash screen cannot come
		// back here.
		finish();
	}

	private class IconicAdapter extends BaseAdapter {
		public int getCount() {
			// The grid has sectionCount cells, so sectionInfo and sectionIcons need at least that
			// many rows.
			return Common.sectionCount;
		}

		public Object getItem(int position) {
			return Common.sectionInfo[position];
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			View item = convertView;
			// A recycled cell is reused, but its colour, icon and label are still set every time
			// because it may have shown another section.
			if (item == null)
				item = getLayoutInflater().inflate(R.layout.mainactivity_grid_griditem, parent, false);

			View layout = item.findViewById(R.id.mainactivity_grid_griditem_layout);
			Common.setColor(layout);

			ImageView icon = (ImageView) item.findViewById(R.id.mainactivity_grid_griditem_icon);
			icon.setImageBitmap(Common.sectionIcons[position]);

			CustomTextView label = (CustomTextView) item.findViewById(R.id.mainactivity_grid_griditem_label);
			label.isGravityCenter = true;
			label.setText(Common.sectionInfo[position][0]);
			Common.setFont(label);
			return item;
		}
	}

	class LearnGestureListener extends GestureDetector.SimpleOnGestureListener {

		@Override
		public boolean onDown(MotionEvent e) {
			return true;
		}

		@Override
		public boolean onSingleTapUp(MotionEvent ev) {
			// taps on the footer: right third goes back, left third opens the notes
			if (ev.getY() > screenHeight - Common.topBottomBorder && ev.getY() <= screenHeight) {
				// With screenWidth 720, x > 480 goes back and x < 240 opens the notes, and only
				// taps in the bottom border band count.
				if (ev.getX() > screenWidth * 2 / 3)
					btnBackAction();
				else if (ev.getX() < screenWidth * 1 / 3)
					btnNotesAction();
			}
			// Every tap is reported as handled, even one outside the footer.
			return true;
		}
	}
}
