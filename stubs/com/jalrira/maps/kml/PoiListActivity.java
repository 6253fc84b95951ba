// Stand-in for the outside map viewer's list of points (the map viewer is not part of this project
// and is not rebuilt): the map stand-in's screen, whose menu shows an item or closes.
package com.jalrira.maps.kml;

import android.widget.Toast;

import com.jalrira.maps.MainActivity;
import com.jalrira.mobileEbook.CustomMenuItem;

public class PoiListActivity extends MainActivity {

	@Override
	protected String label() {
		return "Point list stand-in: long press for the menu";
	}

	@Override
	protected String firstItemCaption() {
		return "\ufee7\ufee4\ufe8e\ufbfe\ufeb6"; // show
	}

	@Override
	public void ContextItemSelected(CustomMenuItem item) {
		if (item.getId() == ITEM_POI_LIST)
			Toast.makeText(this, item.getCaption(), Toast.LENGTH_SHORT).show();
		else
			finish();
	}
}
