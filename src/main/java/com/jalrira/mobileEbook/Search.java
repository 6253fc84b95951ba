package com.jalrira.mobileEbook;

import CustomClass.Common;
import CustomClass.CommonVariable;
import CustomClass.CustomButton;
import CustomClass.CustomKeyboardView;
import CustomClass.CustomTextView;

import android.app.Activity;
import android.content.Intent;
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
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Takes a word on its own keyboard and searches the page files of the section that SectionList
 * loaded into Common.pageInfo. The book's text holds presentation forms, so the typed letters are
 * shaped into the four forms that the word takes in a text: standing alone, joined to a letter
 * before it, joined to one after it, and both. The reader highlights those same four forms.
 */
public class Search extends Activity {

	/** the letters that are shaped, and the isolated presentation form of each (+1 final, +2 initial, +3 medial) */
	static final String LETTERS = "\u0621\u0622\u0623\u0624\u0625\u0626\u0627\u0628\u0629\u062a\u062b\u062c\u062d\u062e\u062f\u0630\u0631\u0632\u0633\u0634"
			+ "\u0635\u0636\u0637\u0638\u0639\u063a\u0641\u0642\u0644\u0645\u0646\u0647\u0648\u067e\u0686\u0698\u06a9\u06af\u06cc";
	static final String ISOLATED = "\ufe80\ufe81\ufe83\ufe85\ufe87\ufe89\ufe8d\ufe8f\ufe93\ufe95\ufe99\ufe9d\ufea1\ufea5\ufea9\ufeab\ufead\ufeaf\ufeb1\ufeb5"
			+ "\ufeb9\ufebd\ufec1\ufec5\ufec9\ufecd\ufed1\ufed5\ufedd\ufee1\ufee5\ufee9\ufeed\ufb56\ufb7a\ufb8a\ufb8e\ufb92\ufbfc";
	/** letters that join only to the letter before them (hamza joins to neither side) */
	static final String RIGHT_JOINING = "\u0622\u0623\u0624\u0625\u0627\u0629\u062f\u0630\u0631\u0632\u0648\u0698";

	int sectionNumber;
	String searchText = "";
	boolean isFarsiKeyboard = true;

