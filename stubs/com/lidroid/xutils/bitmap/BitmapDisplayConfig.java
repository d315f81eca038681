/*
 * Replacement for xUtils 2 (not served by any registry): the display settings that
 * BitmapUtils hands to a load callback. The app sets none, so it holds none.
 */
package com.lidroid.xutils.bitmap;

public class BitmapDisplayConfig {
}
