/*
 * Screen where the reader types a page number on an on-screen numeric keyboard and either confirms
 * or cancels it. Key presses go to BasicOnKeyboardActionListener, which builds the digit string in
 * tmpStrPageNumber and shows it reversed in lblPageNumber. Confirming through the button, or
 * through a tap on the left footer third, copies the string into
 * Common.contextViewer_strPageNumber and finishes. Back, or a tap on the right footer third,
 * finishes without storing anything. The first touch on the label sizes the keyboard scroll area
 * and labels the keys, so the keys stay unlabelled until then.
 */
package com.jalrira.mobileEbook;

import CustomClass.Common;
import CustomClass.CustomButton;
import CustomClass.CustomKeyboardView;
import CustomClass.CustomTextView;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.os.Bundle;
import android.view.Display;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.List;

public class GotoPage extends Activity {
	
	CustomButton btnGotoPage;
	CustomTextView lblPageNumber;
	private CustomKeyboardView mKeyboardView;
	Keyboard mKeyboard_Number;
	GestureDetector gestureDetector;
	RelativeLayout rtllblGotoPageBackground;
	/**
	 * Filled from the default display in initialActivity; the footer tap zones and the layout
	 * widths are derived from these sizes.
	 */
	int screenWidth = 0;
	int screenHeight = 0;					   
	/**
	 * Holds the entered digits in the order they were typed; only the reversed form is shown on
	 * screen.
	 */
	String tmpStrPageNumber = "";
	/**
	 * Kept equal to the length of tmpStrPageNumber, since each appended digit increments it and
	 * DeleteText decrements it.
	 */
	int currentCursorIndex = 0;
	/**
	 * Makes the first-touch layout and key labelling in the label's touch listener run once per
	 * activity instance.
	 */
	boolean isFirstlblGotoPageSetOnTouch = true;
	
