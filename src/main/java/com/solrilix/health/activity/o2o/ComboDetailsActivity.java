/*
 * Shows the name extra as both the title and a heading, then renders the htmlText extra in a
 * WebView with JavaScript and zoom enabled.
 */
package com.solrilix.health.activity.o2o;

import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import com.solrilix.health.R;
import com.solrilix.health.activity.BaseActivity;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.combo_details)
public class ComboDetailsActivity extends BaseActivity {

	@Extra
	String htmlText;
	@Extra
	String name;
	
	@ViewById
	TextView comboName;
	
	@ViewById
	WebView comboView;
	
	@AfterViews
	protected void init() {
		actionBar.setTitle(name);
		comboName.setText(name);
		
		comboView.getSettings().setJavaScriptEnabled(true);
		comboView.getSettings().setSupportZoom(true);
		comboView.getSettings().setBuiltInZoomControls(true);
		comboView.getSettings().setUseWideViewPort(true);//加载进来的页面自适应手机屏幕
		comboView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);   
		// A wide viewport plus overview mode start the page zoomed out to the screen width, and
		// SINGLE_COLUMN reflows the content into one column.
		comboView.getSettings().setLoadWithOverviewMode(true);
		comboView.getSettings().setDefaultTextEncodingName("utf-8");
		
		// The HTML comes from the extra string rather than a URL, so with a null base URL relative
		// links have nothing to resolve against.
		comboView.loadDataWithBaseURL(null, htmlText,"text/html", "utf-8", null);
	}
}
