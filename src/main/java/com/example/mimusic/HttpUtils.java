/*
 * Static wrapper around one shared AsyncHttpClient: every get and post overload first installs the
 * shared cookie store, then forwards to the client. The store is created by the constructor, so an
 * HttpUtils must be built with a Context before requests carry cookies; BridgeService does this
 * before its first request.
 */
package com.example.mimusic;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.BinaryHttpResponseHandler;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.PersistentCookieStore;
import com.loopj.android.http.RequestParams;

import java.util.concurrent.Future;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class HttpUtils {
	public static PersistentCookieStore myCookieStore;

	/**
	 * Shared by every caller, so the timeout, thread pool and cookie store apply to all requests.
	 */
	public static AsyncHttpClient client = new AsyncHttpClient();

	static {
		// 设置超时时间
		client.setTimeout(11000);
		// 1.4.4 只弱引用回调，回调消息处理前可能被回收：请求结束后由主线程持有请求，直到它的消息处理完
		client.setThreadPool(new ThreadPoolExecutor(0, Integer.MAX_VALUE, 60,
				TimeUnit.SECONDS, new SynchronousQueue<Runnable>()) {
			// The pool has no core threads and a SynchronousQueue, so each request takes an idle
			// thread or starts a new one, and idle threads end after 60 seconds; submit wraps each
			// request as below.
			public Future<?> submit(final Runnable request) {
				return super.submit(new Runnable() {
					public void run() {
						request.run();
						new Handler(Looper.getMainLooper()).post(new Runnable() {
							public void run() {
								// The call only keeps request referenced by this posted task,
								// which runs after the messages the request queued earlier on the
								// main looper.
								request.hashCode();
							}
						});
					}
				});
			}
		});
	}

	public Context con;

	public HttpUtils(Context con) {
		this.con = con;
		// Each new instance replaces the static store for all callers.
		myCookieStore = new PersistentCookieStore(con);
	}

	public static void get(String urlString, AsyncHttpResponseHandler res) // 用一个完整url获取一个string对象
	{
		client.setCookieStore(myCookieStore);
		client.get(urlString, res);
	}

	public static void get(String urlString, RequestParams params,
			AsyncHttpResponseHandler res) // url里面带参数
	{
		client.setCookieStore(myCookieStore);
		client.get(urlString, params, res);
	}

	/**
	 * The only non-static overload, so it needs an instance.
	 */
	public void get(String urlString, JsonHttpResponseHandler res) // 不带参数，获取json对象或者数组
	{
		client.setCookieStore(myCookieStore);
		client.get(urlString, res);
	}

	public static void get(String urlString, RequestParams params,
			JsonHttpResponseHandler res) // 带参数，获取json对象或者数组
	{
		client.setCookieStore(myCookieStore);
		client.get(urlString, params, res);
	}

	public static void get(String uString, BinaryHttpResponseHandler bHandler) // 下载数据使用，会返回byte数据
	{
		client.setCookieStore(myCookieStore);
		client.get(uString, bHandler);
	}

	public static AsyncHttpClient getClient() {
		return client;
	}

	// 不带参数
	public static void post(String urlString, AsyncHttpResponseHandler res) {
		client.setCookieStore(myCookieStore);
		client.post(urlString, res);
	}

	public static void post(String urlString, RequestParams params,
			AsyncHttpResponseHandler res) // 带参数
	{
		client.setCookieStore(myCookieStore);
		client.post(urlString, params, res);
	}

	public static void post(String urlString, JsonHttpResponseHandler res) // 不带参数，获取json对象或者数组
	{
		client.setCookieStore(myCookieStore);
		client.post(urlString, res);
	}

	public static void post(String urlString, RequestParams params,
			JsonHttpResponseHandler res) // 带参数，获取json对象或者数组
	{
		client.setCookieStore(myCookieStore);
		client.post(urlString, params, res);
	}

}
