/*
 * Shows a detail screen that hosts NewsDetailFragment in R.id.container, with a title chosen by
 * the intent's "type" extra. Type 1 also gets a suggestion panel: the suggest button shows the
 * panel and a shadow overlay and raises the keyboard, cancel hides them again, and release passes
 * non-empty text to suggestWith. For type 1, the "suggestion" and "electricRecordId" values read
 * at start are returned as the result when leaving through the back view or the back key.
 */
package com.melnovik.chat.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dranolia.chat.fragment.BaseFragment;
import com.dranolia.chat.fragment.NewsDetailFragment;
import com.melnovik.chat.R;

public class FinalPageActivity extends BaseActivity {
	private ProgressDialog pd;
	/**
	 * The record id. It is read only for type 1 and stays 0 otherwise.
	 */
	private int id;
	private ImageButton btn_uggest;
	private LinearLayout laySuggest,layShadow;
	private Button btn_release,btn_cancel;
	private EditText et_suggest;
	private boolean progressShow;
	private int sourceType;
    private String mSuggestion;
	private TextView mTitleText;

	@Override
	public void back(View v) {
		hiddenKeyboard(et_suggest);
		// Type 0 returns RESULT_OK with no data, type 1 returns its start values, and other types
		// set no result.
		if (sourceType == 0) {
			setResult(RESULT_OK);
		} else if (sourceType == 1) {
			// The record id and mSuggestion are the values received at start, not the edited text.
			setResult(RESULT_OK, new Intent().putExtra("suggestion", mSuggestion)
					.putExtra("electricRecordId", id));
		}
		finish();
	}

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.activity_final_page1);
		layShadow = (LinearLayout)findViewById(R.id.layShadow);
		findViewById(R.id.iv_back).setVisibility(View.VISIBLE);
		// The value is -1 when the extra is missing. Types with no case below keep the layout's
		// default title.
		sourceType = getIntent().getIntExtra("type", -1);

        mTitleText = (TextView) findViewById(R.id.tv_title);
		String title = getIntent().getStringExtra("title");
		switch (sourceType) {
		case 0:
		case 3:
			mTitleText.setText("资讯详情");
			break;
		case 1:
			mTitleText.setText("最新电子病历");
			break;
		// Type 4 takes its title from the "title" extra, so it may be null.
		case 4:
			mTitleText.setText(title);
			break;
		case 5:
			mTitleText.setText("购买协议");
			break;
		default:
			break;
        }

		btn_uggest = (ImageButton) findViewById(R.id.btn_uggest);
		btn_cancel = (Button) findViewById(R.id.btn_cancel);
		// The listeners refer to views assigned later in onCreate. That is fine because they only
		// run on clicks after onCreate has finished.
		btn_cancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				laySuggest.setVisibility(View.GONE);
				btn_uggest.setVisibility(View.VISIBLE);
				layShadow.setVisibility(View.GONE);
				hiddenKeyboard(et_suggest);
			}
		});
		
		btn_release = (Button) findViewById(R.id.btn_release);
		btn_release.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String content = et_suggest.getText().toString();
				if (!content.equals("")) {
					suggestWith(content, id);
				}
			}
		});
		
		laySuggest = (LinearLayout) findViewById(R.id.laySuggest);
		
		btn_uggest.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				laySuggest.setVisibility(View.VISIBLE);
				btn_uggest.setVisibility(View.GONE);
				layShadow.setVisibility(View.VISIBLE);
				et_suggest.requestFocus();
				showKeyboard(et_suggest);
			}
		});
		
		et_suggest = (EditText) findViewById(R.id.et_suggest);
		// The watcher is attached before the text is prefilled, so the setText call below already
		// enables or disables the release button.
		et_suggest.addTextChangedListener(new EditChangedListener());
		
		if(sourceType == 1){
			btn_uggest.setVisibility(View.VISIBLE);
	    	mSuggestion = getIntent().getStringExtra("suggestion");
	    	id = getIntent().getIntExtra("electricRecordId", 0);
	    	et_suggest.setText(mSuggestion);			
        } else {
        	btn_uggest.setVisibility(View.GONE);
        }
		
		BaseFragment fragment = new NewsDetailFragment();
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction trans = fm.beginTransaction();
		trans.replace(R.id.container, fragment);
		// Allows the commit even if the activity state has already been saved.
		trans.commitAllowingStateLoss();

	}

	public void suggestWith(String suggestion,int id) {
		
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// For type 1, the back key sets the same result as the back view. The event is then passed
		// to the superclass. Unlike the back view, type 0 gets no RESULT_OK here.
		if ((event.getKeyCode() == KeyEvent.KEYCODE_BACK) &&
	            (event.getAction() == KeyEvent.ACTION_DOWN)) {
			if(sourceType == 1){
				setResult(RESULT_OK, new Intent().putExtra("suggestion", mSuggestion)
						.putExtra("electricRecordId", id));
			}
	    }
		return super.onKeyDown(keyCode, event);
	}
	
	private void showKeyboard(View v) {
		InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(v, InputMethodManager.SHOW_FORCED);//第二个参数可设置为0
	}
	private void hiddenKeyboard(View v) {
		InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
		// Hides the keyboard using the given view's window token, so the view must be attached to
		// a window.
		imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
	}
	/**
	 * Only afterTextChanged does any work: it enables the release button while the field holds any
	 * text, including spaces.
	 */
	class EditChangedListener implements TextWatcher {
		 
		private CharSequence temp;//监听前的文本
		private int editStart;//光标开始位置
		private int editEnd;//光标结束位置
		private final int charMaxNum = 10;
 
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			temp = s;
		}
 
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}
 
		@Override
		public void afterTextChanged(Editable s) {
			String suggestion = et_suggest.getText().toString();
			btn_release.setEnabled(!suggestion.equals(""));
		}
	}
}