	/**
	 * Indexed by primaryCode - 1 in onKey, and in key order by setKeyboard; the empty entries make
	 * those keys do nothing.
	 */
	String [] keysData_Number = new String [] {"1","2","3","4","5","6","7","8","9","","0",""};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gotopage);
		
		if(Common.screenOrientation.equals(Common.screenOrientation_PORTRAIT))
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT );
		else if(Common.screenOrientation.equals(Common.screenOrientation_LANDSCAPE))
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE );
		
		
		initialActivity();

	}
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// The whole screen's touches feed the detector, whose listener only acts on single taps.
		return gestureDetector.onTouchEvent(ev);
	}
	class LearnGestureListener extends GestureDetector.SimpleOnGestureListener {
				

		@Override
	    public boolean onSingleTapUp(MotionEvent ev) {
			
			// taps on the footer: right third goes back, left third confirms
			if(ev.getY() > screenHeight - Common.topBottomBorder && ev.getY() <= screenHeight && ev.getX() > screenWidth * 2/3){
				
				// With a width of 480, the right zone is x > 320 (480*2/3 in integer math) and the
				// left zone is x < 160; taps in the middle third, or above the footer border, are
				// ignored.
				btnBackAction();
			}
			else if(ev.getY() > screenHeight - Common.topBottomBorder && ev.getY() <= screenHeight && ev.getX() < screenWidth * 1/3){
				
				btnGoAct();
			}
	        return true;
	    }	
			
	    @Override
	    public void onShowPress(MotionEvent ev) {
	                

	    }

	    @Override
	    public void onLongPress(MotionEvent ev) {

	    }

	    @Override
	    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {

	        return true;
	    }
	    @Override
	    public boolean onDown(MotionEvent ev) {

	        return true;
	    }

	    @Override
	    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {

	    	return true;
	    }
	}
	
	@Override
	public void onBackPressed() {
		btnBackAction();
	 }
	
	private void initialActivity()
	{	
		Display display = getWindowManager().getDefaultDisplay();
		screenWidth = display.getWidth();  // deprecated
		screenHeight = display.getHeight();  // deprecated
		
		lblPageNumber = (CustomTextView) findViewById(R.id.gotopage_lblgotopage);
		// Set before layout and font styling, so the custom label can centre its text.
		lblPageNumber.isGravityCenter = true;
		
		btnGotoPage = (CustomButton) findViewById(R.id.gotopage_btngotopage);

		mKeyboardView = (CustomKeyboardView) findViewById(R.id.gotopage_keyboardView);
		// Key events are routed to the inner listener, which mutates this activity's fields
		// directly.
		mKeyboardView.setOnKeyboardActionListener(new BasicOnKeyboardActionListener(this));
		mKeyboardView.setPreviewEnabled(false);
		
		mKeyboard_Number = new Keyboard(this, R.xml.keyboard_number);
		mKeyboardView.setKeyboard(mKeyboard_Number);
		
		rtllblGotoPageBackground = (RelativeLayout) findViewById(R.id.gotopage_rtllblgotopageBackground);
		
		initializeActivitiesLayout();
		setColor();
		setFont();

		btnGotoPage.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				btnGoAct();
			}			
		});

		lblPageNumber.setOnTouchListener(new View.OnTouchListener() {			
		    public boolean onTouch(View v, MotionEvent ev) {
		    	
		    	// on first touch, fit the keyboard scroll area into the remaining space
		    	if(isFirstlblGotoPageSetOnTouch)
		    	{
		    		ScrollView lblPageNumberScrollView = (ScrollView) findViewById(R.id.gotopage_ScrollView);
		    		
			    	RelativeLayout rtlBackGround = (RelativeLayout) findViewById(R.id.gotopage_rtlBackGround);
		    		// Space left under the label box. With a background of 800, a label box of 100
		    		// and a border of 50, this gives 650; the scroll view then takes min(650,
		    		// keyboard height).
		    		int scrollHeight = rtlBackGround.getHeight() - rtllblGotoPageBackground.getHeight() - Common.topBottomBorder;
		    		if(scrollHeight < mKeyboardView.getHeight())
		    			lblPageNumberScrollView.getLayoutParams().height = scrollHeight;
		    		else
		    			lblPageNumberScrollView.getLayoutParams().height = mKeyboardView.getHeight();
		    		
		    		// Runs after the resize so the keys get their labels only once the user first
		    		// touches the label.
		    		setKeyboard();
		    		isFirstlblGotoPageSetOnTouch = false;	
		    	}
		        return true;
		     }
		 });
		
		gestureDetector = new GestureDetector(this, new LearnGestureListener());
	}
	public class BasicOnKeyboardActionListener implements KeyboardView.OnKeyboardActionListener {
		private Activity mTargetActivity;
 
		public BasicOnKeyboardActionListener(Activity targetActivity) {
			mTargetActivity = targetActivity;
		}

		@Override
		public void onKey(int primaryCode, int[] keyCodes) {
			// key code 12 is the delete key
			if( primaryCode == 12)
			{
				if(tmpStrPageNumber.equals(""))
					return;
				
				DeleteText();				
				lblPageNumber.setText(reverseString(tmpStrPageNumber));
			} 
			else {				
				// A primaryCode outside 1..12 would index past the array and throw.
				String selectedKeyText =keysData_Number[ primaryCode-1];
				
				if(selectedKeyText.equals(""))
					return;
				
				// Digits are appended with no length limit, so the page number can grow without
				// bound.
				tmpStrPageNumber = tmpStrPageNumber + selectedKeyText;
				currentCursorIndex++;
				// After typing 1, 2, 3 the field is "123" and the label shows "321".
				lblPageNumber.setText(reverseString(tmpStrPageNumber));
			}
		}

		@Override
		public void onPress(int primaryCode) {		
		}

		@Override
		public void onRelease(int primaryCode) {		
		}

		@Override
		public void onText(CharSequence text) {
		}

		@Override
		public void swipeDown() {
		}

		@Override
		public void swipeLeft() {
		}

		@Override
		public void swipeRight() {
		}

		@Override
		public void swipeUp() {
		}
	}
	private void setKeyboard()
	{
		mKeyboardView.setKeyboard(mKeyboard_Number);
	
		List<Keyboard.Key> keys = mKeyboardView.getKeyboard().getKeys();
		int keyCounter = 0;
		
		for(Keyboard.Key key : keys){
			// Only non-delete keys consume entries, so the delete key's position does not shift
			// the digit labels.
			if(key.codes[0] != 12)
				key.label = keysData_Number[keyCounter++];
		}
	}
	private void initializeActivitiesLayout()
	{
		Common.drawBorders((RelativeLayout)findViewById(R.id.header_rtlBorderTop1),(RelativeLayout)findViewById(R.id.header_rtlBorderTop2),(RelativeLayout)findViewById(R.id.footer_rtlBorderBottom1),(RelativeLayout)findViewById(R.id.footer_rtlBorderBottom2),(RelativeLayout)findViewById(R.id.leftVerticalBorder_rtlBackGround),(RelativeLayout)findViewById(R.id.rightVerticalBorder_rtlBackGround));		
		
		Common.drawTopEdge((ImageView)findViewById(R.id.header_imgTopEdgeLeft),(ImageView)findViewById(R.id.header_imgTopEdgeRight));
		Common.drawTopBackground((RelativeLayout)findViewById(R.id.header_rtlTopBgTexture),screenWidth);
		
		Common.drawBottomEdge((ImageView)findViewById(R.id.footer_imgBottomEdgeLeft),(ImageView)findViewById(R.id.footer_imgBottomEdgeRight),screenWidth);
		Common.drawBottomBackground((RelativeLayout)findViewById(R.id.footer_rtlBottomBgTexture),screenWidth);
		
		Common.drawBottomRightString((TextView)findViewById(R.id.footer_lblBottomRightString), R.string.btnBackText, -4);
		Common.drawBottomLeftString((TextView)findViewById(R.id.footer_lblBottomLeftString), R.string.gotoPage_btnGoText, -4);
		Common.drawTopString((TextView)findViewById(R.id.header_lblTopString), R.string.gotoPage_GotoPageText, -4);
		
		// The content area is the screen minus a border on each side in both directions.
		Common.drawBackground((RelativeLayout)findViewById(R.id.gotopage_rtlBackGround),screenWidth - 2 * Common.leftRightBorder,screenHeight - 2 * Common.topBottomBorder);
	}
    private void setColor()
	{
		Common.setColor((RelativeLayout) findViewById(R.id.gotopage_rtllblgotopageBackground),true,Common.textBoxColor);
		Common.setColor(btnGotoPage);
	}
	
	private void setFont()
	{
		Common.setFont(lblPageNumber);
		Common.setFont(btnGotoPage);
	}	

	private void btnBackAction()
	{	
		tmpStrPageNumber = "";
		// The typed string is dropped, and Common.contextViewer_strPageNumber is left unchanged.
		finish();
	}

	private void btnGoAct()
	{	
		// Checks the displayed text rather than tmpStrPageNumber; both have the same length
		// because the label is always set to the reversed field.
		if(lblPageNumber.getText().toString().length() > 0 )
		{
			// The unreversed, typed-order string is what gets handed on.
			Common.contextViewer_strPageNumber = tmpStrPageNumber;
			finish();
		}
	}
	
	private void DeleteText()
	{
		currentCursorIndex--;
		// Called only when the field is non-empty (onKey guards it); "123" with index 3 becomes
		// index 2 and "12".
		tmpStrPageNumber = tmpStrPageNumber.substring(0, currentCursorIndex);
	}
	
	/**
	 * Builds the result by appending characters from last to first, so "120" gives "021", and an
	 * empty string stays empty.
	 */
	public String reverseString(String source) {
		String outputText = "";

		for(int i = source.length() - 1 ; i >=0 ; i --)
			 outputText = outputText + (source.charAt(i));

		return outputText;

	}
}
