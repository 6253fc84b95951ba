/*
 * Collects a phone number on an on-screen number pad and sends the text from the "msgToSend" extra
 * to it as SMS. Digits typed on the pad are appended to the shared Common.strPhoneNumber and shown
 * reversed in the label, and each read back from the label is reversed again. The Send button
 * opens Send_OkCancel with request code 1, and only a RESULT_OK reply from it sends the text,
 * split into parts. Taps in the footer strip go back, which clears the shared number, or open
 * ContactList. Views, listeners and gesture handling are set up only when the launching intent
 * carries extras.
 */
package com.jalrira.mobileEbook;

import CustomClass.Common;
import CustomClass.CustomButton;
import CustomClass.CustomKeyboardView;
import CustomClass.CustomTextView;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.os.Bundle;
import android.telephony.gsm.SmsManager;
import android.view.Display;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class Send extends Activity
{
	/**
	 * Its text is what the Send button, the contact button and the SMS step read back and reverse.
	 */
	CustomTextView lblPhoneNumber;
	CustomButton btnSend;
	RelativeLayout rtllblSendBackground;
	
	GestureDetector gestureDetector;
	private CustomKeyboardView mKeyboardView;
	Keyboard mKeyboard_Number;
	int screenWidth = 0;
	int screenHeight = 0;
	/**
	 * Follows the length of Common.strPhoneNumber: it goes up per typed digit, down per delete,
	 * and is reset in onResume; DeleteText cuts the number at this index.
	 */
	int currentCursorIndex = 0;
	/**
	 * Cleared after the first touch on the label, so the scroll view is sized and the keys
	 * labelled only once.
	 */
	boolean isFirstlblSendSetOnTouch = true;
	
	String msgToSend;
	/**
	 * Key labels in key-list order, with the delete key excluded; a key with code n maps to entry
	 * n-1, so code 11 gives "0" and code 10 gives "", which onKey ignores.
	 */
	String[] keysData_Number = new String[] 
	{
		"1","2","3" ,
		"4","5","6" ,
		"7","8","9" ,
		"","0",""
	};

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.send);
		
		// Any other value makes no orientation request.
		if(Common.screenOrientation.equals(Common.screenOrientation_PORTRAIT))
			this.setRequestedOrientation (ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        else if(Common.screenOrientation.equals(Common.screenOrientation_LANDSCAPE))
        	this.setRequestedOrientation (ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

		// Get the extras (if there are any)
		Bundle extras = getIntent().getExtras();
		// Without extras msgToSend stays null and no view is set up, which is why onResume and
		// onTouchEvent check for null fields.
		if (extras != null)
		{
			msgToSend = extras.getString("msgToSend");
			initialActivity();
		}
	}
	
	@Override 
	protected void onResume() 
	{
		// Common.strPhoneNumber holds digits in typed order, and the label always shows them
		// reversed. For example, typing 1, 2, 3 stores "123" and shows "321". The cursor sits at
		// the end, so delete removes the last typed digit.
		// Without extras the views were never set up, and there is no label to fill.
		if (lblPhoneNumber != null)
		{
			currentCursorIndex=	Common.strPhoneNumber.length();
			lblPhoneNumber.setText(reverseString(Common.strPhoneNumber));
		}
		super.onResume();
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent me) {
        // Without extras the detector was never built, so the touch is reported as unhandled.
        return gestureDetector != null && gestureDetector.onTouchEvent(me);
    }
	
	// The Back key on the phone behaves like the footer back button
	@Override
	public void onBackPressed()
	{
		btnBackAction();
	}	
	
	// Deal with return data received from other activities 
	@Override
	protected void onActivityResult (int requestCode, int resultCode, Intent data)
	{
		// Only the confirm screen started with request code 1 in btnSendAct reaches the SMS
		// branch; any other result sends nothing.
		if (resultCode == Activity.RESULT_OK) 
		{
			switch (requestCode)
			{
				case 1:
					// Dashes are dropped and the label is reversed back to typed order, e.g. a
					// label of "321" gives the number "123".
					String phoneNumber = reverseString(lblPhoneNumber.getText().toString().replace ("-", "")) ;
					SmsManager smsManager = SmsManager.getDefault();
					// divideMessage splits text longer than one SMS into parts, and they are sent
					// without sent or delivery callbacks.
					ArrayList<String> multiSMS = smsManager.divideMessage(msgToSend);
					smsManager.sendMultipartTextMessage(phoneNumber, null,multiSMS, null, null);
				break;
			}
		}
		super.onActivityResult (requestCode, resultCode, data);
	}
	
	private void initialActivity()
	{
		// get screen dimentions
		WindowManager wm = getWindowManager();
	    Display d = wm.getDefaultDisplay();
	    // These sizes feed the border layout and the footer tap regions in onSingleTapUp.
	    screenWidth = d.getWidth();
	    screenHeight = d.getHeight();
	    
		lblPhoneNumber = (CustomTextView) findViewById(R.id.send_lblsend);
		lblPhoneNumber.isGravityCenter = true;
		btnSend = (CustomButton) findViewById(R.id.send_btnSend);
		mKeyboardView = (CustomKeyboardView) findViewById(R.id.send_keyboardView);
		// The listener is an inner class, so it changes this activity's label and cursor directly.
		mKeyboardView.setOnKeyboardActionListener(new BasicOnKeyboardActionListener(this));
		mKeyboardView.setPreviewEnabled(false);
		mKeyboard_Number = new Keyboard(this, R.xml.keyboard_number);
		mKeyboardView.setKeyboard(mKeyboard_Number);
		rtllblSendBackground = (RelativeLayout) findViewById(R.id.send_rtllblsendBackground);
		
		initializeActivitiesLayout();		
		
		// Set dynamic values
		setColor();
		
		// Set fonts
		setFont();

		btnSend
				.setOnClickListener(new View.OnClickListener() 
				{
					public void onClick(View v)
					{
						btnSendAct();
					}
				});
		
		lblPhoneNumber.setOnTouchListener(new View.OnTouchListener() 
		{			
			public boolean onTouch(View v, MotionEvent event) 
			{
				if(isFirstlblSendSetOnTouch)
				{
					ScrollView scrollView = (ScrollView) findViewById(R.id.send_ScrollView);
					RelativeLayout rtlBackGround = (RelativeLayout) findViewById(R.id.send_rtlBackGround);
					
					// Height left beside the label: the background minus the label area minus one
					// border. The scroll view takes this or the keyboard height, whichever is
					// smaller; e.g. 600-100-40 = 460 against a 300 keyboard gives 300.
					int scrollHeight=rtlBackGround.getHeight()-rtllblSendBackground.getHeight()-Common.topBottomBorder;
					if(scrollHeight<mKeyboardView.getHeight())
						scrollView.getLayoutParams().height=scrollHeight;
					else
						scrollView.getLayoutParams().height=mKeyboardView.getHeight();
					
					setKeyboard();
					isFirstlblSendSetOnTouch = false;
				}
				// Every touch on the label is consumed, so touches after the first do nothing.
				return true;
			}
		});
		// Gesture detection
		gestureDetector = new GestureDetector(this, new LearnGestureListener());
	}
	
	private void setKeyboard()
	{
		mKeyboardView.setKeyboard(mKeyboard_Number);		

		// label the number keys, skipping the delete key
		List<Keyboard.Key> keys = mKeyboardView.getKeyboard().getKeys();
		int i = 0;
		for (Keyboard.Key key : keys)
		{
			// Code 12 is the delete key and keeps its own label; every other key takes the next
			// entry of keysData_Number in turn.
			if(key.codes[0] != 12)
			{
				key.label = keysData_Number[i];
				i++;
			}
		}
	}
	
	private void initializeActivitiesLayout()
	{
		// Draw Header and Footer
	    Common.drawBorders((RelativeLayout)findViewById(R.id.header_rtlBorderTop1),(RelativeLayout)findViewById(R.id.header_rtlBorderTop2),
					  		 (RelativeLayout)findViewById(R.id.footer_rtlBorderBottom1),(RelativeLayout)findViewById(R.id.footer_rtlBorderBottom2),
					  		 (RelativeLayout)findViewById(R.id.leftVerticalBorder_rtlBackGround),(RelativeLayout)findViewById(R.id.rightVerticalBorder_rtlBackGround));
	    Common.drawTopEdge((ImageView)findViewById(R.id.header_imgTopEdgeLeft),(ImageView)findViewById(R.id.header_imgTopEdgeRight));
		Common.drawTopBackground((RelativeLayout)findViewById(R.id.header_rtlTopBgTexture),screenWidth);
		Common.drawBottomEdge((ImageView)findViewById(R.id.footer_imgBottomEdgeLeft),(ImageView)findViewById(R.id.footer_imgBottomEdgeRight),screenWidth);
		Common.drawBottomBackground((RelativeLayout)findViewById(R.id.footer_rtlBottomBgTexture),screenWidth);
		Common.drawBottomRightString((TextView) findViewById(R.id.footer_lblBottomRightString),R.string.btnBackText,-4);
		Common.drawBottomLeftString((TextView) findViewById(R.id.footer_lblBottomLeftString),R.string.send_btnContactText,-4);
		Common.drawTopString((TextView) findViewById(R.id.header_lblTopString),R.string.send_SendText,-4); 
		Common.drawBackground((RelativeLayout)findViewById(R.id.send_rtlBackGround), screenWidth-(Common.leftRightBorder*2), screenHeight-(Common.topBottomBorder*2));
	}
	
	private void setColor()
	{
		Common.setColor((RelativeLayout) findViewById(R.id.send_rtllblsendBackground), true,Common.textBoxColor);
	 	Common.setColor(btnSend);
	}
	
	private void setFont()
	{
		Common.setFont(lblPhoneNumber);
		Common.setFont(btnSend);	
	}
	private void btnBackAction()
	{
		// Clearing the shared number keeps it from reappearing the next time this screen opens.
		Common.strPhoneNumber = "";	
		this.finish();
	}
	
	private void btnSendAct()
	{
		// Stores the label text reversed back to typed order.
		Common.strPhoneNumber = reverseString(lblPhoneNumber.getText().toString());
		if(msgToSend != null && Common.strPhoneNumber != null && Common.strPhoneNumber != "")
		{
			Intent send_OkCancel = new Intent(Send.this, Send_OkCancel.class);
	        // Request code 1 selects the SMS branch in onActivityResult.
	        startActivityForResult(send_OkCancel, 1); // return data with id=1
		}
	}
	
	private void btnContactAct()
	{
		// The typed number is saved before leaving because onResume reloads the label from
		// Common.strPhoneNumber when this screen returns.
		Common.strPhoneNumber=reverseString(lblPhoneNumber.getText().toString());
		Intent contactList = new Intent(Send.this, ContactList.class);
		startActivity(contactList);
	}
	
	private void DeleteText()
	{		
		// Needs the cursor to equal the number's length and be above zero; onKey ensures the
		// number is not empty first. E.g. "123" with cursor 3 becomes "12" with cursor 2.
		currentCursorIndex=currentCursorIndex-1;
		Common.strPhoneNumber=Common.strPhoneNumber.substring(0,currentCursorIndex);
	}
	
	// Reverce the String
	public String reverseString(String input)
	{
		// Builds the result from the last character backward, e.g. "123" gives "321"; an empty
		// input gives "".
		String output = "";
		for (int i = input.length() - 1; i >= 0; i--)
		{
			output += input.charAt(i);
		}
		return output;
	}
	
	public class BasicOnKeyboardActionListener implements
			KeyboardView.OnKeyboardActionListener   
	{
		private Activity mTargetActivity;

		public BasicOnKeyboardActionListener(Activity targetActivity)
		{
			mTargetActivity = targetActivity;
		}

		public void onKey(int primaryCode, int[] keyCodes)
		{
			// Code 12 removes the last typed digit; on an empty number it does nothing.
			if (primaryCode == 12)
			{
				if (!Common.strPhoneNumber.equals(""))
				{
					DeleteText();
					lblPhoneNumber.setText(reverseString(Common.strPhoneNumber));
				}
			}
			else
			{		
					// Key code n reads entry n-1; blank entries add nothing and leave the cursor
					// unchanged.
					String selectedKeyText = keysData_Number[primaryCode-1];
					if(!selectedKeyText.equals(""))
					{
						Common.strPhoneNumber = Common.strPhoneNumber+selectedKeyText;
						currentCursorIndex++;	
						lblPhoneNumber.setText(reverseString(Common.strPhoneNumber));
					}			
			}					
				
		}
		public void swipeUp()
		{
		}
		public void swipeRight()
		{
		}
		public void swipeLeft()
		{
		}
		public void swipeDown() 
		{
		}
		public void onText(CharSequence text)
		{
		}
		public void onRelease(int primaryCode) 
		{
		}
		public void onPress(int primaryCode) 
		{	
		}
	}
	
	class LearnGestureListener extends GestureDetector.SimpleOnGestureListener
	{
		/**
		 * Returning true on the down event lets the detector receive the rest of the gesture, so
		 * onSingleTapUp can fire.
		 */
		@Override
		public boolean onDown(MotionEvent event)
		{
			return true;
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,float velocityY)
		{
			return true;
		}

		@Override
		public void onLongPress(MotionEvent event)
		{
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2,float distanceX, float distanceY)
		{
		    return true;
		}

		@Override
		public void onShowPress(MotionEvent event)
		{
		}

		@Override
		public boolean onSingleTapUp(MotionEvent event)
		{			
			// Taps in the bottom strip, one border high, act as footer buttons: the right third
			// goes back, the left third opens contacts. With a width of 480, x above 320 goes
			// back, x below 160 opens contacts, and the middle third does nothing.
			if (event.getY() > screenHeight - Common.topBottomBorder && event.getY() <= screenHeight && event.getX() > 2*screenWidth/3)
			{
				btnBackAction();
			}
			else if (event.getY() > screenHeight - Common.topBottomBorder && event.getY() <= screenHeight && event.getX() < 1*screenWidth/3)
			{
				btnContactAct();
			}
		    return true;
		}
	}
}
