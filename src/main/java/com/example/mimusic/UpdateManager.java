/*
 * Compares the version number published by the server with the installed versionCode and, on
 * request, downloads the new package into the download folder while a dialog shows progress.
 * isUpdate does blocking network work and belongs off the main thread. showDownloadDialog must run
 * where dialogs can be shown; it starts a worker thread whose progress updates and final dismiss
 * come back through mHandler. The cancel button and the worker share only the volatile
 * cancelUpdate flag.
 */
package com.example.mimusic;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Environment;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

import org.json.JSONObject;

/**
 * 版本更新：比较服务器的版本号，下载新的安装包
 */
public class UpdateManager {

	private static final String VERSION_URL = "http://api.storyapp.example/Api/version";
	private Context mContext;
	private ProgressBar mProgress;
	private Dialog mDownloadDialog;
	/**
	 * volatile so the worker thread sees the flag set by the dialog button. It is never reset, so
	 * on the same instance a later download stops at once after a cancel.
	 */
	private volatile boolean cancelUpdate = false;
	/**
	 * Handler() binds to the Looper of the thread that builds this object, so construction must
	 * happen on the main thread for posted UI updates to land there.
	 */
	private Handler mHandler = new Handler();

	public UpdateManager(Context context) {
		this.mContext = context;
	}

	// 服务器的版本比当前版本新时返回true，在子线程中调用
	public boolean isUpdate() {
		try {
			int versionCode = mContext.getPackageManager().getPackageInfo(
					mContext.getPackageName(), 0).versionCode;
			// For example, server 5 against installed 4 gives true, and equal numbers give false.
			// Any failure (network, missing key or bad JSON) is caught and reported as no update.
			return getVersion().getInt("version") > versionCode;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	private JSONObject getVersion() throws Exception {
		InputStream is = new URL(VERSION_URL).openStream();
		try {
			// The \A delimiter matches only at the start of input, so next() returns the whole
			// body as one token. An empty body makes next() throw, which isUpdate turns into
			// false.
			Scanner scanner = new Scanner(is, "UTF-8").useDelimiter("\\A");
			return new JSONObject(scanner.next());
		} finally {
			is.close();
		}
	}

	// 显示下载对话框并下载新的安装包
	public void showDownloadDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setTitle(R.string.soft_updating);
		View v = LayoutInflater.from(mContext).inflate(R.layout.softupdate_progress, null);
		mProgress = (ProgressBar) v.findViewById(R.id.update_progress);
		builder.setView(v);
		builder.setNegativeButton(R.string.soft_update_cancel,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						cancelUpdate = true;
					}
				});
		mDownloadDialog = builder.create();
		mDownloadDialog.show();
		new Thread() {
			public void run() {
				downloadApk();
			}
		}.start();
	}

	private void downloadApk() {
		try {
			// The version JSON is fetched a second time to read the package url.
			HttpURLConnection conn = (HttpURLConnection) new URL(getVersion()
					.getString("url")).openConnection();
			int length = conn.getContentLength();
			InputStream is = conn.getInputStream();
			File dir = new File(Environment.getExternalStorageDirectory() + "/download");
			dir.mkdirs();
			FileOutputStream fos = new FileOutputStream(new File(dir, "miyue.apk"));
			byte[] buf = new byte[1024];
			int count = 0;
			int numread;
			while (!cancelUpdate && (numread = is.read(buf)) > 0) {
				count += numread;
				// The 100L makes the product long: at 30 MB, 30,000,000 * 100 would overflow an
				// int. When the length is unknown (-1), progress stays 0.
				final int progress = length > 0 ? (int) (count * 100L / length) : 0;
				mHandler.post(new Runnable() {
					public void run() {
						mProgress.setProgress(progress);
					}
				});
				fos.write(buf, 0, numread);
			}
			fos.close();
			is.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Posted after the try block, so the dialog closes whether the download finished, was
		// cancelled or failed.
		mHandler.post(new Runnable() {
			public void run() {
				mDownloadDialog.dismiss();
			}
		});
	}
}
