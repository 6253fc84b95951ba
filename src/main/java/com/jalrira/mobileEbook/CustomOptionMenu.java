package com.jalrira.mobileEbook;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import java.util.ArrayList;

// TODO(helper)
public class CustomOptionMenu {
	public CustomOptionMenu(Context context, LayoutInflater lo) {
	}

	public boolean isShowing() {
		return false;
	}

	public void setHideOnSelect(boolean doHideOnSelect) {
	}

	public void setItemsPerLineInPortraitOrientation(int count) {
	}

	public void setItemsPerLineInLandscapeOrientation(int count) {
	}

	public synchronized void setMenuItems(ArrayList<CustomMenuItem> items) throws Exception {
	}

	public synchronized void show(View v) {
	}

	public synchronized void hide() {
	}
}
