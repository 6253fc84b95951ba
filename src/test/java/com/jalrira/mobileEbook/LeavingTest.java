/*
 * Tests the paths out of the section grid: continuing reading at a saved page, the help viewer,
 * the closing slides and the process kill, and the Send keypad with its contact picker. It also
 * starts screens that the app itself never starts, with or without their extras. The static
 * helpers build on AppRunner: grid() launches and waits for the grid, and clickSection and
 * clickRow click and then settle. fling and tap feed synthetic touch events, and keys presses the
 * keypad at each key's centre. The Contacts provider and the SmsService stand in for the device's
 * contacts database and its SMS binder.
 */
package com.jalrira.mobileEbook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import CustomClass.Common;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.inputmethodservice.Keyboard;
import android.net.Uri;
import android.os.Binder;
import android.os.IBinder;
import android.os.SystemClock;
import android.provider.ContactsContract;
import android.telephony.SmsManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TableLayout;
import android.widget.TableRow;

import com.android.internal.telephony.ISms;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLegacyTypeface;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowServiceManager;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.Arrays;

/** Continue reading, help, leaving the app, and the screens that nothing starts (Send, its contacts, the option lists). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp")
public class LeavingTest {

	/** the device's contacts: Sara with two numbers, Reza without any, Ali with one */
	public static class Contacts extends ContentProvider {
		/**
		 * Two kinds of query arrive: the contact list, and one contact's phone numbers chosen by
		 * its id in args[0].
		 */
		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
			if (uri.equals(ContactsContract.Contacts.CONTENT_URI)) {
				MatrixCursor contacts = new MatrixCursor(new String[] { ContactsContract.Contacts._ID,
						ContactsContract.Contacts.DISPLAY_NAME, ContactsContract.Contacts.HAS_PHONE_NUMBER });
				contacts.addRow(new Object[] { 1, "Sara", 1 });
				contacts.addRow(new Object[] { 2, "Reza", 0 });
				contacts.addRow(new Object[] { 3, "Ali", 1 });
				return contacts;
			}
			// Any other URI fails the test. Asking for Reza's numbers (id 2) also fails, which
			// proves a contact without numbers is never queried.
			assertEquals(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, uri);
			MatrixCursor phones = new MatrixCursor(new String[] { ContactsContract.CommonDataKinds.Phone.NUMBER });
			if (args[0].equals("1")) {
				phones.addRow(new Object[] { "09121111111" });
				phones.addRow(new Object[] { "09122222222" });
			} else if (args[0].equals("3"))
				phones.addRow(new Object[] { "09123333333" });
			else
				fail("numbers asked of contact " + args[0]);
			return phones;
		}

		@Override
		public boolean onCreate() { return true; }
		@Override
		public String getType(Uri uri) { return null; }
		@Override
		public Uri insert(Uri uri, ContentValues values) { return null; }
		@Override
		public int delete(Uri uri, String selection, String[] args) { return 0; }
		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
	}

	/** the phone's SMS service, which SmsManager asks for its subscription */
	public static class SmsService {
		/**
		 * A fresh Binder is enough for SmsManager to resolve the service.
		 */
		public IBinder asBinder() { return new Binder(); }
	}

	static AppRunner grid() {
		AppRunner app = new AppRunner();
		app.launch();
		// Twelve seconds carry the launch through both splashes to the grid. top() then fails if
		// the grid is not on top.
		app.run(Duration.ofSeconds(12));
		app.top(MainActivity_Grid.class);
		return app;
	}

	static void clickSection(AppRunner app, String icon) {
		GridView grid = app.top(MainActivity_Grid.class).findViewById(R.id.mainActivity_gridview);
		// Sections are matched by their icon name in column 1 of sectionInfo. The grid position is
		// the section index, so this assumes every section's cell is laid out as a child.
		for (int i = 0; i < Common.sectionCount; i++)
			if (Common.sectionInfo[i][1].equals(icon)) {
				grid.performItemClick(grid.getChildAt(i), i, i);
				app.settle();
				return;
			}
		fail("no section with icon " + icon);
	}

	static void clickRow(AppRunner app, ListView list, int position) {
		// Child views are numbered from the first visible row, so position minus
		// getFirstVisiblePosition picks the row's view. Position 5 with row 2 first visible gives
		// child 3.
		list.performItemClick(list.getChildAt(position - list.getFirstVisiblePosition()), position, position);
		app.settle();
	}

	/** the grid's last page section, then the given section of the book */
	static ContextViewer2 continueReading(AppRunner app, int section) {
		// "27" is the icon of the last-page section. Its list is zero-based, so section 1 is row
		// 0.
		clickSection(app, "27");
		clickRow(app, app.top(SectionList.class).getListView(), section - 1);
		return app.top(ContextViewer2.class);
	}

	/** a horizontal swipe on the page's list, as its touch listener receives it */
	static void fling(AppRunner app, ListView list, float fromX, float toX) {
		// The events go to the list's own touch listener, not through dispatch, so only the
		// page-turn logic sees them. One midpoint move lies between the down and the up, all at y
		// = 300.
		View.OnTouchListener listener = shadowOf(list).getOnTouchListener();
		long t = SystemClock.uptimeMillis();
		listener.onTouch(list, MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, 300, 0));
		listener.onTouch(list, MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, 300, 0));
		listener.onTouch(list, MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, toX, 300, 0));
		app.settle();
	}

	/** a tap at (x, y) of the view, given to the screen as the device gives it */
	static void tap(Activity screen, View view, float x, float y) {
		int[] at = new int[2];
		// The view's window position is added to (x, y) so that the screen's dispatch routes the
		// events to that view.
		view.getLocationInWindow(at);
		long t = SystemClock.uptimeMillis();
		screen.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, at[0] + x, at[1] + y, 0));
		screen.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, at[0] + x, at[1] + y, 0));
	}

	/** taps the keys of Send's keypad with these codes (1-9, 11 is 0, 12 deletes) */
	static void keys(AppRunner app, Send send, int... codes) {
		// The keypad is searched for each code in turn. A code with no matching key is silently
		// skipped.
		for (int code : codes)
			for (Keyboard.Key key : send.mKeyboard_Number.getKeys())
				if (key.codes[0] == code) {
					tap(send, send.findViewById(R.id.send_keyboardView), key.x + key.width / 2, key.y + key.height / 2);
					app.settle();
				}
	}

	static Send send(AppRunner app) {
		ShadowServiceManager.addBinderService("isms", ISms.class, ReflectionHelpers.createDelegatingProxy(ISms.class, new SmsService()));
		return (Send) app.start(new Intent(app.top(), Send.class).putExtra("msgToSend", Common.firstSmsText));
	}

	static ShadowSmsManager.TextMultipartParams sentSms() {
		// Returns null when nothing has been sent since the test began.
		ShadowSmsManager sms = shadowOf(SmsManager.getDefault());
		return sms.getLastSentMultipartTextMessageParams();
	}

	static String fontFile() {
		// Reads the family name recorded by the Robolectric typeface shadow for Common.font, which
		// is the asset file it was made from.
		return ((ShadowLegacyTypeface) Shadow.extract(Common.font)).getFontDescription().getFamilyName();
	}

	@Test
	public void lastPageOpensASectionAtItsDefaultPage() {
		AppRunner app = grid();
		ContextViewer2 reader = continueReading(app, 1);
		// Column 5 of sectionInfo holds the section's default page, which the reader opens at.
		assertEquals("1", Common.sectionInfo[0][5]);
		assertEquals("1", reader.currentPageNumber);
		assertEquals(100, reader.fileName);
		assertTrue(reader.getListView().getCount() > 3);
		app.back();

		// a section whose table of contents the book leaves empty
		Common.sectionInfo[1][2] = "";
		clickRow(app, app.top(SectionList.class).getListView(), 1);
		app.top(ShowMessage.class);
		assertEquals(Arrays.asList("Splash_General", "Splash_ProgressWithImages", "MainActivity_Grid", "SectionList", "ContextViewer2", "ShowMessage"), app.reached);
	}

	@Test
	public void studyPageSavedInTheReaderIsChosenOverTheDefault() {
		AppRunner app = grid();
		ContextViewer2 reader = continueReading(app, 1);
		// Each left-to-right fling advances one page, so two flings take page 1 to page 3.
		fling(app, reader.getListView(), 50, 400);
		fling(app, reader.getListView(), 50, 400);
		assertEquals("3", reader.currentPageNumber);
		reader.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
		TableLayout menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.custom_menu_table);
		((TableRow) menu.getChildAt(1)).getChildAt(1).performClick(); // the study item
		app.back();
		app.back();

		reader = continueReading(app, 1);
		assertEquals("3", reader.currentPageNumber);
		assertEquals(101, reader.fileName);
		app.back();
		// Row 1 is section 2, which was never saved, so it still opens at page 1.
		clickRow(app, app.top(SectionList.class).getListView(), 1);
		assertEquals("section 2 keeps its default", "1", app.top(ContextViewer2.class).currentPageNumber);
	}

	@Test
	public void helpTurnsItsSevenPagesAndOpensItsMedia() {
		AppRunner app = grid();
		clickSection(app, "26");
		HelpContextViewer2 help = app.top(HelpContextViewer2.class);
		// Help switches Common.font to font.ttf, and leaving it restores fontsystem.ttf (checked
		// at the end).
		assertEquals("font.ttf", fontFile());
		assertEquals("1", help.currentPageNumber);
		for (int page = 2; page <= 7; page++) {
			fling(app, help.getListView(), 50, 400);
			assertEquals(String.valueOf(page), help.currentPageNumber);
		}
		// A fling past page 7 stays on page 7. Three flings the other way then go 7 → 6 → 5 → 4.
		fling(app, help.getListView(), 50, 400);
		assertEquals("7", help.currentPageNumber);
		for (int i = 0; i < 3; i++)
			fling(app, help.getListView(), 400, 50);
		assertEquals("4", help.currentPageNumber);

		// page 4 holds an image, an audio and a video line; the last two open the player
		ListView lines = help.getListView();
		StringBuilder opened = new StringBuilder();
		for (int i = 0; i < lines.getChildCount(); i++) {
			ImageView icon = lines.getChildAt(i).findViewById(R.id.row_contextviewer_imgItem);
			// Lines whose icon has no touch listener open nothing and are skipped. Only audio 70
			// and video 71 reach the Player.
			if (shadowOf(icon).getOnTouchListener() == null)
				continue;
			tap(help, icon, 5, 5);
			app.settle();
			Intent player = app.top(Player.class).getIntent();
			opened.append(player.getStringExtra("videoAudioFileName")).append(player.getBooleanExtra("isVideo", false) ? " video," : " audio,");
			app.back();
		}
		assertEquals("70 audio,71 video,", opened.toString());
		app.back();
		assertEquals("fontsystem.ttf", fontFile());
		app.top(MainActivity_Grid.class);
	}

	@Test
	public void backOnTheGridPlaysTheClosingSlidesThenFinish() {
		// Every source reports 20000 ms, so the closing audio is still playing when checked after
		// one second.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(20000, 0));
		AppRunner app = grid();
		app.back();
		Splash_General_End end = app.top(Splash_General_End.class);
		// Slide 1 shows at 1 s and slide 2 by 6 s. By 11 s the player is released and Finish is on
		// top.
		app.run(Duration.ofSeconds(1));
		assertEquals("70", end.splashAudio);
		assertTrue(end.mediaPlayer.isPlaying());
		assertEquals(Arrays.asList("45", "46"), Arrays.asList(end.canvasesImageName));
		assertEquals(1, end.currentSplashCanvas);
		assertTrue(end.splashImage.getDrawable() != null);
		app.run(Duration.ofSeconds(5));
		assertEquals(2, end.currentSplashCanvas);
		app.run(Duration.ofSeconds(5));
		assertNull(end.mediaPlayer);
		Finish finish = app.top(Finish.class);
		// Indices 3 and 4 follow the three launch screens (two splashes and the grid).
		assertEquals(Arrays.asList("Splash_General_End", "Finish"), app.reached.subList(3, 5));
		assertFalse(ShadowProcess.wasKilled(android.os.Process.myPid()));

		// A tap on Finish kills the process and leaves the stack empty.
		tap(finish, finish.getWindow().getDecorView(), 100, 100);
		app.settle();
		assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
		assertTrue(app.stack.isEmpty());
	}

	@Test
	public void withoutTheClosingScreenLeavingEndsTheProcess() {
		AppRunner app = grid();
		// With the flag off, back still shows Splash_General_End. A touch there kills the process
		// without ever reaching Finish.
		Common.isShowForceEndSplash = false; // as a book with the flag off
		app.back();
		assertFalse(ShadowProcess.wasKilled(android.os.Process.myPid()));
		LaunchTest.touch(app.top(Splash_General_End.class));
		app.settle();
		assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
		assertFalse(app.reached.contains("Finish"));
		assertTrue(app.stack.isEmpty());
	}

	@Test
	public void sendTakesANumberOnItsKeypadAndSendsTheTextOnYes() {
		AppRunner app = grid();
		Send send = send(app);
		// Code 11 is 0, so this types 0, 9, 1, 2. The label shows the digits reversed as "2190",
		// while the number sent is in typed order, "0912".
		keys(app, send, 11, 9, 1, 2);
		assertEquals("2190", send.lblPhoneNumber.getText().toString());

		send.btnSend.performClick();
		app.settle();
		// Answering No sends nothing, so sentSms() stays null.
		app.top(Send_OkCancel.class).btnNo.performClick();
		app.settle();
		assertNull(sentSms());

		send.btnSend.performClick();
		app.settle();
		app.top(Send_OkCancel.class).btnYes.performClick();
		app.settle();
		assertEquals("0912", sentSms().getDestinationAddress());
		assertEquals(Arrays.asList(Common.firstSmsText), sentSms().getParts());
		app.top(Send.class);
	}

	@Test
	public void sendStartedWithoutItsTextIsLeftByBack() {
		AppRunner app = grid();
		// With no msgToSend extra, Send must survive a tap and close on back.
		Send send = (Send) app.start(new Intent(app.top(), Send.class));
		tap(send, send.getWindow().getDecorView(), 240, 400);
		app.back();
		assertTrue(send.isDestroyed());
	}

	@Test
	public void screensStartedWithoutTheirExtrasTakeATouch() {
		AppRunner app = grid();
		// Each screen is started bare from the grid and given one touch. LaunchTest.touch fails if
		// it destroys itself.
		for (Class<? extends Activity> type : Arrays.asList(Player.class, Splash_General_VideoPlayer.class, MainList.class,
				SectionList.class, ContextViewer2.class, NoteList.class, NoteContextViewer2.class, MapViewer.class,
				HelpContextViewer2.class, Search.class, SearchResultList.class, FileBrowser.class, ImageSwitcher.class))
			LaunchTest.touch(app.start(new Intent(app.top(), type)));
	}

	@Test
	public void keypadDeleteAtAnEmptyNumberLeavesItEmpty() {
		AppRunner app = grid();
		Send send = send(app);
		// Deleting at an empty number leaves "". Typing 1, 2 then deleting gives "1", and two
		// deletes then 3 give "3". The result is also mirrored into Common.strPhoneNumber.
		keys(app, send, 12);
		assertEquals("", send.lblPhoneNumber.getText().toString());
		keys(app, send, 1, 2, 12);
		assertEquals("1", send.lblPhoneNumber.getText().toString());
		keys(app, send, 12, 12, 3);
		assertEquals("3", send.lblPhoneNumber.getText().toString());
		assertEquals("3", Common.strPhoneNumber);
	}

	@Test
	public void contactListGivesSendAContactsNumber() {
		Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
		AppRunner app = grid();
		Send send = send(app);
		// x = 50 lies in the left third of the footer strip, just above the bottom edge, which
		// opens ContactList.
		tap(send, send.getWindow().getDecorView(), 50, send.screenHeight - 5); // the footer's contacts third
		app.settle();
		ListView list = app.top(ContactList.class).getListView();
		// Rows are sorted by name, so row 1 is Sara. Her click reloads the same list with her two
		// numbers, and row 1 is then her second number.
		clickRow(app, list, 1); // Sara
		assertEquals("09122222222", list.getItemAtPosition(1));
		clickRow(app, list, 1);
		// The picked "09122222222" appears reversed in the label, the same way typed digits do.
		assertEquals("22222222190", send.lblPhoneNumber.getText().toString());

		send.btnSend.performClick();
		app.settle();
		app.top(Send_OkCancel.class).btnYes.performClick();
		app.settle();
		assertEquals("09122222222", sentSms().getDestinationAddress());
	}

	@Test
	public void contactWithoutNumbersIsNotListed() {
		Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
		AppRunner app = grid();
		app.start(new Intent(app.top(), ContactList.class));
		ListView list = app.top(ContactList.class).getListView();
		// Reza has no number and is left out. Ali is listed before Sara, although the provider
		// returns Sara first.
		assertEquals(2, list.getCount());
		assertEquals("Ali", list.getItemAtPosition(0));
		assertEquals("Sara", list.getItemAtPosition(1));
		clickRow(app, list, 0);
		// Clicking Ali replaces the names with his single number. Back restores the names, and a
		// second back returns to the grid.
		assertEquals(1, list.getCount());
		app.back();
		assertEquals("Sara", list.getItemAtPosition(1));
		app.back();
		app.top(MainActivity_Grid.class);
	}

	@Test
	public void readerOptionListSavesTheStudyPageAndOpensGotoPage() {
		AppRunner app = grid();
		ContextViewer2 reader = continueReading(app, 2);
		Activity option = app.start(new Intent(reader, ContextViewer_Option.class).putExtra("currentPageNumber", "2"));
		clickRow(app, ((ContextViewer_Option) option).getListView(), 3);
		// Row 3 of the option list returns Result 3 and saves page 2 as the study page. Row 4
		// returns 4 and opens GotoPage.
		assertEquals(3, shadowOf(option).getResultIntent().getIntExtra("Result", -1));

		option = app.start(new Intent(reader, ContextViewer_Option.class).putExtra("currentPageNumber", "2"));
		clickRow(app, ((ContextViewer_Option) option).getListView(), 4);
		assertEquals(4, shadowOf(option).getResultIntent().getIntExtra("Result", -1));
		app.top(GotoPage.class);
		app.back();
		app.back();

		clickRow(app, app.top(SectionList.class).getListView(), 1);
		// Section 2 now reopens at the saved page 2 instead of its default.
		assertEquals("2", app.top(ContextViewer2.class).currentPageNumber);
	}

	@Test
	public void noteOptionListReturnsItsChoice() {
		AppRunner app = grid();
		Activity option = app.start(new Intent(app.top(), NoteContextViewer_Option.class));
		clickRow(app, ((NoteContextViewer_Option) option).getListView(), 0);
		// Choosing row 0 gives RESULT_OK with Result 0 and sets ContextViewer_State to 3. Back
		// instead gives RESULT_CANCELED and resets the state to 0.
		assertEquals(Activity.RESULT_OK, shadowOf(option).getResultCode());
		assertEquals(0, shadowOf(option).getResultIntent().getIntExtra("Result", -1));
		assertEquals(3, Common.ContextViewer_State);

		option = app.start(new Intent(app.top(), NoteContextViewer_Option.class));
		app.back();
		assertEquals(Activity.RESULT_CANCELED, shadowOf(option).getResultCode());
		assertEquals(0, Common.ContextViewer_State);
	}
}
