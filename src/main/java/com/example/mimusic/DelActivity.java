/*
 * Lists the files in the MiYue folder of external storage and lets the user play one, tick files
 * to delete, or switch to select-all and delete the whole list. setlist rescans the folder and
 * rebuilds the adapter; it runs on creation, on each resume, after each select-all toggle and
 * after each delete. Row buttons add or remove a file name in delInfos, and delxuanzhong deletes
 * either those names or, with falg set, every listed file. Picking a row hands the list and index
 * to PlayMusic through Constants; leaving by the back key or delfanhui broadcasts BROADCASE_START.
 */
package com.example.mimusic;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

@SuppressLint("NewApi")
public class DelActivity extends Activity {
	boolean flg = false;
	/**
	 * Select-all state: it picks the row layout in getView and whether delete removes delInfos or
	 * every listed file.
	 */
	boolean falg = false;

	private String MUSIC_PATH;

	private MediaPlayer myMediaPlayer;
	private int currentListItem = 0;

	private Button downloadMp3;

	File[] musicfiles;
	ArrayList<Info> arrinfo;
	SettingsAdatpter setting;
	ListView listview;
	Button xbtn, gbtn, zbtn, quanBtn;

	Biz biz;
	/**
	 * File names ticked by the row buttons, resolved against the MiYue folder when deleted.
	 */
	ArrayList<String> delInfos;
	Button xiazaibtn;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.del);
		delInfos = new ArrayList<String>();
		xbtn = (Button) findViewById(R.id.xielieliebiao);
		gbtn = (Button) findViewById(R.id.gushiliebiao);
		zbtn = (Button) findViewById(R.id.xiazailiebiao);
		quanBtn = (Button) findViewById(R.id.delquan);
		quanBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Each tap flips select-all and rebuilds the list so rows are inflated with the
				// matching layout.
				if (!falg) {
					falg = true;
					quanBtn
							.setBackgroundResource(R.drawable.gouxuan);
					setlist();
				} else {
					falg = false;
					 quanBtn.setBackgroundResource(R.drawable.weigouxun);
					setlist();
				}
			}
		});

		findViewById(R.id.delfanhui).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {

						Intent intent = new Intent();
						intent.setAction(Constants.BROADCASE_START);
						sendBroadcast(intent);
						finish();
					}
				});

		findViewById(R.id.delxuanzhong).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (!falg) {
							del(delInfos);
							setlist();
						} else if (falg) {
							delall(arrinfo);
							setlist();
						}

					}
				});

		// setlist must run before the item listener is set, because it is what assigns listview.
		setlist();

		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				currentListItem = position;
				// Shares the shown list and the index with PlayMusic; type 本地 marks the path as a
				// local file.
				Constants.infos = arrinfo;
				Constants.postion = currentListItem;
				Constants.path = arrinfo.get(position).getPath();
				Constants.mName = arrinfo.get(position).getTitle();
				Constants.type = "本地";
				Intent it = new Intent(DelActivity.this, PlayMusic.class);
				startActivity(it);

			}
		});

		gbtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(DelActivity.this, MainActivity.class);
				startActivity(intent);
				finish();
			}
		});

		xbtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});

	}

	private void setlist() {
		listview = (ListView) findViewById(R.id.x_list);

		MUSIC_PATH = Environment.getExternalStorageDirectory()
				.getAbsolutePath() + "/" + "MiYue";
		musicfiles = getSortFiles(new File(MUSIC_PATH));
		// addUrl returns an empty list when the folder is empty or missing, so the adapter is
		// still replaced and shows no rows.
		arrinfo = addUrl();
		if (arrinfo != null) {
			setting = new SettingsAdatpter(DelActivity.this, arrinfo);
			listview.setAdapter(setting);
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Broadcasts the same action as delfanhui, then lets the default handling finish the
		// activity.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent intent = new Intent();
			intent.setAction(Constants.BROADCASE_START);
			sendBroadcast(intent);
		}
		return super.onKeyDown(keyCode, event);

	}

	class SettingsAdatpter extends BaseAdapter {

		ArrayList<Info> info;
		LayoutInflater inflater;
		Context context;
		Resources res;
		Biz biz;

		public SettingsAdatpter(Context context, ArrayList<Info> arrinfo) {
			changeData(arrinfo);
			this.info = arrinfo;
			inflater = LayoutInflater.from(context);
			this.context = context;
			res = context.getResources();
			biz = new Biz(context);
		}

		/**
		 * A null list becomes an empty one, so getCount returns 0.
		 */
		public void changeData(ArrayList<Info> arrinfo) {
			if (arrinfo == null) {
				this.info = new ArrayList<Info>();
			} else {
				this.info = arrinfo;
			}
			notifyDataSetChanged();
		}

		public int getCount() {
			return info.size();
		}

		public Object getItem(int position) {
			return info.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		private class ViewSearch {
			TextView settingstype;
			TextView numText;
			Button delBtn;
			LinearLayout liner;
		}

		// 创建View方法
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewSearch Search = null;
			Info info_s = info.get(position);
			final String name = info_s.getTitle();

			if (convertView == null) {
				Search = new ViewSearch();

				// The layout is chosen only when a row is first inflated; recycled rows keep the
				// one they were built with.
				if (!falg) {

					convertView = inflater.inflate(R.layout.delitem, null);

				} else if (falg) {
					flg = true;
					convertView = inflater.inflate(R.layout.ditem, null);

				}

				Search.settingstype = (TextView) convertView
						.findViewById(R.id.textlist);
				Search.numText = (TextView) convertView
						.findViewById(R.id.musicnum);
				Search.liner = (LinearLayout) convertView
						.findViewById(R.id.xiazailiebofang);
				Search.delBtn = (Button) convertView.findViewById(R.id.delduo);
				convertView.setTag(Search);
			} else {
				Search = (ViewSearch) convertView.getTag();
			}

			Search.settingstype.setText(name);

			// position + 1 is added before the string join, so row 0 shows 1.
			Search.numText.setText(position + 1 + "");

			final ViewSearch search = Search;
			Search.delBtn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The tick state is read from delInfos on each tap, so the list, not the
					// button image, decides whether this tap adds or removes the name; names work
					// as keys because files in one folder have unique names.
					flg = delInfos.contains(name);
					if (!flg) {

						flg = true;
						search.delBtn.setBackgroundResource(R.drawable.gouxuan);
						delInfos.add(name);

					} else {
						flg = false;
						search.delBtn
								.setBackgroundResource(R.drawable.weigouxun);
						delInfos.remove(name);
						System.out.println("name========" + name);
					}
				}
			});

			return convertView;
		}

	}

	/**
	 * Deletes each named file in the MiYue folder that still exists; the list itself is left
	 * unchanged.
	 */
	private void del(ArrayList<String> infos) {

		for (int i = 0; i < infos.size(); i++) {
			File file = new File(Environment.getExternalStorageDirectory()
					+ "/" + "MiYue" + "/" + infos.get(i));
			System.out.println("info.get(i)===========" + infos.get(i));

			if (file.exists()) {
				file.delete();
			}
		}

	}

	/**
	 * Same as del, but takes the names from every Info in the list, which are the titles addUrl
	 * cut from the paths.
	 */
	private void delall(ArrayList<Info> infos) {

		for (int i = 0; i < infos.size(); i++) {
			File file = new File(Environment.getExternalStorageDirectory()
					+ "/" + "MiYue" + "/" + infos.get(i).getTitle());
			System.out.println("info.get(i)===========" + infos.get(i));

			if (file.exists()) {
				file.delete();
			}
		}

	}

	protected void onResume() {

		// Rescans so files added or removed while away show up on return.
		setlist();

		super.onResume();
	}

	/**
	 * Returns the folder's files ordered by FileWrapper's comparison, or null when listFiles gives
	 * null or no entries.
	 */
	public static File[] getSortFiles(File aFolder) {
		File[] files = aFolder.listFiles();
		if (files != null && files.length > 0) {
			FileWrapper[] fileWrappers = new FileWrapper[files.length];
			for (int i = 0; i < files.length; i++) {
				fileWrappers[i] = new FileWrapper(files[i]);
			}
			Arrays.sort(fileWrappers);
			files = new File[files.length];
			for (int i = 0; i < files.length; i++) {
				files[i] = fileWrappers[i].getFile();
			}
		} else {
			return null;
		}
		return files;
	}

	private ArrayList<Info> addUrl() {
		ArrayList<Info> arrinfo = new ArrayList<Info>();
		if (musicfiles != null) {

			for (int i = 0; i < musicfiles.length; i++) {

				Info info = new Info();
				String path = musicfiles[i].getAbsolutePath();

				// Title is the text after the last slash, for example .../MiYue/a.mp3 gives a.mp3;
				// del and delall rebuild the path from it.
				String title = path.substring(path.lastIndexOf("/") + 1);

				info.setPath(path);

				info.setTitle(title);

				arrinfo.add(info);
			}
			return arrinfo;
		} else {

			return arrinfo;
		}

	}
}
