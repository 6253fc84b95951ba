/*
 * Shows a multi-level table of contents read from two text files and lets the user walk down into
 * it and back up. onCreate parses the page-info file into Common.pageInfo and the contents file
 * into fehrestInfo, one array of eight-field entries per level, then fills
 * Common.mainList_fehrestInfoPaintable and its parallel title array with the rows to show, which
 * IconicAdapter draws. A tap on an entry whose field 5 is not "0" replaces the rows with its
 * children in the next level; any other entry opens ContextViewer2. A long press opens
 * MainList_Option, whose answer returns through onActivityResult, and back, or a tap in the
 * bottom-right of the frame, climbs one level or closes the screen. The current level and the
 * shown rows live in static Common fields shared with other screens.
 */
package com.jalrira.mobileEbook;

import CustomClass.Common;
import CustomClass.CommonVariable;
import CustomClass.CustomTextView;

import android.app.Activity;
import android.app.ListActivity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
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

public class MainList extends ListActivity {

	ListView list;
	String headContent = "";

	int screenWidth = 0;
	int screenHeight = 0;
	public int levelCount = 0;
	/**
	 * Set when the context menu opens, so that the item click which may follow the long press is
	 * swallowed in onListItemClick instead of opening the entry.
	 */
	boolean isLongListItemClick = false;
	/**
	 * Row whose context menu opened; onActivityResult acts on this row once MainList_Option
	 * returns.
	 */
	int longListItemlClickedPosition = -1;

