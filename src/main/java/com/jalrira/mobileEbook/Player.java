/*
 * Plays one audio or video asset named in the launching intent. onCreate reads the file name and
 * the isVideo flag, and initialActivity binds the views, draws the frame through Common and starts
 * a one-thread scheduler. Every 200 ms that scheduler posts a message to monitorHandler, so
 * mediaPlayerMonitor updates the seek bar and time labels on the UI thread. The first press of the
 * play button runs cmdReset, cmdSetDataSource and cmdPrepare in that order, and later presses only
 * toggle through cmdStartPause. mediaPlayerState mirrors the player's lifecycle and gates every
 * cmd method; a back press or a tap on the bottom-right label releases the player and finishes.
 */
package com.jalrira.mobileEbook;

import CustomClass.Common;
import CustomClass.CustomButton;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.AssetFileDescriptor;
import android.graphics.drawable.GradientDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import java.io.IOException;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class Player extends Activity {

	// ____________________________and Variables____________________________ //
	int screenWidth = 0;
	int screenHeight = 0;

	/**
	 * Asset path opened through Common.assetManager; a null or empty value makes the play button
	 * do nothing.
	 */
	String videoAudioFileName = "";

	RelativeLayout rtlVideoViewBackGround;
	VideoView videoView;
	ImageView imageView;

	MediaController mcontroller;
	MediaPlayer mediaPlayer;
	/**
	 * Tracked by hand because MediaPlayer has no state getter. It is null until cmdReset runs, so
	 * every state check fails before the first press.
	 */
	MP_State mediaPlayerState;
	SeekBar seekbarTimeLine;
	TextView lblTimePos, lblTimeDur;
	LinearLayout timeFrame;
	CustomButton btnPlayPause;

	/**
	 * Single worker thread that only posts monitor messages; shut down in onDestroy.
	 */
	ScheduledExecutorService myScheduledExecutorService;

	/**
	 * Cleared after the first press with a file name runs the setup steps, whatever state those
	 * steps leave.
	 */
	boolean isFirstPressbtnPlay = true;
	boolean isVideo = false;

	GestureDetector gestureDetector;

	/**
	 * Names follow MediaPlayer's lifecycle, but this class only assigns Idle, Initialized,
	 * Prepared, Started, Paused and Stopped.
	 */
	enum MP_State {
		Idle, Initialized, Prepared, Started, Paused, Stopped, PlaybackCompleted, End, Error, Preparing
	};

	// ____________________________and onCreate/onDestroy____________________________ //
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.player);
		// Any other value of Common.screenOrientation leaves the orientation to the system.
		if (Common.screenOrientation.equals(Common.screenOrientation_PORTRAIT)) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		} else if (Common.screenOrientation.equals(Common.screenOrientation_LANDSCAPE)) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}
		// Without extras initialActivity never runs, so views stay unbound and gestureDetector
		// stays null.
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			videoAudioFileName = extras.getString("videoAudioFileName");
			isVideo = extras.getBoolean("isVideo");
			initialActivity();
		}
	}

	@Override
	protected void onDestroy() {
		// Nulling the field after release lets btnBackAction and mediaPlayerMonitor see that no
		// player exists.
		if (mediaPlayer != null) {
			mediaPlayer.release();
			mediaPlayer = null;
		}
		if (myScheduledExecutorService != null)
			myScheduledExecutorService.shutdown();
		super.onDestroy();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Returns false when no detector was built, which is the case when the activity started
		// without extras.
		return gestureDetector != null && gestureDetector.onTouchEvent(event);
	}

	@Override
	public void onBackPressed() {
		btnBackAction();
	}

	/**
	 * onDown returns true so the detector keeps receiving the gesture and can report a single tap;
	 * only onSingleTapUp acts.
	 */
	class LearnGestureListener extends GestureDetector.SimpleOnGestureListener {
		@Override
		public boolean onDown(MotionEvent ev) {
			return true;
		}

		@Override
		public void onShowPress(MotionEvent ev) {

		}

		@Override
		public boolean onSingleTapUp(MotionEvent ev) {
			// A tap counts as the back label when it falls in the bottom strip of height
			// Common.topBottomBorder and in the right third of the width. For a 480x800 screen
			// with a border of 60, that is y in (740, 800] and x > 320; the left-third branch does
			// nothing.
			if (ev.getY() > screenHeight - Common.topBottomBorder && ev.getY() <= screenHeight
					&& ev.getX() > screenWidth * 2 / 3) {
				btnBackAction();
			} else if (ev.getY() > screenHeight - Common.topBottomBorder && ev.getY() <= screenHeight
					&& ev.getX() <= screenWidth * 1 / 3) {
			}
			return true;
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
			return true;
		}

		@Override
		public boolean onFling(MotionEvent ev1, MotionEvent ev2, float velocityX, float velocityY) {
			return true;
		}

		@Override
		public void onLongPress(MotionEvent ev) {

		}
	}

	// ____________________________and InitialActivity/Layout/Color/Font____________________________ //
	private void initialActivity() {
		Display display = getWindowManager().getDefaultDisplay();
		screenWidth = display.getWidth();
		screenHeight = display.getHeight();
		rtlVideoViewBackGround = (RelativeLayout) findViewById(R.id.player_rtlvideoViewBackGround);
		btnPlayPause = (CustomButton) findViewById(R.id.player_btnplayPause);
		btnPlayPause.setOnClickListener(buttonPlayOnClickListener);
		seekbarTimeLine = (SeekBar) findViewById(R.id.seekbartimeline);
		lblTimePos = (TextView) findViewById(R.id.player_lbltimePos);
		lblTimeDur = (TextView) findViewById(R.id.player_lbltimedur);
		videoView = (VideoView) findViewById(R.id.player_VideoView);
		imageView = (ImageView) findViewById(R.id.player_ImageView);
		// For video the placeholder image covers the VideoView until the first press; for audio
		// the VideoView is hidden and the image stays.
		if (isVideo) {
			imageView.setVisibility(View.VISIBLE);
			imageView.setImageResource(R.drawable.videoimage);
		} else {
			videoView.setVisibility(View.INVISIBLE);
			imageView.setVisibility(View.VISIBLE);
			imageView.setImageResource(R.drawable.audioimage);
		}

		// The worker thread must not touch views, so it only posts an empty message. The first
		// post comes after 200 ms and each later one 200 ms after the previous post.
		myScheduledExecutorService = Executors.newScheduledThreadPool(1);
		myScheduledExecutorService.scheduleWithFixedDelay(new Runnable() {
			@Override
			public void run() {
				monitorHandler.sendMessage(monitorHandler.obtainMessage());
			}

		}, 200, 200, TimeUnit.MILLISECONDS);

		seekbarTimeLine.setOnSeekBarChangeListener(timeLineChangeListener);
		btnPlayPause.setText(R.string.player_PlayText);

		initializeActivitiesLayout();
		setColor();
		setFont();
		gestureDetector = new GestureDetector(this, new LearnGestureListener());
	}

	private void initializeActivitiesLayout() {
		Common.drawBorders((RelativeLayout) findViewById(R.id.header_rtlBorderTop1),
				(RelativeLayout) findViewById(R.id.header_rtlBorderTop2),
				(RelativeLayout) findViewById(R.id.footer_rtlBorderBottom1),
				(RelativeLayout) findViewById(R.id.footer_rtlBorderBottom2),
				(RelativeLayout) findViewById(R.id.leftVerticalBorder_rtlBackGround),
				(RelativeLayout) findViewById(R.id.rightVerticalBorder_rtlBackGround));
		Common.drawTopEdge((ImageView) findViewById(R.id.header_imgTopEdgeLeft),
				(ImageView) findViewById(R.id.header_imgTopEdgeRight));
		Common.drawTopBackground((RelativeLayout) findViewById(R.id.header_rtlTopBgTexture), screenWidth);
		Common.drawBottomEdge((ImageView) findViewById(R.id.footer_imgBottomEdgeLeft),
				(ImageView) findViewById(R.id.footer_imgBottomEdgeRight), screenWidth);
		Common.drawBottomBackground((RelativeLayout) findViewById(R.id.footer_rtlBottomBgTexture), screenWidth);
		Common.drawBottomRightString((TextView) findViewById(R.id.footer_lblBottomRightString), R.string.btnBackText,
				-4);
		Common.drawTopString((TextView) findViewById(R.id.header_lblTopString), R.string.playerText,
				-4);
		// The inner area excludes both side borders and both top/bottom borders; a 480x800 screen
		// with borders of 20 and 60 gives 440x680.
		Common.drawBackground((RelativeLayout) findViewById(R.id.player_rtlBackGround), screenWidth - (Common.leftRightBorder * 2), screenHeight
				- (Common.topBottomBorder * 2));
	}

	private void setColor() {
		// Both gradient colors are 0, which is fully transparent in ARGB, so only the 1 px
		// Common.borderColor stroke and the 5 px rounded corners show.
		GradientDrawable gd = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[2]);
		gd.setStroke(1, Common.borderColor);
		gd.setCornerRadius(5);
		rtlVideoViewBackGround.setBackgroundDrawable(gd);
		Common.setColor(btnPlayPause);
		lblTimePos.setTextColor(Common.borderColor);
		lblTimeDur.setTextColor(Common.borderColor);

		// The seek bar colour is applied on the main thread 500 ms later instead of with the other
		// colours.
		Handler handlerSeekBarColor = new Handler();
		final Runnable runnableSeekBarColor = new Runnable() {
			@Override
			public void run() {
				Common.setColor(seekbarTimeLine, true);
			}
		};
		handlerSeekBarColor.postDelayed(runnableSeekBarColor, 500);

	}

	private void setFont() {
		btnPlayPause.setTypeface(Common.fontSystem);
		lblTimePos.setTypeface(Common.fontSystem);
		lblTimeDur.setTypeface(Common.fontSystem);
	}

	// ____________________________and MonitorHandler/ButtonListeners ____________________________ //
	Handler monitorHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			mediaPlayerMonitor();
		}
	};

	View.OnClickListener buttonPlayOnClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			if (videoAudioFileName != null && !videoAudioFileName.equals("")) {
				if (isFirstPressbtnPlay == true) {
					if (isVideo) {
						imageView.setVisibility(View.INVISIBLE);
					}
					// The order matters because each step acts only in the state the previous step
					// sets. If setDataSource throws, the state stays Idle, and prepare and start
					// both do nothing.
					cmdReset();
					cmdSetDataSource(videoAudioFileName);
					cmdPrepare();
					// Fits the video inside the container less a 10 px margin while keeping its
					// aspect ratio. For example, a 640x480 video in a 410x400 container gives
					// width 400 and height 480*400/640 = 300; 300 fits under 390, so the result is
					// 400x300. prepare is synchronous, so the sizes are known here.
					if (isVideo) {
						imageView.setVisibility(View.INVISIBLE);
						int width = mediaPlayer.getVideoWidth();
						int height = mediaPlayer.getVideoHeight();
						if (rtlVideoViewBackGround.getWidth() - 10 < width) {
							width = rtlVideoViewBackGround.getWidth() - 10;
							height = mediaPlayer.getVideoHeight() * width / mediaPlayer.getVideoWidth();
						}
						if (rtlVideoViewBackGround.getHeight() - 10 < height) {
							height = rtlVideoViewBackGround.getHeight() - 10;
							width = mediaPlayer.getVideoWidth() * height / mediaPlayer.getVideoHeight();
						}
						RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) videoView.getLayoutParams();
						params.height = height;
						params.width = width;
						videoView.setLayoutParams(params);
					}
					isFirstPressbtnPlay = false;
				}
				// On the first press this starts playback at once; later presses toggle between
				// start and pause.
				cmdStartPause();
			}
		}
	};

	SeekBar.OnSeekBarChangeListener timeLineChangeListener = new SeekBar.OnSeekBarChangeListener() {
		@Override
		public void onProgressChanged(SeekBar seekbar, int progress, boolean fromTouch) {
			// The monitor's own setProgress calls also fire this listener with fromTouch false;
			// without the filter, every tick would seek to the current position.
			if (fromTouch) {
				cmdSeekTo(progress);
			}
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
		}

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
		}
	};

	/**
	 * Hides the seek bar while no player exists and refreshes the timeline while one is playing. A
	 * started player that has stopped playing is switched back to the Play label.
	 */
	private void mediaPlayerMonitor() {
		if (mediaPlayer == null) {
			seekbarTimeLine.setVisibility(View.INVISIBLE);
		} else if (mediaPlayer.isPlaying()) {
			seekbarTimeLine.setVisibility(View.VISIBLE);
			int mediaDuration = mediaPlayer.getDuration();
			int mediaPosition = mediaPlayer.getCurrentPosition();
			// Progress and max are both in milliseconds, and the check skips ticks where the
			// position exceeds the duration.
			if (mediaDuration >= mediaPosition) {
				seekbarTimeLine.setMax(mediaDuration);
				seekbarTimeLine.setProgress(mediaPosition);

				// Minutes and seconds are not zero-padded: 125000 ms shows as "2 : 5".
				lblTimePos.setText(String.valueOf(mediaPosition / (1000 * 60)) + " : "
						+ String.valueOf((mediaPosition % (1000 * 60)) / 1000));
				lblTimeDur.setText(String.valueOf(mediaDuration / (1000 * 60)) + " : "
						+ String.valueOf((mediaDuration % (1000 * 60)) / 1000));
			}
		} else if (mediaPlayerState == MP_State.Started) {
			// A started player that is no longer playing is marked Paused. This state is never set
			// to PlaybackCompleted, so after playback ends the next press starts the player again
			// from here. A player that never started keeps its state.
			mediaPlayerState = MP_State.Paused;
			btnPlayPause.setText(R.string.player_PlayText);
		}
	}

	// ____________________________and Commands ____________________________ //

	private void cmdReset() {
		// Builds a fresh player each call, and reset leaves it in Idle.
		mediaPlayer = new MediaPlayer();
		mediaPlayer.reset();
		mediaPlayerState = MP_State.Idle;
	}

	private void cmdSetDataSource(String fileName) {
		if (mediaPlayerState == MP_State.Idle) {
			// try-with-resources closes the descriptor after setDataSource. Any caught exception
			// leaves the state Idle, so the later steps skip.
			try (AssetFileDescriptor afd = Common.assetManager.openFd(fileName)) {
				if (isVideo) {
					// Video frames go to the VideoView's surface through its holder; the
					// VideoView's own playback is not used.
					SurfaceHolder surfaceHolder = videoView.getHolder();
					surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
					mediaPlayer.setDisplay(surfaceHolder);
				}
				mediaPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
				mediaPlayerState = MP_State.Initialized;
			} catch (IllegalArgumentException e) {
			} catch (IllegalStateException e) {
			} catch (IOException e) {
			}
		}
	}

	private void cmdPrepare() {
		if (mediaPlayerState == MP_State.Initialized || mediaPlayerState == MP_State.Stopped) {
			try {
				// prepare blocks until the source is ready, which is why the video size can be
				// read right after the setup steps.
				mediaPlayer.prepare();
				mediaPlayerState = MP_State.Prepared;
			} catch (IllegalStateException e) {
			} catch (IOException e) {
			}
		}
	}

	private void cmdStartPause() {
		// Prepared comes from the first press and Paused from a toggle or from the monitor.
		// PlaybackCompleted is never assigned here.
		if (mediaPlayerState == MP_State.Prepared || mediaPlayerState == MP_State.Paused
				|| mediaPlayerState == MP_State.PlaybackCompleted) {
			mediaPlayer.start();
			mediaPlayerState = MP_State.Started;
			btnPlayPause.setText(R.string.player_PauseText);
		} else if (mediaPlayerState == MP_State.Started) {
			mediaPlayer.pause();
			mediaPlayerState = MP_State.Paused;
			btnPlayPause.setText(R.string.player_PlayText);
		}
	}

	private void cmdPause() {
		// Paused is accepted too, so a repeated call leaves the state unchanged.
		if (mediaPlayerState == MP_State.Started || mediaPlayerState == MP_State.Paused) {
			mediaPlayer.pause();
			mediaPlayerState = MP_State.Paused;
		}
	}

	private void cmdStop() {
		if (mediaPlayerState == MP_State.Prepared || mediaPlayerState == MP_State.Started
				|| mediaPlayerState == MP_State.Stopped || mediaPlayerState == MP_State.Paused
				|| mediaPlayerState == MP_State.PlaybackCompleted) {
			mediaPlayer.stop();
			// From Stopped the player can be prepared again, since cmdPrepare accepts Stopped.
			mediaPlayerState = MP_State.Stopped;
		}
	}

	private void cmdSeekTo(int msec) {
		// Before the first press the state is null, so touches on the seek bar are ignored.
		if (mediaPlayerState == MP_State.Prepared || mediaPlayerState == MP_State.Started
				|| mediaPlayerState == MP_State.Paused || mediaPlayerState == MP_State.PlaybackCompleted) {
			mediaPlayer.seekTo(msec);
		}
	}

	// ____________________________and ButtonAction____________________________ //

	public void btnBackAction() {
		// After this release, onDestroy finds the field null and only shuts down the scheduler.
		if (mediaPlayer != null) {
			mediaPlayer.release();
			mediaPlayer = null;
		}
		this.finish();
	}
}
