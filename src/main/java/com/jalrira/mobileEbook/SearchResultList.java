/*
 * Shows the current search hits as a list and opens the reader at the page of the hit the user
 * taps. onCreate reads the search terms and section number from the intent extras, then
 * initialActivity copies each hit from CommonVariable.common.arSearchResult into the parallel
 * arrays pageNumbers and searchCountInPage. The adapter draws rows from those arrays and the click
 * handler reads them, both by the same list position. A tap looks up which file in Common.pageInfo
 * covers the hit's page and starts ContextViewer2 in search mode with the terms passed along. The
 * back key, or a tap at the right of the footer, finishes the activity.
 */
package com.jalrira.mobileEbook;

import CustomClass.Common;
import CustomClass.CommonVariable;

import android.app.ListActivity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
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

public class SearchResultList extends ListActivity 
{
	int sectionNumberFromSearch = 0;
	String searchText_Analysed1, searchText_Analysed2, searchText_Analysed3, searchText_Analysed4;
	String[] pageNumbers, searchCountInPage;
	ListView list;
		
	GestureDetector gestureDetector; 
	int screenWidth=0, screenHeight=0;
	
	
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.searchresultlist);
		
		// The requested orientation follows the shared Common.screenOrientation setting, and any
		// value other than the two known ones leaves the system default in place.
		if (Common.screenOrientation.equals(Common.screenOrientation_PORTRAIT))
			setRequestedOrientation (ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		else if  (Common.screenOrientation.equals(Common.screenOrientation_LANDSCAPE))
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		
		Bundle extras = getIntent().getExtras();
	   	// With no extras the activity stays blank: no adapter is set and gestureDetector stays
	   	// null, which onTouchEvent allows for.
	   	if(extras !=null)
	   	{
	   		sectionNumberFromSearch = extras.getInt("sectionNumberFromSearch");
	   		
	   		searchText_Analysed1 = extras.getString("searchText_Analysed1");
	   		searchText_Analysed2 = extras.getString("searchText_Analysed2");
	   		searchText_Analysed3 = extras.getString("searchText_Analysed3");
	   		searchText_Analysed4 = extras.getString("searchText_Analysed4");
	   		
	   		list = getListView();
	   		initialActivity();
	   	} 
	}
	
	@Override
	protected void onListItemClick(ListView l,View v,int position,long id)
	{
		listItemClickAction (position);
		super.onListItemClick(l,v,position,id);
	}
	//===================================Gesture==================================================
		//use in gesture
	//	********* onTouch is common for all activity *********************
	public boolean onTouchEvent(MotionEvent event){
	    // Touches reach the gesture listener only once initialActivity has created the detector;
	    // before that, or without extras, they are reported as not handled.
	    return gestureDetector != null && gestureDetector.onTouchEvent(event);    
	}

	@Override
	public void onBackPressed(){
		btnBackAction();
	}

	
	//------------------------------------Initialize function------------------------------------------------------
	private void initialActivity()
	{
		Display disp = getWindowManager().getDefaultDisplay(); 
		screenWidth=disp.getWidth();
		screenHeight=disp.getHeight();
		
		// Both arrays are sized from arSearchResult at this moment, so the row count is fixed
		// here. Each hit is a map read under the keys "pageNumber" and "searchCountInPage".
		pageNumbers = new String [CommonVariable.common.arSearchResult.size()];
		searchCountInPage = new String [CommonVariable.common.arSearchResult.size()];
		for(int i=0; i<CommonVariable.common.arSearchResult.size(); i++)
		{
			pageNumbers[i] = CommonVariable.common.arSearchResult.get(i).get("pageNumber");
			searchCountInPage[i] = CommonVariable.common.arSearchResult.get(i).get("searchCountInPage");
		}

		initializeActivitiesLayout();
		setColor();
		
		// The adapter is created only after the arrays are filled, because its constructor takes
		// pageNumbers as its backing data.
		setListAdapter(new IconicAdapter());
		// the gesture detector listens for gestures performed on the screen
	    gestureDetector = new GestureDetector(this, new LearnGestureListener());
	}
	
	private void initializeActivitiesLayout()
	{
		Common.drawBorders((RelativeLayout)findViewById(R.id.header_rtlBorderTop1), 
				(RelativeLayout)findViewById(R.id.header_rtlBorderTop2), 
				(RelativeLayout)findViewById(R.id.footer_rtlBorderBottom1), 
				(RelativeLayout)findViewById(R.id.footer_rtlBorderBottom2), 
				(RelativeLayout)findViewById(R.id.leftVerticalBorder_rtlBackGround), 
				(RelativeLayout)findViewById(R.id.rightVerticalBorder_rtlBackGround));
		
		Common.drawTopEdge((ImageView)findViewById(R.id.header_imgTopEdgeLeft), (ImageView)findViewById(R.id.header_imgTopEdgeRight));
		Common.drawTopBackground((RelativeLayout)findViewById(R.id.header_rtlTopBgTexture), screenWidth);
		Common.drawBottomEdge((ImageView)findViewById(R.id.footer_imgBottomEdgeLeft), (ImageView)findViewById(R.id.footer_imgBottomEdgeRight), screenWidth);
		Common.drawBottomBackground((RelativeLayout)findViewById(R.id.footer_rtlBottomBgTexture), screenWidth);
		Common.drawBottomRightString((TextView)findViewById(R.id.footer_lblBottomRightString), R.string.btnBackText, -4);
		Common.drawTopString((TextView)findViewById(R.id.header_lblTopString), R.string.btnSearchText, -4);
		
		Common.drawBackground((RelativeLayout)findViewById(R.id.searchresultlist_rtlBackGround), 
				screenWidth-(Common.leftRightBorder*2), 
				screenHeight-(Common.topBottomBorder*2));
	}
	
	private void setColor()
	{
			Common.setColor(list);	
	}
	
	private void listItemClickAction (int position)
	{
		String fileName = "";
 		 // Each Common.pageInfo row holds a file name, a first page and a last page, and the range
 		 // is inclusive; the first row that matches wins. For page 15 with rows {a,1,10} and
 		 // {b,11,20}, the loop picks b. If no row matches, fileName stays empty. A page value that
 		 // is not numeric throws NumberFormatException.
 		 for (int i=0; i<Common.pageInfo.length; i++)
 		 {
 		      if(Integer.parseInt(pageNumbers[position]) >= Integer.parseInt(Common.pageInfo[i][1]) 
 		    		  && Integer.parseInt(pageNumbers[position]) <= Integer.parseInt(Common.pageInfo[i][2]))
 		      { 
 		    	  fileName = Common.pageInfo[i][0];
 		    	   break;
 		      }
 		      else continue;  
 		 }
		 
			Intent contextViewer2 = new Intent(SearchResultList.this, ContextViewer2.class);
	   		contextViewer2.putExtra("fileName", fileName);
	    	contextViewer2.putExtra("index", "");
	    	contextViewer2.putExtra("text", "");
	    	contextViewer2.putExtra("pageNumber", pageNumbers[position]);
	    	contextViewer2.putExtra("isComeHereFromStudy", "");
	    	contextViewer2.putExtra("isComeHereFromSearch", "true");
	    	contextViewer2.putExtra("searchText_Analysed1", searchText_Analysed1);
	    	contextViewer2.putExtra("searchText_Analysed2", searchText_Analysed2);
	    	contextViewer2.putExtra("searchText_Analysed3", searchText_Analysed3);
	    	contextViewer2.putExtra("searchText_Analysed4", searchText_Analysed4);
	    	// The tapped row index and the section number travel with the search terms, so the
	    	// viewer gets the full search context.
	    	contextViewer2.putExtra("searchResultListSelectedIndex", position);
	    	contextViewer2.putExtra("sectionNumberFromSearch", sectionNumberFromSearch);
	    	// This shared flag is set before the viewer starts so that it is already in place when
	    	// ContextViewer2 runs.
	    	Common.contextViewer_isComeFromMainListORSearchORStudy = true;
	    	startActivity(contextViewer2);
	}
	
    private void btnBackAction ()
	{
    	finish();
    }
	/**
	 * Walks the string from its last character to its first, so "123" gives "321" and an empty
	 * string gives an empty string.
	 */
	public String reverseString(String text)
    {
    	 String outputText = "";
    	 for (int index=text.length()-1; index>=0; index--)
    		 outputText =  outputText + text.charAt(index);
    	 return outputText;
    }
	private class IconicAdapter extends ArrayAdapter<String>
	{
		public IconicAdapter()
		{
			// The adapter is backed by pageNumbers, so it shows one row per search hit.
			super(SearchResultList.this, R.layout.searchresultlist_row,pageNumbers);
		}
		public View getView(int position,View convertView,ViewGroup parent)
		{
			View row = convertView;
			// A recycled row is reused and a new one is inflated only when none is offered. Colour
			// and text are set again on every call because a recycled row still holds an earlier
			// hit.
			if (row == null)
			{
				LayoutInflater inflater=getLayoutInflater();
				row=inflater.inflate(R.layout.searchresultlist_row, parent, false);
			}
			Common.setColor(row);	
			
			TextView lblItem = (TextView)row.findViewById(R.id.searchresultlist_row_lblItem);
			// The 1-based row number, the page and the hit count are each passed through
			// reverseString before being joined with the fixed label text. For example, position
			// 11 shows as "21" and page 105 as "501".
			lblItem.setText(" " + reverseString(String.valueOf(position+1))+ " -  \ufebb\ufed4\ufea4\ufeea " + reverseString(pageNumbers[position]) + " -  " + reverseString(searchCountInPage[position]) + " \ufee3\ufeee\ufead\ufea9 ");
			Common.setFont(lblItem);
			
			return row;
		}
	}
	class LearnGestureListener extends GestureDetector.SimpleOnGestureListener {
    	
        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
                float distanceY) {
            return true;
        }

        /**
         * onDown returns true so the GestureDetector keeps tracking the gesture; if it returned
         * false, onSingleTapUp would not be delivered.
         */
        @Override
        public boolean onDown(MotionEvent arg0) {
            return true;
        }

        @Override
        public boolean onFling(MotionEvent event1, MotionEvent event2, float velocityX,
                float velocityY) {
            return true;
        }

        @Override
        public void onLongPress(MotionEvent e) {
        }

        @Override
        public void onShowPress(MotionEvent e) {
        }
		@Override
		public boolean onSingleTapUp(MotionEvent ev) {
			// A tap counts as Back only inside the footer strip, where y lies between screenHeight
			// minus topBottomBorder and screenHeight, and in the right third of the width. With a
			// width of 480, x must be above 320.
			if( ev.getY()> (screenHeight-Common.topBottomBorder) && ev.getY()<=screenHeight && ev.getX() > (screenWidth*2/3))
			{
				btnBackAction();
			}
			else if( ev.getY()> (screenHeight-Common.topBottomBorder) && ev.getY()<=screenHeight && ev.getX() > (screenWidth*1/3))
			{
			}
			return true;
		}
    }
}
