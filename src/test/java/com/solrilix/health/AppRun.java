package com.solrilix.health;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.time.Duration;
import java.util.List;
import java.util.Scanner;
import java.util.concurrent.Callable;

import server.StubServer;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Runs the app's screens under Robolectric against the stub server (one per sandbox, on a free port, seeded anew for each run). */
public class AppRun {

	static StubServer server;

	public AppRun() {
		try {
			if (server == null) {
				server = StubServer.start(0);
				System.setProperty("http.proxyHost", "127.0.0.1");
				System.setProperty("http.proxyPort", String.valueOf(server.getPort()));
				System.setProperty("com.solrilix.health.plainHttp", "true"); // the stub server takes its https calls as http
			} else {
				server.reset();
			}
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	private static SharedPreferences session() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("USER_INFO", Context.MODE_PRIVATE);
	}

	/** Logs in a seeded user (password 123456) at the server and keeps the session as the app's login does. */
	public void login(String mobile) throws IOException {
		JsonObject reply = api("login", "uid=" + mobile, "pwd=123456");
		session().edit().putString("sessionId", reply.get("sessionid").getAsString())
				.putString("personId", reply.get("person_id").getAsString()).putString("account", mobile).commit();
	}

	/**
	 * Posts the parameters ("name=value", the value unencoded) to the server's API as the logged-in user and returns its
	 * JSON reply (empty if it answers a page). The path is an API name under /2.0.5/AppService/Service/ or starts with "/".
	 */
	public static JsonObject api(String path, String... params) throws IOException {
		StringBuilder form = new StringBuilder("sessionId=" + session().getString("sessionId", ""));
		for (String p : params)
			form.append('&').append(p, 0, p.indexOf('=') + 1).append(URLEncoder.encode(p.substring(p.indexOf('=') + 1), "UTF-8"));
		HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + server.getPort()
				+ (path.startsWith("/") ? path : "/2.0.5/AppService/Service/" + path)).openConnection();
		c.setDoOutput(true);
		c.getOutputStream().write(form.toString().getBytes("UTF-8"));
		String reply = new Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A").next();
		return reply.startsWith("{") ? new JsonParser().parse(reply).getAsJsonObject() : new JsonObject();
	}

	/** The rows the server stored in one of its tables. */
	public static List<JsonObject> table(String name) {
		return server.table(name);
	}

	/** Stores a row in one of the server's tables. */
	public static void insert(String table, JsonObject row) {
		server.insert(table, row);
	}

	/** A topic as the server shows it. */
	public static JsonObject talk(String id) throws IOException {
		return api("loadCommunityComment", "talkId=" + id).getAsJsonArray("data").get(0).getAsJsonObject();
	}

	/** A small PNG in the app's cache, as a photo on the device. */
	public static File photo() throws IOException {
		File f = File.createTempFile("photo", ".png", RuntimeEnvironment.getApplication().getCacheDir());
		try (FileOutputStream out = new FileOutputStream(f)) {
			Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return f;
	}

	public <T extends Activity> T launch(Class<T> screen) {
		return launch(screen, new Intent(RuntimeEnvironment.getApplication(), screen));
	}

	public <T extends Activity> T launch(Class<T> screen, Intent intent) {
		T activity = Robolectric.buildActivity(screen, intent).setup().get();
		idle(300);
		return activity;
	}

	/** Lets time pass on the main looper (delayed posts, HTTP callbacks) for about the given milliseconds. */
	public void idle(long millis) {
		for (long t = 0; t < millis; t += 50) {
			shadowOf(getMainLooper()).idleFor(Duration.ofMillis(50));
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	/** Idles until the condition holds (HTTP replies land on the main looper), 20 s of real time at most, for slow machines. */
	public void until(Callable<Boolean> condition) throws Exception {
		for (long end = System.currentTimeMillis() + 20000; !condition.call() && System.currentTimeMillis() < end; ) idle(50);
	}

	/** Idles until the condition holds, and fails if it never does. */
	public void see(Callable<Boolean> condition) throws Exception {
		until(condition);
		assertTrue(condition.call());
	}

	/** The intent of the next screen the app started (null if none). */
	public static Intent started() {
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	/** The text of a TextView in a screen or a view. */
	public static String text(Object in, int id) {
		return ((TextView) (in instanceof Activity ? ((Activity) in).findViewById(id) : ((View) in).findViewById(id))).getText().toString();
	}

	/** The next screen the app started, launched with the intent it sent. */
	public Activity next(Activity from) throws Exception {
		idle(1200);
		until(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		Intent intent = started();
		if (intent == null) throw new AssertionError("no screen started from " + from.getClass().getSimpleName());
		@SuppressWarnings("unchecked")
		Class<? extends Activity> screen = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		return launch(screen, intent);
	}
}
