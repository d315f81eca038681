/*
 * Keeps one shared BitmapUtils, built on the first call; later calls return it and ignore their
 * Context argument.
 */
package com.example.mimusic;

import android.content.Context;

import com.lidroid.xutils.BitmapUtils;

public class BitmapHelp {

	private static BitmapUtils bitmapUtils;

	private BitmapHelp() {

	}

	public static BitmapUtils getBitmapUtils(Context app) {
		if (bitmapUtils == null) {
			bitmapUtils = new BitmapUtils(app);
		}
		return bitmapUtils;
	}
}
