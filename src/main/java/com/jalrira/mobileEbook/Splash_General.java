/*
 * Runs the first splash screen of the ebook app, and prepares shared state in `Common` for the
 * rest of the app. `onCreate` loads fonts, theme, density-scaled sizes and the feature and
 * run-limit flags into `Common`. It then reads the splash script, and either hands a video to
 * `Splash_General_VideoPlayer` or cycles through image canvases with a sound. A canvas advances
 * every 5 seconds through a `Handler` runnable, or at once on touch; both paths share
 * `currentSplashCanvas`. After the last canvas, `canStartSplash_Progress` is set and the activity
 * finishes, so `onPause` opens `Splash_ProgressWithImages`.
 */
package com.jalrira.mobileEbook;

import CustomClass.CalendarTool;
import CustomClass.Common;
import CustomClass.CommonVariable;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.Base64;
import android.view.Display;
import android.view.MotionEvent;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Locale;
import java.util.Random;

public class Splash_General extends Activity {

	ImageView splashImage;
	/**
	 * Transition code for each canvas, at the same index as `canvasesImageName`; values 1 to 8
	 * pick an animation in `GetTransition`.
	 */
	int[] canvasesTransitionNumber;

	String[] canvasesImageName;
	Activity thisActivity;
	/**
	 * Set by `InitialRestrictionInfo` when a run limit has been passed; `onCreate` then finishes
	 * without showing any splash.
	 */
	boolean isExpire = false;
	MediaPlayer mediaPlayer;

	/**
	 * Lets transition code 6 pick a random animation only once per canvas; it is reset to true
	 * before each `GetTransition` call.
	 */
	boolean isFirstRandom = true;
	/**
	 * Only when true does `onPause` start the progress splash, so leaving by Back does not open
	 * the next screen.
	 */
	boolean canStartSplash_Progress = false;

	final Handler handler = new Handler();

	/**
	 * Number of image canvases read from the splash file; zero skips straight to the progress
	 * splash.
	 */
	public int splashCanvasCount = 0;
	/**
	 * Index of the next canvas to show; the timer runnable and `onTouchEvent` both advance it.
	 */
	int currentSplashCanvas = 0;
	/**
	 * Asset file name of the splash sound or video; empty means no sound.
	 */
	String splashAudioVideo = "";
	/**
	 * The text "1" means the splash is a video rather than images.
	 */
	String isVideo = "";

