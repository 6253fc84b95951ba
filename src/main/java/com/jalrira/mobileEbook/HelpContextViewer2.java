/*
 * Shows one page at a time of help text read through readUnicodeFile, where each page follows a
 * delimiter-wrapped page number, and lets the user swipe between pages, crossing into the
 * neighbouring numbered file when a file runs out. The text, the current file number and the
 * startPageIndex/endPageIndex bounds are shared state: initialPreviousPage and initialNextPage
 * recompute them, have font.analyzeText split the page into lines in font.htTextInfo, then rebuild
 * the list adapter. IconicAdapter draws each line as text, an image, or a tappable audio, video or
 * map icon. LearnGestureListener turns flings into page changes and a tap in the footer's right
 * third into back.
 */
package com.jalrira.mobileEbook;

import CustomClass.Common;
import CustomClass.CommonVariable;
import CustomClass.CustomTextView_ContextViewer;
import CustomClass.Font;

import android.app.ListActivity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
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

public class HelpContextViewer2 extends ListActivity  {
	ListView list;
	String text;
	Font font;
	String[] fehrestInfoPaintable;
	String[][] fehrestInfo;
	int particularIndex, fehrestElementID, startPageIndex, endPageIndex;
	int selectedItemNumber = -1;
	/**
	 * A next-page swipe is ignored once currentPageNumber equals this value.
	 */
	final String totalPages = "7";
	TextView footer_lblBottomLeftString, footer_lblBottomRightString;
	
	/**
	 * Number of the file being shown; paging past either end of a file moves it by one and reloads
	 * text.
	 */
	int fileName = 0;
	String currentPageNumber = "1"; // asume the currentPageNumber be always a string
	int screenWidth = 0, screenHeight = 0;
	GestureDetector gestureDetector;
	 
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.contextviewer2);
		
		if(Common.screenOrientation.equals(Common.screenOrientation_PORTRAIT)){
		    this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		else if(Common.screenOrientation.equals(Common.screenOrientation_LANDSCAPE)){
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}
		
		Bundle extras = getIntent().getExtras();
		if(extras != null){
			// The extra arrives as a string, so Integer.parseInt throws NumberFormatException if
			// it is missing or not numeric.
			fileName = Integer.parseInt(extras.getString("fileName"));			
	    	// Character offset in text that the opened page must contain; it also picks the line
	    	// scrolled to.
	    	particularIndex = extras.getInt("index");
	    	text = CommonVariable.common.readUnicodeFile(fileName, this);
	    	// Common.font is shared static state; btnBackAction puts the system font back before
	    	// leaving.
	    	Common.font = Typeface.createFromAsset(Common.assetManager, Common.fontName);
			Display display = getWindowManager().getDefaultDisplay();
			screenWidth = display.getWidth();
			screenHeight = display.getHeight();
			font = new Font(this);
			list = getListView();
			// Runs only with extras, since it needs text, the screen size and the list set above.
			initialActivity();
		}
	}

//  ***************************************************************************** Start Gesture Functions
	@Override	
    public boolean onTouchEvent(MotionEvent event){	     	    	
        // Returns false until initialActivity has created the detector.
        return gestureDetector != null && gestureDetector.onTouchEvent(event);
    }
