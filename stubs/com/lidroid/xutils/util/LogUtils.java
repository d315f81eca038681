/*
 * Replacement for xUtils 2 (not served by any registry): its logger, as the app calls it.
 */
package com.lidroid.xutils.util;

import android.util.Log;

public class LogUtils {

	public static void e(String msg, Throwable tr) {
		// Fixed tag here; xUtils derives the tag from the caller.
		Log.e("xUtils", msg, tr);
	}
}
