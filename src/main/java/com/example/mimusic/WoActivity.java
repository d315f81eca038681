/*
 * Shows the women layout and closes itself when the ibtn_fanhui control is tapped.
 */
package com.example.mimusic;

import android.os.Bundle;
import android.view.View;

public class WoActivity extends BaseActivity {

	
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.women);
        
        findViewById(R.id.ibtn_fanhui).setOnClickListener(new View.OnClickListener() {
			
			
			public void onClick(View arg0) {
				WoActivity.this.finish();
			}
		});

    }

   
}
