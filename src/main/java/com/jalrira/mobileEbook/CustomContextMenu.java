/*
 * Builds a popup that covers the screen with a dimmed backdrop and a centered panel, with one
 * CustomMenuItem per table row. The caller sets items with setMenuItems while the menu is hidden,
 * then calls show with any view to anchor the window. A tap on an item goes to ContextItemSelected
 * of the host activity when the context is MainActivity or PoiListActivity. The menu then hides
 * unless setHideOnSelect(false) was called. hide(), or a touch reaching the outer layout,
 * dismisses the window and drops it, so the next show builds it anew.
 */
package com.jalrira.mobileEbook;

import CustomClass.Common;

import android.content.Context;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.jalrira.maps.MainActivity;
import com.jalrira.maps.kml.PoiListActivity;

import java.util.ArrayList;

public class CustomContextMenu
{
	
	public interface OnMenuItemSelectedListener 
	{
		public void MenuItemSelectedEvent(CustomMenuItem selection);
	}
	
	private OnMenuItemSelectedListener mListener            = null;
	protected Context                    mContext             = null;
	protected LayoutInflater             mLayoutInflater      = null;
	protected PopupWindow                mPopupWindow         = null;
	protected boolean                    mIsShowing           = false;
	protected boolean                    mHideOnSelect        = true;
	protected int                        mRows                = 0;
	protected int                        mItemsPerLineInPortraitOrientation = 3;
	protected int                        mItemsPerLineInLandscapeOrientation = 6;
	
	protected ArrayList<CustomMenuItem>  mMenuItems       = new ArrayList<CustomMenuItem>();
	
	public CustomContextMenu(Context context, LayoutInflater lo)
	{
		mContext = context;
		mLayoutInflater = lo;
	}
	
	public CustomContextMenu(Context context, OnMenuItemSelectedListener listener, LayoutInflater lo)
	{
		mListener = listener;
		mContext = context;
		mLayoutInflater = lo;
	}
	
	public boolean isShowing()
	{
		return mIsShowing;
	}
	
	public void setHideOnSelect(boolean doHideOnSelect)
	{
		mHideOnSelect = doHideOnSelect;
	}
	
	public void setItemsPerLineInPortraitOrientation(int count)
	{
		mItemsPerLineInPortraitOrientation = count;
		// Also sets landscape to twice the count; for example, 3 gives 6. Call the landscape
		// setter afterwards to override it.
		setItemsPerLineInLandscapeOrientation(count * 2);
	}
	
	public void setItemsPerLineInLandscapeOrientation(int count)
	{
		mItemsPerLineInLandscapeOrientation = count;		
	}

	/**
	 * Keeps the caller's list itself, so later changes to that list show up at the next show.
	 */
	public synchronized void setMenuItems(ArrayList<CustomMenuItem> items) throws Exception
	{
		if(mIsShowing)
		{
			throw new Exception("Menu list may not be modified while menu is displayed.");
		}
		mMenuItems = items;
	}

