/*
 * Lets the reader pick a font size from 10 to 40 sp on a seek bar whose progress, 0 to 30, is
 * offset by minFontSize, and redraws a sample label at each step. initialActivity clamps the
 * shared Common.fontSize into that range, positions the bar, and then wires the bar, the OK button
 * and a gesture detector. Taps on the drawn footer act as the OK and back buttons. Only
 * btnOkAction writes the chosen size back to Common, so any other way out keeps the old size.
 */
package com.jalrira.mobileEbook;

import CustomClass.Common;
import CustomClass.CustomButton;
import CustomClass.CustomTextView;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Display;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

/**
 * Chooses the reader's font size on a seek bar, with a sample text at the chosen size. OK sets
 * Common.fontSize and returns RESULT_OK; back returns RESULT_CANCELED and keeps the old size.
 */
public class ChangeFontSize extends Activity {

	/** the sizes offered, in sp */
	static final int minFontSize = 10;
	static final int maxFontSize = 40;

	CustomButton btnOk;
	CustomTextView lblExampleText;
	SeekBar seekBar;
	GestureDetector gestureDetector;
	int screenWidth = 0;
	int screenHeight = 0;
	int fontSize;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.changefontsize);

		// Any other value of Common.screenOrientation leaves the requested orientation as it was.
		if (Common.screenOrientation.equals(Common.screenOrientation_PORTRAIT))
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		else if (Common.screenOrientation.equals(Common.screenOrientation_LANDSCAPE))
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

		initialActivity();
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Touches that no view takes come here. LearnGestureListener turns the footer taps into OK
		// and back.
		return gestureDetector.onTouchEvent(ev);
	}

	@Override
	public void onBackPressed() {
		// Back never stores the size; it only cancels.
		btnBackAction();
	}

	private void initialActivity() {
		Display display = getWindowManager().getDefaultDisplay();
		// The width and height are read once, and both the layout calls and the footer hit test
		// use these values.
		screenWidth = display.getWidth();
		screenHeight = display.getHeight();

		btnOk = (CustomButton) findViewById(R.id.changefontsize_btnOk);
		lblExampleText = (CustomTextView) findViewById(R.id.changefontsize_lblExampleText);
		lblExampleText.isGravityCenter = true;
		seekBar = (SeekBar) findViewById(R.id.changefontsize_seekBar);

		initializeActivitiesLayout();
		setColor();
		setFont();

		// A stored size outside the range is clamped: 45 becomes 40, 6 becomes 10, and 18 stays
		// 18.
		fontSize = Math.max(minFontSize, Math.min(maxFontSize, Common.fontSize));
		// The bar runs from 0 to 30, so a size of 18 gives progress 8. The progress is set before
		// the listener is attached, so no callback fires, and showExampleText draws the first
		// sample by hand.
		seekBar.setMax(maxFontSize - minFontSize);
		seekBar.setProgress(fontSize - minFontSize);
		showExampleText();

		seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
				// Maps the progress back to a size: progress 8 gives 18 sp.
				fontSize = minFontSize + progress;
				showExampleText();
			}

			public void onStartTrackingTouch(SeekBar bar) {
			}

			public void onStopTrackingTouch(SeekBar bar) {
			}
		});

		btnOk.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				btnOkAction();
			}
		});

		// Created last, after every view it acts on is in place.
		gestureDetector = new GestureDetector(this, new LearnGestureListener());
	}

	/** the sample at the chosen size, followed by the size (reversed, as the label draws from the right) */
	private void showExampleText() {
		// COMPLEX_UNIT_SP scales the sample with the user's font-scale setting, as other sp text
		// does.
		lblExampleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSize);
		lblExampleText.setText(getString(R.string.changefontsize_fontSize) + " " + reverseString(String.valueOf(fontSize)));
	}

	private void initializeActivitiesLayout() {
		Common.drawBorders((RelativeLayout) findViewById(R.id.header_rtlBorderTop1), (RelativeLayout) findViewById(R.id.header_rtlBorderTop2),
				(RelativeLayout) findViewById(R.id.footer_rtlBorderBottom1), (RelativeLayout) findViewById(R.id.footer_rtlBorderBottom2),
				(RelativeLayout) findViewById(R.id.leftVerticalBorder_rtlBackGround), (RelativeLayout) findViewById(R.id.rightVerticalBorder_rtlBackGround));

		Common.drawTopEdge((ImageView) findViewById(R.id.header_imgTopEdgeLeft), (ImageView) findViewById(R.id.header_imgTopEdgeRight));
		Common.drawTopBackground((RelativeLayout) findViewById(R.id.header_rtlTopBgTexture), screenWidth);

		Common.drawBottomEdge((ImageView) findViewById(R.id.footer_imgBottomEdgeLeft), (ImageView) findViewById(R.id.footer_imgBottomEdgeRight), screenWidth);
		Common.drawBottomBackground((RelativeLayout) findViewById(R.id.footer_rtlBottomBgTexture), screenWidth);

		Common.drawBottomRightString((TextView) findViewById(R.id.footer_lblBottomRightString), R.string.btnBackText, -4);
		Common.drawBottomLeftString((TextView) findViewById(R.id.footer_lblBottomLeftString), R.string.btnOkText, -4);
		Common.drawTopString((TextView) findViewById(R.id.header_lblTopString), R.string.changefontsize_fontSize, -4);

		Common.drawBackground((RelativeLayout) findViewById(R.id.changefontsize_rtlBackGround), screenWidth - 2 * Common.leftRightBorder,
				screenHeight - 2 * Common.topBottomBorder);
	}

	private void setColor() {
		Common.setColor((RelativeLayout) findViewById(R.id.changefontsize_rtlseekBarBackground), true, Common.textBoxColor);
		Common.setColor((RelativeLayout) findViewById(R.id.changefontsize_rtlforlblExampleText), true, Common.textBoxColor);
		Common.setColor(seekBar, true);
		Common.setColor(btnOk);
	}

	private void setFont() {
		Common.setFont(lblExampleText);
		Common.setFont(btnOk);
	}

	private void btnOkAction() {
		// The shared size changes only here. setResult comes before finish so that the caller
		// receives RESULT_OK.
		Common.fontSize = fontSize;
		setResult(RESULT_OK);
		finish();
	}

	private void btnBackAction() {
		setResult(RESULT_CANCELED);
		finish();
	}

	public String reverseString(String source) {
		// Builds the result one char at a time from the end: for "25" the loop reads index 1 and
		// then index 0, and returns "52".
		String outputText = "";
		for (int i = source.length() - 1; i >= 0; i--)
			outputText = outputText + source.charAt(i);
		return outputText;
	}

	class LearnGestureListener extends GestureDetector.SimpleOnGestureListener {

		@Override
		public boolean onDown(MotionEvent ev) {
			return true;
		}

		@Override
		public boolean onSingleTapUp(MotionEvent ev) {
			// taps on the footer: right third goes back, left third confirms
			if (ev.getY() > screenHeight - Common.topBottomBorder && ev.getY() <= screenHeight) {
				// The multiplication comes before the division to keep integer precision. With
				// screenWidth 480, the right third is x > 320 and the left third is x < 160, and
				// taps in between do nothing.
				if (ev.getX() > screenWidth * 2 / 3)
					btnBackAction();
				else if (ev.getX() < screenWidth * 1 / 3)
					btnOkAction();
			}
			// Every tap is reported as handled, even one outside the footer.
			return true;
		}
	}
}
