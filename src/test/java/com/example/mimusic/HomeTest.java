/*
 * Drives MainActivity against the stub server: series taps, the stories tab with pull-to-refresh
 * and paging, and playing a row and using the bottom bar. It also covers the player section's
 * seek, mode, next and previous, downloads, the exit dialog saving and restoring the last story,
 * and pausing on phone broadcasts. Assertions read the activity's player through its shadow and
 * count plays through the stub server's counters.
 */
package com.example.mimusic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SeekBar;

import java.io.File;
import java.util.HashSet;
import java.util.Set;

import me.maxwin.view.XListView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.shadows.ShadowMediaPlayer.State;
import org.robolectric.shadows.ShadowToast;

/** The jobs of the home screen: series, stories, play, player section, downloads, exit, phone calls. */
public class HomeTest extends AppTest {

	static ShadowMediaPlayer player(MainActivity main) {
		return shadowOf(main.player.mediaPlayer);
	}

	/**
	 * Checks both the data source and the started state, so the right file paused and a different
	 * file playing both fail.
	 */
	static void assertPlaying(MainActivity main, String path) {
		assertEquals(DataSource.toDataSource(path), player(main).getDataSource());
		assertEquals(State.STARTED, player(main).getState());
	}

	/** a tap on the row of the story at position of the 故事 list */
	static void play(MainActivity main, int position) {
		// Position + 1 skips the XListView header at adapter index 0. The row is built fresh by
		// getView before its play button is clicked.
		row(main.findViewById(R.id.zai_music_list), position + 1).findViewById(R.id.liebofang).performClick();
	}

