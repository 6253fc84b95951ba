/*
 * Drives the reader's note feature end to end under Robolectric: taking a note with a two-touch
 * selection, listing notes by section, showing, deleting, sending and saving them, and changing
 * the note viewer's font. Each test is built from the static helpers below, which act as the user
 * does: menu picks an item of the custom popup menu, select touches the first and last characters
 * of a selection, and footerLeft taps the footer's left third to confirm. Steps that open a screen
 * are followed by app.settle before the new top activity is read. Stored notes are read straight
 * from the database through notesOf, and noted turns a stored descriptor back into the book text
 * it names, so each saved note is compared with what the rows showed.
 */
package com.jalrira.mobileEbook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import CustomClass.Common;
import CustomClass.CommonVariable;
import CustomClass.CustomDataBase;
import CustomClass.CustomTextView_ContextViewer;

import android.app.Activity;
import android.app.ListActivity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.inputmethodservice.Keyboard;
import android.os.Environment;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TableLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;

/**
 * The touch positions below are chosen for the fixed 480 by 800 dp screen that the qualifiers set.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp")
public class NotesTest {

	/** a row draws its characters from this x leftwards, one unit each (legacy measureText) */
	static final int RIGHT = 462;

	/** the title of a note taken on page 1: the page number, reversed as the labels draw it */
	static final String TITLE_OF_PAGE_1 = " - \ufebb\ufed4\ufea4\ufeea 1";

	@Test
	public void noteItemSelectsTextAndTheFooterStoresItUnderTheSection() {
		AppRunner app = start();
		ContextViewer2 reader = openPage1(app);
		// The index counts items across the menu table's rows; see menu.
		menu(app, reader, 1);
		assertEquals(3, Common.ContextViewer_State);
		assertEquals(reader.getString(R.string.btnSaveText), reader.footer_lblBottomLeftString.getText().toString());
		// Characters are drawn from RIGHT leftwards, so the larger x is the earlier character: x
		// 400 is about offset 62 into the row and x 300 about offset 162.
		String selected = select(app, reader, 0, 400, 0, 300);
		footerLeft(app, reader);
		assertEquals(0, Common.ContextViewer_State);

		// The descriptor is resolved against the book file by noted, so this checks the stored
		// offsets as well as the text.
		CustomDataBase.Note_Row[] notes = notesOf(reader, 1);
		assertEquals(1, notes.length);
		assertEquals(TITLE_OF_PAGE_1, notes[0].title1);
		assertEquals(selected, noted(reader, notes[0].content));
		// Section 2 stays empty because the note goes only under the section whose page was open.
		assertEquals(0, notesOf(reader, 2).length);
	}

	@Test
	public void notesOfASectionAreListedAndOpenWithTheirText() {
		AppRunner app = start();
		ContextViewer2 reader = openPage1(app);
		menu(app, reader, 1);
		String selected = select(app, reader, 0, 400, 0, 300);
		footerLeft(app, reader);

		// a new run finds the note in the database
		app = start();
		// openNotes taps the grid's footer, so it needs the grid in front, which a new start
		// gives.
		ListView sections = openNotes(app);
		// Section index 1 is section 2, which holds no note here, and it answers with a message
		// instead of a list.
		sections.performItemClick(sections.getChildAt(1), 1, 1);
		app.settle();
		assertEquals("\ufbfe\ufe8e\ufea9\ufea9\ufe8d\ufeb7\ufe98\ufbfd \ufeed\ufe9f\ufeee\ufea9 \ufee7\ufeaa\ufe8d\ufead\ufea9", app.top(ShowMessage.class).message);
		app.back();
		sections.performItemClick(sections.getChildAt(0), 0, 0);
		app.settle();
		ListView list = app.top(NoteList.class).getListView();
		assertEquals(1, list.getCount());
		assertEquals("1" + TITLE_OF_PAGE_1, ((TextView) ((ViewGroup) list.getChildAt(0)).getChildAt(0)).getText().toString());

		list.performItemClick(list.getChildAt(0), 0, 0);
		app.settle();
		NoteContextViewer2 note = app.top(NoteContextViewer2.class);
		// The viewer wraps the stored text with a right-alignment marker before it and a paragraph
		// marker and a full stop after it; the first row shows the text up to the paragraph
		// marker, without the stop.
		assertEquals(Common.paragraphAlign_RIGHTDelimiter + selected + Common.paragraphDelimiter + ".", note.noteContent);
		assertEquals(Common.paragraphAlign_RIGHTDelimiter + selected + Common.paragraphDelimiter, label(note, 0).getText().toString());
	}

	@Test
	public void longPressShowsOrDeletesANoteAndDeletingTheLastClosesTheList() {
		AppRunner app = start();
		ContextViewer2 reader = openPage1(app);
		menu(app, reader, 1);
		String first = select(app, reader, 0, 400, 0, 300);
		footerLeft(app, reader);
		menu(app, reader, 1);
		// Row 1 gives the second note a different text, so the show and delete checks can tell the
		// two notes apart.
		String second = select(app, reader, 1, 450, 1, 350);
		footerLeft(app, reader);
		// openNotes taps the grid's footer, so the reader and both table of contents levels are
		// left first.
		toGrid(app);
		ListView sections = openNotes(app);
		sections.performItemClick(sections.getChildAt(0), 0, 0);
		app.settle();
		NoteList noteList = app.top(NoteList.class);
		ListView list = noteList.getListView();
		// Both notes come from page 1 and so sit in section 1.
		assertEquals(2, list.getCount());

		// A long press opens the options screen for the entry, and its label repeats the entry's
		// text.
		list.getChildAt(0).performLongClick();
		app.settle();
		assertEquals("1" + TITLE_OF_PAGE_1, app.top(NoteList_Option.class).lblItemText.getText().toString());
		app.top(NoteList_Option.class).btnShow.performClick();
		app.settle();
		assertTrue(app.top(NoteContextViewer2.class).noteContent.contains(first));
		// After back, list still refers to the NoteList's ListView, which is in front again.
		app.back();

		list.getChildAt(0).performLongClick();
		app.settle();
		// Deleting one of two notes keeps the list screen and shrinks the same ListView to one
		// entry, now the second note.
		app.top(NoteList_Option.class).btnDelete.performClick();
		app.settle();
		assertSame(noteList, app.top());
		assertEquals(1, list.getCount());
		list.performItemClick(list.getChildAt(0), 0, 0);
		app.settle();
		assertTrue(app.top(NoteContextViewer2.class).noteContent.contains(second));
		app.back();

		list.getChildAt(0).performLongClick();
		app.settle();
		app.top(NoteList_Option.class).btnDelete.performClick();
		app.settle();
		// The value is unused: the call requires the section list to be in front once the last
		// note is deleted.
		app.top(SectionList.class);
		assertEquals(0, notesOf(app.top(), 1).length);
	}

	@Test
	public void noteMenuSendsASelection() {
		AppRunner app = start();
		NoteContextViewer2 note = openANote(app, 0, 400, 300);
		ResolveInfo messenger = new ResolveInfo();
		messenger.activityInfo = new ActivityInfo();
		messenger.activityInfo.packageName = "org.example.messenger";
		messenger.activityInfo.name = "org.example.messenger.Compose";
		shadowOf(note.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("text/plain"), messenger);

		// On the note viewer, menu item 0 enters the same selection state 3 as the reader's save,
		// but with the send label in the footer.
		menu(app, note, 0);
		assertEquals(3, Common.ContextViewer_State);
		assertEquals(note.getString(R.string.btnSendText), note.footer_lblBottomLeftString.getText().toString());
		// x 440 to 420 selects about offsets 22 to 42 of row 0 under the one-unit-per-character
		// rule of RIGHT.
		String selected = select(app, note, 0, 440, 0, 420);
		footerLeft(app, note);
		// app.outside holds the intents that left the app; exactly one must have been sent.
		assertEquals(1, app.outside.size());
		Intent sent = app.outside.get(0);
		assertEquals(Intent.ACTION_SEND, sent.getAction());
		// The sent text is the selection with each zero-width non-joiner (U+200C) turned into a
		// space.
		assertEquals(selected.replace('\u200c', ' '), sent.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void noteMenuSavesTheWholeNoteInAChosenFolder() throws Exception {
		// Notes is created new under the external storage root; assertTrue fails if mkdirs finds
		// it already there, and the browser later expects this folder as its only entry.
		File folder = new File(Environment.getExternalStorageDirectory(), "Notes");
		assertTrue(folder.mkdirs());
		AppRunner app = start();
		// a note of the fourth row of page 1 that takes in its red words
		NoteContextViewer2 note = openANote(app, 3, 437, 410);
		// Skips the right-alignment marker the viewer puts first and stops before the first
		// paragraph marker, which leaves the stored text with its markup.
		String text = note.noteContent.substring(1, note.noteContent.indexOf(Common.paragraphDelimiter));
		// A colour run opens with a marker, the code and a marker; a pair of markers with an empty
		// code between them follows its words.
		assertTrue(text.contains(Common.fontColorDelimiter + "CC0000" + Common.fontColorDelimiter + "\ufeeb\ufeae"));
		assertTrue(text.contains(Common.fontColorDelimiter + "" + Common.fontColorDelimiter + " \ufeb3"));
		// Menu item 1 of the note viewer opens the file browser to choose a folder.
		menu(app, note, 1);
		FileBrowser browser = app.top(FileBrowser.class);

		ListView list = browser.getListView();
		assertEquals(1, list.getCount());
		// Tapping the folder entry enters it, as the path label shows; onBackPressed in the
		// browser climbs one folder instead of closing it.
		list.performItemClick(list.getChildAt(0), 0, 0);
		assertEquals(folder.getPath(), ((TextView) browser.findViewById(R.id.path)).getText().toString());
		browser.onBackPressed();
		assertEquals(Environment.getExternalStorageDirectory().getPath(), ((TextView) browser.findViewById(R.id.path)).getText().toString());
		// Enters Notes again so that the file is written there.
		list.performItemClick(list.getChildAt(0), 0, 0);
		((EditText) browser.findViewById(R.id.FileName)).setText("moon");
		// The footer's left third confirms the save, and the browser closes back to the note
		// viewer.
		footerLeft(app, browser);
		assertSame(note, app.top());

		// the whole note without its markup: every letter, the colour codes left out
		String plain = text.replaceAll(Common.fontColorDelimiter + "[0-9A-F]*" + Common.fontColorDelimiter, "").replace('\u200c', ' ') + ".";
		// The file takes the typed name plus .txt and is read back as UTF-8.
		assertEquals(plain, new String(Files.readAllBytes(new File(folder, "moon.txt").toPath()), StandardCharsets.UTF_8));
	}

	@Test
	public void noteMenuChangesFontAndFontSize() {
		AppRunner app = start();
		NoteContextViewer2 note = openANote(app, 0, 400, 300);
		// Menu item 2 switches to the system font, both in the shared Common.font and in the rows
		// already on screen.
		menu(app, note, 2);
		assertSame(Common.fontSystem, Common.font);
		assertSame(Common.fontSystem, label(note, 0).getTypeface());

		// The old adapter is kept to show that the list is rebuilt after the size change.
		ListAdapter before = note.getListAdapter();
		menu(app, note, 3);
		ChangeFontSize size = app.top(ChangeFontSize.class);
		((SeekBar) size.findViewById(R.id.changefontsize_seekBar)).setProgress(20);
		size.btnOk.performClick();
		app.settle();
		assertSame(note, app.top());
		assertEquals(30, Common.fontSize);
		assertNotSame(before, note.getListAdapter());
	}

	@Test
	public void noteAcrossRowsReopensTheMarkupOpenAtItsStartAndClosesTheOneOpenAtItsEnd() {
		AppRunner app = start();
		ContextViewer2 reader = openPage1(app);
		// Positions found in these label texts are compared below with the selection indices,
		// which count from the row's first character.
		String row1 = label(reader, 1).getText().toString(), row3 = label(reader, 3).getText().toString();
		int bold = row1.indexOf(Common.fontBOLDStyleStartDelimiter);
		menu(app, reader, 1);
		// from the middle of the bold words of the second row, over an image, to the last digit of
		// the left-to-right number "4.6" of the fourth
		select(app, reader, 1, RIGHT - bold - 4, 3, 313.5f);
		// With bold at 10, for example, the start touch at x 462 - 10 - 4 = 448 lands about four
		// characters in, inside the bold run that these bounds require.
		assertTrue(bold < Common.selectionStartIndex && Common.selectionStartIndex < row1.indexOf(Common.fontBOLDStyleEndDelimiter));
		// The character after the end is the reverse end marker, so the selection stops just
		// inside that run.
		assertEquals(Common.reverseEndDelimiter, row3.charAt(Common.selectionEndIndex + 1));
		// The expected text is sliced straight from pageText so that every row between is kept
		// with its markup; select's own join leaves out rows whose lineInfo[6] is not -1.
		String selected = reader.pageText.substring((int) label(reader, 1).lineInfo[3] + Common.selectionStartIndex,
				(int) label(reader, 3).lineInfo[3] + Common.selectionEndIndex + 1);
		// The slice must hold the image markup followed by a right-alignment marker, so the note
		// really crosses the image.
		assertTrue(selected.contains(Common.imageDelimiter + "72" + Common.imageDelimiter + Common.paragraphAlign_RIGHTDelimiter));
		footerLeft(app, reader);
		// The stored offsets still name exactly this slice of the book file.
		assertEquals(selected, noted(reader, notesOf(reader, 1)[0].content));

		toGrid(app);
		ListView sections = openNotes(app);
		sections.performItemClick(sections.getChildAt(0), 0, 0);
		app.settle();
		ListView list = app.top(NoteList.class).getListView();
		list.performItemClick(list.getChildAt(0), 0, 0);
		app.settle();
		NoteContextViewer2 note = app.top(NoteContextViewer2.class);
		// the bold open where the note starts is opened again before it, the run open at its end closed after it
		assertEquals(Common.fontBOLDStyleStartDelimiter + Common.paragraphAlign_RIGHTDelimiter + selected + Common.paragraphDelimiter + "."
				+ Common.reverseEndDelimiter, note.noteContent);
	}

	@Test
	public void footerStoresNothingBeforeASelectionAndBackCancelsIt() {
		AppRunner app = start();
		ContextViewer2 reader = openPage1(app);
		menu(app, reader, 1);
		// OK closes the guide that menu item 1 shows; no character has been touched yet.
		app.top(ShowMessage.class).btnOk.performClick();
		app.settle();
		// A footer tap with no selection stores nothing and keeps selection state 3.
		footerLeft(app, reader);
		assertEquals(3, Common.ContextViewer_State);
		assertEquals(0, notesOf(reader, 1).length);

		// Menu item 1 is picked again while still in state 3, and it shows the guide again, which
		// select closes first.
		menu(app, reader, 1);
		select(app, reader, 0, 400, 0, 300);
		// Back after both touches, before any footer tap, cancels the selection and does not close
		// the reader.
		app.back();
		assertSame(reader, app.top());
		assertEquals(0, Common.ContextViewer_State);
		assertEquals(-1, Common.selectionStartIndex);
		assertEquals(reader.getString(R.string.btnOptionText), reader.footer_lblBottomLeftString.getText().toString());
		// In state 0 the footer tap does not store the cancelled selection.
		footerLeft(app, reader);
		assertEquals(0, notesOf(reader, 1).length);
	}

	@Test
	public void noteOfAPageFoundBySearchNamesTheBookTextUnderTheSearchedSection() {
		AppRunner app = start();
		GridView grid = app.top(MainActivity_Grid.class).findViewById(R.id.mainActivity_gridview);
		// Grid child 4 opens the section list bound for search, as ReaderTest's grid test checks;
		// section index 1 is section 2.
		grid.performItemClick(grid.getChildAt(4), 4, 4);
		app.settle();
		ListView sections = app.top(SectionList.class).getListView();
		sections.performItemClick(sections.getChildAt(1), 1, 1);
		app.settle();
		// The listener is an inner class, so it is built on the Search activity in front; each
		// letter is sent as its code, then KEYCODE_DONE.
		Search.BasicOnKeyboardActionListener keys = app.top(Search.class).new BasicOnKeyboardActionListener();
		for (char letter : "\u0622\u0633\u0645\u0627\u0646".toCharArray())
			keys.onKey(letter, null);
		keys.onKey(Keyboard.KEYCODE_DONE, null);
		app.settle();
		// OK on the count message leads to the result list, and its first result opens the reader
		// on the page found.
		app.top(SearchResultCountMessage.class).btnOk.performClick();
		app.settle();
		ListView results = app.top(SearchResultList.class).getListView();
		results.performItemClick(results.getChildAt(0), 0, 0);
		app.settle();

		// after the word found, which the page shows between highlight markers
		ContextViewer2 reader = app.top(ContextViewer2.class);
		menu(app, reader, 1);
		String selected = select(app, reader, 0, 400, 0, 370);
		// lastIndexOf, searching back from the selection's start, must find the closing highlight
		// marker, so the shown page has marker characters ahead of the selection.
		assertTrue(reader.pageText.lastIndexOf(Common.textHighlightEndDelimiter, reader.pageText.indexOf(selected)) > 0);
		footerLeft(app, reader);
		assertEquals(0, notesOf(reader, 1).length);
		// noted reads the book file itself, so the offsets stored must leave out the highlight
		// markers that shift the shown page; the note goes under section 2, the section searched.
		assertEquals(selected, noted(reader, notesOf(reader, 2)[0].content));
	}

	// ---- the user's steps ----

	static AppRunner start() {
		// A new AppRunner starts a new run of the app; the notes database is still there, as the
		// second test relies on.
		AppRunner app = new AppRunner();
		app.launch();
		// The app runs for twelve seconds before the grid is required in front.
		app.run(Duration.ofSeconds(12));
		app.top(MainActivity_Grid.class);
		return app;
	}

	/** grid -> first section's table of contents -> its first title -> the reader on page 1 */
	static ContextViewer2 openPage1(AppRunner app) {
		GridView grid = app.top(MainActivity_Grid.class).findViewById(R.id.mainActivity_gridview);
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		app.settle();
		// Two taps on the first entry: the first opens a level of the table of contents and the
		// second opens its first title in the reader. The list is fetched again from the top
		// MainList each time.
		for (int level = 0; level < 2; level++) {
			ListView list = app.top(MainList.class).getListView();
			list.performItemClick(list.getChildAt(0), 0, 0);
			app.settle();
		}
		return app.top(ContextViewer2.class);
	}

	/** back from the reader through the table of contents' two levels */
	static void toGrid(AppRunner app) {
		// Each back climbs one screen, and the loop stops as soon as the grid is in front.
		while (!(app.top() instanceof MainActivity_Grid))
			app.back();
	}

	/** the grid's footer: its left third opens the sections' notes */
	static ListView openNotes(AppRunner app) {
		// The grid must be in front, since footerLeft taps that screen.
		footerLeft(app, app.top(MainActivity_Grid.class));
		return app.top(SectionList.class).getListView();
	}

	/** takes a note of a row of page 1 and opens it from the notes list */
	static NoteContextViewer2 openANote(AppRunner app, int row, float startX, float endX) {
		ContextViewer2 reader = openPage1(app);
		menu(app, reader, 1);
		select(app, reader, row, startX, row, endX);
		footerLeft(app, reader);
		toGrid(app);
		ListView sections = openNotes(app);
		// Section index 0 is section 1, where notes of page 1 are stored, and the first entry of
		// its list is opened.
		sections.performItemClick(sections.getChildAt(0), 0, 0);
		app.settle();
		ListView list = app.top(NoteList.class).getListView();
		list.performItemClick(list.getChildAt(0), 0, 0);
		app.settle();
		return app.top(NoteContextViewer2.class);
	}

	/** the menu key, then the menu's item at index */
	static void menu(AppRunner app, Activity screen, int index) {
		// onKeyDown is called on the activity itself, and the menu it shows is taken as the
		// application's latest popup window.
		screen.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
		TableLayout table = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.custom_menu_table);
		// Each row's item count is subtracted until the index falls inside a row: with rows of
		// three, index 4 clicks the second item of the second row. An index past the last item
		// clicks nothing.
		for (int r = 0; r < table.getChildCount(); r++) {
			ViewGroup row = (ViewGroup) table.getChildAt(r);
			if (index < row.getChildCount()) {
				row.getChildAt(index).performClick();
				break;
			}
			index -= row.getChildCount();
		}
		app.settle();
	}

	/**
	 * With the guide shown: OK, a touch at the start, OK on the prompt, a touch at the end. Returns
	 * the text between the two characters touched, as the rows show it.
	 */
	static String select(AppRunner app, ListActivity screen, int startRow, float startX, int endRow, float endX) {
		// The first OK closes the guide; the second closes the prompt shown after the start touch.
		app.top(ShowMessage.class).btnOk.performClick();
		app.settle();
		// Touches land at y 5 in the label's own coordinates, near its top.
		touch(label(screen, startRow), startX);
		app.settle();
		app.top(ShowMessage.class).btnOk.performClick();
		app.settle();
		touch(label(screen, endRow), endX);
		// The text is joined row by row: the start row from selectionStartIndex, the end row up to
		// selectionEndIndex inclusive, and the rows between whole.
		String text = "";
		for (int row = startRow; row <= endRow; row++) {
			CustomTextView_ContextViewer label = label(screen, row);
			// Rows whose lineInfo[6] is not -1 add nothing to the returned text.
			if (label.lineInfo[6] != -1)
				continue;
			// lineInfo[3] and lineInfo[0] are the line's first and last offsets in pageText, both
			// included: a line from 120 to 180 gives 61 characters, and a start index of 5 on that
			// row starts the text at offset 125.
			String line = label.pageText.substring((int) label.lineInfo[3], (int) label.lineInfo[0] + 1);
			text += line.substring(row == startRow ? Common.selectionStartIndex : 0, row == endRow ? Common.selectionEndIndex + 1 : line.length());
		}
		return text;
	}

	static CustomTextView_ContextViewer label(ListActivity screen, int row) {
		// getChildAt counts the rows on screen, so row is a position among the visible rows and
		// matches the line only while the list shows its top.
		return (CustomTextView_ContextViewer) screen.getListView().getChildAt(row).findViewById(R.id.row_contextviewer_lblItem);
	}

	static void touch(View view, float x) {
		// DOWN and UP share one down time, 50 ms apart at one point, so the view gets a tap with
		// no movement.
		long now = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, 5, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, 5, 0));
	}

	/** after a pause, a tap on the left third of the screen's footer */
	static void footerLeft(AppRunner app, Activity screen) {
		// After a second of run time, the tap goes to x 10, 5 above the bottom of the display's
		// height; on the 480-wide screen x 10 lies well inside the left third.
		app.run(Duration.ofSeconds(1));
		tap(screen, 10, screen.getWindowManager().getDefaultDisplay().getHeight() - 5);
		app.settle();
	}

	static void tap(Activity screen, float x, float y) {
		long now = SystemClock.uptimeMillis();
		// The events go to Activity.onTouchEvent directly, not to a view.
		screen.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		screen.onTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
	}

	static CustomDataBase.Note_Row[] notesOf(Activity screen, int section) {
		// A helper is opened on the screen's context for each call and closed once the rows are
		// read.
		CustomDataBase db = new CustomDataBase(screen);
		CustomDataBase.Note_Row[] rows = db.note_SelectRows(section);
		db.close();
		return rows;
	}

	/** the text that a note descriptor file*pageBegin*pageEnd*begin*end* names in the book */
	static String noted(Activity screen, String descriptor) {
		// E.g. 100*10*500*3*20* splits into 100, 10, 500, 3, 20, since split drops the empty tail;
		// the page is characters 10 to 499 of file 100, and the text is characters 3 to 19 of that
		// page.
		String[] f = descriptor.split("\\*");
		String page = CommonVariable.common.readUnicodeFile(f[0], screen).substring(Integer.parseInt(f[1]), Integer.parseInt(f[2]));
		return page.substring(Integer.parseInt(f[3]), Integer.parseInt(f[4]));
	}
}
