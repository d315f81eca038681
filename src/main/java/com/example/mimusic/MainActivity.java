/*
 * Runs the player's main screen: a home page with a series grid, an online story list and a
 * downloaded-file list, an ad gallery and a mini player, plus a detail page for the current story.
 * Lists are filled from JSON HTTP responses parsed by Biz, or from a scan of the MiYue folder on
 * external storage. Each list's click handlers start the shared Player and write the current
 * index, path and title into static Constants fields, which the previous, next and auto-advance
 * code then read back. A Timer posts progress to the handle Handler once a second, and playback
 * completion is routed through SeekBarChangeEvent to choose the next story by the 顺序/单曲 mode. A
 * second Timer and a helper thread advance the ad gallery only while the activity is resumed, and
 * onDestroy unregisters the receiver and cancels both timers.
 */
package com.example.mimusic;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.lidroid.xutils.bitmap.callback.DefaultBitmapLoadCallBack;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.sample.download.DownloadManager;
import com.lidroid.xutils.sample.download.DownloadService;
import com.lidroid.xutils.util.LogUtils;
import com.loopj.android.http.BinaryHttpResponseHandler;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.StringTokenizer;
import java.util.Timer;
import java.util.TimerTask;

import me.maxwin.view.XListView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The NewApi suppression covers calls such as View.setBackground(Drawable) in setImageView, which
 * needs a newer API level than setBackgroundDrawable.
 */
@SuppressLint("NewApi")
@SuppressWarnings("deprecation")
public class MainActivity extends BaseActivity implements XListView.IXListViewListener {
	LinearLayout liner, shouyeliner, bofangliner;
	GridView listView;
	Button xbtn, gbtn, zbtn, pxbtn, bobtn, playBtn,xiaBtn,nBtn,sBtn;
	ListView listviewa;
	LinearLayout peixuliner, xliner, delliner;
	/**
	 * Home play button state, true while playing; every play and pause path also sets flg so the
	 * home and detail buttons show the same icon.
	 */
	boolean falg = false;
	boolean f = false;
	/**
	 * info is the list that the story views, setNext and auto-advance index into; infos holds each
	 * request's or scan's fresh result before its items are appended to info; infoAll holds the
	 * saved records read by setJiyi.
	 */
	ArrayList<Info> infos, info, infoall, infoAll;
	RelativeLayout relativeLayout;
	private DownloadManager downloadManager;
	File[] musicfiles;
	File[] imgefiles;
	private String MUSIC_PATH;
	String IMAGE_PATH;
	private Timer mTimer = new Timer();
	TextView numText, nameText,shiText,playNameText;
	TextView xText;
	StartBroadCaseReceiver receiver;
	public List<String> urls;
	ArrayList<String> imageUrls;
	Biz biz;
	HttpUtils httpUtils;
	ProgressDialog progressDialog;
	public GuideGallery images_ga;
	Intent intent;
	Uri uri;
	/**
	 * Which content the XListView shows: "没有" at start, "故事" after the story tab, "系列" after a
	 * grid item is chosen; onLoad, geneItems and ItemAdapter's numbering act only on "故事".
	 */
	String yangshi = "没有";
	/**
	 * Chooses the seek bar that handle updates: 0 for the home bar musicProgress, 1 for the detail
	 * page's playMusicProgress; setXiang sets 1 and the detail back button resets 0.
	 */
	int tye = 0;
	/**
	 * Play mode read when a story completes: "顺序" moves to the next item and "单曲" replays the
	 * current one; mBtn toggles it.
	 */
	String flag = "顺序";

	/**
	 * Detail page play button state, kept equal to falg by each handler that changes either.
	 */
	boolean flg = true;
	Button mBtn ;
	ImageAdapter imageAdapter;
	private SeekBar musicProgress,playMusicProgress;
	Player player;
	private Context mAppContext;
	public static BitmapUtils bitmapUtils;
	/**
	 * First visible row of the story list, saved when scrolling stops so setList can restore the
	 * position after the adapter is rebuilt.
	 */
	int ListPos;
	/**
	 * Index of the highlighted dot among the four that init creates; changePointView moves the
	 * highlight from this index.
	 */
	private int positon = 0;

	/**
	 * Only what == 0 shows a toast; the broadcast receiver also uses this Handler to post the
	 * delayed gallery reload on the main thread.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				Toast.makeText(MainActivity.this, "及时更新订单信息", 3000).show();
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * The order matters: views and the Player are bound before setJiyi runs, because setJiyi
	 * writes nameText and its setHtt callback rebuilds list and numText.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		// Shared static loader that ItemAdapter uses to show each row's cover image.
		bitmapUtils = BitmapHelp.getBitmapUtils(this);
		httpUtils = new HttpUtils(this);
		info = new ArrayList<Info>();
		infoall = new ArrayList<Info>();
		// setView binds the detail page views and installs their listeners, so it must run before
		// any code that calls type() or setNext.
		setView();
		// Starts the series request; it also allocates infos, which the story tab handler clears.
		setGirdHttp();
		// Registered receivers must be removed again; onDestroy does that with unregisterReceiver.
		registBradcase();
		relativeLayout = (RelativeLayout) findViewById(R.id.relativeLayout);
		list = (XListView) findViewById(R.id.zai_music_list);
		peixuliner = (LinearLayout) findViewById(R.id.peixuliner);
		shouyeliner = (LinearLayout) findViewById(R.id.shouyeliner);
		bofangliner = (LinearLayout) findViewById(R.id.bofangliner);

		listView = (GridView) findViewById(R.id.net_grid);
		listviewa = (ListView) findViewById(R.id.x_list);
		pxbtn = (Button) findViewById(R.id.pixiazai);
		bobtn = (Button) findViewById(R.id.sbofang);
		xbtn = (Button) findViewById(R.id.xielieliebiao);
		gbtn = (Button) findViewById(R.id.gushiliebiao);
		zbtn = (Button) findViewById(R.id.xiazailiebiao);
		delliner = (LinearLayout) findViewById(R.id.delliner);
		nameText = (TextView) findViewById(R.id.muname);
		numText = (TextView) findViewById(R.id.qishu);
		musicProgress = (SeekBar) findViewById(R.id.sp_player_playprogress);
		// One Player is shared by every list and button; its mediaPlayer is what handle, timerTask
		// and SeekBarChangeEvent read.
		player = new Player();
		// 故事播完时同进度条到99一样换故事：短的故事进度条不一定经过99
		player.mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			public void onCompletion(MediaPlayer mp) {
				new SeekBarChangeEvent().onProgressChanged(musicProgress, 99, false);
			}
		});
		musicProgress.setOnSeekBarChangeListener(new SeekBarChangeEvent());
		biz = new Biz(this);
		// Restores the last saved story if exactly one record exists; it needs biz, nameText and
		// list, all assigned above.
		setJiyi();
		System.out.println("infoall========" + infoall.size());
		xliner = (LinearLayout) findViewById(R.id.xliner);

		xliner.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MainActivity.this, XActivity.class);
				startActivity(intent);
			}
		});
		liner = (LinearLayout) findViewById(R.id.sline);
		// Opens the detail page only when a story has been started in this session (stati "是") or
		// a saved one restored (jiyi "记忆"); otherwise a toast asks the user to pick one.
		liner.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				
				if (stati.equals("是")) {
					setXiang();
				} else if(Constants.jiyi.equals("记忆")){
					setXiang();
				}else {
					Toast.makeText(MainActivity.this, "请选择播放故事", 6000)
							.show();
				}
			}
		});
		findViewById(R.id.guanyuwomen).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MainActivity.this, Guan.class);
				startActivity(intent);
			}
		});
	
		// Same guard as the mini player tap: setNext is only reachable once something is playing
		// or restored.
		findViewById(R.id.sxianyisou).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (stati.equals("是")) {
					setNext();
				}else if(Constants.jiyi.equals("记忆")){
					setNext();
				}else {
					Toast.makeText(MainActivity.this, "请选择故事", 6000).show();
				}
			}
		});
		// Toggles play and pause from the home mini player, updating both falg and flg so the
		// detail button agrees.
		bobtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (stati.equals("是")) {
					if (!falg) {
						falg = true;
						bobtn.setBackgroundResource(R.drawable.sbofang);
						player.play();
						flg = true;
						playBtn.setBackgroundResource(R.drawable.pause_button_default);
					} else {
						falg = false;
						bobtn.setBackgroundResource(R.drawable.szhanting);
						player.pause();
						flg = false;
						playBtn.setBackgroundResource(R.drawable.play_button_default);
					}
				} else if(Constants.jiyi.equals("记忆")){
					stati = "是";
					if (!falg) {
						falg = true;
						bobtn.setBackgroundResource(R.drawable.sbofang);
						if(type==1){
							type=0;
							player.playUrl(Constants.path);
							mTimer.schedule(timerTask, 0, 1000);
						}else {
							player.play();
						}
						flg = true;
						playBtn.setBackgroundResource(R.drawable.pause_button_default);
					} else {
						falg = false;
						bobtn.setBackgroundResource(R.drawable.szhanting);
						player.pause();
						flg = false;
						playBtn.setBackgroundResource(R.drawable.play_button_default);
					}
				}else {
					Toast.makeText(MainActivity.this, "请选择播放故事", 6000)
							.show();
				}
			}
		});

		// Series tab: shows the GridView, refetches the series and restores the ad area; gType 1
		// makes the detail back button show relativeLayout again.
		xbtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				list.setVisibility(View.GONE);
				listView.setVisibility(View.VISIBLE);
				listviewa.setVisibility(View.GONE);
				setGirdHttp();
				xbtn.setBackgroundResource(R.drawable.tabanbji);
				gbtn.setBackgroundResource(R.drawable.tabbj);
				gbtn.setTextColor(android.graphics.Color.BLACK);
				zbtn.setBackgroundResource(R.drawable.tabbj);
				zbtn.setTextColor(android.graphics.Color.BLACK);
				xbtn.setTextColor(android.graphics.Color.parseColor("#4EAFFE"));
				relativeLayout.setVisibility(View.VISIBLE);
				Constants.gType=1;
			}
		});
		
		// Story tab: empties both lists before setIntent requests page 1, because setHtt appends
		// its results to info rather than replacing them.
		gbtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				info.clear();
				infos.clear();
				setIntent();
				setGuShi();
				yangshi = "故事";
				relativeLayout.setVisibility(View.GONE);
				Constants.gType=2;
			}
		});
		// Download tab: rescans the MiYue folder through setlist, then shows the local list with
		// its delete entry and hides the ad area.
		zbtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				setlist();
				delliner.setVisibility(View.VISIBLE);
				list.setVisibility(View.GONE);
				listView.setVisibility(View.GONE);
				listviewa.setVisibility(View.VISIBLE);
				peixuliner.setVisibility(View.VISIBLE);
				xliner.setVisibility(View.GONE);
				xbtn.setBackgroundResource(R.drawable.tabbj);
				xbtn.setTextColor(android.graphics.Color.BLACK);
				gbtn.setBackgroundResource(R.drawable.tabbj);
				gbtn.setTextColor(android.graphics.Color.BLACK);
				zbtn.setBackgroundResource(R.drawable.tabanbji);
				zbtn.setTextColor(android.graphics.Color.parseColor("#4EAFFE"));
				relativeLayout.setVisibility(View.GONE);
				Constants.gType=3;
			}
		});

		delliner.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MainActivity.this,
						DelActivity.class);
				startActivity(intent);
			}
		});
		// Binds the download manager before any download button can be pressed; guanggaochu then
		// starts the ad gallery timer and thread.
		setDownload();
		guanggaochu();
	}

	/**
	 * Switches to the detail page; tye = 1 redirects handle's progress updates to the detail seek
	 * bar, and type() loads the cover and title for the current story.
	 */
	private void setXiang() {
		tye = 1;
		shouyeliner.setVisibility(View.GONE);
		bofangliner.setVisibility(View.VISIBLE);
		// Keeps the previous text when no duration is known, so an empty value never blanks the
		// label.
		if(Constants.duration!=null&&!Constants.duration.equals("")){
			shiText.setText(Constants.duration);
			}
		type();
		Constants.zhangtai = "详情";
		relativeLayout.setVisibility(View.GONE);
	}

