/*
 * Loads the server page named by the "key" extra into a WebView and shows the "title" extra as the
 * heading.
 */
package com.TelriLia.UI.Static;

import Domain.Global;

import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.TelriLia.Base.BaseActivity;
import com.bellevo.telrilia.R;

/**
 * Shows one of the server's texts (agreement, rules, help) named by the "key" extra, under the
 * "title" extra.
 */
public class LegActivity extends BaseActivity implements View.OnClickListener {

	@Override
	protected int getLayoutId() {
		return R.layout.activity_protocol;
	}

	@Override
	public void initView() {
		((TextView) findViewById(R.id.title_tv)).setText(getIntent().getStringExtra("title"));
		((LinearLayout) findViewById(R.id.goback)).setOnClickListener(this);
		WebView webView = (WebView) findViewById(R.id.webview);
		// The page address is the server base plus "page/" plus the key, so key "help" loads the
		// same page as the help screen.
		webView.loadUrl(Global.NetwrokAddressIP + "page/" + getIntent().getStringExtra("key"));
	}

	@Override
	public void onClick(View v) {
		// The back control is the only registered view, so any click closes the screen.
		finish();
	}
}
