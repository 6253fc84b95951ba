/*
 * Tests how the book's media lines are opened from the reader, note viewer and help viewer: audio
 * and video in the Player, maps, the image gallery, the browser package for flash, and long-press
 * sharing through copies in external storage. It also covers the video splash. A @Before step
 * pauses the AsyncTask executor so tests run background steps only by calling runAll. It also maps
 * asset descriptors to the same keys that ShadowMediaPlayer's media info is registered under. The
 * private helpers open a page through the grid and build touch sequences against list rows. They
 * also send monitor ticks by hand and read shared files out of chooser intents. app is replaced by
 * each helper that launches, so helpers must be called in test order.
 */
package com.jalrira.mobileEbook;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import CustomClass.Common;
import CustomClass.CommonVariable;
import CustomClass.CustomDataBase;
import CustomClass.CustomTextView_ContextViewer;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.res.AssetFileDescriptor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.MediaInfo;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp")
public class MediaTest {

	/** the reader's AsyncTasks run their background step here, when the test says so */
	private final PausedExecutorService background = new PausedExecutorService();
	private AppRunner app;
	/**
	 * The external storage root, where copied assets and generated pages are written and later
	 * checked for deletion.
	 */
	private final File storage = Environment.getExternalStorageDirectory();

	@Before
	public void device() throws Exception {
		ShadowPausedAsyncTask.overrideExecutor(background);
		// the players open an asset by its descriptor; the device knows each asset by its place in the package
		DataSource.setFileDescriptorTransform((fd, offset) -> "asset at " + offset);
		for (String asset : new String[] { "70", "71" })
			ShadowMediaPlayer.addMediaInfo(source(asset), new MediaInfo(1000, 0));
	}

	@After
	public void stop() {
		// Drops any background steps a test left queued.
		background.shutdownNow();
	}

	@Test
	public void audioLineOfThePagePlaysInThePlayer() {
		ContextViewer2 reader = openPage(0, 2);
		tap(reader.list, icon(reader, Common.audioDelimiter));
		Player player = app.top(Player.class);
		assertEquals("70", player.videoAudioFileName);
		assertFalse(player.isVideo);

		player.btnPlayPause.performClick();
		assertEquals(Player.MP_State.Started, player.mediaPlayerState);
		assertEquals(player.getString(R.string.player_PauseText), player.btnPlayPause.getText().toString());
		app.run(Duration.ofMillis(300));
		// The monitor is ticked by hand so the seek bar and labels update after the 300 ms.
		tick(player);
		assertEquals(1000, player.seekbarTimeLine.getMax());
		assertTrue(player.seekbarTimeLine.getProgress() >= 300);
		// The 1000 ms duration shows as "0 : 1", whole seconds after the colon. At about 300 ms
		// the position still shows "0 : 0".
		assertEquals("0 : 1", player.lblTimeDur.getText().toString());
		assertEquals("0 : 0", player.lblTimePos.getText().toString());

		// The listener is called with fromUser true, as a drag would call it, and seeks the player
		// to 800 ms.
		shadowOf(player.seekbarTimeLine).getOnSeekBarChangeListener().onProgressChanged(player.seekbarTimeLine, 800, true);
		app.settle();
		assertEquals(800, player.mediaPlayer.getCurrentPosition());
		player.btnPlayPause.performClick();
		assertEquals(Player.MP_State.Paused, player.mediaPlayerState);
		assertEquals(player.getString(R.string.player_PlayText), player.btnPlayPause.getText().toString());

		app.back();
		assertSame(reader, app.top());
		assertNull(player.mediaPlayer);
		// Back releases the player and shuts down its timer's executor.
		assertTrue(player.myScheduledExecutorService.isShutdown());

		// a swipe that starts on the icon turns back a page and leaves no line armed: a tap on text opens nothing
		String page = reader.currentPageNumber;
		// Dragging 300 px to the left from the icon turns back one page. Page 3 becomes 2, for
		// example.
		swipe(reader.list, icon(reader, Common.audioDelimiter), -300);
		assertEquals(String.valueOf(Integer.parseInt(page) - 1), reader.currentPageNumber);
		tap(reader.list, reader.list.getChildAt(0));
		assertSame(reader, app.top());
	}

