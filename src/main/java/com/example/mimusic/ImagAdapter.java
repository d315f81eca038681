/*
 * Feeds a Gallery an almost endless strip of images that repeats the given files in order. It
 * reports Integer.MAX_VALUE items and maps each position to position mod the file count, both for
 * getItem and for the bitmap in getView. Recycled views are reused, but every bind decodes the
 * file from disk again.
 */
package com.example.mimusic;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import java.io.File;

/**
 * 广告图片适配器，循环显示保存的图片
 */
@SuppressWarnings("deprecation")
public class ImagAdapter extends BaseAdapter {

	private File[] files;
	private Context context;

	public ImagAdapter(File[] files, Context context) {
		this.files = files;
		this.context = context;
	}

	@Override
	public int getCount() {
		// This huge count lets the strip scroll practically forever. The files array must not be
		// empty, since position % 0 would throw in getItem and getView.
		return Integer.MAX_VALUE;
	}

	// 第几张图片
	@Override
	public Object getItem(int position) {
		// For example, position 5 with 3 files gives index 2, and GuideGallery uses that index to
		// mark the matching dot.
		return position % files.length;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView image = (ImageView) convertView;
		// A new view is built only when none is offered for reuse; a reused view keeps its scale
		// type and layout and only gets a new bitmap.
		if (image == null) {
			image = new ImageView(context);
			image.setScaleType(ImageView.ScaleType.FIT_XY);
			image.setLayoutParams(new Gallery.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT));
		}
		image.setImageBitmap(BitmapFactory.decodeFile(files[position % files.length]
				.getAbsolutePath()));
		return image;
	}
}