	/**
	 * `initializeAppInfo` and `InitialSplashInfo` run before `super.onCreate`, so `isExpire`, the
	 * `Common` values and the splash script are ready before the layout is set.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Initialize asset and fontsystem
		initializeAppInfo();

		// The splash script is read from the file named "6" through `readUnicodeFile`.
		InitialSplashInfo("6");
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splash_general);
		// keep the orientation independent of the sensor
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_BLUR_BEHIND, WindowManager.LayoutParams.FLAG_BLUR_BEHIND);

		// When `isShowForceSplash` is false, the first canvas is skipped. Example: with 3
		// canvases, display starts at index 1.
		if (!Common.isShowForceSplash)
			currentSplashCanvas++;
		// `isExpire` was set during `initializeAppInfo`, so an expired copy closes here after the
		// message activity has been started.
		if (!isExpire)
			initialActivity();
		else
			finish();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean val = super.onTouchEvent(event);
		// Each tap shows the next canvas at once, without waiting for the 5-second timer; a tap
		// after the last canvas ends the splash.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			if (currentSplashCanvas < splashCanvasCount) {
				splashImage.setImageBitmap(CommonVariable.common.createImage(canvasesImageName[currentSplashCanvas], thisActivity));
				isFirstRandom = true;
				splashImage.setAnimation(GetTransition(canvasesTransitionNumber[currentSplashCanvas]));
				currentSplashCanvas++;
			} else {
				canStartSplash_Progress = true;
				ActivityFinishAction();
			}
		}
		return val;
	}

	@Override
	protected void onPause() {
		// The flag is set only just before `finish()`, so the pause caused by finishing is what
		// launches the progress screen.
		if (canStartSplash_Progress) {
			Intent splash_Progress = new Intent(this, Splash_ProgressWithImages.class);
			startActivity(splash_Progress);
		}
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// `ActivityFinishAction` may already have released and cleared the player; the null check
		// avoids a second release.
		if (mediaPlayer != null) {
			mediaPlayer.release();
			mediaPlayer = null;
		}
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		// Clearing the flag stops `onPause` from opening the progress screen when the user backs
		// out.
		canStartSplash_Progress = false;
		finish();
	}

	// ////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
	// /// private method
	// ////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////

	private void initialActivity() {
		// The raw pixel size is stored in `Common` for other screens and is used below to pick the
		// logo.
		Display display = getWindowManager().getDefaultDisplay();
		int screenWidth = display.getWidth();
		int screenHeight = display.getHeight();

		Common.screenWidth = screenWidth;
		Common.screenHeight = screenHeight;

		thisActivity = this;
		mediaPlayer = new MediaPlayer();
		splashImage = (ImageView) findViewById(R.id.splash_General_splashScreenImage);
		CommonVariable.common.loadBackGroundImage(this);
		// The logo is loaded only when there is no background texture, and the asset is picked by
		// width in 100-pixel bands. Example: width 250 is at least 190 and below 290, so asset
		// "41" is used; widths below 90 load no logo.
		if (Common.imgBgTexture == null && screenWidth >= 90) {
			if (screenWidth < 190) {
				Common.imgBgLogo = CommonVariable.common.createImage("40", this);

			} else if (screenWidth < 290) {
				Common.imgBgLogo = CommonVariable.common.createImage("41", this);

			} else if (screenWidth < 390) {
				Common.imgBgLogo = CommonVariable.common.createImage("42", this);

			} else if (screenWidth < 490) {
				Common.imgBgLogo = CommonVariable.common.createImage("43", this);

			} else {
				Common.imgBgLogo = CommonVariable.common.createImage("44", this);

			}
		}

		// The video path opens the player activity with the file name and finishes without setting
		// `canStartSplash_Progress`, so `onPause` opens nothing more.
		if (isVideo.equals("1")) {
			Intent splash_General_VideoPlayer = new Intent(this, Splash_General_VideoPlayer.class);
			splash_General_VideoPlayer.putExtra("videoFileName", splashAudioVideo);
			startActivity(splash_General_VideoPlayer);
			finish();
		} else {
			// With no canvases, the progress splash is started here directly, because
			// `canStartSplash_Progress` stays false.
			if (splashCanvasCount == 0) {
				Intent splash_Progress = new Intent(this, Splash_ProgressWithImages.class);
				startActivity(splash_Progress);
				ActivityFinishAction();
			} else {

				// The sound is read from the asset file descriptor and played while the canvases
				// cycle; any failure is swallowed, so the images still show without sound.
				if (!splashAudioVideo.equals("")) {
					try (AssetFileDescriptor afd = this.getAssets().openFd(splashAudioVideo)) {
						mediaPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
						mediaPlayer.prepare();
						mediaPlayer.start();

					} catch (Exception ignored) {

					}
				}

				setColors();

				// Each run shows one canvas and posts itself again after 5000 ms; once the index
				// reaches `splashCanvasCount`, it sets the flag and ends the activity.
				Runnable runnable = new Runnable() {
					public void run() {
						if (currentSplashCanvas < splashCanvasCount) {
							splashImage
									.setImageBitmap(CommonVariable.common.createImage(canvasesImageName[currentSplashCanvas], thisActivity));

							isFirstRandom = true;
							splashImage.setAnimation(GetTransition(canvasesTransitionNumber[currentSplashCanvas]));
							currentSplashCanvas++;

							handler.postDelayed(this, 5000);
						} else {
							canStartSplash_Progress = true;
							ActivityFinishAction();
						}
					}
				};

				// The first canvas shows after a short 50 ms delay, once the layout has been set.
				handler.postDelayed(runnable, 50);

			}
		}
	}

	private void setColors() {

		RelativeLayout splash_rtlBackGround = (RelativeLayout) findViewById(R.id.splash_General_rtlBackGround);
		splash_rtlBackGround.setBackgroundColor(Common.backGroundColor);

	}

	/**
	 * define definite transition to show image
	 * 
	 * @param transitionNumber
	 * @return the animation for the given number, or null if there is none
	 */
	private Animation GetTransition(int transitionNumber) {

		// When `isFirstRandom` is false, code 6 is replaced by 7. The random branch clears
		// `isFirstRandom` before drawing 1 to 8 from `nextInt(8) + 1`. If the draw is 6 again, the
		// nested call loads animation 7 instead, so the recursion goes at most one level deep.
		if (!isFirstRandom && transitionNumber == 6)
			transitionNumber = 7;
		// Codes outside 1 to 8 leave this as null, so the image gets no animation.
		Animation animation = null;
		switch (transitionNumber) {
		case 1:
			animation = AnimationUtils.loadAnimation(this, R.anim.activity_open_enter);
			break;
		case 2:
			animation = AnimationUtils.loadAnimation(this, R.anim.lock_screen_behind_enter);
			break;
		case 3:
			animation = AnimationUtils.loadAnimation(this, R.anim.recent_enter);
			break;
		case 4:
			animation = AnimationUtils.loadAnimation(this, R.anim.slide_in_left);
			break;
		case 5:
			animation = AnimationUtils.loadAnimation(this, R.anim.slide_in_right);
			break;
		case 6: // random
			isFirstRandom = false;
			animation = (GetTransition(Math.abs(new Random(System.currentTimeMillis()).nextInt(8)) + 1));
			break;
		case 7:
			animation = AnimationUtils.loadAnimation(this, R.anim.task_open_enter);
			break;
		case 8:
			animation = AnimationUtils.loadAnimation(this, R.anim.slide_in_up);
			break;

		}

		return animation;

	}