	@Test
	public void audioLineOfANotePlaysInThePlayer() {
		app = launched();
		// a note taken earlier on page 2, from its start to past the audio line
		String book = CommonVariable.common.readUnicodeFile("100", app.top());
		// The +3 skips the page marker, one delimiter on each side of the digit "2".
		int page = book.indexOf(Common.pageDelimiter + "2" + Common.pageDelimiter) + 3;
		// The end is the note's length, from the page start through the second audio delimiter
		// after it. With the page at 10 and delimiters at 40 and 52, end = 52 + 1 - 10 = 43.
		int end = book.indexOf(Common.audioDelimiter, book.indexOf(Common.audioDelimiter, page) + 1) + 1 - page;
		CustomDataBase db = new CustomDataBase(app.top());
		// The note row joins file "100", the start offset, the book's length, 0 and the note's
		// end, with '*' after each value.
		db.note_InsertRow(1, "-", "", "100*" + page + "*" + book.length() + "*0*" + end + "*");
		db.close();
		// x = 40 in the grid's footer opens SectionList, whose first row leads to the notes.
		footerTap(app.top(), 40);
		ListView list = app.top(SectionList.class).list;
		list.performItemClick(list.getChildAt(0), 0, 0);
		app.settle();
		list = app.top(NoteList.class).list;
		list.performItemClick(list.getChildAt(0), 0, 0);
		app.settle();
		NoteContextViewer2 note = app.top(NoteContextViewer2.class);
		View audio = icon(note.list, note.noteContent, Common.audioDelimiter);
		// a drag down that starts on the icon is the list's scroll and opens nothing
		drag(note.list, audio, 0, 150);
		assertSame(note, app.top());
		tap(note.list, audio);
		assertEquals("70", app.top(Player.class).videoAudioFileName);
		// Exactly one Player is reached, so the drag before the tap opened nothing.
		assertEquals(1, app.reached.stream().filter("Player"::equals).count());
		app.back();

		// the icon's row, handed back by the list for a text line, opens nothing when touched there
		note.getListAdapter().getView(0, (View) audio.getParent(), note.list);
		tap(note.list, audio);
		assertSame(note, app.top());
	}

	@Test
	public void videoLineOfTheHelpPlaysAtItsOwnSize() {
		videoSize(176, 144);
		app = launched();
		GridView grid = app.top(MainActivity_Grid.class).findViewById(R.id.mainActivity_gridview);
		// Grid position 5 is the help section.
		grid.performItemClick(grid.getChildAt(5), 5, 5);
		app.settle();
		HelpContextViewer2 help = app.top(HelpContextViewer2.class);
		// the help opens before its first page (issue of the help viewer); swipes lead to page 4
		for (int i = 0; i < 5 && !help.currentPageNumber.equals("4"); i++)
			fling(help.list, 60, 400);
		assertEquals("4", help.currentPageNumber);
		// The help page's text is the slice from startPageIndex to endPageIndex, which icon()
		// indexes with lineInfo.
		View video = icon(help.list, help.text.substring(help.startPageIndex, help.endPageIndex), Common.videoDelimiter);
		tap(help.list, video);
		Player player = app.top(Player.class);
		assertEquals("71", player.videoAudioFileName);
		assertTrue(player.isVideo);
		player.btnPlayPause.performClick();
		assertEquals(Player.MP_State.Started, player.mediaPlayerState);
		assertEquals(View.INVISIBLE, player.imageView.getVisibility());
		// A 176x144 video fits the frame, so it is shown at its own size and the still image is
		// hidden.
		assertEquals(176, player.videoView.getLayoutParams().width);
		assertEquals(144, player.videoView.getLayoutParams().height);

		// the icon's row, handed back by the list for a text line, opens nothing when touched there
		app.back();
		help.getListAdapter().getView(0, (View) video.getParent(), help.list);
		tap(help.list, video);
		assertSame(help, app.top());
	}

	@Test
	public void videoWiderThanItsFrameIsFittedKeepingItsShape() {
		videoSize(1280, 720);
		ContextViewer2 reader = openPage(1, 0);
		tap(reader.list, icon(reader, Common.videoDelimiter));
		Player player = app.top(Player.class);
		player.btnPlayPause.performClick();
		int frame = player.rtlVideoViewBackGround.getWidth();
		assertTrue(frame > 100 && frame < 480);
		// A video wider than its frame is scaled to the frame less 10 px, keeping its shape. A 460
		// px frame gives 450 wide and 720*450/1280 = 253 high.
		assertEquals(frame - 10, player.videoView.getLayoutParams().width);
		assertEquals(720 * (frame - 10) / 1280, player.videoView.getLayoutParams().height);
	}

