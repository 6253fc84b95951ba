/*
 * Drives the app's launch path under Robolectric on a 480x800dp screen. Each test builds an
 * AppRunner, launches the first screen, then lets time pass or touches the screen, and checks the
 * screens reached in order and the shared Common fields they leave set. The tests cover the timed
 * splashes leading to the section grid, touches stepping the slides, a pause while images load, a
 * stored counter file that ends the app, the map section's context menu, and Iranian calendar
 * dates.
 */
package com.jalrira.mobileEbook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import CustomClass.CalendarTool;
import CustomClass.Common;
import CustomClass.CustomTextView;

import android.os.Environment;
import android.os.SystemClock;
import android.util.Base64;
import android.view.MotionEvent;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TableLayout;
import android.widget.TableRow;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp")
public class LaunchTest {

	@Test
	public void launcherRunsTheSplashesIntoTheGridOfSections() {
		AppRunner app = new AppRunner();
		app.launch();
		// Seven seconds reach only the first splash. By twelve seconds the progress splash and the
		// grid have followed.
		app.run(Duration.ofSeconds(7));
		assertEquals(Arrays.asList("Splash_General"), app.reached);
		app.run(Duration.ofSeconds(5));
		assertEquals(Arrays.asList("Splash_General", "Splash_ProgressWithImages", "MainActivity_Grid"), app.reached);

		GridView grid = app.top(MainActivity_Grid.class).findViewById(R.id.mainActivity_gridview);
		// The grid shows 6 cells, and sectionCount is the two fixed sections plus the book's extra
		// ones.
		assertEquals(6, grid.getCount());
		assertEquals(2 + Common.extraSectionCount, Common.sectionCount);
		CustomTextView first = grid.getChildAt(0).findViewById(R.id.mainactivity_grid_griditem_label);
		assertEquals(Common.sectionInfo[0][0], first.getText().toString());
		// each name draws inside its cell: a label scrolled to the end of a wide line shows nothing of it
		for (int i = 0; i < grid.getChildCount(); i++)
			assertEquals("label " + i, 0, grid.getChildAt(i).findViewById(R.id.mainactivity_grid_griditem_label).getScrollX());
		for (int i = 0; i < Common.sectionCount; i++)
			assertTrue("icon of section " + i, Common.sectionIcons[i] != null);
		// the 8x40 textures are brought to the border's height keeping their shape
		assertEquals(Common.topBottomBorder * 8 / 40, Common.imgTopBgTexture.getWidth());
		assertEquals(Common.topBottomBorder * 8 / 40, Common.imgBottomBgTexture.getWidth());
	}

	@Test
	public void callWhileTheImagesLoadHoldsTheGridUntilTheyAreIn() {
		AppRunner app = new AppRunner();
		Splash_General splash = (Splash_General) app.launch();
		app.run(Duration.ofMillis(200));
		// Two touches pass both slides, and settle lets the queued start of the next screen run.
		touch(splash);
		touch(splash);
		app.settle();
		// After a three-second interruption the grid is still not reached. It appears only once
		// two more seconds run.
		app.interrupt(Duration.ofSeconds(3));
		assertEquals(Arrays.asList("Splash_General", "Splash_ProgressWithImages"), app.reached);
		app.run(Duration.ofSeconds(2));
		assertEquals("MainActivity_Grid", app.reached.get(2));
		for (int i = 0; i < Common.sectionCount; i++)
			assertTrue("icon of section " + i, Common.sectionIcons[i] != null);
	}

	@Test
	public void touchesStepThroughTheSlides() {
		AppRunner app = new AppRunner();
		Splash_General splash = (Splash_General) app.launch();
		app.run(Duration.ofMillis(200));
		// After 200 ms the first slide shows. A touch moves currentSplashCanvas to 2, and a touch
		// on the last slide starts the progress splash.
		assertEquals(1, splash.currentSplashCanvas);
		touch(splash);
		assertEquals(2, splash.currentSplashCanvas);
		touch(splash);
		app.settle();
		assertEquals("Splash_ProgressWithImages", app.reached.get(1));
	}

