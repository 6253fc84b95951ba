/*
 * Displays one bitmap of the current page large, with a thumbnail strip beneath it. The sorted
 * imageNames list is the one index that the gallery adapter and showImage share: a position chosen
 * in the gallery is looked up there and then in Common.htCurrentPageImages. Each selection reaches
 * showImage through the gallery listener, and the switcher fades the new image in. If the
 * requested name is not found, the first image is shown; without extras nothing is set up.
 */
package com.jalrira.mobileEbook;

import CustomClass.Common;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Display;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Shows the images of the reader's page (Common.htCurrentPageImages) in a gallery, and the one
 * chosen there large in the switcher; it opens on the tapped image of the "ImageFileName" extra.
 */
public class ImageSwitcher extends Activity {

	ArrayList<String> imageNames;
	/**
	 * The activity's own name hides the widget class, so the widget type is written in full.
	 */
	android.widget.ImageSwitcher switcher;
	Gallery gallery;
	GestureDetector gestureDetector;
	int screenWidth = 0, screenHeight = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.image_gallery);

		if (Common.screenOrientation.equals(Common.screenOrientation_PORTRAIT))
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		else if (Common.screenOrientation.equals(Common.screenOrientation_LANDSCAPE))
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

		Bundle extras = getIntent().getExtras();
		// Without extras, initialActivity never runs and gestureDetector stays null, which
		// onTouchEvent checks for.
		if (extras != null)
			initialActivity(extras.getString("ImageFileName"));
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return gestureDetector != null && gestureDetector.onTouchEvent(event);
	}

	@Override
	public void onBackPressed() {
		finish();
	}

	private void initialActivity(String imageFileName) {
		Display disp = getWindowManager().getDefaultDisplay();
		screenWidth = disp.getWidth();
		screenHeight = disp.getHeight();
		initializeActivitiesLayout();

		// the names are the page's image assets; the table keeps no order, so they are sorted
		imageNames = new ArrayList<String>(Common.htCurrentPageImages.keySet());
		// Sorting gives a fixed order, and gallery positions index straight into this list.
		Collections.sort(imageNames);

		switcher = (android.widget.ImageSwitcher) findViewById(R.id.image_gallery_switcher);
		// The switcher builds its two image views through this factory, so the factory must be set
		// before the first setImageDrawable.
		switcher.setFactory(new ViewSwitcher.ViewFactory() {
			public View makeView() {
				ImageView image = new ImageView(ImageSwitcher.this);
				image.setScaleType(ImageView.ScaleType.FIT_CENTER);
				// Each view fills the switcher, and FIT_CENTER scales the bitmap to fit whole
				// while keeping its aspect ratio.
				image.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
				return image;
			}
		});
		// On each change the old image fades out as the new one fades in.
		switcher.setInAnimation(AnimationUtils.loadAnimation(this, android.R.anim.fade_in));
		switcher.setOutAnimation(AnimationUtils.loadAnimation(this, android.R.anim.fade_out));

		gallery = (Gallery) findViewById(R.id.image_gallery_gallery);
		gallery.setAdapter(new ImageAdapter());
		gallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				showImage(position);
			}

			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		// indexOf gives -1 for a name that is not in the list, and that becomes 0. With [a.png,
		// b.png], "b.png" opens at 1 and "x.png" opens at 0.
		int position = Math.max(imageNames.indexOf(imageFileName), 0);
		// A page without images leaves the gallery and the switcher blank, and no lookup into the
		// empty list is made.
		if (imageNames.size() > 0) {
			gallery.setSelection(position);
			showImage(position);
		}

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
		Common.drawBackground((RelativeLayout) findViewById(R.id.image_gallery_rtlBackGround), screenWidth - 2 * Common.leftRightBorder,
				screenHeight - 2 * Common.topBottomBorder);
	}

	private void showImage(int position) {
		// The bitmap is wrapped with the app's resources so that the drawable's density matches
		// the screen's.
		switcher.setImageDrawable(new BitmapDrawable(getResources(), Common.htCurrentPageImages.get(imageNames.get(position))));
	}

	/** the page's images, small, in the order of imageNames */
	private class ImageAdapter extends BaseAdapter {
		public int getCount() {
			return imageNames.size();
		}

		public Object getItem(int position) {
			return imageNames.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			// A recycled view is kept only if it is an ImageView; otherwise a new one is made.
			ImageView image = (convertView instanceof ImageView) ? (ImageView) convertView : new ImageView(ImageSwitcher.this);
			Bitmap bitmap = Common.htCurrentPageImages.get(imageNames.get(position));
			// 64 dp in pixels, rounded to nearest: a density of 1.5 gives 96.5 and so 96 pixels,
			// and a density of 2 gives 128.
			int size = (int) (64 * getResources().getDisplayMetrics().density + 0.5);
			image.setImageBitmap(bitmap);
			image.setScaleType(ImageView.ScaleType.FIT_CENTER);
			// Every thumbnail gets the same square cell, and FIT_CENTER shrinks the bitmap inside
			// it.
			image.setLayoutParams(new Gallery.LayoutParams(size, size));
			return image;
		}
	}

	class LearnGestureListener extends GestureDetector.SimpleOnGestureListener {
		@Override
		public boolean onDown(MotionEvent arg0) {
			return true;
		}

		@Override
		public boolean onSingleTapUp(MotionEvent ev) {
			// a tap on the footer's right third goes back
			if (ev.getY() > (screenHeight - Common.topBottomBorder) && ev.getY() <= screenHeight && ev.getX() > (screenWidth * 2 / 3))
				finish();
			return true;
		}
	}
}