	@Test
	public void playerStates() {
		ContextViewer2 reader = openPage(0, 2);
		tap(reader.list, icon(reader, Common.audioDelimiter));
		Player player = app.top(Player.class);
		player.btnPlayPause.performClick();
		// 1200 ms runs past the 1000 ms duration. The next tick sees playback ended and marks the
		// player paused.
		app.run(Duration.ofMillis(1200));
		tick(player);
		// played to its end: marked paused, and the button offers to play again
		assertEquals(Player.MP_State.Paused, player.mediaPlayerState);
		assertEquals(player.getString(R.string.player_PlayText), player.btnPlayPause.getText().toString());
		player.btnPlayPause.performClick();
		assertEquals(Player.MP_State.Started, player.mediaPlayerState);
		assertTrue(player.mediaPlayer.isPlaying());
		app.back();

		// a file the device can't open leaves the player idle, and the button does nothing
		ShadowMediaPlayer.addException(source("70"), new IOException("unsupported"));
		tap(reader.list, icon(reader, Common.audioDelimiter));
		player = app.top(Player.class);
		player.btnPlayPause.performClick();
		assertEquals(Player.MP_State.Idle, player.mediaPlayerState);
		assertEquals(player.getString(R.string.player_PlayText), player.btnPlayPause.getText().toString());
		tick(player);
		assertEquals(Player.MP_State.Idle, player.mediaPlayerState);
		player.btnPlayPause.performClick();
		assertEquals(Player.MP_State.Idle, player.mediaPlayerState);
	}

	@Test
	public void mapLineOpensTheMapViewerOnItsImage() {
		ContextViewer2 reader = openPage(1, 0);
		tap(reader.list, icon(reader, Common.mapDelimiter));
		MapViewer map = app.top(MapViewer.class);
		WebView web = map.findViewById(R.id.mapviewer_webview);
		assertEquals("file:///android_asset/", shadowOf(web).getLastLoadDataWithBaseURL().baseUrl);
		// The map line loads a one-image page for asset 74, with the asset folder as base URL.
		assertEquals("<html><img src=\"74\"></img>", shadowOf(web).getLastLoadDataWithBaseURL().data);

		// x = 40 in the footer switches the web view to SINGLE_COLUMN layout. x = 440 closes the
		// map and returns to the reader.
		footerTap(map, 40);
		assertEquals(WebSettings.LayoutAlgorithm.SINGLE_COLUMN, web.getSettings().getLayoutAlgorithm());
		assertSame(map, app.top());
		footerTap(map, 440);
		assertSame(reader, app.top());
		assertEquals(1, app.reached.stream().filter("MapViewer"::equals).count());
	}

	@Test
	public void imageTapShowsThePageImagesInTheGallery() {
		ContextViewer2 reader = openPage(0, 2);
		tap(reader.list, icon(reader, Common.imageDelimiter));
		// Opening the gallery waits on the reader's background step, so it is run before settling.
		background.runAll();
		app.settle();
		ImageSwitcher gallery = app.top(ImageSwitcher.class);
		assertEquals("73", gallery.getIntent().getStringExtra("ImageFileName"));
		assertEquals(1, gallery.gallery.getCount());
		// The gallery shows the very bitmap cached in htCurrentPageImages, not a fresh decode.
		assertSame(Common.htCurrentPageImages.get("73"), shown(gallery));
		app.back();
		assertSame(reader, app.top());

		// the image is done with: the audio line next to it plays
		tap(reader.list, icon(reader, Common.audioDelimiter));
		background.runAll();
		app.settle();
		assertEquals("70", app.top(Player.class).videoAudioFileName);
	}

	@Test
	public void galleryShowsTheImageChosenInIt() {
		app = launched();
		Common.htCurrentPageImages.put("72", CommonVariable.common.createImage1("72"));
		Common.htCurrentPageImages.put("73", CommonVariable.common.createImage1("73"));
		ImageSwitcher gallery = (ImageSwitcher) app.start(new Intent(RuntimeEnvironment.getApplication(), ImageSwitcher.class).putExtra("ImageFileName", "73"));
		// Both cached images are offered, so the extra's "73" selects position 1. Selecting 0
		// switches the view to "72".
		assertEquals(1, gallery.gallery.getSelectedItemPosition());
		assertSame(Common.htCurrentPageImages.get("73"), shown(gallery));
		gallery.gallery.setSelection(0);
		app.settle();
		assertSame(Common.htCurrentPageImages.get("72"), shown(gallery));
		footerTap(gallery, 440);
		assertTrue(gallery.isFinishing());
	}

