/*
 * Background service that keeps advertising images current. On creation it requests ad data once,
 * then a worker thread asks the main-thread handler to repeat the request about every 15 seconds
 * until the service is destroyed. Each request sends Constants.gaoType and stores the returned
 * type back into it. When the first entry's status is "1", it broadcasts BROADCASE_IMAGE and
 * downloads four thumbnails, saved through Biz as guanggao1.png to guanggao4.png. Biz and
 * HttpUtils are built before the first request because the callbacks and the shared cookie store
 * need them.
 */
package com.example.mimusic;

import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;

import com.loopj.android.http.BinaryHttpResponseHandler;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BridgeService extends Service {

	ArrayList<Bitmap> bitmapInfos;
	ArrayList<Info> imaginfos;
	/**
	 * Cleared by onDestroy; volatile so the worker thread sees the change and leaves its loop
	 * within about one second.
	 */
	volatile boolean flag = true;
	/**
	 * Seconds counted by the worker thread since the last refresh; wraps from 15 back to 0.
	 */
	int image = 0;
	ArrayList<String> strinInfos;
	HttpUtils httpUtils;
	Biz biz;

	/**
	 * Created while the service is constructed on the main thread, so setImge runs there rather
	 * than on the worker thread.
	 */
	Handler handler = new Handler() {

		public void handleMessage(android.os.Message msg) {

			switch (msg.what) {
			case 0:
				setImge();

				break;

			default:
				break;
			}
			super.handleMessage(msg);
		};

	};

	@Override
	public IBinder onBind(Intent intent) {
		Log.d("tag", "BridgeService onBind()");
		return new ControllerBinder();
	}

	/**
	 * Lets a client bound in the same process call getBridgeService and use the service object
	 * directly.
	 */
	class ControllerBinder extends Binder {
		public BridgeService getBridgeService() {
			return BridgeService.this;
		}
	}

	public void onDestroy() {
		super.onDestroy();
		flag = false;
	}

	public void onCreate() {
		super.onCreate();
		System.out.println("服务==========");
		biz = new Biz(this);
		// Constructing HttpUtils sets its static cookie store, which every HttpUtils.get call
		// hands to the shared client.
		httpUtils = new HttpUtils(this);
		setImge();
		// 每15秒重新请求一次广告图片
		new Thread() {
			public void run() {

				while (flag) {
					// One increment per one-second sleep: ticks 1 to 15 fall at 0 to 14 seconds,
					// so the first refresh is sent at about 14 seconds and later ones every 15.
					image++;

					if (image == 15) {
						image = 0;
						Message ma = new Message();
						handler.sendMessage(ma);
						ma.what = 0;
					}
					try {
						Thread.sleep(1000);
					} catch (Exception e) {
						e.printStackTrace();
					}

				}

				super.run();
			};
		}.start();

	}

	private void setImge() {
		// Each round starts with fresh lists, so bitmaps from earlier rounds are dropped.
		bitmapInfos = new ArrayList<Bitmap>();
		imaginfos = new ArrayList<Info>();
		strinInfos = new ArrayList<String>();

		String url = "http://inc.adserver.example/Api/guanggao?";
		RequestParams params = new RequestParams();
		params.put("type", Constants.gaoType);
		HttpUtils.get(url, params, new JsonHttpResponseHandler() {
			public void onSuccess(org.json.JSONArray response) {
				super.onSuccess(response);
				System.out.println("JSONArray====" + response.toString());
			};

			@Override
			public void onFailure(Throwable arg0) {
				System.out.println("错误");
			}

			public void onSuccess(JSONObject response) {
				super.onSuccess(response);
				try {
					JSONArray jsonArray = response.getJSONArray("data");

					// Only the first parsed entry is read, so data must hold at least one entry.
					imaginfos = biz.setImg(jsonArray);

					String status = imaginfos.get(0).getStatus();
					// Stored so the next round's type parameter is the type the server returned.
					Constants.gaoType = imaginfos.get(0).getImgType();
					System.out.println("status=========" + status);
					System.out.println("Constants.type=======" + Constants.type);
					if (status.equals("1")) {
						// The broadcast goes out before the downloads start; each file is written
						// only when its own download succeeds.
						Intent intent = new Intent();
						intent.setAction(Constants.BROADCASE_IMAGE);
						sendBroadcast(intent);
						setImg(imaginfos.get(0).getThumb1());
						setImg2(imaginfos.get(0).getThumb2());
						setImg3(imaginfos.get(0).getThumb3());
						setImg4(imaginfos.get(0).getThumb4());
					}

				} catch (JSONException e1) {
					e1.printStackTrace();
				} catch (InterruptedException e) {
					e.printStackTrace();
				}

			};
		});

	}

	private void setImg(String string) throws InterruptedException {
		HttpUtils.get(string, new BinaryHttpResponseHandler() {
			@Override
			public void onSuccess(byte[] binaryData) {
				Bitmap bm = BitmapFactory.decodeByteArray(binaryData, 0,
						binaryData.length);
				// Downloads finish in any order, so bitmapInfos follows completion order; the file
				// name, not the list index, ties each image to its thumbnail slot.
				bitmapInfos.add(bm);
				try {
					biz.saveFile(bm, "guanggao1.png");
				} catch (IOException e) {
					e.printStackTrace();
				}
				super.onSuccess(binaryData);
			}

		});

	}

	private void setImg2(String string) throws InterruptedException {
		HttpUtils.get(string, new BinaryHttpResponseHandler() {
			@Override
			public void onSuccess(byte[] binaryData) {
				Bitmap bm = BitmapFactory.decodeByteArray(binaryData, 0,
						binaryData.length);
				bitmapInfos.add(bm);
				try {
					biz.saveFile(bm, "guanggao2.png");
				} catch (IOException e) {
					e.printStackTrace();
				}
				super.onSuccess(binaryData);
			}

		});

	}

	private void setImg3(String string) throws InterruptedException {
		HttpUtils.get(string, new BinaryHttpResponseHandler() {
			@Override
			public void onSuccess(byte[] binaryData) {
				Bitmap bm = BitmapFactory.decodeByteArray(binaryData, 0,
						binaryData.length);
				bitmapInfos.add(bm);
				try {
					biz.saveFile(bm, "guanggao3.png");
				} catch (IOException e) {
					e.printStackTrace();
				}
				super.onSuccess(binaryData);
			}

		});

	}

	private void setImg4(String string) throws InterruptedException {
		HttpUtils.get(string, new BinaryHttpResponseHandler() {
			@Override
			public void onSuccess(byte[] binaryData) {
				Bitmap bm = BitmapFactory.decodeByteArray(binaryData, 0,
						binaryData.length);
				bitmapInfos.add(bm);
				try {
					biz.saveFile(bm, "guanggao4.png");
				} catch (IOException e) {
					e.printStackTrace();
				}
				super.onSuccess(binaryData);
			}

		});

	}

}
