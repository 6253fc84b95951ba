/*
 * Shows the search result count as a message and, on OK, passes the search context on to
 * SearchResultList. onCreate reads a section number, the count string and four analysed search
 * texts from the extras, and initialActivity runs only when extras exist. The OK button copies the
 * section number and the four texts into a new intent, starts the list and finishes so this
 * message leaves the back stack. The count is displayed with its characters reversed by
 * reverseString.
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

public class SearchResultCountMessage extends Activity {

	// _____________________Create and Variable_______________________________________ //
	String searchText_Analysed1  = "", searchText_Analysed2 = "", searchText_Analysed3 = "", searchText_Analysed4 = "";
	
	CustomButton btnOk;
	String searchResultCount;
	int sectionNumberFromSearch;

	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before any content is added, so this call precedes
		// setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.searchresultcountmessage);
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			sectionNumberFromSearch = extras.getInt("sectionNumberFromSearch");
			searchResultCount = extras.getString("searchResultCount");
			searchText_Analysed1 = extras.getString("searchText_Analysed1");
			searchText_Analysed2 = extras.getString("searchText_Analysed2");
			searchText_Analysed3 = extras.getString("searchText_Analysed3");
			searchText_Analysed4 = extras.getString("searchText_Analysed4");
			
			initialActivity();
		}
	}

	private void initialActivity() {
		btnOk = (CustomButton) findViewById(R.id.searchresultcountmessage_btnOk);
		btnOk.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent searchResultList = new Intent(SearchResultCountMessage.this, SearchResultList.class);
				searchResultList.putExtra("sectionNumberFromSearch", sectionNumberFromSearch);
				searchResultList.putExtra("searchText_Analysed1", searchText_Analysed1);
				searchResultList.putExtra("searchText_Analysed2", searchText_Analysed2);
				searchResultList.putExtra("searchText_Analysed3", searchText_Analysed3);
				searchResultList.putExtra("searchText_Analysed4", searchText_Analysed4);
				SearchResultCountMessage.this.startActivity(searchResultList);
				SearchResultCountMessage.this.finish();
			}
		});
		TextView lblMessage1 = (TextView) findViewById(R.id.searchresultcountmessage_lblMessage1);
		// reverseString needs a non-null count; "125" is shown as "521".
		lblMessage1.setText(reverseString(searchResultCount));
		
		initializeActivitiesLayout();
		setColor();
		setFont();
	}
	private void initializeActivitiesLayout() {
	}

	// _______________________and Setcolor/Font_______________________________________ //

	private void setColor() {
		Common.setColor((RelativeLayout) findViewById(R.id.searchresultcountmessage_rtlBackGround),false);
		Common.setColor(btnOk);
	}

	private void setFont() {
		Common.setFont(btnOk);
		Common.setFont((TextView) findViewById(R.id.searchresultcountmessage_lblMessage1));
		Common.setFont((TextView) findViewById(R.id.searchresultcountmessage_lblMessage2));
	}

	 /**
	  * Walks from the last index down to 0 and appends each character, so "abc" becomes "cba" and
	  * an empty string stays empty.
	  */
	 public String reverseString( String text )  {   
	  String outputText = "";   
	  int stringSize = text.length();
	  for ( int index = stringSize-1; index >= 0; index--)   
	  {   
		  char ch = text.charAt(index);
	   outputText += ch; 
	  }
	  return outputText;   
	 }
	 
}
