/*
 * Displays one saved note as a scrollable list of laid-out lines and lets the user send, save or
 * restyle it. InitialNoteContent parses a star-separated extra, reads the book file, cuts out the
 * note and wraps it in the style delimiters that are open around it. font.analyzeText then splits
 * noteContent into rows stored in font.htTextInfo under 1-based string keys, and IconicAdapter
 * draws each row as text or as a media icon. A custom menu, footer taps and row touches drive
 * Common.ContextViewer_State (0 after setup, 3 after the first menu item) and selectionState. The
 * selection is kept in Common's static fields, so every reset clears all six of them together.
 */
package com.jalrira.mobileEbook;

import CustomClass.Common;
import CustomClass.CommonVariable;
import CustomClass.CustomTextView_ContextViewer;
import CustomClass.Font;

import android.app.Activity;
import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.Hashtable;

/**
 * Extends ListActivity, so getListView and setListAdapter operate on the list inside the
 * contextviewer2 layout, which must give that list the platform list id.
 */
public class NoteContextViewer2 extends ListActivity{
	String noteContent;
	ListView list;
	private CustomOptionMenu mMenu;
	DisplayMetrics displayMetrics;
	GestureDetector gestureDetector;
	boolean canLoadImageGallery = false;//the gallery can be load
	boolean isLoadImageGallery = false;//true for loading image gallery, false for flash
	/**
	 * Request code for the external viewer opened by progressTask; onActivityResult matches it to
	 * remove the temporary files.
	 */
	int flashFoxRequestCode = 1001;
	/**
	 * Both paths are filled in by progressTask: first as paths returned by the copy and create
	 * helpers, then prefixed with the external storage directory once the HTML file exists;
	 * deleteFlashFiles removes whatever they name.
	 */
	String flashFilePath = "";
	String flashHtmlFilePath = "";
	String[][] fehrestInfo;
	/**
	 * Only its length matters: it is sized to the number of laid-out rows so the adapter reports
	 * that count, its entries stay null, and getView reads each row from font.htTextInfo instead.
	 */
	String[] fehrestInfoPaintable;
	Font font;
	/**
	 * startState means the next touch on a text row records where the selection begins; endState
	 * means touches record where it ends.
	 */
	enum SelectionState {
		startState , 
		endState ,
		none
	}

	SelectionState selectionState = SelectionState.none;
	/**
	 * Holds the cleaned text from the last send attempt; only btnBottomLeftAction assigns it.
	 */
	String selectedText = "";
	
	/**
	 * Id of the last chosen menu item, or -1 after a cancel; btnBottomLeftAction sends text only
	 * when it is 1.
	 */
	int selectedItemNumber = -1;
	TextView footer_lblBottomRightString;
	TextView footer_lblBottomLeftString;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    
	    //Show main FehrestLayout of the fehrest content activity
	    setContentView(R.layout.contextviewer2);
	    
		//set the screen orientation
		if(Common.screenOrientation.equals(Common.screenOrientation_PORTRAIT))
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		else if(Common.screenOrientation.equals(Common.screenOrientation_LANDSCAPE))
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
	    
