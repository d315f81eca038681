/*
 * Replacement for the xUtils 2 sample's download service (not served by any
 * registry): hands out the one DownloadManager of the app.
 */
package com.lidroid.xutils.sample.download;

import android.content.Context;

public class DownloadService {

	private static DownloadManager downloadManager;

	/**
	 * The context is unused here; the sample builds its manager with it.
	 */
	public static DownloadManager getDownloadManager(Context context) {
		if (downloadManager == null) {
			downloadManager = new DownloadManager();
		}
		return downloadManager;
	}
}
