/*
 * Plays a timed image slideshow with optional audio and then ends the app. InitialSplashInfo
 * parses the text read for "50" into an audio name, a canvas count and parallel arrays of image
 * names and transition numbers. initialActivity starts the audio and posts a runnable that shows
 * one canvas at a time, animated by GetTransition. When the slideshow runs out, or on any touch or
 * back press, canEndApp is set and ActivityFinishAction releases the player and finishes. onPause
 * then opens Finish or kills the process, depending on Common.isShowForceEndSplash.
 */
package com.jalrira.mobileEbook;

import CustomClass.Common;
import CustomClass.CommonVariable;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.view.Display;
import android.view.MotionEvent;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.util.Random;

public class Splash_General_End extends Activity {

	/**
	 * Reset to true before each canvas, so a transition number of 6 gets one fresh random draw per
	 * canvas; GetTransition clears it when it draws.
	 */
	boolean isFirstRandom = true;
	/**
	 * Set only by a touch, a back press or the end of the slideshow, so an activity paused for any
	 * other reason ends nothing in onPause.
	 */
	boolean canEndApp = false;

	final Handler handler = new Handler();
	ImageView splashImage;
	public int splashCanvasCount = 0;
	int[] canvasesTransitionNumber;
	String[] canvasesImageName;
	int currentSplashCanvas = 0;
	MediaPlayer mediaPlayer;
	String splashAudio = "";
	Activity thisActivity;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splash_general);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);
		initialActivity();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		this.canEndApp = true;
		ActivityFinishAction();
		return super.onTouchEvent(event);
	}

	@Override
	protected void onPause() {
		// finish() from ActivityFinishAction leads here, so this is where the app actually ends
		// once canEndApp is set.
		if (this.canEndApp) {
			if (Common.isShowForceEndSplash) {
				Intent finish = new Intent(this, Finish.class);
				startActivity(finish);
			} else {
				android.os.Process.killProcess(android.os.Process.myPid());
			}
		}
		super.onPause();
	}
	
	@Override
	protected void onDestroy() {
		// ActivityFinishAction already releases and nulls the player, so this releases it only
		// when the activity is destroyed some other way.
		if (mediaPlayer!=null) {
			mediaPlayer.release();
			mediaPlayer = null;
		}
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		this.canEndApp = true;
		ActivityFinishAction();
	}

	private void initialActivity() {

		Display display = getWindowManager().getDefaultDisplay();
		int screenWidth = display.getWidth();
		int screenHeight = display.getHeight();

		thisActivity = this;
		mediaPlayer = new MediaPlayer();
		splashImage = (ImageView) findViewById(R.id.splash_General_splashScreenImage);
		CommonVariable.common.loadBackGroundImage(this);
		InitialSplashInfo("50");

		// Runs only when no texture is loaded, and the logo steps every 100 pixels of width: a 320
		// pixel wide screen gets "42", and 490 or more gets "44". Under 90 pixels the logo is left
		// as it was.
		if (Common.imgBgTexture == null) {
			if (screenWidth >= 90) {
				if (screenWidth < 190) {
					Common.imgBgLogo = CommonVariable.common.createImage("40",
							this);
				} else if (screenWidth < 290) {
					Common.imgBgLogo = CommonVariable.common.createImage("41",
							this);
				} else if (screenWidth < 390) {
					Common.imgBgLogo = CommonVariable.common.createImage("42",
							this);
				} else if (screenWidth < 490) {
					Common.imgBgLogo = CommonVariable.common.createImage("43",
							this);
				} else {
					Common.imgBgLogo = CommonVariable.common.createImage("44",
							this);
				}
			}
		}
		// With no canvases canEndApp stays false, so finishing here leads onPause neither to open
		// Finish nor to kill the process.
		if (splashCanvasCount == 0) {
			ActivityFinishAction();
			finish();
		} else {
			if (!splashAudio.equals("")) {
				// Any failure opening or preparing the audio is swallowed, and the slideshow runs
				// without sound.
				try (AssetFileDescriptor afd = getAssets().openFd(splashAudio)) {
					mediaPlayer.setDataSource(afd.getFileDescriptor(),
							afd.getStartOffset(), afd.getLength());
					mediaPlayer.prepare();
					mediaPlayer.start();
				} catch (Exception ex) {

				}
			}
			setColors();
			Runnable runnable = new Runnable() {
				@Override
				public void run() {
					// The first canvas shows after 50 ms and each later one 5000 ms after the one
					// before, so two canvases end the activity about 10050 ms after the start.
					if (currentSplashCanvas < splashCanvasCount) {
						splashImage
								.setImageBitmap(CommonVariable.common
										.createImage(
												canvasesImageName[currentSplashCanvas],
												thisActivity));
						isFirstRandom = true;
						splashImage.setAnimation(GetTransition(canvasesTransitionNumber[currentSplashCanvas]));
						currentSplashCanvas++;
						handler.postDelayed(this, 5000);
					} else {
						canEndApp = true;
						ActivityFinishAction();
					}
				}
			};
			handler.postDelayed(runnable, 50);
		}

	}

	private void setColors() {
		RelativeLayout background = (RelativeLayout) findViewById(R.id.splash_General_rtlBackGround);
		background.setBackgroundColor(Common.backGroundColor);
	}

	/**
	 * Values without a case return null, which means no animation. The random draw picks 1 to 8.
	 */
	private Animation GetTransition(int transNum) {
		Animation ret = null;
		// After one random draw, a second 6 becomes 7, so case 6 recurses at most once.
		if (!isFirstRandom && transNum ==6)
			transNum = 7;
		switch (transNum) {
		case 1:
			ret = AnimationUtils.loadAnimation(this,
					R.anim.activity_open_enter);
			break;
		case 2:
			ret = AnimationUtils.loadAnimation(this,
					R.anim.lock_screen_behind_enter);
			break;
		case 3:
			ret = AnimationUtils.loadAnimation(this, R.anim.recent_enter);
			break;
		case 4:
			ret = AnimationUtils.loadAnimation(this, R.anim.slide_in_left);
			break;
		case 5:
			ret = AnimationUtils.loadAnimation(this, R.anim.slide_in_right);
			break;
		case 6:
			isFirstRandom = false;
			Random random = new Random(System.currentTimeMillis());
			int currentTranNum = Math.abs(random.nextInt(8)) + 1;
			ret = GetTransition(currentTranNum);
			break;
		case 7:
			ret = AnimationUtils.loadAnimation(this, R.anim.task_open_enter);
			break;
		case 8:
			ret = AnimationUtils.loadAnimation(this, R.anim.slide_in_up);
			break;
		}
		return ret;
	}

	private void InitialSplashInfo(String splashInfoFileName) {
		String data = CommonVariable.common.readUnicodeFile(splashInfoFileName, this);
		// Every field, including the last, must end with a separator, because each substring ends
		// at the next one. Example, writing S for the separator: "a.mp3SS2Simg1S3Simg2S6S" gives
		// audio "a.mp3", count 2, images img1 and img2, and transitions 3 and 6. Without a doubled
		// separator, the text starts directly with the count.
		if (data != null && data.length() > 0) {
			int lastIndex = -1;
			int i = 0;
			// a doubled separator means the file starts with an audio file name
			if (data.indexOf("\u2035\u2035") > 0) {
				lastIndex = data
						.indexOf("\u2035\u2035");
				splashAudio = data.substring(0, lastIndex);
				// Stepping past the first of the two separators lets the count be read from just
				// after the second one.
				lastIndex++;
				splashCanvasCount = Integer
						.parseInt(data.substring(
								lastIndex + 1,
								data.indexOf(
										"\u2035",
										lastIndex + 1)));
				lastIndex = data.indexOf(
						"\u2035",
						lastIndex + 1);
			} else {
				lastIndex = data
						.indexOf("\u2035");
				splashCanvasCount = Integer.parseInt(data.substring(0,
						lastIndex));
			}
			// The stated count sizes both arrays, so the text must not hold more entries than it
			// declares.
			canvasesImageName = new String[splashCanvasCount];
			canvasesTransitionNumber = new int[splashCanvasCount];
			while (data
					.indexOf("\u2035",
							lastIndex + 1) > 0) {
				canvasesImageName[i] = data
						.substring(
								lastIndex + 1,
								data.indexOf(
										"\u2035",
										lastIndex + 1));
				lastIndex = data.indexOf(
						"\u2035",
						lastIndex + 1);
				canvasesTransitionNumber[i] = Integer
						.parseInt(data
								.substring(
										lastIndex + 1,
										data.indexOf(
												"\u2035",
												lastIndex + 1)));
				lastIndex = data.indexOf(
						"\u2035",
						lastIndex + 1);
				i++;
			}
		}
	}

	private void ActivityFinishAction() {
		handler.removeMessages(0);
		if (mediaPlayer != null) {
			if (mediaPlayer.isPlaying())
				mediaPlayer.stop();
			mediaPlayer.release();
			mediaPlayer = null;
		}
		finish();
	}

}
