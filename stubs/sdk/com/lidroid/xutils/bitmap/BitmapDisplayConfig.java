// Stand-in for xUtils 2's BitmapDisplayConfig: handed to the load callbacks, which here read nothing
// from it (BitmapUtils keeps its settings itself).
package com.lidroid.xutils.bitmap;

public class BitmapDisplayConfig {
}
