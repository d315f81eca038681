/*
 * Drives XActivity, opened from the home stories tab to pick stories for download, and also Guan
 * with WoActivity. Picked stories must land in /sdcard/MiYue at their full sizes, and all ten on
 * the first page must download without blocking the click. The footer loads the next page, a pick
 * must not come back as the last story, and the version check reports no newer version.
 */
package com.example.mimusic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import java.io.File;

import me.maxwin.view.XListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** Jobs 10 and 11: XActivity downloads the picked stories; Guan and WoActivity. */
public class ScreensTest extends AppTest {

	/**
	 * Waits for the first page of 10, the same page size the home stories list shows.
	 */
	static XActivity openX() {
		MainActivity main = stories();
		click(main, R.id.xliner);
		XActivity x = Robolectric.buildActivity(XActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
		waitFor(() -> stories(x.findViewById(R.id.xia_music_list)) == 10);
		return x;
	}

	@Test
	public void xActivityDownloadsPickedThenAll() {
		XActivity x = openX();
		XListView list = x.findViewById(R.id.xia_music_list);
		row(list, 2).findViewById(R.id.images_bofang).performClick();
		// Adapter rows 2 and 3 are info 1 and 2 because of the header row.
		row(list, 3).findViewById(R.id.images_bofang).performClick();
		click(x, R.id.xiazaixuanzhong);
		File file = new File(MIYUE, "守株待兔.mp3");
		File next = new File(MIYUE, x.info.get(2).getTitle() + ".mp3");
		waitFor(() -> file.length() == Long.parseLong(x.info.get(1).getSize())
				&& next.length() == Long.parseLong(x.info.get(2).getSize()));
		assertEquals(2, MIYUE.list().length);

		click(x, R.id.delquan);
		long start = System.currentTimeMillis();
		click(x, R.id.xiazaixuanzhong);
		// The click must return within a second, so the ten downloads run off the main thread.
		assertTrue(System.currentTimeMillis() - start < 1000);
		waitFor(() -> MIYUE.list().length == 10);
	}

	@Test
	public void xActivityLoadsTheNextPage() throws Exception {
		XListView list = openX().findViewById(R.id.xia_music_list);
		row(list, list.getAdapter().getCount() - 1).performClick();
		idleFor(2);
		int n = data("story").size();
		waitFor(() -> stories(list) == n);
	}

	@Test
	public void pickForDownloadIsNotRestoredAsLastStory() {
		XActivity x = openX();
		row(x.findViewById(R.id.xia_music_list), 1).findViewById(R.id.images_bofang).performClick();
		// A fresh launch reads the remembered story again, and a pick for download must leave it
		// at 暂无播放故事.
		assertEquals("暂无播放故事", text(launch(), R.id.muname));
	}

	@Test
	public void guanChecksVersionAndOpensAboutUs() {
		MainActivity main = launch();
		click(main, R.id.guanyuwomen);
		Guan guan = Robolectric.buildActivity(Guan.class, shadowOf(main).getNextStartedActivity()).setup().get();
		click(guan, R.id.jiancegenxin);
		// The stub server's version is not newer than the installed one, so the check ends in this
		// toast.
		assertEquals("已经是最新版本", ShadowToast.getTextOfLatestToast());

		click(guan, R.id.gwomen);
		Activity wo = Robolectric.buildActivity(WoActivity.class, shadowOf(guan).getNextStartedActivity()).setup().get();
		click(wo, R.id.ibtn_fanhui);
		assertTrue(wo.isFinishing());
		click(guan, R.id.ibtn_player_fanhui);
		assertTrue(guan.isFinishing());
	}
}
