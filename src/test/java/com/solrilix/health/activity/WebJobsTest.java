package com.solrilix.health.activity;

import android.content.Intent;
import android.webkit.WebView;

import com.solrilix.health.AppRun;
import com.solrilix.health.R;
import com.solrilix.health.activity.o2o.OrganizationDetailsActivity_;
import com.solrilix.health.activity.o2o.ProductDetailsActivity_;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

import java.net.URL;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static com.solrilix.health.AppRun.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WebJobsTest {

	final AppRun run = new AppRun();
	/**
	 * These are the activity's WebView and Robolectric's shadow of it; follow reads both, so the
	 * test assigns them right after launch.
	 */
	ShadowWebView web;
	WebView view;

	/** The screen WebActivity starts when its page follows the link. */
	Intent follow(String link) {
		// The client must claim each link passed here as its own; started then reports the screen
		// that was opened.
		assertTrue(web.getWebViewClient().shouldOverrideUrlLoading(view, link));
		return started();
	}

	@Test
	public void bannerPageTitlesTheScreenAndItsLinksOpenNativeScreens() throws Exception {
		String url = "http://www.health-app.example/adver/1.html";
		WebActivity a = run.launch(WebActivity_.class, new Intent(RuntimeEnvironment.getApplication(), WebActivity_.class).putExtra("url", url));
		view = (WebView) a.findViewById(R.id.activityWebView);
		web = shadowOf(view);
		assertEquals(url, web.getLastLoadedUrl());
		// the page as the server serves it: its title goes to the action bar, its link to the app
		String page = new Scanner(new URL(url).openStream(), "UTF-8").useDelimiter("\\A").next();
		// The title pattern is greedy, but '.' stops at a line end, so it takes the title line up
		// to its last </title>. The link pattern is lazy and takes the first href value.
		Matcher title = Pattern.compile("<title>(.*)</title>").matcher(page), link = Pattern.compile("href=\"(.*?)\"").matcher(page);
		assertTrue(title.find() && link.find());
		// The shadow WebView renders nothing, so the title callback is called by hand with the
		// served title.
		web.getWebChromeClient().onReceivedTitle(view, title.group(1));
		assertEquals("入职体检199元起", a.getSupportActionBar().getTitle());

		// The page's first link must open ProductDetailsActivity with serviceId 1.
		Intent service = follow(link.group(1));
		assertEquals(ProductDetailsActivity_.class.getName(), service.getComponent().getClassName());
		assertEquals("1", service.getStringExtra("serviceId"));
		// Each m= kind opens its own screen and passes id under its own extra: doctor as sellerId,
		// hospital as organizationId, talk as talkId, community as communityId.
		assertEquals("3001", follow("commao://app?m=doctor&id=3001").getStringExtra("sellerId"));
		Intent hospital = follow("commao://app?m=hospital&id=5003");
		assertEquals(OrganizationDetailsActivity_.class.getName(), hospital.getComponent().getClassName());
		assertEquals("5003", hospital.getStringExtra("organizationId"));
		assertEquals("7", follow("commao://app?m=talk&id=7").getStringExtra("talkId"));
		Intent group = follow("commao://app?m=community&id=1");
		assertEquals(GroupListActivity_.class.getName(), group.getComponent().getClassName());
		assertEquals("1", group.getStringExtra("communityId"));

		// A plain http link is still claimed by the client, but it loads in the same WebView, so
		// the last loaded URL changes.
		follow("http://www.health-app.example/adver/2.html");
		assertEquals("http://www.health-app.example/adver/2.html", web.getLastLoadedUrl());
	}
}
