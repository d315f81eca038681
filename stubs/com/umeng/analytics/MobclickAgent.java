/*
 * Stand-in for the Umeng analytics SDK (an outside statistics service): it is not
 * rebuilt. BaseActivity reports each screen's pause and resume; this does nothing.
 */
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}
}