	@Test
	public void flashWithoutFlashFoxSaysSo() {
		ContextViewer2 reader = openPage(1, 2);
		tap(reader.list, icon(reader, Common.flashDelimiter));
		// Without the browser package, a message is shown and no intent leaves the app.
		assertTrue(app.top(ShowMessage.class).getIntent().getStringExtra("message").contains("FlaxFox"));
		assertTrue(app.outside.isEmpty());
	}

	@Test
	public void flashOpensInFlashFoxAndItsCopiesGoWhenItReturns() throws Exception {
		// Installing a package under this name is enough for the reader to hand flash to it.
		PackageInfo flashFox = new PackageInfo();
		flashFox.packageName = "mobi.browser.flfoxpro";
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(flashFox);
		ContextViewer2 reader = openPage(1, 2);
		tap(reader.list, icon(reader, Common.flashDelimiter));
		background.runAll();
		app.settle();

		Intent view = app.outside.get(0);
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("mobi.browser.flfoxpro.App", view.getComponent().getClassName());
		assertEquals("text/html", view.getType());
		File html = new File(storage, "75.html"), swf = new File(storage, "75.swf");
		assertEquals(Uri.fromFile(html), view.getData());
		assertArrayEquals(asset("75"), Files.readAllBytes(swf.toPath()));
		String page = new String(Files.readAllBytes(html.toPath()), "UTF-8");
		// The generated HTML embeds the copied .swf at the reader's screen width and height.
		assertTrue(page, page.contains("src=\"75.swf\" width=\"" + reader.screenWidth + "\" height=\"" + reader.screenHeight + "\""));

		// The result from the external view deletes both copies.
		shadowOf(reader).receiveResult(view, Activity.RESULT_OK, null);
		assertFalse(html.exists());
		assertFalse(swf.exists());
	}

	@Test
	public void longPressSharesCopiesThatGoWhenTheReaderIsLeft() throws Exception {
		ContextViewer2 reader = openPage(0, 2);
		// A one-second hold is a long press. Each press sends out one share chooser after its
		// background copy runs.
		press(reader.list, icon(reader, Common.imageDelimiter), Duration.ofSeconds(1));
		background.runAll();
		app.settle();
		press(reader.list, icon(reader, Common.audioDelimiter), Duration.ofSeconds(1));
		background.runAll();
		app.settle();

		assertEquals(2, app.outside.size());
		File image = shared(app.outside.get(0), "image/*"), audio = shared(app.outside.get(1), "audio/amr");
		assertEquals(new File(storage, "73.png"), image);
		assertEquals(new File(storage, "70.amr"), audio);
		assertArrayEquals(asset("73"), Files.readAllBytes(image.toPath()));
		assertArrayEquals(asset("70"), Files.readAllBytes(audio.toPath()));
		assertSame(reader, app.top());

		// Leaving the reader deletes the shared copies.
		app.back();
		assertFalse(image.exists());
		assertFalse(audio.exists());
	}

	@Test
	public void mimeTypeOfAnImageAssetAndThePathOfACopy() throws Exception {
		app = launched();
		assertEquals("image/png", Common.getMimeTypeOfImageFromAsset("72"));
		// Asset 75 is not an image and 99 fails to copy, so both give null. Copying 99 also
		// returns an empty name.
		assertNull(Common.getMimeTypeOfImageFromAsset("75"));
		assertNull(Common.getMimeTypeOfImageFromAsset("99"));

		Activity screen = app.top();
		assertEquals("74.png", CommonVariable.common.copyFileFromAssetsToSDCard(screen, "74", "png"));
		assertArrayEquals(asset("74"), Files.readAllBytes(new File(storage, "74.png").toPath()));
		assertEquals("", CommonVariable.common.copyFileFromAssetsToSDCard(screen, "99", "png"));
		// The page is written as UTF-8, so the non-ASCII character reads back unchanged.
		assertEquals("75.html", CommonVariable.common.createFileOnSDCard(screen, "<html>\u0622</html>", "75", "html"));
		assertEquals("<html>\u0622</html>", new String(Files.readAllBytes(new File(storage, "75.html").toPath()), "UTF-8"));
	}

