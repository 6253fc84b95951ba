/*
 * Shows one image from the app's assets in a zoomable WebView, framed by the app's drawn borders,
 * and closes on back. onCreate fixes the orientation from the shared Common setting and reads the
 * "mapFileName" extra. Only when extras exist does it run initialActivity, which measures the
 * screen, loads the image page, draws the frame and creates the gesture detector. Taps that reach
 * the activity go through LearnGestureListener: the right third of the bottom band closes the
 * viewer, and its left third reloads the image in single-column layout.
 */
package com.jalrira.mobileEbook;

import CustomClass.Common;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Display;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class MapViewer extends Activity {
	/**
	 * Image path relative to the assets folder, placed into the img tag's src on each load.
	 */
	String mapFileName;

	WebView webView;
	/**
	 * Markup inserted between the html tag and the img tag on every load; it stays empty unless
	 * something assigns it.
	 */
	String headContent = "";

	/**
	 * Screen size in pixels, filled in by initialActivity and used for tap zones and frame sizes;
	 * zero until then.
	 */
	int screenWidth = 0;
	int screenHeight = 0;

	GestureDetector gestureDetector;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.mapviewer);

		if (Common.screenOrientation
				.equals(Common.screenOrientation_PORTRAIT))
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		else if (Common.screenOrientation
				.equals(Common.screenOrientation_LANDSCAPE))
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			mapFileName = extras.getString("mapFileName");
			initialActivity();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * Sing Gesture Definitions *
	 */
	@Override
	public boolean onTouchEvent(MotionEvent motionEvent) {
		// The activity only gets touches that no view consumed. If there were no extras,
		// initialActivity never ran, the detector is null and false is returned.
		return gestureDetector != null && gestureDetector.onTouchEvent(motionEvent);
	}

	class LearnGestureListener extends GestureDetector.SimpleOnGestureListener {

		@Override
		public boolean onDown(MotionEvent e) {
			// Returning true from onDown lets the detector go on to report the tap.
			return true;
		}

		@Override
		public void onLongPress(MotionEvent e) {

		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2,
				float distanceX, float distanceY) {

			return true;
		}

		@Override
		public void onShowPress(MotionEvent e) {

		}

		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			// Only taps below screenHeight minus the bottom border count, and x decides the
			// action: with a 480-pixel width, x above 320 goes back, x below 160 reformats, and
			// 160 to 320 does nothing.
			if ((e.getY() > screenHeight - Common.topBottomBorder)
					&& ((e.getY() <= screenHeight))
					&& ((e.getX() > (screenWidth * 2) / 3)))
				btnBackAction();
			else if ((e.getY() > screenHeight - Common.topBottomBorder)
					&& ((e.getY() <= screenHeight))
					&& ((e.getX() < (screenWidth * 1) / 3))) {
				btnBottomLeftAction();
			}
			return true;
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2,
				float velocityX, float velocityY) {

			return true;
		}
	}

	/** KeyEvent Definitions **/
	public void onBackPressed() {
		btnBackAction();
	}

	private void initialActivity() {
		Display display = getWindowManager().getDefaultDisplay();
		screenWidth = display.getWidth();
		screenHeight = display.getHeight();

		webView = (WebView) findViewById(R.id.mapviewer_webview);

		// Wide viewport plus overview mode opens the page zoomed out so the image's width fits the
		// screen; the zoom settings below then let the user enlarge it.
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setLoadWithOverviewMode(true);
		webView.getSettings().setUseWideViewPort(true);
		webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
		webView.setScrollbarFadingEnabled(true);

		webView.getSettings().setBuiltInZoomControls(true);
		webView.getSettings().setSupportZoom(true);

		// Consuming the long press keeps the WebView from acting on it.
		webView.setOnLongClickListener(new View.OnLongClickListener() {
			public boolean onLongClick(View arg0) {
				return true;
			}
		});

		// The asset base URL lets a relative mapFileName resolve inside the app's assets.
		webView.loadDataWithBaseURL("file:///android_asset/", "<html>"
				+ headContent + "<img src=\"" + mapFileName + "\"></img>",
				"text/html", "UTF-8", null);

		initializeActivitiesLayout();
		setColor();
		setFont();

		// Created last, so until this point onTouchEvent returns false.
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

		// The content background gets the screen size minus both side borders and both top and
		// bottom borders.
		Common.drawBackground(
				(RelativeLayout) findViewById(R.id.mapviewer_rtlBackGround),
				screenWidth - (Common.leftRightBorder * 2),
				screenHeight - (Common.topBottomBorder * 2));
	}

	private void setColor() {
		// Transparent, so whatever lies behind the WebView shows through instead of its default
		// white.
		webView.setBackgroundColor(Color.TRANSPARENT);
	}

	private void setFont() {
	}

	/*** Activity Event Definitions *****/
	public void btnBackAction() {
		finish();
	}

	private void btnBottomLeftAction() {
		// Switches to single-column layout and loads the same markup again so the new layout
		// algorithm takes effect.
		webView.getSettings().setLayoutAlgorithm(
				WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		webView.loadDataWithBaseURL("file:///android_asset/", "<html>"
				+ headContent + "<img src=\"" + mapFileName + "\"></img>",
				"text/html", "UTF-8", null);
	}

	private void GenerateHeadContent() {
		headContent = "<head><style type=\"text/css\">img{position: fixed;"
				+ "top: 50%;" + "left: 50%;"
				+ "transform: translate(-50%, -50%);}</style></head>";
	}
}
