/*
 * Lists the book's sections and sends the one the user taps to a screen chosen by the
 * "destinationForm" extra: the section's notes, a search within it, or its study page. Before
 * routing, startDestinationForm loads the section's page-info file into the shared Common.pageInfo
 * table, which goToStudyPage then uses to find the file that holds a page. The list position maps
 * directly to a row of Common.sectionInfo, and position+1 serves as the section number for the
 * database and for other screens. A long press opens a context menu and sets a flag so that the
 * click that follows it is ignored.
 */
package com.jalrira.mobileEbook;

import CustomClass.Common;
import CustomClass.CommonVariable;
import CustomClass.CustomDataBase;

import android.app.ListActivity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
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

public class SectionList extends ListActivity 
{
	int [] levelItemCounts; 
	ListView list;
		
	GestureDetector gestureDetector;
	int screenWidth=0, screenHeight=0;
	
	String[] fehrestInfo;
	String destinationForm = "";
	boolean isLongListItemClick = false;
	
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sectionlist);
		
		if (Common.screenOrientation.equals(Common.screenOrientation_PORTRAIT))
			setRequestedOrientation (ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		else if  (Common.screenOrientation.equals(Common.screenOrientation_LANDSCAPE))
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		
	    Bundle extras = getIntent().getExtras();
	   	if(extras !=null)
	   	{
	   		// destinationForm must be supplied, because initializeActivitiesLayout and
	   		// startDestinationForm call equals on it.
	   		destinationForm = extras.getString("destinationForm");
	   		list = getListView();
	   		initialActivity();
	   	}
	}
	
	// a long press opens the context menu; the following item click is then ignored
	@Override
    public void onCreateContextMenu(ContextMenu menu, View v,ContextMenu.ContextMenuInfo menuInfo) {
    	        // This only records the long press; onListItemClick clears the flag on the next
    	        // click instead of opening a section.
    	        isLongListItemClick = true;
    }

	
	@Override
	protected void onListItemClick(ListView l,View v,int position,long id)
	{
		// The flag is reset here, so only the one click that follows a long press is swallowed.
		if(isLongListItemClick)	isLongListItemClick = false;
		else 
		{
			listItemClickAction (position);
			super.onListItemClick(l,v,position,id);
		}
	}


	//===================================Gesture==================================================
	//********* onTouch is common for all activity *********************
	public boolean onTouchEvent(MotionEvent event)
	{
	    return gestureDetector != null && gestureDetector.onTouchEvent(event);    
	}

	@Override
	public void onBackPressed()
	{
		btnBackAction();
	}
	
	//------------------------------------Initialize functions------------------------------------------------------
	private void initialActivity()
	{
		Display disp = getWindowManager().getDefaultDisplay(); 
		screenWidth=disp.getWidth();
		screenHeight=disp.getHeight();
		
		initialFehrestInfo();
		initializeActivitiesLayout();
		setColors();
		
	    // With no sections no adapter is set, but the list is still registered for the context
	    // menu.
	    if (fehrestInfo!=null && fehrestInfo.length>0 )
	  	   	setListAdapter(new IconicAdapter());
	  	registerForContextMenu(list);
	  	 
		// the gesture detector listens for gestures performed on the screen
	    gestureDetector = new GestureDetector(this, new LearnGestureListener());
	}
	
	private void initializeActivitiesLayout ()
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
		// The header title depends on destinationForm, and any other value leaves the header text
		// unset.
		if (destinationForm.equals("GoToStudyPage"))
		{
			Common.drawTopString((TextView)findViewById(R.id.header_lblTopString), R.string.studyPageText, -4);
		}
		else if  (destinationForm.equals("NotList"))
		{
			Common.drawTopString((TextView)findViewById(R.id.header_lblTopString),R.string.notesText , -4);
		}
		else if  (destinationForm.equals("Search"))
		{
			Common.drawTopString((TextView)findViewById(R.id.header_lblTopString),R.string.btnSearchText , -6);
		}
		 
		
		Common.drawBackground((RelativeLayout)findViewById(R.id.sectionList_rtlBackGround), 
				screenWidth-(Common.leftRightBorder*2), 
				screenHeight-(Common.topBottomBorder*2));
	}
	
	private void setColors ()
	{
			Common.setColor(list);	
	}

	private void listItemLongClickAction ()
	{
	}
	
	private void listItemClickAction ( int position)
	{
		startDestinationForm(position);
	}
	
	private void btnBackAction ()
	{
		finish();
		overridePendingTransition (R.anim.activity_fade_in, R.anim.activity_fade_out);
	}
	
	//------------------------------------Another functions------------------------------------------------------
	private void initialFehrestInfo ()
	{
		// Only the first sectionCount minus extraSectionCount rows of Common.sectionInfo are
		// listed, so list position i is always sectionInfo row i. For example, 12 sections with 2
		// extra give 10 rows, 0 to 9.
		fehrestInfo = new String[Common.sectionCount - Common.extraSectionCount];
		for (int i=0; i<Common.sectionCount - Common.extraSectionCount; i++)
			fehrestInfo[i] = Common.sectionInfo[i][0]; 
	}
	
	/**
	 * Parses a file made of a row count and a separator, then, for each row, a file name, a first
	 * page and a last page, each followed by the separator and then one further character. With S
	 * as the separator, "2SaS1S10S?bS11S20S?" gives the rows {a,1,10} and {b,11,20}. If the file
	 * cannot be read, the previous Common.pageInfo is kept.
	 */
	private void InitialPageInfo (String pageInfoFileName)
	{	   
		String pageInfoFileContent = CommonVariable.common.readUnicodeFile(pageInfoFileName, this);
    	if (pageInfoFileContent!=null)
    	{
    		int index = pageInfoFileContent.indexOf("\u2035");
    		Common.pageInfo = new String [Integer.parseInt(pageInfoFileContent.substring(0, index))][3];
    		
    		index++;
    		for (int i=0; i<Common.pageInfo.length; i++)
    		{
    			// The search starts at index+1, so a file name is taken to be at least one
    			// character long.
    			int last_index = pageInfoFileContent.indexOf("\u2035", index+1);//index: start index for fileName, last_index: EndIndex
        	    Common.pageInfo [i][0] = pageInfoFileContent.substring(index, last_index);
    			 
    			index =  pageInfoFileContent.indexOf("\u2035", index+1) +1;//index: start index for startPage number
    			last_index = pageInfoFileContent.indexOf("\u2035", index);
    			Common.pageInfo [i][1] = pageInfoFileContent.substring(index, last_index);
    			
    			index =  pageInfoFileContent.indexOf("\u2035", index) +1;//index: start index for endPage number
    			last_index = pageInfoFileContent.indexOf("\u2035", index);
    			Common.pageInfo [i][2] = pageInfoFileContent.substring(index, last_index);
    			
    			// Adding 2 skips both the closing separator and the one character that follows it
    			// before the next row.
    			index =  pageInfoFileContent.indexOf("\u2035", index) + 2; //point to first char of fileName of next row
    		}
    	}
	}

	private void startDestinationForm(int position)
	{
		// An empty column 2 means the section has no contents file, and only a message is shown.
		// Otherwise column 6 names its page-info file, and goToStudyPage also uses columns 2 and
		// 5.
		if (!Common.sectionInfo[position][2].equals(""))
		{
			//Initial Common.pageInfo
			InitialPageInfo(Common.sectionInfo[position][6]);
			
			if (destinationForm.equals("NotList"))
	   	  	{
				// The shared database handle is opened for this single query and closed straight
				// after it.
				CommonVariable.db = new CustomDataBase(this);
				// Section numbers in the database are 1-based, hence position+1.
				CustomDataBase.Note_Row [] note_rows = CommonVariable.db.note_SelectRows(position+1);
				CommonVariable.db.close();
				
				if (note_rows!=null && note_rows.length>0)
				{
		   	  		Intent noteList = new Intent(SectionList.this, NoteList.class);
					noteList.putExtra("sectionNumber", String.valueOf(position+1)); //position+1 as sectionNumber
					startActivity(noteList);
				}
				else 
				{
					Intent showMessage = new Intent(SectionList.this, ShowMessage.class);
					showMessage.putExtra("message", "\ufbfe\ufe8e\ufea9\ufea9\ufe8d\ufeb7\ufe98\ufbfd \ufeed\ufe9f\ufeee\ufea9 \ufee7\ufeaa\ufe8d\ufead\ufea9");
					startActivity(showMessage);
				}
	   	  	} 
			else if (destinationForm.equals("Search"))
	   	  	{
				Intent search = new Intent(SectionList.this, Search.class);
				search.putExtra("sectionNumber", position+1); //position+1 as sectionNumber
				startActivity(search);	
	   	  	}
			else if (destinationForm.equals("GoToStudyPage"))
	   	  	{
				goToStudyPage(position);     
	  	  	}    
		}
		else
		{
			Intent showMessage = new Intent(SectionList.this, ShowMessage.class);
			showMessage.putExtra("message", "\ufe8d\ufbfe\ufee6 \ufe91\ufea8\ufeb6 \ufed3\ufe8e\ufed7\ufeaa \ufee3\ufea4\ufe98\ufeee\ufe8d \ufee3\ufbfd \ufe91\ufe8e\ufeb7\ufeaa");
			startActivity(showMessage);
		}
	}
	
	private void goToStudyPage(int position)
	{
		// The default page comes from column 5 of the section row and is replaced by the saved
		// study page when the database holds one for this section.
		String pageNumber = Common.sectionInfo[position][5];
		CommonVariable.db = new CustomDataBase(this);
		CustomDataBase.StudyPage_Row studyPage_Row = CommonVariable.db.studyPage_SelectRow(position+1);
		if (studyPage_Row!=null)
			pageNumber = String.valueOf(studyPage_Row.pageNumber);
		CommonVariable.db.close();
		 
		if (pageNumber!=null)
		{
	  	  	 // Uses the same inclusive first-match range lookup over Common.pageInfo as the search
	  	  	 // list, so startDestinationForm must have loaded pageInfo first.
	  	  	 for (int i=0; i<Common.pageInfo.length; i++)
	  	      {
	  	      		 if (Integer.parseInt(pageNumber) >= Integer.parseInt(Common.pageInfo[i][1]) && Integer.parseInt(pageNumber) <= Integer.parseInt(Common.pageInfo[i][2]))
	  	      		 {
	  	      			 String fileName = Common.pageInfo[i][0];
	  	      			 String text = CommonVariable.common.readUnicodeFile(fileName, this);
	  	      			 // A page counts as present only if its number appears wrapped in
	  	      			 // pageDelimiter on both sides; with delimiter d, page 12 is searched as
	  	      			 // "d12d". A file that can't be read holds no page.
	  	      			 int index = text == null ? -1 : text.indexOf(String.valueOf(Common.pageDelimiter)+ pageNumber +String.valueOf(Common.pageDelimiter), 0);
	  	      			 if (index >= 0)
	  	      			 {
	  	      				// Only the first two fields of the section's contents file are read:
	  	      				// the text before the first separator becomes Common.startPage, and
	  	      				// the text between the first and second separators becomes
	  	      				// Common.totalPages.
	  	      				String fehrestInfoFileContent = CommonVariable.common.readUnicodeFile(Common.sectionInfo[position][2], this);
	  	      				
	  	      				if (fehrestInfoFileContent!=null )
	  	      			    {
	  	      		        	index = fehrestInfoFileContent.indexOf("\u2035");
	  	      		        	Common.startPage= fehrestInfoFileContent.substring(0, index);
	  	      		        	Common.totalPages = fehrestInfoFileContent.substring(index+1, fehrestInfoFileContent.indexOf("\u2035", index+1));
	  	      			    }	
	  	      				 Intent contextViewer2 = new Intent(SectionList.this, ContextViewer2.class);
	  	     	    		 contextViewer2.putExtra("fileName", fileName);
	  	     	    		 contextViewer2.putExtra("Index", "");
	  	     	    		 contextViewer2.putExtra("text", text);
	  	     	    		 contextViewer2.putExtra("pageNumber", pageNumber);
	  	     	    		 contextViewer2.putExtra("isComeHereFromStudy", "true");
	  	     	    		 contextViewer2.putExtra("isComeHereFromSearch", "");
	  	     	    		 contextViewer2.putExtra("sectionNumber", position+1);
	  	     	    		 // The shared flag is set before the viewer starts, as on the search
	  	     	    		 // path, with the study flag set to true this time.
	  	     	    		 Common.contextViewer_isComeFromMainListORSearchORStudy = true;
	  	     	    		 startActivity(contextViewer2);
	  	      			 }
	  	     	    	// The loop stops at the first covering file even when the page marker is
	  	     	    	// not found in it, and in that case nothing is opened.
	  	     	    	break;
	  	      		 }
	  	      		else continue; 
	  	      }
	  	   }
	}
		
	//------------------------------------------------CLASSES----------------------------------------------------------------	
	private class IconicAdapter extends ArrayAdapter<String>
	{
		public IconicAdapter()
		{
			// The adapter is backed by fehrestInfo, so it shows one row per listed section.
			super(SectionList.this, R.layout.list_row,fehrestInfo);
		}
		public View getView(int position,View convertView,ViewGroup parent)
		{
			View row = convertView;
			// A recycled row is reused and is inflated only when none is offered; its colour and
			// text are reset on every call.
			if (row == null)
			{
				LayoutInflater inflater=getLayoutInflater();
				row=inflater.inflate(R.layout.list_row, parent, false);
			}
			Common.setColor(row);	
			
			TextView row_lblItem=(TextView)row.findViewById(R.id.row_lblItem);
			row_lblItem.setText(fehrestInfo[position]);
			Common.setFont(row_lblItem);

			return row;
		}
	}
	class LearnGestureListener extends GestureDetector.SimpleOnGestureListener
	{
	   
        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
                float distanceY) {
            return true;
        }

        @Override
        public boolean onDown(MotionEvent arg0) {
            // Returning true from onDown keeps the detector tracking the gesture so that
            // onSingleTapUp can fire.
            return true;
        }

        @Override
        public boolean onFling(MotionEvent event1, MotionEvent event2, float velocityX,
                float velocityY) 
        {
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
			// Back is triggered only by a tap in the footer strip, which is the last
			// topBottomBorder pixels of the height, and in the right third of the width.
			if( ev.getY()> (screenHeight-Common.topBottomBorder)&& ev.getY()<=screenHeight && ev.getX() > (screenWidth*2/3))   	
			{
				btnBackAction();
			}
			else if( ev.getY()> (screenHeight-Common.topBottomBorder)&& ev.getY()<=screenHeight && ev.getX() > (screenWidth*1/3))
			{
			}
					return true;
		}
		
    }
	
}
