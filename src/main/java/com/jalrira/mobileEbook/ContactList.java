/*
 * Lets the user pick one phone number from the device contacts and hands it back to the activity
 * that started this one. At start, loadContactsInfo reads each contact that reports a phone number
 * into contactData, together with all of its numbers, sorted by name, and the list shows the
 * names. A tap on a name switches activityState to that contact's numbers. A tap on a number
 * stores it in Common.strPhoneNumber, returns it as the result extra "strPhoneNumber" and
 * finishes. Back, from the key or a tap on the footer's right third, returns from numbers to names
 * and restores the earlier scroll, or closes the activity from the names level.
 */
package com.jalrira.mobileEbook;

import CustomClass.Common;
import CustomClass.CustomTextView;

import android.app.ListActivity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.view.ContextMenu;
import android.view.Display;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

public class ContactList extends ListActivity {

	//Region of Variable Declaration
    ListView                       list;
    /**
     * Array the current IconicAdapter reads. It points at contactsName on the names level, or at
     * the chosen contact's numbers; it is null when the array to show is empty.
     */
    String[]                       listPaintable;

    /**
     * Read once in initialActivity; used for the layout widths and for the footer tap zones in
     * onSingleTapUp.
     */
    int                            screenWidth                          = 0;
	int                            screenHeight                         = 0;
	
	String[]                       contactsName;
	String[]                       contactNumbers;
	
	int                            currentlevelIndex                    = 0;
	/**
	 * The two list levels. activityState stays -1 until initialActivity sets CONTACTSLIST, and
	 * btnBackAction does nothing for that value.
	 */
	final int                      CONTACTSLIST                   	 = 1;
	final int                      CONTACTNUMBER                   	 = 2;
	int                            activityState                      	 = -1;
	/**
	 * Scroll position of the names list, saved when a contact is opened, so back can return to the
	 * same first row and pixel offset.
	 */
	int 						   firstVisiblePositionList				 = 0;
	int 						   topList								 = 0;
	/**
	 * One map per contact: "name" maps to a one-element array and "number" to all its numbers.
	 * After sorting, contactData index i matches contactsName[i] and list position i.
	 */
	ArrayList<HashMap<String, String[]>> contactData                     = new ArrayList<HashMap<String, String[]>>();
	String                         selectedContactName                  = "";
	int                            selectedContactIndex                  = -1;
    /**
     * Set when a context menu is built for a long press, so the next call to onListItemClick only
     * clears the flag instead of opening the item.
     */
    boolean isLongListItemClick=false;
    GestureDetector  gestureDetector;
    
    //EndRegion
    
