/*
 * Drives the app under Robolectric from the main grid to a section's Search screen and types on
 * its on-screen keyboard by touching key centres. It then checks what the search produces: the
 * shaped text in the search label, the shared CommonVariable.common.arSearchResult, the count
 * message, the per-page result list and the ContextViewer2 reader a row opens. Each test builds
 * its own AppRunner and reaches Search through openSearch, and calls app.settle() after every
 * click or Done before the next screen is read with app.top. Highlights are counted by start
 * delimiters in the reader's page text, and the last test calls the static page counter directly.
 */
package com.jalrira.mobileEbook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import CustomClass.Common;
import CustomClass.CommonVariable;

import android.app.Activity;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.Arrays;
import java.util.HashMap;

/**
 * The fixed screen size in the qualifier is what the key-fit check and the footer tap coordinates
 * are measured against.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp")
public class SearchTest {

	/** دوربین (telescope) and ستاره (star) in plain letters, as the Persian keyboard types them */
	static final String TELESCOPE = "\u062f\u0648\u0631\u0628\u06cc\u0646";
	static final String STAR = "\u0633\u062a\u0627\u0631\u0647";
	/** دوربین standing alone, as the book stores it */
	static final String TELESCOPE_SHAPED = "\ufea9\ufeed\ufead\ufe91\ufbff\ufee6";

	@Test
	public void typingOnTheKeyboardSearchesTheSectionsPages() {
		AppRunner app = new AppRunner();
		Search search = openSearch(app, 0);
		// One extra letter is typed and then deleted, so the label check shows Delete removes only
		// the last letter and the label holds the shaped form, not the typed code points.
		type(search, TELESCOPE + "\u0646");
		press(search, Keyboard.KEYCODE_DELETE);
		assertEquals(TELESCOPE_SHAPED, search.lblSearch.getText().toString());
		press(search, Keyboard.KEYCODE_DONE);
		app.settle();

		// page 3's only hit is in a footnote; page 4's is in a coloured run
		assertEquals(Arrays.asList(row("2", "1"), row("4", "1")), CommonVariable.common.arSearchResult);
		SearchResultCountMessage message = app.top(SearchResultCountMessage.class);
		// Section row 0 passed to openSearch arrives here as section number 1.
		assertEquals(1, message.sectionNumberFromSearch);
		// alone, joined to a letter before, to one after, to both
		assertEquals(TELESCOPE_SHAPED, message.searchText_Analysed1);
		assertEquals("\ufeaa\ufeed\ufead\ufe91\ufbff\ufee6", message.searchText_Analysed2);
		assertEquals("\ufea9\ufeed\ufead\ufe91\ufbff\ufee8", message.searchText_Analysed3);
		assertEquals("\ufeaa\ufeed\ufead\ufe91\ufbff\ufee8", message.searchText_Analysed4);
	}

	@Test
	public void anEmptyWordSearchesNothing() {
		AppRunner app = new AppRunner();
		Search search = openSearch(app, 0);
		// Only a space is typed, so the word is blank; Done must then leave this same Search on
		// top, with Search still the last screen reached.
		press(search, ' ');
		press(search, Keyboard.KEYCODE_DONE);
		app.settle();
		assertEquals(search, app.top(Search.class));
		assertEquals("Search", app.reached.get(app.reached.size() - 1));
	}

	@Test
	public void aWordWithNoHitSaysSo() {
		AppRunner app = new AppRunner();
		Search search = openSearch(app, 1);
		// Switches the keyboard to the English keys that the loop below checks and that "zz" is
		// typed on.
		search.btnDirection.performClick();
		// the English keys fit the view as the Persian ones do
		KeyboardView keyboard = search.findViewById(R.id.search_keyboardView);
		for (Keyboard.Key key : keyboard.getKeyboard().getKeys())
			assertTrue(key.label + " inside", key.x + key.width <= keyboard.getWidth());
		type(search, "zz");
		assertEquals("zz", search.lblSearch.getText().toString());
		// the left third of the footer searches
		tap(search, 20, search.screenHeight - 2);
		app.settle();
		// A word with no hits shows a ShowMessage instead of the count message and leaves
		// arSearchResult empty; its OK returns to the same Search instance.
		ShowMessage message = app.top(ShowMessage.class);
		assertEquals("\ufee3\ufeee\ufead\ufea9\ufbfc \ufbfe\ufe8e\ufed3\ufe96 \ufee7\ufeb8\ufeaa",
				((TextView) message.findViewById(R.id.showmessage_lblMessage)).getText().toString());
		assertTrue(CommonVariable.common.arSearchResult.isEmpty());
		message.findViewById(R.id.showmessage_btnOk).performClick();
		app.settle();
		assertEquals(search, app.top(Search.class));
	}

	@Test
	public void theCountMessageShowsTheHitsAndItsOkListsThePages() {
		AppRunner app = search(0, STAR);
		SearchResultCountMessage message = app.top(SearchResultCountMessage.class);
		// 17 hits, its digits reversed for the right-to-left label
		assertEquals("71", ((TextView) message.findViewById(R.id.searchresultcountmessage_lblMessage1)).getText().toString());
		message.findViewById(R.id.searchresultcountmessage_btnOk).performClick();
		app.settle();

		ListView rows = app.top(SearchResultList.class).getListView();
		// Four pages have hits; with the counts checked in the fling test, 8 + 4 + 2 + 3 = 17, the
		// total shown reversed above.
		assertEquals(4, rows.getCount());
		// a row per page with its count; page 2's fifth star is in a footnote
		String page = " -  \ufebb\ufed4\ufea4\ufeea ", hits = " \ufee3\ufeee\ufead\ufea9 ";
		assertEquals(" 1" + page + "1 -  8" + hits, label(rows, 0));
		assertEquals(" 2" + page + "2 -  4" + hits, label(rows, 1));
		assertEquals(" 4" + page + "4 -  3" + hits, label(rows, 3));
		// the message is gone: back leads to the search
		app.back();
		app.top(Search.class);
	}

	@Test
	public void aRowOpensTheReaderOnItsPageWithTheHitsHighlighted() {
		AppRunner app = search(1, TELESCOPE);
		app.top(SearchResultCountMessage.class).findViewById(R.id.searchresultcountmessage_btnOk).performClick();
		app.settle();
		ListView rows = app.top(SearchResultList.class).getListView();
		// Row 1 of section 1's results is page 2 with 3 hits, so the reader opened from it must
		// show 3 highlights.
		assertEquals(" 2 -  \ufebb\ufed4\ufea4\ufeea 2 -  3 \ufee3\ufeee\ufead\ufea9 ", label(rows, 1));
		rows.performItemClick(rows.getChildAt(1), 1, 1);
		app.settle();

		ContextViewer2 reader = app.top(ContextViewer2.class);
		assertEquals("2", reader.currentPageNumber);
		assertEquals("2", ((TextView) reader.findViewById(R.id.header_lblTopString)).getText().toString());
		assertEquals(3, highlights(reader));
		String start = String.valueOf(Common.textHighlightStartDelimiter), end = String.valueOf(Common.textHighlightEndDelimiter);
		// The page starts with the right-align delimiter, then the highlighted shaped word and a
		// space, so the highlight wraps exactly the matched shape.
		assertTrue(reader.pageText.startsWith(Common.paragraphAlign_RIGHTDelimiter + start + TELESCOPE_SHAPED + end + " "));
		// دوربینی: the word's last letter joins the ی after it
		assertTrue(reader.pageText.contains(start + "\ufea9\ufeed\ufead\ufe91\ufbff\ufee8" + end + "\ufbfd"));
	}

	@Test
	public void flingsStepThroughTheResultPagesAcrossFilesAndStopAtTheEnds() {
		AppRunner app = search(0, STAR);
		app.top(SearchResultCountMessage.class).findViewById(R.id.searchresultcountmessage_btnOk).performClick();
		app.settle();
		ListView rows = app.top(SearchResultList.class).getListView();
		// Row 0 is page 1, so the reader starts at the first result page.
		rows.performItemClick(rows.getChildAt(0), 0, 0);
		app.settle();
		ContextViewer2 reader = app.top(ContextViewer2.class);

		// pages 1-2 are file 100, 3-4 file 101; each page shows as many hits as its row counts
		String[][] pages = { { "1", "100", "8" }, { "2", "100", "4" }, { "3", "101", "2" }, { "4", "101", "3" }, { "4", "101", "3" } };
		for (String[] page : pages) {
			assertShows(reader, page);
			fling(reader, true);
		}
		String[][] back = { { "4", "101", "3" }, { "3", "101", "2" }, { "2", "100", "4" }, { "1", "100", "8" }, { "1", "100", "8" } };
		for (String[] page : back) {
			assertShows(reader, page);
			fling(reader, false);
		}
	}

	@Test
	public void aPlaceIsCountedOnceAndNotInsideAFootnoteOrSigns() {
		// دور: its shapes joined after equal those standing alone (ر joins nothing after it)
		String[] forms = { "\ufea9\ufeed\ufead", "\ufeaa\ufeed\ufead", "\ufea9\ufeed\ufead", "\ufeaa\ufeed\ufead" };
		// The standing-alone form and the form joined to the letter before it each match once,
		// giving 2.
		assertEquals(2, Search.searchCountInPage("\ufea9\ufeed\ufead \ufe91\ufeaa\ufeed\ufead", forms));
		// The second copy is wrapped in the private-use pair, and only the unwrapped one counts,
		// giving 1.
		assertEquals(1, Search.searchCountInPage("\ufea9\ufeed\ufead \ue014\ufea9\ufeed\ufead\ue015", forms));
		// Two copies, each wrapped in different marks, still give a single count of 1.
		assertEquals(1, Search.searchCountInPage("\ue012\ufea9\ufeed\ufead\ue013 \ue009CC0000\ue009\ufea9\ufeed\ufead\ue009\ue009", forms));
	}

	/**
	 * page holds the expected page number, the file number as text and the highlight count as
	 * text.
	 */
	static void assertShows(ContextViewer2 reader, String[] page) {
		assertEquals(page[0], reader.currentPageNumber);
		assertEquals(Integer.parseInt(page[1]), reader.fileName);
		assertEquals(Integer.parseInt(page[2]), highlights(reader));
	}

	/**
	 * Builds a map with the same keys the search stores per page, so list equality compares page
	 * and count values.
	 */
	static HashMap<String, String> row(String page, String count) {
		HashMap<String, String> row = new HashMap<String, String>();
		row.put("pageNumber", page);
		row.put("searchCountInPage", count);
		return row;
	}

	/**
	 * getChildAt indexes the laid-out children, so position is only valid for rows currently on
	 * screen.
	 */
	static String label(ListView rows, int position) {
		return ((TextView) rows.getChildAt(position).findViewById(R.id.searchresultlist_row_lblItem)).getText().toString();
	}

	/** from the grid's search section to the Search screen of a section (0-based row) */
	static Search openSearch(AppRunner app, int section) {
		app.launch();
		// Advances the runner 12 seconds before the grid is looked up as the top screen.
		app.run(Duration.ofSeconds(12));
		GridView grid = app.top(MainActivity_Grid.class).findViewById(R.id.mainActivity_gridview);
		// The last grid entry whose sectionInfo column 1 is "29" wins; with no match position
		// stays -1.
		int position = -1;
		for (int i = 0; i < Common.sectionCount; i++)
			if (Common.sectionInfo[i][1].equals("29"))
				position = i;
		grid.performItemClick(grid.getChildAt(position), position, position);
		app.settle();
		ListView sections = app.top(SectionList.class).getListView();
		sections.performItemClick(sections.getChildAt(section), section, section);
		app.settle();
		return app.top(Search.class);
	}

	static AppRunner search(int section, String word) {
		AppRunner app = new AppRunner();
		Search search = openSearch(app, section);
		type(search, word);
		press(search, Keyboard.KEYCODE_DONE);
		app.settle();
		return app;
	}

	static void type(Search search, String word) {
		for (char c : word.toCharArray())
			press(search, c);
	}

	/** a touch on the middle of the key with that code */
	static void press(Search search, int code) {
		KeyboardView keyboard = search.findViewById(R.id.search_keyboardView);
		for (Keyboard.Key key : keyboard.getKeyboard().getKeys())
			if (key.codes[0] == code) {
				float x = key.x + key.width / 2f, y = key.y + key.height / 2f;
				long now = SystemClock.uptimeMillis();
				// A down and an up 50 ms later at the same point make KeyboardView treat the touch
				// as a press of that key.
				keyboard.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
				keyboard.onTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
				return;
			}
		throw new AssertionError("no key " + code);
	}

	static void tap(Activity activity, float x, float y) {
		long now = SystemClock.uptimeMillis();
		// The events go to the activity's own onTouchEvent, not through its views, so only
		// activity-level handling sees them.
		activity.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		activity.onTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
	}

	/** a swipe across the reader's list: forward (left to right) goes to the next result */
	static void fling(ContextViewer2 reader, boolean forward) {
		ListView list = reader.getListView();
		// Forward runs x from 60 to 400 at y 300; backward runs the other way.
		float from = forward ? 60 : 400, to = forward ? 400 : 60;
		long now = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, from, 300, 0));
		for (int i = 1; i <= 4; i++)
			list.dispatchTouchEvent(MotionEvent.obtain(now, now + 10 * i, MotionEvent.ACTION_MOVE, from + (to - from) * i / 5, 300, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, to, 300, 0));
	}

	static int highlights(ContextViewer2 reader) {
		int count = 0;
		// Only start delimiters are counted, one per highlighted hit.
		for (char c : reader.pageText.toCharArray())
			if (c == Common.textHighlightStartDelimiter)
				count++;
		return count;
	}
}
