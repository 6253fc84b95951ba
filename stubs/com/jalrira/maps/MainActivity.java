// Stand-in for the outside map viewer's main activity (the map viewer is not part of this project
// and is not rebuilt): a plain screen whose long press shows the project's CustomContextMenu, so
// that the menu runs and calls back ContextItemSelected.
package com.jalrira.maps;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.jalrira.maps.kml.PoiListActivity;
import com.jalrira.mobileEbook.CustomContextMenu;
import com.jalrira.mobileEbook.CustomMenuItem;

import java.util.ArrayList;

public class MainActivity extends Activity {
	protected static final int ITEM_POI_LIST = 1;
	protected static final int ITEM_CLOSE = 2;

	CustomContextMenu menu;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TextView view = new TextView(this);
		view.setText(label());
		setContentView(view);

		menu = new CustomContextMenu(this, getLayoutInflater());
		ArrayList<CustomMenuItem> items = new ArrayList<CustomMenuItem>();
		items.add(item(ITEM_POI_LIST, firstItemCaption()));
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

	protected String label() {
		return "Map viewer stand-in: long press for the menu";
	}

	protected String firstItemCaption() {
		return "\ufee7\ufed8\ufe8e\ufec1"; // points
	}

	static CustomMenuItem item(int id, String caption) {
		CustomMenuItem item = new CustomMenuItem();
		item.setId(id);
		item.setCaption(caption);
		return item;
	}

	public void ContextItemSelected(CustomMenuItem item) {
		if (item.getId() == ITEM_POI_LIST)
			startActivity(new Intent(this, PoiListActivity.class));
		else
			finish();
	}
}
