/*
 * Launches the app as its launcher does and checks the home screen. The grid's series names must
 * match the stub data in order, and four ad images must be saved under
 * /sdcard/download_miyueguanggao. The banner must show an image, and selecting a banner entry
 * moves the highlighted dot to it.
 */
package com.example.mimusic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/** Jobs 1 and 13, and the app's start command: the launcher opens the home screen with its series and ad banner. */
public class StartTest extends AppTest {

	@Test
	public void launcherShowsSeriesAndBanner() throws Exception {
		MainActivity main = launch();
		GridView grid = main.findViewById(R.id.net_grid);
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			names.add(((TextView) row(grid, i).findViewById(R.id.xiebiename)).getText().toString());
		}
		List<String> series = new ArrayList<String>();
		for (String[] record : data("series")) {
			// Field 0 of a record is its kind; field 2 is the name the grid shows.
			series.add(record[2]);
		}
		assertEquals(series, names);

		File ads = new File("/sdcard/download_miyueguanggao");
		// The images are saved by background work, so the test waits until all four files exist.
		waitFor(() -> ads.list() != null && ads.list().length == 4);
		// Fifteen seconds of main-looper time lets the banner's timed work run before its image is
		// read.
		idleFor(15);
		GuideGallery banner = main.findViewById(R.id.image_wall_gallery);
		int images = ads.list().length;
		System.out.println("系列: " + names + "\n广告图片: " + images);
		assertEquals(4, images);
		assertNotNull(((ImageView) banner.getSelectedView()).getDrawable());

		banner.setSelection(1);
		idleFor(1);
		LinearLayout dots = main.findViewById(R.id.gallery_point_linear);
		// After selecting entry 1, dot 1 has the current-dot drawable and dot 0 has the plain one.
		assertEquals(R.drawable.feature_point_cur, shadowOf(dots.getChildAt(1).getBackground()).getCreatedFromResId());
		assertEquals(R.drawable.feature_point, shadowOf(dots.getChildAt(0).getBackground()).getCreatedFromResId());
	}
}
