/*
 * Replacement for xUtils 2 (not served by any registry): where a bitmap came from.
 * This BitmapUtils keeps no cache, so every bitmap comes from its address.
 */
package com.lidroid.xutils.bitmap.callback;

public enum BitmapLoadFrom {
	URI
}
