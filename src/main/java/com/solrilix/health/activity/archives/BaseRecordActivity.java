/*
 * Shows the basic archive as a web page. After views are bound, it sets the action bar title,
 * builds a page address carrying the user's person id and session id as query parameters, and
 * loads that page in a JavaScript-enabled WebView. The Back key steps through the WebView's
 * history before it leaves the screen.
 */
package com.solrilix.health.activity.archives;

import android.annotation.SuppressLint;
import android.view.KeyEvent;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.solrilix.health.R;
import com.solrilix.health.activity.BaseActivity;
import com.solrilix.health.util.UserUtil;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

// 基础档案
@EActivity(R.layout.web_layout)
@SuppressLint("SetJavaScriptEnabled")
public class BaseRecordActivity extends BaseActivity {

	@ViewById(R.id.web_view)
	public WebView webView;

	// 初始化事件
	@AfterViews
	void init() {

		// actionbar 标题设定
		actionBar.setTitle("基础档案");
		// 进度条
		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int progress) {
				// Activities and WebViews measure progress with different scales.
				// The progress meter will automatically disappear when we reach 100%
				setSupportProgressBarIndeterminateVisibility(true);
				if (progress == 100) {
					setSupportProgressBarIndeterminateVisibility(false);
				}
			}
		});

		// Both ids come from UserUtil for this context and are concatenated into the query string
		// as they are.
		String url = "https://www.archive-host.example/appUserRecord/index?personId=" + UserUtil.getPersonId(this) + "&sessionId=" + UserUtil.getSessionId(this);
		loadTopic(url);

	}

	public void loadTopic(String url) {

        webView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning false lets the WebView load every link itself instead of handing it to
                // another app.
                return false;
            }
        });
		// 允许JavaScript执行
		WebSettings set = webView.getSettings();
		set.setJavaScriptEnabled(true);
		try {
			webView.loadUrl(url);
		} catch (Exception e) {
			showToast("加载失败，请重试");
		}

		webView.addJavascriptInterface(new Object() {
			@JavascriptInterface
			public void clickOnAndroid() {

			}
		}, "back");
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean onKeyDown = false;
		// Only a Back press with history is consumed; any other key, or Back on the first page,
		// goes to the parent handler and may close the screen.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
			webView.goBack(); // goBack()表示返回WebView的上一页面
			onKeyDown = true; // 不退出Android应用
		} else {
			onKeyDown = super.onKeyDown(keyCode, event);
		}
		return onKeyDown;
	}

}