		//get variables from bundle
		Bundle extras = getIntent().getExtras();
		// Without extras nothing below runs, so the note, font, list reference and menu are never
		// set up.
		if(extras !=null)
		{
			// Must run before the layout steps below, because initialActivity lays out
			// noteContent.
			InitialNoteContent(extras.getString("noteInfoContent"));

	        Display display = getWindowManager().getDefaultDisplay(); 
	        // The pixel size of the display sets the width rows are wrapped to and the footer
	        // bands used for tap detection.
	        screenWidth = display.getWidth();
	        screenHeight = display.getHeight();

			//to convert DP to PX
			displayMetrics = getResources().getDisplayMetrics();
			
			//set selected font
			font = new Font(this);
			
			//register list view item
			list = getListView();
			
			//initial activities
			initialActivity();
			
		}
	}
	
	
    int screenWidth = 0;
    int screenHeight = 0;
    
    /**
     * Parses "fileIndex*pageBegin*pageEnd*begin*end*", where each field must be followed by a star
     * because the next indexOf ends it. For "3*100*900*20*60*" it reads file 3, takes its
     * characters 100..899 as the page and characters 20..59 of that page as the note. begin and
     * end are offsets into the page, not the file.
     */
    private void InitialNoteContent(String noteInfoContent ){
    	//get file index
    	int firstIndexOfSign = noteInfoContent.indexOf("*");
    	int fileIndex = Integer.parseInt(noteInfoContent.substring(0,firstIndexOfSign));

		//read file contents
    	String fileContent = CommonVariable.common.readUnicodeFile(fileIndex,NoteContextViewer2.this);
    	
    	//get page begin index of page
    	int nextIndexOfSign = noteInfoContent.indexOf("*",firstIndexOfSign+1);
    	int pageBeginIndex = Integer.parseInt(noteInfoContent.substring(firstIndexOfSign + 1,nextIndexOfSign));
    	
    	//update firstIndexOfSign
    	firstIndexOfSign = nextIndexOfSign;
    	
    	//get page end index of page
    	nextIndexOfSign = noteInfoContent.indexOf("*",firstIndexOfSign+1);
    	int pageEndIndex = Integer.parseInt(noteInfoContent.substring(firstIndexOfSign + 1,nextIndexOfSign));
    	
    	//get page content
    	String pageContent = fileContent.substring(pageBeginIndex,pageEndIndex);
    	
    	
    	//update firstIndexOfSign
    	firstIndexOfSign = nextIndexOfSign;
    	
    	//get begin page index 
    	nextIndexOfSign = noteInfoContent.indexOf("*",firstIndexOfSign+1);
    	int beginIndex = Integer.parseInt(noteInfoContent.substring(firstIndexOfSign + 1,nextIndexOfSign));
    	
    	//update firstIndexOfSign
    	firstIndexOfSign = nextIndexOfSign;
    	
    	//get end page index 
    	nextIndexOfSign = noteInfoContent.indexOf("*",firstIndexOfSign+1);
    	int endIndex = Integer.parseInt(noteInfoContent.substring(firstIndexOfSign + 1,nextIndexOfSign));

    	//create note content
    	noteContent = pageContent.substring(beginIndex,endIndex) + Common.paragraphDelimiter + ".";

    	// Alignment follows whichever align delimiter occurs last at or before beginIndex. With
    	// right at 5, left at 12 and beginIndex 20, 5 > 12 is false and left is chosen; if neither
    	// occurs, both searches give -1 and left is chosen too.
    	String alignTag = "";
		if(pageContent.lastIndexOf(Common.paragraphAlign_RIGHTDelimiter, beginIndex) >
				pageContent.lastIndexOf(Common.paragraphAlign_LEFTDelimiter, beginIndex)  )
		{
			alignTag = String.valueOf(Common.paragraphAlign_RIGHTDelimiter);
			noteContent = alignTag + noteContent;
		}
		else
		{
			alignTag = String.valueOf(Common.paragraphAlign_LEFTDelimiter);
			noteContent = alignTag + noteContent;
		}
		

		//boolean variable to indicate finding of specific tags at start and end of texts
    	boolean find_fontBOLDStyleEndDelimiter = false;
    	boolean find_fontUNDERLINEStyleEndDelimiter = false;
    	boolean find_reverseEndDelimiter = false;
    	boolean find_symbolEndDelimiter = false;
    	boolean find_alaemEndDelimiter = false;
    	boolean find_footnoteEndDelimiter = false;

    	boolean find_fontBOLDStyleStartDelimiter = false;
    	boolean find_fontUNDERLINEStyleStartDelimiter  = false;
    	boolean find_reverseStartDelimiter = false;
    	boolean find_symbolStartDelimiter = false;
    	boolean find_alaemStartDelimiter = false;
    	boolean find_footnoteStartDelimiter = false;

		//close the tags that are still open after the end of the note
		int i = endIndex;
		// Walks from endIndex, the first character after the note, to the page end, appending each
		// closer met before any opener of the same style. For "…bold-close…bold-open…bold-close"
		// only the first close is appended, which closes a bold run that spans the note's end.
		while(i < pageContent.length() )
		{
           if(pageContent.charAt(i) == Common.fontBOLDStyleStartDelimiter){
        	   find_fontBOLDStyleStartDelimiter = true;
           }
           else if(!find_fontBOLDStyleStartDelimiter && pageContent.charAt(i) == Common.fontBOLDStyleEndDelimiter){
        		noteContent += Common.fontBOLDStyleEndDelimiter;
           }
           else if(pageContent.charAt(i) == Common.fontUNDERLINEStyleStartDelimiter){
        	   find_fontUNDERLINEStyleStartDelimiter = true;
           }
           else if(!find_fontUNDERLINEStyleStartDelimiter && pageContent.charAt(i) == Common.fontUNDERLINEStyleEndDelimiter){
      		   noteContent += Common.fontUNDERLINEStyleEndDelimiter;
           }
           else if(pageContent.charAt(i) == Common.reverseStartDelimiter){
        	   find_reverseStartDelimiter = true;
           }
           else if(!find_reverseStartDelimiter && pageContent.charAt(i) == Common.reverseEndDelimiter){
       		   noteContent += Common.reverseEndDelimiter;
           }
           else if(pageContent.charAt(i) == Common.symbolStartDelimiter){
        	   find_symbolStartDelimiter = true;
           }
           else if(!find_symbolStartDelimiter && pageContent.charAt(i) == Common.symbolEndDelimiter){
       		   noteContent += Common.symbolEndDelimiter;
           }
           else if(pageContent.charAt(i) == Common.alaemStartDelimiter){
        	   find_alaemStartDelimiter = true;
           }
           else if(!find_alaemStartDelimiter && pageContent.charAt(i) == Common.alaemEndDelimiter){
       		   noteContent += Common.alaemEndDelimiter;
           }
           else if(pageContent.charAt(i) == Common.footnoteStartDelimiter){
        	   find_footnoteStartDelimiter = true;
           }
           else if(!find_footnoteStartDelimiter && pageContent.charAt(i) == Common.footnoteEndDelimiter){
       		   noteContent += Common.footnoteEndDelimiter;
           }
			
			i++;
		}

		//reopen the tags that were opened before the start of the note
		i = beginIndex;
		while(i >= 0 )
		{
			if(pageContent.charAt(i) == Common.fontColorDelimiter){
				// A colour delimiter pairs with the previous one: the whole span from that earlier
				// delimiter through this one is prepended and i jumps to the earlier delimiter.
				// Prepending while walking backward keeps every colour span before the note in its
				// page order.
				noteContent = pageContent.substring(pageContent.lastIndexOf(Common.fontColorDelimiter,i-1),i+1) + noteContent;
				i = pageContent.lastIndexOf(Common.fontColorDelimiter,i-1);
			}
           if(pageContent.charAt(i) == Common.fontBOLDStyleEndDelimiter){
        	   find_fontBOLDStyleEndDelimiter = true;
           }
           else if(!find_fontBOLDStyleEndDelimiter && pageContent.charAt(i) == Common.fontBOLDStyleStartDelimiter){
        		noteContent = Common.fontBOLDStyleStartDelimiter + noteContent;
           }
           else if(pageContent.charAt(i) == Common.fontUNDERLINEStyleEndDelimiter){
        	   find_fontUNDERLINEStyleEndDelimiter = true;
           }
           else if(!find_fontUNDERLINEStyleEndDelimiter && pageContent.charAt(i) == Common.fontUNDERLINEStyleStartDelimiter){
      		   noteContent = Common.fontUNDERLINEStyleStartDelimiter + noteContent;
           }
           else if(pageContent.charAt(i) == Common.reverseEndDelimiter){
        	   find_reverseEndDelimiter = true;
           }
           else if(!find_reverseEndDelimiter && pageContent.charAt(i) == Common.reverseStartDelimiter){
       		noteContent = Common.reverseStartDelimiter + noteContent;
           }
           else if(pageContent.charAt(i) == Common.symbolEndDelimiter){
        	   find_symbolEndDelimiter  = true;
           }
           else if(!find_symbolEndDelimiter && pageContent.charAt(i) == Common.symbolStartDelimiter){
        		noteContent = Common.symbolStartDelimiter + noteContent;
           }
           else if(pageContent.charAt(i) == Common.alaemEndDelimiter){
        	   find_alaemEndDelimiter = true;
           }
           else if(!find_alaemEndDelimiter && pageContent.charAt(i) == Common.alaemStartDelimiter){
        		noteContent = Common.alaemStartDelimiter + noteContent;
           }
           else if(pageContent.charAt(i) == Common.footnoteEndDelimiter){
        	   find_footnoteEndDelimiter = true;
           }
           else if(!find_footnoteEndDelimiter && pageContent.charAt(i) == Common.footnoteStartDelimiter){
        		noteContent = Common.footnoteStartDelimiter + noteContent;
           }

			i--;
		}


    }
    
	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {	
		// Taps on rows are handled by the row touch listeners and the gesture detector, not here.
		super.onListItemClick(l, v, position, id);

	}


	/*
	 * pass touch events to the gesture detector
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
	    // gestureDetector is null until initialActivity runs, so touches before then are reported
	    // as not handled.
	    return gestureDetector != null && gestureDetector.onTouchEvent(event);
	}
	
	/*
	 * get back button pressed
	 * if menu is visible, hide it
	 * else
	 * 		cancel text selection or destroy this activity
	 */
	@Override
	public void onBackPressed() {
		// The hardware back key and a tap on the right footer band take the same path.
		btnBackAction();
	}
	
	/*
	 * reload text after changing font size,
	 * delete flash files after returning from FlashFox
	 */
    @Override
    protected  void onActivityResult (int requestCode, int resultCode, Intent data){
    	// Request code 1 comes from the font-size menu item; after it returns OK the note is laid
    	// out again at the new size and a fresh adapter picks up the new row count.
    	if(resultCode == Activity.RESULT_OK && requestCode == 1){
    		font.analyzeText(noteContent, screenWidth -2* Common.itemEdgeDistance, 1);
    		fehrestInfoPaintable = new String[font.htTextInfo.size()];
    		setListAdapter(new IconicAdapter());
    	}
    	else if(resultCode == Activity.RESULT_OK && requestCode == flashFoxRequestCode){
    		// After the external viewer returns, its temporary copy and HTML page are removed.
    		deleteFlashFiles();
    	}
    	super.onActivityResult(requestCode, resultCode, data);
    }
    

	/**
	 * Order matters: analyzeText must fill font.htTextInfo before the adapter is bound, since both
	 * the row count and getView depend on it. The returned value, less one, becomes the list
	 * position to scroll to; posting that to a Handler runs it after the current message, once the
	 * list has the adapter.
	 */
	private void initialActivity()
	{
		//analyze fehrest content for set in listview
		int fehrestLineNumberInPage = font.analyzeText(noteContent, screenWidth -2*Common.itemEdgeDistance, 1);
		
		//create fehrestInfoPaintable from htTextInfo
		fehrestInfoPaintable = new String[font.htTextInfo.size()];
		
		//bind fehrestInfoPaintable to IconicAdapter
		setListAdapter(new IconicAdapter());
		//set selection position
	    Handler handler = new Handler();
	      handler.post(new Runnable() {
	        public void run() {
	        	list.setSelectionFromTop(fehrestLineNumberInPage  - 1, 0);
	        }
	      });
	      
	      //set context viewer state
	      Common.ContextViewer_State = 0;
	      
	      //reset selectionStartIndex and selectionEndIndex
	      Common.selectionStartIndex = -1;
	      Common.selectionEndIndex = -1;
	      Common.textHighlightStartX = -1;
			Common.textHighlightStartRowPosition = -1;
			Common.textHighlightEndX = -1;
			Common.textHighlightEndRowPosition = -1;
			selectionState = SelectionState.none;
			
		//create menu object
		mMenu = new CustomOptionMenu(this,getLayoutInflater());
		// The menu closes as soon as an item is chosen.
		mMenu.setHideOnSelect(true);
    	//2 items per line in portrait orientation
		mMenu.setItemsPerLineInPortraitOrientation(2);
		//8 items per line in landscape orientation
		mMenu.setItemsPerLineInLandscapeOrientation(8);

		//load menu items to menu object
		loadMenuItems();
		
		//draw all borders for this activity
		initializeActivitiesLayout();
			
			//get footer strings
			footer_lblBottomRightString = (TextView)findViewById(R.id.footer_lblBottomRightString);
			footer_lblBottomLeftString = (TextView)findViewById(R.id.footer_lblBottomLeftString);
			setColor();
			// Binds a fresh adapter after the footer labels and colours have been set.
			setListAdapter(new IconicAdapter());
		
		//create GestureListener 
		gestureDetector = new GestureDetector(this, new LearnGestureListener()); 
		
		//create onTouchListener custom object to set textViewList
		View.OnTouchListener gestureListener = new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
		       	return gestureDetector.onTouchEvent(event); 
			}
		}; 

		// List touches feed the gesture detector, which finds taps on the footer bands; row
		// listeners return false, so they do not stop this.
		list.setOnTouchListener(gestureListener);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The menu key toggles the custom menu instead of the system options menu and is consumed.
		if(keyCode == KeyEvent.KEYCODE_MENU)
		{
			doMenu();
			return true;
		}
		
		return super.onKeyDown(keyCode, event);
	}

	private void loadMenuItems()
	{
		// Four icon-only items with ids 1 to 4; OptionsItemSelected switches on id - 1, so ids and
		// cases must stay in step.
		ArrayList<CustomMenuItem> menuItems = new ArrayList<CustomMenuItem>();
		
		//load send message menu item
		CustomMenuItem cmi = new CustomMenuItem();
		cmi.setCaption("");
		cmi.setImageResourceId(R.drawable.sms);
		cmi.setId(1);
		menuItems.add(cmi);

		//load save menu item
		CustomMenuItem cmi5 = new CustomMenuItem();
		cmi5.setCaption("");
		cmi5.setImageResourceId(R.drawable.save);
		cmi5.setId(2);
		menuItems.add(cmi5);

		//load change font menu item
		CustomMenuItem cmi4 = new CustomMenuItem();
		cmi4.setCaption("");
		cmi4.setImageResourceId(R.drawable.changefont);
		cmi4.setId(3);
		menuItems.add(cmi4);

		//load change font size menu item
		CustomMenuItem cmi1 = new CustomMenuItem();
		cmi1.setCaption("");
		cmi1.setImageResourceId(R.drawable.changefontsize);
		cmi1.setId(4);
		menuItems.add(cmi1);

		// Items are replaced only while the menu is hidden, and any failure from setMenuItems is
		// caught and dropped.
		if(!mMenu.isShowing())
		{
			try
			{
				mMenu.setMenuItems(menuItems);
			}
			catch(Exception err)
			{
				
			}
		}
		
	}

	private void doMenu() {
		if (mMenu.isShowing()) {
			mMenu.hide();
		} else {
			// The menu opens only in state 0, so during a selection the menu key can close it but
			// not open it.
			if(Common.ContextViewer_State == 0)
				mMenu.show(list);

		}
	}

	/**
	 * Records the chosen id for btnBottomLeftAction and acts on id - 1. Item 1 starts a selection,
	 * item 2 saves the whole note, item 3 switches the font and item 4 opens the font-size screen.
	 */
	public void OptionsItemSelected(CustomMenuItem selection) {
		selectedItemNumber = selection.getId();
		switch (selection.getId()-1)
		 {
            case 0:
     			// State 3 makes back cancel the selection and makes the left footer band send it;
     			// the footer labels are switched to match.
     			Common.ContextViewer_State = 3;
     			//set footer strings
     			footer_lblBottomLeftString.setText(R.string.btnSendText);
     			footer_lblBottomRightString.setText(R.string.btnCancelText);
     			
     			//reset selectionStartIndex and selectionEndIndex
     	      Common.selectionStartIndex = -1;
     	      Common.selectionEndIndex = -1;
     	     Common.textHighlightStartX = -1;
  			Common.textHighlightStartRowPosition = -1;
  			Common.textHighlightEndX = -1;
  			Common.textHighlightEndRowPosition = -1;
  			selectionState = SelectionState.none;
     	      
     	     //show guid for selecting text by user
     			Intent i = new Intent(NoteContextViewer2.this,ShowMessage.class);
         		i.putExtra("message",  "\ufe8d\ufe91\ufe98\ufeaa\ufe8d\ufbfc \ufee3\ufe98\ufee6 \ufead\ufe8d \ufe8d\ufee7\ufe98\ufea8\ufe8e\ufe8f \ufb90\ufee8\ufbff\ufeaa"  );
                startActivity(i);
          		// From here the next touch on a text row records the selection's start.
          		selectionState = SelectionState.startState;
                break;      
            case 1:
	  	        Intent mIntent = new Intent(NoteContextViewer2.this, FileBrowser.class);
	  	        // Saves the whole note, not a selection, after stripping markup with
	  	        // getSelectedTextForSendAndSave.
	  	        mIntent.putExtra("textToSave",  getSelectedTextForSendAndSave(noteContent) );
	  	        startActivity(mIntent);
	        	break;
            case 2: 
            	// Common.changeFont switches the shared font, so the note is laid out again and
            	// rebound before new rows are drawn.
            	Common.ContextViewer_State = 0;
	        	Common.changeFont();
	     		font.analyzeText(noteContent, screenWidth -2*Common.itemEdgeDistance, 1);
	     		fehrestInfoPaintable = new String[font.htTextInfo.size()];
	     		setListAdapter(new IconicAdapter());
	            break;           
            case 3: 
            	Intent intent = new Intent(NoteContextViewer2.this, ChangeFontSize.class);
            	// The result comes back to onActivityResult under request code 1.
            	startActivityForResult(intent, 1);
	            break;            
            default:
                break;
         }
	}

	
	/*
	 * draw borders, edges, backgrounds and strings of toolbars (load from Common class)
	 */
	private void initializeActivitiesLayout(){
		// Uses screenWidth and screenHeight, so it must run after onCreate has read the display
		// size.
		Common.drawBorders((RelativeLayout)findViewById(R.id.header_rtlBorderTop1),
				(RelativeLayout)findViewById(R.id.header_rtlBorderTop2), (RelativeLayout)findViewById(R.id.footer_rtlBorderBottom1),
				(RelativeLayout)findViewById(R.id.footer_rtlBorderBottom2), (RelativeLayout)findViewById(R.id.leftVerticalBorder_rtlBackGround),
				(RelativeLayout)findViewById(R.id.rightVerticalBorder_rtlBackGround));

		
		Common.drawTopEdge((ImageView)findViewById(R.id.header_imgTopEdgeLeft),
				(ImageView)findViewById(R.id.header_imgTopEdgeRight));
		
		Common.drawTopBackground((RelativeLayout)findViewById(R.id.header_rtlTopBgTexture),screenWidth);

		Common.drawBottomEdge((ImageView)findViewById(R.id.footer_imgBottomEdgeLeft),
				(ImageView)findViewById(R.id.footer_imgBottomEdgeRight),screenWidth);
		
		Common.drawBottomBackground((RelativeLayout)findViewById(R.id.footer_rtlBottomBgTexture),screenWidth);
		
		Common.drawBottomRightString((TextView)findViewById(R.id.footer_lblBottomRightString) ,  R.string.btnBackText,-4);
			
			
		//draw top string
			Common.drawTopString((TextView)findViewById(R.id.header_lblTopString), R.string.notesText,-4);
			
			//draw bottom left string
			Common.drawBottomLeftString((TextView)findViewById(R.id.footer_lblBottomLeftString) ,  R.string.btnOptionText,-4);

		// The background fills the screen less one border on each side; with width 480 and
		// leftRightBorder 20 it is 440 pixels wide.
		Common.drawBackground((RelativeLayout)findViewById(R.id.helplist_rtlBackGround),
				screenWidth -2*Common.leftRightBorder, screenHeight  -2*Common.topBottomBorder);

		
		// With no divider, row heights alone set the line spacing.
		list.setDividerHeight(0);
		
	}

	
	private void setColor(){
		
	}
		
	
     /**
      * Shows a progress dialog on the UI thread, does its work in doInBackground and dismisses the
      * dialog afterwards. The copy-and-open work runs only when isLoadImageGallery is false, with
      * params[0] as the flash file name.
      */
     private class progressTask extends AsyncTask<String, Void, Void>
     {
         ProgressDialog pd = new ProgressDialog(NoteContextViewer2.this);
         
         @Override
         protected void onPreExecute()
         {
        	 pd.setMessage("Loading...");

 	        pd.show();
         }
         @Override
         protected Void doInBackground(String... params)
         {
 			try{
         	if(!isLoadImageGallery){
         		// Earlier temporary files are deleted first and both paths reset, so at most one
         		// copy and page exist and a failed copy leaves no stale path behind.
         		deleteFlashFiles();

             	flashFilePath = "";
             	flashHtmlFilePath = "";
             	//copy flash file from assets folder
             	flashFilePath = CommonVariable.common.copyFileFromAssetsToSDCard(NoteContextViewer2.this,params[0],"swf");
             	// A null or empty result means the copy failed and nothing is opened.
             	if(flashFilePath != null && !flashFilePath.equals("")){
             		//create html file for flash viewing
             		String strContent = Common.generateHtmlForFlash(flashFilePath,screenWidth, screenHeight);
             		flashHtmlFilePath = CommonVariable.common.createFileOnSDCard(NoteContextViewer2.this,strContent,params[0],"html");
             		if(flashHtmlFilePath != null && !flashHtmlFilePath.equals("")){
                 		// Paths become absolute only after both files exist; deleteFlashFiles
                 		// later uses these absolute forms.
                 		flashFilePath = Environment.getExternalStorageDirectory()+File.separator+flashFilePath;
                 		flashHtmlFilePath = Environment.getExternalStorageDirectory()+File.separator+flashHtmlFilePath;
                 	    File root = new File(flashHtmlFilePath);
                 	    Uri uri = Uri.fromFile(root);//For using "Uri.fromFile" you need to give the absolute path of html file
                 	    
                 	    //open the html file in FlashFox for showing flash
                 	    Intent intent = new Intent(Intent.ACTION_VIEW);
                 	    // The target viewer is named by explicit package and class, and its result
                 	    // returns under flashFoxRequestCode.
                 	    intent.setClassName("mobi.browser.flfoxpro", "mobi.browser.flfoxpro.App");
                 	    intent.setDataAndType(uri, "text/html");
                 	    startActivityForResult(intent, flashFoxRequestCode);
             		}
             	}
            	
         	}
 			}
 			catch(Exception err){
 				
 			}
             return null;
         }
         @Override
         protected void onPostExecute(Void result){
             pd.dismiss();
         }
     }

    /**
	 * Class for initialazing GesctrueDetecture for touching screen
	 * for touch up
	 * for single tap,...
	 *
	 */
	class LearnGestureListener extends GestureDetector.SimpleOnGestureListener {
		
		@Override
		public boolean onDown(MotionEvent ev) {
			// Returning true claims the gesture, which the detector needs before it will report
			// onSingleTapUp.
			return true;
		}
		
		@Override
		public void onLongPress(MotionEvent ev) {

		 }

		 /**
		  * The footer band is the bottom Common.topBottomBorder pixels: its right third acts as
		  * back and its left third as the left button. With width 480, height 800 and border 50, a
		  * tap at (400, 780) goes back and one at (100, 780) runs btnBottomLeftAction; the middle
		  * third does nothing.
		  */
		 @Override
		public boolean onSingleTapUp(MotionEvent ev) {
			//touch on back button
		    if(ev.getY() > screenHeight -Common.topBottomBorder &&
		    		ev.getY() <= screenHeight &&
		    		ev.getX() > screenWidth *2/3){
		    	btnBackAction();
		    }
		    else if(ev.getY() > screenHeight -Common.topBottomBorder &&
		    		ev.getY() <= screenHeight &&
		    		ev.getX() < screenWidth *1/3){
		    	btnBottomLeftAction();
		    }
		    
		    return true;
		}


		@Override
		public void onShowPress(MotionEvent arg0) {

		}
	}

	/**
	 * With the menu open, back only closes it. In state 0 it removes temporary flash files and
	 * finishes; in state 3 it clears the selection, restores the footer labels and returns to
	 * state 0. Any other state does nothing.
	 */
	private void btnBackAction(){
		//back button OnClick
		if (mMenu.isShowing()) 
			mMenu.hide();
		else
		{
			switch(Common.ContextViewer_State)
			{
			case 0:
				deleteFlashFiles();
				finish();
				break;
				
			case 3:
				//reset selectionStartIndex and selectionEndIndex
			      Common.selectionStartIndex = -1;
			      Common.selectionEndIndex = -1;
			     Common.textHighlightStartX = -1;
					Common.textHighlightStartRowPosition = -1;
					Common.textHighlightEndX = -1;
					Common.textHighlightEndRowPosition = -1;
					selectionState = SelectionState.none;				
				//set footer strings
				footer_lblBottomRightString.setText(R.string.btnBackText);
				footer_lblBottomLeftString.setText(R.string.btnOptionText);
				Common.ContextViewer_State = 0;
				selectedItemNumber = -1;
				break;
			}
		}


		
	}

	/**
	 * Acts only in state 3 once both selection indexes are set. Text is sent only when the
	 * selection came from menu item 1; the selection is then cleared, but the state and footer
	 * labels stay, so another selection can be made right away.
	 */
	private void btnBottomLeftAction(){
		switch(Common.ContextViewer_State){
			case 3:
				if(Common.selectionStartIndex != -1 && Common.selectionEndIndex != -1){
					if(selectedItemNumber == 1){
						selectedText = GetSelectedText();
						selectedText = getSelectedTextForSendAndSave(selectedText);
						if(selectedText.length() > 0){
				  	        Intent sendIntent = new Intent();
				  	        sendIntent.setAction(Intent.ACTION_SEND);
				  	        sendIntent.putExtra(Intent.EXTRA_TEXT, selectedText);
				  	        sendIntent.setType("text/plain");
				  	        Intent.createChooser(sendIntent, "");
				  	        // Sending starts only if some installed app accepts a plain-text send,
				  	        // which avoids launching with no handler.
				  	        if (sendIntent.resolveActivity(getPackageManager()) != null) {
				  	            startActivity(sendIntent);

				  	        }
						}
			  	        
					}
		  	        
			      Common.selectionStartIndex = -1;
			      Common.selectionEndIndex = -1;
			     Common.textHighlightStartX = -1;
					Common.textHighlightStartRowPosition = -1;
					Common.textHighlightEndX = -1;
					Common.textHighlightEndRowPosition = -1;
					selectionState = SelectionState.none;				
				}
				break;
		}
		
	}

	/**
	 * Rebuilds the selected text from font.htTextInfo, keyed by row position + 1. In each row
	 * array, [3] is the first index in noteContent, [0] the last index inclusive, and [6] is -1
	 * for a text row. selectionStartIndex and selectionEndIndex are offsets within the start and
	 * end rows' texts.
	 */
	private String GetSelectedText()
	{
		String selectedText = "";
		if(Common.selectionStartIndex == -1 || Common.selectionEndIndex == -1){
			return "";
		}
		
		float lineStartIndex = 0;
		float lineEndIndex= 0;
		float lineMarker= 0;

		// Within one row the selection runs from the start offset to the end offset inclusive.
		if(Common.textHighlightStartRowPosition == Common.textHighlightEndRowPosition)
		{
			float[] tmpArr = (float[]) font.htTextInfo.get(String.valueOf(Common.textHighlightStartRowPosition+1));
			lineStartIndex = tmpArr[3];
			lineEndIndex = tmpArr[0];

			
			String lineText = noteContent.substring((int)lineStartIndex, (int)lineEndIndex+1);
			selectedText = lineText.substring(Common.selectionStartIndex,Common.selectionEndIndex+1);
			
		}
		else{
			String lineText = "";
			// Over several rows: start row from its offset, middle rows whole, end row through its
			// offset, joined with no separator, and non-text rows skipped. Rows "abcdefgh", "ijk",
			// "lmnop" with offsets 4 and 2 give "efgh"+"ijk"+"lmn". If the end row is above the
			// start row, the loop never runs and the result is empty.
			for(int i = Common.textHighlightStartRowPosition + 1; i <= Common.textHighlightEndRowPosition + 1; i++)
			{
				float[] tmpArr = (float[]) font.htTextInfo.get(String.valueOf(i));
				lineMarker = tmpArr[6];

				if(lineMarker == -1){
					lineStartIndex = tmpArr[3];
					lineEndIndex = tmpArr[0];
					lineText = noteContent.substring((int)lineStartIndex, (int)lineEndIndex+1);
					if( i ==  Common.textHighlightStartRowPosition + 1){
						//search start text line
				    	   selectedText += lineText.substring(Common.selectionStartIndex);
					}
					else if( i ==  Common.textHighlightEndRowPosition + 1){
						//search end text line
				    	   selectedText += lineText.substring(0,Common.selectionEndIndex+1);
					}
					else{
						selectedText += lineText;
					}
				}
			}

		}

		return selectedText;
	}

	/**
	 * Builds plain text from marked-up note text. Spans of color, image, video, audio, map and
	 * flash markup are skipped from opener to closer. Footnote and alaem spans are skipped to
	 * their end delimiter, and a span that is not closed ends the text. A character is kept only
	 * if it is a space, or is in font.htCharsMap, is not transparent and has positive measured
	 * width. Kept characters then go through htSpecialChars.
	 */
	public String getSelectedTextForSendAndSave(String text) {
		//create paint object
		float textSize = (float) (Common.fontSize * Common.density + 0.5);
		Paint paintText = new Paint();
		paintText.setTypeface(Common.font);
		paintText.setAntiAlias(true);
		paintText.setTextAlign(Paint.Align.LEFT);
		paintText.setTextSize(textSize);
		
		//create Hashtable for special characters
		Hashtable htSpecialChars = new Hashtable();
		// Swaps the two guillemets and the two parentheses, turns zero-width non-joiner and joiner
		// into spaces, and drops left-to-right and right-to-left marks. Only characters that pass
		// the keep test below are mapped.
		htSpecialChars.put("\u00ab","\u00bb");
		htSpecialChars.put("\u00bb","\u00ab");
		htSpecialChars.put("(",")");
		htSpecialChars.put(")","(");
		htSpecialChars.put("\u200c"," " );
		htSpecialChars.put("\u200d"," "); 
		htSpecialChars.put("\u200e",""); 
		htSpecialChars.put("\u200f",""); 
		
		//create string object for collect input text
		String strTemp = "";
        
		for(int i =0; i< text.toCharArray().length; i++){
	        String arabicKey = String.valueOf(text.toCharArray()[i]);
	        // The lookup is made before any skip, so after a skip it still belongs to the opener,
	        // not the closer now at i.
	        Object arabicValue = font.htCharsMap.get(arabicKey);
			if(text.toCharArray()[i] == Common.fontColorDelimiter)
			{
        		// After a skip, i points at the closer, which the rest of this iteration drops. The
        		// loop's i++ then moves on.
        		i = text.indexOf(Common.fontColorDelimiter,i+1);
			}
			else if(text.toCharArray()[i] == Common.imageDelimiter)
			{
        		i = text.indexOf(Common.imageDelimiter,i+1);
			}
			else if(text.toCharArray()[i] == Common.videoDelimiter)
			{
        		i = text.indexOf(Common.videoDelimiter,i+1);
			}
			else if(text.toCharArray()[i] == Common.audioDelimiter)
			{
        		i = text.indexOf(Common.audioDelimiter,i+1);
			}
			else if(text.toCharArray()[i] == Common.mapDelimiter)
			{
        		i = text.indexOf(Common.mapDelimiter,i+1);
			}
			else if(text.toCharArray()[i] == Common.flashDelimiter)
			{
        		i = text.indexOf(Common.flashDelimiter,i+1);
			}
			else if(text.toCharArray()[i] == Common.footnoteStartDelimiter)
			{
        		i = text.indexOf(Common.footnoteEndDelimiter,i+1);
			}
			else if(text.toCharArray()[i] == Common.alaemStartDelimiter)
			{
        		i = text.indexOf(Common.alaemEndDelimiter,i+1);
			}
			// With no closer, indexOf gives -1: the span runs to the end of the text, and output
			// stops there, so text after an unclosed span of any kind is dropped.
			if(i < 0)
				return strTemp;
	        
			// Each kept character is measured alone with the paint above; a zero width drops it
			// unless it is a space.
			float textWidth = paintText.measureText(String.valueOf(text.toCharArray()[i]));
			if((arabicValue != null && 
					!font.ArabicCharTransparent(text.toCharArray()[i]) && 
					textWidth > 0) || 
					text.toCharArray()[i] == ' ')
			{
				String arabicKey2 = String.valueOf(text.toCharArray()[i]);
				Object arabicValue2 = htSpecialChars.get(arabicKey2);
				if(arabicValue2 != null)
				{
					strTemp += String.valueOf(arabicValue2);
				}
				else
				{
					strTemp += String.valueOf(text.toCharArray()[i]);
				}
			}

		}

		return strTemp;
		
	}

	/**
	 * Backed by fehrestInfoPaintable only for its count; each row's content comes from
	 * font.htTextInfo and noteContent.
	 */
	private class IconicAdapter extends ArrayAdapter<String> {
		public IconicAdapter() {
			super(NoteContextViewer2.this, R.layout.list_row_contextviewer,
							fehrestInfoPaintable);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			// Rows are recycled, so each branch below clears what the other branch sets: text rows
			// drop the bitmap and media rows empty the text.
			View row = convertView;
			if(row == null)
			{
				LayoutInflater inflater = getLayoutInflater();
				row=inflater.inflate(R.layout.list_row_contextviewer, parent, false);
			}
            
	        //set font size
			float textSize = (float) (Common.fontSize * Common.density + 0.5);
			Paint paintText = new Paint();
			paintText.setTypeface(Common.font);
			paintText.setAntiAlias(true);
			paintText.setTextAlign(Paint.Align.LEFT);
			paintText.setTextSize(textSize);

			//calculate font height based on font size
			float fontHeight = paintText.getFontMetrics().bottom - paintText.getFontMetrics().top;
			
            //find number of lineInfo from htTextInfo
			final float[] lineInfo = (float[]) font.htTextInfo.get(String.valueOf(position+ 1));
			ImageView row_imgItem=(ImageView)row.findViewById(R.id.row_contextviewer_imgItem);
			CustomTextView_ContextViewer row_lblItem = (CustomTextView_ContextViewer) row.findViewById(R.id.row_contextviewer_lblItem);
			// The custom label gets its line data, the screen width and its list position; the
			// touch listener below reads that position back.
			row_lblItem.lineInfo = lineInfo;
			row_lblItem.screenWidth = screenWidth;
			row_lblItem.position = position;
			// A recycled media row keeps its icon's listener and small width; no line takes them over.
			row_imgItem.setOnTouchListener(null);
			ViewGroup.LayoutParams iconParams = row_imgItem.getLayoutParams();
			iconParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
			row_imgItem.setLayoutParams(iconParams);
			
			// -1 marks a text row and 0 a media row whose first character, at index [3], is a
			// media delimiter; other values keep only the resets above.
			if(lineInfo[6] == -1)
			{
	    	  // Shows characters [3] through [0] of noteContent, the end inclusive.
	    	  row_lblItem.setText( noteContent.substring((int)lineInfo[3], (int)lineInfo[0]+1) );
				row_lblItem.setHeight((int)(fontHeight));
				row_lblItem.pageText = noteContent;
	    	   Common.setFont(row_lblItem);
					// In startState a touch records the start X and row, shows a second prompt and
					// moves to endState. In endState each touch updates the end X and row, then
					// reapplies the current scroll offset plus one pixel, which makes the list lay
					// out its rows again. Returning false lets the text view's own touch handling
					// still run.
					row_lblItem.setOnTouchListener(new View.OnTouchListener() {
						@Override
						public boolean onTouch(View arg0, MotionEvent arg1) {
							if(selectionState == SelectionState.startState)
							{
								Common.textHighlightStartX = arg1.getX();
								Common.textHighlightStartRowPosition=((CustomTextView_ContextViewer)arg0).position;
								Intent i = new Intent(NoteContextViewer2.this,ShowMessage.class);
		                		i.putExtra("message",  "\ufe8d\ufee7\ufe98\ufeec\ufe8e\ufbfc \ufee3\ufe98\ufee6 \ufead\ufe8d \ufe8d\ufee7\ufe98\ufea8\ufe8e\ufe8f \ufb90\ufee8\ufbff\ufeaa"  );
		                        startActivity(i);
			          			selectionState = SelectionState.endState;
							}
							else if(selectionState == SelectionState.endState)
							{
								Common.textHighlightEndRowPosition=((CustomTextView_ContextViewer)arg0).position;
								Common.textHighlightEndX = arg1.getX();
								int pos = list.getFirstVisiblePosition() ;
								View v = list.getChildAt(0); // this is the first visible row
			    			    int scrollTop = (v == null) ? 0 : v.getTop();  
								list.setSelectionFromTop(pos, scrollTop+1);
							}
							return false;
						}
	    	   });

	    	  
	    	  
	    	  row_imgItem.setImageBitmap(null);

			}
			else{
				if(lineInfo[6] == 0)
				{
	        		// The image name lies between this delimiter and the next identical one.
	        		if(noteContent.charAt((int)lineInfo[3]) == Common.imageDelimiter)
	        		{
	    	        	String imageFileName = noteContent.substring((int)lineInfo[3]+1,noteContent.indexOf(Common.imageDelimiter,(int)lineInfo[3]+1));
	    	        	
	    	    		Bitmap image = CommonVariable.common.createImage1(imageFileName);
	    	    		
	    	    		// Scaled by density, then capped at the screen width less two reduced edge
	    	    		// margins. A 200x100 image at density 2, width 480 and itemEdgeDistance
	    	    		// 10.5 gives 400x200 within a 470 cap; a 300x150 image gives 600, so it
	    	    		// becomes 470 wide and 150*470/300 = 235 high by integer division.
	    	    		int newWidth = (int)((image.getWidth()*displayMetrics.density)+ 0.5);
	    	    		int newHeight = (int)((image.getHeight()*displayMetrics.density)+ 0.5);
	    	    		int maxWidth = (int)(screenWidth -2*( (Common.itemEdgeDistance - 0.5) /(double) displayMetrics.density));
	    	    		if( newWidth > maxWidth )
	    	    		{
	    	    			image = Bitmap.createScaledBitmap(image, maxWidth, (image.getHeight()*maxWidth)/image.getWidth(), true);
	    	    		}
	    	    		else
	    	    		{
	    	    			image = Bitmap.createScaledBitmap(image, newWidth, newHeight, true);
	    	    		}
	    				
	    				row_lblItem.setText("");
	    	    		row_imgItem.setImageBitmap(image);
						// ACTION_DOWN arms the gallery load and ACTION_MOVE disarms it, so only a
						// tap without a drag reaches the launch. progressTask then runs with
						// isLoadImageGallery true, so its doInBackground skips the flash branch.
						row_imgItem.setOnTouchListener(new View.OnTouchListener() {
							@Override
							public boolean onTouch(View arg0, MotionEvent arg1) {
								if(arg1 == null){
									canLoadImageGallery = false;
								}
								else{
									if(arg1.getAction() == MotionEvent.ACTION_DOWN){
										canLoadImageGallery = true;
									}
									else if(arg1.getAction() == MotionEvent.ACTION_MOVE){
										canLoadImageGallery = false;
									}
								}
								if(arg1.getAction() == MotionEvent.ACTION_UP && canLoadImageGallery){
									isLoadImageGallery = true;
									new progressTask().execute((String)null);
								}
				    	       	return false;
							}
						});
	        		}
	        		else if(noteContent.charAt((int)lineInfo[3]) == Common.audioDelimiter)
	        		{
        	    		Bitmap image = CommonVariable.common.createImage1("7");
        	    		//resize image file
        	    		int maxWidthHeight = (int)(40 * displayMetrics.density + 0.5);
        	    		if( maxWidthHeight > 40 )
        	    		{
        	    			image = Bitmap.createScaledBitmap(image, maxWidthHeight, maxWidthHeight, true);
        	    		}
        	    		else
        	    		{
        	    			maxWidthHeight = 40;
        	    		}
        	    		
        	    		ViewGroup.LayoutParams params = row_imgItem.getLayoutParams();
        	    		params.width = maxWidthHeight;
        	    		row_imgItem.setLayoutParams(params);
	    	        	// The audio file name lies between this delimiter and the next identical
	    	        	// one; the Player starts with isVideo false.
	    	        	final String audioFileName = noteContent.substring((int)lineInfo[3]+1,noteContent.indexOf(Common.audioDelimiter,(int)lineInfo[3]+1));
	    		        row_lblItem.setText("");
						row_imgItem.setImageBitmap(CommonVariable.common.createImage1("7"));
						row_imgItem.setOnTouchListener(new View.OnTouchListener() {
							@Override
							public boolean onTouch(View arg0, MotionEvent arg1) {
								// The line opens on the lift of a tap. Taking the touch brings the lift here, and a
								// drag that the list takes over for scrolling ends in a cancel that opens nothing.
								if(arg1.getAction() != MotionEvent.ACTION_UP)
									return true;
        	    			   Intent i = new Intent(NoteContextViewer2.this,Player.class);
        	    			   i.putExtra("videoAudioFileName",  audioFileName );
        	    			   i.putExtra("isVideo",  false );
        	                   startActivity(i);
				    	       	return true;
							}
						});
	        		}
	        		else if(noteContent.charAt((int)lineInfo[3]) == Common.videoDelimiter)
	        		{
        	    		Bitmap image = CommonVariable.common.createImage1("8");
        	    		//resize image file
        	    		int maxWidthHeight = (int)(40 * displayMetrics.density + 0.5);
        	    		if( maxWidthHeight > 40 )
        	    		{
        	    			image = Bitmap.createScaledBitmap(image, maxWidthHeight, maxWidthHeight, true);
        	    		}
        	    		else
        	    		{
        	    			maxWidthHeight = 40;
        	    		}
        	    		
        	    		ViewGroup.LayoutParams params = row_imgItem.getLayoutParams();
        	    		params.width = maxWidthHeight;
        	    		row_imgItem.setLayoutParams(params);
	    	        	// Same icon sizing as audio, but the Player starts with isVideo true.
	    	        	final String videoFileName = noteContent.substring((int)lineInfo[3]+1,noteContent.indexOf(Common.videoDelimiter,(int)lineInfo[3]+1));
	    		        row_lblItem.setText("");
						row_imgItem.setOnTouchListener(new View.OnTouchListener() {
							@Override
							public boolean onTouch(View arg0, MotionEvent arg1) {
								if(arg1.getAction() != MotionEvent.ACTION_UP)
									return true;
        	    			   Intent i = new Intent(NoteContextViewer2.this,Player.class);
        	    			   i.putExtra("videoAudioFileName",  videoFileName );
        	    			   i.putExtra("isVideo",  true );
        	                   startActivity(i);
				    	       	return true;
							}
						});
	                    row_imgItem.setImageBitmap(CommonVariable.common.createImage1("8"));
	        		}
	        		else if(noteContent.charAt((int)lineInfo[3]) == Common.mapDelimiter)
	        		{
        	    		Bitmap image = CommonVariable.common.createImage1("25");
        	    		//resize image file
        	    		int maxWidthHeight = (int)(40 * displayMetrics.density + 0.5);
        	    		if( maxWidthHeight > 40 )
        	    		{
        	    			image = Bitmap.createScaledBitmap(image, maxWidthHeight, maxWidthHeight, true);
        	    		}
        	    		else
        	    		{
        	    			maxWidthHeight = 40;
        	    		}
        	    		
        	    		ViewGroup.LayoutParams params = row_imgItem.getLayoutParams();
        	    		params.width = maxWidthHeight;
        	    		row_imgItem.setLayoutParams(params);
	    	        	// A tap opens MapViewer with the name found between the two map
	    	        	// delimiters.
	    	        	final String mapFileName = noteContent.substring((int)lineInfo[3]+1,noteContent.indexOf(Common.mapDelimiter,(int)lineInfo[3]+1));
	    		        row_lblItem.setText("");
						row_imgItem.setOnTouchListener(new View.OnTouchListener() {
							@Override
							public boolean onTouch(View arg0, MotionEvent arg1) {
								if(arg1.getAction() != MotionEvent.ACTION_UP)
									return true;
        	    			   Intent i = new Intent(NoteContextViewer2.this,MapViewer.class);
        	    			   i.putExtra("mapFileName",  mapFileName );
        	                   startActivity(i);
				    	       	return true;
							}
						});
	                    row_imgItem.setImageBitmap(CommonVariable.common.createImage1("25"));
	        		}
	        		else if(noteContent.charAt((int)lineInfo[3]) == Common.flashDelimiter)
	        		{
        	    		Bitmap image = CommonVariable.common.createImage1("52");
        	    		//resize image file
        	    		int maxWidthHeight = (int)(40 * displayMetrics.density + 0.5);
        	    		if( maxWidthHeight > 40 )
        	    		{
        	    			image = Bitmap.createScaledBitmap(image, maxWidthHeight, maxWidthHeight, true);
        	    		}
        	    		else
        	    		{
        	    			maxWidthHeight = 40;
        	    		}
        	    		
        	    		ViewGroup.LayoutParams params = row_imgItem.getLayoutParams();
        	    		params.width = maxWidthHeight;
        	    		row_imgItem.setLayoutParams(params);
	    	        	// On a tap, if InitialFlashFox returns true, progressTask copies this file
	    	        	// and opens it; otherwise a message screen is shown. Any exception in this
	    	        	// step is caught and dropped.
	    	        	final String flashFileName = noteContent.substring((int)lineInfo[3]+1,noteContent.indexOf(Common.flashDelimiter,(int)lineInfo[3]+1));
	    		        row_lblItem.setText("");
						row_imgItem.setOnTouchListener(new View.OnTouchListener() {
							@Override
							public boolean onTouch(View arg0, MotionEvent arg1) {
								if(arg1.getAction() != MotionEvent.ACTION_UP)
									return true;
								try{
		                          	 
		                          	 if(CommonVariable.common.InitialFlashFox(NoteContextViewer2.this)){
		                                isLoadImageGallery = false;
		                				new progressTask().execute(flashFileName);
		                          	 }
		                          	 else{
		                          		Intent mIntent = new Intent(NoteContextViewer2.this, ShowMessage.class);
		           	        			mIntent.putExtra("message",  "\ufee7\ufeae\ufee1 \ufe8d\ufed3\ufeb0\ufe8d\ufead FlaxFox \ufead\ufe8d \ufee7\ufebc\ufe90 \ufee7\ufee4\ufe8e\ufbfe\ufbff\ufeaa");
		           	        			startActivity(mIntent);
		                          	 }                     	 
								}
								catch(Exception err){
									
								}
				                    return true;
							}
						});
	                    
	                    row_imgItem.setImageBitmap(image);
	        		}
				}
			}
			
			return(row);
		}
	}
	
	/**
	 * Deletes each temporary file whose path is set and swallows failures. Paths are not cleared
	 * here, so later calls try the same files again. It runs before a new copy, when the external
	 * viewer returns OK and when back finishes from state 0.
	 */
	public void deleteFlashFiles(){
		try{
	        // delete the flash file
	        if(flashFilePath !=null && !flashFilePath.equals("") ){
	        	File flashFile = new File(flashFilePath);
	        	flashFile.delete();
	        }
	        		
	        // delete the html file
	        if(flashHtmlFilePath !=null && !flashHtmlFilePath.equals("") ){
	        	File flashHtmlFile = new File(flashHtmlFilePath);
	        	flashHtmlFile.delete();
	        }
		}
		catch(Exception err){
			
		}
	}
}
