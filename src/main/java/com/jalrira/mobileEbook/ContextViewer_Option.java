/*
 * Shows a five-entry option list for the content viewer and reports which entry was chosen. The
 * current page number comes in as an extra. Each entry sets the shared Common.ContextViewer_State.
 * The fourth entry also saves currentPageNumber for Common.currentSectionNumber in the database,
 * and the fifth opens GotoPage. Any pick returns its position as the "Result" extra with RESULT_OK
 * and finishes. Back sets the state to 0 and finishes without setting a result.
 */
package com.jalrira.mobileEbook;

import CustomClass.Common;
import CustomClass.CommonVariable;
import CustomClass.CustomDataBase;

import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class ContextViewer_Option extends ListActivity {

	//Region of Variable Declaration
    
    ListView                       list;
    /**
     * Five labels, in the same order as the cases in onListItemClick.
     */
    String[]                       optionInfo                           = new String[5];
	
    int                            currentPageNumber;
	//EndRegion
    
    //Region of Pre_Defined events Executions
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	// Window features must be requested before setContentView, or Android throws.
    	requestWindowFeature(Window.FEATURE_NO_TITLE);
    	super.onCreate(savedInstanceState);
        setContentView(R.layout.contextviewer_option);
        Bundle b = getIntent().getExtras();
        if (b!=null) {
        	// The page number arrives as a string; Integer.valueOf throws NumberFormatException if
        	// it is not numeric. Without extras, the list and the adapter are never set up.
        	currentPageNumber=Integer.valueOf(b.getString("currentPageNumber"));
        	list = getListView();
        	initialActivity();
        }
        

        
    }
    
    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
    	switch (position) {
	    	case 0 :
	            Common.ContextViewer_State = 3;
			    break;
	    	case 1 :
		         Common.ContextViewer_State = 3;
	    		 break;
	    	case 2 :
	            Common.ContextViewer_State = 0;
		    	break;
	    	case 3 :
	    		// Opens a fresh database helper for this one write and closes it afterwards.
	    		// Select-then-update-or-insert keeps a single row per section.
	    		CommonVariable.db = new CustomDataBase(this);
	    		if (CommonVariable.db.studyPage_SelectRow(Common.currentSectionNumber)!=null)
	    			CommonVariable.db.studyPage_updateRow(Common.currentSectionNumber, currentPageNumber);
	    		else
	    			CommonVariable.db.studyPage_InsertRow(Common.currentSectionNumber, currentPageNumber);
	    		CommonVariable.db.close();
	            Common.ContextViewer_State = 0;
	    		break;  
	    	case 4 :
			    // GotoPage is started, and this activity then finishes below, so only GotoPage
			    // stays on top.
			    Intent intent = new Intent(this, GotoPage.class);
			    startActivity(intent);		    		
	            Common.ContextViewer_State = 0;
	    		break;  
    	}
    	// Runs for every position, so each pick also returns its index to the caller.
    	Intent intent = new Intent();
        intent.putExtra("Result", position);
        // Activity finished ok, return the data
        setResult(RESULT_OK, intent);
        finish();
        
    }

    @Override
    public void onBackPressed(){
        Common.ContextViewer_State = 0;
        finish();
    }
    //EndRegion
    
    //Region of Initializing Pre_Defined Methods
    private void initialActivity () {
        
    	// Fixed display labels. Index i must stay aligned with case i in onListItemClick.
    	optionInfo[0] = "\uFE8D\uFEAD\uFEB3\uFE8E\uFEDD \uFB58\uFBFF\uFE8E\uFEE3\uFB8F";
        optionInfo[1] = "\uFBFE\uFE8E\uFEA9\uFEA9\uFE8D\uFEB7\uFE96 \uFE91\uFEAE\uFEA9\uFE8D\uFEAD\uFBFC";
        optionInfo[2] = "\uFE97\uFED0\uFBFF\uFBFF\uFEAE \uFED3\uFEEE\uFEE7\uFE96";
        optionInfo[3] = "\uFE81\uFEA7\uFEAE\uFBFE\uFEE6 \uFEBB\uFED4\uFEA4\uFEEA \uFEE3\uFEC4\uFE8E\uFEDF\uFECC\uFEEA \uFEB7\uFEAA\uFEE9";
        optionInfo[4] = "\uFE91\uFEAE\uFEED \uFE91\uFEEA \uFEBB\uFED4\uFEA4\uFEEA";

	    setListAdapter(new IconicAdapter());
		initializeActivitiesLayout();
        setColor();    	
	}
    
    private void initializeActivitiesLayout() {
	}
    
    //EndRegion
    
    //Region of Pre_Defined Methods for Setting Coloring Items 
    private void setColor(){
    	Common.setColor((RelativeLayout) findViewById(R.id.contextviewer_Option_rtlBackGround), false);
    	Common.setColor(list);
    }
    
    //EndRegion
    
    //Region of Pre_Defined Methods for setting Items Value
    private class IconicAdapter extends ArrayAdapter<String> {
    	
		public IconicAdapter() {
			super(ContextViewer_Option.this, R.layout.list_row, optionInfo);
		}

    	@Override
    	public View getView(int position, View convertView, ViewGroup parent) {
    		View row = convertView;
    		if (row == null) {
    			LayoutInflater inflater = getLayoutInflater();
    			row = inflater.inflate(R.layout.list_row, parent, false);
    		}
    	    Common.setColor(row);
    	    // Unlike the contact list, this adapter writes into row_lblItem and applies
    	    // Common.setFont.
    	    TextView label = (TextView) row.findViewById(R.id.row_lblItem);
    	    label.setText(optionInfo[position]);
            Common.setFont(label);
    		return(row); 
		}	
	}
    //EndRegion
}
