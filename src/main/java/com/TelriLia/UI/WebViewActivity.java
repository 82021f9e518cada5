/*
 * Loads the address passed in the intent's "url" extra into the layout's WebView, and closes the
 * screen when the goback view is tapped.
 */
package com.TelriLia.UI;

import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.TelriLia.Base.BaseActivity;
import com.bellevo.telrilia.R;

/**
 * Shows the web page under the "url" extra, following its links in place.
 */
public class WebViewActivity extends BaseActivity implements View.OnClickListener {

	@Override
	protected int getLayoutId() {
		return R.layout.activity_web_view;
	}

	@Override
	public void initView() {
		((LinearLayout) findViewById(R.id.goback)).setOnClickListener(this);
		WebView webView = (WebView) findViewById(R.id.webview);
		// A plain WebViewClient makes link taps load inside this WebView instead of going to
		// another app.
		webView.setWebViewClient(new WebViewClient());
		webView.loadUrl(getIntent().getExtras().getString("url"));
	}

	@Override
	public void onClick(View v) {
		finish();
	}
}
