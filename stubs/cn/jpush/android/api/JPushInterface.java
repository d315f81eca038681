/*
 * Stand-in for the JPush SDK (a push service that cannot be had here): it is not
 * rebuilt. BaseActivity reports each screen's pause and resume; this does nothing.
 */
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}
}
