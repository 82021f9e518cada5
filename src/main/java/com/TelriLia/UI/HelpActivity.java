/*
 * Loads the server's help page into a WebView and closes the screen when the back control is
 * tapped.
 */
package com.TelriLia.UI;

import Domain.Global;

import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.TelriLia.Base.BaseActivity;
import com.bellevo.telrilia.R;

/**
 * The help text of the server.
 */
public class HelpActivity extends BaseActivity implements View.OnClickListener {

	@Override
	protected int getLayoutId() {
		return R.layout.activity_help;
	}

	@Override
	public void initView() {
		((LinearLayout) findViewById(R.id.goback)).setOnClickListener(this);
		((WebView) findViewById(R.id.webview)).loadUrl(Global.NetwrokAddressIP + "page/help");
	}

	@Override
	public void onClick(View v) {
		// Only the back control is registered, so any click finishes.
		finish();
	}
}