	/**
	 * Advances Constants.postion by one and plays that item from info, wrapping to the first item
	 * past the end; clearing jiyi means later taps rely on stati rather than the restored state.
	 */
	private void setNext() {
		Constants.jiyi = "";
		int nextPostion = Constants.postion + 1;
		Constants.postion = nextPostion;
		Constants.pos = nextPostion;
		Constants.nextPostion = nextPostion;
		System.out.println("nextPostion=========" + nextPostion);
		System.out.println("info.size===========" + info.size());
		System.out.println("Constants.postion===========" + Constants.postion);
		// With info holding 3 items and postion 2, nextPostion is 3, which exceeds 2, so the first
		// item plays and the position resets to 0.
		if (nextPostion > info.size() - 1) {
			if (Constants.type.equals("本地")) {
				String[] sub1 = new String[2];
				// StringTokenizer treats ".mp3" as a set of delimiter characters ('.', 'm', 'p',
				// '3'), so sub1[0] is the text before the first of them; "story.mp3" gives
				// "story".
				StringTokenizer k1 = new StringTokenizer(info.get(0).getTitle(),".mp3");
				if (k1.hasMoreElements()) {
					sub1[0] = k1.nextToken();
				}
				Constants.mName = info.get(0).getTitle();
				playNameText.setText(sub1[0]);
				nameText.setText(sub1[0]);
			} else {
				playNameText.setText(info.get(0).getTitle());
				nameText.setText(info.get(0).getMname());
				Constants.mName = info.get(0).getTitle();
			}
			Constants.postion = 0;
			Constants.nextPostion = 0;
			// Playback starts before the image path and play count are recorded; biz.TongJing
			// receives the id of the item now playing.
			player.playUrl(info.get(0).getPath());
			Constants.path = info.get(0).getImagePath();
			biz.TongJing(info.get(0).getId());
		} else {
			if (Constants.type.equals("本地")) {
				String[] sub1 = new String[2];
				StringTokenizer k1 = new StringTokenizer(info.get(nextPostion).getTitle(), ".mp3");
				if (k1.hasMoreElements()) {
				      sub1[0] = k1.nextToken();
				}
				Constants.mName =  info.get(nextPostion).getTitle();
				playNameText.setText(sub1[0]);
				nameText.setText(sub1[0]);
			} else {				
				playNameText.setText(info.get(nextPostion).getTitle());
				nameText.setText(info.get(nextPostion).getMname());
				Constants.mName =  info.get(nextPostion).getTitle();
			}
			player.playUrl(info.get(nextPostion).getPath());
			Constants.path = info.get(nextPostion).getImagePath();
			biz.TongJing(info.get(nextPostion).getId());
		}
	}

	/**
	 * Shows the XListView for stories or a series' items and hides the grid and local list,
	 * highlighting the middle tab.
	 */
	private void setGuShi() {

		peixuliner.setVisibility(View.VISIBLE);
		xliner.setVisibility(View.VISIBLE);
		list.setVisibility(View.VISIBLE);
		listView.setVisibility(View.GONE);
		listviewa.setVisibility(View.GONE);
		delliner.setVisibility(View.GONE);
		xbtn.setBackgroundResource(R.drawable.tabbj);
		gbtn.setBackgroundResource(R.drawable.tabanbji);
		zbtn.setBackgroundResource(R.drawable.tabbj);
		zbtn.setTextColor(android.graphics.Color.BLACK);
		xbtn.setTextColor(android.graphics.Color.BLACK);
		gbtn.setTextColor(android.graphics.Color.parseColor("#4EAFFE"));
	}

	/**
	 * Called from the series response: installs a new ImageAdapter over the parsed infos each
	 * time, so the grid reflects only the latest fetch.
	 */
	private void setGirdoncreate() {
		peixuliner.setVisibility(View.GONE);
		listView.setVisibility(View.VISIBLE);
		list.setVisibility(View.GONE);
          imageAdapter = new ImageAdapter(this, infos);
		listView.setAdapter(imageAdapter);
	}

