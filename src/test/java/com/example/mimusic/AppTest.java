package com.example.mimusic;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.HeaderViewListAdapter;
import android.widget.TextView;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import me.maxwin.view.XListView;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import stubserver.StubServer;

/** The app on the stub server, started as its launcher starts it. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

	static final File MIYUE = new File("/sdcard/MiYue");

	@Before
	public void startServer() throws Exception {
		StubServer.start();
		ShadowEnvironment.setExternalStorageDirectory(Paths.get("/sdcard"));
		// Every source reports a 100 s duration with no preparation delay, so a progress of 50
		// means 50000 ms.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(100000, 0));
		// Files downloaded by earlier tests would change the counts that later tests assert.
		for (String dir : new String[] { "/sdcard/MiYue", "/sdcard/download_miyueguanggao" }) {
			File[] files = new File(dir).listFiles();
			for (int i = 0; files != null && i < files.length; i++) {
				files[i].delete();
			}
		}
		// The static Constants survive between tests in one process, so each test starts from
		// these values.
		Constants.type = "在线";
		Constants.jiyi = "";
		Constants.gaoType = "0";
		Constants.postion = 0;
	}

	/** what the last launch() started, for a test that ends them as the system does */
	static ServiceController<BridgeService> service;
	static ActivityController<MainActivity> home;

	/** The launcher, then what it starts: BridgeService and the home screen, loaded. */
	static MainActivity launch() {
		// StartActivity starts the service and the home screen; each is built here from the intent
		// it recorded, as the system would build it.
		Activity start = Robolectric.buildActivity(StartActivity.class).setup().get();
		service = Robolectric.buildService(BridgeService.class, shadowOf(start).getNextStartedService()).create();
		home = Robolectric.buildActivity(MainActivity.class, shadowOf(start).getNextStartedActivity()).setup();
		MainActivity main = home.get();
		AdapterView<?> grid = main.findViewById(R.id.net_grid);
		// Home is ready only once the series grid has rows.
		waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() > 0);
		return main;
	}

	static void waitFor(BooleanSupplier done) {
		// Fails after 30 s. Each round runs the main looper, so work posted from background
		// threads gets handled.
		long end = System.currentTimeMillis() + 30000;
		while (!done.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** launch, then the 故事 tab with its first page loaded */
	static MainActivity stories() {
		MainActivity main = launch();
		click(main, R.id.gushiliebiao);
		// 10 is the first page of the stories list.
		waitFor(() -> stories(main.findViewById(R.id.zai_music_list)) == 10);
		return main;
	}

	/** the stories an XListView shows, past its header and footer */
	static int stories(XListView list) {
		// The wrapped adapter leaves out the header and footer, so row 1 of the list is story 0.
		return list.getAdapter() == null ? 0 : ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount();
	}

	/** the records of one kind (series, story) in the stub server's stubs/data.txt */
	static List<String[]> data(String kind) throws IOException {
		List<String[]> records = new ArrayList<String[]>();
		// Lines are tab-separated with the kind in the first field. The path is relative to the
		// working directory.
		for (String line : Files.readAllLines(new File("stubs/data.txt").toPath())) {
			if (line.startsWith(kind + "\t")) {
				records.add(line.split("\t"));
			}
		}
		return records;
	}

	static int plays(String id) {
		AtomicInteger n = StubServer.plays.get(id);
		// An id never played has no counter and counts 0.
		return n == null ? 0 : n.get();
	}

	static void idleFor(int seconds) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
	}

	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	static void click(Activity activity, int id) {
		activity.findViewById(id).performClick();
	}

	/** the row at position of a list, laid out as the list shows it */
	static View row(AdapterView<?> list, int position) {
		// No convertView is passed, so each call asks the adapter for a new row view.
		return list.getAdapter().getView(position, null, list);
	}
}