	@Test
	public void videoSplashPlaysFittedToTheScreenThenGoesOn() {
		videoSize(1280, 720);
		Splash_General_VideoPlayer splash = videoSplash();
		assertEquals(Splash_General_VideoPlayer.MP_State.Started, splash.mediaPlayerState);
		// On the 480 px screen the splash video is 30 px narrower than the screen. Its height
		// keeps the shape: 720*450/1280 = 253.
		assertEquals(480 - 30, splash.videoView.getLayoutParams().width);
		assertEquals(720 * 450 / 1280, splash.videoView.getLayoutParams().height);
		// A tick at the start leaves the splash up. After 1000 ms, the asset's full duration, a
		// tick moves on to the progress splash.
		tick(splash.monitorHandler);
		assertSame(splash, app.top());

		app.run(Duration.ofMillis(1000));
		tick(splash.monitorHandler);
		app.run(Duration.ofSeconds(3));
		assertEquals("Splash_ProgressWithImages", app.reached.get(1));
		assertEquals("MainActivity_Grid", app.reached.get(2));
	}

	@Test
	public void videoSplashIsLeftByBackOrATapInTheFooter() {
		for (int way = 0; way < 2; way++) {
			Splash_General_VideoPlayer splash = videoSplash();
			if (way == 0)
				app.back();
			else
				footerTap(splash, 440);
			// Both back and a tap at x = 440 in the footer release the player, destroy the splash
			// and stop its executor, then go on to the progress splash.
			assertNull(splash.mediaPlayer);
			assertTrue(splash.isDestroyed());
			assertTrue(splash.myScheduledExecutorService.isShutdown());
			assertEquals("Splash_ProgressWithImages", app.reached.get(1));
		}
	}

	// ---------------------------------------------------------------------------------------------

	private static AppRunner launched() {
		AppRunner app = new AppRunner();
		app.launch();
		// Twelve seconds carry the launch through both splashes to the grid.
		app.run(Duration.ofSeconds(12));
		return app;
	}

	/** the splash that a file 6 naming video 71 starts (the sample's file 6 has slides) */
	private Splash_General_VideoPlayer videoSplash() {
		app = new AppRunner();
		// The splash is started directly rather than through the launch, so Common.assetManager is
		// set first for it.
		Common.assetManager = RuntimeEnvironment.getApplication().getAssets();
		Intent start = new Intent(RuntimeEnvironment.getApplication(), Splash_General_VideoPlayer.class).putExtra("videoFileName", "71");
		app.start(start);
		// 100 ms lets the splash start its player before it is returned.
		app.run(Duration.ofMillis(100));
		return app.top(Splash_General_VideoPlayer.class);
	}

	/** from the launcher through the grid's first section and its table of contents to a title */
	private ContextViewer2 openPage(int chapter, int title) {
		app = launched();
		GridView grid = app.top(MainActivity_Grid.class).findViewById(R.id.mainActivity_gridview);
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		app.settle();
		ListView toc = app.top(MainList.class).getListView();
		// The same list is clicked twice: first the chapter row, then the title row within it.
		toc.performItemClick(toc.getChildAt(chapter), chapter, chapter);
		app.settle();
		toc.performItemClick(toc.getChildAt(title), title, title);
		app.settle();
		return app.top(ContextViewer2.class);
	}

	/** the icon of the reader's media line that the delimiter marks */
	private static View icon(ContextViewer2 reader, char delimiter) {
		return icon(reader.list, reader.pageText, delimiter);
	}

	private static View icon(ListView list, String pageText, char delimiter) {
		for (int i = 0; i < list.getChildCount(); i++) {
			View row = list.getChildAt(i);
			float[] line = ((CustomTextView_ContextViewer) row.findViewById(R.id.row_contextviewer_lblItem)).lineInfo;
			// A row matches when its lineInfo[6] is 0 and the page character at lineInfo[3] is the
			// delimiter. Only rows currently laid out as children are searched.
			if (line[6] == 0 && pageText.charAt((int) line[3]) == delimiter)
				return row.findViewById(R.id.row_contextviewer_imgItem);
		}
		throw new AssertionError("no such line on the page");
	}