//  ***************************************************************************** End Gesture Functions		
     
	@Override
	public void onBackPressed() {
		btnBackAction();
	}	
	
	private void initialActivity() {
		// Zero enables swipe paging in onFling.
		Common.ContextViewer_State = 0;
		
		initializeActivitiesLayout();
		
		footer_lblBottomRightString = (TextView) findViewById(R.id.footer_lblBottomRightString);
		footer_lblBottomLeftString = (TextView) findViewById(R.id.footer_lblBottomLeftString);		
		
		setColor();	
		
		if(!Common.helpContextViewer_isComeFromHelpList && Common.helpContextViewer_strPageNumber != null && !Common.helpContextViewer_strPageNumber.equals("")){
	    	text = CommonVariable.common.readUnicodeFile(fileName, this);	    			
			// Turns a stored page number into an offset just past its marker, e.g. a match at 100
			// for page "12" gives 100 + 2 + 3 = 105; if the marker is missing, indexOf gives -1
			// and the offset is 4.
			particularIndex = text.indexOf(Common.pageDelimiter+Common.helpContextViewer_strPageNumber+Common.pageDelimiter, 0) +  Common.helpContextViewer_strPageNumber.length() + 3;
		}

		// Despite the name, this loads the page containing particularIndex, because it searches
		// back from that offset to the nearest delimiter.
		initialPreviousPage(particularIndex);
		
		// Cleared so a later opening that doesn't come from the help list goes to the remembered
		// page.
		Common.helpContextViewer_isComeFromHelpList = false;
		setListAdapter(new IconicAdapter());
		
		// Create GestureDetector
        gestureDetector = new GestureDetector(this, new LearnGestureListener());
        // Create onTouchListener
        View.OnTouchListener gestureListener = new View.OnTouchListener() {
	        public boolean onTouch(View v, MotionEvent event) {	        	
	            return gestureDetector.onTouchEvent(event);	          
	        }
        };
        // The list consumes touches itself, so it needs this listener for flings and taps to reach
        // the detector.
        list.setOnTouchListener(gestureListener);
	}	
	
	private void initializeActivitiesLayout() {
		
		Common.drawBorders(
				(RelativeLayout) findViewById(R.id.header_rtlBorderTop1), (RelativeLayout) findViewById(R.id.header_rtlBorderTop2), 
				(RelativeLayout) findViewById(R.id.footer_rtlBorderBottom1), (RelativeLayout) findViewById(R.id.footer_rtlBorderBottom2), 
				(RelativeLayout) findViewById(R.id.leftVerticalBorder_rtlBackGround), (RelativeLayout) findViewById(R.id.rightVerticalBorder_rtlBackGround));
		
		Common.drawTopEdge(
				(ImageView) findViewById(R.id.header_imgTopEdgeLeft), (ImageView) findViewById(R.id.header_imgTopEdgeRight));
		
		Common.drawTopBackground((RelativeLayout) findViewById(R.id.header_rtlTopBgTexture), screenWidth);
		
		Common.drawBottomEdge((ImageView) findViewById(R.id.footer_imgBottomEdgeLeft), (ImageView) findViewById(R.id.footer_imgBottomEdgeRight), screenWidth);
		
		Common.drawBottomBackground((RelativeLayout) findViewById(R.id.footer_rtlBottomBgTexture), screenWidth);
		
		Common.drawBottomRightString((TextView) findViewById(R.id.footer_lblBottomRightString), R.string.btnBackText, -4);
		
		Common.drawTopString((TextView) findViewById(R.id.header_lblTopString), R.string.btnHelpText, -4);
		
		// The background is sized to the screen minus a border on each side, so screenWidth and
		// screenHeight must already be set.
		Common.drawBackground((RelativeLayout) findViewById(R.id.helplist_rtlBackGround), screenWidth-Common.leftRightBorder*2, screenHeight-Common.topBottomBorder*2);
		
		// No dividers, so consecutive lines of a page sit flush like running text.
		list.setDividerHeight(0);
	}

	private void setColor() {
	}

    private void btnBackAction(){
    	// Restores the system font into the shared Common.font so other screens don't keep this
    	// viewer's font.
    	Common.font = Typeface.createFromAsset(Common.assetManager, Common.fontsystemName);
    	finish();
    }
    /**
     * With a one-character delimiter shown as #, text "#3#abc#4#def" and index 5, the delimiter
     * found is at 2, the page runs from 3 to the next delimiter at 6, and the page number is "3".
     * If no delimiter lies after position 0 and fileName is above 1, the previous file is loaded
     * and its final page is used; otherwise the old bounds stay.
     */
    private void initialPreviousPage(int index){
    	int tempIndex = text.lastIndexOf(Common.pageDelimiter, index);
    	if(tempIndex > 0){
    		startPageIndex = tempIndex + 1;
    	}
    	else if(fileName > 1){
    		fileName--;
    		text = CommonVariable.common.readUnicodeFile(fileName, this);    		
    		tempIndex = text.lastIndexOf(Common.pageDelimiter);
    		startPageIndex = tempIndex + 1; 
    	}
    	if(tempIndex > 0){
    		// The number sits between the delimiter before tempIndex and tempIndex itself.
    		currentPageNumber = text.substring(text.lastIndexOf(Common.pageDelimiter,(tempIndex-1))+1, tempIndex);
    		Common.helpContextViewer_strPageNumber = currentPageNumber;  
    		endPageIndex = text.indexOf(Common.pageDelimiter, startPageIndex);
	    	// The last page of a file has no closing delimiter, so it runs to the end of the text.
	    	if(endPageIndex < 0)
	    		endPageIndex = text.length();
    	}
    	
    	// The target offset is passed relative to the page start; the result is used as a 1-based
    	// line number for scrolling.
    	int fehrestLineNumberInPage = font.analyzeText(text.substring(startPageIndex,endPageIndex), screenWidth-Common.itemEdgeDistance*2, particularIndex-startPageIndex);
    	// Only the array's length matters, giving the row count; rows read their data from
    	// font.htTextInfo.
    	fehrestInfoPaintable = new String[font.htTextInfo.size()];
    	setListAdapter(new IconicAdapter());
    	// Posted so the selection applies after the list has taken the new adapter.
    	new Handler().post(new Runnable() {
		    @Override
		    public void run() {
		    	list.setSelectionFromTop(fehrestLineNumberInPage-1, 0);
		    }
		});
    	
		// The page number is shown reversed, e.g. "12" is drawn as "21".
		Common.drawTopString((TextView)findViewById(R.id.header_lblTopString), reverseString(currentPageNumber), -4);
    }
        
    /**
     * A caller's indexOf that found no further delimiter yields -1 + 1 = 0, which means the next
     * file is needed; there the page starts after the first delimiter found from position 2, the
     * closing side of its first number marker.
     */
    private void initialNextPage(int index){
    	if(index == 0 || index > text.length()){
    		fileName++; 
        	String tempText = CommonVariable.common.readUnicodeFile(fileName, this);    		
    		if(tempText != null){
    			text = tempText;
    			startPageIndex = text.indexOf(Common.pageDelimiter, 2);
    			startPageIndex++;
    		}
    	}
    	else
    		startPageIndex = text.lastIndexOf(Common.pageDelimiter, index)+1;
    	endPageIndex = text.indexOf(Common.pageDelimiter, startPageIndex);
    	if(endPageIndex < 0)
    		endPageIndex = text.length();
    	int fehrestLineNumberInPage = font.analyzeText(text.substring(startPageIndex, endPageIndex), screenWidth-Common.itemEdgeDistance*2, particularIndex-startPageIndex);
    	fehrestInfoPaintable = new String[font.htTextInfo.size()];
    	setListAdapter(new IconicAdapter());
    	new Handler().post(new Runnable() {
		    @Override
		    public void run() {
		    	list.setSelectionFromTop(fehrestLineNumberInPage-1, 0);
		    }
		});
    	// The closing marker delimiter is at startPageIndex - 1 and the opening one is found from
    	// startPageIndex - 2, so in the example above the number is the text between 6 and 8, "4".
    	currentPageNumber = text.substring(text.lastIndexOf(Common.pageDelimiter,(startPageIndex-2))+1, text.lastIndexOf(Common.pageDelimiter,startPageIndex));
		Common.helpContextViewer_strPageNumber = currentPageNumber;  
		Common.drawTopString((TextView)findViewById(R.id.header_lblTopString), reverseString(currentPageNumber), -4);
    }

    
	/**
	 * Appending while walking from the end reverses the input, e.g. "12" gives "21".
	 */
	public String reverseString(String text) {
		String outputText = "";
		
		for(int index = text.length() - 1; index >= 0; index--) {
			outputText = outputText+text.charAt(index);
		}
		
		return outputText;
	}    
