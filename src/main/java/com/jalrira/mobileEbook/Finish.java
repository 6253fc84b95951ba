/*
 * Shows the logo on the background colour as a last screen, and on a completed touch or on back it
 * finishes and then kills the app's own process.
 */
package com.jalrira.mobileEbook;

import CustomClass.Common;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.RelativeLayout;

/**
 * The closing screen that Splash_General_End opens when the book asks for it: the logo on the
 * background colour. A touch or back ends the process.
 */
public class Finish extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.finish);

		if (Common.screenOrientation.equals(Common.screenOrientation_PORTRAIT))
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		else if (Common.screenOrientation.equals(Common.screenOrientation_LANDSCAPE))
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

		((RelativeLayout) findViewById(R.id.finish_rtlBackGround)).setBackgroundColor(Common.backGroundColor);
		((ImageView) findViewById(R.id.finish_imgFinish)).setImageBitmap(Common.imgBgLogo);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Only the lift of a finger acts, so a tap ends the app once the finger leaves the screen.
		if (event.getAction() == MotionEvent.ACTION_UP)
			ActivityFinishAction();
		return true;
	}

	@Override
	public void onBackPressed() {
		ActivityFinishAction();
	}

	private void ActivityFinishAction() {
		finish();
		// Killing the process ends every activity and all in-memory state of the app, not just
		// this screen.
		android.os.Process.killProcess(android.os.Process.myPid());
	}
}
