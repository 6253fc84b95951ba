/*
 * Plays a video asset named by the "videoFileName" intent extra, scaled to fit the screen, and
 * then hands over to Splash_ProgressWithImages. initialActivity posts a runnable that builds,
 * loads, sizes and starts a player. Meanwhile a one-thread scheduler sends a message every 200 ms
 * to monitorHandler, which runs mediaPlayerMonitor. The cmd methods track the player's state by
 * hand in mediaPlayerState and act only in the states they test. Playback stopping, a back press,
 * or a tap in the bottom-right border all lead to btnBackAction.
 */
package com.jalrira.mobileEbook;

import CustomClass.Common;

import android.app.Activity;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.WindowManager;
import android.widget.MediaController;
import android.widget.RelativeLayout;
import android.widget.VideoView;

import java.io.IOException;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class Splash_General_VideoPlayer extends Activity {

	VideoView videoView;
	MediaController mcontroller;
	MediaPlayer mediaPlayer;
	/**
	 * Kept by hand rather than read from the player; this class assigns only Idle, Initialized,
	 * Prepared, Started, Paused and Stopped.
	 */
	MP_State mediaPlayerState;

	int screenWidth = 0;
	int screenHeight = 0;

	String videoFileName = "";

	final Handler handler = new Handler();
	ScheduledExecutorService myScheduledExecutorService;

	/**
	 * Created along with the activity, so its messages are handled on the main thread rather than
	 * on the scheduler's thread.
	 */
	Handler monitorHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			mediaPlayerMonitor();
		}
	};

	GestureDetector gestureDetector;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splash_videoplayer);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_BLUR_BEHIND,
				WindowManager.LayoutParams.FLAG_BLUR_BEHIND);

		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			videoFileName = extras.getString("videoFileName");
			initialActivity();
		}

	}

	@Override
	protected void onDestroy() {
		if (mediaPlayer != null) {
			mediaPlayer.release();
			mediaPlayer = null;
		}
		// Shutting down the scheduler stops the 200 ms ticks from posting to monitorHandler.
		if (myScheduledExecutorService != null)
			myScheduledExecutorService.shutdown();
		super.onDestroy();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// When the intent has no extras there is no detector, and touches are not consumed.
		return gestureDetector != null && gestureDetector.onTouchEvent(event);
	}

	@Override
	public void onBackPressed() {
		btnBackAction();
	}

	// region Custom functions
	private void initialActivity() {

		Display display = getWindowManager().getDefaultDisplay();
		screenWidth = display.getWidth();
		screenHeight = display.getHeight();

		videoView = (VideoView) findViewById(R.id.splash_videoplayer_VideoView);

		gestureDetector = new GestureDetector(this, new LearnGestureListener());

		// Ticks begin at 200 ms, after the player is created at 50 ms; until the player exists,
		// the monitor does nothing.
		myScheduledExecutorService = Executors.newScheduledThreadPool(1);
		myScheduledExecutorService.scheduleWithFixedDelay(new Runnable() {
			@Override
			public void run() {
					monitorHandler.sendMessage(monitorHandler.obtainMessage());
			}
		}, 200, 200, TimeUnit.MILLISECONDS);

		Runnable runnable = new Runnable() {

			@Override
			public void run() {
				cmdReset();
				cmdSetDataSource(videoFileName);
				cmdPrepare();
				// If loading or preparing failed, the state blocks the start call, so the next
				// monitor tick finds the player not playing and leaves.
				int videoWidth = mediaPlayer.getVideoWidth();
				int videoHeight = mediaPlayer.getVideoHeight();
				RelativeLayout.LayoutParams params;
				// Width is fitted first, then height; each keeps a margin of 30 density-scaled
				// pixels and scales the other side from the original video size. Example: a 720 by
				// 1280 screen at density 2 with a 1920 by 1080 video gives a margin of 60, width
				// 660 and height 1080*660/1920 = 371. 1280 is not below 371, so the size stays 660
				// by 371.
				if (screenWidth < videoWidth) {
					videoWidth = (screenWidth - (int) (30.0f * Common.density + 0.5f));
					videoHeight = mediaPlayer.getVideoHeight() * videoWidth
							/ mediaPlayer.getVideoWidth();
				}
				if (screenHeight < videoHeight) {
					videoHeight = (screenHeight - (int) (30.0f * Common.density + 0.5f));
					videoWidth = mediaPlayer.getVideoWidth() * videoHeight
							/ mediaPlayer.getVideoHeight();
				}
				params = (RelativeLayout.LayoutParams) videoView
						.getLayoutParams();
				params.height = videoHeight;
				params.width = videoWidth;
				videoView.setLayoutParams(params);

				cmdStartPause();
			}
		};
		handler.postDelayed(runnable, 50);

	}

	private void mediaPlayerMonitor() {
		// Any state other than playing, including a finished video, counts as done. After
		// btnBackAction the player is null, so later ticks do nothing.
		if (mediaPlayer != null)
			if (!mediaPlayer.isPlaying()) {
				btnBackAction();
				mediaPlayerState = MP_State.Paused;
			}
	}

	private void cmdReset() {
		// Each call builds a new player, so tracking starts again from Idle.
		mediaPlayer = new MediaPlayer();
		mediaPlayer.reset();
		mediaPlayerState = MP_State.Idle;
	}

	/**
	 * Acts only in Idle; any failure is swallowed and leaves the state Idle, which then blocks
	 * both cmdPrepare and cmdStartPause.
	 */
	private void cmdSetDataSource(String videoFileName) {
		if (mediaPlayerState == MP_State.Idle) {
			try (AssetFileDescriptor afd = Common.assetManager
					.openFd(videoFileName)) {
				SurfaceHolder holder = videoView.getHolder();
				holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
				mediaPlayer.setDisplay(holder);
				mediaPlayer.setDataSource(afd.getFileDescriptor(),
						afd.getStartOffset(), afd.getLength());
				mediaPlayerState = MP_State.Initialized;
			} catch (IllegalArgumentException e) {
			} catch (IllegalStateException e) {
			} catch (IOException e) {
			}
		}
	}

	private void cmdPrepare() {
		if (mediaPlayerState == MP_State.Initialized
				|| mediaPlayerState == MP_State.Stopped) {
			try {
				mediaPlayer.prepare();
				mediaPlayerState = MP_State.Prepared;
			} catch (IllegalStateException e) {
			} catch (IOException e) {
			}
		}
	}

	/**
	 * Toggles: it starts from a prepared, paused or completed state, and pauses when already
	 * started.
	 */
	private void cmdStartPause() {
		if (mediaPlayerState == MP_State.Prepared
				|| mediaPlayerState == MP_State.Paused
				|| mediaPlayerState == MP_State.PlaybackCompleted) {
			mediaPlayer.start();
			mediaPlayerState = MP_State.Started;
		} else if (mediaPlayerState == MP_State.Started) {
			mediaPlayer.pause();
			mediaPlayerState = MP_State.Paused;
		}
	}

	private void cmdPause() {
		if (mediaPlayerState == MP_State.Started
				|| mediaPlayerState == MP_State.Paused) {
			mediaPlayer.pause();
			mediaPlayerState = MP_State.Paused;
		}
	}

	private void cmdStop() {
		if (mediaPlayerState == MP_State.Prepared
				|| mediaPlayerState == MP_State.Started
				|| mediaPlayerState == MP_State.Stopped
				|| mediaPlayerState == MP_State.Paused
				|| mediaPlayerState == MP_State.PlaybackCompleted) {
			mediaPlayer.stop();
			mediaPlayerState = MP_State.Stopped;
		}
	}

	enum MP_State {
		Idle, Initialized, Prepared, Started, Paused, Stopped, PlaybackCompleted, End, Error, Preparing
	}

	/**
	 * Releases and nulls the player before leaving, so the monitor's null check stops it from
	 * calling this again.
	 */
	public void btnBackAction() {
		handler.removeMessages(0);
		if (mediaPlayer != null) {
			mediaPlayer.release();
			mediaPlayer = null;
		}
		Intent splash_ProgressIntent = new Intent(this, Splash_ProgressWithImages.class);
		startActivity(splash_ProgressIntent);

		finish();
	}

	// endregion

	// region GestureDetector
	class LearnGestureListener extends GestureDetector.SimpleOnGestureListener {

		/**
		 * Returning true claims the gesture, so the detector goes on to report the tap.
		 */
		@Override
		public boolean onDown(MotionEvent e) {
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
			// a tap in the right third of the bottom border goes back
			if (e.getY() > screenHeight - Common.topBottomBorder
					&& e.getY() <= screenHeight) {
				// Example: with a 720 by 1280 screen and a Common.topBottomBorder of 100, a tap
				// counts when y is above 1180 and x is above 480.
				if (e.getX() > (screenWidth * 2 / 3)) {
					btnBackAction();
				}
			}
			return true;
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2,
				float velocityX, float velocityY) {
			return true;
		}

	}
// endregion
}