// ************************************************************************************************************** Start Adapter
	private class IconicAdapter extends ArrayAdapter<String> {
		public IconicAdapter() {
			super(HelpContextViewer2.this, R.layout.list_row_contextviewer, fehrestInfoPaintable);
		}
		public View getView(final int position, View convertView, ViewGroup parent) {
			View row=convertView;
			if(row==null){
				LayoutInflater inflater=getLayoutInflater();
				row=inflater.inflate(R.layout.list_row_contextviewer, parent, false);
			}
			// Scales the font size by screen density, e.g. 18 at density 1.5 gives 27.5 px.
			float textSize = (float) (Common.fontSize * Common.density + 0.5);
			Paint paintText = new Paint();
			paintText.setTypeface(Common.font);
			paintText.setAntiAlias(true);
	 		paintText.setTextAlign(Paint.Align.LEFT);
	 		paintText.setTextSize(textSize);
	 		// The full font height becomes the height of each text row.
	 		float fontHeight = paintText.getFontMetrics().bottom - paintText.getFontMetrics().top;
			
			// htTextInfo keys are 1-based line numbers held as strings, hence position + 1.
			float[] lineInfo = (float[]) (font.htTextInfo.get(String.valueOf(position+1)));
			String pageText = text.substring(startPageIndex,endPageIndex);

			final ImageView row_imgItem = (ImageView)row.findViewById(R.id.row_contextviewer_imgItem);
			CustomTextView_ContextViewer row_lblItem = (CustomTextView_ContextViewer)row.findViewById(R.id.row_contextviewer_lblItem);
			row_lblItem.lineInfo = lineInfo;
			row_lblItem.screenWidth = screenWidth;
            row_lblItem.position = position;
			// A recycled media row keeps its icon's listener and small width; no line takes them over.
			row_imgItem.setOnTouchListener(null);
			ViewGroup.LayoutParams iconParams = row_imgItem.getLayoutParams();
			iconParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
			row_imgItem.setLayoutParams(iconParams);
			// lineInfo[6]: -1 for a text line, 0 for an embedded media item; lineInfo[3]/[0]: start/end in the page text
			if(lineInfo[6] == -1.0F){
				// lineInfo[0] is an inclusive end offset, so one is added for substring's
				// exclusive end.
				row_lblItem.setText(pageText.substring((int)lineInfo[3], (int)lineInfo[0]+1));
				row_lblItem.setHeight((int)fontHeight);				
				row_lblItem.pageText = pageText;
				Common.setFont(row_lblItem);
				// Clears any image left in a recycled row.
				row_imgItem.setImageBitmap(null);
			}
			else if(lineInfo[6] == 0.0F){
				// The marker character at the line start selects the media kind; the file name
				// runs to the next copy of that marker, e.g. markers at 10 and 18 give the name at
				// 11 to 17.
				if(pageText.charAt((int)lineInfo[3]) == Common.imageDelimiter){
					final String imageFileName = pageText.substring((int)lineInfo[3]+1, pageText.indexOf(Common.imageDelimiter, (int)lineInfo[3]+1));
					Bitmap image = CommonVariable.common.createImage1(imageFileName);
					int tempScreenWidth = screenWidth-Common.itemEdgeDistance*2; 
				    // Shrinks wide images to the usable width and keeps the aspect ratio, e.g.
				    // 800x600 at width 480 becomes 480x360.
				    if(image.getWidth() > tempScreenWidth){
				        image = Bitmap.createScaledBitmap(image, tempScreenWidth, image.getHeight()*tempScreenWidth/image.getWidth(), true);
				    }
					row_lblItem.setText("");
					row_imgItem.setImageBitmap(image);
				}
				else if(pageText.charAt((int)lineInfo[3]) == Common.audioDelimiter){
					ViewGroup.LayoutParams params = row_imgItem.getLayoutParams();
		        	// Media icons get a fixed 64 px width, which later rows reset to WRAP_CONTENT.
		        	params.width = 64;
		        	row_imgItem.setLayoutParams(params);					
					final String audioFileName = pageText.substring((int)lineInfo[3]+1, pageText.indexOf(Common.audioDelimiter, (int)lineInfo[3]+1));
					row_lblItem.setText("");
					row_imgItem.setImageBitmap(CommonVariable.common.createImage1("7"));
					row_imgItem.setOnTouchListener(new View.OnTouchListener() {
						@Override 
						public boolean onTouch(View v, MotionEvent event) {
							// Opens Player with the audio file name and isVideo false.
							Intent player = new Intent(HelpContextViewer2.this, Player.class);
				    		player.putExtra("videoAudioFileName", audioFileName );
				    		player.putExtra("isVideo", false);
				    		startActivity(player);
							return false;
						}
					});
				}
				else if(pageText.charAt((int)lineInfo[3]) == Common.videoDelimiter){
					ViewGroup.LayoutParams params = row_imgItem.getLayoutParams();
		        	params.width = 64;
		        	row_imgItem.setLayoutParams(params);
					
					final String videoFileName = pageText.substring((int)lineInfo[3]+1, pageText.indexOf(Common.videoDelimiter, (int)lineInfo[3]+1));
					row_lblItem.setText("");
					row_imgItem.setOnTouchListener(new View.OnTouchListener() {
						@Override 
						public boolean onTouch(View v, MotionEvent event) {
							// Same as the audio case, but with isVideo true.
							Intent player = new Intent(HelpContextViewer2.this, Player.class);
				    		player.putExtra("videoAudioFileName", videoFileName );
				    		player.putExtra("isVideo", true);
				    		startActivity(player);
							return false;
						}
					});
					row_imgItem.setImageBitmap(CommonVariable.common.createImage1("8"));
				}
				else if(pageText.charAt((int)lineInfo[3]) == Common.mapDelimiter){
					ViewGroup.LayoutParams params = row_imgItem.getLayoutParams();
		        	params.width = 64;
		        	row_imgItem.setLayoutParams(params);
					final String mapFileName = pageText.substring((int)lineInfo[3]+1, pageText.indexOf(Common.mapDelimiter, (int)lineInfo[3]+1));
					row_lblItem.setText("");
					row_imgItem.setOnTouchListener(new View.OnTouchListener() {
						@Override 
						public boolean onTouch(View v, MotionEvent event) {
							// Opens MapViewer with the map file name taken from the marker.
							Intent mapViewer = new Intent(HelpContextViewer2.this, MapViewer.class);
							mapViewer.putExtra("mapFileName", mapFileName );
							startActivity(mapViewer);
							return false;
						}
					});
					row_imgItem.setImageBitmap(CommonVariable.common.createImage1("25"));
				}
			}			 
			return(row);
		}
	} 
	/**
	 * Turns taps and flings on the list or activity into back and page navigation using the stored
	 * screen size.
	 */
	class LearnGestureListener extends GestureDetector.SimpleOnGestureListener {
        
        @Override
        public boolean onSingleTapUp(MotionEvent ev){
        	// A tap in the bottom band topBottomBorder pixels high and in the right third goes
        	// back, e.g. at 480x800 with a 50 px border, y above 750 and x above 320.
        	if(ev.getY() > screenHeight-Common.topBottomBorder && ev.getY() <= screenHeight && ev.getX() > screenWidth*2/3){
        		btnBackAction();
        	}
        	else if(ev.getY() > screenHeight-Common.topBottomBorder && ev.getY() <= screenHeight && ev.getX() > screenWidth*1/3){
        		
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
        public boolean onDown(MotionEvent ev) 
        {
            // Returning true here lets the detector keep tracking the gesture so later taps and
            // flings are reported.
            return true;
        } 
        @Override
        public boolean onFling(android.view.MotionEvent e1, android.view.MotionEvent e2, float velocityX, float velocityY)
        {
        	
        	if(Common.ContextViewer_State == 0){
	        	// A fling counts as horizontal when it covers more than a quarter of the width and
	        	// drifts vertically less than half its horizontal length, e.g. at width 480, more
	        	// than 120 px across; left-to-right goes to the next page.
	        	if (e2.getX() - e1.getX() > screenWidth/4 && Math.abs(e1.getY() - e2.getY()) < (e2.getX() - e1.getX())/2) {   
	        		if(!currentPageNumber.equals(String.valueOf(Integer.parseInt(totalPages)))){
	        			// endPageIndex is the opening delimiter of the next marker; searching from
	        			// two past it finds the closing one, and + 1 gives the start of the next
	        			// page's text, or 0 when there is none.
	        			initialNextPage(text.indexOf(Common.pageDelimiter, endPageIndex+2)+1);
	        		}        		
	            } else if (e1.getX() - e2.getX() > screenWidth/4 && Math.abs(e2.getY() - e1.getY()) < (e1.getX() - e2.getX())/2) {   
	            	// Page "1" is the first page, so no earlier one is loaded.
	            	if(!currentPageNumber.equals("1"))
	            		initialPreviousPage(text.lastIndexOf(Common.pageDelimiter, startPageIndex-2)-1);
	            }
        	}
        	
        	// Returns false, so the fling is not reported as consumed.
        	return false;
        }
    }
}
