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

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class BitmapUtils {

	private static AsyncHttpClient client = new AsyncHttpClient();
	// async-http 1.4.4 holds its handlers weakly: keep each until it has finished
	private static Set<Object> loading = Collections.synchronizedSet(new HashSet<Object>());
	private BitmapDisplayConfig config = new BitmapDisplayConfig();

	public BitmapUtils(Context context) {
	}

	public <T extends View> void display(final T container, final String uri,
			final DefaultBitmapLoadCallBack<T> callBack) {
		BinaryHttpResponseHandler handler = new BinaryHttpResponseHandler() {
			@Override
			public void onProgress(int bytesWritten, int totalSize) {
				callBack.onLoading(container, uri, config, totalSize, bytesWritten);
			}

			@Override
			public void onSuccess(byte[] data) {
				Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
				callBack.onLoadCompleted(container, uri, bitmap, config, BitmapLoadFrom.URI);
			}

			@Override
			public void onFinish() {
				loading.remove(this);
			}
		};
		loading.add(handler);
		client.get(uri, handler);
	}
}
