package com.dranolia.chat.widget;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;

/**
 * SwipeRefreshLayout with the newer setColorSchemeResources name.
 */
public class CustomSwipeToRefresh extends SwipeRefreshLayout {

	public CustomSwipeToRefresh(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** Takes four color resource ids, as support-v4 19.1's setColorScheme does. */
	public void setColorSchemeResources(int... colorResIds) {
		// Needs at least four ids; fewer throw ArrayIndexOutOfBoundsException, and any beyond four
		// are ignored.
		setColorScheme(colorResIds[0], colorResIds[1], colorResIds[2], colorResIds[3]);
	}
}
