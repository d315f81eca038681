/*
 * Activity base class that, after the framework's own pause and resume handling, reports each
 * pause and resume to MobclickAgent and JPushInterface; Guan extends it.
 */
package com.example.mimusic;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import cn.jpush.android.api.JPushInterface;

import com.umeng.analytics.MobclickAgent;

public class BaseActivity extends Activity {

	private Context mcontext;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Set before the first onResume, since onCreate always runs before it.
		mcontext = this;
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(mcontext); // 统计时长
		JPushInterface.onPause(mcontext);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(mcontext); // 统计时长
		JPushInterface.onResume(mcontext);
	}
}
