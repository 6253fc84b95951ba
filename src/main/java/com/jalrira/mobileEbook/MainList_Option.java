/*
 * Shows the long-pressed entry's text and two buttons in a screen without a title bar. Each button
 * returns RESULT_OK with a "Result" extra of "text" or "subFehrest" and closes; MainList opens the
 * entry's content or runs its tap action accordingly. Back closes with no result, which MainList
 * treats as no choice.
 */
package com.jalrira.mobileEbook;

import CustomClass.Common;
import CustomClass.CustomButton;
import CustomClass.CustomTextView;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;

public class MainList_Option extends Activity {

	String itemText;
	String itemTextTag;
	CustomTextView lblItemText;
	CustomButton btnText;
	CustomButton btnSubFehrest;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before setContentView adds the content.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		super.onCreate(savedInstanceState);
		setContentView(R.layout.mainlist_option);
		
		Bundle extras = getIntent().getExtras();

		// Without extras the buttons are never wired and the screen shows only its layout.
		if (extras != null) {
			itemText = extras.getString("itemText");
			itemTextTag = extras.getString("itemTextTag");
			
			initialActivity();
		}
	}
	
	@Override
	public void onBackPressed() {
		// Finishing without setResult returns RESULT_CANCELED, which MainList ignores apart from
		// clearing its long-press flag.
		finish();
	}
	
	private void initialActivity() {

		lblItemText = (CustomTextView) findViewById(R.id.mainlist_option_lblItemText);
		btnText = (CustomButton) findViewById(R.id.mainlist_option_btnText);
		btnText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra("Result", "text");
				setResult(Activity.RESULT_OK, intent);
				finish();
			}
		});		
		
		btnSubFehrest = (CustomButton) findViewById(R.id.mainlist_option_btnSubFehrest);
		btnSubFehrest.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra("Result", "subFehrest");
				setResult(Activity.RESULT_OK, intent);
				finish();
			}
		});
		
		initializeActivitiesLayout();
		setColor();
		setFont();
		
		// The tag carries the alignment delimiter chosen by MainList's adapter for this entry.
		lblItemText.setTag(itemTextTag);
		lblItemText.setText(itemText);
	}
	
	private void initializeActivitiesLayout() {
	}
	
	private void setColor() {
		Common.setColor(
			(RelativeLayout) findViewById(R.id.mainlist_option_rtlBackGround),
			false
		);
		
		Common.setColor(btnText);
		Common.setColor(btnSubFehrest);
		
		// The label is made transparent so the colour set on its surrounding layout shows through.
		lblItemText.setBackgroundColor(Color.TRANSPARENT);
		Common.setColor(
			(RelativeLayout) findViewById(R.id.mainlist_option_rtllblItemTextBackGround),
			true
		);
	}
	
	private void setFont() {
		Common.setFont(btnText);
		Common.setFont(btnSubFehrest);
		Common.setFont(lblItemText);
	}
}