	/**
	 * Installs an empty item listener; taps are handled by the button and layout inside each
	 * ImageAdapter row instead.
	 */
	private void girdClick() {
		
		listView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

			}
		});
	}

	/**
	 * Fetches the series list, parses its "data" array with biz.setGrid and fills the grid; a
	 * JSONException is only printed and leaves the grid unchanged.
	 */
	public void setGirdHttp() {
		Constants.lei = 1;
		infos = new ArrayList<Info>();
		String url = "http://api.storyapp.example/Api/series";
		httpUtils.get(url, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(JSONObject response) {
				super.onSuccess(response);
				System.out.println(response.toString() + "---------");
				Log.d("Tag", "验证码:" + response.toString());
				try {
					// 获取JSONArray数组
					JSONArray jsonArray = response.getJSONArray("data");
					// infos is replaced here on the network callback thread's delivery, so the
					// grid adapter is built from this response.
					infos = biz.setGrid(jsonArray);
					setGirdoncreate();	
					girdClick();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(Throwable e, JSONObject errorResponse) {
				super.onFailure(e, errorResponse);
			}
		});
	}

	/**
	 * 获取排序后的目录文件，目录为空时返回null
	 */
	public static File[] getSortFiles(File logFolder) {
		// listFiles returns null when the folder is missing or unreadable, and that case returns
		// null just like an empty folder.
		File[] files = logFolder.listFiles();
		if (files != null && files.length > 0) {
			FileWrapper[] fileWrappers = new FileWrapper[files.length];
			for (int i = 0; i < files.length; i++) {
				fileWrappers[i] = new FileWrapper(files[i]);
			}
			// Sorting relies on FileWrapper's natural ordering, and the sorted wrappers are
			// unwrapped back into a fresh File array.
			Arrays.sort(fileWrappers);
			files = new File[fileWrappers.length];
			for (int i = 0; i < files.length; i++) {
				files[i] = fileWrappers[i].getFile();
			}
		} else {
			return null;
		}
		return files;
	}

	/**
	 * Builds one Info per music file with its absolute path and the file name after the last '/';
	 * leithree is set only when at least one file exists.
	 */
	private ArrayList<Info> addUrl() {
		infos = new ArrayList<Info>();
		if (musicfiles != null) {
			
			for (int i = 0; i < musicfiles.length; i++) {
				Info info = new Info();
				String path = musicfiles[i].getAbsolutePath();
				String name = path.substring(path.lastIndexOf("/") + 1);
				info.setPath(path);
				info.setTitle(name);
				infos.add(info);
				Constants.leithree=1;
			}
		}
		return infos;
	}

	/**
	 * Rescans the MiYue folder and rebuilds the local list; when the folder yields no files the
	 * old adapter stays but the count reads zero.
	 */
	private void setlist() {
		MUSIC_PATH = Environment.getExternalStorageDirectory()
				.getAbsolutePath() + "/MiYue";
		musicfiles = MainActivity.getSortFiles(new File(MUSIC_PATH));
		// addUrl is called twice, once to test for files and once for the list kept in info; each
		// call returns a new list.
		if (addUrl().size() != 0) {
			// clear() empties the list object info pointed to before it is replaced, which also
			// empties any other reference to that same list.
			info.clear();
			info = addUrl();
			if (info != null) {
				SettingsAdatpter setting = new SettingsAdatpter(this, info);
				listviewa.setAdapter(setting);
			}
			numText.setText("共" + info.size() + "期");
		} else {
			numText.setText("共" + 0 + "期");
		}
	}

	/**
	 * Uses the application context so the download manager is not tied to this activity's
	 * lifetime.
	 */
	private void setDownload() {
		mAppContext = getApplicationContext();
		downloadManager = DownloadService.getDownloadManager(mAppContext);
	}

	private void setIntent() {
		System.out.println("Constants.id=======" + Constants.id);
		setHtt(1);
	}

	/**
	 * Requests one page of stories (parameter p) with a cancelable progress dialog; the page
	 * number is stored in the field postion so geneItems can request the following page.
	 */
	public void setHtt(final int postion) {
		this.postion = postion;
		progressDialog = ProgressDialog.show(MainActivity.this, "请稍等...",
				"获取故事中...", true);
		
		progressDialog.setCancelable(true);
		infos = new ArrayList<Info>();
		String url = "http://api.storyapp.example/Api/index?";
		RequestParams params = new RequestParams();
		params.put("p", postion + "");
		HttpUtils.get(url, params, new JsonHttpResponseHandler() {

			public void onSuccess(JSONArray response) {
				super.onSuccess(response);
				System.out.println("JSONArray====" + response.toString());
			}

			public void onFailure(Throwable throwable) {
				System.out.println("错误");
			}

			@Override
			public void onSuccess(JSONObject response) {
				super.onSuccess(response);
				progressDialog.dismiss();
				try {
					// 获取JSONArray数组
					JSONArray jsonArray = response.getJSONArray("data");
					infos = biz.setList(jsonArray);
					// Results are appended, so repeated pages accumulate in info; an empty page
					// leaves info, the list and the count text unchanged.
					if (infos.size() > 0) {
						info.addAll(infos);
						setList();
						// The count shows the first item's getXh value rather than info.size(), so
						// the total comes from the server data.
						numText.setText("共" + info.get(0).getXh() + "期");
						System.out.println("info.get(0).getXh()======" + info.get(0).getXh());
					}
					// Constants.infos is set to the same list object as info, so the next and
					// previous buttons see every page loaded so far.
					Constants.infos = info;
					Constants.leitwo=1;
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Same flow as setHtt against the paixu endpoint, without a progress dialog and without
	 * updating the page counter.
	 */
	public void setZHtt(int postion) {
		System.out.println("postion===================%^%%%%%%%%%");
				infos = new ArrayList<Info>();
		String url = "http://api.storyapp.example/Api/paixu?";
		RequestParams params = new RequestParams();
		params.put("p", postion + "");
		HttpUtils.get(url, params, new JsonHttpResponseHandler() {

			public void onSuccess(JSONArray response) {
				super.onSuccess(response);
				System.out.println("JSONArray====" + response.toString());
			}

			public void onFailure(Throwable throwable) {
				System.out.println("错误");
			}

			@Override
			public void onSuccess(JSONObject response) {
				super.onSuccess(response);
				try {
					// 获取JSONArray数组
					JSONArray jsonArray = response.getJSONArray("data");
					infos = biz.setList(jsonArray);
					if (infos.size() > 0) {
						info.addAll(infos);
						setList();
						numText.setText("共" + info.get(0).getXh() + "期");
					}
					Constants.infos = info;
					System.out.println("info.size======" + info.size());
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Posts the chosen series id and appends the series' items to info; the count and
	 * Constants.infos here use only this response's list.
	 */
	private void setGridHtp(String seriesid) {
		System.out.println("setGridHtp***********");
		String url = "http://api.storyapp.example/Api/lst?";
		RequestParams params = new RequestParams();// post传参
		params.put("seriesid", seriesid);
		HttpUtils.post(url, params, new JsonHttpResponseHandler() {

			@Override
			public void onSuccess(JSONObject response) {
				super.onSuccess(response);
				Log.d("Tag", "object:" + response.toString());
				System.out.println("response.toString()===" + response.toString());
				try {
					// 获取JSONArray数组
					JSONArray jsonArray = response.getJSONArray("data");
					infos = biz.setList(jsonArray);
					System.out.println("infos============" + infos.size());
					if (infos.size() > 0) {
						info.addAll(infos);
						System.out.println("infos*******" + infos.get(0).getMname());
						setList();
					}
                // Constants.infos points at the response list, not at info, so the next and
                // previous buttons bound themselves to this series' items.
                Constants.infos = infos;
     			numText.setText("共" + infos.size() + "期");
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
  
	/**
	 * Downloads an image, sets the result of Biz.BoxBlurFilter as the first view's background and
	 * the unmodified bitmap on the second; decodeByteArray returns null for undecodable bytes.
	 */
	private void setImageView(String path, final ImageView image, final ImageView view) {
		HttpUtils.get(path, new BinaryHttpResponseHandler() {
			@Override
			public void onSuccess(byte[] binaryData) {
				Bitmap bitmap = BitmapFactory.decodeByteArray(binaryData, 0, binaryData.length);
				image.setBackground( new BitmapDrawable(Biz.BoxBlurFilter(bitmap)));
				view.setImageBitmap(bitmap);
				super.onSuccess(binaryData);
			}
		});
	}
	
	/**
	 * Downloads an image and shows it directly; grid rows pass each series entry's getPath as the
	 * image address.
	 */
	private void setImage(String path, final ImageView image) {
		HttpUtils.get(path, new BinaryHttpResponseHandler() {
			@Override
			public void onSuccess(byte[] binaryData) {
				Bitmap bitmap = BitmapFactory.decodeByteArray(binaryData, 0, binaryData.length);
				image.setImageBitmap(bitmap);
				super.onSuccess(binaryData);
			}
		});
	}

	/**
	 * Created in setList, so onRefresh and onLoadMore only work after a story or series list has
	 * been shown once.
	 */
	private Handler mHandler;

	@Override
	public void onRefresh() {

		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				System.out.println("onRefresh=========");
				onLoad();
			}
		}, 2000);
	}
	private XListView list;
	/**
	 * Rebuilds the XListView adapter over info and reapplies Constants.leipos, so each appended
	 * page keeps the user near the row they last stopped on.
	 */
	private void setList() {
		
		list.setOnScrollListener(new OnScrollListener() {
			

			@Override
			public void onScroll(AbsListView arg0, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				
			}

			@Override
			public void onScrollStateChanged(AbsListView arg0, int scrollState) {
				// Only an idle scroll state records the position, so a fling saves where it came
				// to rest rather than intermediate rows.
				if(scrollState==OnScrollListener.SCROLL_STATE_IDLE){
				ListPos=list.getFirstVisiblePosition();
				System.out.println("ListPos======"+ListPos);
				Constants.leipos=ListPos;
				}
			}
		});
		
		list.setPullLoadEnable(true);
		list.setXListViewListener(this);
		list.setAdapter(new ItemAdapter(this, info));
        // leipos is static in Constants, so the saved row survives adapter rebuilds and new
        // requests.
        list.setSelection(Constants.leipos);
		System.out.println("Constants.leipos======"+Constants.leipos);
		mHandler = new Handler();
		System.out.println("info.size=======" + info.size());
	}

	@Override
	public void onLoadMore() {
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				System.out.println("onLoadMore=======");
				geneItems();
			}
		}, 2000);
	}

	/**
	 * Stops both spinners first so the header and footer reset even when no reload follows outside
	 * story mode.
	 */
	private void onLoad() {
		list.stopRefresh();
		list.stopLoadMore();
		list.setRefreshTime("刚刚");
		if (yangshi.equals("故事")) {
			infos.clear();
			info.clear();
			// Page 1 is requested again after clearing, and setList runs now, before the response
			// arrives, with the emptied list.
			setHtt(1);
			setList();
		}
	}

	/**
	 * Page number last requested by setHtt; starts at 1 and each load-more asks for postion + 1.
	 */
	int postion = 1;
	/**
	 * In story mode, clears the scratch list and fetches the next page, which setHtt appends to
	 * info; the toast is shown in every mode.
	 */
	private void geneItems() {
		System.out.println("");
		if (yangshi.equals("故事")) {
			System.out.println("000000000000");
			infos.clear();
			setHtt(postion + 1);
			setList();
			System.out.println("postion=========="+postion);
		}
    
		Toast.makeText(this, "已经是最新全部故事", 6000).show();
	}

	/**
	 * Runs on the main thread for each timerTask tick and converts the player position to seek bar
	 * units for the bar chosen by tye; a zero or negative duration skips the update.
	 */
	Handler handle = new Handler() {
		public void handleMessage(Message msg) {
			int position = player.mediaPlayer.getCurrentPosition();
			System.out.println("position==========*********"+position);
			int duration = player.mediaPlayer.getDuration();
			if(tye==0){
			if (duration > 0) {
				// With max 100, position 30000 ms and duration 120000 ms, pos is 100 * 30000 /
				// 120000 = 25.
				long pos = musicProgress.getMax() * position / duration;
				musicProgress.setProgress((int) pos);
			}
			}else if(tye==1){
				if (duration > 0) {
					long pos = playMusicProgress.getMax() *position / duration;
					playMusicProgress.setProgress((int) pos);
				}
			}
		}
	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 返回键
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
			setDilog();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Binds the detail page controls, attaches the seek listener, aligns nextPostion with postion
	 * and then wires the buttons via setOnclick.
	 */
	private void setView() {
		mBtn = (Button)findViewById( R.id.ibtn_moshiliner);
		xiaBtn = (Button) findViewById(R.id.bofang_xiazailiner);
		playNameText=(TextView) findViewById(R.id.tv_player_song_info);
		shiText=(TextView) findViewById(R.id.shichang);
		sBtn = (Button) findViewById(R.id.bofang_control_pre);
		nBtn = (Button) findViewById(R.id.bofang_control_next);
		playBtn = (Button) findViewById(R.id.ibtn_player_control_play);
		imge=(ImageView) findViewById(R.id.boimag);
		view=(ImageView) findViewById(R.id.qboimag);
		xText=(TextView) findViewById(R.id.ibtn_moshi_text);
		playMusicProgress = (SeekBar) findViewById(R.id.bo_playprogress);
		playMusicProgress.setOnSeekBarChangeListener(new SeekBarChangeEvent());
		Constants.nextPostion=Constants.postion;
		setOnclick();
	}

	/**
	 * Fills the detail page for the current story: local files get their cover and duration from
	 * setBImageHttp by stripped name, online ones use the saved image in restore mode or the
	 * item's own image.
	 */
	private void type() {
		if (Constants.type.equals("本地")) {
			xiaBtn.setBackgroundResource(R.drawable.yixiazai);
			xiaBtn.setFocusable(false);
			String[] sub1 = new String[2];
			StringTokenizer k1 = new StringTokenizer(Constants.mName, ".mp3");
			if (k1.hasMoreElements()) {
			      sub1[0] = k1.nextToken();
			}
			setBImageHttp(sub1[0], imge, view);
			playNameText.setText(sub1[0]);
			} else {
			xiaBtn.setBackgroundResource(R.drawable.xiazai);
			xiaBtn.setFocusable(true);
		    if(Constants.jiyi.equals("记忆")){
		    	setImageView(Constants.ipath, imge, view);
		    }else {
		    	// Indexes info by Constants.postion, so the position must be within info when the
		    	// detail page opens.
		    	if (info.get(Constants.postion).getImagPath()!=null) {
		    		setImageView(info.get(Constants.postion).getImagPath(), imge, view);
		    	}
		    }
		    playNameText.setText(Constants.mName);
		}
	}
	
	/**
	 * Installs the detail page listeners; the local-file check here only sets the initial download
	 * icon and cover at startup.
	 */
	private void setOnclick() {
		mBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The mode string is the only state SeekBarChangeEvent reads to decide between
				// advancing and repeating.
				if (flag.equals("顺序")) {
					flag = "单曲";
					mBtn.setBackgroundResource(R.drawable.player_mode_circleone_normal);
					Toast.makeText(MainActivity.this, "单曲循环播放", 6000).show();
					xText.setText("单曲循环");
				} else {
					flag = "顺序";
					mBtn.setBackgroundResource(R.drawable.player_mode_random_normal);
					Toast.makeText(MainActivity.this, "按顺序播放", 6000).show();
					xText.setText("顺序循环");
				}
			}
		});
		if (Constants.type.equals("本地")) {
			xiaBtn.setBackgroundResource(R.drawable.yixiazai);
			xiaBtn.setFocusable(false);
		 imge.setBackgroundResource(R.drawable.moren);
			
		} 
		
		// Queues a download of the current online story into the MiYue folder; local stories just
		// show a toast.
		xiaBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (Constants.type.equals("本地")) {
					Toast.makeText(MainActivity.this,
							"已经下载到手机里面了，无需重复下载", 6000).show();
				} else {
					// downloadTarget returns null when the title would resolve outside the
					// download folder, and then nothing is queued.
					String target = downloadTarget(Constants.infos.get(Constants.pos).getTitle());
					if (target == null) {
						return;
					}
					Toast.makeText(MainActivity.this, "开始下载", 6000)
							.show();
					try {
						downloadManager.addNewDownload(Constants.infos
								.get(Constants.pos).getPath(), "米悦音乐",
								target, true, false, null);
					} catch (DbException e) {
						LogUtils.e(e.getMessage(), e);
					}
				}
			}
		});
		
		// Returns to the home page; the ad area reappears only on the series tab (gType 1), and
		// tye = 0 sends progress back to the home seek bar.
		findViewById(R.id.xiangqing_fanhui).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						if(Constants.gType==1){
						relativeLayout.setVisibility(View.VISIBLE);
						}
						shouyeliner.setVisibility(View.VISIBLE);
						bofangliner.setVisibility(View.GONE);
						tye=0;
						imge.setBackgroundResource(R.drawable.baise);
						Constants.zhangtai = "首页";
					}
				});
		// Previous story: decrements Constants.postion; at -1 it stays on the first item and
		// replays it rather than wrapping to the last.
		sBtn.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {

				int nextPostion = --Constants.postion;
				Constants.nextPostion = nextPostion;
                Constants.jiyi="";
				// With postion 0 the pre-decrement gives -1, so postion is reset to 0 and item 0
				// plays again.
				if (nextPostion == -1) {
					Constants.postion = 0;
					player.playUrl(Constants.infos.get(0).getPath());
				  if(Constants.infos.get(0).getImagPath()!=null){
						setImageView(info.get(0).getImagPath(), imge, view);
				  }
					if (Constants.type.equals("本地")) {
						String[] sub1 = new String[2];
						StringTokenizer k1 = new StringTokenizer(Constants.infos
								.get(0).getTitle(), ".mp3");
						if (k1.hasMoreElements()) {
						      sub1[0] = k1.nextToken();
						}
						biz.BTongJing(Constants.infos.get(0).getMname());
						playNameText.setText(sub1[0]);
						nameText.setText(sub1[0]);
					} else {
						// 数据库存储
						biz.setSav(Constants.infos.get(0).getTitle(),
								Constants.infos.get(0).getImagPath(),
								Constants.infos.get(0).getPath(),
								Constants.infos.get(0).getSize(),
								Constants.infos.get(0).getLengh(),
								Constants.infos.get(0).getMname(), 0);
						nameText.setText(Constants.infos.get(0).getTitle());
						biz.TongJing(Constants.infos.get(0).getId());
						playNameText.setText(Constants.infos.get(0).getTitle());
					}
				} else {
					// Playback uses info while titles and save data use Constants.infos, so both
					// lists must hold the same items at the same indices.
					player.playUrl(info.get(nextPostion).getPath());
					if(Constants.infos.get(nextPostion).getImagPath()!=null){
						setImageView(info.get(nextPostion).getImagPath(), imge, view);
					}
					if (Constants.type.equals("本地")) {
						String[] sub1 = new String[2];
						StringTokenizer k1 = new StringTokenizer(Constants.infos
								.get(nextPostion).getTitle(), ".mp3");
						if (k1.hasMoreElements()) {
						      sub1[0] = k1.nextToken();
						}
						nameText.setText(sub1[0]);
						playNameText.setText(sub1[0]);	
						biz.BTongJing(Constants.infos
								.get(nextPostion).getTitle());
					} else {
						// 数据库存储
						biz.setSav(Constants.infos
								.get(nextPostion).getTitle(),
								Constants.infos
										.get(nextPostion).getImagPath(),
								Constants.infos
										.get(nextPostion).getPath(), Constants.infos
										.get(nextPostion).getSize(), Constants.infos
										.get(nextPostion).getLengh(), Constants.infos
										.get(nextPostion).getMname(), 0);
						nameText.setText(Constants.infos
								.get(nextPostion).getTitle());
						playNameText.setText(Constants.infos
								.get(nextPostion).getTitle());
						biz.TongJing(Constants.infos
								.get(nextPostion).getId());
					}
				}

			}
		});

		// Next story: increments Constants.postion and wraps to the first item once it passes the
		// end of Constants.infos.
		nBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				int nextPostion = ++Constants.postion;
				Constants.nextPostion = nextPostion;
				Constants.jiyi="";
				// With 5 items and postion 4, the increment gives 5, which exceeds 4, so item 0
				// plays and postion becomes 0.
				if (Constants.nextPostion > Constants.infos.size() - 1) {
					Constants.postion = 0;
					player.playUrl(Constants.infos.get(0).getPath());
					if(Constants.infos.get(0).getImagPath()!=null){
						setImageView(info.get(0).getImagPath(), imge, view);
					}
					nameText.setText(Constants.infos.get(0).getTitle());
					if (Constants.type.equals("本地")) {
						String[] sub1 = new String[2];
						StringTokenizer k1 = new StringTokenizer(Constants.infos
								.get(0).getTitle(), ".mp3");
						if (k1.hasMoreElements()) {
						      sub1[0] = k1.nextToken();
						}
						playNameText.setText(sub1[0]);
						biz.BTongJing(Constants.infos.get(0).getMname());
					} else {
						playNameText.setText(Constants.infos.get(0).getTitle());
						biz.TongJing(Constants.infos.get(0).getId());
						// 数据库存储
						biz.setSav(Constants.infos.get(0).getTitle(),
								Constants.infos.get(0).getImagPath(),
								Constants.infos.get(0).getPath(),
								Constants.infos.get(0).getSize(),
								Constants.infos.get(0).getLengh(),
								Constants.infos.get(0).getMname(), 0);
					}
				} else {
					player.playUrl(info.get(nextPostion).getPath());
					if(Constants.infos.get(nextPostion).getImagPath()!=null){
						setImageView(info.get(nextPostion).getImagPath(), imge, view);
					}
					if (Constants.type.equals("本地")) {
						String[] sub1 = new String[2];
						StringTokenizer k1 = new StringTokenizer(Constants.infos
								.get(nextPostion).getTitle(), ".mp3");
						if (k1.hasMoreElements()) {
						      sub1[0] = k1.nextToken();
						}
						nameText.setText(sub1[0]);
						playNameText.setText(sub1[0]);	
						biz.BTongJing(Constants.infos.get(nextPostion).getTitle());
					} else {
						nameText.setText(Constants.infos
								.get(nextPostion).getTitle());
						playNameText.setText(Constants.infos
								.get(nextPostion).getTitle());
						biz.TongJing(Constants.infos
								.get(nextPostion).getId());
						// 数据库存储
						biz.setSav(Constants.infos
								.get(nextPostion).getTitle(),
								Constants.infos
										.get(nextPostion).getImagPath(),
								Constants.infos
										.get(nextPostion).getPath(), Constants.infos
										.get(nextPostion).getSize(), Constants.infos
										.get(nextPostion).getLengh(), Constants.infos
										.get(nextPostion).getMname(), 0);
					}

				}

			}
		});

		// Detail play button: flips flg and falg together and updates both icons so the home
		// button matches.
		playBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (flg) {
					flg = false;
					player.pause();
					playBtn.setBackgroundResource(R.drawable.play_button_default);
					falg = false;
					bobtn.setBackgroundResource(R.drawable.szhanting);
				} else {
					player.play();
					flg = true;
					playBtn.setBackgroundResource(R.drawable.pause_button_default);
					falg = true;
					bobtn.setBackgroundResource(R.drawable.sbofang);
				}
			}
		});
	}

	/**
	 * Builds the download path for a title, resolving both folder and file canonically; a title
	 * such as "../x" resolves outside the MiYue folder and returns null, as does any IOException.
	 */
	private static String downloadTarget(String title) {
		String dir = "/sdcard/MiYue/";
		File base = new File(dir);
		File target = new File(base, title + ".mp3");
		try {
			String basePath = base.getCanonicalPath() + File.separator;
			// The separator is appended to the base so a sibling folder whose name starts with
			// "MiYue" does not pass the prefix check.
			if (!target.getCanonicalPath().startsWith(basePath)) {
				return null;
			}
		} catch (IOException e) {
			return null;
		}
		return dir + title + ".mp3";
	}

	/**
	 * Confirms exit; on yes the player stops, BridgeService is stopped and biz.Saveuse is called
	 * before finishing, while no just dismisses the dialog.
	 */
	private void setDilog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
		builder.setMessage("确定退出米悦播放器吗？").setCancelable(false)
				.setPositiveButton("是", new DialogInterface.OnClickListener() {
			    public void onClick(DialogInterface dialog, int id) {
							player.stop();
							Intent intent = new Intent(MainActivity.this, BridgeService.class);
							stopService(intent);
							// Runs before finish() so it happens while the activity and its biz
							// are still alive.
							biz.Saveuse(Constants.JColumns.NAME, Constants.JColumns.PATH, Constants.JColumns.MUPATH, Constants.JColumns.SIZE, Constants.JColumns.TIME, Constants.JColumns.XIELIENAME, Constants.JColumns.POSTION);
							MainActivity.this.finish();
					}
				}).setNegativeButton("否", new DialogInterface.OnClickListener() {
			    public void onClick(DialogInterface dialog, int id) {
				dialog.cancel();
			     }
			 });
		AlertDialog alert = builder.create();
		alert.show();
	}

	/**
	 * Handles the actions registered in registBradcase; BROADCASE_OUT is in the filter but matches
	 * no branch, so it is received and ignored.
	 */
	class StartBroadCaseReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// A start broadcast rescans the local folder so newly saved files appear in the
			// download list.
			if (action.equals(Constants.BROADCASE_START)) {
				setlist();
			} else if (action.equals(Constants.BROADCASE_IMAGE)) {
				// 15秒后图片已下载保存，不在主线程睡眠，否则保存图片的回调要等它结束
				handler.postDelayed(new Runnable() {
					public void run() {
						image();
					}
				}, 15000);
			}else if(action.equals(Constants.BROADCASE_JIETING)){
				Toast.makeText(context, "停止", 6000).show();
				player.pause();
				falg = false;
				bobtn.setBackgroundResource(R.drawable.szhanting);
				flg = false;
				playBtn.setBackgroundResource(R.drawable.play_button_default);
			}
		}
	}
	
	ImageView imge,view;
	
	/**
	 * "无" until the first list item starts playback, then "是"; the flip guards the one-time timer
	 * schedule, since scheduling a TimerTask twice throws IllegalStateException.
	 */
	private String stati = "无";
	// 播放时定时刷新进度条
	TimerTask timerTask = new TimerTask() {
		public void run() {

			// Skips ticks while paused or while the user holds the home seek bar, so the thumb is
			// not pulled back during a drag.
			if (player.mediaPlayer != null && player.mediaPlayer.isPlaying()
					&& !musicProgress.isPressed()) {
				handle.sendEmptyMessage(0);
			}
		}
	};
	// seekbar监听事件
	class SeekBarChangeEvent implements SeekBar.OnSeekBarChangeListener {

		/**
		 * Target position in milliseconds, kept from the last change and applied when the user
		 * lifts a finger.
		 */
		int progress;

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress,
				boolean fromUser) {
			// With a 200000 ms duration, progress 50 and max 100, progress becomes 200000 * 50 /
			// 100 = 100000 ms.
			this.progress = player.mediaPlayer.getDuration() * progress
					/ seekBar.getMax();
			// Auto-advance only runs for non-user changes at 99, which the completion listener
			// sends; a user drag to 99 does not switch stories.
			if(progress==99 && !fromUser){
				System.out.println("flag========"+flag);
				if (flag.equals("顺序")) {
					System.out.println("flag11111========"+flag);
					// Works from Constants.nextPostion, so each list click and button must keep it
					// equal to the playing index.
					int nextPostion = ++Constants.nextPostion;
					// The bound check uses infos while playback indexes info, so both must have
					// the same size for the wrap to land correctly.
					if (nextPostion > infos.size() - 1) {
						Constants.nextPostion = 0;
						Constants.pos = Constants.nextPostion;
						player.playUrl(info.get(0).getPath());
						if(info.get(0).getImagPath()!=null){
							setImageView(info.get(0).getImagPath(), imge, view);
						}
						if (Constants.type.equals("本地")) {
							String[] sub1 = new String[2];
							StringTokenizer k1 = new StringTokenizer(info.get(0)
									.getTitle(), ".mp3");
							if (k1.hasMoreElements()) {
							      sub1[0] = k1.nextToken();
							}
							nameText.setText(sub1[0]);
							playNameText.setText(sub1[0]);	
							biz.BTongJing(info.get(0)
									.getMname());
						} else {
							nameText.setText(info.get(0).getMname());
							playNameText.setText(info.get(0).getMname());
							biz.TongJing(info.get(0).getId());
							// 数据库存储
							biz.setSav(info.get(0).getTitle(),
									info.get(0).getImagPath(),
									info.get(0).getPath(),
									info.get(0).getSize(),
									info.get(0).getLengh(),
									info.get(0).getMname(), 0);	
						}
					} else {
						// postion and pos are updated alongside nextPostion, so the previous and
						// next buttons continue from the auto-advanced item.
						player.playUrl(info.get(nextPostion).getPath());
						Constants.postion = nextPostion;
						Constants.pos = nextPostion;
						if(info.get(nextPostion).getImagPath()!=null){
							setImageView(info.get(nextPostion).getImagPath(), imge, view);
						}
						if (Constants.type.equals("本地")) {
							String[] sub1 = new String[2];
							StringTokenizer k1 = new StringTokenizer(info.get(
									nextPostion).getTitle(), ".mp3");
							if (k1.hasMoreElements()) {
							      sub1[0] = k1.nextToken();
							}
							Constants.mName = sub1[0];
							nameText.setText(sub1[0]);
							playNameText.setText(sub1[0]);
							biz.BTongJing(info
									.get(nextPostion).getTitle());
						} else {
							Constants.mName = info
									.get(nextPostion).getTitle();
							nameText.setText(info
									.get(nextPostion).getTitle());
							playNameText.setText(info
									.get(nextPostion).getTitle());
							biz.TongJing(info
									.get(nextPostion).getId());
							// 数据库存储
							biz.setSav(info
									.get(nextPostion).getTitle(),
									info
											.get(nextPostion).getImagPath(),
									info
											.get(nextPostion).getPath(), 
											info
											.get(nextPostion).getSize(), 
											info
											.get(nextPostion).getLengh(), 
											info
											.get(nextPostion).getMname(), 
											nextPostion);
						}
					}
				} else if (flag.equals("单曲") ) {
					// Repeat mode replays the item at Constants.nextPostion without changing any
					// index.
					System.out.println("flag222========"+flag);
					player.playUrl(info
							.get(Constants.nextPostion).getPath());
					if(info.get(Constants.nextPostion).getImagPath()!=null){
						setImageView(info.get(Constants.nextPostion).getImagPath(), imge, view);
					}
					if (Constants.type.equals("本地")) {
						String[] sub1 = new String[2];
						StringTokenizer k1 = new StringTokenizer(info.get(
								Constants.nextPostion).getTitle(), ".mp3");
						if (k1.hasMoreElements()) {
						      sub1[0] = k1.nextToken();
						}
						nameText.setText(sub1[0]);
						playNameText.setText(sub1[0]);	
						biz.BTongJing(info
								.get(Constants.nextPostion).getTitle());
					} else {
						nameText.setText(info
								.get(Constants.nextPostion).getTitle());
						playNameText.setText(info
								.get(Constants.nextPostion).getTitle());
						biz.TongJing(info
								.get(Constants.nextPostion).getId());
						// 数据库存储
						biz.setSav(info
								.get(Constants.nextPostion).getTitle(),
								info
										.get(Constants.nextPostion).getImagPath(),
								info
										.get(Constants.nextPostion).getPath(), 
										info
										.get(Constants.nextPostion).getSize(), 
										info
										.get(Constants.nextPostion).getLengh(), 
										info
										.get(Constants.nextPostion).getMname(), 
										Constants.nextPostion);
					}	
				}		
			}
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
			

		}

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
			// Seeks once per drag to the millisecond value computed in onProgressChanged.
			player.mediaPlayer.seekTo(progress);
		}
	}
	/**
	 * Set to 1 by setJiyi when a saved story is restored, so the first home play press loads it
	 * with playUrl; cleared on that press.
	 */
	int type=0;
	/**
	 * Looks up a local file's cover by title; each element of "data" overwrites
	 * Constants.imagepath and Constants.duration and starts an image load, so the last element's
	 * values remain.
	 */
	public void setBImageHttp(String title, final ImageView view,
			final ImageView iview) {
		infos = new ArrayList<Info>();
		String url = "http://api.storyapp.example/Api/img?";
		RequestParams params = new RequestParams();
		params.put("title", title);
		HttpUtils.get(url, params, new JsonHttpResponseHandler() {

			public void onSuccess(JSONArray response) {
				super.onSuccess(response);
				System.out.println("JSONArray====" + response.toString());
			}
			public void onFailure(Throwable throwable) {
				System.out.println("错误");
			}

			@Override
			public void onSuccess(JSONObject response) {
				super.onSuccess(response);
				try {
					// 获取JSONArray数组
					JSONArray jsonArray = response.getJSONArray("data");
					for (int i = 0; i < jsonArray.length(); i++) {
						Info info = new Info();
						try {
							JSONObject jsonObject = (JSONObject) jsonArray
									.get(i);
							Constants.imagepath = jsonObject.getString("thumb");
							Constants.duration = jsonObject.getString("length");
							setImageView(Constants.imagepath, view, iview);
						} catch (JSONException e) {
							e.printStackTrace();
						}
						infos.add(info);
					}
                 
					System.out.println("info.size======" + info.size());
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
	/**
	 * Restores a saved story only when biz.getAll returns exactly one record; it then deletes all
	 * records and saves that one again, so the table keeps a single row.
	 */
	private void setJiyi() {
		infoAll = biz.getAll();
		System.out.println("infoAll====="+infoAll.size());
		if (infoAll != null) {
			if (infoAll.size()==1) {
				biz.deleteAll();
				// Loads page 1 so info and Constants.infos hold stories for the next and previous
				// buttons after the restored one.
				setHtt(1);
				type=1;
				Constants.jiyi = "记忆";
				nameText.setText(infoAll.get(0).getTitle());
				// Indices reset to 0 because the restored story is not located in the freshly
				// requested list.
				Constants.nextPostion = 0;
				Constants.postion = 0;
				Constants.path = infoAll.get(0).getPath();
				Constants.duration=infoAll.get(0).getTime();
				Constants.mName = infoAll.get(0).getTitle();
				Constants.ipath=infoAll.get(0).getImagPath();
				Constants.infos=info;
				System.out.println("infoAll=====" + Constants.path);
					biz.setSav(infoAll.get(0).getTitle(),
							infoAll.get(0).getImagPath(),
							infoAll.get(0).getPath(), infoAll.get(0)
									.getSize(), infoAll.get(0)
									.getTime(), infoAll.get(0)
									.getXieliename(), 0);
			} else {
				// Zero or several saved records both show the no-story text and restore nothing.
				nameText.setText("暂无播放故事");
			}
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Clearing timeFlag under the task's lock tells timeThread, on its next pass, to wake the
		// gallery task.
		synchronized (timeTaks) {
			timeFlag = false;
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// A false condition makes the next gallery tick block in wait(), so the gallery stops
		// advancing while the activity is paused.
		timeTaks.timeCondition = false;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(receiver);
		// The helper thread notices isExit only after its current 1.5 second sleep.
		isExit = true;
		mTimer.cancel();
		autoGallery.cancel();
		// 放开还在等待的广告图片任务
		synchronized (timeTaks) {
			timeTaks.timeCondition = true;
			timeTaks.notifyAll();
		}
	}
	private Thread timeThread = null;
	public boolean timeFlag = true;
	private volatile boolean isExit = false;

	/**
	 * Serves as both the gallery TimerTask and the monitor shared by onResume, onDestroy and
	 * timeThread.
	 */
	public ImageTimerTask timeTaks = null;
	int gallerypisition = 0;
	Timer autoGallery = new Timer();
	/**
	 * Sets up the gallery and dots, schedules the ad task every 5 s after a 5 s delay, and starts
	 * the helper thread that reopens the task after a resume.
	 */
	private void guanggaochu(){
		init();
		timeTaks = new ImageTimerTask();
		autoGallery.scheduleAtFixedRate(timeTaks, 5000, 5000);
		
		timeThread = new Thread(){
			@Override
			public void run() {
				// Every 1.5 s, if onResume cleared timeFlag since the last pass, sets
				// timeCondition and wakes the waiting task; timeFlag is then set again so each
				// resume wakes it once.
				while (!isExit) {
					try {
						Thread.sleep(1500);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					synchronized (timeTaks) {
						if (!timeFlag) {
							timeTaks.timeCondition = true;
							timeTaks.notifyAll();
						}
						timeFlag = true;
					}
				}
			}
		};
		timeThread.start();
	}
	
	/**
	 * Each run waits while timeCondition is false, then asks autoGalleryHandler to select the item
	 * after the current one; views are only touched on the main thread via that Handler.
	 */
	class ImageTimerTask extends TimerTask {
		public volatile boolean timeCondition = true;

		public void run() {
			synchronized (this) {
				// wait() releases the lock so timeThread and onDestroy can enter, set
				// timeCondition and notify; the loop then rechecks the flag.
				while (!timeCondition) {
					try {
						Thread.sleep(100);
						wait();
					} catch (InterruptedException e) {
						Thread.interrupted();
					}
				}
			}

			try {
				// Any exception here is printed and the tick is skipped, leaving the Timer
				// scheduled for the next one.
				gallerypisition = images_ga.getSelectedItemPosition() + 1;
				System.out.println(gallerypisition+"");
				Message msg = new Message();
				Bundle date = new Bundle();
				date.putInt("pos", gallerypisition);
				msg.setData(date);
				msg.what = 1;
				autoGalleryHandler.sendMessage(msg);
			} catch (Exception e) {
			    e.printStackTrace();
			}
		}
	};
	/**
	 * Loads the saved ad images from the download_miyueguanggao folder in sorted order; with no
	 * files the gallery keeps its current adapter.
	 */
	private void image(){
		IMAGE_PATH = Environment.getExternalStorageDirectory() + "/download_miyueguanggao"+ "/";
		imgefiles = MainActivity.getSortFiles(new File(IMAGE_PATH));
		if (imgefiles != null) {
			ImagAdapter imageAdapter = new ImagAdapter(imgefiles, this);
			images_ga.setAdapter(imageAdapter);
		}
	}
	
	/**
	 * Binds the gallery, hands it this activity, loads the saved images and adds four indicator
	 * dots.
	 */
	private void init() {
		images_ga = (GuideGallery) findViewById(R.id.image_wall_gallery);// 获取gallery对象
		images_ga.setImageActivity(this);
       image();
		// 多点图片操作
		LinearLayout pointLinear = (LinearLayout) findViewById(R.id.gallery_point_linear);
		// 循环加入点图片
		for (int i = 0; i < 4; i++) {
			ImageView pointView = new ImageView(MainActivity.this);
			// The first dot starts highlighted, matching positon's initial 0.
			if (i == 0) {
				pointView
						.setBackgroundResource(R.drawable.feature_point_cur);
			} else {
				pointView.setBackgroundResource(R.drawable.feature_point);
			}
			pointLinear.addView(pointView);
		}
	}
	
	/**
	 * Grid adapter over the series list; each cell shows the series name and image, and tapping it
	 * loads that series' items.
	 */
	public class ImageAdapter extends BaseAdapter {
		Context context;
		ArrayList<Info> infos;

		public ImageAdapter(Context context, ArrayList<Info> infos) {
			if (infos == null) {

				this.infos = new ArrayList<Info>();
			} else {
				this.infos = infos;
			}
		}

		@Override
		public int getCount() {
			return infos.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			View cv = convertView;
			LinearLayout liner;
			Button bobtn;
			TextView text;
			ImageView image;
			if (cv == null) {
				// Each cell rebinds its views and listeners on every getView, so recycled views
				// always carry the current position.
				cv = getLayoutInflater().inflate(R.layout.griditem, parent,false);
			}
			liner = (LinearLayout) cv.findViewById(R.id.girdimageliner);
			bobtn = (Button) cv.findViewById(R.id.miyuebtn);
			text = (TextView) cv.findViewById(R.id.xiebiename);
			image = (ImageView) cv.findViewById(R.id.girdimage);
			text.setText(infos.get(position).getMname());
			setImage(infos.get(position).getPath(), image);
			// The button and the cell layout run identical handlers: clear info, record the series
			// id, request its items and switch to the list view.
			bobtn.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					info.clear();
					list.setVisibility(View.VISIBLE);
					listView.setVisibility(View.GONE);
					Constants.id = infos.get(position).getId();
					setGridHtp(Constants.id);
					setGuShi();
					yangshi = "系列";
					relativeLayout.setVisibility(View.GONE);
					System.out.println("Constants.id======" + Constants.id);
				}
			});
			liner.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					info.clear();
					list.setVisibility(View.VISIBLE);
					listView.setVisibility(View.GONE);
					Constants.id = infos.get(position).getId();
					setGridHtp(Constants.id);
					setGuShi();
					yangshi = "系列";
					relativeLayout.setVisibility(View.GONE);
					System.out.println("Constants.id======" + Constants.id);
				}
			});
			return cv;
		}

	}

	/**
	 * 内部查询类adapter
	 */
	class SettingsAdatpter extends BaseAdapter {
		/**
		 * Adapter for the downloaded files in the MiYue folder, shown on the download tab.
		 */
		LayoutInflater inflater;
		Context context;
		Resources res;
		Biz biz;
		ArrayList<Info> info;

		/**
		 * A null list is replaced by an empty one so getCount returns 0 instead of failing.
		 */
		public void changeData(ArrayList<Info> info) {
			if (info == null) {
				this.info = new ArrayList<Info>();
			} else {
				this.info = info;
			}
			notifyDataSetChanged();
		}

		private class ViewSearch {
			TextView settingstype;
			LinearLayout liner;
			Button delBtn;
			TextView numText;
		}

		public SettingsAdatpter(Context context, ArrayList<Info> info) {
			changeData(info);
			this.info = info;
			inflater = LayoutInflater.from(context);
			this.context = context;
			this.res = context.getResources();
			biz = new Biz(context);
		}

		@Override
		public int getCount() {
			return info.size();
		}

		@Override
		public Object getItem(int position) {
			return info.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@SuppressLint("ViewHolder")
		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			// Uses the ViewSearch holder stored as the row tag, so findViewById runs only when a
			// row is first inflated.
			ViewSearch searchlayout = null;
			Info info_s = info.get(position);
			final String path = info_s.getPath();
			final String name = info_s.getTitle();
			if (convertView == null) {
				searchlayout = new ViewSearch();
				convertView = inflater.inflate(R.layout.settingslistitme, null);
				searchlayout.settingstype = (TextView) convertView.findViewById(R.id.textlist);
				searchlayout.numText = (TextView) convertView.findViewById(R.id.musicnum);
				searchlayout.liner = (LinearLayout) convertView.findViewById(R.id.xiazailiebofang);
				searchlayout.delBtn = (Button) convertView.findViewById(R.id.del);
				convertView.setTag(searchlayout);
			} else {
				searchlayout = (ViewSearch) convertView.getTag();
			}
			// Row title is the file name up to the first of the characters '.', 'm', 'p' or '3',
			// as in the other tokenizer uses.
			String[] sub1 = new String[2];
			StringTokenizer k1 = new StringTokenizer(name, ".mp3");
			if (k1.hasMoreElements()) {
			      sub1[0] = k1.nextToken();
			}
			searchlayout.settingstype.setText(sub1[0]);
			searchlayout.numText.setText(position + 1 + "");
			// Plays the local file and switches shared state to local mode ("本地"), pointing
			// Constants.infos and all index fields at this list and row.
			searchlayout.liner.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					liner.setVisibility(View.VISIBLE);
					Constants.infos = info;
					Constants.postion=position;
					Constants.pos = position;
					Constants.nextPostion = position;
					Constants.path = path;
					Constants.mName = name;
					Constants.type = "本地";
					player.playUrl(path);
					System.out.println("path=========="+path);
					falg = true;
					flg = true;
					playBtn.setBackgroundResource(R.drawable.pause_button_default);
					bobtn.setBackgroundResource(R.drawable.sbofang);
					falg = true;
					bobtn.setBackgroundResource(R.drawable.sbofang);
					// The first playback in the session also starts the progress timer, once.
					if (stati.equals("无")) {
						stati = "是";
						mTimer.schedule(timerTask, 0, 1000);
					}
					String[] sub1 = new String[2];
					StringTokenizer k1 = new StringTokenizer(name, ".mp3");
					if (k1.hasMoreElements()) {
					      sub1[0] = k1.nextToken();
					}
					nameText.setText(sub1[0]);
					playNameText.setText(sub1[0]);
					biz.BTongJing(name);
				}
			});
			// Deletes the file from the MiYue folder by name and rescans only if it existed; the
			// current playback is not stopped.
			searchlayout.delBtn.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					System.out.println("删除==========");
					File file = new File(Environment.getExternalStorageDirectory()
							+ "/MiYue/" + name);
					System.out.println("file======="+file.toString());
					if (file.exists()) {
						file.delete();
						setlist();
					}
				}
			});
			return convertView;
		}
	}
	
	/**
	 * 内部类
	 */
	class ItemAdapter extends BaseAdapter {
		/**
		 * Adapter for online stories; setList builds it over the activity's info list, so infos
		 * here and info outside refer to the same list.
		 */
		Context context;
		ArrayList<Info> infos;
		/**
		 * Transparent starting layer for the fade-in of each loaded cover.
		 */
		private ColorDrawable TRANSPARENT_DRAWABLE = new ColorDrawable(
				android.R.color.transparent);

		public ItemAdapter(Context context, ArrayList<Info> infos) {
			if (infos == null) {
				this.infos = new ArrayList<Info>();
			} else {
				this.infos = infos;
			}
		}

		@Override
		public int getCount() {
			return infos.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Reuses the ViewHolder tag for recycled rows, but reattaches both click listeners each
		 * time so they capture this row's position.
		 */
		@Override
		public View getView(final int position, View cv,
				ViewGroup parent) {
			ViewHolder holder = null;
			if (cv == null) {
				cv = getLayoutInflater().inflate(R.layout.listitem, parent,false);
				holder = new ViewHolder();
				holder.textnum = (TextView) cv.findViewById(R.id.musicnum);
				holder.text = (TextView) cv.findViewById(R.id.mucsicname);
				holder.textsize = (TextView) cv.findViewById(R.id.mucsicsize);
				holder.image = (ImageView) cv.findViewById(R.id.imagepaths);
				holder.liner = (LinearLayout) cv.findViewById(R.id.liebofang);
				holder.btn = (Button) cv.findViewById(R.id.images_bofang);
				holder.xiaBtn = (Button) cv
						.findViewById(R.id.souye_list_item_menu);
				cv.setTag(holder);
			} else {
				holder = (ViewHolder) cv.getTag();
			}
			
			holder.textsize.setText(infos.get(position).getSize() + "b");
			System.out.println("infos.get(position).getImagPath()="+infos.get(position).getImagPath());
			// bitmapUtils loads the cover asynchronously and hands the bitmap to the custom
			// callback for a fade-in instead of setting it directly.
			bitmapUtils.display(holder.image, infos.get(position).getImagPath(),
					new CustomBitmapLoadCallBack(holder));
			// Queues this row's story for download into the MiYue folder, skipping titles that
			// downloadTarget rejects.
			holder.xiaBtn.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					String target = downloadTarget(infos.get(position).getTitle());
					if (target == null) {
						return;
					}
					Toast.makeText(MainActivity.this, "开始下载", 6000).show();
					try {
						downloadManager.addNewDownload(infos.get(
								position).getPath(), "米悦音乐",
								target, true, false, null);
					} catch (DbException e) {
						LogUtils.e(e.getMessage(), e);
					}
				}
			});
			final ViewHolder holder1 = holder;
			// Starts online playback of this row ("在线"), starts the progress timer on first use,
			// counts a play and saves this story and its position through biz.setSav.
			holder.liner.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					liner.setVisibility(View.VISIBLE);
					falg = true;
					flg = true;
					Constants.jiyi = "";
					playBtn.setBackgroundResource(R.drawable.pause_button_default);
					bobtn.setBackgroundResource(R.drawable.sbofang);
					holder1.btn.setBackgroundResource(R.drawable.slbofang);
					player.playUrl(info.get(position).getPath());
					if (stati.equals("无")) {
						stati = "是";
						mTimer.schedule(timerTask, 0, 1000);
					}
					biz.TongJing(info.get(position).getId());
					Constants.type = "在线";
					biz.setSav(info.get(position).getTitle(),
							info.get(position).getImagPath(),
							info.get(position).getPath(),
							info.get(position).getSize(),
							info.get(position).getLengh(),
							info.get(position).getMname(), position);
					Constants.postion = position;
					Constants.pos = position;
					Constants.nextPostion = position;
					Constants.mName = infos.get(position).getTitle();
					Constants.path = infos.get(position).getPath();
					Constants.duration=infos.get(position).getLengh();
					nameText.setText(infos.get(position).getMname());
				}
			});
			holder.text.setText(infos.get(position).getMname());
			// In story mode rows are numbered downward from the item's getXh value, e.g. getXh
			// "120" gives 120 at row 0 and 115 at row 5; getXh must be numeric or parseInt throws
			// NumberFormatException.
			if(yangshi.equals("故事")){
			int pos=Integer.parseInt(info.get(position).getXh())-position;	
			holder.textnum.setText(pos + "");
		} else {
			int pos=position+1;
			holder.textnum.setText(pos + "");
		}	
			return cv;
		}
		/**
		 * Cross-fades from transparent to the bitmap over 500 ms so covers do not pop in.
		 */
		private void fadeInDisplay(ImageView imageView, Bitmap bitmap) {
			final TransitionDrawable transitionDrawable = new TransitionDrawable(
					new Drawable[] { TRANSPARENT_DRAWABLE,
							new BitmapDrawable(imageView.getResources(), bitmap) });
			imageView.setImageDrawable(transitionDrawable);
				transitionDrawable.startTransition(500);
			
		}

		/**
		 * Only onLoadCompleted changes the view; onLoading is empty so no progress is shown while
		 * a cover downloads.
		 */
		public class CustomBitmapLoadCallBack extends DefaultBitmapLoadCallBack<ImageView> {
			private final ViewHolder hol;
			public CustomBitmapLoadCallBack(ViewHolder holder) {
				hol = holder;
			}
			@Override
			public void onLoadCompleted(ImageView container, String uri,
					Bitmap bitmap, BitmapDisplayConfig config, BitmapLoadFrom from) {
				fadeInDisplay(container, bitmap);
			}

			@Override
			public void onLoading(ImageView container, String uri,
					BitmapDisplayConfig config, long total, long current) {
			}
		}
		
		/**
		 * Holds the row's child views so recycled rows skip repeated findViewById calls.
		 */
		private class ViewHolder {
			public TextView text;
			public TextView textnum, textsize;
			public ImageView image;
			public LinearLayout liner;
			public Button btn, xiaBtn;
		}
	}
	
	/**
	 * Moves the highlight from the dot at positon to the dot at cur; an index without a dot (four
	 * exist, 0 to 3) leaves both dots and positon unchanged.
	 */
	public void changePointView(int cur) {
		LinearLayout pointLinear = (LinearLayout) findViewById(R.id.gallery_point_linear);
		View view = pointLinear.getChildAt(positon);
		View curView = pointLinear.getChildAt(cur);
		if (view == null || curView == null) {
			return;
		}
		view.setBackgroundResource(R.drawable.feature_point);
		curView.setBackgroundResource(R.drawable.feature_point_cur);

		positon = cur;
	}
	/**
	 * Runs on the main thread and selects the gallery item sent by ImageTimerTask in the "pos"
	 * extra.
	 */
	final Handler autoGalleryHandler = new Handler() {
		public void handleMessage(android.os.Message message) {
			super.handleMessage(message);
			switch (message.what) {
			case 1:
				images_ga.setSelection(message.getData().getInt("pos"));
				break;
			default:
				break;
			}
		};
	};
	
	/**
	 * Listens for four actions on this activity's receiver; it stays registered until onDestroy.
	 */
	private void registBradcase() {
		// 广播接受者 接收
		receiver = new StartBroadCaseReceiver();
		IntentFilter filter = new IntentFilter();
		// 通过Action广播过滤
		filter.addAction(Constants.BROADCASE_START);
		filter.addAction(Constants.BROADCASE_IMAGE);
		filter.addAction(Constants.BROADCASE_JIETING);
		filter.addAction(Constants.BROADCASE_OUT);
		this.registerReceiver(receiver, filter);
	}
}
