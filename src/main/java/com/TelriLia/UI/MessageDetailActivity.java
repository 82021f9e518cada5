/*
 * Shows the "title" and "content" extras of the launching intent in two text views, with a back
 * control that closes the screen.
 */
package com.TelriLia.UI;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.TelriLia.Base.BaseActivity;
import com.bellevo.telrilia.R;

/**
 * One message in full: the "title" and "content" extras.
 */
public class MessageDetailActivity extends BaseActivity implements View.OnClickListener {

	@Override
	protected int getLayoutId() {
		return R.layout.activity_message_detail;
	}

	@Override
	public void initView() {
		((LinearLayout) findViewById(R.id.goback)).setOnClickListener(this);
		((TextView) findViewById(R.id.title_tv)).setText(getIntent().getStringExtra("title"));
		((TextView) findViewById(R.id.content_tv)).setText(getIntent().getStringExtra("content"));
	}

	@Override
	public void onClick(View v) {
		// The back control is the only registered view, so any click closes the screen.
		finish();
	}
}
