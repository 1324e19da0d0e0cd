/*
 * Shows a web page in a WebView, taking the URL from an intent extra and falling back to the
 * default site when the URL does not start with http. URLs on the app's own domain or its
 * subdomains get personId and sessionId from UserUtil appended as query parameters; other URLs
 * load as they are. The page's load progress and title drive the action bar, links open in the
 * same WebView, and the back key goes back through its history.
 */
package com.solrilix.health.activity;

import android.annotation.SuppressLint;
import android.net.Uri;
import android.view.KeyEvent;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.solrilix.health.R;
import com.solrilix.health.util.StringUtil;
import com.solrilix.health.util.UserUtil;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

import java.util.Locale;

@SuppressLint("SetJavaScriptEnabled")
@EActivity(R.layout.web_layout)
public class RouletteActivity extends BaseActivity {

	@ViewById(R.id.web_view)
	public WebView webView;
	@Extra
	String url = "http://m.healthapp.example";

	@AfterViews
	void init() {
		webView.setWebChromeClient(new WebChromeClient() {

			/* 显示网页加载进度设置ActionBar加载状态 */
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// Turns the indeterminate spinner on at every progress update and off once
				// progress reaches 100.
				setSupportProgressBarIndeterminateVisibility(true);
				if (newProgress == 100) {
					setSupportProgressBarIndeterminateVisibility(false);
				}
			}

			/*
			 * 获取页面title
			 */
			@Override
			public void onReceivedTitle(WebView view, String title) {
				super.onReceivedTitle(view, title);
				actionBar.setTitle(title);
			}
		});

		if (!StringUtil.startWithHttp(url)) {
			url = "http://m.healthapp.example";
		}

		if (isAppHost(url)) {
			// Joins the parameters with "&" when a query string exists and with "?" otherwise; for
			// example, ".../a?x=1" becomes ".../a?x=1&personId=...&sessionId=...".
			loadTopic(url + (url.contains("?") ? "&" : "?") + "personId=" + UserUtil.getPersonId(this)
					+ "&sessionId=" + UserUtil.getSessionId(this));
		} else {
			loadTopic(url);
		}
	}

	private boolean isAppHost(String url) {
		// Any backslash returns false at once, whatever host Uri.parse would report.
		if (url.indexOf('\\') >= 0) {
			return false;
		}
		String host = Uri.parse(url).getHost();
		if (host == null) {
			return false;
		}
		// The host is lowercased so that "M.HealthApp.Example" matches. The leading dot in the
		// suffix check means "xhealthapp.example" does not.
		host = host.toLowerCase(Locale.US);
		return host.equals("healthapp.example")
				|| host.endsWith(".healthapp.example");
	}

	public void loadTopic(String url) {
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Loads each link in this WebView instead of handing it to another app.
				view.loadUrl(url);
				return true;
			}

			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
			}

		});
		webView.getSettings().setJavaScriptEnabled(true);
		try {
			webView.loadUrl(url);
		} catch (Exception e) {
			showToast("加载失败，请重试");
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) { // 表示按返回键
			webView.goBack(); // 后退
			return true; // 已处理
		}
		return super.onKeyDown(keyCode, event);
	}

}
