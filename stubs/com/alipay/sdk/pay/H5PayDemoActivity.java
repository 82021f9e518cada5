/* Stand-in for the Alipay SDK (billing): every payment answers unpaid (resultStatus 6001) unless a test sets another status. */
package com.alipay.sdk.pay;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

/** Shows the page under the "url" extra. */
public class H5PayDemoActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        setContentView(webView);
        Bundle extras = getIntent().getExtras();
        if (extras != null && extras.getString("url") != null) {
            webView.loadUrl(extras.getString("url"));
        }
    }
}
