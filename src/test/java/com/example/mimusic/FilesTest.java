/*
 * Drives DelActivity, reached from the home screen's download tab, over three empty files placed
 * in /sdcard/MiYue. It covers deleting ticked rows, deleting all and returning home. It also taps
 * a file to open PlayMusic and checks its next, previous, seek-to-end, pause, mode and back
 * buttons against the shadow media player.
 */
package com.example.mimusic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.SeekBar;

import java.io.File;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaPlayer.State;
import org.robolectric.shadows.util.DataSource;

/** Jobs 8 and 9: DelActivity deletes downloaded files and opens PlayMusic on one. */
public class FilesTest extends AppTest {

	static final String[] FILES = { "小兔子乖乖.mp3", "星星的梦.mp3", "月亮船.mp3" };

	/**
	 * The files must exist before the download tab is clicked so the listing includes them. The
	 * activity is built from the intent the home screen started.
	 */
	static DelActivity openDel(MainActivity main) throws Exception {
		MIYUE.mkdirs();
		for (String name : FILES) {
			new File(MIYUE, name).createNewFile();
		}
		click(main, R.id.xiazailiebiao);
		click(main, R.id.delliner);
		return Robolectric.buildActivity(DelActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
	}

	@Test
	public void delActivityDeletesTickedOrAllAndRefreshesHome() throws Exception {
		MainActivity main = launch();
		DelActivity del = openDel(main);
		ListView list = del.findViewById(R.id.x_list);
		assertEquals(3, list.getAdapter().getCount());

		// With nothing ticked, the delete button removes no file.
		click(del, R.id.delxuanzhong);
		assertEquals(3, MIYUE.list().length);

		row(list, 1).findViewById(R.id.delduo).performClick();
		row(list, 2).findViewById(R.id.delduo).performClick();
		click(del, R.id.delxuanzhong);
		// Ticking rows 1 and 2 and deleting leaves row 0, which the next line shows is 小兔子乖乖; so
		// row 1 is 星星的梦 and row 2 is 月亮船.
		assertEquals(1, list.getAdapter().getCount());
		assertTrue(new File(MIYUE, "小兔子乖乖.mp3").exists());

		click(del, R.id.delquan);
		click(del, R.id.delxuanzhong);
		assertEquals(0, MIYUE.list().length);

		click(del, R.id.delfanhui);
		assertTrue(del.isFinishing());
		// The home screen's count text changes after the return, so the test waits for it rather
		// than reading it at once.
		waitFor(() -> text(main, R.id.qishu).equals("共0期"));
	}

	@Test
	public void fileTapPlaysItInPlayMusic() throws Exception {
		DelActivity del = openDel(launch());
		ListView list = del.findViewById(R.id.x_list);
		// Row 2 is 月亮船, the last listed file. Next therefore wraps to the first file, and previous
		// at the first file stays on it.
		list.performItemClick(null, 2, 2);
		Intent intent = shadowOf(del).getNextStartedActivity();
		PlayMusic play = Robolectric.buildActivity(PlayMusic.class, intent).setup().get();
		assertEquals("月亮船.mp3", text(play, R.id.tv_player_song_info));
		assertPlaying(play, "月亮船.mp3");

		click(play, R.id.bofang_control_next);
		assertPlaying(play, "小兔子乖乖.mp3");
		assertEquals("小兔子乖乖.mp3", text(play, R.id.tv_player_song_info));
		click(play, R.id.bofang_control_pre);
		assertPlaying(play, "小兔子乖乖.mp3");
		// at 99 the next file plays, and next goes on from there
		((SeekBar) play.findViewById(R.id.bo_playprogress)).setProgress(99);
		assertPlaying(play, "星星的梦.mp3");
		click(play, R.id.bofang_control_next);
		assertPlaying(play, "月亮船.mp3");
		click(play, R.id.ibtn_player_control_play);
		assertEquals(State.PAUSED, shadowOf(play.player.mediaPlayer).getState());

		click(play, R.id.ibtn_moshiliner);
		assertEquals(R.drawable.player_mode_circleone_normal,
				shadowOf(play.findViewById(R.id.ibtn_moshiliner).getBackground()).getCreatedFromResId());

		click(play, R.id.xiangqing_fanhui);
		assertTrue(play.isFinishing());
		assertEquals(State.STOPPED, shadowOf(play.player.mediaPlayer).getState());
		assertEquals(MainActivity.class.getName(), shadowOf(play).getNextStartedActivity().getComponent().getClassName());
	}

	/**
	 * Compares the data source built from the file's path and requires the started state, so the
	 * right file paused fails as well as a wrong file playing.
	 */
	static void assertPlaying(PlayMusic play, String name) {
		assertEquals(DataSource.toDataSource(new File(MIYUE, name).getPath()),
				shadowOf(play.player.mediaPlayer).getDataSource());
		assertEquals(State.STARTED, shadowOf(play.player.mediaPlayer).getState());
	}
}