	/**
	 * get some of the imp informations from asset area and put them in common variables
	 */
	private void initializeAppInfo() {

		// set assetManager
		Common.assetManager = getAssets();

		// //////////////////////////// get fontsystem ///////////////////////
		Common.fontSystem = Typeface.createFromAsset(Common.assetManager, Common.fontsystemName);

		// The main font must exist; the symbol font is loaded only if its name is listed among the
		// asset root files.
		try {
			Common.font = Typeface.createFromAsset(Common.assetManager, Common.fontName);

			if (Arrays.asList(Common.assetManager.list("")).contains(Common.fontsymbolName))
				Common.fontSymbol = Typeface.createFromAsset(Common.assetManager, Common.fontsymbolName);

		} catch (IOException ex) {
			ex.printStackTrace();
		}

		// /////////////////////////// read hashtable data ////////////////////////
		CommonVariable.common.readHash();

		// ///////////////////////////// load theme info ///////////////////////////
		CommonVariable.common.loadThemeInfo(this);

		// in order to when application open in different densities work well
		final float scale = getResources().getDisplayMetrics().density;
		// Border sizes in `Common` are converted from dp to pixels and rounded. Example: 10 at
		// density 1.5 gives (int)(15 + 0.5) = 15. They are scaled each time this method runs.
		Common.topBottomBorder = (int) (Common.topBottomBorder * scale + 0.5);
		Common.leftRightBorder = (int) (Common.leftRightBorder * scale + 0.5);
		Common.itemEdgeDistance = (int) (Common.itemEdgeDistance * scale + 0.5);
		Common.density = scale;

		InitialRestrictionInfo();

	}