	@Test
	public void runPastTheRestrictionEndsTheApp() throws Exception {
		// the counter file of an earlier run says the book was opened more often than it allows
		String appGUID = "7c1e4b2a-93d5-4f08-b6a1-5e2d8c0f3a97";
		// The counter is Base64-encoded and written raw into external storage under the GUID's
		// name, where the launch is expected to find it.
		String counter = Base64.encodeToString("1001\u20351\u20351405/09/26\u2035".getBytes(), Base64.DEFAULT);
		FileOutputStream out = new FileOutputStream(new File(Environment.getExternalStorageDirectory(), appGUID));
		out.write(counter.getBytes());
		out.close();

		AppRunner app = new AppRunner();
		app.launch();
		ShowMessage message = app.top(ShowMessage.class);
		// An exit value of "1" makes OK end the app: the grid is still reached, but the screen
		// stack ends empty.
		assertEquals("1", message.exit);
		message.findViewById(R.id.showmessage_btnOk).performClick();
		app.settle();
		assertEquals(Arrays.asList("Splash_General", "ShowMessage", "MainActivity_Grid"), app.reached);
		assertTrue(app.stack.isEmpty());
	}

	@Test
	public void mapSectionOpensTheMapViewerWhoseLongPressRunsTheContextMenu() {
		AppRunner app = new AppRunner();
		app.launch();
		app.run(Duration.ofSeconds(12));
		GridView grid = app.top(MainActivity_Grid.class).findViewById(R.id.mainActivity_gridview);
		// Position 2 of the grid is the map section.
		grid.performItemClick(grid.getChildAt(2), 2, 2);
		app.settle();
		com.jalrira.maps.MainActivity map = app.top(com.jalrira.maps.MainActivity.class);
		chooseFirstMenuItem(map);
		app.settle();
		chooseFirstMenuItem(app.top(com.jalrira.maps.kml.PoiListActivity.class));
		// This is the toast raised by the POI list's first menu item.
		assertEquals("\ufee7\ufee4\ufe8e\ufbfe\ufeb6", ShadowToast.getTextOfLatestToast());
	}

	/**
	 * Long-presses the first view under the screen's content and takes the application's latest
	 * popup. It then clicks cell 0 of row 0 in custom_contexmenu_table and requires that the click
	 * closed the popup.
	 */
	private static void chooseFirstMenuItem(android.app.Activity viewer) {
		((android.view.ViewGroup) viewer.findViewById(android.R.id.content)).getChildAt(0).performLongClick();
		PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		TableLayout table = menu.getContentView().findViewById(R.id.custom_contexmenu_table);
		((TableRow) table.getChildAt(0)).getChildAt(0).performClick();
		assertFalse(menu.isShowing());
	}

	@Test
	public void iranianDates() {
		// Each Gregorian year, month and day must give a zero-padded year/month/day string. The
		// two neighbouring days check the rollover at the Iranian new year.
		assertEquals("1405/09/26", new CalendarTool(2026, 12, 17).getIranianDate());
		assertEquals("1403/12/30", new CalendarTool(2025, 3, 20).getIranianDate());
		assertEquals("1404/01/01", new CalendarTool(2025, 3, 21).getIranianDate());
		assertEquals("1378/10/11", new CalendarTool(2000, 1, 1).getIranianDate());
	}

	/**
	 * Sends only an ACTION_DOWN at (100, 100) straight to onTouchEvent, bypassing the view tree.
	 * It fails if handling the touch destroyed the screen.
	 */
	static void touch(android.app.Activity activity) {
		long now = SystemClock.uptimeMillis();
		MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 100, 0);
		activity.onTouchEvent(down);
		assertFalse(activity.isDestroyed());
	}
}