	public synchronized void show(View v)
	{
		// Set to true even when nothing is built because there are no items or a popup already
		// exists. setMenuItems then refuses changes until hide is called.
		mIsShowing = true;

		int itemCount = mMenuItems.size();
		if ((itemCount >= 1) && (mPopupWindow == null))
		{
	        int itemsPerLine = this.mItemsPerLineInPortraitOrientation;
	        WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
		    Display display = wm.getDefaultDisplay(); 
		    // A display wider than it is tall counts as landscape.
		    if (display.getWidth() > display.getHeight())
		   	    itemsPerLine = this.mItemsPerLineInLandscapeOrientation;
		    
			View mView = mLayoutInflater.inflate(R.layout.custom_contextmenu, null);
			mPopupWindow = new PopupWindow(mView, ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);
			mPopupWindow.setAnimationStyle(android.R.style.Animation_Dialog);
		    // Overrides the layout sizes given to the constructor with the full display size.
		    mPopupWindow.setWidth(display.getWidth());
            mPopupWindow.setHeight(display.getHeight());
			mPopupWindow.showAtLocation(v, Gravity.CENTER, 0, 0);
			mPopupWindow.setTouchable(true);
			mPopupWindow.isOutsideTouchable();

			mRows = itemCount;
			RelativeLayout lnlcustom_contextmenu = (RelativeLayout)mView.findViewById(R.id.lnlcustom_contextmenu);
			// The outer layout gets a semi-transparent black fill, forming the dimmed backdrop.
			lnlcustom_contextmenu.setBackgroundColor(0x77000000);
			lnlcustom_contextmenu.setOnTouchListener(new View.OnTouchListener() {
				
				@Override
				public boolean onTouch(View arg0, MotionEvent arg1) {
					hide();
					// Hides the menu but returns false, so the touch is not consumed.
					return false;
				}
			});
			RelativeLayout rtl_custom_contextmenu = (RelativeLayout)mView.findViewById(R.id.rtl_custom_contextmenu);
		    Common.setColor(rtl_custom_contextmenu,true);
		    RelativeLayout.LayoutParams params1 = (RelativeLayout.LayoutParams) rtl_custom_contextmenu.getLayoutParams();
		    // The panel takes two thirds of the display width; for example, 720 gives 480.
		    params1.width = display.getWidth() * 2 / 3;
		    rtl_custom_contextmenu.setLayoutParams(params1);
		    
		    TableLayout table = (TableLayout)mView.findViewById(R.id.custom_contexmenu_table);
			
			// Clears rows from any earlier build before adding one row per item.
			table.removeAllViews();
			
			for(int i = 0; i < mRows; i++)
			{
				TableRow row = new TableRow(mContext);
				row.setLayoutParams(new WindowManager.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
				
					// Final so the click listener below can capture this item.
					final CustomMenuItem cmi = mMenuItems.get(i);
					
					View itemLayout = mLayoutInflater.inflate(R.layout.custom_contextmenu_item, null);

					TextView tv = (TextView)itemLayout.findViewById(R.id.custom_contextmenu_item_caption);
					if(cmi.getCaption() != null && ! cmi.getCaption().equals(""))
					{
						tv.setVisibility(View.VISIBLE);
						// Converts 10 dp to pixels with rounding. For example, density 1.5 gives
						// 15.5, truncated to 15.
						tv.setPadding(0, (int) (10 * Common.density + 0.5), 0, (int) (10 * Common.density + 0.5));
						tv.setText(cmi.getCaption());
					}
					else
					{
						// An empty or null caption shrinks the text view to no padding and zero
						// text size, and hides it.
						tv.setPadding(0, 0, 0, 0);
						tv.setTextSize(0);
						tv.setVisibility(View.INVISIBLE);						
					}
	            	Common.setColorForMenu(itemLayout);
	            	
					itemLayout.setOnClickListener(new View.OnClickListener()
					{
						public void onClick(View v1)
						{
							// Matches the exact runtime class name, so a subclass or any other
							// context gets no callback, though the menu still hides.
							if (mContext.getClass().getName().equals("com.jalrira.maps.MainActivity"))
								((MainActivity)mContext).ContextItemSelected(cmi);
							else if (mContext.getClass().getName().equals("com.jalrira.maps.kml.PoiListActivity"))
								((PoiListActivity)mContext).ContextItemSelected(cmi);
							if(mHideOnSelect)
							{
								hide();
							}
						}
					});

					
					row.addView(itemLayout);
			
				table.addView(row);
			}
		}
	}
	
	public synchronized void hide()
	{
		// Resetting the popup to null lets the next show rebuild the window with the current items
		// and orientation.
		mIsShowing = false;
		if(mPopupWindow != null)
		{
			mPopupWindow.dismiss();
			mPopupWindow = null;
		}
	}
}
