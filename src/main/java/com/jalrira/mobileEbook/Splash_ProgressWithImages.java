/*
 * Shows a splash screen that reads section settings from a data file, then loads the app's frame
 * bitmaps and one icon per section into static fields of Common while cycling an eight-frame
 * progress animation. onCreate parses the section file and sets border sizes from screen density
 * before any tick runs, because loadImages depends on sectionCount, sectionInfo and those sizes.
 * Each tick loads one image, and ticks are posted 50 ms apart on handlerLoadImage. The step
 * counter decides both what gets loaded and when loading ends. After the last icon, the activity
 * finishes, and the onPause that follows starts MainActivity_Grid unless Back was pressed.
 */
package com.jalrira.mobileEbook;

import CustomClass.Common;
import CustomClass.CommonVariable;
import CustomClass.CustomTextView;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Display;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class Splash_ProgressWithImages extends Activity {

	TextView lblProgressStep01, lblProgressStep02, lblProgressStep03, lblProgressStep04, lblProgressStep05;
	ImageView imgProgress;
	CustomTextView lblMessage;
	/**
	 * Only onBackPressed clears this, so the pause caused by its finish() does not open the grid.
	 */
	boolean canStartMainActivity_Grid = true;
	final Handler handlerLoadImage = new Handler();
	
	int screenWidth = 0, screenHeight = 0;
	
	boolean isIncreaseStep = true;
	int progressStep = 0;
	/**
	 * Index of the next image for loadImages: 0 to 12 are the fixed frame images, and 13 plus a
	 * row index is that row's icon. It also picks the animation frame and keeps its value across
	 * pause and resume.
	 */
	int step		 = 0;
	/**
	 * Built in initialActivity, so onResume relies on onCreate having run first. It is the only
	 * runnable posted to handlerLoadImage.
	 */
	Runnable runnableLoadImage;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splash_progresswithimages);
		
		// Any value other than the two named settings leaves the orientation unrequested.
		if(Common.screenOrientation.equals(Common.screenOrientation_PORTRAIT))
			this.setRequestedOrientation (ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		else if(Common.screenOrientation.equals(Common.screenOrientation_LANDSCAPE))
			this.setRequestedOrientation (ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		
		initialActivity();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Loading starts here, and goes on from the step it reached before a pause. The handler
		// runs on the main thread, so the layout, colors and fonts are set before the first tick.
		if (isLoadingImages())
			handlerLoadImage.postDelayed(runnableLoadImage, 50);
	}
	
	@Override
	protected void onPause() {

		// A pause before all images are loaded stops the loading until onResume. Any later pause
		// while the flag is set opens the grid, including the finish() at the end of the load
		// loop. That is how the normal path reaches the next screen.
		if (isLoadingImages()) {
			handlerLoadImage.removeMessages(0);
		} else if (canStartMainActivity_Grid) {
			
			Intent mainActivity = new Intent(this, MainActivity_Grid.class);
			startActivity(mainActivity);
		}
		super.onPause();
	}
	
	@Override
	public void onBackPressed()
	{
		// Stops pending ticks and clears the grid flag before finish(), so the resulting onPause
		// neither loads more images nor opens MainActivity_Grid.
		handlerLoadImage.removeMessages(0);
		canStartMainActivity_Grid = false;
		Splash_ProgressWithImages.this.finish();
	}
	
	int[] progressBackGroundColor = new int[2];
	private void initialActivity()
	{
		Display display = getWindowManager().getDefaultDisplay();
		screenWidth = display.getWidth();
		screenHeight = display.getHeight();
		
		DisplayMetrics metrics = this.getResources().getDisplayMetrics();
		// Converts dp to pixels, rounding to nearest: at density 1.5 a value of 10 becomes
		// (int)(15 + 0.5) = 15. The density bucket below then replaces topBottomBorder.
		Common.topBottomBorder = (int) (Common.topBottomBorder * metrics.density + 0.5);
		Common.leftRightBorder = (int) (Common.leftRightBorder * metrics.density + 0.5);
		Common.itemEdgeDistance 	= (int) (Common.itemEdgeDistance * metrics.density + 0.5);
		
		Common.density = metrics.density;
		Common.densityDPI = metrics.densityDpi;
		
		// Exactly one branch runs, because the last test covers every density above HIGH. For
		// example, a 240 dpi screen gets a border of 83 px, which makes topEdgeWidth 166 and
		// bottomEdgeWidth 83.
		if (Common.densityDPI <= DisplayMetrics.DENSITY_LOW) {
			Common.topBottomBorder = 47;
			Common.fehrestIconSize = 48 - 12;
		} else if (Common.densityDPI <= DisplayMetrics.DENSITY_MEDIUM) {
			Common.topBottomBorder = 47;
			Common.fehrestIconSize = 48;
		} else if (Common.densityDPI <= DisplayMetrics.DENSITY_HIGH) {
			Common.topBottomBorder = 83;
			Common.fehrestIconSize = 72;
		} else if (Common.densityDPI > DisplayMetrics.DENSITY_HIGH) {
			Common.topBottomBorder = 113;
			Common.fehrestIconSize = 72 + 24;
		}
		
		// Top corner pieces are twice as wide as the border is tall, and bottom corners are
		// square. loadImages scales the corner bitmaps to these sizes.
		Common.topEdgeWidth = Common.topBottomBorder * 2;
		Common.bottomEdgeWidth = Common.topBottomBorder;
		
		lblMessage 		  = (CustomTextView)  findViewById(R.id.splash_ProgressWithImages_lblMessage);
		lblMessage.setText(R.string.splash_Progress_lblMessage);
		
		imgProgress	= (ImageView) findViewById(R.id.splash_ProgressWithImages_imgProgress);
		
		// Must run before the first tick, because isLoadingImages and the icon steps read the
		// sectionCount and sectionInfo it sets.
		InitialSectionInfo();
		
		// Loads one image per tick while cycling the progress animation frames
		runnableLoadImage = new Runnable(){
			public void run() {
				
				if(isLoadingImages())
				{
					loadImages();
					
					// loadImages has already advanced step. So the first tick (step 0 loaded)
					// shows progress2, and after step 7 is loaded, step 8 wraps back to progress1.
					switch(step % 8)
					{
					case 0:
						imgProgress.setImageResource(R.drawable.progress1);
						break;
						
					case 1:
						imgProgress.setImageResource(R.drawable.progress2);
						break;
						
					case 2:
						imgProgress.setImageResource(R.drawable.progress3);
						break;
						
					case 3:
						imgProgress.setImageResource(R.drawable.progress4);
						break;
						
					case 4:
						imgProgress.setImageResource(R.drawable.progress5);
						break;
						
					case 5:
						imgProgress.setImageResource(R.drawable.progress6);
						break;
						
					case 6:
						imgProgress.setImageResource(R.drawable.progress7);
						break;
						
					case 7:
						imgProgress.setImageResource(R.drawable.progress8);
						break;
					}
					
					// After the last image, step equals the limit, so the re-posted tick takes the
					// else branch.
					handlerLoadImage.postDelayed(this, 50);
				}
				else
				{
					Splash_ProgressWithImages.this.finish();
				}
			}
		};

		initializeActivitiesLayout();
		setColors();
		setFonts();
	}

	/**
	 * Paints the root layout's background at full screen size, using the width and height read at
	 * the start of initialActivity.
	 */
	private void initializeActivitiesLayout() {
		
		RelativeLayout rtlBackGround = (RelativeLayout) findViewById(R.id.splash_ProgressWithImages_rtlBackGround);
		Common.drawBackground(rtlBackGround, screenWidth, screenHeight);
		
	}
	
	private void setColors() {
		
	}
	
	private void setFonts() {
		
		Common.setFont((TextView)findViewById(R.id.splash_ProgressWithImages_lblMessage));
	}
	
	/**
	 * Reads file "1" as a flat list of fields, each read up to the next '‵', counting fields from
	 * 0. A "0" in fields 4 to 7 turns off map, last page, search and help, and each of these also
	 * lowers extraSectionCount by one. Fields 8 and 9 turn off the two forced splashes, 10 and 11
	 * give the SMS number and text, and 13 gives the section count. If the read returns null,
	 * nothing is set.
	 */
	private void InitialSectionInfo()
	{
		int i;
		String sectionInfoFileContent = CommonVariable.common.readUnicodeFile("1", this);
		String temp;
		
		if(sectionInfoFileContent != null)
		{
			// Fields are separated by '‵'; skip the leading ones
			int firstPosition;
			firstPosition = sectionInfoFileContent.indexOf("‵", 0);
			firstPosition = sectionInfoFileContent.indexOf("‵", firstPosition + 1);
			firstPosition = sectionInfoFileContent.indexOf("‵", firstPosition + 1);
			
			firstPosition = sectionInfoFileContent.indexOf("‵", firstPosition + 1);
			temp = sectionInfoFileContent.substring(firstPosition + 1, sectionInfoFileContent.indexOf( "‵", firstPosition + 1));
			firstPosition = sectionInfoFileContent.indexOf("‵", firstPosition + 1);
			if(temp.equals("0"))
			{
				Common.isShowMap = false;
				Common.extraSectionCount--;
			}
			
			temp = sectionInfoFileContent.substring(firstPosition + 1, sectionInfoFileContent.indexOf( "‵", firstPosition + 1));
			firstPosition = sectionInfoFileContent.indexOf("‵", firstPosition + 1);
			if(temp.equals("0"))
			{
				Common.isShowLastPage = false;
				Common.extraSectionCount--;
			}
			
			temp = sectionInfoFileContent.substring(firstPosition + 1, sectionInfoFileContent.indexOf( "‵", firstPosition + 1));
			firstPosition = sectionInfoFileContent.indexOf("‵", firstPosition + 1);
			if(temp.equals("0"))
			{
				Common.isShowSearch = false;
				Common.extraSectionCount--;
			}
			
			temp = sectionInfoFileContent.substring(firstPosition + 1, sectionInfoFileContent.indexOf( "‵", firstPosition + 1));
			firstPosition = sectionInfoFileContent.indexOf("‵", firstPosition + 1);
			if(temp.equals("0"))
			{
				Common.isShowHelp = false;
				Common.extraSectionCount--;
			}
			
			temp = sectionInfoFileContent.substring(firstPosition + 1, sectionInfoFileContent.indexOf( "‵", firstPosition + 1));
			firstPosition = sectionInfoFileContent.indexOf("‵", firstPosition + 1);
			if(temp.equals("0"))
			{
				Common.isShowForceSplash = false;
			}
			
			temp = sectionInfoFileContent.substring(firstPosition + 1, sectionInfoFileContent.indexOf( "‵", firstPosition + 1));
			firstPosition = sectionInfoFileContent.indexOf("‵", firstPosition + 1);
			if(temp.equals("0"))
			{
				Common.isShowForceEndSplash = false;
			}
			
			Common.firstSmsNumber = sectionInfoFileContent.substring(firstPosition + 1, sectionInfoFileContent.indexOf( "‵", firstPosition + 1));
			firstPosition = sectionInfoFileContent.indexOf("‵", firstPosition + 1);
			Common.firstSmsText = sectionInfoFileContent.substring(firstPosition + 1, sectionInfoFileContent.indexOf( "‵", firstPosition + 1));
			
			firstPosition = sectionInfoFileContent.indexOf("‵", firstPosition + 1);
			firstPosition = sectionInfoFileContent.indexOf("‵", firstPosition + 1);
			Common.sectionCount = Integer.parseInt(sectionInfoFileContent.substring(firstPosition + 1, sectionInfoFileContent.indexOf( "‵", firstPosition + 1)));
			
			// This +1, and the one at the end of each record, skips one character after the
			// separator. So each record's first field begins two characters past the separator
			// before it.
			firstPosition = sectionInfoFileContent.indexOf("‵", firstPosition + 1) + 1;
			
			// Rows past sectionCount are reserved for the optional sections. For example, with 10
			// sections read and extraSectionCount at 2, both arrays get 12 rows and the extras
			// fill rows 10 and 11.
			Common.sectionInfo = new String [Common.sectionCount + Common.extraSectionCount][7];
			Common.sectionIcons = new Bitmap [Common.sectionCount + Common.extraSectionCount];
			// A record's seven fields land in columns 0, 1, 6, 2, 3, 4, 5, in that order. Column 1
			// names the icon image that loadImages fetches for the row.
			for (i = 0; i < Common.sectionCount; i++) {
				Common.sectionInfo[i][0] = sectionInfoFileContent.substring(firstPosition + 1, sectionInfoFileContent.indexOf( "‵", firstPosition + 1));
				firstPosition = sectionInfoFileContent.indexOf("‵", firstPosition + 1);

				Common.sectionInfo[i][1] = sectionInfoFileContent.substring(firstPosition + 1, sectionInfoFileContent.indexOf( "‵", firstPosition + 1));
				firstPosition = sectionInfoFileContent.indexOf("‵", firstPosition + 1);
					
				Common.sectionInfo[i][6] = sectionInfoFileContent.substring(firstPosition + 1, sectionInfoFileContent.indexOf( "‵", firstPosition + 1));
				firstPosition = sectionInfoFileContent.indexOf("‵", firstPosition + 1);
				
				Common.sectionInfo[i][2] = sectionInfoFileContent.substring(firstPosition + 1, sectionInfoFileContent.indexOf( "‵", firstPosition + 1));
				firstPosition = sectionInfoFileContent.indexOf("‵", firstPosition + 1);

				Common.sectionInfo[i][3] = sectionInfoFileContent.substring(firstPosition + 1, sectionInfoFileContent.indexOf( "‵", firstPosition + 1));
				firstPosition = sectionInfoFileContent.indexOf("‵", firstPosition + 1);
				
				Common.sectionInfo[i][4] = sectionInfoFileContent.substring(firstPosition + 1, sectionInfoFileContent.indexOf( "‵", firstPosition + 1));
				firstPosition = sectionInfoFileContent.indexOf("‵", firstPosition + 1);
					
				Common.sectionInfo[i][5] = sectionInfoFileContent.substring(firstPosition + 1, sectionInfoFileContent.indexOf( "‵", firstPosition + 1));

				firstPosition = sectionInfoFileContent.indexOf("‵", firstPosition + 1) + 1;
			}
					
			// After the loop, i equals the file's section count, so the enabled optional rows
			// follow in this fixed order. Only columns 0 and 1 are filled, and j is not advanced
			// after the last block because nothing follows it.
			int j = 0;
			if(Common.isShowMap)			{				
				Common.sectionInfo[i + j][0] = "\ufee7\ufed8\ufeb8\ufeea";
				Common.sectionInfo[i + j][1] = "51";
				j++;
			}
				
			if(Common.isShowLastPage)		{					
				Common.sectionInfo[i + j][0] = "\ufe8d\ufea9\ufe8d\ufee3\ufeea \ufee3\ufec4\ufe8e\ufedf\ufecc\ufeea";
				Common.sectionInfo[i + j][1] = "27";
				j++;
			}
			
			if(Common.isShowSearch)			{
				Common.sectionInfo[i + j][0] = "\ufe9f\ufeb4\ufe98\ufea0\ufeee";
				Common.sectionInfo[i + j][1] = "29";
				j++;
			}
			
			if(Common.isShowHelp)			{
				Common.sectionInfo[i + j][0] = "\ufead\ufe8d\ufeeb\ufee8\ufee4\ufe8e";
				Common.sectionInfo[i + j][1] = "26";
			}	

			// From here on, sectionCount includes the optional rows, so isLoadingImages covers one
			// icon per row.
			Common.sectionCount = Common.sectionCount + Common.extraSectionCount ; 
		}
	}
	
	/**
	 * Thirteen fixed images use steps 0 to 12, then one icon per section. For example, 12 sections
	 * give steps 0 to 24, so 25 ticks run before this turns false.
	 */
	private boolean isLoadingImages() {
		return step < Common.sectionCount + 13;
	}
	
	/**
	 * Loads the image for the current step into its shared field, then advances step, so each tick
	 * does exactly one load.
	 */
	private void loadImages() {
		switch(step)
		{
			case 0:
				Common.imgTopBgTexture = CommonVariable.common.createImage("11", this);
				
				// The texture is rescaled only when its height differs from the border, keeping
				// the aspect ratio with integer division: a 200×100 bitmap with border 83 becomes
				// 166×83. A null result is stored as is.
				if(Common.imgTopBgTexture != null)
					if((Common.imgTopBgTexture.getHeight() > Common.topBottomBorder) || (Common.imgTopBgTexture.getHeight() < Common.topBottomBorder))
						Common.imgTopBgTexture = Bitmap.createScaledBitmap(Common.imgTopBgTexture, (Common.topBottomBorder * Common.imgTopBgTexture.getWidth())/ Common.imgTopBgTexture.getHeight(), Common.topBottomBorder, true);

				break;
			
			case 1:
				Common.imgTopEdgeLeft = CommonVariable.common.createImage("12", this);
				
				// Top corners are stretched to topEdgeWidth by topBottomBorder regardless of their
				// own proportions.
				if(Common.imgTopEdgeLeft != null)
					Common.imgTopEdgeLeft = Bitmap.createScaledBitmap(Common.imgTopEdgeLeft, Common.topEdgeWidth, Common.topBottomBorder, true);
				
				break;
			
			case 2:
				Common.imgTopEdgeRight = CommonVariable.common.createImage("13", this);
				
				if(Common.imgTopEdgeRight != null)
					Common.imgTopEdgeRight = Bitmap.createScaledBitmap(Common.imgTopEdgeRight, Common.topEdgeWidth, Common.topBottomBorder, true);
				
				break;
			
			case 3:
				Common.imgBottomBgTexture = CommonVariable.common.createImage("14", this);
				
				if(Common.imgBottomBgTexture != null)
					if((Common.imgBottomBgTexture.getHeight() > Common.topBottomBorder) || (Common.imgBottomBgTexture.getHeight() < Common.topBottomBorder))
						Common.imgBottomBgTexture = Bitmap.createScaledBitmap(Common.imgBottomBgTexture, (Common.topBottomBorder * Common.imgBottomBgTexture.getWidth())/ Common.imgBottomBgTexture.getHeight(), Common.topBottomBorder, true);
				
				break;
			
			case 4:
				Common.imgBottomEdgeLeft = CommonVariable.common.createImage("15", this);
				
				// Bottom corners become squares with sides of topBottomBorder.
				if(Common.imgBottomEdgeLeft != null)
					Common.imgBottomEdgeLeft = Bitmap.createScaledBitmap(Common.imgBottomEdgeLeft, Common.bottomEdgeWidth, Common.topBottomBorder, true);
				
				break;
			
			case 5:
				Common.imgBottomEdgeRight = CommonVariable.common.createImage("16", this);
				
				if(Common.imgBottomEdgeRight != null)
					Common.imgBottomEdgeRight = Bitmap.createScaledBitmap(Common.imgBottomEdgeRight, Common.bottomEdgeWidth, Common.topBottomBorder, true);
				
				break;
				
			case 6:
				// From this step through 12, the border pieces are stored at their file size
				// without scaling.
				Common.imgBorderTop1 = CommonVariable.common.createImage("17", this);
				break;
				
			case 7:
				Common.imgBorderTop2 = CommonVariable.common.createImage("18", this);
				break;
			
			case 8:
				Common.imgBorderBottom1 = CommonVariable.common.createImage("19", this);
				break;
				
			case 9:
				Common.imgBorderBottom2 = CommonVariable.common.createImage("20", this);
				break;
			
			case 10:
				Common.imgBorderRight = CommonVariable.common.createImage("21", this);
				break;
			
			case 11:
				Common.imgBorderLeft = CommonVariable.common.createImage("22", this);
				break;
				
			case 12:
				Common.imgSelRec = CommonVariable.common.createImage("23", this);
				break;
			
			default:
				// Step 13 and above map to row step - 13, loading the image named in that row's
				// column 1: the file's sections first, then the optional rows.
				Common.sectionIcons[step - 13] = CommonVariable.common.createImage(Common.sectionInfo[step-13][1], this); 
		}
		
		step++;
	}
	
}
