/*
 * Drives the book reader through its screens under Robolectric: the grid of sections, the
 * two-level table of contents with its long-press options, the reader's layout, drawing and page
 * turns, and the reader's option menu for sending, fonts, study marks and going to a page. Every
 * test has its own AppRunner, and helpers act as the user: open walks grid, chapter and leaf,
 * fling turns pages, and menu picks a popup item by its icon. Drawn replaces a canvas to record
 * each drawText call with its paint, so a test can count the characters a row drew in a colour,
 * underline, typeface or size. body cuts page bodies straight from the book files for comparison
 * with the reader's pageText, and the last test checks Font.analyzeText's line table on its own.
 */
package com.jalrira.mobileEbook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import CustomClass.Common;
import CustomClass.CommonVariable;
import CustomClass.CustomDataBase;
import CustomClass.CustomTextView_ContextViewer;
import CustomClass.Font;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.database.DatabaseUtils;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The grid, the table of contents and the reader with its option menu, on the sample book. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp")
public class ReaderTest {
	/**
	 * Toast texts for a fling that would pass the first or the last page; tests compare them with
	 * ShadowToast's latest toast.
	 */
	private static final String FIRST_PAGE = "\ufebb\ufed4\ufea4\ufeea \ufe8d\ufeed\ufedd", LAST_PAGE = "\ufebb\ufed4\ufea4\ufeea \ufe81\ufea7\ufeae";

	/**
	 * JUnit makes a new test instance for each test, so every test starts with its own runner.
	 */
	private final AppRunner app = new AppRunner();

	private GridView grid() {
		app.launch();
		app.run(Duration.ofSeconds(12));
		return app.top(MainActivity_Grid.class).findViewById(R.id.mainActivity_gridview);
	}

	private static void tapItem(ListView list, int position) {
		// The item's id is given as its position too.
		list.performItemClick(list.getChildAt(position), position, position);
	}

	/** from the grid through a section's chapter to one of its leaves */
	private ContextViewer2 open(int section, int chapter, int leaf) {
		GridView grid = grid();
		// section counts from 1 and grid children from 0; chapter and leaf are both tapped on the
		// one ListView, which MainList refills in place when a chapter is opened, as the table of
		// contents test shows.
		grid.performItemClick(grid.getChildAt(section - 1), section - 1, section - 1);
		app.settle();
		ListView list = app.top(MainList.class).getListView();
		tapItem(list, chapter);
		app.settle();
		tapItem(list, leaf);
		app.settle();
		return app.top(ContextViewer2.class);
	}

	private static String header(android.app.Activity screen) {
		return ((TextView) screen.findViewById(R.id.header_lblTopString)).getText().toString();
	}

