/*
 * Shows the back control and a line made of Global.nameMe, a space, and the version string that
 * CommonUtil gives for this context.
 */
package com.TelriLia.UI;

import Domain.Global;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.TelriLia.Base.BaseActivity;
import com.TelriLia.util.CommonUtil;
import com.bellevo.telrilia.R;

/**
 * The app's name and version.
 */
public class AboutActivity extends BaseActivity implements View.OnClickListener {

	@Override
	protected int getLayoutId() {
		return R.layout.activity_about;
	}

	@Override
	public void initView() {
		((LinearLayout) findViewById(R.id.goback)).setOnClickListener(this);
		((TextView) findViewById(R.id.version_tv)).setText(Global.nameMe + " " + CommonUtil.getVersion(this));
	}

	@Override
	public void onClick(View v) {
		// The back control is the only view with this listener, so any click closes the screen.
		finish();
	}
}
