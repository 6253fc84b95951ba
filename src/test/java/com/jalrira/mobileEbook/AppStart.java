package com.jalrira.mobileEbook;

import CustomClass.CustomTextView;

import android.widget.GridView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;

/**
 * Starts the app under Robolectric from the launcher activity that the manifest names, runs it
 * through the splash screens and prints each screen reached and the labels of the grid:
 * mvn -q test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp")
public class AppStart {

	@Test
	public void start() {
		AppRunner app = new AppRunner();
		app.launch();
		app.run(Duration.ofSeconds(15));
		for (String screen : app.reached)
			System.out.println("screen: " + screen);
		GridView grid = app.top(MainActivity_Grid.class).findViewById(R.id.mainActivity_gridview);
		for (int i = 0; i < grid.getChildCount(); i++) {
			CustomTextView label = grid.getChildAt(i).findViewById(R.id.mainactivity_grid_griditem_label);
			System.out.println("grid: " + label.getText());
		}
	}
}
