// Stand-in for xUtils 2's BitmapLoadFrom: where a displayed bitmap came from (no caches here).
package com.lidroid.xutils.bitmap.callback;

public enum BitmapLoadFrom {
	URI
}
