package com.solrilix.health;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.concurrent.Callable;

import server.StubServer;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

/** Runs the app's screens under Robolectric against the stub server (one per sandbox, on a free port, seeded anew for each run). */
public class AppRun {

	static StubServer server;

	public AppRun() throws IOException {
		if (server == null) {
			server = StubServer.start(0);
			System.setProperty("http.proxyHost", "127.0.0.1");
			System.setProperty("http.proxyPort", String.valueOf(server.getPort()));
		} else {
			server.reset();
		}
	}

	/** Logs in a seeded user (password 123456) at the server and keeps the session as the app's login does. */
	public void login(String mobile) throws IOException {
		HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + server.getPort()
				+ "/2.0.5/AppService/Service/login").openConnection();
		c.setDoOutput(true);
		c.getOutputStream().write(("uid=" + mobile + "&pwd=123456").getBytes("UTF-8"));
		JsonObject reply = new JsonParser().parse(new InputStreamReader(c.getInputStream(), "UTF-8")).getAsJsonObject();
		RuntimeEnvironment.getApplication().getSharedPreferences("USER_INFO", Context.MODE_PRIVATE).edit()
				.putString("sessionId", reply.get("sessionid").getAsString())
				.putString("personId", reply.get("person_id").getAsString())
				.putString("account", mobile).commit();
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

	/** Idles until the condition holds (HTTP replies land on the main looper), 10 s at most. */
	public void until(Callable<Boolean> condition) throws Exception {
		for (int i = 0; i < 200 && !condition.call(); i++) idle(50);
	}

	/** The next screen the app started, launched with the intent it sent. */
	public Activity next(Activity from) throws Exception {
		idle(1200);
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		if (intent == null) throw new AssertionError("no screen started from " + from.getClass().getSimpleName());
		@SuppressWarnings("unchecked")
		Class<? extends Activity> screen = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		return launch(screen, intent);
	}
}
