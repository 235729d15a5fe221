/*
 * Wraps View.postOnAnimation, an API level 16 method, in a static helper marked for that level.
 */
package com.dranolia.chat.widget.photoview;

import android.annotation.TargetApi;
import android.view.View;

/**
 * SDK 16
 */
@TargetApi(16)
public class SDK16 {

    public static void postOnAnimation(View view, Runnable runnable) {
        view.postOnAnimation(runnable);
    }
}