	/**
	 * Reads file "1" as fields ended by U+2035, in a fixed order: run-count limit, day limit,
	 * start date, end date, six 0/1 feature flags, SMS number, SMS text, app GUID and section
	 * count. It then checks and updates the run record on external storage, setting `isExpire`
	 * when a limit is passed.
	 */
	private void InitialRestrictionInfo() {

		// initial all of the sectionInfo variable

		String sectionInfoFileContent = CommonVariable.common.readUnicodeFile("1", this);
		if (sectionInfoFileContent != null) {

			int index = sectionInfoFileContent.indexOf("\u2035");

			// tedad eghtesas
			String execCount_asset = sectionInfoFileContent.substring(0, index);
			// tedad rouz
			String dayCount_asset = sectionInfoFileContent.substring(index + 1, sectionInfoFileContent.indexOf("\u2035", index + 1));
			// tarikhe shoroo
			index = sectionInfoFileContent.indexOf("\u2035", index + 1);
			String startDate = sectionInfoFileContent.substring(index + 1, sectionInfoFileContent.indexOf("\u2035", index + 1));
			// tarikhe payan
			index = sectionInfoFileContent.indexOf("\u2035", index + 1);
			String endDate = sectionInfoFileContent.substring(index + 1, sectionInfoFileContent.indexOf("\u2035", index + 1));

			// isShowMap
			index = sectionInfoFileContent.indexOf("\u2035", index + 1);
			String value = sectionInfoFileContent.substring(index + 1, sectionInfoFileContent.indexOf("\u2035", index + 1));
			index = sectionInfoFileContent.indexOf("\u2035", index + 1);
			// Only "0" changes a flag, to false; any other value leaves the default held in
			// `Common`.
			if (value.equals("0"))
				Common.isShowMap = false;

			// isShowLastPage
			value = sectionInfoFileContent.substring(index + 1, sectionInfoFileContent.indexOf("\u2035", index + 1));
			index = sectionInfoFileContent.indexOf("\u2035", index + 1);
			if (value.equals("0"))
				Common.isShowLastPage = false;

			// isShowSearch
			value = sectionInfoFileContent.substring(index + 1, sectionInfoFileContent.indexOf("\u2035", index + 1));
			index = sectionInfoFileContent.indexOf("\u2035", index + 1);
			if (value.equals("0"))
				Common.isShowSearch = false;

			// isShowHelp
			value = sectionInfoFileContent.substring(index + 1, sectionInfoFileContent.indexOf("\u2035", index + 1));
			index = sectionInfoFileContent.indexOf("\u2035", index + 1);
			if (value.equals("0"))
				Common.isShowHelp = false;

			// isShowForceSplash
			value = sectionInfoFileContent.substring(index + 1, sectionInfoFileContent.indexOf("\u2035", index + 1));
			index = sectionInfoFileContent.indexOf("\u2035", index + 1);
			if (value.equals("0"))
				Common.isShowForceSplash = false;

			// isShowForceEndSplash
			value = sectionInfoFileContent.substring(index + 1, sectionInfoFileContent.indexOf("\u2035", index + 1));
			index = sectionInfoFileContent.indexOf("\u2035", index + 1);
			if (value.equals("0"))
				Common.isShowForceEndSplash = false;

			// sms number
			Common.firstSmsNumber = sectionInfoFileContent.substring(index + 1, sectionInfoFileContent.indexOf("\u2035", index + 1));
			// sms text
			index = sectionInfoFileContent.indexOf("\u2035", index + 1);
			Common.firstSmsText = sectionInfoFileContent.substring(index + 1, sectionInfoFileContent.indexOf("\u2035", index + 1));

			// appGUID
			index = sectionInfoFileContent.indexOf("\u2035", index + 1);
			String appGUID = sectionInfoFileContent.substring(index + 1, sectionInfoFileContent.indexOf("\u2035", index + 1));

			// haddeaksare tedad bakhsh ha
			index = sectionInfoFileContent.indexOf("\u2035", index + 1);
			Common.sectionCount = Integer.parseInt(sectionInfoFileContent.substring(index + 1,
					sectionInfoFileContent.indexOf("\u2035", index + 1)));
			// Adding 1 leaves `index` just past the separator that ends the section count, where
			// the rest of the file starts.
			index = sectionInfoFileContent.indexOf("\u2035", index + 1) + 1;

			// The arrays hold the sections from the file plus `extraSectionCount` more, each
			// section row having 7 strings.
			Common.sectionInfo = new String[Common.sectionCount + Common.extraSectionCount][7];
			Common.sectionIcons = new Bitmap[Common.sectionCount + Common.extraSectionCount];
			try {

				// set when the stored run info cannot be read
				boolean hasError = false;
				// Limits of "0" and empty dates mean the app has no restriction, so no run record
				// is read or written.
				if (!(execCount_asset.equals("0") && dayCount_asset.equals("0") && startDate.equals("") && endDate.equals(""))) {
					// tedad eghtesas ejra shode
					int execCount = 0;
					// tedad rouz ejra shode
					int dayCount = 0;
					// be'onvane akharin tarikhe ejra poyanamea mishavad.
					// agar tarikhe akharin ejra ta hal nayamade bashad, oon ro migozare.
					// agar hich vaght ejra nashode bashad ba tarikhe haal por mishe

					Calendar calendar = Calendar.getInstance(Locale.getDefault());
					CalendarTool ct = new CalendarTool(calendar.get(Calendar.YEAR), (calendar.get(Calendar.MONTH) + 1), calendar
							.get(Calendar.DAY_OF_MONTH));
					String currentDate = ct.getIranianDate();

					String lastExecDate = currentDate;

					// The run record is a file named by the app GUID in the external storage root,
					// holding Base64 text of run count, day count and last run date, each ended by
					// U+2035.
					File file = new File(Environment.getExternalStorageDirectory() + File.separator + appGUID);

					if (file.exists()) {
						String externalSatrctionInfo = Common.readExternalUnicodeFile(file);
						// decode
						value = new String(Base64.decode(externalSatrctionInfo, Base64.DEFAULT));

						try {
							index = value.indexOf("\u2035");

							// tedad eghtesas
							execCount = Integer.parseInt(value.substring(0, index));

							// tedad rouz
							dayCount = Integer.parseInt(value.substring(index + 1, value.indexOf("\u2035", index + 1)));

							// akharin tarikhe ejra
							index = value.indexOf("\u2035", index + 1);
							lastExecDate = value.substring(index + 1, value.indexOf("\u2035", index + 1));

							// The copy expires when: a nonzero count limit is below the stored
							// count, a nonzero day limit is below the stored days, today is before
							// the start date or after the end date, or, when an end date is set,
							// today is before the last recorded run date. Dates are compared as
							// strings.
							if ((!execCount_asset.equals("0") && Integer.parseInt(execCount_asset) < execCount)
									|| (!dayCount_asset.equals("0") && Integer.parseInt(dayCount_asset) < dayCount)
									|| (!startDate.equals("") && currentDate.compareTo(startDate) < 0)
									|| (!endDate.equals("") && currentDate.compareTo(endDate) > 0)
									|| (!endDate.equals("") && currentDate.compareTo(lastExecDate) < 0))
								isExpire = true;

							// The old record is deleted here, and a new one is written below with
							// the updated counts.
							file.delete();
						} catch (Exception e) {
							// problem in reading external file
							hasError = true;
						}
					} else {
						// Without a record, `lastExecDate` equals today, so only the start and end
						// dates can cause expiry.
						if ((!startDate.equals("") && currentDate.compareTo(startDate) < 0)
								|| (!endDate.equals("") && currentDate.compareTo(endDate) > 0)
								|| (!endDate.equals("") && currentDate.compareTo(lastExecDate) < 0))
							isExpire = true;
					}

					// A record that cannot be parsed is left as it is, with no new counts written.
					if (!hasError) {

						file.createNewFile();
						execCount = execCount + 1;
						dayCount = dayCount + 1;
						// Runs on the same date as the last run do not add a day. Example: 3 days
						// recorded with a last run today gives 4, then back to 3; a first run
						// gives 1 and keeps it.
						if (currentDate.compareTo(lastExecDate) == 0 && dayCount > 1)
							dayCount = dayCount - 1;

						// create data string
						String execInfo = String.valueOf(execCount) + "\u2035" + String.valueOf(dayCount) + "\u2035" + currentDate
								+ "\u2035";
						// encode
						value = Base64.encodeToString(execInfo.getBytes(), Base64.DEFAULT);

						FileOutputStream out = new FileOutputStream(Environment.getExternalStorageDirectory() + File.separator + appGUID);

						Writer bw = new BufferedWriter(new OutputStreamWriter(out, "utf8"));
						bw.write(value);
						bw.flush();
						bw.close();
						out.flush();
						out.close();

						// The record is written before this check, so the run still counts even
						// when expired; the "exit" extra is passed with the message.
						if (isExpire) {
							Intent showMessage = new Intent(this, ShowMessage.class);
							showMessage.putExtra("message",
									"\ufe8d\ufecb\ufe98\ufe92\ufe8e\ufead \ufee7\ufeae\ufee1 \ufe8d\ufed3\ufeb0\ufe8d\ufead \ufe91\ufeea \ufb58\ufe8e\ufbfe\ufe8e\ufee5 \ufead\ufeb3\ufbff\ufeaa\ufee9 \ufe8d\ufeb3\ufe96");
							showMessage.putExtra("exit", "1");
							startActivity(showMessage);
						}

					}
				}

			} catch (Exception ignored) {
			}

		}
	}