	/**
	 * Indexed [level][item][field]. Field 0 is an alignment mark followed by the title, field 3
	 * names the parent by its position in the level above, field 4 is the item's own position as
	 * text, field 5 "0" marks an entry without children, field 7 is an icon key, and fields 1, 2
	 * and 6 go to ContextViewer2.
	 */
	String[][][] fehrestInfo;
	/**
	 * Per level, the first visible list position [0] and that row's top offset in pixels [1],
	 * saved before descending and restored by btnBackAction; all zero until a level is left, so a
	 * first return lands at the top.
	 */
	int[][] levelFirstVisiblePosition;
	int[] levelItemCounts;
	GestureDetector gestureDetector;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mainlist);
		
		if (Common.screenOrientation.equals(Common.screenOrientation_PORTRAIT))
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		else if (Common.screenOrientation.equals(Common.screenOrientation_LANDSCAPE))
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

		Bundle extras = getIntent().getExtras();

		// Without extras nothing is parsed or drawn and gestureDetector stays null, which
		// onTouchEvent allows for.
		if (extras != null) {
			String[] fehrestInfoPaintable_ForList = new String[0];
			String[][] fehrestInfoPaintable = new String[0][0];
			// The rows held from an earlier visit are set aside because InitialFehrestInfo
			// overwrites them with the whole current level; they are put back after parsing, so
			// the screen reopens on the same sub-list.
			if (! Common.mainList_isComeFromMainActivity_Grid) {
				fehrestInfoPaintable_ForList = Common.mainList_fehrestInfoPaintable_ForList;
				fehrestInfoPaintable = Common.mainList_fehrestInfoPaintable;
			}
			
			InitialPageInfo(extras.getString("pageInfoFileName"));
			
			InitialFehrestInfo(extras.getString("fehrestInfoFileName"));
			
			if (! Common.mainList_isComeFromMainActivity_Grid) {
				Common.mainList_fehrestInfoPaintable_ForList = fehrestInfoPaintable_ForList;
				Common.mainList_fehrestInfoPaintable = fehrestInfoPaintable;
			}
			
			// One-shot flag: cleared so the next creation that does not come from the grid keeps
			// the stored rows.
			Common.mainList_isComeFromMainActivity_Grid = false;
			list = getListView();
			initialActivity();
		}
	}

	public boolean onTouchEvent(MotionEvent event) {

		// Touches the list does not consume reach the detector only after initialActivity has
		// built it; before that they are reported unhandled.
		return gestureDetector != null && gestureDetector.onTouchEvent(event);
	}

	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		isLongListItemClick = true;

		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;

		RelativeLayout row = (RelativeLayout) info.targetView;
		// The label is taken as the second child of the row layout, so list_row must keep that
		// child order.
		CustomTextView row_lblItem = (CustomTextView) row.getChildAt(1);

		longListItemlClickedPosition = info.position;
		
		Intent i = new Intent(MainList.this, MainList_Option.class);
		i.putExtra("itemText", row_lblItem.getText().toString());
		i.putExtra("itemTextTag", row_lblItem.getTag().toString());
		// Request code 1 ties the answer to onActivityResult; no menu items are added, the option
		// screen stands in for the menu.
		startActivityForResult(i, 1);
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		// A long press may end in a click on the same row; the flag turns that click into a no-op
		// once.
		if (isLongListItemClick) {
			isLongListItemClick = false;
		} else {
			listItemClickAction(position);

			super.onListItemClick(l, v, position, id);
		}
	}

	@Override
	public void onBackPressed() {
		btnBackAction();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The long press brings no item click when the option screen takes the finger, so the
		// flag is cleared when that screen closes, with a choice or without one.
		if (requestCode == 1)
			isLongListItemClick = false;
		// "text" opens the pressed row's content exactly as a tap on a leaf does; "subFehrest"
		// runs the tap action, which descends only when field 5 is not "0" and otherwise opens the
		// content.
		if (resultCode == Activity.RESULT_OK && requestCode == 1) {
			if (data.hasExtra("Result")) {
				String Result = data.getExtras().getString("Result"); 
				if (Result.equals("text")) {
					Common.contextViewer_isComeFromMainListORSearchORStudy = true;
					Intent i = new Intent(this, ContextViewer2.class);
					i.putExtra("fileName", Common.mainList_fehrestInfoPaintable[longListItemlClickedPosition][1]);
					i.putExtra("index", Integer.parseInt(Common.mainList_fehrestInfoPaintable[longListItemlClickedPosition][2]));
					i.putExtra("fehrestElementID", Integer.parseInt(Common.mainList_fehrestInfoPaintable[longListItemlClickedPosition][6]));
					i.putExtra("text", "");
					i.putExtra("pageNumber", "");
					i.putExtra("isComeHereFromStudy", "");
					i.putExtra("isComeHereFromSearch", "");
					
					startActivity(i);
				}
				else if (Result.equals("subFehrest")) {
					listItemClickAction(longListItemlClickedPosition);
				}
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	// ////////////////// Activity Action ////////////////////////////

	private void initialActivity() {

		// The screen size is read first because the frame drawing and the tap zones in
		// LearnGestureListener depend on it.
		Display display = getWindowManager().getDefaultDisplay();
		screenWidth = display.getWidth();
		screenHeight = display.getHeight();

		GenerateHeadContent();

		initializeActivitiesLayout();
		
		// The adapter captures the shared title array at construction, so it must be filled before
		// this point.
		setListAdapter(new IconicAdapter());
		setColor();
		
		registerForContextMenu(list);

		gestureDetector = new GestureDetector(this, new LearnGestureListener());
	}

	private void initializeActivitiesLayout() {

		// The background gets the screen size minus a border on each side, e.g. a width of 480
		// with leftRightBorder 10 gives 460.
		Common.drawBorders(
				(RelativeLayout) findViewById(R.id.header_rtlBorderTop1), 
				(RelativeLayout) findViewById(R.id.header_rtlBorderTop2), 
				(RelativeLayout) findViewById(R.id.footer_rtlBorderBottom1), 
				(RelativeLayout) findViewById(R.id.footer_rtlBorderBottom2), 
				(RelativeLayout) findViewById(R.id.leftVerticalBorder_rtlBackGround), 
				(RelativeLayout) findViewById(R.id.rightVerticalBorder_rtlBackGround)
			);
		
		Common.drawTopEdge(
				(ImageView) findViewById(R.id.header_imgTopEdgeLeft),
				(ImageView) findViewById(R.id.header_imgTopEdgeRight)
			);
		
		Common.drawTopBackground(
				(RelativeLayout) findViewById(R.id.header_rtlTopBgTexture),
				screenWidth
			);
		
		Common.drawBottomEdge(
				(ImageView) findViewById(R.id.footer_imgBottomEdgeLeft),
				(ImageView) findViewById(R.id.footer_imgBottomEdgeRight),
				screenWidth
			);
		
		Common.drawBottomBackground(
				(RelativeLayout) findViewById(R.id.footer_rtlBottomBgTexture),
				screenWidth
			);
		
		Common.drawBottomRightString(
				(TextView)findViewById(R.id.footer_lblBottomRightString), R.string.btnBackText, -4
			);
		
		Common.drawTopString(
				(TextView)findViewById(R.id.header_lblTopString), R.string.mainList_btnFehrestText, -4
			);
		
		Common.drawBackground(
				(RelativeLayout) findViewById(R.id.mainlist_rtlBackGround),
				screenWidth - (Common.leftRightBorder * 2),
				screenHeight - (Common.topBottomBorder * 2)
			);
	}

	private void setColor(){
		Common.setColor(list);
	}

	/**
	 * The file is a run of fields, each ended by the separator in fiHint: start page, total pages,
	 * level count, one item count per level, then every item's seven stored fields level by level.
	 * A missing separator makes indexOf return -1 and substring throw.
	 */
	public void InitialFehrestInfo(String fehrestInfoFileName) {
		String fiHint = "\u2035";
		
		// With no content nothing is parsed and fehrestInfo stays null.
		String fehrestInfoFileContent = CommonVariable.common.readUnicodeFile(fehrestInfoFileName, this);
		
		if (fehrestInfoFileContent != null) {
			
			int index = -1;
			int nextIndex;

			{
				nextIndex = fehrestInfoFileContent.indexOf(fiHint);
				Common.startPage = fehrestInfoFileContent.substring(index + 1, nextIndex);
				index = nextIndex;

				nextIndex = fehrestInfoFileContent.indexOf(fiHint, index + 1);
				Common.totalPages = fehrestInfoFileContent.substring(index + 1, nextIndex);
				index = nextIndex;

				nextIndex = fehrestInfoFileContent.indexOf(fiHint, index + 1);
				levelCount = Integer.parseInt(fehrestInfoFileContent.substring(index + 1, nextIndex));
				index = nextIndex;

				// For example a level count of 2 with counts 3 and 5 yields fehrestInfo[0] as 3 by
				// 8 and fehrestInfo[1] as 5 by 8.
				fehrestInfo = new String[levelCount][][];
				levelItemCounts = new int[levelCount];

				for (int i = 0; i < levelCount; i++) {
					nextIndex = fehrestInfoFileContent.indexOf(fiHint, index + 1);
					levelItemCounts[i] = Integer.parseInt(fehrestInfoFileContent.substring(index + 1, nextIndex));
					index = nextIndex;
				}
				index++;

				for (int i = 0; i < levelCount; i++) {
					fehrestInfo[i] = new String[levelItemCounts[i]][8];

					for (int j = 0; j < levelItemCounts[i]; j++) {
						// the search for the end of the title skips its first character
						nextIndex = fehrestInfoFileContent.indexOf(fiHint, index + 2);
						fehrestInfo[i][j][0] = fehrestInfoFileContent.substring(index + 1, nextIndex);
						index = nextIndex;
						
						nextIndex = fehrestInfoFileContent.indexOf(fiHint, index + 1);
						fehrestInfo[i][j][1] = fehrestInfoFileContent.substring(index + 1, nextIndex);
						index = nextIndex;
						
						nextIndex = fehrestInfoFileContent.indexOf(fiHint, index + 1);
						fehrestInfo[i][j][2] = fehrestInfoFileContent.substring(index + 1, nextIndex);
						index = nextIndex;
						
						nextIndex = fehrestInfoFileContent.indexOf(fiHint, index + 1);
						fehrestInfo[i][j][3] = fehrestInfoFileContent.substring(index + 1, nextIndex);
						index = nextIndex;
						
						// Children in the next level carry this position in field 3, which is how
						// listItemClickAction finds them.
						fehrestInfo[i][j][4] = String.valueOf(j);
						
						nextIndex = fehrestInfoFileContent.indexOf(fiHint, index + 1);
						fehrestInfo[i][j][5] = fehrestInfoFileContent.substring(index + 1, nextIndex);
						index = nextIndex;
						
						nextIndex = fehrestInfoFileContent.indexOf(fiHint, index + 1);
						fehrestInfo[i][j][6] = fehrestInfoFileContent.substring(index + 1, nextIndex);
						index = nextIndex;
						
						nextIndex = fehrestInfoFileContent.indexOf(fiHint, index + 1);
						fehrestInfo[i][j][7] = fehrestInfoFileContent.substring(index + 1, nextIndex);
						index = nextIndex;
						
						// An icon is stored only when its key is not empty and the bitmap was
						// created; the adapter shows an icon only for keys found in this table.
						if (! fehrestInfo[i][j][7].equals("")) {//icon datas
							Bitmap b = CommonVariable.common.createImage(fehrestInfo[i][j][7], this);
							if (b != null) Common.htFehrestIcons.put(fehrestInfo[i][j][7], b);
						}
					}
					index++;
				}
				levelFirstVisiblePosition = new int[levelCount][2];
				
				// Common.mainList_currentlevelIndex is not reset here, so it must already be a
				// valid level; with zero levels the shown rows are empty.
				if (levelCount > 0) {
					Common.mainList_fehrestInfoPaintable = new String[levelItemCounts[Common.mainList_currentlevelIndex]][];
					Common.mainList_fehrestInfoPaintable_ForList = new String[levelItemCounts[Common.mainList_currentlevelIndex]];
					for (int i = 0; i < levelItemCounts[Common.mainList_currentlevelIndex]; i++) {
						Common.mainList_fehrestInfoPaintable[i] = fehrestInfo[Common.mainList_currentlevelIndex][i];
						Common.mainList_fehrestInfoPaintable_ForList[i] = fehrestInfo[Common.mainList_currentlevelIndex][i][0];
					}
				} else {
					Common.mainList_fehrestInfoPaintable = new String[0][];
					Common.mainList_fehrestInfoPaintable_ForList = new String[0];
				}
			}
		}
	}

	/**
	 * The first field is the file count, then three fields per file; after each record one further
	 * character is skipped, as with the contents file.
	 */
	public void InitialPageInfo(String pageInfoFileName) {
		String piHint = "\u2035";
		
		String pageInfoFileContent = CommonVariable.common.readUnicodeFile(pageInfoFileName, this);
		
		if (pageInfoFileContent != null) {
			
			int index = -1;
			int nextIndex;

			{
				nextIndex = pageInfoFileContent.indexOf(piHint);
				int fileCount = Integer.parseInt(pageInfoFileContent.substring(index + 1, nextIndex));
				index = nextIndex;
				
				Common.pageInfo = new String[fileCount][3];
				
				for (int i = 0; i < fileCount; i++) {
					// the search for the end of the first field skips its first character
					nextIndex = pageInfoFileContent.indexOf(piHint, index + 2);
					Common.pageInfo[i][0] = pageInfoFileContent.substring(index + 1, nextIndex);
					index = nextIndex;
					
					nextIndex = pageInfoFileContent.indexOf(piHint, index + 1);
					Common.pageInfo[i][1] = pageInfoFileContent.substring(index + 1, nextIndex);
					index = nextIndex;
					
					nextIndex = pageInfoFileContent.indexOf(piHint, index + 1);
					Common.pageInfo[i][2] = pageInfoFileContent.substring(index + 1, nextIndex);
					index = nextIndex + 1;
				}
			}
		}
	}
	
	private void listItemLongClickAction() {
	}

	private void listItemClickAction(int position) {
		
		// The scroll state of the level being left is saved so btnBackAction can restore it.
		levelFirstVisiblePosition[Common.mainList_currentlevelIndex][0] = list.getFirstVisiblePosition();
		View v = list.getChildAt(0);
		levelFirstVisiblePosition[Common.mainList_currentlevelIndex][1] = (v == null) ? 0 : v.getTop();
		
		// The level index is raised before the next level is read, so an entry on the last level
		// must have field 5 "0" or levelItemCounts is read past its end.
		if (! Common.mainList_fehrestInfoPaintable[position][5].equals("0")) {
			Common.mainList_currentlevelIndex++;

			// Two passes over the next level: the first counts the children so the arrays are
			// sized exactly, the second fills them. For example a row with field 4 "2" shows every
			// next-level entry whose field 3 is "2".
			int index = 0;
			String parentIndex = Common.mainList_fehrestInfoPaintable[position][4];
			for (int i = 0; i < levelItemCounts[Common.mainList_currentlevelIndex]; i++) {
				if (fehrestInfo[Common.mainList_currentlevelIndex][i][3].equals(parentIndex))
					index++;
			}
			// A title with nothing under it opens nothing, and the level shown stays.
			if (index == 0) {
				Common.mainList_currentlevelIndex--;
				return;
			}

			Common.mainList_fehrestInfoPaintable = new String[index][];
			Common.mainList_fehrestInfoPaintable_ForList = new String[index];

			index = 0;
			for (int i = 0; i < levelItemCounts[Common.mainList_currentlevelIndex]; i++) {
				if (fehrestInfo[Common.mainList_currentlevelIndex][i][3].equals(parentIndex)) {
					Common.mainList_fehrestInfoPaintable[index] = fehrestInfo[Common.mainList_currentlevelIndex][i];
					Common.mainList_fehrestInfoPaintable_ForList[index] = fehrestInfo[Common.mainList_currentlevelIndex][i][0];
					index++;
				}
			}

			if ((Common.mainList_fehrestInfoPaintable_ForList != null) && (Common.mainList_fehrestInfoPaintable_ForList.length > 0)) {
				setListAdapter(new IconicAdapter());
				setColor();
			}
		} else {

			// A leaf opens its content; the position and element id are stored as text and parsed
			// here, so they must be whole numbers.
			Common.contextViewer_isComeFromMainListORSearchORStudy = true;
			Intent i = new Intent(this, ContextViewer2.class);
			i.putExtra("fileName", Common.mainList_fehrestInfoPaintable[position][1]);
			i.putExtra("index", Integer.parseInt(Common.mainList_fehrestInfoPaintable[position][2]));
			i.putExtra("fehrestElementID", Integer.parseInt(Common.mainList_fehrestInfoPaintable[position][6]));
			i.putExtra("text", "");
			i.putExtra("pageNumber", "");
			i.putExtra("isComeHereFromStudy", "");
			i.putExtra("isComeHereFromSearch", "");
			startActivity(i);
		}
	}

	private void btnBackAction() {
		if (Common.mainList_currentlevelIndex != 0) {
			// The first shown row's field 3 is its parent's position in the level above; that
			// parent's own field 3 then names the group to show. For example rows with field 3 "4"
			// at level 2 lead to fehrestInfo[1][4][3], say "1", and every level-1 entry with
			// parent "1" is listed. At least one row must be shown.
			String parentIndex = Common.mainList_fehrestInfoPaintable[0][3];
			Common.mainList_currentlevelIndex--;

			parentIndex = fehrestInfo[Common.mainList_currentlevelIndex][Integer.parseInt(parentIndex)][3];
			int index = 0;
			for (int i = 0; i < levelItemCounts[Common.mainList_currentlevelIndex]; i++) {
				if (fehrestInfo[Common.mainList_currentlevelIndex][i][3].equals(parentIndex))
					index++;
			}

			Common.mainList_fehrestInfoPaintable = new String[index][];
			Common.mainList_fehrestInfoPaintable_ForList = new String[index];

			index = 0;
			for (int i = 0; i < levelItemCounts[Common.mainList_currentlevelIndex]; i++) {
				if (fehrestInfo[Common.mainList_currentlevelIndex][i][3].equals(parentIndex)) {
					Common.mainList_fehrestInfoPaintable[index] = fehrestInfo[Common.mainList_currentlevelIndex][i];
					Common.mainList_fehrestInfoPaintable_ForList[index] = fehrestInfo[Common.mainList_currentlevelIndex][i][0];
					index++;
				}
			}

			if ((Common.mainList_fehrestInfoPaintable_ForList != null) && (Common.mainList_fehrestInfoPaintable_ForList.length > 0)) {
				setListAdapter(new IconicAdapter());
				setColor();
			}
			
			// Restored after the adapter is replaced, since a new adapter resets the list to the
			// top.
			list.setSelectionFromTop(
					levelFirstVisiblePosition[Common.mainList_currentlevelIndex][0], 
					levelFirstVisiblePosition[Common.mainList_currentlevelIndex][1]
			);

		} else {
			// Leaving the top level clears the shared rows and level so the next opening of this
			// screen starts from level 0.
			Common.mainList_currentlevelIndex = 0;
			Common.mainList_fehrestInfoPaintable = null;
			Common.mainList_fehrestInfoPaintable_ForList = null;

			finish();
			overridePendingTransition(R.anim.activity_fade_in, R.anim.activity_fade_out);
		}
	}

	// /////////////////Activity General Components/////////////////

	private class IconicAdapter extends ArrayAdapter<String> {
		public IconicAdapter() {
			// Only titles go to the base adapter; getView reads the full rows from the parallel
			// array at the same position, so both must be replaced together.
			super(MainList.this, R.layout.list_row, Common.mainList_fehrestInfoPaintable_ForList);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View row = convertView;

			if (row == null) {
				LayoutInflater inflater = getLayoutInflater();
				row = inflater.inflate(R.layout.list_row, parent, false);
			}

			Common.setColor(row);

			CustomTextView row_lblItem = (CustomTextView) row.findViewById(R.id.row_lblItem);
			ImageView row_imgIcon = (ImageView) row.findViewById(R.id.row_imgIcon);
			// A recycled row may still show the icon of the entry it last held.
			row_imgIcon.setImageBitmap(null);
			
			RelativeLayout.LayoutParams lblItemParams = (RelativeLayout.LayoutParams) row_lblItem.getLayoutParams();
			RelativeLayout.LayoutParams imgIconParams = (RelativeLayout.LayoutParams) row_imgIcon.getLayoutParams();
			
			// Field 0 must not be empty; its first character picks the side the icon sits on, and
			// the tag set here is what onCreateContextMenu passes on as itemTextTag.
			if (Common.mainList_fehrestInfoPaintable[position][0].substring(0, 1).equals(Common.paragraphAlign_RIGHTDelimiter)) {
				row_lblItem.setTag(Common.paragraphAlign_RIGHTDelimiter);
				
				imgIconParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				lblItemParams.addRule(RelativeLayout.LEFT_OF, R.id.row_imgIcon);
				// a recycled row may hold the other side's rules
				imgIconParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 0);
				lblItemParams.addRule(RelativeLayout.RIGHT_OF, 0);
			}
			else {
				row_lblItem.setTag(Common.paragraphAlign_LEFTDelimiter);
				
				imgIconParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
				lblItemParams.addRule(RelativeLayout.RIGHT_OF, R.id.row_imgIcon);
				imgIconParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
				lblItemParams.addRule(RelativeLayout.LEFT_OF, 0);
			}
			
			// The title is shown without its leading alignment mark.
			row_lblItem.setText(Common.mainList_fehrestInfoPaintable[position][0].substring(1));

			if (Common.htFehrestIcons.containsKey(Common.mainList_fehrestInfoPaintable[position][7])) {
				imgIconParams.width = Common.fehrestIconSize;
				imgIconParams.height = Common.fehrestIconSize;
				row_imgIcon.setImageBitmap(Common.htFehrestIcons.get(Common.mainList_fehrestInfoPaintable[position][7]));
			}
						
			return (row);
		}
	}
	
	class LearnGestureListener extends GestureDetector.SimpleOnGestureListener {

		public boolean onDown(MotionEvent e) {
			// Returning true on down keeps the detector receiving the rest of the gesture, which
			// the single-tap test needs.
			return true;
		}

		public void onShowPress(MotionEvent e) {
		}

		public boolean onSingleTapUp(MotionEvent e) {
			// Only taps in the bottom band one border high count: with a width of 480 a tap at x
			// above 320 goes back, and 160 to 320 does nothing.
			if ((e.getY() > screenHeight - Common.topBottomBorder) && (e.getY() <= screenHeight)) {
				if (e.getX() > (screenWidth*2)/3) {
					btnBackAction();
				}
				else if (e.getX() > (screenWidth*1)/3) {
				}
			}
			return true;
		}

		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
				float distanceY) {
			return true;
		}

		public void onLongPress(MotionEvent e) {
		}

		public boolean onFling(MotionEvent e1, MotionEvent e2,
				float velocityX, float velocityY) {
			return true;
		}
	}
	
	private void GenerateHeadContent()
	{
		// Builds a style header declaring a font face whose source is Common.fontsystemName and
		// applying it to paragraph elements.
		headContent =  "<head><style type=\"text/css\">@font-face {font-family: normalFont;"
				+ "src: url(\"" + Common.fontsystemName + "\")"
				+ "}";
		headContent +=
				"p "
				+ "{font-family: normalFont;"
				+ "}"
				+ "</style></html>";
	}
	
}
