/*
 * Shows the start layout, starts BridgeService and opens MainActivity. It then finishes itself, so
 * Back from the home page does not return here.
 */
package com.example.mimusic;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * 启动页：启动广告服务，打开首页
 */
public class StartActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.start);
		startService(new Intent(this, BridgeService.class));
		startActivity(new Intent(this, MainActivity.class));
		finish();
	}
}
