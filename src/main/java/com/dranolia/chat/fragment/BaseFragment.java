package com.dranolia.chat.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

/**
 * Base of the detail fragments: once the view exists, initView gets it, then initData runs.
 */
public abstract class BaseFragment extends Fragment implements BaseFragmentInterface {

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Views are found before initData runs, so data code may use the fields set here.
		initView(view);
		initData();
	}
}
