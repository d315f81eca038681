/*
 * Replacement for xUtils 2 (not served by any registry): loads an image over HTTP
 * with android-async-http and hands the bitmap to the callback. No cache.
 */
package com.lidroid.xutils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;

import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.lidroid.xutils.bitmap.callback.DefaultBitmapLoadCallBack;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.BinaryHttpResponseHandler;

public class BitmapUtils {

	private static AsyncHttpClient client = new AsyncHttpClient();
	private BitmapDisplayConfig config = new BitmapDisplayConfig();

	public BitmapUtils(Context context) {
	}

	public <T extends View> void display(final T container, final String uri,
			final DefaultBitmapLoadCallBack<T> callBack) {
		client.get(uri, new BinaryHttpResponseHandler() {
			@Override
			public void onProgress(int bytesWritten, int totalSize) {
				callBack.onLoading(container, uri, config, totalSize, bytesWritten);
			}

			@Override
			public void onSuccess(byte[] data) {
				Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
				callBack.onLoadCompleted(container, uri, bitmap, config, BitmapLoadFrom.URI);
			}
		});
	}
}
