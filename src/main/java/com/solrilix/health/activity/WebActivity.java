/*
 * Loads the URL passed as an intent extra, or a default site when it is empty, into a WebView. The
 * action-bar spinner shows while the page loads, and the page title goes into the action bar.
 * Every navigation is intercepted: URLs with a fixed prefix are parsed for a type and a numeric id
 * and routed to a native detail screen, and other URLs load in the same WebView. The back key and
 * the home button step back through WebView history before closing the activity.
 */
package com.solrilix.health.activity;

import android.graphics.Bitmap;
import android.view.KeyEvent;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.actionbarsherlock.view.MenuItem;
import com.solrilix.health.R;
import com.solrilix.health.activity.o2o.OrganizationDetailsActivity_;
import com.solrilix.health.activity.o2o.ProductDetailsActivity_;
import com.solrilix.health.util.StringUtil;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_web_view)
public class WebActivity extends BaseActivity {

	@ViewById
	WebView activityWebView;

	@Extra
	protected String url;

	@AfterViews
	protected void init() {
		WebSettings webSettings = activityWebView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setSupportZoom(true);
		webSettings.setBuiltInZoomControls(true);
		webSettings.setUseWideViewPort(true);
		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		webSettings.setLoadWithOverviewMode(true);
		activityWebView.setWebChromeClient(new WebChromeClient() {

			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// The spinner is hidden only at exactly 100; every other progress value shows it.
				if (newProgress == 100) {
					setSupportProgressBarIndeterminateVisibility(false);
				} else {
					setSupportProgressBarIndeterminateVisibility(true);
				}
				super.onProgressChanged(view, newProgress);
			}

			@Override
			public void onReceivedTitle(WebView view, String title) {
				actionBar.setTitle(title);
				super.onReceivedTitle(view, title);
			}
		});

		activityWebView.setWebViewClient(new WebViewClient() {

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				if (callNative(url)) {
					String type = getCallType(url);
					String id = getId(url);
					// If either the type or the id is missing, the tap does nothing.
					if (!StringUtil.isEmpty(type) && !StringUtil.isEmpty(id))
						intentTo(type, id);
				} else {
					view.loadUrl(url);
				}
				// Returning true for every URL means the WebView never navigates on its own.
				// Non-native links are loaded explicitly by the loadUrl above.
				return true;
			}
		});

		activityWebView.loadUrl(StringUtil.isEmpty(url) ? "http://www.health-app.example"
				: url);
	}

	private boolean callNative(String content) {
		// The prefix must be at the very start of the URL; the same text elsewhere in it does not
		// count.
		boolean isNative = content.startsWith("commao");
		return isNative;
	}

	private String getCallType(String content) {
		// A lazy match from "m=" up to the first "&", and the substring then strips both
		// delimiters. For example, "...?m=doctor&id=12" matches "m=doctor&", giving "doctor". If m
		// is the last parameter there is no "&", so the result is null.
		String regex = "m=.+?&";
		Pattern pattern = Pattern.compile(regex);
		Matcher matcher = pattern.matcher(content);
		String type = null;
		if (matcher.find()) {
			type = matcher.group(0);
		}
		if (type != null) {
			String prefix = "m=";
			type = type.substring(prefix.length(), type.length() - 1);
		}
		return type;
	}

	private String getId(String content) {
		String regex = "id=.+?&|id=.+?$";
		// Unlike the type pattern, the second alternative lets id be the last parameter. For
		// example, "...&id=12" matches "id=12". The match is then passed through
		// StringUtil.getNumbers and turned into a String.
		Pattern pattern = Pattern.compile(regex);
		Matcher matcher = pattern.matcher(content);
		String id = null;
		if (matcher.find()) {
			id = matcher.group(0);
		}
		if (id != null) {
			id = "" + StringUtil.getNumbers(id);
		}
		return id;
	}

	private void intentTo(String type, String id) {
		// Each type passes the id under its own extra key. A type not listed here is ignored.
		if (type.equals("service")) {
			ProductDetailsActivity_.intent(this).extra("serviceId", id).start();
		} else if (type.equals("doctor")) {
			HospitalDoctorDetailActivity_.intent(this).extra("sellerId", id).start();
		} else if (type.equals("hospital")) {
			OrganizationDetailsActivity_.intent(this).extra("organizationId", id).start();
		} else if (type.equals("talk")) {
			TopicDetailsActivity_.intent(this).extra("talkId", id).start();
		} else if (type.equals("community")) {
			GroupListActivity_.intent(this).extra("communityId", id).start();
		}
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Consumes every menu item. Home goes back in WebView history first, and finishes only
		// when there is none.
		if (item.getItemId() == android.R.id.home) {
			if (activityWebView.canGoBack()) {
				activityWebView.goBack();
			} else {
				finish();
			}
		}
		return true;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean back = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			back = true;
		}
		if (back) {
			if (activityWebView.canGoBack()) {
				activityWebView.goBack();
			} else {
				finish();
			}
			return true;
		} else {
			// Only the back key is handled here; all other keys go to the superclass.
			return super.onKeyDown(keyCode, event);
		}
	}

}
