/*
 * Shows a note's text as a title above two buttons and reports the chosen action to the caller.
 * The "itemText" extra fills the label. Show and Delete each return RESULT_OK with the string
 * extra "Result" set to "show" or "delete" and then close, while back closes without a result. A
 * second after setup, a title wider than its label starts scrolling.
 */
package com.jalrira.mobileEbook;

import CustomClass.Common;
import CustomClass.CustomButton;
import CustomClass.CustomTextView;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;

public class NoteList_Option extends Activity {
	String itemText;

	CustomTextView lblItemText;
	CustomButton btnShow;
	CustomButton btnDelete;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Has to come before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.notelist_option);
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			itemText = extras.getString("itemText");
			initialActivity();
		}
	}

	/***** KeyEvent Definitions *****/
	public void onBackPressed() {
		finish();
	}

	private void initialActivity() {
		lblItemText = (CustomTextView) findViewById(R.id.notelist_option_lblTitle);

		btnShow = (CustomButton) findViewById(R.id.notelist_option_btnShow);
		btnShow.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent resultIntent = new Intent();
				resultIntent.putExtra("Result", "show");
				setResult(Activity.RESULT_OK, resultIntent);
				finish();
			}
		});

		btnDelete = (CustomButton) findViewById(R.id.notelist_option_btnDelete);
		btnDelete.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent resultIntent = new Intent();
				resultIntent.putExtra("Result", "delete");
				setResult(Activity.RESULT_OK, resultIntent);
				finish();

			}
		});
		initializeActivitiesLayout();
		setColor();
		setFont();

		lblItemText.setText(itemText);
		// Measured after setFont has run, so the width uses the label's paint as setFont left it.
		final Paint textPaint = lblItemText.getPaint();
		final float measureTextWidth = textPaint.measureText(String
				.valueOf(lblItemText.getText()));
		lblItemText.setGravity(Gravity.RIGHT);
		// Created on the UI thread, so the delayed runnable runs there and may touch the label.
		Handler handlerScrollTitle = new Handler();
		// Scroll the title once it has been laid out, if it is wider than the label
		Runnable runnableScrollTitle = new Runnable() {
			public void run() {
				if (measureTextWidth > lblItemText.getWidth()) {
					// Slides the text right by its full width over ten seconds and restarts from 0
					// forever; for example, 600 pixels of text in a 400-pixel label moves 600
					// pixels per cycle.
					Animation animationToRight = new TranslateAnimation(0,
							measureTextWidth, 0, 0);
					int timeToGoRight = 10000;
					animationToRight.setDuration(timeToGoRight);
					animationToRight.setRepeatMode(Animation.RESTART);
					animationToRight.setRepeatCount(Animation.INFINITE);

					lblItemText.setAnimation(animationToRight);
				}
			}
		};
		// The one-second delay gives the label time to be laid out; before layout, getWidth would
		// still return 0.
		handlerScrollTitle.postDelayed(runnableScrollTitle, 1000);
	}

	private void initializeActivitiesLayout() {

	}

	private void setColor() {

		Common.setColor((RelativeLayout) findViewById(R.id.notelist_option_rtlBackGround), false);
		Common.setColor(btnShow);
		Common.setColor(btnDelete);

		// The label itself is transparent so the colored layout behind it shows through.
		lblItemText.setBackgroundColor(Color.TRANSPARENT);
		Common.setColor((RelativeLayout) findViewById(R.id.notelist_option_rtllblItemTextBackGround), true);
	}

	private void setFont() {
		Common.setFont(btnShow);
		Common.setFont(btnDelete);
		Common.setFont(lblItemText);
	}
}