	/** a finger put down on a view in the list, held for the time given, and lifted */
	private void press(ListView list, View target, Duration hold) {
		swipe(list, target, 0, hold);
	}

	/** a finger put down on a view in the list, moved dx across in the time given, and lifted */
	private void swipe(ListView list, View target, int dx, Duration time) {
		drag(list, target, dx, 0, time);
	}

	/** a finger put down on a view in the list, moved by (dx, dy) in the time given, and lifted */
	private void drag(ListView list, View target, int dx, int dy, Duration time) {
		// Starts at the target's centre and adds each ancestor's offset up to the list, giving
		// list coordinates. The target must lie inside the list.
		int x = target.getWidth() / 2, y = target.getHeight() / 2;
		for (View v = target; v != list; v = (View) v.getParent()) {
			x += v.getLeft();
			y += v.getTop();
		}
		long down = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
		// Time runs between down and move, so a one-second hold is seen as a long press. A 50 ms
		// hold with no movement is a tap.
		app.run(time);
		list.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, x + dx, y + dy, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x + dx, y + dy, 0));
		app.settle();
	}

	private void drag(ListView list, View target, int dx, int dy) {
		drag(list, target, dx, dy, Duration.ofMillis(50));
	}

	private void swipe(ListView list, View target, int dx) {
		swipe(list, target, dx, Duration.ofMillis(50));
	}

	private void tap(ListView list, View target) {
		press(list, target, Duration.ofMillis(50));
	}

	/** a swipe across the list, as its touch listener receives it */
	private void fling(ListView list, float fromX, float toX) {
		View.OnTouchListener listener = shadowOf(list).getOnTouchListener();
		long t = SystemClock.uptimeMillis();
		listener.onTouch(list, MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, 300, 0));
		// Four moves at fifths of the way lie between down and up. From 60 to 400 they fall at
		// 128, 196, 264 and 332.
		for (int i = 1; i <= 4; i++)
			listener.onTouch(list, MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE, fromX + (toX - fromX) * i / 5, 300, 0));
		listener.onTouch(list, MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, toX, 300, 0));
		app.settle();
	}

	/** a tap in the footer strip of a screen, at x */
	private void footerTap(Activity screen, float x) {
		// Five pixels above the bottom of the display falls in the footer strip.
		float y = screen.getWindowManager().getDefaultDisplay().getHeight() - 5;
		long t = SystemClock.uptimeMillis();
		screen.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		screen.onTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
		app.settle();
	}

	/** a tick of the player's monitor, which its timer thread sends every 200 ms */
	private void tick(Player player) {
		tick(player.monitorHandler);
	}

	private void tick(android.os.Handler monitor) {
		// Sending message 0 straight to the handler lets the test pick the moment instead of the
		// timer.
		monitor.sendEmptyMessage(0);
		app.settle();
	}

	private static Object shown(ImageSwitcher gallery) {
		// Returns the bitmap behind the switcher's current image, for identity checks against the
		// cache.
		return ((BitmapDrawable) ((ImageView) gallery.switcher.getCurrentView()).getDrawable()).getBitmap();
	}

	/** the file that a share chooser offers, of the type given */
	private static File shared(Intent chooser, String type) {
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals(type, send.getType());
		// The shared file is rebuilt from the path of the stream URI inside the wrapped
		// ACTION_SEND.
		return new File(((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
	}

	/** the device reports this size for the video it opens */
	private static void videoSize(int width, int height) {
		// Every MediaPlayer created afterwards has its shadow's video size set by reflection.
		ShadowMediaPlayer.setCreateListener((player, shadow) -> {
			ReflectionHelpers.setField(shadow, "videoWidth", width);
			ReflectionHelpers.setField(shadow, "videoHeight", height);
		});
	}

	private static DataSource source(String asset) {
		// Builds the same key that the transform in device() gives the player's descriptor. A
		// failure to open the asset fails the test.
		try (AssetFileDescriptor fd = RuntimeEnvironment.getApplication().getAssets().openFd(asset)) {
			return DataSource.toDataSource("asset at " + fd.getStartOffset());
		} catch (IOException e) {
			throw new AssertionError(e);
		}
	}

	private static byte[] asset(String name) throws IOException {
		try (InputStream in = RuntimeEnvironment.getApplication().getAssets().open(name)) {
			// The asset's raw bytes, compared with the copies written to storage.
			return in.readAllBytes();
		}
	}
}
