/*
 * Replacement for the xUtils 2 sample's DownloadManager (not served by any
 * registry): downloads an address into a file with android-async-http, making
 * the file's folder. It keeps no download list, so it never resumes or renames.
 */
package com.lidroid.xutils.sample.download;

import com.lidroid.xutils.exception.DbException;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.FileAsyncHttpResponseHandler;

import java.io.File;

public class DownloadManager {

	private AsyncHttpClient client = new AsyncHttpClient();

	// callback: writes the file itself when given, else the file is target
	public void addNewDownload(String url, String fileName, String target,
			boolean autoResume, boolean autoRename,
			FileAsyncHttpResponseHandler callback) throws DbException {
		File file = new File(target);
		file.getParentFile().mkdirs();
		client.get(url, callback != null ? callback : new FileAsyncHttpResponseHandler(file));
	}
}
