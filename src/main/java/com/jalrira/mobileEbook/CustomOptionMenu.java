/*
 * Builds and shows a popup the first time show is called while mMenuItems holds items and no popup
 * is held, so a later call with mPopupWindow already set builds nothing. The popup covers the
 * whole display with a dimmed layout, and touching that layout hides the menu. Items are placed
 * into table rows in list order. The number per row is taken from the portrait or landscape
 * setting by comparing the display's width and height. A click on an item hands it to the reader
 * screen that is the context, then hides the menu if mHideOnSelect is set.
 */
package com.jalrira.mobileEbook;

import CustomClass.Common;
import CustomClass.CustomTextView;

import android.content.Context;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;

/**
 * The readers' option menu: a CustomContextMenu whose items, each an icon over its caption, are laid out a given number per
 * row in a panel at the bottom, over a dimmed full-screen overlay.
 */
public class CustomOptionMenu extends CustomContextMenu
{
	public CustomOptionMenu(Context context, LayoutInflater lo)
	{
		super(context, lo);
	}

	public synchronized void show(View v)
	{
		// The flag is set even when nothing below is built, that is, with no items or with a popup
		// already held.
		mIsShowing = true;

		int itemCount = mMenuItems.size();
		if ((itemCount >= 1) && (mPopupWindow == null))
		{
			int itemsPerLine = mItemsPerLineInPortraitOrientation;
			WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
			Display display = wm.getDefaultDisplay(); 
			// The landscape count is used only when the width is strictly larger, so a square
			// display keeps the portrait count.
			if (display.getWidth() > display.getHeight())
				itemsPerLine = mItemsPerLineInLandscapeOrientation;
			
			View mView = mLayoutInflater.inflate(R.layout.custom_menu, null);
			mPopupWindow = new PopupWindow(mView, ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);
			mPopupWindow.setAnimationStyle(android.R.style.Animation_Dialog);
			// The constructor's fill and wrap sizes are replaced by the display's own size, so the
			// dimmed overlay spans the whole screen.
			mPopupWindow.setWidth(display.getWidth());
			mPopupWindow.setHeight(display.getHeight());
			mPopupWindow.showAtLocation(v, Gravity.CENTER, 0, 0);
			mPopupWindow.setTouchable(true);

			RelativeLayout lnlcustom_optionmenu = (RelativeLayout) mView.findViewById(R.id.lnlcustom_optionmenu);
			lnlcustom_optionmenu.setBackgroundColor(0x77000000);
			lnlcustom_optionmenu.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View arg0, MotionEvent arg1) {
					hide();
					// Returning false leaves the touch unconsumed after hiding.
					return false;
				}
			});
			
			TableLayout table = (TableLayout) mView.findViewById(R.id.custom_menu_table);
			Common.setColor((RelativeLayout) table.getParent(), true);
			table.removeAllViews();
			
			// A last row that is not full holds the remaining items, e.g. 7 items 3 per line give 3 rows.
			mRows = (itemCount + itemsPerLine - 1) / itemsPerLine;
			for (int i = 0; i < mRows; i++)
			{
				TableRow row = new TableRow(mContext);
				row.setLayoutParams(new TableLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
				
				// The second bound stops a short last row at the end of the list: 7 items at 3 per
				// line give index 6 alone in row 2.
				for (int j = 0; j < itemsPerLine && i * itemsPerLine + j < itemCount; j++)
				{
					final CustomMenuItem cmi = mMenuItems.get(i * itemsPerLine + j);
					
					View itemLayout = mLayoutInflater.inflate(R.layout.custom_menu_item, null);
					
					ImageView iv = (ImageView) itemLayout.findViewById(R.id.custom_menu_item_icon);
					iv.setImageResource(cmi.getImageResourceId());
					
					CustomTextView tv = (CustomTextView) itemLayout.findViewById(R.id.custom_menu_item_caption);
					// A null or empty caption removes the caption view, leaving the icon alone.
					if (cmi.getCaption() != null && !cmi.getCaption().equals(""))
					{
						tv.isGravityCenter = true;
						tv.setText(cmi.getCaption());
						Common.setFont(tv);
					}
					else
						tv.setVisibility(View.GONE);
					Common.setColorForMenu(itemLayout);
					
					itemLayout.setOnClickListener(new View.OnClickListener()
					{
						public void onClick(View v1)
						{
							// Dispatch goes by exact context class name, as in CustomContextMenu.
							if (mContext.getClass().getName().equals("com.jalrira.mobileEbook.ContextViewer2"))
								((ContextViewer2) mContext).OptionsItemSelected(cmi);
							else if (mContext.getClass().getName().equals("com.jalrira.mobileEbook.NoteContextViewer2"))
								((NoteContextViewer2) mContext).OptionsItemSelected(cmi);
							if (mHideOnSelect)
							{
								// Runs after the item has been dispatched to the screen.
								hide();
							}
						}
					});
					
					row.addView(itemLayout);
				}
				table.addView(row);
			}
		}
	}
}