	/** a fling across the page: to the right turns forward, to the left back */
	private void fling(ContextViewer2 reader, boolean forward) {
		// Forward runs from x 100 through a MOVE at 250 to 400 at y 300 over 40 ms; back runs the
		// same points the other way.
		float from = forward ? 100 : 400, to = forward ? 400 : 100;
		long now = SystemClock.uptimeMillis();
		reader.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, from, 300, 0));
		reader.onTouchEvent(MotionEvent.obtain(now, now + 20, MotionEvent.ACTION_MOVE, (from + to) / 2, 300, 0));
		reader.onTouchEvent(MotionEvent.obtain(now, now + 40, MotionEvent.ACTION_UP, to, 300, 0));
		app.settle();
	}

	private static void tap(android.app.Activity screen, float x, float y) {
		long now = SystemClock.uptimeMillis();
		screen.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		screen.onTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
	}

	/** the menu key, then the item that shows the given icon */
	private PopupWindow menu(ContextViewer2 reader, int icon) {
		// The popup is asserted open before its table is searched, so a menu key that shows no
		// popup fails here.
		reader.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		ViewGroup table = popup.getContentView().findViewById(R.id.custom_menu_table);
		for (int row = 0; row < table.getChildCount(); row++)
			for (int i = 0; i < ((ViewGroup) table.getChildAt(row)).getChildCount(); i++) {
				View item = ((ViewGroup) table.getChildAt(row)).getChildAt(i);
				ImageView image = item.findViewById(R.id.custom_menu_item_icon);
				// The shadow gives the drawable resource an icon was made from, so items are found
				// by icon, not by position; the first match is clicked and the popup is returned
				// so callers can check that it closed.
				if (shadowOf(image.getDrawable()).getCreatedFromResId() == icon) {
					item.performClick();
					app.settle();
					return popup;
				}
			}
		throw new AssertionError("no menu item " + icon);
	}

	/** what a row draws: each character with the colour, underline, typeface and size it was drawn with */
	static class Drawn extends Canvas {
		/**
		 * One entry per drawText call, in slots 0 to 4: string, colour, underline flag, typeface
		 * and text size.
		 */
		final List<Object[]> glyphs = new ArrayList<Object[]>();

		Drawn() {
			// The bitmap backs the canvas; the overridden drawText records and paints nothing.
			super(Bitmap.createBitmap(480, 40, Bitmap.Config.ARGB_8888));
		}

		@Override
		public void drawText(String s, float x, float y, Paint p) {
			// The paint values are boxed here: colour as Integer, underline as Boolean, size as
			// Float.
			glyphs.add(new Object[] { s, p.getColor(), p.isUnderlineText(), p.getTypeface(), p.getTextSize() });
		}

		/** how many characters were drawn with the given value in the given slot */
		int count(int slot, Object value) {
			// equals also compares the boxed type, so the value must match its slot: 24.5f counts
			// sizes, while 24.5, a Double, would count none.
			int n = 0;
			for (Object[] glyph : glyphs)
				n += value.equals(glyph[slot]) ? 1 : 0;
			return n;
		}
	}

	/** the row of the reader's list that shows the line holding the offset, drawn */
	private static Drawn drawLineHolding(ContextViewer2 reader, int offset) {
		// Only rows on screen are searched; a row covers lineInfo[3] to lineInfo[0], both
		// included, so a row from 40 to 75 holds offset 75 but not 76.
		ListView list = reader.getListView();
		for (int i = 0; i < list.getChildCount(); i++) {
			CustomTextView_ContextViewer row = list.getChildAt(i).findViewById(R.id.row_contextviewer_lblItem);
			if (row.lineInfo[3] <= offset && offset <= row.lineInfo[0]) {
				Drawn canvas = new Drawn();
				// draw sends the label's drawing through the recording canvas.
				row.draw(canvas);
				return canvas;
			}
		}
		throw new AssertionError("no row shows " + offset);
	}

	// ---------------------------------------------------------------- jobs

	@Test
	public void gridOpensTheSectionsAndLeavesThroughTheClosingSplash() {
		GridView grid = grid();
		MainActivity_Grid hub = app.top(MainActivity_Grid.class);
		grid.performItemClick(grid.getChildAt(1), 1, 1);
		app.settle();
		MainList toc = app.top(MainList.class);
		// Grid child 1 opens section 2, with the page and table of contents file names passed as
		// extras.
		assertEquals("63", toc.getIntent().getStringExtra("pageInfoFileName"));
		assertEquals("62", toc.getIntent().getStringExtra("fehrestInfoFileName"));
		assertEquals(2, Common.currentSectionNumber);
		assertEquals(2, toc.getListView().getCount());
		// totalPages is kept as a string.
		assertEquals("2", Common.totalPages);
		app.back();
		assertSame(hub, app.top());

		// Grid children 2 to 5 each open one screen, listed as the class to expect, the extra to
		// read and its value; MainActivity has an empty key and null, so only its class is
		// checked.
		String[][] extras = { { "MainActivity", "", null }, { "SectionList", "destinationForm", "GoToStudyPage" },
				{ "SectionList", "destinationForm", "Search" }, { "HelpContextViewer2", "fileName", "2" } };
		for (int i = 0; i < extras.length; i++) {
			grid.performItemClick(grid.getChildAt(2 + i), 2 + i, 2 + i);
			app.settle();
			assertEquals(extras[i][0], app.top().getClass().getSimpleName());
			assertEquals(extras[i][2], app.top().getIntent().getStringExtra(extras[i][1]));
			// Each opened screen is finished so that the next tap lands on the grid again.
			app.top().finish();
			app.settle();
		}
		// the footer: the left third opens the notes, the right third leaves
		tap(hub, 50, 790);
		app.settle();
		assertEquals("NotList", app.top(SectionList.class).getIntent().getStringExtra("destinationForm"));
		app.top().finish();
		app.settle();
		// On the 480-wide screen x 50 falls in the left third (0 to 160) and x 430 in the right
		// third (320 to 480); y 790 is near the bottom of the 800-high screen.
		tap(hub, 430, 790);
		app.settle();
		// The last name in app.reached is the closing splash, and the grid has been destroyed by
		// then.
		assertEquals("Splash_General_End", app.reached.get(app.reached.size() - 1));
		assertTrue(hub.isDestroyed());
	}

	@Test
	public void tableOfContentsDescendsClimbsAndOpensALeafAtItsPlace() {
		GridView grid = grid();
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		app.settle();
		MainList toc = app.top(MainList.class);
		ListView list = toc.getListView();
		assertEquals(2, list.getCount());
		View first = list.getChildAt(0);
		// a right-aligned title with its icon at the right
		assertEquals(Common.htFehrestIcons.get("32"), ((android.graphics.drawable.BitmapDrawable) ((ImageView) first.findViewById(R.id.row_imgIcon)).getDrawable()).getBitmap());
		// A left edge past half the row's width puts the icon on the right.
		assertTrue(first.findViewById(R.id.row_imgIcon).getLeft() > first.getWidth() / 2);

		// Tapping entry 1 opens its level: the same ListView now holds four entries, and the first
		// painted row names file 101.
		tapItem(list, 1);
		app.settle();
		assertEquals(1, Common.mainList_currentlevelIndex);
		assertEquals(4, list.getCount());
		assertEquals("101", Common.mainList_fehrestInfoPaintable[0][1]);
		// Back first climbs a level instead of leaving the screen.
		app.back();
		assertEquals(0, Common.mainList_currentlevelIndex);
		assertEquals(2, list.getCount());

		tapItem(list, 0);
		app.settle();
		// the fourth leaf is a left-aligned title: its icon stands at the left
		View orion = list.getChildAt(3);
		assertEquals(Common.paragraphAlign_LEFTDelimiter, orion.findViewById(R.id.row_lblItem).getTag());
		assertTrue(orion.findViewById(R.id.row_imgIcon).getRight() < orion.getWidth() / 2);
		// drawn in a recycled right-aligned row, it is laid out the same way
		View reused = list.getAdapter().getView(3, list.getChildAt(0), list);
		// The reused row is measured at the list's exact width with free height and then laid out,
		// so its children get positions as they would on screen.
		reused.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED);
		reused.layout(0, 0, reused.getMeasuredWidth(), reused.getMeasuredHeight());
		assertTrue(reused.findViewById(R.id.row_imgIcon).getRight() < reused.getWidth() / 2);
		// The label starts at or after the icon's right edge and keeps a width above zero, so no
		// right-aligned placement is left from the recycled row.
		assertTrue(reused.findViewById(R.id.row_lblItem).getLeft() >= reused.findViewById(R.id.row_imgIcon).getRight());
		assertTrue(reused.findViewById(R.id.row_lblItem).getWidth() > 0);
		tapItem(list, 3);
		app.settle();
		ContextViewer2 reader = app.top(ContextViewer2.class);
		assertEquals("2", reader.currentPageNumber);
		// the entry's offset in the page opens the left-aligned paragraph of its title
		int offset = reader.particularIndex - reader.startPageIndex;
		// The difference of the two indices is used as an offset in pageText.
		assertEquals(Common.paragraphAlign_LEFTDelimiter, reader.pageText.substring(offset, offset + 1));

		// Back from the reader returns to the same table of contents, still at level 1 with four
		// entries; two more backs climb to level 0 and then close it.
		app.back();
		assertSame(toc, app.top());
		assertEquals(4, list.getCount());
		app.back();
		app.back();
		assertTrue(toc.isDestroyed());
		assertEquals(MainActivity_Grid.class, app.top().getClass());
	}

	@Test
	public void longPressOffersTheTextOrTheSubList() {
		GridView grid = grid();
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		app.settle();
		MainList toc = app.top(MainList.class);
		ListView list = toc.getListView();
		list.getChildAt(1).performLongClick();
		app.settle();
		MainList_Option option = app.top(MainList_Option.class);
		// The options screen shows the entry's painted text without its first character.
		assertEquals(Common.mainList_fehrestInfoPaintable[1][0].substring(1), option.lblItemText.getText().toString());
		// btnSubFehrest opens the level as a tap does, on the same table of contents screen.
		option.btnSubFehrest.performClick();
		app.settle();
		assertSame(toc, app.top());
		assertEquals(4, list.getCount());
		assertEquals("101", Common.mainList_fehrestInfoPaintable[0][1]);

		app.back();
		list.getChildAt(1).performLongClick();
		app.settle();
		// btnText opens the entry's text instead, here page 3 from file 101.
		app.top(MainList_Option.class).btnText.performClick();
		app.settle();
		ContextViewer2 reader = app.top(ContextViewer2.class);
		assertEquals(101, reader.fileName);
		assertEquals("3", reader.currentPageNumber);
		assertEquals("3", header(reader));
	}

	@Test
	public void readerLaysThePageOutDrawsItsMarkupAndTurnsThePage() {
		ContextViewer2 reader = open(2, 0, 0);
		assertEquals("1", header(reader));
		// the image, the audio and the map of the page each take a line of their own
		int lines = reader.font.htTextInfo.size(), media = 0;
		assertEquals(lines, reader.getListView().getCount());
		for (int line = 1; line <= lines; line++) {
			float[] info = (float[]) reader.font.htTextInfo.get(String.valueOf(line));
			char c = reader.pageText.charAt((int) info[3]);
			// A media line has lineInfo[6] 0 and starts and ends with the same marker in the range
			// from imageDelimiter to flashDelimiter, e.g. imageDelimiter, 72, imageDelimiter on
			// one line.
			if (info[6] == 0 && c >= Common.imageDelimiter && c <= Common.flashDelimiter && reader.pageText.charAt((int) info[0]) == c)
				media++;
		}
		assertEquals(3, media);

		// each run of markup is drawn in its style, and only that run
		String page = reader.pageText;
		int under = page.indexOf(Common.fontUNDERLINEStyleStartDelimiter);
		// Only the characters between the underline markers count: a start at 10 and an end at 16
		// give 5 underlined glyphs.
		assertEquals(page.indexOf(Common.fontUNDERLINEStyleEndDelimiter) - under - 1, drawLineHolding(reader, under).count(2, true));
		int green = page.indexOf("2E8B57\uE009") + 7;
		assertEquals(page.indexOf("\uE009\uE009") - green, drawLineHolding(reader, green).count(1, 0xFF2E8B57));
		int note = page.indexOf(Common.footnoteStartDelimiter);
		// Rows draw at fontSize plus 0.5 and footnote characters at 0.7 of that: with fontSize 16,
		// 16.5 and 11.55.
		float size = (float) (Common.fontSize + 0.5);
		Drawn footnote = drawLineHolding(reader, note);
		assertEquals(page.indexOf(Common.footnoteEndDelimiter) - note - 1, footnote.count(4, size * 0.7f));
		// All other glyphs of the footnote's row keep the full size.
		assertEquals(footnote.glyphs.size() - footnote.count(4, size * 0.7f), footnote.count(4, size));
		int symbol = page.indexOf(Common.symbolStartDelimiter);
		// Exactly one glyph of that row is drawn in the symbol typeface.
		assertEquals(1, drawLineHolding(reader, symbol).count(3, Common.fontSymbol));

		fling(reader, true);
		assertEquals("2", reader.currentPageNumber);
		assertEquals("2", header(reader));
		// Section 2 has two pages, so a second forward fling stays on page 2 and shows the
		// last-page toast.
		fling(reader, true);
		assertEquals("2", reader.currentPageNumber);
		assertEquals(LAST_PAGE, ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void sendSharesThePageAsPlainText() {
		Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain");
		ResolveInfo messenger = new ResolveInfo();
		messenger.activityInfo = new ActivityInfo();
		messenger.activityInfo.packageName = "org.example.messenger";
		messenger.activityInfo.name = "org.example.messenger.Share";
		// Registers a plain-text ACTION_SEND target so that the reader's send intent can resolve.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(send, messenger);

		ContextViewer2 reader = open(2, 0, 0);
		PopupWindow popup = menu(reader, R.drawable.sms);
		// Picking the item closes the popup.
		assertFalse(popup.isShowing());
		assertEquals(1, app.outside.size());
		String text = app.outside.get(0).getStringExtra(Intent.EXTRA_TEXT);
		// The shared text starts as the page does without its first character, up to the first
		// zero-width non-joiner.
		assertTrue(text.startsWith(reader.pageText.substring(1, reader.pageText.indexOf('\u200c'))));
		for (char c : text.toCharArray())
			assertTrue(c < '\uE000' || c > '\uF8FF');
		assertFalse(text.contains("72") || text.contains("70") || text.contains("74"));
	}

	@Test
	public void changeFontSwitchesBetweenTheBookAndSystemFonts() {
		ContextViewer2 reader = open(1, 0, 0);
		// The book typeface is kept to check that a second pick switches back to it.
		Typeface book = Common.font;
		ListAdapter before = reader.getListAdapter();
		menu(reader, R.drawable.changefont);
		assertSame(Common.fontSystem, Common.font);
		assertNotSame(before, reader.getListAdapter());
		// Once the adapter is rebuilt, every glyph of the first line is drawn in the system
		// typeface.
		Drawn line = drawLineHolding(reader, 1);
		assertEquals(line.glyphs.size(), line.count(3, Common.fontSystem));
		menu(reader, R.drawable.changefont);
		assertEquals(book, Common.font);
	}

	@Test
	public void fontSizeReturnsOkAndThePageIsLaidOutInTheNewSize() {
		ContextViewer2 reader = open(1, 0, 0);
		ListAdapter before = reader.getListAdapter();
		menu(reader, R.drawable.changefontsize);
		ChangeFontSize sizes = app.top(ChangeFontSize.class);
		// Progress is the size less ChangeFontSize.minFontSize; back leaves the size at 16 and
		// keeps the old adapter.
		sizes.seekBar.setProgress(30 - ChangeFontSize.minFontSize);
		app.back();
		assertEquals(16, Common.fontSize);
		assertSame(before, reader.getListAdapter());

		menu(reader, R.drawable.changefontsize);
		sizes = app.top(ChangeFontSize.class);
		// Reopening shows the current size on the bar.
		assertEquals(16 - ChangeFontSize.minFontSize, sizes.seekBar.getProgress());
		sizes.seekBar.setProgress(24 - ChangeFontSize.minFontSize);
		// The example label follows the bar at once, before OK.
		assertEquals(24f, sizes.lblExampleText.getTextSize(), 0);
		sizes.btnOk.performClick();
		app.settle();
		assertSame(reader, app.top());
		assertEquals(24, Common.fontSize);
		assertNotSame(before, reader.getListAdapter());
		Drawn line = drawLineHolding(reader, 1);
		// Rows draw at fontSize plus 0.5, so size 24 gives 24.5 for every glyph.
		assertEquals(line.glyphs.size(), line.count(4, 24.5f));
	}

	@Test
	public void studyKeepsOneRowPerSectionWithTheLatestPage() {
		ContextViewer2 reader = open(1, 0, 0);
		// Saves page 1 of section 1; two forward flings then reach page 3 for the second save.
		menu(reader, R.drawable.study);
		fling(reader, true);
		fling(reader, true);
		menu(reader, R.drawable.study);
		CustomDataBase db = new CustomDataBase(reader);
		assertEquals(3, db.studyPage_SelectRow(1).pageNumber);
		// The studyPage table has a single row, so the second save replaced the section's row and
		// did not add another.
		assertEquals(1, DatabaseUtils.queryNumEntries(db.getReadableDatabase(), "studyPage"));
		db.close();
	}

	/** touches the key of the keypad that has the code */
	private static void press(GotoPage keypad, int code) {
		KeyboardView view = keypad.findViewById(R.id.gotopage_keyboardView);
		// Touches the centre of each key whose first code matches, and nothing if no key has the
		// code; key.width / 2 divides integers, so a key at x 0 and width 121 is touched at 60.
		for (Keyboard.Key key : view.getKeyboard().getKeys())
			if (key.codes[0] == code) {
				float x = key.x + key.width / 2, y = key.y + key.height / 2;
				long now = SystemClock.uptimeMillis();
				view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
				view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
			}
	}

	@Test
	public void goToPageOpensTheTypedPageInAnotherFile() {
		ContextViewer2 reader = open(1, 0, 0);
		menu(reader, R.drawable.gotopage);
		GotoPage keypad = app.top(GotoPage.class);
		press(keypad, 4);
		press(keypad, 12);
		press(keypad, 3);
		assertEquals("3", keypad.lblPageNumber.getText().toString());
		keypad.btnGotoPage.performClick();
		app.settle();
		// The same reader instance now shows page 3, loaded from file 101, whose first body it
		// holds.
		assertSame(reader, app.top());
		assertEquals(101, reader.fileName);
		assertEquals("3", reader.currentPageNumber);
		assertEquals("3", header(reader));
		assertEquals(body("101", 1), reader.pageText);

		// a page that the section lacks leaves the page as it is
		menu(reader, R.drawable.gotopage);
		press(app.top(GotoPage.class), 9);
		app.top(GotoPage.class).btnGotoPage.performClick();
		app.settle();
		// Page number and text stay those of page 3.
		assertEquals("3", reader.currentPageNumber);
		assertEquals(body("101", 1), reader.pageText);
	}

	// ---------------------------------------------------------------- rules

	/** the body of the n-th page (from 1) of a page file */
	private static String body(String file, int n) {
		// After splitting on the page delimiter, bodies stand at even indices from 2: page 1 is
		// part 2 and page 2 is part 4, with parts 0, 1 and 3 around them.
		String[] parts = CommonVariable.common.readUnicodeFile(file, RuntimeEnvironment.getApplication()).split(String.valueOf(Common.pageDelimiter));
		return parts[2 * n];
	}

	@Test
	public void pagesTurnAcrossTheFilesAndStopAtBothEnds() {
		ContextViewer2 reader = open(1, 0, 0);
		// Flinging back on page 1 stays there and shows the first-page toast.
		fling(reader, false);
		assertEquals("1", reader.currentPageNumber);
		assertEquals(FIRST_PAGE, ShadowToast.getTextOfLatestToast());
		// Each row gives the page number, the file that holds it and its place in that file: pages
		// 1 and 2 are in file 100, pages 3 and 4 in file 101.
		String[][] pages = { { "2", "100", "2" }, { "3", "101", "1" }, { "4", "101", "2" } };
		for (String[] page : pages) {
			fling(reader, true);
			assertEquals(page[0], reader.currentPageNumber);
			assertEquals(page[0], header(reader));
			assertEquals(body(page[1], Integer.parseInt(page[2])), reader.pageText);
		}
		// Crossing from file 100 to 101 shows no toast, so the only toast so far is the first-page
		// one.
		assertEquals(1, ShadowToast.shownToastCount());
		fling(reader, true);
		assertEquals("4", reader.currentPageNumber);
		assertEquals(LAST_PAGE, ShadowToast.getTextOfLatestToast());
		// Two back flings cross back into file 100 and land on its second page.
		fling(reader, false);
		fling(reader, false);
		assertEquals("2", reader.currentPageNumber);
		assertEquals(100, reader.fileName);
		assertEquals(body("100", 2), reader.pageText);
	}

	@Test
	public void aPageIsLaidOutInLinesThatHoldEachOfItsOffsets() {
		String page = body("102", 1);
		Font font = new Font(RuntimeEnvironment.getApplication());
		// analyzeText lays the page out at width 60 into htTextInfo, one entry per line keyed from
		// 1, and returns the line that holds the given offset.
		font.analyzeText(page, 60, 0);
		int lines = font.htTextInfo.size(), next = 0;
		assertTrue(lines > 15);
		for (int line = 1; line <= lines; line++) {
			float[] info = (float[]) font.htTextInfo.get(String.valueOf(line));
			// Lines follow with no gap: each starts at info[3], one past the previous line's last
			// offset info[0], and the first starts at 0. A first line of 0 to 17 requires the
			// second to start at 18.
			assertEquals(next, info[3], 0);
			// info[2] stays within the width of 60.
			assertTrue(info[2] <= 60);
			// Both the first and the last offset of the line map back to this line.
			assertEquals(line, font.analyzeText(page, 60, (int) info[3]));
			assertEquals(line, font.analyzeText(page, 60, (int) info[0]));
			next = (int) info[0] + 1;
		}
		// The last line ends at the page's last character, so every offset is covered.
		assertEquals(page.length(), next);
	}

}
