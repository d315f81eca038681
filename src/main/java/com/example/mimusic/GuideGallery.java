/*
 * A Gallery that, once setImageActivity is called, passes each newly selected item to
 * MainActivity.changePointView, so the selection drives the dot markers.
 */
package com.example.mimusic;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Gallery;

/**
 * 首页广告图片，选中图片改变时标记对应的圆点
 */
@SuppressWarnings("deprecation")
public class GuideGallery extends Gallery {

	public GuideGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setImageActivity(final MainActivity activity) {
		setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// Casts the adapter item to Integer, so the adapter must return Integers. With
				// ImagAdapter that is the image index: position 7 with 3 images gives 1, and the
				// dot follows the repeating images.
				activity.changePointView((Integer) parent.getItemAtPosition(position));
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
	}
}
