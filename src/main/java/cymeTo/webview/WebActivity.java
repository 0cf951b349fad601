/*
 * Shows the URL passed in the Intent.EXTRA_UID extra in a full-screen WebView.
 */
package cymeTo.webview;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * 
 * バナーのリンク先（Intent.EXTRA_UIDのURL）をWebViewで表示する画面
 *
 */
public class WebActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		WebView webView = new WebView(this);
		// With a WebViewClient set, links clicked in the page load in this WebView instead of
		// leaving the app.
		webView.setWebViewClient(new WebViewClient());
		setContentView(webView);
		webView.loadUrl(getIntent().getStringExtra(Intent.EXTRA_UID));
	}
}