	CustomTextView lblSearch;
	CustomButton btnDirection;
	private CustomKeyboardView mKeyboardView;
	Keyboard mKeyboard_Farsi, mKeyboard_English;
	GestureDetector gestureDetector;
	int screenWidth = 0;
	int screenHeight = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search);

		if (Common.screenOrientation.equals(Common.screenOrientation_PORTRAIT))
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		else if (Common.screenOrientation.equals(Common.screenOrientation_LANDSCAPE))
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			sectionNumber = extras.getInt("sectionNumber");
			initialActivity();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		return gestureDetector != null && gestureDetector.onTouchEvent(ev);
	}

	@Override
	public void onBackPressed() {
		finish();
	}

	class LearnGestureListener extends GestureDetector.SimpleOnGestureListener {
		@Override
		public boolean onSingleTapUp(MotionEvent ev) {
			// taps on the footer: right third goes back, left third searches
			if (ev.getY() > screenHeight - Common.topBottomBorder && ev.getY() <= screenHeight && ev.getX() > screenWidth * 2 / 3)
				finish();
			else if (ev.getY() > screenHeight - Common.topBottomBorder && ev.getY() <= screenHeight && ev.getX() < screenWidth * 1 / 3)
				btnSearchAction();
			return true;
		}

		@Override
		public boolean onDown(MotionEvent ev) {
			return true;
		}
	}

	private void initialActivity() {
		Display display = getWindowManager().getDefaultDisplay();
		screenWidth = display.getWidth();
		screenHeight = display.getHeight();

		lblSearch = (CustomTextView) findViewById(R.id.search_lblsearch);
		btnDirection = (CustomButton) findViewById(R.id.search_btnDirection);

		mKeyboard_Farsi = new Keyboard(this, R.xml.keyboard_farsi);
		mKeyboard_English = new Keyboard(this, R.xml.keyboard_english);
		mKeyboardView = (CustomKeyboardView) findViewById(R.id.search_keyboardView);
		mKeyboardView.setOnKeyboardActionListener(new BasicOnKeyboardActionListener());
		mKeyboardView.setPreviewEnabled(false);
		setKeyboard(true);

		btnDirection.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				setKeyboard(!isFarsiKeyboard);
			}
		});

		initializeActivitiesLayout();
		Common.setColor((RelativeLayout) findViewById(R.id.search_rtlwvsearchBackground), true, Common.textBoxColor);
		Common.setColor(btnDirection);
		Common.setFont(lblSearch);
		Common.setFont(btnDirection);

		gestureDetector = new GestureDetector(this, new LearnGestureListener());
	}

	private void initializeActivitiesLayout() {
		Common.drawBorders((RelativeLayout) findViewById(R.id.header_rtlBorderTop1), (RelativeLayout) findViewById(R.id.header_rtlBorderTop2),
				(RelativeLayout) findViewById(R.id.footer_rtlBorderBottom1), (RelativeLayout) findViewById(R.id.footer_rtlBorderBottom2),
				(RelativeLayout) findViewById(R.id.leftVerticalBorder_rtlBackGround), (RelativeLayout) findViewById(R.id.rightVerticalBorder_rtlBackGround));
		Common.drawTopEdge((ImageView) findViewById(R.id.header_imgTopEdgeLeft), (ImageView) findViewById(R.id.header_imgTopEdgeRight));
		Common.drawTopBackground((RelativeLayout) findViewById(R.id.header_rtlTopBgTexture), screenWidth);
		Common.drawBottomEdge((ImageView) findViewById(R.id.footer_imgBottomEdgeLeft), (ImageView) findViewById(R.id.footer_imgBottomEdgeRight), screenWidth);
		Common.drawBottomBackground((RelativeLayout) findViewById(R.id.footer_rtlBottomBgTexture), screenWidth);
		Common.drawBottomRightString((TextView) findViewById(R.id.footer_lblBottomRightString), R.string.btnBackText, -4);
		Common.drawBottomLeftString((TextView) findViewById(R.id.footer_lblBottomLeftString), R.string.btnSearchText, -4);
		Common.drawTopString((TextView) findViewById(R.id.header_lblTopString), R.string.btnSearchText, -4);
		Common.drawBackground((RelativeLayout) findViewById(R.id.search_rtlBackGround), screenWidth - 2 * Common.leftRightBorder,
				screenHeight - 2 * Common.topBottomBorder);
	}

	/** the button names the keyboard that it switches to: English on the Persian one, Persian on the English one */
	private void setKeyboard(boolean farsi) {
		isFarsiKeyboard = farsi;
		mKeyboardView.setKeyboard(farsi ? mKeyboard_Farsi : mKeyboard_English);
		btnDirection.setText(farsi ? "\ufe8d\ufee7\ufb95\ufee0\ufbff\ufeb4\ufbfd" : "\ufed3\ufe8e\ufead\ufeb3\ufbfd");
	}

	public class BasicOnKeyboardActionListener implements KeyboardView.OnKeyboardActionListener {
		@Override
		public void onKey(int primaryCode, int[] keyCodes) {
			if (primaryCode == Keyboard.KEYCODE_DONE) {
				btnSearchAction();
				return;
			}
			if (primaryCode == Keyboard.KEYCODE_DELETE) {
				if (searchText.length() > 0)
					searchText = searchText.substring(0, searchText.length() - 1);
			} else
				searchText = searchText + (char) primaryCode;
			lblSearch.setText(displayText(shape(searchText, false, false)));
		}

		public void onPress(int primaryCode) {
		}

		public void onRelease(int primaryCode) {
		}

		public void onText(CharSequence text) {
		}

		public void swipeDown() {
		}

		public void swipeLeft() {
		}

		public void swipeRight() {
		}

		public void swipeUp() {
		}
	}

	/**
	 * Shapes plain letters into presentation forms, in logical order. A letter joins the one
	 * before it when both can join that way; joinedBefore and joinedAfter say whether the word
	 * itself is joined to a letter before and after it.
	 */
	static String shape(String word, boolean joinedBefore, boolean joinedAfter) {
		StringBuilder out = new StringBuilder();
		for (int i = 0; i < word.length(); i++) {
			char c = word.charAt(i);
			int k = LETTERS.indexOf(c);
			if (k < 0) {
				out.append(c);
				continue;
			}
			boolean before = joinsPrevious(c) && (i > 0 ? joinsNext(word.charAt(i - 1)) : joinedBefore);
			boolean after = joinsNext(c) && (i < word.length() - 1 ? joinsPrevious(word.charAt(i + 1)) : joinedAfter);
			out.append((char) (ISOLATED.charAt(k) + (before && after ? 3 : before ? 1 : after ? 2 : 0)));
		}
		return out.toString();
	}

	static boolean joinsPrevious(char c) {
		return c != '\u0621' && LETTERS.indexOf(c) >= 0;
	}

	static boolean joinsNext(char c) {
		return joinsPrevious(c) && RIGHT_JOINING.indexOf(c) < 0;
	}

	/** the label draws from right to left, so each run that reads left to right is reversed */
	static String displayText(String text) {
		StringBuilder out = new StringBuilder();
		int i = 0;
		while (i < text.length()) {
			boolean leftToRight = text.charAt(i) != ' ' && text.charAt(i) < '\u0600';
			int j = i;
			while (j < text.length() && (text.charAt(j) != ' ' && text.charAt(j) < '\u0600') == leftToRight)
				j++;
			StringBuilder run = new StringBuilder(text.substring(i, j));
			out.append(leftToRight ? run.reverse() : run);
			i = j;
		}
		return out.toString();
	}

	private void btnSearchAction() {
		if (searchText.trim().length() == 0)
			return;
		String[] forms = { shape(searchText, false, false), shape(searchText, true, false), shape(searchText, false, true), shape(searchText, true, true) };

		ArrayList<HashMap<String, String>> arSearchResult = CommonVariable.common.arSearchResult;
		arSearchResult.clear();
		int searchResultCount = 0;
		for (int f = 0; f < Common.pageInfo.length; f++) {
			String text = CommonVariable.common.readUnicodeFile(Common.pageInfo[f][0], this);
			if (text == null)
				continue;
			// each page is pageDelimiter, its number, pageDelimiter, then its body up to the next page
			int index = text.indexOf(Common.pageDelimiter);
			while (index >= 0) {
				int startPageIndex = text.indexOf(Common.pageDelimiter, index + 1) + 1;
				int endPageIndex = text.indexOf(Common.pageDelimiter, startPageIndex);
				int count = searchCountInPage(text.substring(startPageIndex, endPageIndex < 0 ? text.length() : endPageIndex), forms);
				if (count > 0) {
					HashMap<String, String> row = new HashMap<String, String>();
					row.put("pageNumber", text.substring(index + 1, startPageIndex - 1));
					row.put("searchCountInPage", String.valueOf(count));
					arSearchResult.add(row);
					searchResultCount += count;
				}
				index = endPageIndex;
			}
		}

		if (searchResultCount == 0) {
			Intent showMessage = new Intent(Search.this, ShowMessage.class);
			showMessage.putExtra("message", "\ufee3\ufeee\ufead\ufea9\ufbfc \ufbfe\ufe8e\ufed3\ufe96 \ufee7\ufeb8\ufeaa");
			startActivity(showMessage);
		} else {
			Intent searchResultCountMessage = new Intent(Search.this, SearchResultCountMessage.class);
			searchResultCountMessage.putExtra("sectionNumberFromSearch", sectionNumber);
			searchResultCountMessage.putExtra("searchResultCount", String.valueOf(searchResultCount));
			for (int i = 0; i < forms.length; i++)
				searchResultCountMessage.putExtra("searchText_Analysed" + (i + 1), forms[i]);
			startActivity(searchResultCountMessage);
		}
	}

	/**
	 * Counts the places of the page that the reader highlights: each form where it stands, a form
	 * equal to an earlier one only once, a hit valid by the reader's own rule, and the search goes
	 * on after a hit as the reader's does.
	 */
	static int searchCountInPage(String page, String[] forms) {
		int count = 0;
		for (int f = 0; f < forms.length; f++) {
			boolean isRepeated = false;
			for (int g = 0; g < f; g++)
				isRepeated |= forms[g].equals(forms[f]);
			if (isRepeated)
				continue;
			int index = page.indexOf(forms[f]);
			while (index >= 0) {
				boolean isValid = ContextViewer2.ISValidSearchWord(index, page);
				if (isValid)
					count++;
				index = page.indexOf(forms[f], index + (isValid ? 2 : 1));
			}
		}
		return count;
	}
}
