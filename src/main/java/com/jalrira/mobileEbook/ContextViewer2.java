/*
 * Shows one page of a book as a list of laid-out rows and lets the user swipe between pages, open
 * or share embedded media, save a marked range as a note, and record a study position. The book
 * lives in numbered text files in which each page is preceded by its page number between two page
 * delimiters. initialPreviousPage and initialNextPage cut the current page out of the file's text,
 * load its images, let Font break it into rows, and rebuild IconicAdapter from Font's row table.
 * Page number, selection and media state are shared with other screens through static fields of
 * Common, and Common.ContextViewer_State switches gestures and footer between normal reading (0)
 * and range marking (3). Media work that copies files runs in progressTask, which picks its job
 * from one of the isLoad flags set just before it starts.
 */
package com.jalrira.mobileEbook;

import CustomClass.Common;
import CustomClass.CommonVariable;
import CustomClass.CustomDataBase;
import CustomClass.CustomTextView_ContextViewer;
import CustomClass.Font;

import android.app.Activity;
import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.Hashtable;

/**
 * Extends ListActivity so the page's rows are the activity's built-in list, reached through
 * getListView and setListAdapter.
 */
public class ContextViewer2 extends ListActivity {
	/**
	 * Whole text of the file numbered fileName, or for a study entry the text passed in the
	 * intent; pages are found in it by their delimited page numbers.
	 */
	String text;
	/**
	 * Offset in text just inside the body of the start page; its distance from startPageIndex
	 * picks the row Font scrolls to on the first display.
	 */
	int particularIndex;
	int fehrestElementID;
	Font font;
	ListView list;
	GestureDetector gestureDetector;

	String[][] fehrestInfo;
	/**
	 * Its entries stay null: it only gives IconicAdapter a count equal to the number of rows Font
	 * produced for the page.
	 */
	String[] fehrestInfoPaintable;
	TextView footer_lblBottomLeftString;
	TextView footer_lblBottomRightString;

	/**
	 * Paths of media copied to external storage for sharing; deleteSharedFiles removes them when
	 * the viewer closes from state 0, and initialActivity clears the list.
	 */
	ArrayList<String> arSharedFiles = new ArrayList<String>();
	DisplayMetrics displayMetrics;
	String fileNameTouch = "";
	/**
	 * Set by a media row's touch listener on touch-down and consumed by the next single tap (open)
	 * or long press (share); a fling clears them.
	 */
	boolean isImageTouch = false;
	boolean isAudioTouch = false;
	boolean isVideoTouch = false;
	boolean isFlashTouch = false;

	/**
	 * Each tells progressTask which job to run: the caller sets one and then executes the task,
	 * and doInBackground clears the one it takes.
	 */
	boolean isLoadImageGallery = false;
	boolean isLoadFlashViewer = false;
	boolean isLoadImageShare = false;
	boolean isLoadAudioShare = false;
	boolean isLoadVideoShare = false;
	boolean isLoadFlashShare = false;

	/**
	 * Request codes for startActivityForResult; besides code 1 for the font size screen,
	 * onActivityResult acts only on flashFoxRequestCode.
	 */
	int imageShareRequestCode = 1001;
	int audioShareRequestCode = 1002;
	int videoShareRequestCode = 1003;
	int flashShareRequestCode = 1004;
	int flashFoxRequestCode = 1005;
	String imageFilePath = "";
	String audioFilePath = "";
	String videoFilePath = "";
	String flashFilePath = "";
	String flashHtmlFilePath = "";

	/**
	 * Bounds of the page within text: startPageIndex is just after the closing delimiter of its
	 * number, endPageIndex is the next delimiter or text.length(), exclusive.
	 */
	int startPageIndex;
	int endPageIndex;
	/**
	 * False only until the first page is shown, so that first layout passes the offset of
	 * particularIndex to Font and later pages start at their top row.
	 */
	boolean isManualChangePage = false;

	/**
	 * Four search variants from the search screen; initialTextHighlight wraps their valid
	 * occurrences on each page.
	 */
	String searchText_Analysed1;
	String searchText_Analysed2;
	String searchText_Analysed3;
	String searchText_Analysed4;
	/**
	 * The page cut from text; after a search it also holds inserted highlight delimiters, which
	 * offsetInFile takes out again when offsets are saved.
	 */
	String pageText = "";
	int sectionNumberFromSearch = 0;

	// define selection states in activity//
	enum SelectionState {
		startState, endState, none
	}

	/**
	 * none outside marking; startState waits for the touch that fixes the first row, endState for
	 * the one that fixes the last.
	 */
	SelectionState selectionState = SelectionState.none;
	String selectedText = "";
	/**
	 * Id of the last menu item chosen; btnBottomLeftAction uses it to decide what to do with the
	 * marked range, and -1 means none.
	 */
	int selectedItemNumber = -1;
	/**
	 * Number of the book file text was read from; initialPreviousPage and initialNextPage step it
	 * down or up when a page crosses a file boundary.
	 */
	int fileName = 0;
	/**
	 * Page number as the string found between the delimiters; kept in step with
	 * Common.contextViewer_strPageNumber, which onResume and the swipes read.
	 */
	String currentPageNumber = "1";

	boolean isComeHereFromMainList = false;
	boolean isComeHereFromStudy = false;
	boolean isComeHereFromSearch = false;

	/**
	 * Position in CommonVariable.common.arSearchResult of the result shown; swipes move it by one
	 * within the list's bounds.
	 */
	int searchResultListSelectedIndex = -1;

	private CustomOptionMenu mMenu;
	int screenWidth = 0;
	int screenHeight = 0;

