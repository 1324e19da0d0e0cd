package com.solrilix.health.activity;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.solrilix.health.AppRun;

import java.io.ByteArrayOutputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import server.StubServer;

/** What the stub server stored, read over its HTTP API, its store or the SMS codes it prints. */
class ServerStore {

	/** Calls an API of the server as a client would (form-encoded POST, e.g. "login", "uid=..&pwd=.."). */
	static JsonObject call(String api, String form) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + System.getProperty("http.proxyPort")
				+ "/2.0.5/AppService/Service/" + api).openConnection();
		c.setDoOutput(true);
		c.getOutputStream().write(form.getBytes("UTF-8"));
		return new JsonParser().parse(new InputStreamReader(c.getInputStream(), "UTF-8")).getAsJsonObject();
	}

	/** The rows of one table of the server's store (it offers no API to read e.g. the channel reports). */
	@SuppressWarnings("unchecked")
	static List<JsonObject> table(String name) throws Exception {
		Field server = AppRun.class.getDeclaredField("server"), db = StubServer.class.getDeclaredField("db");
		server.setAccessible(true);
		db.setAccessible(true);
		List<JsonObject> rows = ((Map<String, List<JsonObject>>) db.get(server.get(null))).get(name);
		return rows == null ? new ArrayList<JsonObject>() : new ArrayList<JsonObject>(rows);
	}

	/** Runs the step that makes the server send an SMS to the mobile and returns the code it printed. */
	static String smsCode(String mobile, Callable<?> step) throws Exception {
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setOut(new PrintStream(printed, true, "UTF-8"));
		try {
			step.call();
		} finally {
			System.setOut(out);
		}
		Matcher m = Pattern.compile("\\[sms\\] " + mobile + " 验证码 (\\d+)").matcher(printed.toString("UTF-8"));
		return m.find() ? m.group(1) : null;
	}
}
