/*
 * About screen: the check-update row only shows a toast saying this is the latest version, gwomen
 * opens WoActivity, and the back button finishes. setBan runs UpdateManager.isUpdate on a new
 * thread and posts the result as message 1 or 0 to the handler. On the main thread the handler
 * shows the download dialog only for 1.
 */
package com.example.mimusic;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

public class Guan extends BaseActivity {

	LinearLayout liner;
	UpdateManager update;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.guanyu);
		update = new UpdateManager(Guan.this);

		liner = (LinearLayout) findViewById(R.id.jiancegenxin);
		liner.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Toast.makeText(Guan.this, "已经是最新版本", Toast.LENGTH_LONG).show();
			}
		});

		findViewById(R.id.gwomen).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Guan.this, WoActivity.class);
				startActivity(intent);
			}
		});

		findViewById(R.id.ibtn_player_fanhui).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						finish();
					}
				});
	}

	private void setBan() {

		new Thread() {
			public void run() {

				// isUpdate runs off the main thread; only the handler touches the UI.
				if (update.isUpdate()) {
					System.out.println("11111111111111");
					Message ma = new Message();
					ma.what = 1;
					handler.sendMessage(ma);
				} else {
					System.out.println("00000000000000000");
					Message ma = new Message();
					ma.what = 0;
					handler.sendMessage(ma);
				}
			}
		}.start();

	}

	Handler handler = new Handler() {

		public void handleMessage(android.os.Message msg) {

			switch (msg.what) {
			case 1:
				// A new UpdateManager is built for the dialog rather than reusing update.
				UpdateManager manager = new UpdateManager(Guan.this);
				manager.showDownloadDialog();
				break;

			default:
				break;
			}
			super.handleMessage(msg);
		};

	};

}