	View.OnClickListener imageOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.contextviewer2);
		// Orientation follows the shared setting; any other value leaves the system default.
		if (Common.screenOrientation.equals(Common.screenOrientation_PORTRAIT))
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		else if (Common.screenOrientation.equals(Common.screenOrientation_LANDSCAPE))
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

		Bundle extras = getIntent().getExtras();
		// Nothing below runs without extras, so gestureDetector stays null, which onTouchEvent
		// allows for.
		if (extras != null) {
			// The file number arrives as a string; a missing or non-numeric value makes parseInt
			// throw.
			fileName = Integer.parseInt(extras.getString("fileName"));
			// Both origin extras must be present, even as empty strings, since equals is called on
			// what getString returns; empty for both means the main list, which passes the target
			// offset directly.
			if (extras.getString("isComeHereFromStudy").equals("") && extras.getString("isComeHereFromSearch").equals("")) {
				isComeHereFromMainList = true;
				text = CommonVariable.common.readUnicodeFile(fileName, this);
				particularIndex = extras.getInt("index");
				fehrestElementID = extras.getInt("fehrestElementID");
			} else {
				if (extras.getString("isComeHereFromStudy").equals("true")) {
					text = extras.getString("text");
					// With | as the one-character delimiter and text "|12|abc", indexOf gives 0
					// and 0 + 2 + 3 = 5, one character into the page body, from which
					// initialPreviousPage walks back to the page start.
					particularIndex = text.indexOf(Common.pageDelimiter + extras.getString("pageNumber") + Common.pageDelimiter, 0) + extras.getString("pageNumber").length() + 3;
					// The study path also sets the shared section number, which the study and note
					// menu items store with their rows.
					Common.currentSectionNumber = extras.getInt("sectionNumber");
					isComeHereFromStudy = true;
				}
				if (extras.getString("isComeHereFromSearch").equals("true")) {
					text = CommonVariable.common.readUnicodeFile(fileName, this);
					particularIndex = text.indexOf(Common.pageDelimiter + extras.getString("pageNumber") + Common.pageDelimiter, 0) + extras.getString("pageNumber").length() + 3;
					isComeHereFromSearch = true;
					// Kept apart from Common.currentSectionNumber; notes saved while viewing
					// search results go to this section.
					sectionNumberFromSearch = extras.getInt("sectionNumberFromSearch");
					searchText_Analysed1 = extras.getString("searchText_Analysed1");
					searchText_Analysed2 = extras.getString("searchText_Analysed2");
					searchText_Analysed3 = extras.getString("searchText_Analysed3");
					searchText_Analysed4 = extras.getString("searchText_Analysed4");
					searchResultListSelectedIndex = extras.getInt("searchResultListSelectedIndex");

				}
			}
			// Sizes are in pixels and feed the swipe thresholds, the footer hit areas and the
			// width Font lays text into.
			Display display = getWindowManager().getDefaultDisplay();
			screenWidth = display.getWidth();
			screenHeight = display.getHeight();

			displayMetrics = this.getResources().getDisplayMetrics();

			font = new Font(this);
			list = getListView();
			String strCurrentPageNumber = "";
			// When Common.isFirstOnCreat is false the shared page number is saved here;
			// initialPreviousPage overwrites it with the start page, and restoring it lets
			// onResume move on to that page.
			if (Common.isFirstOnCreat != true) {
				strCurrentPageNumber = Common.contextViewer_strPageNumber;
			}
			isManualChangePage = false;

			// Loads and shows the start page before initialActivity builds menu, footer and
			// gestures; initialActivity then sets another adapter over the same row table.
			initialPreviousPage(particularIndex);
			if (strCurrentPageNumber != "") {
				Common.contextViewer_strPageNumber = strCurrentPageNumber;
			}
			initialActivity();
		}
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
	}

	@Override
	protected void onResume() {
		if (currentPageNumber != Common.contextViewer_strPageNumber && Common.contextViewer_strPageNumber != "")// when another screen back to this activity
		{
			if (Common.contextViewer_strPageNumber.length() > 0) {
				// Find selected page number exists in which file (file location)in pageInfo Array
				for (int i = 0; i < Common.pageInfo.length; i++) {
					// Each pageInfo row holds a file number and the first and last page numbers in
					// that file, so for a row {"3","41","60"} page 45 picks file 3. The marker is
					// looked for in that file before anything changes, so a number in range but
					// absent from the file leaves the shown page in place.
					if (Integer.parseInt(Common.contextViewer_strPageNumber) >= Integer.parseInt(Common.pageInfo[i][1])
							&& Integer.parseInt(Common.contextViewer_strPageNumber) <= Integer.parseInt(Common.pageInfo[i][2])) {
						String fileName = Common.pageInfo[i][0];
						text = CommonVariable.common.readUnicodeFile(fileName, this);
						if (text.indexOf(Common.pageDelimiter + Common.contextViewer_strPageNumber + Common.pageDelimiter, 0) >= 0) {
							this.fileName = Integer.parseInt(fileName);
							particularIndex = text.indexOf(Common.pageDelimiter + Common.contextViewer_strPageNumber + Common.pageDelimiter, 0) + Common.contextViewer_strPageNumber.length() + 3;
							initialPreviousPage(particularIndex);
							currentPageNumber = Common.contextViewer_strPageNumber;
							break;
						}
					}
				}

				// Found or not, the shared field is set back to the page now shown, so a number
				// that matched no file is dropped.
				Common.contextViewer_strPageNumber = currentPageNumber;
			} else
				Common.contextViewer_strPageNumber = currentPageNumber;
		}

		super.onResume();
	}

	@Override
	public boolean onTouchEvent(MotionEvent me) {
		// Touches that reach the activity go to the detector, but only once initialActivity has
		// created it.
		return gestureDetector != null && gestureDetector.onTouchEvent(me);
	}

	class LearnGestureListener extends GestureDetector.SimpleOnGestureListener {

		@Override
		public boolean onSingleTapUp(MotionEvent event) // running when user released touch2
		{
			// The bottom band, Common.topBottomBorder high, is split into thirds: on a 480x800
			// screen with a border of 60, y above 740 with x above 320 acts as back, x below 160
			// runs the footer's left action, and the middle third falls through to the media
			// checks.
			if (event.getY() > (screenHeight - Common.topBottomBorder) && event.getY() <= (screenHeight) && event.getX() > (screenWidth * 2 / 3)) {
				btnBackAction();
			} else if (event.getY() > (screenHeight - Common.topBottomBorder) && event.getY() <= (screenHeight) && event.getX() < (screenWidth * 1 / 3)) {
				btnBottomLeftAction();
			} else if (isImageTouch == true || isAudioTouch == true || isVideoTouch == true || isFlashTouch == true) {
				// A media row's touch-down has already set one flag and fileNameTouch; each branch
				// clears its flag so one tap opens the item once.
				if (isImageTouch == true) {
					isImageTouch = false;
					isLoadImageGallery = true;

					// The gallery job gets no parameters; its branch in doInBackground reads
					// fileNameTouch instead.
					progressTask proTask = new progressTask();
					proTask.execute((String[]) null);
				} else if (isAudioTouch == true) {
					isAudioTouch = false;

					Intent player = new Intent(ContextViewer2.this, Player.class);

					// Audio and video share the Player screen; the isVideo extra tells which.
					player.putExtra("videoAudioFileName", fileNameTouch);
					player.putExtra("isVideo", false);
					startActivity(player);
				} else if (isVideoTouch == true) {
					isVideoTouch = false;

					Intent player = new Intent(ContextViewer2.this, Player.class);
					player.putExtra("videoAudioFileName", fileNameTouch);

					player.putExtra("isVideo", true);
					startActivity(player);
				} else if (isFlashTouch == true) {
					isFlashTouch = false;
					try {
						// The flash item opens only when the common helper's check returns true;
						// otherwise a message screen is shown, and an exception ends the tap with
						// nothing shown.
						if (CommonVariable.common.InitialFlashFox(ContextViewer2.this) == true) {
							isLoadFlashViewer = true;
							progressTask proTask = new progressTask();
							proTask.execute(fileNameTouch);
						} else {
							Intent showMessage = new Intent(ContextViewer2.this, ShowMessage.class);
							showMessage.putExtra("message", "\ufee7\ufeae\ufee1 \ufe8d\ufed3\ufeb0\ufe8d\ufead FlaxFox \ufead\ufe8d \ufee7\ufebc\ufe90 \ufee7\ufee4\ufe8e\ufbfe\ufbff\ufeaa");
							startActivity(showMessage);
						}
					} catch (Exception ex) {
					}
				}
				return true;
			}
			return true;
		}

		@Override
		public void onShowPress(MotionEvent event) // running when user touched the screen2
		{
		}

		@Override
		public void onLongPress(MotionEvent event) // running when user long pressed the screen2
		{
			// A long press copies the touched item out for sharing in progressTask; map rows set
			// no flag, so they are never shared this way.
			if (isImageTouch == true) {
				isLoadImageShare = true;

				progressTask proTask = new progressTask();
				proTask.execute(fileNameTouch);
			} else if (isAudioTouch == true) {
				isLoadAudioShare = true;

				progressTask proTask = new progressTask();
				proTask.execute(fileNameTouch);
			} else if (isVideoTouch == true) {
				isLoadVideoShare = true;

				progressTask proTask = new progressTask();
				proTask.execute(fileNameTouch);
			} else if (isFlashTouch == true) {
				isLoadFlashShare = true;

				progressTask proTask = new progressTask();
				proTask.execute(fileNameTouch);
			}
			// the line is shared: a later tap elsewhere is not taken for it
			isImageTouch = isAudioTouch = isVideoTouch = isFlashTouch = false;
		}

		@Override
		public boolean onDown(MotionEvent event) // running when user pressed on the screen1
		{
			// Returning true makes the detector's onTouchEvent report the press as handled, so the
			// rest of the gesture is followed.
			return true;
		}

		// event1 event when user touched to screen, event2 event when user releases touch to screen
		@Override
		public boolean onFling(MotionEvent event1, MotionEvent event2, float velocityX, float velocityY) // running when user released touch2
		{
			// The media touch listeners set these flags on touch-down, so a swipe that starts on a
			// media line must clear them or the next tap would open it.
			isImageTouch = isAudioTouch = isVideoTouch = isFlashTouch = false;// when user moved finger when touched a media line, its flag changes to false
			// Flings act only in state 0. A swipe counts when the horizontal move exceeds a
			// quarter of the width and the vertical drift stays under half that move: on a
			// 480-wide screen a 200-pixel move clears 120 and allows drift under 100. Left to
			// right goes toward higher page numbers.
			if (Common.ContextViewer_State != 0)
				return false;
			// left to right swipe
			if ((event2.getX() - event1.getX()) > (screenWidth / 4) && Math.abs(event1.getY() - event2.getY()) < ((event2.getX() - event1.getX()) / 2)) {
				if (isComeHereFromSearch == true) // when come here from search in current context
				{
					// From a search, swipes step through the search results instead of pages,
					// stopping at the last result; each page is located exactly as in onResume.
					if (searchResultListSelectedIndex < CommonVariable.common.arSearchResult.size() - 1) {
						searchResultListSelectedIndex = searchResultListSelectedIndex + 1;
						Common.contextViewer_strPageNumber = CommonVariable.common.arSearchResult.get(searchResultListSelectedIndex).get("pageNumber");
						if (Common.contextViewer_strPageNumber.length() > 0) {
							for (int i = 0; i < Common.pageInfo.length; i++) {
								if (Integer.parseInt(Common.contextViewer_strPageNumber) >= Integer.parseInt(Common.pageInfo[i][1])
										&& Integer.parseInt(Common.contextViewer_strPageNumber) <= Integer.parseInt(Common.pageInfo[i][2])) {
	
									String fileName = Common.pageInfo[i][0];
									text = CommonVariable.common.readUnicodeFile(fileName, ContextViewer2.this);
									if (text.indexOf(Common.pageDelimiter + Common.contextViewer_strPageNumber + Common.pageDelimiter, 0) >= 0) {
										ContextViewer2.this.fileName = Integer.parseInt(fileName);
										particularIndex = text.indexOf(Common.pageDelimiter + Common.contextViewer_strPageNumber + Common.pageDelimiter, 0) + Common.contextViewer_strPageNumber.length() + 3;
										initialPreviousPage(particularIndex);
										currentPageNumber = Common.contextViewer_strPageNumber;
										break;
									}
								}
							}
							Common.contextViewer_strPageNumber = currentPageNumber;
						} else
							Common.contextViewer_strPageNumber = currentPageNumber;
					}
				} else {
					// The last page number is startPage + totalPages - 1, for example 5 + 100 - 1
					// = 104; on that page a toast is shown instead of moving.
					if (currentPageNumber.equals((String.valueOf(Integer.parseInt(Common.totalPages) + Integer.parseInt(Common.startPage) - 1))) == false) {
						// endPageIndex sits on the opening delimiter of the next page's number;
						// searching from two past it finds the closing delimiter, and one past
						// that is where the next body starts. With no later delimiter, indexOf
						// gives -1, index becomes 0 and initialNextPage moves to the next file.
						int index = text.indexOf(Common.pageDelimiter, endPageIndex + 2) + 1;
						initialNextPage(index);
					} else
						Common.showToast(ContextViewer2.this, "\ufebb\ufed4\ufea4\ufeea \ufe81\ufea7\ufeae");

				}
			} else if ((event1.getX() - event2.getX()) > (screenWidth / 4) && Math.abs(event2.getY() - event1.getY()) < ((event1.getX() - event2.getX()) / 2)) {
				if (isComeHereFromSearch == true) // when come here from search in current context
				{
					// Going back stops at the first search result.
					if (searchResultListSelectedIndex > 0) {
						searchResultListSelectedIndex = searchResultListSelectedIndex - 1;
						Common.contextViewer_strPageNumber = CommonVariable.common.arSearchResult.get(searchResultListSelectedIndex).get("pageNumber");
						if (Common.contextViewer_strPageNumber.length() > 0) {
							for (int i = 0; i < Common.pageInfo.length; i++) {
								if (Integer.parseInt(Common.contextViewer_strPageNumber) >= Integer.parseInt(Common.pageInfo[i][1])
										&& Integer.parseInt(Common.contextViewer_strPageNumber) <= Integer.parseInt(Common.pageInfo[i][2])) {
									String fileName = Common.pageInfo[i][0];
									text = CommonVariable.common.readUnicodeFile(fileName, ContextViewer2.this);
									if (text.indexOf(Common.pageDelimiter + Common.contextViewer_strPageNumber + Common.pageDelimiter, 0) >= 0) {
										ContextViewer2.this.fileName = Integer.parseInt(fileName);
										particularIndex = text.indexOf(Common.pageDelimiter + Common.contextViewer_strPageNumber + Common.pageDelimiter, 0) + Common.contextViewer_strPageNumber.length() + 3;
										initialPreviousPage(particularIndex);
										currentPageNumber = Common.contextViewer_strPageNumber;
										break;
									}
								}
							}
							Common.contextViewer_strPageNumber = currentPageNumber;
						} else
							Common.contextViewer_strPageNumber = currentPageNumber;
					}
				} else {
					// Going back stops at Common.startPage, with a toast.
					if (currentPageNumber.equals(Common.startPage) == false) {
						// startPageIndex - 2 is the last digit of this page's number, so
						// lastIndexOf finds its opening delimiter and one less is the last
						// character of the previous page; at the start of a file that gives -1,
						// which initialPreviousPage answers by loading the previous file.
						int index = text.lastIndexOf(Common.pageDelimiter, startPageIndex - 2) - 1;
						initialPreviousPage(index);
					} else
						Common.showToast(ContextViewer2.this, "\ufebb\ufed4\ufea4\ufeea \ufe8d\ufeed\ufedd");
				}
			}
			// Returns false after every fling, handled or not.
			return false;
		}
	}

	@Override
	public void onBackPressed() {
		// The system back key behaves like the footer's right third.
		btnBackAction();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Code 1 is the font size screen: the same page is broken into rows again at the new size
		// and the adapter rebuilt.
		if (resultCode == Activity.RESULT_OK && requestCode == 1) {
			font.analyzeText(pageText, ((screenWidth) - (Common.itemEdgeDistance * 2)), 1);
			fehrestInfoPaintable = new String[font.htTextInfo.size()];
			setListAdapter(new IconicAdapter());
		} else if (resultCode == Activity.RESULT_OK && requestCode == flashFoxRequestCode) {
			// When the flash viewer returns, its temporary swf and html files are deleted.
			deleteFlashFiles();
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Called once from onCreate after the first page is loaded; mMenu is created here, so
	 * onKeyDown and btnBackAction rely on it having run.
	 */
	private void initialActivity() {
		arSharedFiles.clear();
		// Returns to reading state 0 with no range marked; -1 marks an unset value in every shared
		// selection field.
		Common.ContextViewer_State = 0;
		Common.selectionStartIndex = -1;
		Common.selectionEndIndex = -1;
		Common.textHighlightStartX = -1;
		Common.textHighlightStartRowPosition = -1;
		Common.textHighlightEndX = -1;
		Common.textHighlightEndRowPosition = -1;
		selectionState = SelectionState.none;

		mMenu = new CustomOptionMenu(ContextViewer2.this, getLayoutInflater());
		mMenu.setHideOnSelect(true);
		mMenu.setItemsPerLineInPortraitOrientation(3);
		loadMenuItems();

		initializeActivitiesLayout();

		footer_lblBottomRightString = (TextView) findViewById(R.id.footer_lblBottomRightString);
		footer_lblBottomLeftString = (TextView) findViewById(R.id.footer_lblBottomLeftString);
		setColor();
		setListAdapter(new IconicAdapter());
		gestureDetector = new GestureDetector(this, new LearnGestureListener());
		// Touches on the list are fed to the same detector here, since the list handles them
		// itself and they would not reach the activity's onTouchEvent.
		View.OnTouchListener gestureListener = new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				gestureDetector.onTouchEvent(event);
				return false; // let the list handle the event too
			}
		};
		list.setOnTouchListener(gestureListener);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = false;

		// The menu key is consumed here and toggles the custom menu; every other key gets the
		// default handling.
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			doMenu();
			handled = true;
		} else
			handled = super.onKeyDown(keyCode, event);

		return handled;
	}

	/**
	 * Six icon-only items in a fixed order, all with empty captions. The list is handed over only
	 * when the menu is not showing, and a failure in setMenuItems leaves the menu as it was.
	 */
	private void loadMenuItems() {
		ArrayList<CustomMenuItem> menuItems = new ArrayList<CustomMenuItem>();
		CustomMenuItem cmi = new CustomMenuItem();
		cmi.setCaption("");
		cmi.setImageResourceId(R.drawable.sms);
		cmi.setId(R.id.menu_sendmessage);
		menuItems.add(cmi);

		cmi = new CustomMenuItem();
		cmi.setCaption("");
		cmi.setImageResourceId(R.drawable.note);
		cmi.setId(R.id.menu_note);
		menuItems.add(cmi);

		cmi = new CustomMenuItem();
		cmi.setCaption("");
		cmi.setImageResourceId(R.drawable.changefont);
		cmi.setId(R.id.menu_changefont);
		menuItems.add(cmi);

		cmi = new CustomMenuItem();
		cmi.setCaption("");
		cmi.setImageResourceId(R.drawable.changefontsize);
		cmi.setId(R.id.menu_changefontsize);
		menuItems.add(cmi);

		cmi = new CustomMenuItem();
		cmi.setCaption("");
		cmi.setImageResourceId(R.drawable.study);
		cmi.setId(R.id.menu_study);
		menuItems.add(cmi);

		cmi = new CustomMenuItem();
		cmi.setCaption("");
		cmi.setImageResourceId(R.drawable.gotopage);
		cmi.setId(R.id.menu_gotopage);
		menuItems.add(cmi);

		if (mMenu.isShowing() == false) {
			try {
				mMenu.setMenuItems(menuItems);
			} catch (Exception e) {
				// do nothing
			}
		}
	}

	/**
	 * Toggles the custom menu; it opens only in reading state 0, so the menu key does nothing
	 * while a range is being marked.
	 */
	private void doMenu() {
		if (mMenu.isShowing() == true) {
			mMenu.hide();
		} else {

			if (Common.ContextViewer_State == 0) {
				mMenu.show(list);
			}

		}
	}

	/**
	 * Handles a chosen custom menu item by its id; the id is also kept in selectedItemNumber for
	 * btnBottomLeftAction.
	 */
	public void OptionsItemSelected(CustomMenuItem selection) {
		selectedItemNumber = selection.getId();
		int itemId = selection.getId();
		if (itemId == R.id.menu_sendmessage) {
			// Send shares the whole page, stripped of markup by getSelectedTextForSend; nothing is
			// sent when that leaves an empty string or no activity can take the intent.
			selectedText = getSelectedTextForSend(pageText);
			if (selectedText.length() > 0) {
				Intent sendIntent = new Intent();
				sendIntent.setAction(Intent.ACTION_SEND);
				sendIntent.putExtra(Intent.EXTRA_TEXT, selectedText);
				sendIntent.setType("text/plain");
				Intent.createChooser(sendIntent, "");
				if (sendIntent.resolveActivity(getPackageManager()) != null) {
					startActivity(sendIntent);
				}
			}
		} else if (itemId == R.id.menu_note) {
			// The next two touches on the text mark the start and the end of the note, and the
			// footer's left third stores it (btnBottomLeftAction).
			Common.ContextViewer_State = 3;
			footer_lblBottomLeftString.setText(R.string.btnSaveText);
			footer_lblBottomRightString.setText(R.string.btnCancelText);
			Intent showMessage = new Intent(ContextViewer2.this, ShowMessage.class);
			showMessage.putExtra("message", "\ufe8d\ufe91\ufe98\ufeaa\ufe8d\ufbfc \ufee3\ufe98\ufee6 \ufead\ufe8d \ufe8d\ufee7\ufe98\ufea8\ufe8e\ufe8f \ufb90\ufee8\ufbff\ufeaa");
			startActivity(showMessage);
			selectionState = SelectionState.startState;
		} else if (itemId == R.id.menu_changefont) {
			Common.ContextViewer_State = 0;
			Common.changeFont();
			// A new font changes glyph widths, so the page is broken into rows again and a new
			// adapter set.
			font.analyzeText(pageText, ((screenWidth) - (Common.itemEdgeDistance * 2)), 1);
			fehrestInfoPaintable = new String[font.htTextInfo.size()];
			setListAdapter(new IconicAdapter());
		} else if (itemId == R.id.menu_changefontsize) {
			Intent changeFontSize = new Intent(ContextViewer2.this, ChangeFontSize.class);
			startActivityForResult(changeFontSize, 1);
		} else if (itemId == R.id.menu_study) {
			// Stores the shown page as the study position of the current section: an existing row
			// is updated, otherwise one is inserted. currentPageNumber must parse as an int.
			CommonVariable.db = new CustomDataBase(this);
			if (CommonVariable.db.studyPage_SelectRow(Common.currentSectionNumber) != null)
				CommonVariable.db.studyPage_updateRow(Common.currentSectionNumber, Integer.parseInt(currentPageNumber));
			else
				CommonVariable.db.studyPage_InsertRow(Common.currentSectionNumber, Integer.parseInt(currentPageNumber));
			CommonVariable.db.close();
			Common.ContextViewer_State = 0;
		} else if (itemId == R.id.menu_gotopage) {
			Intent gotoPage = new Intent(ContextViewer2.this, GotoPage.class);
			// GotoPage is started without waiting for a result; returning from it runs onResume,
			// which moves to whatever page Common.contextViewer_strPageNumber then holds.
			startActivity(gotoPage);
			Common.ContextViewer_State = 0;
		}
	}

	/**
	 * Draws the frame and footer labels from the screen size read in onCreate, so screenWidth and
	 * screenHeight must already be set.
	 */
	private void initializeActivitiesLayout() {
		Common.drawBorders((RelativeLayout) findViewById(R.id.header_rtlBorderTop1), // header_rtlBorderTop1
				(RelativeLayout) findViewById(R.id.header_rtlBorderTop2), // header_rtlBorderTop2
				(RelativeLayout) findViewById(R.id.footer_rtlBorderBottom1), // footer_rtlBorderBottom1
				(RelativeLayout) findViewById(R.id.footer_rtlBorderBottom2), // footer_rtlBorderBottom2
				(RelativeLayout) findViewById(R.id.leftVerticalBorder_rtlBackGround), // leftVerticalBorder_rtlBackGround
				(RelativeLayout) findViewById(R.id.rightVerticalBorder_rtlBackGround) // rightVerticalBorder_rtlBackGround
				);
		Common.drawTopEdge((ImageView) findViewById(R.id.header_imgTopEdgeLeft), (ImageView) findViewById(R.id.header_imgTopEdgeRight));
		Common.drawTopBackground((RelativeLayout) findViewById(R.id.header_rtlTopBgTexture), screenWidth);
		Common.drawBottomEdge((ImageView) findViewById(R.id.footer_imgBottomEdgeLeft), (ImageView) findViewById(R.id.footer_imgBottomEdgeRight), screenWidth);
		Common.drawBottomBackground((RelativeLayout) findViewById(R.id.footer_rtlBottomBgTexture), screenWidth);
		Common.drawBottomRightString((TextView) findViewById(R.id.footer_lblBottomRightString), R.string.btnBackText, -4);
		Common.drawBottomLeftString((TextView) findViewById(R.id.footer_lblBottomLeftString), R.string.btnOptionText, -4);
		// The background is the screen less the borders on each side, e.g. 480 - 2 * 20 = 440 wide
		// for a left-right border of 20.
		Common.drawBackground((RelativeLayout) findViewById(R.id.helplist_rtlBackGround), screenWidth - (Common.leftRightBorder * 2), screenHeight - (Common.topBottomBorder * 2));
		// No divider, so text rows sit directly under each other.
		list.setDividerHeight(0);
	}

	private void setColor() {
	}

	/**
	 * An open menu is closed first; otherwise the shared state decides.
	 */
	private void btnBackAction() {
		if (mMenu.isShowing() == true) {
			mMenu.hide();
		} else {
			switch (Common.ContextViewer_State) {
				case 0:
					// Leaving from state 0 removes the temporary flash and shared files and marks
					// the next onCreate as a first one, so it carries no page number over.
					deleteFlashFiles();
					deleteSharedFiles();
					Common.isFirstOnCreat = true;
					finish();
					break;
				case 3:
					// In state 3 back cancels the marking: the shared selection fields go back to
					// -1, the footer labels to back and options, and reading resumes in state 0.
					Common.selectionStartIndex = -1;
					Common.selectionEndIndex = -1;
					Common.textHighlightStartX = -1;
					Common.textHighlightStartRowPosition = -1;
					Common.textHighlightEndX = -1;
					Common.textHighlightEndRowPosition = -1;
					selectionState = SelectionState.none;
					footer_lblBottomRightString.setText(R.string.btnBackText);
					footer_lblBottomLeftString.setText(R.string.btnOptionText);
					Common.ContextViewer_State = 0;
					selectedItemNumber = -1;
					break;
				default:
					break;
			}
		}
	}

	/**
	 * Acts only in state 3 and only once both ends of the range are set; a tap before that leaves
	 * marking mode as it is.
	 */
	private void btnBottomLeftAction() {
		switch (Common.ContextViewer_State) {
			case 3:
				if (Common.selectionStartIndex != -1 && Common.selectionEndIndex != -1) {
					// When selectedItemNumber holds the send item's id, the range is gathered row
					// by row and stripped of markup before it is shared as plain text.
					if (selectedItemNumber == R.id.menu_sendmessage) {
						selectedText = GetSelectedText();
						selectedText = getSelectedTextForSend(selectedText);
						if (selectedText.length() > 0) {
							Intent sendIntent = new Intent();
							sendIntent.setAction(Intent.ACTION_SEND);
							sendIntent.putExtra(Intent.EXTRA_TEXT, selectedText);
							sendIntent.setType("text/plain");
							Intent.createChooser(sendIntent, "");
							if (sendIntent.resolveActivity(getPackageManager()) != null) {
								startActivity(sendIntent);
							}
						}

					} else if (selectedItemNumber == R.id.menu_note) {
						// A note stores the range's location as built by GetSelectedNoteInfo,
						// under a title holding the page number reversed as in the header; search
						// results save to the search's section.
						selectedText = GetSelectedNoteInfo();
						if (selectedText.length() > 0) {
							String title = " - \ufebb\ufed4\ufea4\ufeea " + reverseString(currentPageNumber);
							String title2 = "";
							CommonVariable.db = new CustomDataBase(this);
							if (isComeHereFromSearch == true)
								CommonVariable.db.note_InsertRow(sectionNumberFromSearch, title, title2, selectedText);
							else
								CommonVariable.db.note_InsertRow(Common.currentSectionNumber, title, title2, selectedText);
							CommonVariable.db.close();
						}
					}

					// After saving, the same reset as a cancel in btnBackAction returns to
					// reading.
					Common.selectionStartIndex = -1;
					Common.selectionEndIndex = -1;
					Common.textHighlightStartX = -1;
					Common.textHighlightStartRowPosition = -1;
					Common.textHighlightEndX = -1;
					Common.textHighlightEndRowPosition = -1;
					selectionState = SelectionState.none;

					Common.ContextViewer_State = 0;
					footer_lblBottomRightString.setText(R.string.btnBackText);
					footer_lblBottomLeftString.setText(R.string.btnOptionText);
					selectedItemNumber = -1;
				}
				break;
			default:
				break;
		}
	}

	/**
	 * Builds fileName*startPageIndex*endPageIndex*start*end*, where the last two are offsets of
	 * the range in the page with highlight delimiters excluded; rows are looked up in Font's table
	 * by position + 1. Returns an empty string unless both ends are set.
	 */
	private String GetSelectedNoteInfo() {
		String selectedNoteInfo = "";
		if (Common.selectionStartIndex != -1 && Common.selectionEndIndex != -1) {
			if (Common.textHighlightStartRowPosition != Common.textHighlightEndRowPosition) {
				int startIndex = 0;
				int endIndex = 0;
				for (int line = Common.textHighlightStartRowPosition + 1; line <= Common.textHighlightEndRowPosition + 1; line++) {
					float[] arTextLineInformation = (float[]) font.htTextInfo.get(String.valueOf(line));

					if (arTextLineInformation[6] == marker.textMarker) {
						String tempStr = pageText.substring((int) arTextLineInformation[3], (int) arTextLineInformation[0] + 1);

						if (line == Common.textHighlightStartRowPosition + 1) {
							// Over several rows, the start is the offset in the first row plus
							// that row's start in pageText, and the end is the last row's offset
							// plus its start plus one, exclusive; only text rows (marker -1) take
							// part.
							startIndex = (Common.selectionStartIndex) + (int) arTextLineInformation[3];
						} else if (line == Common.textHighlightEndRowPosition + 1) {
							endIndex = Common.selectionEndIndex + (int) arTextLineInformation[3] + 1;
						} else {
							selectedNoteInfo += tempStr;
						}
					}
				}

				selectedNoteInfo = fileName + "*" + String.valueOf(startPageIndex) + "*" + String.valueOf(endPageIndex) + "*" + String.valueOf(offsetInFile(startIndex)) + "*" + String.valueOf(offsetInFile(endIndex)) + "*";
			} else {
				float[] arTextLineInformation = (float[]) font.htTextInfo.get(String.valueOf(Common.textHighlightStartRowPosition + 1));

				// On a single row both offsets are made relative to pageText, the end exclusive. For
				// example, a line starting at 40 with a selection of 3 to 7 gives 43 and 48.
				selectedNoteInfo = fileName + "*" + String.valueOf(startPageIndex) + "*" + String.valueOf(endPageIndex) + "*" + String.valueOf(offsetInFile(((int) arTextLineInformation[3]) + Common.selectionStartIndex))
						+ "*" + String.valueOf(offsetInFile(((int) arTextLineInformation[3]) + Common.selectionEndIndex + 1)) + "*";
			}
		}
		return selectedNoteInfo;
	}

	/** an offset in pageText as an offset in the page that the file holds: without the search's highlight markers */
	private int offsetInFile(int index) {
		// For example, if the first ten characters of pageText include one start and one end
		// highlight delimiter, offset 10 becomes 8. index must lie within pageText.
		return pageText.substring(0, index).replace(String.valueOf(Common.textHighlightStartDelimiter), "").replace(String.valueOf(Common.textHighlightEndDelimiter), "").length();
	}

	/**
	 * Returns the marked text, ends included. On one row it is characters selectionStartIndex to
	 * selectionEndIndex of that row, so a row "hello world" with 6 and 10 gives "world"; over
	 * several rows it is the tail of the first, each text row between, and the head of the last,
	 * skipping media rows.
	 */
	private String GetSelectedText() {
		String selectedText = "";
		if (Common.selectionStartIndex != -1 && Common.selectionEndIndex != -1) {
			if (Common.textHighlightStartRowPosition == Common.textHighlightEndRowPosition) {
				float[] arTextLineInformation = (float[]) font.htTextInfo.get(String.valueOf(Common.textHighlightStartRowPosition + 1));
				String tempStr = pageText.substring((int) arTextLineInformation[3], (int) arTextLineInformation[0] + 1);
				selectedText = tempStr.substring(Common.selectionStartIndex, Common.selectionEndIndex + 1);
			} else {
				for (int line = Common.textHighlightStartRowPosition + 1; line <= Common.textHighlightEndRowPosition + 1; line++) {
					float[] arTextLineInformation = (float[]) font.htTextInfo.get(String.valueOf(line));

					if (arTextLineInformation[6] == marker.textMarker) {
						String tempStr = pageText.substring((int) arTextLineInformation[3], (int) arTextLineInformation[0] + 1);

						if (line == Common.textHighlightStartRowPosition + 1) {
							selectedText += tempStr.substring(Common.selectionStartIndex);
						} else if (line == Common.textHighlightEndRowPosition + 1) {
							selectedText += tempStr.substring(0, Common.selectionEndIndex + 1);
						} else {
							selectedText += tempStr;
						}
					}
				}
			}
		}
		return selectedText;
	}

	// values of the text-or-object marker stored at index 6 of a line info
	class marker {
		static final int textMarker = -1;
		static final int mediaMarker = 0;
	}

	// The adapter fetches the view from the list object
	private class IconicAdapter extends ArrayAdapter<String> {
		/**
		 * The array gives the adapter only its length; getView draws each row from Font's table
		 * instead of the array's entries.
		 */
		public IconicAdapter() {
			super(ContextViewer2.this, R.layout.list_row_contextviewer, fehrestInfoPaintable);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Rows are recycled, so both the text view and the image view are set again on each
			// call: text rows clear the image, media rows clear the text.
			View row = convertView;
			if (row == null) {
				LayoutInflater inflater = getLayoutInflater();
				row = inflater.inflate(R.layout.list_row_contextviewer, parent, false);
			}

			// Same size as the row font: fontSize 18 at density 1.5 gives 18 * 1.5 + 0.5 = 27.5
			// pixels; only the font height it yields is used here.
			float textSize = (float) (Common.fontSize * Common.density + 0.5);
			Paint paintText = new Paint();
			paintText.setTypeface(Common.font);

			paintText.setAntiAlias(true);
			paintText.setTextAlign(Paint.Align.LEFT);
			paintText.setTextSize(textSize);

			float fontHeight = paintText.getFontMetrics().bottom - paintText.getFontMetrics().top;

			// Positions are 0-based while Font's keys start at "1". In each array, index 3 is the
			// row's first character in pageText, index 0 its last (inclusive), and index 6 tells
			// text from media.
			float[] arTextLineInformation = (float[]) font.htTextInfo.get(String.valueOf(position + 1));

			// here I access the view for the pictures//
			ImageView row_imgItem;
			row_imgItem = (ImageView) row.findViewById(R.id.row_contextviewer_imgItem);

			CustomTextView_ContextViewer row_lblItem = (CustomTextView_ContextViewer) row.findViewById(R.id.row_contextviewer_lblItem);
			// The custom text view gets its row data and position, which the touch listener below
			// reads back to know which row was touched.
			row_lblItem.lineInfo = arTextLineInformation;
			row_lblItem.screenWidth = screenWidth;
			row_lblItem.position = position;

			if (arTextLineInformation[6] == marker.textMarker) {
				row_lblItem.setText(pageText.substring((int) arTextLineInformation[3], (int) arTextLineInformation[0] + 1));

				// Row height is the font height plus 14.5 pixels divided by density, truncated: at
				// density 2 that adds 7.
				row_lblItem.setHeight((int) fontHeight + (int) (14.5 / displayMetrics.density));
				row_lblItem.pageText = pageText;
				Common.setFont(row_lblItem);

				row_lblItem.setOnTouchListener(new View.OnTouchListener() {

					public boolean onTouch(View arg0, MotionEvent arg1) {
						// The first touch in marking mode fixes the start row and x, shows a
						// prompt and waits for the end; the second fixes the end row and x.
						if (ContextViewer2.this.selectionState == SelectionState.startState) {
							Common.textHighlightStartX = arg1.getX();
							Common.textHighlightStartRowPosition = ((CustomTextView_ContextViewer) arg0).position;
							Intent showMessage = new Intent(ContextViewer2.this, ShowMessage.class);
							showMessage.putExtra("message", "\ufe8d\ufee7\ufe98\ufeec\ufe8e\ufbfc \ufee3\ufe98\ufee6 \ufead\ufe8d \ufe8d\ufee7\ufe98\ufea8\ufe8e\ufe8f \ufb90\ufee8\ufbff\ufeaa");
							startActivity(showMessage);
							ContextViewer2.this.selectionState = SelectionState.endState;
						} else if (ContextViewer2.this.selectionState == SelectionState.endState) {
							Common.textHighlightEndRowPosition = ((CustomTextView_ContextViewer) arg0).position;
							Common.textHighlightEndX = arg1.getX();
							// Setting the list to its current position moved by one pixel makes it
							// lay the visible rows out again after the end is set.
							int index = ContextViewer2.this.list.getFirstVisiblePosition();
							View v = ContextViewer2.this.list.getChildAt(0);
							int top = (v == null) ? 0 : v.getTop();
							ContextViewer2.this.list.setSelectionFromTop(index, top + 1);
						}
						// Returning false leaves the touch to the text view and the list, so
						// scrolling and the gesture detector still see it.
						return false;
					}
				});
				row_imgItem.setImageBitmap(null);
			} else if (arTextLineInformation[6] == marker.mediaMarker) {
				// A media row starts with its type's delimiter, and the item's name runs to the
				// next delimiter of the same kind. Images come from the table loadAllImages filled
				// for this page.
				if (pageText.charAt((int) arTextLineInformation[3]) == Common.imageDelimiter) {
					final String imageFileName = pageText.substring((int) arTextLineInformation[3] + 1, pageText.indexOf(Common.imageDelimiter, (int) arTextLineInformation[3] + 1));
					Bitmap image = Common.htCurrentPageImages.get(imageFileName);

					row_lblItem.setText("");
					row_imgItem.setImageBitmap(image);
					row_imgItem.setOnTouchListener(new View.OnTouchListener() {
						public boolean onTouch(View v, MotionEvent event) {
							// Only a flag and the name are recorded on touch-down; onSingleTapUp
							// or onLongPress decides later whether to open or share.
							ContextViewer2.this.isImageTouch = true;
							ContextViewer2.this.fileNameTouch = imageFileName;
							return false;
						}

					});
					row_imgItem.setImageBitmap(image);
				} else if (pageText.charAt((int) arTextLineInformation[3]) == Common.audioDelimiter) {
					Bitmap image = CommonVariable.common.createImage1("7");

					// Icon size is 64 dp in pixels, rounded: 64 * 1.5 + 0.5 gives 96. It is scaled
					// only above 64, so at density 1 the icon keeps the size createImage1
					// returned.
					int imageWidth = (int) ((64 * displayMetrics.density) + 0.5);
					if (imageWidth > 64)
						image = Bitmap.createScaledBitmap(image, imageWidth, imageWidth, true);
					row_imgItem.getLayoutParams();
					final String audioFileName = pageText.substring((int) arTextLineInformation[3] + 1, pageText.indexOf(Common.audioDelimiter, (int) arTextLineInformation[3] + 1));

					row_lblItem.setText("");
					row_imgItem.setOnTouchListener(new View.OnTouchListener() {
						public boolean onTouch(View v, MotionEvent event) {
							ContextViewer2.this.isAudioTouch = true;
							ContextViewer2.this.fileNameTouch = audioFileName;

							return false;
						}

					});
					row_imgItem.setImageBitmap(image);
				} else if (pageText.charAt((int) arTextLineInformation[3]) == Common.videoDelimiter) {
					Bitmap image = CommonVariable.common.createImage1("8");

					int imageWidth = (int) ((64 * displayMetrics.density) + 0.5);
					if (imageWidth > 64)
						image = Bitmap.createScaledBitmap(image, imageWidth, imageWidth, true);
					row_imgItem.getLayoutParams();
					final String videoFileName = pageText.substring((int) arTextLineInformation[3] + 1, pageText.indexOf(Common.videoDelimiter, (int) arTextLineInformation[3] + 1));

					row_lblItem.setText("");
					row_imgItem.setOnTouchListener(new View.OnTouchListener() {
						public boolean onTouch(View v, MotionEvent event) {
							ContextViewer2.this.isVideoTouch = true;
							ContextViewer2.this.fileNameTouch = videoFileName;

							return false;
						}

					});
					row_imgItem.setImageBitmap(image);
				} else if (pageText.charAt((int) arTextLineInformation[3]) == Common.mapDelimiter) {
					Bitmap image = CommonVariable.common.createImage1("25");

					int imageWidth = (int) ((64 * displayMetrics.density) + 0.5);
					if (imageWidth > 64)
						image = Bitmap.createScaledBitmap(image, imageWidth, imageWidth, true);
					row_imgItem.getLayoutParams();
					final String mapFileName = pageText.substring((int) arTextLineInformation[3] + 1, pageText.indexOf(Common.mapDelimiter, (int) arTextLineInformation[3] + 1));

					row_lblItem.setText("");
					row_imgItem.setOnTouchListener(new View.OnTouchListener() {
						public boolean onTouch(View v, MotionEvent event) {
							// Map rows open the map screen straight from the touch listener,
							// without the flag and tap steps the other media use.
							Intent mapViewer = new Intent(ContextViewer2.this, MapViewer.class);
							mapViewer.putExtra("mapFileName", mapFileName);
							startActivity(mapViewer);
							return false;
						}

					});
					row_imgItem.setImageBitmap(image);
				} else if (pageText.charAt((int) arTextLineInformation[3]) == Common.flashDelimiter) {
					Bitmap image = CommonVariable.common.createImage1("52");

					int imageWidth = (int) ((64 * displayMetrics.density) + 0.5);
					if (imageWidth > 64)
						image = Bitmap.createScaledBitmap(image, imageWidth, imageWidth, true);
					row_imgItem.getLayoutParams();
					final String flashFileName = pageText.substring((int) arTextLineInformation[3] + 1, pageText.indexOf(Common.flashDelimiter, (int) arTextLineInformation[3] + 1));

					row_lblItem.setText("");
					row_imgItem.setOnTouchListener(new View.OnTouchListener() {
						public boolean onTouch(View v, MotionEvent event) {
							ContextViewer2.this.isFlashTouch = true;
							ContextViewer2.this.fileNameTouch = flashFileName;

							return false;
						}

					});
					row_imgItem.setImageBitmap(image);
				}
			}

			return (row);
		}
	}

	/**
	 * Shows the page holding index: it looks back for the delimiter closing that page's number,
	 * and when none lies above position 0 it loads the previous file and takes its last page. With
	 * | as delimiter and text "|12|abc|13|def", index 5 gives startPageIndex 4, page "12",
	 * endPageIndex 7 and pageText "abc".
	 */
	private void initialPreviousPage(int index) {
		int tempIndex = text.lastIndexOf(Common.pageDelimiter, index);
		// A delimiter at position 0 counts as not found, like -1. In file 1 nothing is reloaded
		// and the page bounds and number stay as they were.
		if (tempIndex > 0) {
			startPageIndex = tempIndex + 1;
		} else if (fileName > 1) // page starts in the previous file
		{
			fileName = fileName - 1;
			text = CommonVariable.common.readUnicodeFile(fileName, this);
			// In the previous file the last delimiter closes the number of its last page, and
			// since none follows, endPageIndex falls back to the file's length.
			tempIndex = text.lastIndexOf(Common.pageDelimiter);
			startPageIndex = tempIndex + 1;
		}

		if (tempIndex > 0) {
			currentPageNumber = text.substring(text.lastIndexOf(Common.pageDelimiter, tempIndex - 1) + 1, tempIndex);
			Common.contextViewer_strPageNumber = currentPageNumber;
			Common.contextViewer_FileName = fileName;
			endPageIndex = text.indexOf(Common.pageDelimiter, startPageIndex);
			if (endPageIndex < 0)
				endPageIndex = text.length();
		}

		pageText = text.substring(startPageIndex, endPageIndex);
		loadAllImages();
		// After a search the page is highlighted before layout and shown from the top; otherwise
		// Font gives the row holding particularIndex on the first page, or row 1 later, and the
		// list is scrolled to it.
		if (isComeHereFromSearch == true) {
			pageText = initialTextHighlight(pageText);
			font.analyzeText(pageText, ((screenWidth) - (Common.itemEdgeDistance * 2)), 1);
			fehrestInfoPaintable = new String[font.htTextInfo.size()];
			setListAdapter(new IconicAdapter());
		} else {
			final int fehrestLineNumberInPage = font.analyzeText(pageText, ((screenWidth) - (Common.itemEdgeDistance * 2)), (isManualChangePage == false) ? (particularIndex - startPageIndex) : 1);
			fehrestInfoPaintable = new String[font.htTextInfo.size()];
			setListAdapter(new IconicAdapter());
			// The scroll is posted to the main thread's queue so it runs after this call returns,
			// with the new adapter in place.
			Handler han = new Handler();
			han.post(new Runnable() {
				public void run() {
					list.setSelectionFromTop(fehrestLineNumberInPage - 1, 0);
				}
			});
		}

		// The header shows the page number reversed, e.g. "123" as "321".
		Common.drawTopString((TextView) findViewById(R.id.header_lblTopString), reverseString(currentPageNumber), -4);
		// Later loads use row 1, and the next onCreate sees isFirstOnCreat false.
		isManualChangePage = true;
		Common.isFirstOnCreat = false;

	}

	/**
	 * Shows the page whose body starts at index. An index of 0 or past the end moves to the next
	 * file, whose first body starts after the delimiter found from position 2: for "|5|abc" that
	 * is 3. If readUnicodeFile returns null, text and startPageIndex stay as they were.
	 */
	private void initialNextPage(int index) {
		if (index == 0 || index > text.length()) {
			fileName = fileName + 1;
			String tempText = CommonVariable.common.readUnicodeFile(fileName, this);
			if (tempText != null) {
				text = tempText;
				startPageIndex = text.indexOf(Common.pageDelimiter, 2);
				startPageIndex++;
			}
		} else
			startPageIndex = text.lastIndexOf(Common.pageDelimiter, index) + 1;
		endPageIndex = text.indexOf(Common.pageDelimiter, startPageIndex);
		if (endPageIndex < 0)
			endPageIndex = text.length();
		pageText = text.substring(startPageIndex, endPageIndex);

		loadAllImages();
		if (isComeHereFromSearch == true) {
			pageText = initialTextHighlight(pageText);
			font.analyzeText(pageText, ((screenWidth) - (Common.itemEdgeDistance * 2)), 1);
			fehrestInfoPaintable = new String[font.htTextInfo.size()];
			setListAdapter(new IconicAdapter());
		} else {
			final int fehrestLineNumberInPage = font.analyzeText(pageText, ((screenWidth) - (Common.itemEdgeDistance * 2)), 1);
			fehrestInfoPaintable = new String[font.htTextInfo.size()];
			setListAdapter(new IconicAdapter());
			Handler han = new Handler();
			han.post(new Runnable() {
				public void run() {
					list.setSelectionFromTop(fehrestLineNumberInPage - 1, 0);
				}
			});
		}

		// The number is read from the marker before startPageIndex: startPageIndex - 2 is its last
		// digit, so for "|5|abc" it runs from 1 to 2, giving "5".
		currentPageNumber = text.substring(text.lastIndexOf(Common.pageDelimiter, startPageIndex - 2) + 1, text.lastIndexOf(Common.pageDelimiter, startPageIndex));
		Common.contextViewer_strPageNumber = currentPageNumber;
		Common.contextViewer_FileName = fileName;
		Common.drawTopString((TextView) findViewById(R.id.header_lblTopString), reverseString(currentPageNumber), -4);
		Common.isFirstOnCreat = false;

	}

	/**
	 * Fills Common.htCurrentPageImages, keyed by image name, with each image of pageText scaled
	 * for the screen; the adapter reads them from there. Images must come in delimiter pairs: an
	 * opening delimiter with no closing one makes substring throw.
	 */
	private void loadAllImages() {
		Common.htCurrentPageImages.clear();
		int index = pageText.indexOf(Common.imageDelimiter);
		while (index >= 0) {
			String imageName = pageText.substring(index + 1, pageText.indexOf(Common.imageDelimiter, index + 1));
			Bitmap image = CommonVariable.common.createImage1(imageName);

			// Images are scaled by density and narrowed to the usable width keeping their aspect
			// ratio: a 400x300 image at density 2 becomes 800x600; on a 720-pixel screen with
			// itemEdgeDistance 20.5 the limit is 720 - 2 * (20 / 2) = 700, so it is drawn 700x525.
			int imageNewWidth = (int) ((image.getWidth() * displayMetrics.density) + 0.5);
			int imageNewHeight = (int) ((image.getHeight() * displayMetrics.density) + 0.5);
			int clipWidth = (int) (screenWidth - (2.0 * ((Common.itemEdgeDistance - 0.5) / (double) displayMetrics.density)));
			if (imageNewWidth > clipWidth) {
				image = Bitmap.createScaledBitmap(image, clipWidth, (image.getHeight() * clipWidth) / image.getWidth(), true);
			} else
				image = Bitmap.createScaledBitmap(image, imageNewWidth, imageNewHeight, true);
			Common.htCurrentPageImages.put(imageName, image);
			// skip the closing delimiter and move to the next image
			index = pageText.indexOf(Common.imageDelimiter, index + 1);
			index = pageText.indexOf(Common.imageDelimiter, index + 1);
		}
	}

	/**
	 * Wraps each occurrence of the four search variants that ISValidSearchWord accepts in the
	 * highlight start and end delimiters, one variant after another, and returns the new page
	 * text.
	 */
	private String initialTextHighlight(String pageContent) {
		int tempIndex = pageContent.indexOf(searchText_Analysed1);
		while (tempIndex >= 0) {
			if (ISValidSearchWord(tempIndex, pageContent) == true) {
				pageContent = pageContent.substring(0, tempIndex) + Common.textHighlightStartDelimiter + searchText_Analysed1 + Common.textHighlightEndDelimiter
						+ pageContent.substring(tempIndex + searchText_Analysed1.length());
				// A match at 10 becomes the start delimiter at 10 and the word from 11; adding 2
				// and then searching from index + 1 resumes at 13, past where the wrapped word
				// begins, so it is not found again.
				tempIndex = tempIndex + 2;
			}
			tempIndex = pageContent.indexOf(searchText_Analysed1, tempIndex + 1);
		}
		tempIndex = pageContent.indexOf(searchText_Analysed2);
		while (tempIndex >= 0) {
			if (ISValidSearchWord(tempIndex, pageContent) == true) {
				pageContent = pageContent.substring(0, tempIndex) + Common.textHighlightStartDelimiter + searchText_Analysed2 + Common.textHighlightEndDelimiter
						+ pageContent.substring(tempIndex + searchText_Analysed2.length());
				tempIndex = tempIndex + 2;
			}
			tempIndex = pageContent.indexOf(searchText_Analysed2, tempIndex + 1);
		}
		tempIndex = pageContent.indexOf(searchText_Analysed3);
		while (tempIndex >= 0) {
			if (ISValidSearchWord(tempIndex, pageContent) == true) {
				pageContent = pageContent.substring(0, tempIndex) + Common.textHighlightStartDelimiter + searchText_Analysed3 + Common.textHighlightEndDelimiter
						+ pageContent.substring(tempIndex + searchText_Analysed3.length());
				tempIndex = tempIndex + 2;
			}
			tempIndex = pageContent.indexOf(searchText_Analysed3, tempIndex + 1);
		}
		tempIndex = pageContent.indexOf(searchText_Analysed4);
		while (tempIndex >= 0) {
			if (ISValidSearchWord(tempIndex, pageContent) == true) {
				pageContent = pageContent.substring(0, tempIndex) + Common.textHighlightStartDelimiter + searchText_Analysed4 + Common.textHighlightEndDelimiter
						+ pageContent.substring(tempIndex + searchText_Analysed4.length());
				tempIndex = tempIndex + 2;
			}
			tempIndex = pageContent.indexOf(searchText_Analysed4, tempIndex + 1);
		}

		return pageContent;
	}

	/**
	 * Tells whether position scopeEndIndex lies outside markup: an odd count of color, image,
	 * video or audio delimiters before it means it is inside such a span. With color delimiters at
	 * 3 and 9, position 5 sees one and is rejected, while 12 sees two and is kept.
	 */
	static boolean ISValidSearchWord(int scopeEndIndex, String pageContent) {
		boolean isValid = true;
		int count = 0;
		int index = pageContent.indexOf(Common.fontColorDelimiter);
		while (index >= 0 && index < scopeEndIndex) {
			count++;
			index = pageContent.indexOf(Common.fontColorDelimiter, index + 1);
		}
		if ((count % 2) != 0)
			isValid = false;
		else {
			count = 0;
			index = pageContent.indexOf(Common.imageDelimiter);
			while (index >= 0 && index < scopeEndIndex) {
				count++;
				index = pageContent.indexOf(Common.imageDelimiter, index + 1);
			}
			if ((count % 2) != 0)
				isValid = false;
			else {
				count = 0;
				index = pageContent.indexOf(Common.videoDelimiter);
				while (index >= 0 && index < scopeEndIndex) {
					count++;
					index = pageContent.indexOf(Common.videoDelimiter, index + 1);
				}
				if ((count % 2) != 0)
					isValid = false;
				else {
					count = 0;
					index = pageContent.indexOf(Common.audioDelimiter);
					while (index >= 0 && index < scopeEndIndex) {
						count++;
						index = pageContent.indexOf(Common.audioDelimiter, index + 1);
					}
					// Footnotes and alaem spans have distinct start and end marks, so a later end
					// mark with no later start mark means the position is inside one.
					if ((count % 2) != 0)
						isValid = false;
					else if (pageContent.indexOf(Common.footnoteEndDelimiter, scopeEndIndex + 1) >= 0 && pageContent.indexOf(Common.footnoteStartDelimiter, scopeEndIndex + 1) < 0)
						isValid = false;
					else if (pageContent.indexOf(Common.alaemEndDelimiter, scopeEndIndex + 1) >= 0 && pageContent.indexOf(Common.alaemStartDelimiter, scopeEndIndex + 1) < 0)
						isValid = false;
				}
			}
		}
		return isValid;
	}

	/**
	 * Removes the temporary swf and html made for the flash viewer; empty paths are skipped and
	 * errors ignored.
	 */
	public void deleteFlashFiles() {
		try {
			if (flashFilePath != null && !flashFilePath.equals("")) {
				File file = new File(flashFilePath);
				file.delete();
			}

			if (flashHtmlFilePath != null && !flashHtmlFilePath.equals("")) {
				File file = new File(flashHtmlFilePath);
				file.delete();
			}
		} catch (Exception ex) {
		}
	}

	/**
	 * Deletes each file copied out for sharing; a failure on one file does not stop the rest, and
	 * the list itself is not cleared here.
	 */
	public void deleteSharedFiles() {
		for (int i = 0; i < arSharedFiles.size(); i++) {
			try {
				if (arSharedFiles.get(i) != null && !arSharedFiles.get(i).equals("")) {
					File file = new File(arSharedFiles.get(i));
					file.delete();
				}
			} catch (Exception ex) {
			}
		}
	}

	/**
	 * Runs one media job behind a progress dialog, chosen by the first isLoad flag found set in
	 * the order gallery, image share, audio share, video share, flash share, flash viewer;
	 * params[0], when used, is the asset name. An exception ends the job silently and
	 * onPostExecute still closes the dialog.
	 */
	private class progressTask extends AsyncTask<String, Void, Void> {
		ProgressDialog pd = new ProgressDialog(ContextViewer2.this);

		protected void onPreExecute() {
			pd.setMessage("Loading...");
			pd.show();
		}

		@Override
		protected Void doInBackground(String... params) {
			try {
				if (isLoadImageGallery == true) {
					isLoadImageGallery = false;
					Intent imageGallery = new Intent(ContextViewer2.this, ImageSwitcher.class);
					imageGallery.putExtra("ImageFileName", fileNameTouch);
					startActivity(imageGallery);
				} else if (isLoadImageShare == true) {
					isLoadImageShare = false;
					imageFilePath = "";
					// The asset's MIME type becomes the extension of the copy: jpeg, png, bmp and
					// gif map to short forms, other types are passed on unchanged and null stays
					// null.
					String extension = Common.getMimeTypeOfImageFromAsset(params[0]);
					if (extension != null) {
						extension = extension.toLowerCase();
						if (extension.equals("image/jpeg") || extension.equals("image/jpg")) {
							extension = "jpg";
						} else if (extension.equals("image/png")) {
							extension = "png";
						} else if (extension.equals("image/bmp")) {
							extension = "bmp";
						} else if (extension.equals("image/gif")) {
							extension = "gif";
						}
					}

					// The copy's path comes back relative to external storage and is made absolute
					// before it is shared and recorded in arSharedFiles for deletion on exit.
					imageFilePath = CommonVariable.common.copyFileFromAssetsToSDCard(ContextViewer2.this, params[0], extension);
					if (imageFilePath != null && !imageFilePath.equals("")) {
						imageFilePath = Environment.getExternalStorageDirectory() + File.separator + imageFilePath;
						arSharedFiles.add(imageFilePath);
						Intent shareIntent = new Intent();
						shareIntent.setAction(Intent.ACTION_SEND);
						shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(imageFilePath)));
						shareIntent.setType("image/*");

						Intent chooser = Intent.createChooser(shareIntent, "");
						startActivityForResult(chooser, imageShareRequestCode);
					}
				} else if (isLoadAudioShare == true) {
					isLoadAudioShare = false;
					// Audio, video and flash copies get fixed suffixes and MIME types rather than
					// ones read from the asset.
					String suffixFormat = "amr";
					String filePath = CommonVariable.common.copyFileFromAssetsToSDCard(ContextViewer2.this, params[0], suffixFormat);
					if (filePath != null && !filePath.equals("")) {
						filePath = Environment.getExternalStorageDirectory() + File.separator + filePath;
						arSharedFiles.add(filePath);
						Intent shareIntent = new Intent();
						shareIntent.setAction(Intent.ACTION_SEND);
						shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(filePath)));
						shareIntent.setType("audio/amr");

						Intent chooser = Intent.createChooser(shareIntent, "");
						startActivityForResult(chooser, audioShareRequestCode);
					}
				} else if (isLoadVideoShare == true) {
					isLoadVideoShare = false;
					String suffixFormat = "3gp";
					String filePath = CommonVariable.common.copyFileFromAssetsToSDCard(ContextViewer2.this, params[0], suffixFormat);
					if (filePath != null && !filePath.equals("")) {
						filePath = Environment.getExternalStorageDirectory() + File.separator + filePath;
						arSharedFiles.add(filePath);
						Intent shareIntent = new Intent();
						shareIntent.setAction(Intent.ACTION_SEND);
						shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(filePath)));
						shareIntent.setType("video/3gp");

						Intent chooser = Intent.createChooser(shareIntent, "");
						startActivityForResult(chooser, audioShareRequestCode);
					}
				} else if (isLoadFlashShare == true) {
					isLoadFlashShare = false;
					String suffixFormat = "swf";
					String filePath = CommonVariable.common.copyFileFromAssetsToSDCard(ContextViewer2.this, params[0], suffixFormat);
					if (filePath != null && !filePath.equals("")) {
						filePath = Environment.getExternalStorageDirectory() + File.separator + filePath;
						arSharedFiles.add(filePath);
						Intent shareIntent = new Intent();
						shareIntent.setAction(Intent.ACTION_SEND);
						shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(filePath)));
						shareIntent.setType("*/*");

						Intent chooser = Intent.createChooser(shareIntent, "");
						startActivityForResult(chooser, audioShareRequestCode);
					}
				} else if (isLoadFlashViewer == true) {
					isLoadFlashViewer = false;
					// Files from an earlier viewing are deleted before new ones are made.
					deleteFlashFiles();
					flashFilePath = "";
					flashHtmlFilePath = "";
					String suffixFormat = "swf";
					flashFilePath = CommonVariable.common.copyFileFromAssetsToSDCard(ContextViewer2.this, params[0], suffixFormat);
					if (flashFilePath != null && !flashFilePath.equals("")) {
						File flashFileAddress = new File(flashFilePath);
						// The HTML page gets the swf path as the copy returned it, before the
						// storage prefix; both paths are made absolute only once the HTML file
						// exists.
						String strContent = Common.generateHtmlForFlash(flashFilePath, screenWidth, screenHeight);
						flashHtmlFilePath = CommonVariable.common.createFileOnSDCard(ContextViewer2.this, strContent, params[0], "html");
						if (flashHtmlFilePath != null && !flashHtmlFilePath.equals("")) {
							flashFilePath = Environment.getExternalStorageDirectory() + File.separator + flashFilePath;
							flashHtmlFilePath = Environment.getExternalStorageDirectory() + File.separator + flashHtmlFilePath;

							File root = new File(flashHtmlFilePath);
							Uri uri = Uri.fromFile(root);

							Intent intent = new Intent(Intent.ACTION_VIEW);

							// ACTION_VIEW goes to one external browser app named by package and
							// class; onActivityResult deletes the files when it returns RESULT_OK
							// under flashFoxRequestCode.
							intent.setClassName("mobi.browser.flfoxpro", "mobi.browser.flfoxpro.App");
							intent.setDataAndType(uri, "text/html");
							startActivityForResult(intent, flashFoxRequestCode);
						}
					}
				}

			} catch (Exception ex) {
			}
			return null;
		}

		protected void onPostExecute(Void result) {
			pd.dismiss();
		}
	}

	/**
	 * Reverses character order, e.g. "123" to "321"; used for page numbers in the header and in
	 * note titles.
	 */
	public String reverseString(String text) {
		String outputText = "";
		for (int i = text.length() - 1; i >= 0; i--) {
			outputText += text.charAt(i);
		}
		return outputText;
	}

	/**
	 * Turns page text into plain text: markup spans (color, image, video, audio, map, flash,
	 * footnote, alaem) are jumped over to their closing mark, and a missing closing mark ends the
	 * result there. Other characters are kept one at a time by the width rule below.
	 */
	public String getSelectedTextForSend(String text) {
		float textSize = (float) (Common.fontSize * Common.density + 0.5);
		Paint paintText = new Paint();
		paintText.setTypeface(Common.font);
		paintText.setAntiAlias(true);
		paintText.setTextAlign(Paint.Align.LEFT);
		paintText.setTextSize(textSize);

		// Brackets and guillemets are mirrored, zero-width joiner and non-joiner become spaces,
		// and the left-to-right and right-to-left marks are dropped.
		Hashtable htSpecialChars = new Hashtable();
		htSpecialChars.put("\u00ab", "\u00bb");
		htSpecialChars.put("\u00bb", "\u00ab");
		htSpecialChars.put("(", ")");
		htSpecialChars.put(")", "(");
		htSpecialChars.put("\u200c", " ");
		htSpecialChars.put("\u200d", " ");
		htSpecialChars.put("\u200e", "");
		htSpecialChars.put("\u200f", "");

		Object charMapValue;
		String strTemp = "";
		char[] chars = text.toCharArray();
		String charInput;
		float charWidth;
		for (int i = 0; i < chars.length; i++) {
			charInput = String.valueOf(chars[i]);
			charMapValue = font.htCharsMap.get(charInput);
			if (chars[i] == Common.fontColorDelimiter) {
				// After a jump i sits on the closing mark, and the loop's i++ continues after it.
				i = text.indexOf(Common.fontColorDelimiter, i + 1);
				if (i < 0)
					return strTemp;
			} else if (chars[i] == Common.imageDelimiter) {
				i = text.indexOf(Common.imageDelimiter, i + 1);
				if (i < 0)
					return strTemp;
			} else if (chars[i] == Common.videoDelimiter) {
				i = text.indexOf(Common.videoDelimiter, i + 1);
				if (i < 0)
					return strTemp;
			} else if (chars[i] == Common.audioDelimiter) {
				i = text.indexOf(Common.audioDelimiter, i + 1);
				if (i < 0)
					return strTemp;
			} else if (chars[i] == Common.mapDelimiter) {
				i = text.indexOf(Common.mapDelimiter, i + 1);
				if (i < 0)
					return strTemp;
			} else if (chars[i] == Common.flashDelimiter) {
				i = text.indexOf(Common.flashDelimiter, i + 1);
				if (i < 0)
					return strTemp;
			} else if (chars[i] == Common.footnoteStartDelimiter) {
				i = text.indexOf(Common.footnoteEndDelimiter, i + 1);
				if (i < 0)
					return strTemp;
			} else if (chars[i] == Common.alaemStartDelimiter) {
				i = text.indexOf(Common.alaemEndDelimiter, i + 1);
				if (i < 0)
					return strTemp;
			}

			charWidth = paintText.measureText(String.valueOf(chars[i]));
			// A character is kept if Font maps it, it is not one of Font's transparent Arabic
			// marks and it has width in the current font; spaces are kept regardless.
			if ((charMapValue != null && !font.ArabicCharTransparent(chars[i]) && charWidth > 0) || (chars[i] == ' ')) {
				String charText = String.valueOf(chars[i]);

				Object replacement = htSpecialChars.get(charText);
				if (replacement != null)
					strTemp += String.valueOf(replacement);
				else
					strTemp += String.valueOf(chars[i]);
			}
		}
		return strTemp;
	}
}
