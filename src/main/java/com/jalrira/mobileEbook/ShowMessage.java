/*
 * Shows the text of the "message" extra on a screen without a title bar, closed by an OK button.
 * When the "exit" extra is "1", OK also sets Common.mustApplicationExit and starts
 * MainActivity_Grid with FLAG_ACTIVITY_CLEAR_TOP before this screen finishes.
 */
package com.jalrira.mobileEbook;

import CustomClass.Common;
import CustomClass.CustomButton;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class ShowMessage extends Activity
{

	CustomButton btnOk;
	/**
	 * exit starts as "" but is replaced by null when the extra is missing, hence the null check in
	 * the click handler.
	 */
	String message, exit ="";

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// Window features must be requested before content is set, so this precedes
		// setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.showmessage);
		// Get the extras (if there are any)
		Bundle extras = getIntent().getExtras();
		if (extras != null)
		{
			message = extras.getString("message");
			try { exit = extras.getString("exit"); } catch(Exception e) {}
			initialActivity();
		}
	}

	private void initialActivity()
	{
		// Get ids of View widgets
		btnOk = (CustomButton) findViewById(R.id.showmessage_btnOk);
		
		// Attache the listening methods
		btnOk.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				if(exit != null && exit.equals("1"))
				{
					Common.mustApplicationExit = true;
					Intent intent = new Intent(ShowMessage.this, MainActivity_Grid.class);
					// CLEAR_TOP closes the activities above an existing MainActivity_Grid in the
					// task instead of stacking a new one on top.
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
				}
				// The screen finishes whether or not the exit path ran.
				ShowMessage.this.finish();
			}
		});

		TextView lblMessage = (TextView) findViewById(R.id.showmessage_lblMessage);
		lblMessage.setText(message);
		
		initializeActivitiesLayout(); 
		
		// Set dynamic values
		setColor();
		// Set fonts
		setFont();
	}

	private void initializeActivitiesLayout()
	{

	}

	private void setColor()
	{
		Common.setColor((RelativeLayout) findViewById(R.id.showmessage_rtlBackGround), false);
		Common.setColor(btnOk);
	}

	private void setFont()
	{
		Common.setFont(btnOk);
		Common.setFont((TextView) findViewById(R.id.showmessage_lblMessage));
	}
}