	//Region of Pre_Defined Event Execution
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.contactlist);
        
        // Locks orientation from the shared Common setting; any other value leaves the system
        // default.
        if (Common.screenOrientation.equals(Common.screenOrientation_PORTRAIT))
	        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	    else if (Common.screenOrientation.equals(Common.screenOrientation_LANDSCAPE))
	    	setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        
        // Must be assigned before initialActivity, because setColor and registerForContextMenu use
        // it.
        list = getListView(); 
        initialActivity();
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
    	isLongListItemClick =true;
    }
    
    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
    	if (isLongListItemClick)
    		isLongListItemClick=false;
    	else {
    		listItemClickAction(position);
    		super.onListItemClick(l, v, position, id);
    	}
    }
    
    @Override
	public boolean onTouchEvent(MotionEvent event) {
		// Forwards all activity-level touches to the detector built at the end of initialActivity.
		return  gestureDetector.onTouchEvent(event);
	}
    
    @Override
    public void onBackPressed(){
        btnBackAction();
    }

	//EndRegion
    
    //Region of Initializing Pre_Defined Methods
    private void initialActivity () {
		Display display = getWindowManager().getDefaultDisplay(); 
		screenWidth = display.getWidth();
		screenHeight = display.getHeight();
		
		contactNumbers = null;
		contactsName = null;
		// Emptied before loading, so running initialActivity again does not add every contact a
		// second time.
		contactData.clear();
		loadContactsInfo();
		if ((contactsName!=null)&&(contactsName.length>0)) {
			selectedContactName = contactsName[0];
			listPaintable = new String[contactsName.length];
			listPaintable = contactsName;
		} else
			listPaintable = null;
		activityState = CONTACTSLIST;
		initializeActivitiesLayout();
        setColor();
		if ((listPaintable != null)&&(listPaintable.length>0)) 
			setListAdapter(new IconicAdapter());
		registerForContextMenu(list); 
		gestureDetector = new GestureDetector(this, new LearnGestureListener());
	}
    
	private void initializeActivitiesLayout() {

		//Region of setting Input layout
		Common.drawBorders((RelativeLayout) findViewById(R.id.header_rtlBorderTop1)
				    , (RelativeLayout) findViewById(R.id.header_rtlBorderTop2)
				    , (RelativeLayout) findViewById(R.id.footer_rtlBorderBottom1)
				    , (RelativeLayout) findViewById(R.id.footer_rtlBorderBottom2)
				    , (RelativeLayout) findViewById(R.id.leftVerticalBorder_rtlBackGround)
				    , (RelativeLayout) findViewById(R.id.rightVerticalBorder_rtlBackGround)
		);
		Common.drawTopEdge(
				(ImageView) findViewById(R.id.header_imgTopEdgeLeft)
				, (ImageView) findViewById(R.id.header_imgTopEdgeRight)
		);
    	
		Common.drawTopBackground((RelativeLayout) findViewById(R.id.header_rtlTopBgTexture)
				, screenWidth);
		Common.drawBottomEdge(
				  (ImageView) findViewById(R.id.footer_imgBottomEdgeLeft)
				, (ImageView) findViewById(R.id.footer_imgBottomEdgeRight)
				, screenWidth);
		
		Common.drawBottomBackground((RelativeLayout) findViewById(R.id.footer_rtlBottomBgTexture)
				, screenWidth);

		Common.drawBottomRightString((TextView) findViewById(R.id.footer_lblBottomRightString)
				, R.string.btnBackText
				, -4);
		
		Common.drawTopString((TextView) findViewById(R.id.header_lblTopString)
				, R.string.send_btnContactText
				, -4);
		
		// Fills the screen inside the borders. For example, a width of 480 with a leftRightBorder
		// of 20 gives 480 − 40 = 440.
		Common.drawBackground((RelativeLayout) findViewById(R.id.Contextviewer_Contact_rtlBackGround)
				, screenWidth - (2 * Common.leftRightBorder)
				, screenHeight - (2 * Common.topBottomBorder)); 
	
		//EndRegion
	}
    
	//Region of Pre_Defined Methods for Coloring Items
    private void setColor(){
    	Common.setColor(list);
    }
    
    //EndRegion
    
    //Region of Pre_Defined Item eventListeners
    private void listItemLongClickAction() {

	}

    private void listItemClickAction(int position) {
    	if ((listPaintable != null)&&(listPaintable.length>0)) { 
    		currentlevelIndex++;
    		switch (activityState) {
	    		case CONTACTSLIST :
	    			// Saves the index of the first visible row and the pixel top of child 0 before
	    			// the list is replaced, for setSelectionFromTop in btnBackAction.
	    			firstVisiblePositionList = list.getFirstVisiblePosition();
	    			View v = list.getChildAt(0);
					topList = (v == null) ? 0 : v.getTop();
	    			// The list position indexes the sorted contactData directly, because
	    			// contactsName was built in the same order.
	    			selectedContactIndex = position;
	        		initialContactNumbers();
	        		if ((contactNumbers!=null)&&(contactNumbers.length>0)) {
	        			listPaintable = new String[contactNumbers.length];
	        			listPaintable = contactNumbers;
	    			} else
	    				listPaintable = null;
	    			activityState = CONTACTNUMBER;
	    			break;
	    		case CONTACTNUMBER :
	    			
	    			if ((contactNumbers!=null)&&(contactNumbers.length>0)) {
		    			// On this level, listPaintable is contactNumbers, so position picks the
		    			// tapped number.
		    			Common.strPhoneNumber=listPaintable[position];
		    			Intent intent = new Intent();
		    			intent.putExtra("strPhoneNumber", listPaintable[position]);
		                // Activity finished ok, return the data
		                setResult(RESULT_OK, intent);
		                finish();

	    			}
	    			// Returns early so no adapter is set on an activity that is finishing.
	    			return;
	    			
    			default :
    				break;
    			
    		}
        }
    	if ((listPaintable != null)&&(listPaintable.length>0)) 
			setListAdapter(new IconicAdapter());
    }
    
    private void btnBackAction() {
    	
    	currentlevelIndex--;
    	switch (activityState) {
			case CONTACTSLIST : 
				finish();
				break;
			case CONTACTNUMBER :
	    		// Points back at the names array and rebuilds the adapter. The scroll restore only
	    		// runs after the new adapter is in place.
	    		listPaintable = new String[contactsName.length];
	    		listPaintable = contactsName;
	    		activityState = CONTACTSLIST;

				if ((listPaintable != null)&&(listPaintable.length>0)) 
					setListAdapter(new IconicAdapter());

				list.setSelectionFromTop(firstVisiblePositionList, topList);
				break;
    	}
    }    
        
    //EndRegion
    
    //Region of Pre_Defined Methods
    public void loadContactsInfo() {
    	
        // Queries all contacts with all columns, with no filter and no sort order. Sorting is done
        // in memory below.
        Cursor cursor = getContentResolver().query(ContactsContract.Contacts.CONTENT_URI, null, null, null, null);
        
        while (cursor.moveToNext()){
           String contactId = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts._ID));
           String name = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
          
           // The flag is read as a string and compared with "1". Contacts without a phone number
           // are never added, so they do not appear in the list.
           if (cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER)).equals("1")) {
               Cursor phones = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null
            		   , ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?", new String[]{contactId}, null);
               // Sized from the cursor's row count and filled in cursor order, one slot per phone
               // row.
               String[] telNumbers = new String[phones.getCount()];
               int count = 0;
               while (phones.moveToNext()) {
            	   telNumbers[count] = phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
            	   count++;
               }
               phones.close();
               
               HashMap<String, String[]> contact = new HashMap<String, String[]>();
               contact.put("name", new String[]{name});
               contact.put("number", telNumbers);
               contactData.add(contact);
           }   
        }
        cursor.close();
        
        // Sorts by String.compareTo, which is case-sensitive code-unit order. For example, "Zed"
        // sorts before "adam", because 'Z' (0x5A) is less than 'a' (0x61).
        Collections.sort(contactData, new Comparator<HashMap<String, String[]>> () {
            public int compare(HashMap<String, String[]> a, HashMap<String, String[]> b) {
            	String nameA = a.get("name")[0];
            	String nameB = b.get("name")[0];
            	return (nameA.compareTo(nameB));
            }
        });
        
        // Builds the displayed names in the same order as the sorted contactData, so list
        // positions map straight back to maps.
        contactsName = new String[contactData.size()];
        for (int i=0;i<contactData.size();i++)
        	contactsName[i] = contactData.get(i).get("name")[0];
    }
    
    private void initialContactNumbers () {
    	contactNumbers = contactData.get(selectedContactIndex).get("number");
    	
    }
    //EndRegion
    
    //Region of Pre_Defined Methods for setting item values
    private class IconicAdapter extends ArrayAdapter<String> {
    	
		public IconicAdapter() {
			// The superclass gets the array as it is at construction time. getView reads the
			// field, so a new adapter is set whenever listPaintable changes.
			super(ContactList.this, R.layout.list_row, listPaintable);
		}

    	@Override
    	public View getView(int position, View convertView, ViewGroup parent) {
    		View row = convertView;
    		if (row == null) {
    			LayoutInflater inflater = getLayoutInflater();
    			row = inflater.inflate(R.layout.list_row, parent, false);
	    	}
	    	// Shows the plain TextView in the system font and hides the CustomTextView that shares
	    	// the row layout.
	    	Common.setColor(row);
	    	TextView label = (TextView) row.findViewById(R.id.row_lblItem_TextView);
	    	label.setVisibility(View.VISIBLE);
	    	label.setText(listPaintable[position]);
            label.setTypeface(Common.fontSystem);
	    	CustomTextView clabel = (CustomTextView) row.findViewById(R.id.row_lblItem);
	    	clabel.setVisibility(View.INVISIBLE);
	    	return(row); 
		}
	}
    //EndRegion

    class LearnGestureListener extends GestureDetector.SimpleOnGestureListener {

		@Override
		public boolean onDown(MotionEvent e) {
			return true;
		}

		@Override
		public void onShowPress(MotionEvent e) {


		}

		@Override
		public boolean onSingleTapUp(MotionEvent e) {


			// The tap must fall in the bottom strip of height Common.topBottomBorder and in the
			// right third of the width. For example, with 480×800 and a border of 50, y must be in
			// (750, 800] and x must be greater than 480*2/3 = 320.
			if (e.getY()>screenHeight-Common.topBottomBorder &&  e.getY()<=screenHeight && e.getX()> screenWidth*2/3)
			    btnBackAction();

			else if (e.getY()>screenHeight-Common.topBottomBorder &&  e.getY()<=screenHeight && e.getX()<=screenWidth*1/3) {

			}


			return true;		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2,
				float distanceX, float distanceY) {
			// Scroll and fling are reported as handled, with no other action.
			return true;		}

		@Override
		public void onLongPress(MotionEvent e) {

		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2,
				float velocityX, float velocityY) {
			return true;		}

	}  

}