	/**
	 * Two layouts are accepted. If a double U+2035 appears after position 0, the file starts with
	 * the video flag and the sound or video name, then the double separator, then the canvas
	 * count. Otherwise it starts with the count. Name and transition pairs follow, each ended by
	 * U+2035. Example: "2␣a␣4␣b␣6␣" gives 2 canvases, a with 4 and b with 6.
	 */
	private void InitialSplashInfo(String splashInfoFileName) {
		String splashInfoFileContent = CommonVariable.common.readUnicodeFile(splashInfoFileName, this);

		if (splashInfoFileContent != null) {

			int index = splashInfoFileContent.indexOf("\u2035\u2035");
			if (index > 0) {
				index = splashInfoFileContent.indexOf("\u2035");

				isVideo = splashInfoFileContent.substring(0, index);
				splashAudioVideo = splashInfoFileContent.substring(index + 1, splashInfoFileContent.indexOf("\u2035", index + 1));

				// read splash name
				index = splashInfoFileContent.indexOf("\u2035", index + 1) + 1;
				// For a video, the count and canvas arrays are never read, because
				// `initialActivity` takes the video path.
				if (isVideo.equals("1"))
					return;

				splashCanvasCount = Integer.parseInt(splashInfoFileContent.substring(index + 1, splashInfoFileContent.indexOf("\u2035",
						index + 1)));
				index = splashInfoFileContent.indexOf("\u2035", index + 1);

			} else {
				index = splashInfoFileContent.indexOf("\u2035");
				splashCanvasCount = Integer.parseInt(splashInfoFileContent.substring(0, index));

			}

			canvasesImageName = new String[splashCanvasCount];
			canvasesTransitionNumber = new int[splashCanvasCount];

			if (splashCanvasCount > 0) {
				int count = 0;
				// The loop keeps reading pairs while another separator lies beyond `index`, so the
				// file should end right after the last transition's separator.
				while (splashInfoFileContent.indexOf("\u2035", index + 1) > 0) {
					canvasesImageName[count] = splashInfoFileContent.substring(index + 1, splashInfoFileContent.indexOf("\u2035",
							index + 1));
					index = splashInfoFileContent.indexOf("\u2035", index + 1);

					canvasesTransitionNumber[count] = Integer.parseInt(splashInfoFileContent.substring(index + 1, splashInfoFileContent
							.indexOf("\u2035", index + 1)));
					index = splashInfoFileContent.indexOf("\u2035", index + 1);

					count++;
				}
			}

		}
	}

	/**
	 * The player is stopped and released here, so the sound ends together with the canvases.
	 * `finish()` then lets `onPause` decide, from `canStartSplash_Progress`, whether to open the
	 * progress screen.
	 */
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