	@Test
	public void seriesTapListsItsStories() {
		MainActivity main = launch();
		GridView grid = main.findViewById(R.id.net_grid);
		XListView list = main.findViewById(R.id.zai_music_list);
		row(grid, 2).findViewById(R.id.girdimageliner).performClick();
		// Grid row 2 holds a series of four stories, and each entry of main.info carries its
		// series name.
		waitFor(() -> stories(list) == 4);
		assertEquals("共4期", text(main, R.id.qishu));
		assertEquals("龟兔赛跑", main.info.get(0).getMname());

		// a series with no stories yet
		row(grid, 3).findViewById(R.id.miyuebtn).performClick();
		// With zero stories the list count is 0 before and after the load, so only the count text
		// shows that the load finished.
		waitFor(() -> text(main, R.id.qishu).equals("共0期"));
		assertEquals(0, stories(list));

		// a story whose title would leave /sdcard/MiYue is not downloaded
		row(grid, 4).findViewById(R.id.miyuebtn).performClick();
		waitFor(() -> stories(list) == 1);
		row(list, 1).findViewById(R.id.souye_list_item_menu).performClick();
		// No toast at all means the row menu started no download.
		assertEquals(null, ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void storiesTabRefreshesAndLoadsMore() throws Exception {
		MainActivity main = stories();
		XListView list = main.findViewById(R.id.zai_music_list);
		// rows are numbered down from the number of stories in the whole list
		int n = data("story").size();
		assertEquals("共" + n + "期", text(main, R.id.qishu));
		View first = row(list, 1);
		assertEquals("" + n, ((android.widget.TextView) first.findViewById(R.id.musicnum)).getText());
		assertEquals("" + (n - 1), ((android.widget.TextView) row(list, 2).findViewById(R.id.musicnum)).getText());
		// The thumbnail loads asynchronously, so the test waits for its drawable.
		waitFor(() -> ((ImageView) first.findViewById(R.id.imagepaths)).getDrawable() != null);

		ListAdapter before = list.getAdapter();
		// A down at y 0 and a move to y 400 pull the list past its header, and the release starts
		// a refresh. idleFor(2) runs the delayed work, after which a new adapter with a first page
		// of 10 replaces the old one.
		list.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 0, 0));
		list.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 10, 400, 0));
		list.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 400, 0));
		idleFor(2);
		waitFor(() -> list.getAdapter() != before && stories(list) == 10);

		// 加载更多 adds the next page; past the last page nothing is added and the wait dialog closes
		row(list, list.getAdapter().getCount() - 1).performClick();
		idleFor(2);
		assertEquals("已经是最新全部故事", ShadowToast.getTextOfLatestToast());
		waitFor(() -> stories(list) == n);
		row(list, list.getAdapter().getCount() - 1).performClick();
		idleFor(2);
		// Waiting on the dialog shows that the second load completed, even though the count cannot
		// change.
		waitFor(() -> !main.progressDialog.isShowing());
		assertEquals(n, stories(list));
	}

	@Test
	public void storyRowPlaysAndBarControlsIt() {
		MainActivity main = stories();
		// The count is read first so the check is relative to whatever the stub server already
		// holds for id 14, the first story.
		int before = plays("14");
		play(main, 0);
		assertPlaying(main, main.info.get(0).getPath());
		assertEquals("小马过河", text(main, R.id.muname));
		// The playing title is also written into the static Constants.JColumns field.
		assertEquals("小马过河", Constants.JColumns.NAME);
		waitFor(() -> plays("14") == before + 1);

		// sbofang toggles: one click pauses and the next resumes the same story. sxianyisou then
		// moves to info index 1.
		click(main, R.id.sbofang);
		assertEquals(State.PAUSED, player(main).getState());
		click(main, R.id.sbofang);
		assertEquals(State.STARTED, player(main).getState());
		click(main, R.id.sxianyisou);
		assertPlaying(main, main.info.get(1).getPath());
		assertEquals("守株待兔", text(main, R.id.muname));
	}

	@Test
	public void playerSectionShowsFollowsSeeksAndSwitches() {
		MainActivity main = stories();
		play(main, 0);
		click(main, R.id.sline);
		assertEquals(View.VISIBLE, main.findViewById(R.id.bofangliner).getVisibility());
		assertEquals("小马过河", text(main, R.id.tv_player_song_info));
		ImageView image = main.findViewById(R.id.qboimag);
		waitFor(() -> image.getDrawable() != null);
		// The section's background becomes a bitmap once the story's image has loaded.
		assertTrue(main.findViewById(R.id.boimag).getBackground() instanceof BitmapDrawable);

		SeekBar bar = main.findViewById(R.id.bo_playprogress);
		idleFor(10);
		// The default media is 100000 ms long, and the bar counts percent of it, so 10 s of play
		// reads as 10.
		waitFor(() -> bar.getProgress() >= 10);
		bar.setProgress(50);
		shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
		idleFor(0);
		// The seek happens when the bar is released: 50 percent of 100000 ms is position 50000.
		// idleFor(0) runs the posted work first.
		assertEquals(50000, main.player.mediaPlayer.getCurrentPosition());

		click(main, R.id.ibtn_moshiliner);
		// In 单曲循环 mode the next and previous buttons still move between stories.
		assertEquals("单曲循环", text(main, R.id.ibtn_moshi_text));
		click(main, R.id.bofang_control_next);
		assertPlaying(main, main.info.get(1).getPath());
		assertEquals("守株待兔", text(main, R.id.tv_player_song_info));
		click(main, R.id.bofang_control_pre);
		assertPlaying(main, main.info.get(0).getPath());

		click(main, R.id.bofang_xiazailiner);
		File file = new File(MIYUE, "小马过河.mp3");
		// The download is complete when the file, named after the title, reaches the story's size
		// field.
		waitFor(() -> file.length() == Long.parseLong(main.info.get(0).getSize()));

		click(main, R.id.xiangqing_fanhui);
		assertEquals(View.VISIBLE, main.findViewById(R.id.shouyeliner).getVisibility());
		assertEquals(View.GONE, main.findViewById(R.id.bofangliner).getVisibility());
	}

	@Test
	public void endOfStoryPlaysNextOrRepeatsAndWraps() {
		// a story of 30 s, whose progress passes 99 between two ticks of the bar
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(30000, 0));
		MainActivity main = stories();
		SeekBar bar = main.findViewById(R.id.bo_playprogress);
		play(main, 2);
		// 31 s of main-looper time runs past the 30 s end, and play moves on to the story after
		// index 2.
		idleFor(31);
		assertPlaying(main, main.info.get(3).getPath());
		click(main, R.id.sxianyisou);
		// sxianyisou moves to index 4. Setting 99 in code counts as the end and plays index 5.
		bar.setProgress(99);
		assertPlaying(main, main.info.get(5).getPath());
		// a drag to 99 only seeks
		shadowOf(bar).getOnSeekBarChangeListener().onProgressChanged(bar, 99, true);
		assertPlaying(main, main.info.get(5).getPath());

		// In 单曲循环 mode, reaching 99 replays the same story instead of advancing.
		click(main, R.id.ibtn_moshiliner);
		bar.setProgress(0);
		bar.setProgress(99);
		assertPlaying(main, main.info.get(5).getPath());

		// Even in that mode, next from index 9, the last loaded story, wraps to index 0.
		play(main, 9);
		click(main, R.id.bofang_control_next);
		assertPlaying(main, main.info.get(0).getPath());
	}

	@Test
	public void playerKeepsItsStoryWhenAnotherTabLoads() throws Exception {
		MainActivity main = stories();
		play(main, 4);
		click(main, R.id.xielieliebiao);
		int series = data("series").size();
		// Series go into main.infos while main.info keeps the stories. So the player section still
		// downloads story 4, and next moves on to 5.
		waitFor(() -> main.infos.size() == series);

		click(main, R.id.sline);
		click(main, R.id.bofang_xiazailiner);
		File file = new File(MIYUE, main.info.get(4).getTitle() + ".mp3");
		waitFor(() -> file.length() == Long.parseLong(main.info.get(4).getSize()));
		click(main, R.id.xiangqing_fanhui);
		click(main, R.id.sxianyisou);
		assertPlaying(main, main.info.get(5).getPath());
	}

	@Test
	public void rowMenuDownloadsTheStory() {
		MainActivity main = stories();
		// Adapter row 2 is story index 1, 守株待兔, because of the header row.
		row(main.findViewById(R.id.zai_music_list), 2).findViewById(R.id.souye_list_item_menu).performClick();
		File file = new File(MIYUE, "守株待兔.mp3");
		waitFor(() -> file.length() == Long.parseLong(main.info.get(1).getSize()));
	}

	@Test
	public void downloadTabPlaysAndDeletesFiles() throws Exception {
		MIYUE.mkdirs();
		// Both files must exist before launch for the download tab to list them. In the listing,
		// row 0 is 小兔子乖乖 and row 1 is 月亮船.
		new File(MIYUE, "月亮船.mp3").createNewFile();
		new File(MIYUE, "小兔子乖乖.mp3").createNewFile();
		MainActivity main = launch();
		click(main, R.id.xiazailiebiao);
		ListView list = main.findViewById(R.id.x_list);
		assertEquals("共2期", text(main, R.id.qishu));
		int before = plays("1");
		row(list, 0).findViewById(R.id.xiazailiebofang).performClick();
		assertPlaying(main, new File(MIYUE, "小兔子乖乖.mp3").getPath());
		// A local play switches the type to 本地, shows the name without .mp3 and raises the stub
		// server's count under key 1.
		assertEquals("本地", Constants.type);
		assertEquals("小兔子乖乖", text(main, R.id.muname));
		waitFor(() -> plays("1") == before + 1);

		row(list, 1).findViewById(R.id.del).performClick();
		assertFalse(new File(MIYUE, "月亮船.mp3").exists());
		// Deleting a row removes its file and updates both the list and the count text at once.
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("共1期", text(main, R.id.qishu));
	}

	static AlertDialog exitDialog(MainActivity main) {
		// A full back press, down then up, opens the exit dialog, which is read back as the latest
		// AlertDialog.
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	@Test
	public void exitSavesTheStoryAndNextStartResumesIt() {
		// Threads alive before launch are recorded, so the end of the test can spot any left
		// behind by MainActivity or BridgeService.
		Set<Thread> threads = new HashSet<Thread>(Thread.getAllStackTraces().keySet());
		MainActivity main = stories();
		play(main, 0);
		String path = main.info.get(0).getPath();
		// The negative button keeps the app running and the story playing.
		exitDialog(main).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idleFor(1);
		assertFalse(main.isFinishing());
		assertEquals(State.STARTED, player(main).getState());

		exitDialog(main).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(main::isFinishing);
		// The positive button stops the player, stops BridgeService and finishes the activity.
		assertEquals(State.STOPPED, player(main).getState());
		Intent stopped = shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService();
		assertEquals(BridgeService.class.getName(), stopped.getComponent().getClassName());
		// ended as the system ends them, they leave no receiver and no thread of theirs behind
		service.destroy();
		home.pause().stop().destroy();
		assertFalse(shadowOf(RuntimeEnvironment.getApplication()).hasReceiverForIntent(new Intent(Constants.BROADCASE_START)));
		// Matches inner classes such as MainActivity$1 or BridgeService$2 that were not running
		// before; waitFor gives them time to end.
		waitFor(() -> Thread.getAllStackTraces().keySet().stream().noneMatch(t -> !threads.contains(t)
				&& t.getClass().getName().matches(".*\\.(MainActivity|BridgeService)\\$.*")));

		// A second launch shows the saved title, and sbofang plays the saved path.
		MainActivity again = launch();
		assertEquals("小马过河", text(again, R.id.muname));
		click(again, R.id.sbofang);
		assertPlaying(again, path);
	}

	@Test
	public void phoneCallsPausePlayback() {
		MainActivity main = stories();
		play(main, 0);
		// Both broadcasts are checked in turn: each must pause play, and sbofang must resume it
		// before the next one.
		for (String action : new String[] { "android.intent.action.PHONE_STATE",
				"android.intent.action.NEW_OUTGOING_CALL" }) {
			RuntimeEnvironment.getApplication().sendBroadcast(new Intent(action));
			waitFor(() -> player(main).getState() == State.PAUSED);
			click(main, R.id.sbofang);
			assertEquals(State.STARTED, player(main).getState());
		}
	}
}
