package com.jalrira.maps;

import android.app.Activity;

import com.jalrira.mobileEbook.CustomMenuItem;

// TODO(helper): stand-in for the map viewer
public class MainActivity extends Activity {
	public void ContextItemSelected(CustomMenuItem item) {
	}
}
