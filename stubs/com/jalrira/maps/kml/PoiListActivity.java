// Stand-in for the outside map viewer's list of points (the map viewer is not part of this project
// and is not rebuilt): a plain screen whose long press shows the project's CustomContextMenu, so
// that the menu runs and calls back ContextItemSelected.
package com.jalrira.maps.kml;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.jalrira.mobileEbook.CustomContextMenu;
import com.jalrira.mobileEbook.CustomMenuItem;

import java.util.ArrayList;

public class PoiListActivity extends Activity {
	static final int ITEM_SHOW = 1;
	static final int ITEM_CLOSE = 2;

	CustomContextMenu menu;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TextView view = new TextView(this);
		view.setText("Point list stand-in: long press for the menu");
		setContentView(view);

		menu = new CustomContextMenu(this, getLayoutInflater());
		ArrayList<CustomMenuItem> items = new ArrayList<CustomMenuItem>();
		items.add(item(ITEM_SHOW, "\ufee7\ufee4\ufe8e\ufbfe\ufeb6")); // show
		items.add(item(ITEM_CLOSE, "\ufe91\ufeb4\ufe98\ufee6")); // close
		try {
			menu.setMenuItems(items);
		} catch (Exception e) {
		}
		view.setOnLongClickListener(new View.OnLongClickListener() {
			public boolean onLongClick(View v) {
				menu.show(v);
				return true;
			}
		});
	}

	static CustomMenuItem item(int id, String caption) {
		CustomMenuItem item = new CustomMenuItem();
		item.setId(id);
		item.setCaption(caption);
		return item;
	}

	public void ContextItemSelected(CustomMenuItem item) {
		if (item.getId() == ITEM_SHOW)
			Toast.makeText(this, item.getCaption(), Toast.LENGTH_SHORT).show();
		else
			finish();
	}
}
