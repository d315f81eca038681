/*
 * Shows a paged track list fetched as JSON, lets the user tick single rows or tick all, and queues
 * the ticked tracks for download under /sdcard/MiYue/. onCreate wires the buttons and calls
 * setHttp(1). Each successful response appends the parsed page to info, publishes that list as
 * Constants.infos and rebuilds the adapter through setList. Row buttons add entries to or remove
 * them from imageInfo, which xiaZai walks to hand each track to the DownloadManager. Refresh and
 * load-more run after a 2-second delay on mHandler, which setList creates before it registers the
 * list listener.
 */
package com.example.mimusic;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.sample.download.DownloadManager;
import com.lidroid.xutils.sample.download.DownloadService;
import com.lidroid.xutils.util.LogUtils;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import me.maxwin.view.XListView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class XActivity extends BaseActivity implements XListView.IXListViewListener {
	private XListView list;
	private Handler mHandler;
	/**
	 * infos holds the most recently parsed page, info accumulates every page and backs the
	 * adapter, and imageInfo holds the selected tracks as title in name_mp3 and download address
	 * in imagePath.
	 */
	ArrayList<Info> infos, info, imageInfo;
	TextView nameText, numText;
	boolean falg = false;
	/**
	 * True while select-all is on; getView also reads it to choose which row layout to inflate.
	 */
	boolean qfalg = false;
	boolean lfalg = false;
	Button gbtn, zbtn, quanBtn;

	Biz biz;
	/**
	 * Last page number passed to setHttp; geneItems asks for postion + 1.
	 */
	int postion = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.xiazai);
		// Must exist before setIntent sends the first request below.
		httpUtils = new HttpUtils(this);
		info = new ArrayList<Info>();
		imageInfo = new ArrayList<Info>();
		list = (XListView) findViewById(R.id.xia_music_list);
		gbtn = (Button) findViewById(R.id.gushiliebiao);
		zbtn = (Button) findViewById(R.id.xiazailiebiao);
		nameText = (TextView) findViewById(R.id.muname);
		numText = (TextView) findViewById(R.id.qishu);
		quanBtn = (Button) findViewById(R.id.delquan);
		biz = new Biz(this);
		setIntent();
		// Switching select-all on redraws the rows with the ticked layout and copies infos, the
		// latest parsed page rather than the whole of info, into imageInfo; switching it off
		// redraws and empties the selection.
		quanBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!qfalg) {
					qfalg = true;
					quanBtn.setBackgroundResource(R.drawable.gouxuan);
					setList();
					if (imageInfo != null) {
						imageInfo.clear();
						imageInfo.addAll(infos);
					} else {
						imageInfo.addAll(infos);
					}

				} else {
					qfalg = false;
					quanBtn.setBackgroundResource(R.drawable.weigouxun);
					setList();
					if (imageInfo != null) {
						imageInfo.clear();

					}

				}
			}
		});
		findViewById(R.id.xiazaixuanzhong).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						xiaZai();
					}
				});

		gbtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(XActivity.this, MainActivity.class);
				startActivity(intent);
				finish();

			}
		});
		zbtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Starts a new instance of this same activity on top of the current one.
				Intent intent = new Intent(XActivity.this, XActivity.class);
				startActivity(intent);
			}
		});
		findViewById(R.id.xiazaifanhui).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						finish();
					}
				});
		setDownload();
	}

	private Context mAppContext;
	private DownloadManager downloadManager;

	private void setDownload() {
		mAppContext = getApplicationContext();
		downloadManager = DownloadService.getDownloadManager(mAppContext);
	}

	/**
	 * 获取数据
	 */
	private void setIntent() {
		setHttp(1);
	}

	HttpUtils httpUtils;

	/**
	 * Records the page, then sends a GET with the page number as "p". For an object response it
	 * parses the "data" array through biz; a non-empty page is appended and the list rebuilt, an
	 * empty one leaves the list unchanged. A JSONException is only printed, and a failure only
	 * prints a message.
	 */
	public void setHttp(final int postion) {
		this.postion = postion;
		infos = new ArrayList<Info>();
		String url = "http://api.mimusic.example/Api/index?";
		RequestParams params = new RequestParams();
		params.put("p", postion + "");
		httpUtils.get(url, params, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(JSONArray response) {
				super.onSuccess(response);
				System.out.println("JSONArray====" + response.toString());

			}

			@Override
			public void onFailure(Throwable error) {
				System.out.println("错误");
			};

			@Override
			public void onSuccess(JSONObject response) {
				super.onSuccess(response);
				try {
					JSONArray jsonArray = response.getJSONArray("data");
					infos = biz.setList(jsonArray);
					if (infos.size() > 0) {
						info.addAll(infos);
						setList();
					}
					Constants.infos = info;
					System.out.println("info.size======" + info.size());
				} catch (JSONException e) {
					e.printStackTrace();
				}
			};
		});
	}

	/**
	 * Same flow as setHttp but postion is left unchanged, the raw response is shown as a toast and
	 * numText shows the running total, e.g. 25 items gives "共25期".
	 */
	public void setZHttp(final int postion) {
		infos = new ArrayList<Info>();
		String url = "http://api.mimusic.example/Api/paixu?";
		RequestParams params = new RequestParams();
		params.put("p", postion + "");
		httpUtils.get(url, params, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(JSONArray response) {
				super.onSuccess(response);
				System.out.println("JSONArray====" + response.toString());

			}

			@Override
			public void onFailure(Throwable error) {
				System.out.println("错误");

			};

			@Override
			public void onSuccess(JSONObject response) {
				super.onSuccess(response);
				Toast.makeText(XActivity.this, response.toString(), 6000)
						.show();
				try {
					JSONArray jsonArray = response.getJSONArray("data");
					infos = biz.setList(jsonArray);
					if (infos.size() > 0) {
						info.addAll(infos);
						setList();
					}
					Constants.infos = info;
					numText.setText("共" + info.size() + "期");
					System.out.println("info.size======" + info.size());
				} catch (JSONException e) {
					e.printStackTrace();
				}

			};

		});

	}

	/**
	 * 设置列表
	 */
	private void setList() {
		// Each call builds a fresh adapter over info and replaces mHandler.
		list.setPullLoadEnable(true);
		list.setXListViewListener(this);
		list.setAdapter(new ItemAdapter(XActivity.this, info));
		mHandler = new Handler();

	}

	class ItemAdapter extends BaseAdapter {
		Context context;
		boolean flg = false;
		ArrayList<Info> infos;

		public ItemAdapter(Context context, ArrayList<Info> infos) {
			// A null list becomes an empty one, so getCount returns 0.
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
			// Returns the index itself, not the Info at that index.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		private class ViewHolder {
			public ImageView image;
			public TextView text, textsize, textnum;
			public LinearLayout liner;
			public Button btn;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			View view = convertView;
			final ViewHolder holder;

			// The layout is picked from qfalg only when a view is inflated; a recycled view keeps
			// the layout it was created with.
			if (convertView == null) {
				if (!qfalg) {
					view = getLayoutInflater().inflate(R.layout.zlistitem,
							parent, false);
				} else if (qfalg) {
					view = getLayoutInflater().inflate(R.layout.xitem, parent,
							false);
				}
				holder = new ViewHolder();

				holder.textnum = (TextView) view.findViewById(R.id.musicnum);
				holder.text = (TextView) view.findViewById(R.id.mucsicname);
				holder.textsize = (TextView) view.findViewById(R.id.mucsicsize);
				holder.image = (ImageView) view.findViewById(R.id.imagepaths);
				holder.liner = (LinearLayout) view.findViewById(R.id.liebofang);
				holder.btn = (Button) view.findViewById(R.id.images_bofang);
				view.setTag(holder);

			} else {
				holder = (ViewHolder) view.getTag();
			}
			// Reads the outer info list; setList always passes info, so it is the same list as the
			// adapter's infos.
			holder.textsize.setText(info.get(position).getSize() + "b");
			holder.text.setText(info.get(position).getMname());
			// Shown number is Xh minus position, e.g. Xh "120" at position 3 shows 117; a
			// non-numeric Xh throws NumberFormatException.
			int num = Integer.parseInt(info.get(position).getXh()) - position;

			holder.textnum.setText(num + "");
			System.out.println("info.get(position).getMname()="
					+ infos.get(position).getMname());

			holder.btn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// 这一行已选，就是它在下载列表里
					flg = false;
					// Selection is worked out again from imageInfo on every click, matching this
					// row's title against name_mp3, so it stays correct after view recycling and
					// select-all.
					for (Info xuan : imageInfo) {
						if (TextUtils.equals(info.get(position).getTitle(), xuan.getName_mp3())) {
							flg = true;
						}
					}
					// Not yet selected: tick the button, add the title and path to imageInfo, and
					// save the track through biz with "<title>.mp3" as its file name.
					if (!flg) {
						flg = true;
						holder.btn.setBackgroundResource(R.drawable.gouxuan);
						Info inf = new Info();
						inf.setName_mp3(info.get(position).getTitle());
						inf.setImagePath(info.get(position).getPath());
						imageInfo.add(inf);

						biz.userSave(infos.get(position).getTitle(), infos
								.get(position).getImagPath(), infos
								.get(position).getTitle() + ".mp3", infos.get(
								position).getSize(), infos.get(position)
								.getTime());
					} else {
						flg = false;
						holder.btn
								.setBackgroundResource(R.drawable.weigouxun);
						// 去掉为这一行加入的选中项
						String title = infos.get(position).getTitle();
						// Removes only the first matching entry; the break stops the loop right
						// after the removal shifts the indices.
						for (int i = 0; i < imageInfo.size(); i++) {
							if (TextUtils.equals(title, imageInfo.get(i).getName_mp3())) {
								imageInfo.remove(i);
								break;
							}
						}

					}

				}
			});
			return view;
		}

	}

	/**
	 * 加载下载音乐
	 */
	private void xiaZai() {

		// Each selected track gets the path /sdcard/MiYue/<name>.mp3; a name that resolves outside
		// that folder, such as "../x", is skipped. A DbException for one track is logged and the
		// loop carries on with the next.
		if (imageInfo != null && imageInfo.size() > 0) {
			Toast.makeText(this, "开始下载", 6000).show();
			for (int j = 0; j < imageInfo.size(); j++) {
				System.out.println("info.get(j).getTitle()========"
						+ imageInfo.get(j).getName_mp3());
				String str = "/sdcard/MiYue/" + imageInfo.get(j).getName_mp3() + ".mp3";
				if (!isInsideFolder(new File("/sdcard/MiYue/"), new File(str))) {
					continue;
				}
				try {
					downloadManager.addNewDownload(imageInfo.get(j).getImagePath(),
							"米悦音乐", str, true, false, null);
				} catch (DbException e) {
					LogUtils.e(e.getMessage(), e);
				}
			}
		} else {
			Toast.makeText(this, "请选择下载音乐", 6000).show();
		}

	}

	private static boolean isInsideFolder(File folder, File file) {
		try {
			// The trailing separator makes the prefix test stop at a folder boundary, so
			// /sdcard/MiYueX/a.mp3 does not count as inside /sdcard/MiYue. Canonical paths resolve
			// ".." first, and an IOException yields false, so that track is skipped.
			String base = folder.getCanonicalPath() + File.separator;
			return file.getCanonicalPath().startsWith(base);
		} catch (IOException e) {
			return false;
		}
	}

	/**
	 * 加载信息
	 */
	private void onLoad() {
		// Stops both indicators, clears info and asks for page 1 again, which also resets postion.
		// The setList call right after redraws the empty list until the response rebuilds it.
		list.stopRefresh();
		list.stopLoadMore();
		list.setRefreshTime("刚刚");
		info.clear();
		setHttp(1);
		setList();

	}

	/**
	 * 加载更多时获取下一页数据
	 */
	private void geneItems() {
		System.out.println("");
		System.out.println("000000000000");
		// The request is asynchronous, so this setList redraws the current rows and the new page
		// is appended when the response arrives.
		setHttp(postion + 1);
		setList();
		System.out.println("postion==========" + postion);
	}

	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Only what == 0 shows a toast; other codes are ignored.
			switch (msg.what) {
			case 0:
				Toast.makeText(XActivity.this, "及时更新订单信息", 3000).show();
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};

	@Override
	public void onRefresh() {
		// Reloads from page 1 after 2000 ms; onLoad also stops the refresh indicator.
		mHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				System.out.println("onRefresh=========");
				onLoad();
			}
		}, 2000);
	}

	@Override
	public void onLoadMore() {
		// Fetches the next page after the same 2000 ms delay.
		mHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				System.out.println("onLoadMore=======");
				geneItems();
			}
		}, 2000);
	}

}
