/*
 * Shows a centred message with yes and no buttons. Both buttons and the back key go through
 * answer, so the caller that started this screen for a result receives exactly one result code and
 * the screen closes. Views are found first and then given the shared colours and fonts from
 * Common.
 */
package com.jalrira.mobileEbook;

import CustomClass.Common;
import CustomClass.CustomButton;
import CustomClass.CustomTextView;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;

/**
 * Asks whether the SMS is to be sent: yes returns RESULT_OK, no or back RESULT_CANCELED.
 */
public class Send_OkCancel extends Activity {

	CustomButton btnYes, btnNo;
	CustomTextView lblMessage;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Must run before setContentView, or Android rejects the window feature.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.send_okcancel);
		initialActivity();
	}

	@Override
	public void onBackPressed() {
		answer(RESULT_CANCELED);
	}

	private void initialActivity() {
		btnYes = (CustomButton) findViewById(R.id.send_okcancel_btnYes);
		btnNo = (CustomButton) findViewById(R.id.send_okcancel_btnNo);
		lblMessage = (CustomTextView) findViewById(R.id.send_okcancel_lblMessage);
		lblMessage.isGravityCenter = true;

		btnYes.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				answer(RESULT_OK);
			}
		});
		btnNo.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				answer(RESULT_CANCELED);
			}
		});

		setColor();
		setFont();
	}

	private void answer(int resultCode) {
		// The result has to be set before finish so that Android delivers it with the closing
		// activity to the caller.
		setResult(resultCode);
		finish();
	}

	private void setColor() {
		Common.setColor((RelativeLayout) findViewById(R.id.send_okcancel_rtlBackGround), false);
		Common.setColor(btnYes);
		Common.setColor(btnNo);
	}

	private void setFont() {
		Common.setFont(lblMessage);
		Common.setFont(btnYes);
		Common.setFont(btnNo);
	}
}
