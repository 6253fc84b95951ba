package com.jalrira.maps.kml;

import android.app.Activity;

import com.jalrira.mobileEbook.CustomMenuItem;

// TODO(helper): stand-in for the map viewer's list of points
public class PoiListActivity extends Activity {
	public void ContextItemSelected(CustomMenuItem item) {
	}
}
