package com.solrilix.health;

import android.app.Activity;
import android.content.Intent;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.concurrent.Callable;

import server.StubServer;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

/** Runs the app's screens under Robolectric against the stub server (one per sandbox, on a free port). */
public class AppRun {

	static StubServer server;

	public AppRun() throws java.io.IOException {
		if (server == null) {
			server = StubServer.start(0);
			System.setProperty("http.proxyHost", "127.0.0.1");
			System.setProperty("http.proxyPort", String.valueOf(server.getPort()));
		}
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
