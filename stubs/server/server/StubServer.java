package server;

import com.google.gson.*;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import javax.imageio.ImageIO;
import java.awt.image.BufferedImage;
import java.io.*;
import java.math.BigDecimal;
import java.net.*;
import java.security.SecureRandom;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.*;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

/**
 * Stand-in for the app's backend. Requests arrive in proxy form; API calls are routed on the last
 * path segment, everything else is served as a static file (uploads, generated images, downloads,
 * advert pages). Each reply is computed from an in-memory store seeded from the JSON files beside
 * this class, in the field names the app's beans read.
 */
public class StubServer {

	static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
	static final String STATIC = "http://static.health-service.example/";
	static final String WWW = "http://www.health-app.example/";
	static final String[] SEEDS = {"places.json", "catalog.json", "people.json", "community.json", "exams.json"};
	static final String[] TICKET_STATUS = {"-1", "已退款", "0", "未使用", "1", "退款中", "2", "拒绝退款", "8", "已使用"};
	static final long REFUND_DELAY = 3000;

	interface Handler {
		Object handle(Req q) throws Exception;
	}

	/** A failure the app handles: answered as result 0 with its message. */
	static class Fail extends RuntimeException {
		Fail(String message) {
			super(message);
		}
	}

	/** Query, form and multipart parameters of one request, and the person of its session. */
	static class Req {
		final Map<String, String> p = new HashMap<>();
		final Map<String, byte[]> files = new LinkedHashMap<>();
		final Map<String, String> names = new HashMap<>();
		String me, ip;

		String s(String... keys) {
			for (String k : keys) {
				String v = p.get(k);
				if (v != null && !v.isEmpty()) return v;
			}
			return "";
		}

		int i(String k, int def) {
			return s(k).trim().matches("-?\\d{1,9}") ? Integer.parseInt(s(k).trim()) : def;
		}

		double d(String k) {
			return dbl(s(k));
		}

		String me() {
			if (me == null) throw new Fail("请先登录");
			return me;
		}
	}

	private final HttpServer http;
	private final ExecutorService pool;
	private final Map<String, Handler> routes = new HashMap<>();
	private final Map<String, List<JsonObject>> db = new HashMap<>();
	private final Map<String, String> sessions = new HashMap<>(), codes = new HashMap<>();
	private final Map<String, byte[]> files = new HashMap<>();
	private final Map<String, Integer> searches = new LinkedHashMap<>();
	private final Random random = new SecureRandom();

	public static void main(String[] args) throws IOException {
		StubServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8899);
		System.out.println("stub server listening on 127.0.0.1:" + server.getPort());
	}

	/** Starts a server on the loopback port (0 = any free port). */
	public static StubServer start(int port) throws IOException {
		return new StubServer(port);
	}

	public int getPort() {
		return http.getAddress().getPort();
	}

	public void stop() {
		http.stop(0);
		pool.shutdownNow();
	}

	/** Drops everything stored since the start and loads the seeds again. */
	public synchronized void reset() throws IOException {
		db.clear();
		sessions.clear();
		codes.clear();
		files.clear();
		searches.clear();
		load();
	}

	/** Stores one more row in a table (for tests: e.g. more rows than a page holds). */
	public synchronized void insert(String table, JsonObject row) {
		add(table, row);
	}

	/** A copy of the stored rows of one table (for tests: some, e.g. the channel reports, no API lists). */
	public synchronized List<JsonObject> table(String name) {
		return new ArrayList<>(t(name));
	}

	private StubServer(int port) throws IOException {
		load();
		routes();
		http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		http.createContext("/", this::serve);
		pool = Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "stub-server");
			t.setDaemon(true);
			return t;
		});
		http.setExecutor(pool);
		http.start();
	}

	// ---------------------------------------------------------------- HTTP

	private void serve(HttpExchange ex) throws IOException {
		try {
			URI uri = ex.getRequestURI();
			String path = uri.getPath() == null ? "/" : uri.getPath();
			Req q = new Req();
			form(uri.getRawQuery(), q.p);
			body(ex, q);
			q.ip = ex.getRemoteAddress().getAddress().getHostAddress();
			Handler h = path.startsWith("/2.0.5/") || path.startsWith("/Index/") || path.startsWith("/appUserRecord/")
					? routes.get(path.substring(path.lastIndexOf('/') + 1).replace(".html", "")) : null;
			if (h != null) {
				Object r;
				synchronized (this) {
					String cookie = ex.getRequestHeaders().getFirst("Cookie");
					q.me = sessions.get(q.s("sessionId"));
					if (q.me == null && cookie != null) q.me = sessions.get(cookie.replaceAll(".*PHPSESSID=([^;]*).*", "$1"));
					try {
						r = h.handle(q);
					} catch (Fail f) {
						r = o("result", 0, "message", f.getMessage());
					}
				}
				boolean html = r instanceof String;
				send(ex, 200, html ? "text/html; charset=utf-8" : "application/json; charset=utf-8",
						(html ? (String) r : GSON.toJson(r)).getBytes(UTF_8));
			} else if ("GET".equals(ex.getRequestMethod())) {
				staticFile(ex, path);
			} else {
				send(ex, 404, "text/plain", "not found".getBytes(UTF_8));
			}
		} catch (Exception e) {
			e.printStackTrace();
			send(ex, 500, "text/plain", String.valueOf(e).getBytes(UTF_8));
		}
	}

	private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}

	private static void form(String s, Map<String, String> p) {
		if (s == null) return;
		for (String kv : s.split("&")) {
			int e = kv.indexOf('=');
			if (kv.isEmpty() || e == 0) continue;
			p.put(decode(e < 0 ? kv : kv.substring(0, e)), e < 0 ? "" : decode(kv.substring(e + 1)));
		}
	}

	private static String decode(String s) {
		try {
			return URLDecoder.decode(s, "UTF-8");
		} catch (Exception e) {
			return s;
		}
	}

	/** Reads a url-encoded or multipart body: text parts become parameters, file parts files. */
	private static void body(HttpExchange ex, Req q) throws IOException {
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		byte[] b = new byte[8192];
		try (InputStream in = ex.getRequestBody()) {
			for (int n; (n = in.read(b)) > 0; ) buf.write(b, 0, n);
		}
		String type = ex.getRequestHeaders().getFirst("Content-Type");
		if (buf.size() == 0 || type == null) return;
		if (!type.startsWith("multipart/form-data")) {
			form(new String(buf.toByteArray(), ISO_8859_1), q.p);
			return;
		}
		String boundary = "--" + type.replaceAll(".*boundary=\"?([^\";]+)\"?.*", "$1");
		for (String part : new String(buf.toByteArray(), ISO_8859_1).split(Pattern.quote(boundary))) {
			int h = part.indexOf("\r\n\r\n");
			Matcher name = Pattern.compile("[; ]name=\"([^\"]*)\"").matcher(h < 0 ? "" : part.substring(0, h));
			if (!name.find()) continue;
			String data = part.substring(h + 4, part.endsWith("\r\n") ? part.length() - 2 : part.length());
			Matcher file = Pattern.compile("filename=\"([^\"]*)\"").matcher(part.substring(0, h));
			if (file.find()) {
				q.files.put(name.group(1), data.getBytes(ISO_8859_1));
				q.names.put(name.group(1), file.group(1));
			} else q.p.put(name.group(1), new String(data.getBytes(ISO_8859_1), UTF_8));
		}
	}

	/** Uploaded files, generated images, update packages and advert pages. */
	private void staticFile(HttpExchange ex, String path) throws IOException {
		byte[] f;
		String page = null;
		synchronized (this) {
			// A _72x72 thumbnail path is answered with the full stored upload as it is, not with a
			// scaled-down copy.
			f = files.get(path.replaceAll("_72x72\\.\\w+$", ""));
			JsonObject ad = path.startsWith("/adver/") ? find("adverts", "link_url", WWW.replaceAll("/$", "") + path) : null;
			// An advert link gets a generated page holding only the advert's title and one link to
			// its deep_link, in place of a real advert page.
			if (ad != null) page = "<html><head><title>" + s(ad, "title") + "</title></head><body><h3>" + s(ad, "title")
					+ "</h3><p><a href=\"" + s(ad, "deep_link") + "\">立即查看</a></p></body></html>";
		}
		String lower = path.toLowerCase();
		if (f != null) {
			send(ex, 200, lower.endsWith(".png") ? "image/png" : lower.matches(".*\\.(jpe?g|gif|bmp)") ? "image/jpeg" : "application/octet-stream", f);
		} else if (lower.matches(".*\\.(png|jpe?g|gif|bmp)$")) {
			// An image path with no stored upload gets a 96x96 PNG in one colour taken from the
			// path's hash, each channel between 0x60 and 0xFF. Seeded picture URLs, which name no
			// stored files, therefore still load, though they show no real picture.
			BufferedImage img = new BufferedImage(96, 96, BufferedImage.TYPE_INT_RGB);
			int color = 0x606060 | (path.hashCode() & 0x9f9f9f);
			for (int y = 0; y < 96; y++)
				for (int x = 0; x < 96; x++) img.setRGB(x, y, color);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			ImageIO.write(img, "png", out);
			send(ex, 200, "image/png", out.toByteArray());
		} else if (lower.endsWith(".apk")) {
			// Any .apk path gets 256 KiB of bytes from a Random seeded with the path's hash. The
			// same path always gives the same bytes, but they are not an installable package, so
			// an update downloads and cannot be installed.
			byte[] apk = new byte[256 * 1024];
			new Random(path.hashCode()).nextBytes(apk);
			send(ex, 200, "application/vnd.android.package-archive", apk);
		} else if (page != null) {
			send(ex, 200, "text/html; charset=utf-8", page.getBytes(UTF_8));
		} else {
			send(ex, 404, "text/plain", "not found".getBytes(UTF_8));
		}
	}

	private String saveFile(String name, byte[] data) {
		String ext = name.matches(".*\\.\\w{1,4}") ? name.substring(name.lastIndexOf('.')).toLowerCase() : ".jpg";
		String path = "/upload/" + UUID.randomUUID().toString().replace("-", "").substring(0, 16) + ext;
		files.put(path, data);
		return STATIC.replaceAll("/$", "") + path;
	}

	private List<String> saveFiles(Req q) {
		List<String> urls = new ArrayList<>();
		for (Map.Entry<String, byte[]> f : q.files.entrySet()) urls.add(saveFile(q.names.get(f.getKey()), f.getValue()));
		return urls;
	}

	// ---------------------------------------------------------------- store

	private void load() throws IOException {
		for (String seed : SEEDS) {
			try (Reader r = new InputStreamReader(StubServer.class.getResourceAsStream(seed), UTF_8)) {
				for (Map.Entry<String, JsonElement> e : new JsonParser().parse(r).getAsJsonObject().entrySet()) {
					List<JsonObject> rows = new ArrayList<>();
					for (JsonElement x : e.getValue().getAsJsonArray())
						rows.add(x.isJsonObject() ? x.getAsJsonObject() : o("value", x));
					db.put(e.getKey(), rows);
				}
			}
		}
		int rank = 100;
		for (JsonObject w : t("hot_words")) searches.put(s(w, "value"), rank--);
		for (JsonObject c : t("classes")) {
			String img = STATIC + "img/class/" + s(c, "class_id");
			c.add("class_type", GSON.toJsonTree("10003"));
			put(c, "photo_img", img + ".png", "photo_img1", img + "_1.png", "photo_img2", img + "_2.png");
		}
		for (JsonObject s : t("services")) {
			String img = STATIC + "img/service/" + s(s, "service_id");
			put(s, "img_url", img + ".png", "imgs", new String[]{img + ".png", img + "_2.png", img + "_3.png"});
		}
		for (JsonObject a : t("adverts")) put(a, "img", STATIC + "img/adver/" + s(a, "adver_id") + ".jpg");
		for (JsonObject p : t("persons")) {
			String img = STATIC + "img/head/" + s(p, "person_id");
			put(p, "photo", img + ".png", "photos", new String[]{img + ".png", img + "_2.png", img + "_3.png"}, "add_date", "2026-01-01 00:00:00");
		}
		for (JsonObject c : t("communities")) put(c, "photo_img", STATIC + "img/community/" + s(c, "community_id") + ".png");
		for (JsonObject k : t("talks")) {
			List<String> imgs = new ArrayList<>();
			for (int i = 1; i <= (int) d(k, "images"); i++) imgs.add(STATIC + "img/talk/" + s(k, "talk_id") + "_" + i + ".jpg");
			put(k, "img_list", imgs, "share_count", 0);
		}
		ids("responses", "response_id");
		ids("messages", "msg_id");
		ids("comments", "comment_id");
		for (JsonObject c : t("comments")) put(c, "order_no", "");
		for (JsonObject q : t("questions")) {
			int n = 1;
			for (JsonElement a : arr(q, "answers")) put(a.getAsJsonObject(), "handle_id", s(q, "question_id") + "0" + n++);
		}
		int subject = 1;
		for (JsonObject c : t("exam_classes")) put(c, "photo_img", STATIC + "img/exam/class_" + s(c, "class_id") + ".png");
		for (JsonObject e : t("exam_types")) {
			String img = STATIC + "img/exam/" + s(e, "exam_type_id");
			put(e, "img_url", img + ".png", "cover_img", img + "_cover.png", "title_img", img + "_title.png");
			int order = 1;
			for (JsonElement x : arr(e, "subjects")) {
				JsonObject sj = x.getAsJsonObject();
				JsonArray data = new JsonArray();
				char code = 'A';
				for (JsonElement opt : arr(sj, "data"))
					data.add(o("data_name", opt.getAsJsonArray().get(0), "data_value", String.valueOf(code++), "score", opt.getAsJsonArray().get(1)));
				put(sj, "subject_id", String.valueOf(subject++), "exam_type_id", s(e, "exam_type_id"), "exam_type_name", s(e, "exam_type_name"),
						"subject_order", String.valueOf(order++), "data", data, "add_date", s(e, "create_date"));
			}
		}
		// seeded orders go through the same steps as the app's
		long day = 24 * 3600 * 1000L;
		for (JsonObject s : new ArrayList<>(t("orders"))) {
			t("orders").remove(s);
			long at = System.currentTimeMillis() - (long) (d(s, "days_ago") * day);
			JsonObject c = find("contacts", "person_id", s(s, "person_id"));
			JsonObject order = newOrder(s(s, "person_id"), byId("services", s(s, "service_id")), (int) d(s, "counts"), c, new Date(at));
			for (JsonElement step : arr(s, "steps")) {
				at += day / 4;
				String st = step.getAsString();
				if (st.equals("pay")) pay(order, new Date(at));
				if (st.equals("cancel")) put(order, "state_id", "4", "cancel_time", time(new Date(at)));
				if (st.equals("use")) for (JsonElement k : arr(order, "tickets")) put(k.getAsJsonObject(), "status", "8", "use_date", time(new Date(at)));
				if (st.equals("refund")) refund(order, tickets(order, "0"), "计划有变，没时间去", at - REFUND_DELAY);
				settle(order);
			}
		}
	}

	private List<JsonObject> t(String table) {
		return db.computeIfAbsent(table, k -> new ArrayList<>());
	}

	private Stream<JsonObject> rows(String table) {
		return t(table).stream();
	}

	private JsonObject find(String table, String key, String value) {
		for (JsonObject j : t(table))
			if (s(j, key).equals(value)) return j;
		return null;
	}

	/** The row of a table by its id field (services: service_id, persons: person_id, ...). */
	private JsonObject byId(String table, String id) {
		String key = table.equals("persons") ? "person_id" : table.equals("communities") ? "community_id" : table.substring(0, table.length() - 1) + "_id";
		return find(table, key, id);
	}

	private JsonObject need(String table, String id, String message) {
		JsonObject j = byId(table, id);
		if (j == null) throw new Fail(message);
		return j;
	}

	private String nextId(String table, String key) {
		return String.valueOf(rows(table).mapToLong(j -> num(s(j, key))).max().orElse(0) + 1);
	}

	private void ids(String table, String key) {
		int n = 1;
		for (JsonObject j : t(table)) j.addProperty(key, String.valueOf(n++));
	}

	private JsonObject add(String table, JsonObject row) {
		t(table).add(row);
		return row;
	}

	static long num(String s) {
		return (long) dbl(s);
	}

	static double dbl(String s) {
		try {
			return Double.parseDouble(s.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	static String s(JsonObject j, String k) {
		JsonElement e = j == null ? null : j.get(k);
		return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
	}

	static double d(JsonObject j, String k) {
		return dbl(s(j, k));
	}

	static boolean is(JsonObject j, String k) {
		return "true".equals(s(j, k));
	}

	static JsonArray arr(JsonObject j, String k) {
		if (!j.has(k) || !j.get(k).isJsonArray()) j.add(k, new JsonArray());
		return j.getAsJsonArray(k);
	}

	static boolean contains(JsonArray a, String v) {
		for (JsonElement e : a)
			if (e.getAsString().equals(v)) return true;
		return false;
	}

	/** Adds or removes v in the set a; false when it was already so. */
	static boolean mark(JsonArray a, String v, boolean on) {
		if (contains(a, v) == on) return false;
		if (on) a.add(v);
		else
			for (int i = a.size() - 1; i >= 0; i--)
				if (a.get(i).getAsString().equals(v)) a.remove(i);
		return true;
	}

	static JsonObject o(Object... kv) {
		return put(new JsonObject(), kv);
	}

	static JsonObject put(JsonObject j, Object... kv) {
		for (int i = 0; i < kv.length; i += 2)
			j.add((String) kv[i], kv[i + 1] instanceof JsonElement ? (JsonElement) kv[i + 1] : GSON.toJsonTree(kv[i + 1]));
		return j;
	}

	static JsonObject ok(String message, Object data) {
		return o("result", 1, "message", message, "data", data);
	}

	static JsonObject done(String message) {
		return o("result", 1, "message", message);
	}

	static <T> List<T> page(List<T> list, Req q) {
		int size = Math.max(1, q.i("pageSize", 20));
		long from = (long) (Math.max(1, q.i("pageNo", 1)) - 1) * size;
		return from >= list.size() ? new ArrayList<>() : new ArrayList<>(list.subList((int) from, (int) Math.min(list.size(), from + size)));
	}

	static String time(Date d) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(d);
	}

	static String now() {
		return time(new Date());
	}

	static long millis(String time) {
		try {
			return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(time).getTime();
		} catch (ParseException e) {
			return 0;
		}
	}

	static String money(BigDecimal v) {
		return v.stripTrailingZeros().toPlainString();
	}

	/** Great-circle distance in metres between two lat/lng points. */
	static double metres(double lat1, double lng1, double lat2, double lng2) {
		double a = Math.pow(Math.sin(Math.toRadians(lat2 - lat1) / 2), 2)
				+ Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(Math.toRadians(lng2 - lng1) / 2), 2);
		return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
	}

	// ---------------------------------------------------------------- views

	private JsonObject person(String id) {
		return byId("persons", id);
	}

	private static String name(JsonObject p) {
		return s(p, "pnick_name");
	}

	private boolean follows(String who, String whom) {
		return who != null && rows("follows").anyMatch(f -> s(f, "person_id").equals(who) && s(f, "focus_pid").equals(whom));
	}

	private String areaName(String areaId) {
		JsonObject a = find("areas", "class_id", areaId);
		return s(find("cities", "class_id", a == null ? areaId : s(a, "city_id")), "class_name") + s(a, "class_name");
	}

	private String cityOf(String areaId) {
		JsonObject a = find("areas", "class_id", areaId);
		return a == null ? areaId : s(a, "city_id");
	}

	/** Whether a unit in areaId lies in the filter area (a city or a district); empty matches all. */
	private boolean inArea(String areaId, String filter) {
		return filter.isEmpty() || filter.equals(areaId) || filter.equals(cityOf(areaId));
	}

	/** A person as the person-ish beans read it (PersonInfo, Steward, Doctor, Hospital, Praise...). */
	private JsonObject pub(JsonObject p, String me) {
		String id = s(p, "person_id");
		JsonObject v = p.deepCopy();
		for (String k : new String[]{"pwd", "third", "praises", "fav_services", "fav_units", "photos", "stores"}) v.remove(k);
		JsonObject unit = s(p, "user_type").equals("0") ? null : person(unitOf(p));
		long services = rows("services").filter(x -> s(x, "person_id").equals(unitOf(p)) && onSale(x)).count();
		return put(v, "phpto_url", s(p, "photo"), "photo_img", s(p, "photo"), "photoimg", s(p, "photo"),
				"focus_photo", s(p, "photo"), "focus_pid", id, "focus_id", id, "personid", id, "focus_nick_name", name(p), "real_name", s(p, "real_name").isEmpty() ? name(p) : s(p, "real_name"),
				"realname", s(p, "real_name").isEmpty() ? name(p) : s(p, "real_name"), "departmentname", s(p, "department_name"),
				"expertise", !s(p, "expertise").isEmpty() ? s(p, "expertise") : !s(p, "introduce").isEmpty() ? s(p, "introduce") : s(p, "signature"),
				"unitname", s(p, "unitname").isEmpty() ? name(p) : s(p, "unitname"), "org_name", name(unit), "hospital", name(unit),
				"area_name", areaName(s(unit == null ? p : unit, "area_id")), "posx", d(unit == null ? p : unit, "posx"), "posy", d(unit == null ? p : unit, "posy"),
				"address", s(unit == null ? p : unit, "address"), "service_count", String.valueOf(services), "comment_sore", unitScore(unit),
				"focus_count", rows("follows").filter(f -> s(f, "person_id").equals(id)).count(),
				"fans_count", rows("follows").filter(f -> s(f, "focus_pid").equals(id)).count(), "praise_count", arr(p, "praises").size(),
				"is_focus", follows(me, id), "isFocus", follows(me, id), "allow_praise", me == null || !contains(arr(p, "praises"), me),
				"is_stward", s(p, "user_type").equals("1"), "user_type", s(p, "user_type"));
	}

	private List<JsonObject> comments(Predicate<JsonObject> serviceFilter) {
		return rows("comments").filter(c -> {
			JsonObject s = byId("services", s(c, "service_id"));
			return s != null && serviceFilter.test(s);
		}).collect(Collectors.toList());
	}

	private static double avg(List<JsonObject> comments) {
		double avg = comments.stream().mapToDouble(c -> d(c, "score")).average().orElse(0);
		return Math.round(avg * 10) / 10.0;
	}

	private long unitScore(JsonObject unit) {
		return unit == null ? 0 : Math.round(avg(comments(s -> s(s, "person_id").equals(s(unit, "person_id")))));
	}

	private long sold(JsonObject s) {
		return (long) d(s, "sold") + rows("orders").filter(o -> s(o, "service_id").equals(s(s, "service_id")) && !s(o, "pay_date").isEmpty())
				.mapToLong(o -> (long) d(o, "counts")).sum();
	}

	private boolean onSale(JsonObject s) {
		return s(s, "send_status").equals("1") && millis(s(s, "end_date")) > System.currentTimeMillis();
	}

	private JsonObject classOf(String id) {
		return find("classes", "class_id", id);
	}

	/** Whether class id is the class cls or one of its sub-classes. */
	private boolean underClass(String id, String cls) {
		for (JsonObject c = classOf(id); c != null; c = classOf(s(c, "parent_id")))
			if (s(c, "class_id").equals(cls)) return true;
		return false;
	}

	/** A service as the list beans read it (BaseService, ServiceProduct, Recommend, ServiceProvider...). */
	private JsonObject card(JsonObject s) {
		JsonObject u = person(s(s, "person_id"));
		return o("service_id", s.get("service_id"), "service_name", s(s, "service_name"), "img_url", s(s, "img_url"),
				"market_price", s(s, "market_price"), "service_price", s(s, "service_price"), "person_id", s(s, "person_id"),
				"pnick_name", name(u), "unit_name", name(u), "area_name", areaName(s(u, "area_id")), "is_recommend", s(s, "is_recommend"),
				"recommend", is(s, "is_recommend"), "total_score", avg(comments(x -> x == s)), "total_sell_count", String.valueOf(sold(s)),
				"send_status", s(s, "send_status"), "end_date", s(s, "end_date"));
	}

	private JsonArray stores(JsonObject unit) {
		JsonArray list = new JsonArray();
		String[] hours = s(unit, "business_time").split("[-:]");
		int n = 1;
		for (JsonElement e : arr(unit, "stores")) {
			JsonObject a = e.getAsJsonObject();
			list.add(put(a.deepCopy(), "address_id", s(unit, "person_id") + "0" + n++, "seller_id", s(unit, "person_id"),
					"unit_id", s(unit, "person_id"), "unit_name", name(unit), "unit_area_id", s(a, "area_id"), "area_name", areaName(s(a, "area_id")),
					"phone", s(a, "contact_mode"), "bus", s(unit, "bus"), "remark", s(unit, "bus"),
					"begin_time_hour", hours.length == 4 ? hours[0] : "", "begin_time_end_min", hours.length == 4 ? hours[1] : "",
					"end_time_hour", hours.length == 4 ? hours[2] : "", "end_time_end_min", hours.length == 4 ? hours[3] : ""));
		}
		return list;
	}

	private JsonObject detail(JsonObject s, String me) {
		String id = s(s, "service_id");
		JsonObject u = person(s(s, "person_id")), d = card(s);
		List<JsonObject> related = rows("services").filter(x -> x != s && onSale(x) && (s(x, "class_id").equals(s(s, "class_id"))
				|| s(x, "person_id").equals(s(s, "person_id")))).limit(4).map(this::card).collect(Collectors.toList());
		return put(d, "imgs", s.get("imgs"), "introduce", "<p>" + s(s, "service_desc") + "</p>",
				"service_detail", s(s, "service_desc") + "\n服务项目：" + s(s, "service_items"),
				"service_detail_template", "<p>服务项目：" + s(s, "service_items") + "</p><p>购买流程：" + s(s, "buy_flow") + "</p>",
				"service_ensure", "1", "share_url", WWW + "service/" + id + ".html", "contact_mode", s(u, "mobile"),
				"comment_count", String.valueOf(comments(x -> x == s).size()),
				"Favorite", String.valueOf(me != null && contains(arr(person(me), "fav_services"), id)),
				"purchase_notes", new JsonObject[]{o("remark", "每张券限一人使用", "special_remind", "请携带身份证到店", "appoint_remind", "请至少提前一天电话预约",
						"v_begin_time", s(s, "begin_date"), "v_end_time", s(s, "end_date"), "can_use_date", "周一至周日 " + s(u, "business_time"))},
				"service_address", stores(u), "recommend_list", related, "relation_list", related);
	}

	/** An organization as ServiceProviderDetail reads it. */
	private JsonObject provider(JsonObject u, String me) {
		String id = s(u, "person_id");
		List<JsonObject> cs = comments(s -> s(s, "person_id").equals(id));
		JsonObject v = pub(u, me);
		return put(v, "photoimg", u.get("photos"), "service_id", id,
				"comment_person_count", cs.size(), "comment_sore", Math.round(avg(cs)), "service_address", stores(u),
				"order_count", String.valueOf(rows("orders").filter(o -> s(o, "steward_id").equals(id) && !s(o, "pay_date").isEmpty()).count()),
				"service_list", rows("services").filter(s -> s(s, "person_id").equals(id) && onSale(s)).map(this::card).collect(Collectors.toList()),
				"share_url", WWW + "hospital/" + id + ".html", "Favorite", me != null && contains(arr(person(me), "fav_units"), id));
	}

	private JsonObject talk(JsonObject k, String me) {
		JsonObject p = person(s(k, "person_id")), c = byId("communities", s(k, "community_id"));
		String id = s(k, "talk_id");
		return put(k.deepCopy(), "community_name", s(c, "community_name"), "pnick_name", name(p), "photo", s(p, "photo"),
				"user_type", s(p, "user_type"), "parent_id", "0", "praises", null, "forwards", null, "reports", null,
				"praise_count", String.valueOf(arr(k, "praises").size()), "forward_count", String.valueOf(arr(k, "forwards").size()),
				"talk_count", String.valueOf(rows("responses").filter(r -> s(r, "talk_id").equals(id)).count()),
				"allow_praise", String.valueOf(me == null || !contains(arr(k, "praises"), me)),
				"allow_forward", String.valueOf(me == null || !contains(arr(k, "forwards"), me)),
				"is_focus_floor_master", String.valueOf(follows(me, s(k, "person_id"))), "share_url", WWW + "talk/" + id + ".html");
	}

	private JsonObject community(JsonObject c, String me) {
		String id = s(c, "community_id");
		return put(c.deepCopy(), "members", null, "has_takepart_in", me != null && contains(arr(c, "members"), me),
				"member_count", String.valueOf(arr(c, "members").size()),
				"talk_count", String.valueOf(rows("talks").filter(k -> s(k, "community_id").equals(id)).count()));
	}

	private List<JsonObject> talks(Predicate<JsonObject> filter, String me) {
		return rows("talks").filter(filter).sorted(Comparator.comparing((JsonObject k) -> s(k, "add_date")).reversed())
				.map(k -> talk(k, me)).collect(Collectors.toList());
	}

	/** Notifies a person: type 1 心语 (replies and praise), 2 通知, 3 公告 (person "" for all). */
	private void notify(String to, String type, String from, String content) {
		if (!to.equals(from))
			add("messages", o("msg_id", nextId("messages", "msg_id"), "person_id", to, "msg_type", type, "send_person_id", from,
					"msg_content", content, "send_time", now()));
	}

	// ---------------------------------------------------------------- orders

	private JsonObject newOrder(String me, JsonObject s, int count, JsonObject contact, Date at) {
		BigDecimal price = new BigDecimal(s(s, "service_price"));
		String orderNo = new SimpleDateFormat("yyyyMMddHHmmss").format(at) + String.format("%04d", random.nextInt(10000));
		JsonObject order = o("order_id", String.valueOf(Math.max(1001, num(nextId("orders", "order_id")))), "order_no", orderNo,
				"person_id", me, "service_id", s(s, "service_id"), "steward_id", s(s, "person_id"), "counts", String.valueOf(count),
				"unit_price", s(s, "service_price"), "price", money(price.multiply(BigDecimal.valueOf(count))), "state_id", "1",
				"order_time", time(at), "pay_date", "", "cancel_time", "", "refund_time", "", "is_comment", "false", "is_give_bill", "false",
				"contacts", contact == null ? new JsonObject() : contact.deepCopy(), "tickets", new JsonArray());
		return add("orders", order);
	}

	private void pay(JsonObject order, Date at) {
		put(order, "state_id", "2", "pay_date", time(at));
		JsonObject s = byId("services", s(order, "service_id"));
		for (int i = 0; i < d(order, "counts"); i++)
			arr(order, "tickets").add(o("ticket_id", String.valueOf(rows("orders").mapToInt(x -> arr(x, "tickets").size()).sum() + 1),
					"ticket_no", String.format("%06d%06d", random.nextInt(1000000), random.nextInt(1000000)), "status", "0", "use_date", "",
					"send_date", time(at), "end_date", s(s, "end_date"), "begin_date", s(s, "begin_date")));
	}

	private List<JsonObject> tickets(JsonObject order, String status) {
		List<JsonObject> list = new ArrayList<>();
		for (JsonElement e : arr(order, "tickets"))
			if (status == null || s(e.getAsJsonObject(), "status").equals(status)) list.add(e.getAsJsonObject());
		return list;
	}

	private void refund(JsonObject order, List<JsonObject> tickets, String reason, long at) {
		for (JsonObject k : tickets) put(k, "status", "1", "refund_reason", reason, "refund_asked", at);
		put(order, "state_id", "5");
	}

	/** Completes refunds once the gateway delay has passed and sets the state the tickets imply. */
	private void settle(JsonObject order) {
		long now = System.currentTimeMillis();
		for (JsonObject k : tickets(order, "1"))
			if (now - (long) d(k, "refund_asked") >= REFUND_DELAY) put(k, "status", "-1", "refund_date", time(new Date((long) d(k, "refund_asked") + REFUND_DELAY)));
		if (s(order, "state_id").equals("1") || s(order, "state_id").equals("4") || tickets(order, null).isEmpty()) return;
		if (!tickets(order, "1").isEmpty()) put(order, "state_id", "5");
		else if (!tickets(order, "0").isEmpty()) put(order, "state_id", "2");
		else if (!tickets(order, "8").isEmpty()) put(order, "state_id", "3");
		else if (!s(order, "state_id").equals("6")) {
			put(order, "state_id", "6", "refund_time", tickets(order, "-1").stream().map(k -> s(k, "refund_date")).max(String::compareTo).get());
			notify(s(order, "person_id"), "2", s(order, "steward_id"), "订单" + s(order, "order_no") + "已退款" + s(order, "price") + "元，请注意查收。");
		}
	}

	private List<JsonObject> myOrders(String me) {
		List<JsonObject> list = rows("orders").filter(o -> s(o, "person_id").equals(me) && !is(o, "deleted"))
				.sorted(Comparator.comparing((JsonObject o) -> s(o, "order_time")).reversed()).collect(Collectors.toList());
		list.forEach(this::settle);
		return list;
	}

	private JsonObject myOrder(Req q) {
		JsonObject order = find("orders", "order_id", q.s("orderId"));
		if (order == null || !s(order, "person_id").equals(q.me()) || is(order, "deleted")) throw new Fail("订单不存在");
		settle(order);
		return order;
	}

	private String stateName(String id) {
		JsonObject st = find("order_states", "state_id", id);
		return st == null ? "未知" : s(st, "state_name");
	}

	private String ticketStatus(String status) {
		for (int i = 0; i < TICKET_STATUS.length; i += 2)
			if (TICKET_STATUS[i].equals(status)) return TICKET_STATUS[i + 1];
		return "";
	}

	/** Fields shared by every order bean (OrderList, MyOrderList, MyOrderDetail, Order). */
	private JsonObject orderBase(JsonObject order) {
		JsonObject s = byId("services", s(order, "service_id")), u = person(s(order, "steward_id"));
		JsonObject detail = o("is_comment", s(order, "is_comment"), "order_no", s(order, "order_no"), "img_url", s(s, "img_url"),
				"service_img", s(s, "img_url"), "class_id", s(s, "class_id"), "class_name", s(classOf(s(s, "class_id")), "class_name"),
				"market_price", s(s, "market_price"), "service_price", s(order, "unit_price"), "service_id", s(s, "service_id"),
				"counts", s(order, "counts"), "send_status", s(s, "send_status"), "end_date", s(s, "end_date"), "service_name", s(s, "service_name"));
		String state = s(order, "state_id");
		String remark = state.equals("1") ? "请尽快完成付款" : state.equals("2") ? "请在有效期内到店消费" : state.equals("5") ? "退款申请已提交，请等待处理" : "";
		JsonObject v = o("order_id", s(order, "order_id"), "order_no", s(order, "order_no"), "person_id", s(order, "person_id"),
				"order_time", s(order, "order_time"), "pay_date", s(order, "pay_date"), "cancel_time", s(order, "cancel_time"),
				"refund_time", s(order, "refund_time"), "is_comment", s(order, "is_comment"), "is_give_bill", s(order, "is_give_bill"),
				"steward_id", s(order, "steward_id"), "steward_name", name(u), "price", s(order, "price"), "state_id", state,
				"stateName", stateName(state), "state_name", stateName(state), "stateRemark", remark.isEmpty() ? new String[0] : new String[]{remark},
				"counts", s(order, "counts"), "end_counts", String.valueOf(tickets(order, "8").size()),
				"back_counts", String.valueOf(tickets(order, "-1").size()), "contacts", order.get("contacts"),
				"contacts_id", s(order, "person_id"), "receipt_id", s(order, "receipt_name"), "orderDetail", detail, "data", new JsonObject[]{detail});
		List<JsonObject> ts = tickets(order, null);
		if (!ts.isEmpty()) v.add("ticket", ticket(order, ts.get(ts.size() - 1)));
		for (JsonObject k : ts)
			if (!s(k, "use_date").isEmpty()) v.add("ticket", ticket(order, k));
		return v;
	}

	private JsonObject ticket(JsonObject order, JsonObject k) {
		JsonObject s = byId("services", s(order, "service_id"));
		return o("ticket_id", s(k, "ticket_id"), "ticket_no", s(k, "ticket_no"), "status", s(k, "status"), "status_name", ticketStatus(s(k, "status")),
				"service_id", s(s, "service_id"), "service_name", s(s, "service_name"), "person_id", s(order, "person_id"),
				"use_date", s(k, "use_date"), "is_used", String.valueOf(s(k, "status").equals("8")));
	}

	/** A ticket as TicketItem reads it (upper-case names). */
	private JsonObject ticketItem(JsonObject order, JsonObject k) {
		JsonObject s = byId("services", s(order, "service_id")), u = person(s(order, "steward_id"));
		return o("TICKET_ID", s(k, "ticket_id"), "TICKET_NO", s(k, "ticket_no"), "STATUS", s(k, "status"), "DSTATUS", "0",
				"SERVICE_ID", s(s, "service_id"), "SERVICE_NAME", s(s, "service_name"), "SERVICE_IMG", s(s, "img_url"),
				"SERVICE_PRICE", s(order, "unit_price"), "ORDER_NO", s(order, "order_no"), "SELLER_ID", s(u, "person_id"),
				"SELLER_NAME", name(u), "PERSON_ID", s(order, "person_id"), "USE_DATE", s(k, "use_date"),
				"IS_USED", String.valueOf(s(k, "status").equals("8")), "SEND_DATE", s(k, "send_date"), "END_DATE", s(k, "end_date"),
				"BEGIN_DATE", s(k, "begin_date"), "FINISH_TIME", s(k, "refund_date"));
	}

	private JsonObject myOrderList(JsonObject order) {
		JsonObject v = orderBase(order);
		v.add("ticketList", GSON.toJsonTree(tickets(order, null).stream().map(k -> ticketItem(order, k)).collect(Collectors.toList())));
		return v;
	}

	// ---------------------------------------------------------------- routes

	private void on(String name, Handler h) {
		routes.put(name, h);
	}

	private void routes() {
		account();
		places();
		catalog();
		orders();
		community();
		people();
		questions();
		records();
	}

	private void account() {
		on("sendSms", q -> {
			String mobile = q.s("mobile");
			if (!mobile.matches("^1[3-9]\\d{9}$")) throw new Fail("请输入正确的手机号");
			if (find("persons", "mobile", mobile) != null) throw new Fail("该手机号已注册");
			// The reply says the code was sent, but no text message goes out here. The six-digit
			// code is only printed to standard output for whoever runs the server, and it is kept
			// with its issue time for register's ten-minute check.
			String code = String.format("%06d", random.nextInt(1000000));
			codes.put(mobile, code + "," + System.currentTimeMillis());
			System.out.println("[sms] " + mobile + " 验证码 " + code);
			return done("验证码已发送，请注意查收");
		});
		on("register", q -> {
			String mobile = q.s("mobile"), pwd = q.s("pwd"), code = codes.get(mobile);
			if (code == null || !code.startsWith(q.s("mobileCode") + ",") || q.s("mobileCode").isEmpty()) throw new Fail("验证码错误");
			if (System.currentTimeMillis() - num(code.substring(code.indexOf(',') + 1)) > 10 * 60 * 1000) throw new Fail("验证码已过期，请重新获取");
			if (find("persons", "mobile", mobile) != null) throw new Fail("该手机号已注册");
			if (pwd.length() < 6) throw new Fail("密码长度不能少于6位");
			codes.remove(mobile);
			String id = nextId("persons", "person_id");
			add("persons", o("person_id", id, "user_type", "0", "mobile", mobile, "pwd", pwd, "pnick_name", "用户" + mobile.substring(7),
					"sex", "", "score", "0", "level", "1", "photo", STATIC + "img/head/default.png", "add_date", now()));
			return done("注册成功");
		});
		on("login", q -> {
			JsonObject p = find("persons", "mobile", q.s("uid"));
			if (p == null || !p.has("pwd")) throw new Fail("账号不存在");
			if (!s(p, "pwd").equals(q.s("pwd"))) throw new Fail("密码错误");
			return session(p, q);
		});
		on("personCenter", q -> {
			JsonObject p = person(q.me()), v = pub(p, q.me);
			List<JsonObject> mine = talks(k -> s(k, "person_id").equals(q.me), q.me), daily = records(q.me, "2", "");
			// feel: the mood of the latest daily record (its wdxq_img without ".png")
			JsonElement mood = daily.isEmpty() ? null : json(s(daily.get(0), "content")).get("wdxq");
			return put(o("result", 1, "message", ""), "nick_name", name(p), "signutare", s(p, "signature"), "person_photo", s(p, "photo"),
					"focus_count", s(v, "focus_count"), "fans_count", s(v, "fans_count"), "score", s(p, "score"), "address", s(p, "address"),
					"level", s(p, "level"), "talk_count", String.valueOf(mine.size()),
					"feel", mood != null && mood.isJsonObject() ? s(mood.getAsJsonObject(), "wdxq_img").replace(".png", "") : "",
					"email", s(p, "email"));
		});
		on("loadPersonInfo", q -> {
			JsonObject p = person(q.s("friendId").isEmpty() ? q.me() : q.s("friendId"));
			if (p == null) throw new Fail("用户不存在");
			return o("result", 1, "message", "", "info", pub(p, q.me));
		});
		on("updatePersonInfo", q -> {
			JsonObject p = person(q.me()), other = find("persons", "mobile", q.s("mobile"));
			if (other != null && other != p) throw new Fail("该手机号已被其他账号使用");
			String email = q.s("email");
			if (!email.isEmpty() && !email.matches("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$")) throw new Fail("邮箱格式不正确");
			String[] keys = {"mobile", "mobile", "sex", "sex", "pname", "pname", "pnickName", "pnick_name", "birthday", "birthday",
					"emotion", "emotion", "qq", "qq", "email", "email"};
			for (int i = 0; i < keys.length; i += 2)
				if (q.p.containsKey(keys[i])) p.addProperty(keys[i + 1], q.p.get(keys[i]));
			return done("保存成功");
		});
		on("saveMySignature", q -> {
			person(q.me()).addProperty("signature", q.s("signature"));
			return done("签名已保存");
		});
		on("updatePwd", q -> {
			JsonObject p = person(q.me());
			if (!s(p, "pwd").equals(q.s("oldPwd"))) throw new Fail("原密码错误");
			if (q.s("newPwd").length() < 6) throw new Fail("新密码长度不能少于6位");
			p.addProperty("pwd", q.s("newPwd"));
			return done("密码修改成功");
		});
		on("personPhotoUpload", q -> {
			JsonObject p = person(q.me());
			if (q.files.isEmpty()) throw new Fail("请选择头像图片");
			p.addProperty("photo", saveFiles(q).get(0));
			return ok("头像上传成功", s(p, "photo"));
		});
		on("uploadFile", q -> {
			q.me();
			if (q.files.isEmpty()) throw new Fail("没有上传的文件");
			return ok("上传成功", saveFiles(q));
		});
		on("appReport", q -> {
			add("reports", o("account", q.s("account"), "channel_id", q.s("channelId"), "channel_name", q.s("channelName"),
					"type", q.s("type"), "imei", q.s("imei"), "version", q.s("version"), "ip", q.ip, "add_date", now()));
			return done("ok");
		});
		on("appVersion", q -> {
			List<JsonObject> newer = rows("versions").filter(v -> num(s(v, "version_code")) > q.i("versionCode", 0))
					.sorted(Comparator.comparing((JsonObject v) -> num(s(v, "version_code"))).reversed()).collect(Collectors.toList());
			if (newer.isEmpty()) throw new Fail("已是最新版本");
			if (newer.stream().anyMatch(v -> s(v, "update_mode").equals("2"))) newer.set(0, put(newer.get(0).deepCopy(), "update_mode", "2"));
			return ok("发现新版本", newer);
		});
	}

	private JsonObject session(JsonObject p, Req q) {
		String sid = UUID.randomUUID().toString().replace("-", "");
		sessions.put(sid, s(p, "person_id"));
		JsonObject r = o("result", 1, "message", "登录成功", "sessionid", sid, "person_id", s(p, "person_id"),
				"last_login_date", s(p, "last_login_date"), "last_login_ip", s(p, "last_login_ip"),
				"login_count", String.valueOf(num(s(p, "login_count")) + 1), "account", s(p, "mobile"), "email", s(p, "email"));
		put(p, "last_login_date", now(), "last_login_ip", q.ip, "login_count", s(r, "login_count"));
		return r;
	}

	private void places() {
		on("loadAreaByLbs", q -> {
			if (q.d("posX") == 0 && q.d("posY") == 0) throw new Fail("定位失败");
			JsonObject city = rows("cities").min(Comparator.comparingDouble(c -> metres(q.d("posX"), q.d("posY"), d(c, "pos_x"), d(c, "pos_y")))).get();
			return ok("", o("class_id", s(city, "class_id"), "class_name", s(city, "class_name"), "area_id", s(city, "class_id"),
					"area_name", s(city, "class_name"), "spell", s(city, "spell")));
		});
		on("loadHotAreaList", q -> ok("", page(rows("cities").filter(c -> is(c, "hot")).map(c -> o("area_id", s(c, "class_id"),
				"area_name", s(c, "class_name"), "class_id", s(c, "class_id"), "class_name", s(c, "class_name"), "spell", s(c, "spell")))
				.collect(Collectors.toList()), q)));
		on("loadShopMallCenterList", q -> {
			String city = cityOf(q.s("areaId"));
			if (find("cities", "class_id", city) == null) throw new Fail("该城市暂未开通服务");
			List<JsonObject> list = new ArrayList<>();
			list.add(o("class_id", city, "class_name", "全城", "data", // the whole city offers the nearby distances
					rows("nearby").map(n -> o("name", "附近" + s(n, "value") + "m", "distance", s(n, "value"))).collect(Collectors.toList())));
			for (JsonObject a : t("areas"))
				if (s(a, "city_id").equals(city))
					list.add(o("class_id", s(a, "class_id"), "class_name", s(a, "class_name"), "data",
							rows("malls").filter(m -> s(m, "area_id").equals(s(a, "class_id"))).collect(Collectors.toList())));
			return ok("", list);
		});
	}

	private void catalog() {
		on("baseClassList", q -> ok("", page(rows("classes").filter(c -> s(c, "parent_id").equals(q.s("parentId").isEmpty() ? "0" : q.s("parentId"))
				&& (q.s("classType").isEmpty() || s(c, "class_type").equals(q.s("classType")))).collect(Collectors.toList()), q)));
		on("findServiceChildType", q -> ok("", rows("classes").filter(c -> s(c, "parent_id").equals(q.s("parentId")))
				.map(c -> put(c.deepCopy(), "data", rows("classes").filter(x -> s(x, "parent_id").equals(s(c, "class_id"))).collect(Collectors.toList())))
				.collect(Collectors.toList())));
		on("loadAdverImgList", q -> ok("", page(rows("adverts").filter(a -> s(a, "adver_pos_id").equals(q.s("adverPosId"))).collect(Collectors.toList()), q)));
		on("hotSearch", q -> ok("", searches.entrySet().stream().sorted(Map.Entry.<String, Integer>comparingByValue().reversed())
				.limit(8).map(Map.Entry::getKey).collect(Collectors.toList())));
		on("loadServiceProductList", q -> {
			String word = q.s("serviceName").trim(), cls = q.s("classId"), area = q.s("areaId"), order = q.s("order");
			double x = q.d("posX"), y = q.d("posY"), within = within(q);
			if (!word.isEmpty()) searches.merge(word, 1, Integer::sum);
			Comparator<JsonObject> by = Comparator.comparing((JsonObject s) -> is(s, "is_recommend")).thenComparing(this::sold).reversed();
			if (order.equals("totalSell")) by = Comparator.comparing(this::sold).reversed();
			if (order.equals("score")) by = Comparator.comparing((JsonObject s) -> avg(comments(c -> c == s))).reversed();
			if (order.equals("minPrice")) by = Comparator.comparing(s -> new BigDecimal(s(s, "service_price")));
			if (order.equals("maxPrice")) by = Comparator.comparing((JsonObject s) -> new BigDecimal(s(s, "service_price"))).reversed();
			if (order.equals("distance") && (x != 0 || y != 0)) by = Comparator.comparing(s -> unitDistance(s(s, "person_id"), x, y));
			return ok("", page(rows("services").filter(s -> onSale(s) && (cls.isEmpty() || underClass(s(s, "class_id"), cls))
					&& (word.isEmpty() || (s(s, "service_name") + s(s, "service_desc") + s(classOf(s(s, "class_id")), "class_name")).contains(word))
					&& inArea(s(person(s(s, "person_id")), "area_id"), area) && (within <= 0 || unitDistance(s(s, "person_id"), x, y) <= within))
					.sorted(by).map(this::card).collect(Collectors.toList()), q));
		});
		on("guessServiceProduct", q -> {
			// classes the person bought or kept come first, then recommended and best-selling
			List<String> liked = new ArrayList<>();
			if (q.me != null) {
				rows("orders").filter(o -> s(o, "person_id").equals(q.me)).forEach(o -> liked.add(s(byId("services", s(o, "service_id")), "class_id")));
				for (JsonElement f : arr(person(q.me), "fav_services")) liked.add(s(byId("services", f.getAsString()), "class_id"));
			}
			return ok("", page(rows("services").filter(this::onSale).sorted(Comparator.comparing((JsonObject s) -> liked.contains(s(s, "class_id")))
					.thenComparing(s -> is(s, "is_recommend")).thenComparing(this::sold).reversed()).map(this::card).collect(Collectors.toList()), q));
		});
		on("loadServiceProductDetail", q -> {
			JsonObject s = byId("services", q.s("serviceId"));
			if (s == null) throw new Fail("该服务不存在");
			return ok("", detail(s, q.me));
		});
		on("addServiceFavorite", q -> favorite(q, "fav_services", "services", q.s("service_id", "serviceId"), true));
		on("delServiceFavorite", q -> favorite(q, "fav_services", "services", q.s("service_id", "serviceId"), false));
		on("addUnitFavorite", q -> favorite(q, "fav_units", "persons", q.s("health_id", "unitId"), true));
		on("delUnitFavorite", q -> favorite(q, "fav_units", "persons", q.s("health_id", "unitId"), false));
		on("loadServiceProductUnitArea", q -> {
			JsonObject u = need("persons", q.s("unit_id", "unitId"), "该机构不存在");
			JsonArray list = stores(u);
			return put(ok("", list), "total_count", list.size());
		});
		on("loadServiceCommentFromBuyerList", q -> {
			// an organization's id (its card opens the list with it) stands for all its services
			String id = q.s("serviceId");
			JsonObject s = byId("services", id), unit = person(id);
			if (s == null && (unit == null || !s(unit, "user_type").equals("2"))) throw new Fail("该服务不存在");
			return ok("", page(comments(x -> s == null ? s(x, "person_id").equals(id) : x == s).stream().sorted(Comparator.comparing((JsonObject c) -> s(c, "add_date")).reversed())
					.map(c -> put(c.deepCopy(), "pname", name(person(s(c, "person_id"))), "person_photo", s(person(s(c, "person_id")), "photo"),
							"service_name", s(byId("services", s(c, "service_id")), "service_name"))).collect(Collectors.toList()), q));
		});
		on("findServiceSupplyerDetail", q -> {
			JsonObject u = person(q.s("sellerId"));
			if (u != null && s(u, "user_type").equals("1")) u = person(unitOf(u)); // a doctor's page is his organization
			if (u == null || !s(u, "user_type").equals("2")) throw new Fail("该机构不存在");
			return ok("", new JsonObject[]{provider(u, q.me)});
		});
		on("findDoctorDetail", q -> {
			JsonObject p = person(q.s("doctorId"));
			if (p == null || !s(p, "user_type").equals("1")) throw new Fail("该医生不存在");
			JsonObject u = person(s(p, "unit_id")), unit = pub(u, q.me);
			// the detail's unit_id is the doctor's own id (his hospital is belong_unit): the app praises it
			return ok("", put(pub(p, q.me), "unit_id", s(p, "person_id"), "share_url", WWW + "doctor/" + s(p, "person_id") + ".html", "pos_x", s(u, "posx"), "pos_y", s(u, "posy"),
					"belong_unit", put(unit, "unit_name", name(u), "pos_x", s(u, "posx"), "pos_y", s(u, "posy"), "contact_tel", s(u, "mobile"),
							"company_addr", s(u, "address"), "avg_score", s(unit, "comment_sore"))));
		});
		on("findHospitalList", q -> {
			boolean doctors = q.s("unitType").equals("1");
			String area = q.s("areaId");
			double x = q.d("posX"), y = q.d("posY"), within = within(q);
			Comparator<JsonObject> by = Comparator.comparing((JsonObject p) -> is(p, "is_recommend")).reversed();
			if (q.s("order").equals("distance") && (x != 0 || y != 0)) by = Comparator.comparing(p -> unitDistance(unitOf(p), x, y));
			if (q.s("order").equals("score")) by = Comparator.comparing((JsonObject p) -> unitScore(person(unitOf(p)))).reversed();
			return ok("", page(rows("persons").filter(p -> s(p, "user_type").equals(doctors ? "1" : "2"))
					.filter(p -> inArea(s(person(unitOf(p)), "area_id"), area) && (within <= 0 || unitDistance(unitOf(p), x, y) <= within))
					.sorted(by).map(p -> pub(p, q.me)).collect(Collectors.toList()), q));
		});
		on("getHealthUnitList", q -> ok("", page(rows("persons").filter(p -> s(p, "user_type").equals("2"))
				.sorted(Comparator.comparing(p -> -unitScore(p))).map(p -> o("unit_id", s(p, "person_id"), "unit_name", name(p),
						"photo_img", s(p, "photo"), "introduce", s(p, "introduce"))).collect(Collectors.toList()), q)));
		on("findRiskList", q -> {
			List<JsonObject> list = rows("risks").filter(r -> s(r, "records_identity").equals(q.s("identityNo"))).collect(Collectors.toList());
			if (list.isEmpty()) throw new Fail("没有查到该身份证号的体检记录");
			int n = 1;
			List<JsonObject> out = new ArrayList<>();
			for (JsonObject r : list) out.add(put(r.deepCopy(), "risk_record_id", String.valueOf(n++)));
			return ok("", out);
		});
	}

	private String unitOf(JsonObject p) {
		return s(p, "user_type").equals("1") ? s(p, "unit_id") : s(p, "person_id");
	}

	/** How far from the request's point a list reaches: its distance, or with a point and no area (a centre) the widest nearby one. */
	private double within(Req q) {
		if (q.d("distance") > 0 || !q.s("areaId").isEmpty() || q.d("posX") == 0 && q.d("posY") == 0) return q.d("distance");
		return rows("nearby").mapToDouble(n -> d(n, "value")).max().getAsDouble();
	}

	private double unitDistance(String unitId, double x, double y) {
		JsonObject u = person(unitId);
		return x == 0 && y == 0 ? 0 : metres(x, y, d(u, "posx"), d(u, "posy"));
	}

	private JsonObject favorite(Req q, String list, String table, String id, boolean on) {
		JsonObject p = person(q.me());
		if (byId(table, id) == null) throw new Fail("收藏的内容不存在");
		if (!mark(arr(p, list), id, on)) throw new Fail(on ? "已经收藏过了" : "尚未收藏");
		return done(on ? "收藏成功" : "已取消收藏");
	}

	private void orders() {
		on("loadOrderState", q -> ok("", t("order_states")));
		on("getUserOrdersContacts", q -> {
			JsonObject c = find("contacts", "person_id", q.me());
			return ok("", c == null ? new JsonObject() : c);
		});
		on("addOrEditOrdersContacts", q -> {
			contact(q);
			return done("联系人已保存");
		});
		on("addMyOrder", q -> {
			String me = q.me();
			JsonObject s = byId("services", q.s("serviceId"));
			if (s == null) throw new Fail("该服务不存在");
			if (!s(s, "send_status").equals("1")) throw new Fail("服务已经下架，不能购买");
			if (millis(s(s, "end_date")) <= System.currentTimeMillis()) throw new Fail("服务已经过期，不能购买");
			int count = q.i("count", 0);
			if (count < 1 || count > 20) throw new Fail("购买数量应为1-20");
			boolean bill = "true".equals(q.s("isGiveBill"));
			if (bill && q.s("receiptType").equals("单位") && q.s("receiptName").isEmpty()) throw new Fail("请输入发票抬头");
			JsonObject order = newOrder(me, s, count, contact(q), new Date());
			put(order, "is_give_bill", String.valueOf(bill), "receipt_type", bill ? q.s("receiptType") : "", "receipt_name", bill ? q.s("receiptName") : "");
			JsonObject u = person(s(s, "person_id")), list = orderBase(order);
			list.add("serviceList", o("unit_id", s(u, "person_id"), "person_id", s(u, "person_id"), "unit_name", name(u), "photo_img", s(u, "photo"),
					"area_name", areaName(s(u, "area_id")), "contact_tel", s(u, "mobile"), "business_time", s(u, "business_time"),
					"contact_addr", s(u, "address"), "contain_area_id", s(u, "area_id"), "bus", s(u, "bus"), "point_out", s(u, "introduce")));
			return o("result", (int) num(s(order, "order_id")), "message", "订单提交成功", "orderList", list,
					"orderNo", o("order_no", s(order, "order_no"), "order_id", s(order, "order_id")));
		});
		on("bfbpaynotifyPhone", q -> {
			// payment notification of the wallet: pay_result 1 is a successful payment
			JsonObject order = find("orders", "order_no", q.s("order_no"));
			if (order == null) return "<html><body>order not found</body></html>";
			BigDecimal paid = new BigDecimal(q.s("total_amount").isEmpty() ? "-1" : q.s("total_amount"));
			BigDecimal due = new BigDecimal(s(order, "price")).multiply(BigDecimal.valueOf(100));
			if (q.s("pay_result").equals("1") && s(order, "state_id").equals("1") && paid.compareTo(due) == 0) {
				pay(order, new Date());
				notify(s(order, "person_id"), "2", s(order, "steward_id"), "订单" + s(order, "order_no") + "支付成功，消费券已发放，请按时到店消费。");
			}
			return "<html><head><meta name=\"VIP_BFB_PAYMENT\" content=\"BAIFUBAO\"></head><body>" + stateName(s(order, "state_id")) + "</body></html>";
		});
		on("upExpiredOrder", q -> {
			JsonObject order = myOrder(q);
			if (!s(order, "state_id").equals("1")) throw new Fail("该订单不能取消");
			put(order, "state_id", "4", "cancel_time", now());
			return done("订单已取消");
		});
		on("deletMyOrder", q -> {
			JsonObject order = myOrder(q);
			if (!Arrays.asList("3", "4", "6").contains(s(order, "state_id"))) throw new Fail("该订单当前状态不能删除");
			order.addProperty("deleted", "true");
			return done("订单已删除");
		});
		on("upRefundOrder", q -> {
			JsonObject order = myOrder(q);
			List<String> ids = new ArrayList<>();
			for (String id : q.s("ticketId").split(",")) if (!id.trim().isEmpty()) ids.add(id.trim());
			List<JsonObject> chosen = tickets(order, "0").stream().filter(k -> ids.contains(s(k, "ticket_id"))
					&& millis(s(k, "end_date")) > System.currentTimeMillis()).collect(Collectors.toList());
			if (q.s("reason").isEmpty()) throw new Fail("请选择退款原因");
			if (ids.isEmpty() || chosen.size() != ids.size()) throw new Fail("所选消费券不能退款");
			refund(order, chosen, q.s("reason"), System.currentTimeMillis());
			return done("退款申请已提交");
		});
		on("loadMyOrderList", q -> {
			String state = q.s("stateId");
			q.p.put("pageNo", String.valueOf(q.i("pageNo", 0) + 1)); // the order manager counts pages from 0
			return ok("", page(myOrders(q.me()).stream().filter(o -> state.isEmpty() || state.equals("0") || s(o, "state_id").equals(state))
					.map(this::myOrderList).collect(Collectors.toList()), q));
		});
		on("loadMyOrderDetail", q -> {
			JsonObject order = myOrder(q), v = orderBase(order), s = byId("services", s(order, "service_id"));
			v.add("ticketList", GSON.toJsonTree(tickets(order, null).stream().map(k -> ticket(order, k)).collect(Collectors.toList())));
			return ok("", put(v, "serviceList", detail(s, q.me), "endDate", s(s, "end_date"), "re_list", ""));
		});
		on("loadHasBuyHistoryList", q -> {
			long month = System.currentTimeMillis() - 30L * 24 * 3600 * 1000;
			boolean recent = !q.s("interval").equals("beforeMonth");
			JsonObject p = person(q.me());
			return ok("", page(myOrders(q.me).stream().filter(o -> millis(s(o, "order_time")) >= month == recent).map(o -> {
				JsonObject c = o.getAsJsonObject("contacts");
				return put(orderBase(o), "payTime", s(o, "pay_date"), "cancleTime", s(o, "cancel_time"), "refundTime", s(o, "refund_time"),
						"isCancle", s(o, "state_id").equals("4"), "consumer", o("pnick_name", name(p), "mobile", s(c, "user_tel"),
								"area_name", s(c, "user_area"), "address", s(c, "address"), "postalcode", s(c, "zip_code")));
			}).collect(Collectors.toList()), q));
		});
		on("findMyExpOrderList", q -> {
			boolean used = q.s("isUsed").equals("true");
			List<JsonObject> list = new ArrayList<>();
			for (JsonObject o : myOrders(q.me()))
				for (JsonObject k : tickets(o, used ? "8" : "0")) {
					JsonObject s = byId("services", s(o, "service_id"));
					list.add(o("service_id", s(s, "service_id"), "service_name", s(s, "service_name"), "service_img", s(s, "img_url"),
							"send_date", s(k, "send_date"), "is_used", String.valueOf(used), "ticket_no", s(k, "ticket_no"), "order_no", s(o, "order_no")));
				}
			return ok("", page(list, q));
		});
		on("addServiceComment", this::comment);
	}

	/** Saves the order contact of the session's person from the form and returns it. */
	private JsonObject contact(Req q) {
		String me = q.me();
		JsonObject c = o("person_id", me, "user_name", q.s("userName", "user_name"), "user_tel", q.s("userTel", "user_tel"),
				"user_area", q.s("userArea", "user_area"), "address", q.s("address"), "zip_code", q.s("code", "zipCode", "zip_code"));
		if (s(c, "user_name").isEmpty() || s(c, "user_tel").isEmpty() || s(c, "address").isEmpty()) throw new Fail("请填写完整的联系人信息");
		if (!s(c, "user_tel").matches("^1[3-9]\\d{9}$")) throw new Fail("请输入正确的手机号码");
		t("contacts").remove(find("contacts", "person_id", me));
		return add("contacts", c);
	}

	/** A buyer's evaluation of a used service; the order (by orderNo, or the latest used one) is marked commented. */
	private JsonObject comment(Req q) {
		String me = q.me(), no = q.s("orderNo", "order_no");
		int score = q.i("score", 0);
		if (score < 1 || score > 5) throw new Fail("请为服务评分");
		if (q.s("content").trim().isEmpty()) throw new Fail("请输入评价内容");
		JsonObject order = myOrders(me).stream().filter(o -> (no.isEmpty() ? s(o, "service_id").equals(q.s("serviceId")) : s(o, "order_no").equals(no))
				&& !tickets(o, "8").isEmpty() && !is(o, "is_comment")).findFirst().orElseThrow(() -> new Fail("消费后才能评价，或已评价过"));
		order.addProperty("is_comment", "true");
		add("comments", o("comment_id", nextId("comments", "comment_id"), "service_id", s(order, "service_id"), "person_id", me,
				"order_no", s(order, "order_no"), "score", String.valueOf(score), "content", q.s("content").trim(), "add_date", now()));
		return done("评价成功");
	}

	private void community() {
		on("loadRecommendCommunityList", q -> ok("", page(rows("communities").filter(c -> is(c, "is_recommend") || q.s("isRecommend").equals("false"))
				.map(c -> community(c, q.me)).collect(Collectors.toList()), q)));
		on("myCommunityList", q -> ok("", page(rows("communities").filter(c -> contains(arr(c, "members"), q.me()))
				.map(c -> community(c, q.me)).collect(Collectors.toList()), q)));
		on("addCommunity", q -> {
			if (!mark(arr(need("communities", q.s("communityId"), "圈子不存在"), "members"), q.me(), true)) throw new Fail("你已经加入该圈子");
			return done("加入成功");
		});
		on("quitCommunity", q -> {
			if (!mark(arr(need("communities", q.s("communityId"), "圈子不存在"), "members"), q.me(), false)) throw new Fail("你还没有加入该圈子");
			return done("已退出圈子");
		});
		on("loadCommunityCommentList", q -> {
			String c = q.s("communityId");
			return ok("", page(talks(k -> c.isEmpty() ? is(k, "is_recommend") || !q.s("isRecommend").equals("true") : s(k, "community_id").equals(c), q.me), q));
		});
		on("loadCommunityComment", q -> ok("", new JsonObject[]{talk(need("talks", q.s("talkId"), "该话题不存在或已删除"), q.me)}));
		on("loadAllTalkByPersonList", q -> ok("", page(talks(k -> s(k, "person_id").equals(q.s("friendId").isEmpty() ? q.me() : q.s("friendId")), q.me), q)));
		on("addCommunityComment", q -> {
			String me = q.me();
			JsonObject c = need("communities", q.s("communityId"), "圈子不存在");
			if (q.s("content").trim().isEmpty()) throw new Fail("请输入内容");
			add("talks", o("talk_id", nextId("talks", "talk_id"), "community_id", s(c, "community_id"), "person_id", me,
					"title", q.s("title"), "tcontent", q.s("content"), "img_list", saveFiles(q), "add_date", now(), "share_count", 0, "is_recommend", "false"));
			return done("发表成功");
		});
		on("praiseTalk", q -> {
			JsonObject k = need("talks", q.s("talkId"), "该话题不存在或已删除");
			if (!mark(arr(k, "praises"), q.me(), true)) throw new Fail("你已经赞过了");
			notify(s(k, "person_id"), "1", q.me, name(person(q.me)) + "赞了你的话题：" + s(k, "title"));
			return done("点赞成功");
		});
		on("praiseResponseTalk", q -> {
			JsonObject r = need("responses", q.s("responseId"), "该评论不存在");
			if (!mark(arr(r, "praises"), q.me(), true)) throw new Fail("你已经赞过了");
			return done("点赞成功");
		});
		on("addForward", q -> {
			JsonObject k = need("talks", q.s("talkId"), "该话题不存在或已删除");
			if (!mark(arr(k, "forwards"), q.me(), true)) throw new Fail("你已经转发过了");
			notify(s(k, "person_id"), "1", q.me, name(person(q.me)) + "转发了你的话题：" + s(k, "title"));
			return done("转发成功");
		});
		on("shareTalk", q -> {
			JsonObject k = need("talks", q.s("talkId"), "该话题不存在或已删除");
			k.addProperty("share_count", (int) d(k, "share_count") + 1);
			return done("分享成功");
		});
		on("addAssusation", q -> {
			q.me();
			if (q.s("contentId").isEmpty()) throw new Fail("举报的内容不存在");
			add("accusations", o("person_id", q.me, "content_id", q.s("contentId"), "content_type", q.s("contentType"),
					"remark", q.s("remark"), "add_date", now()));
			return done("举报成功，我们会尽快处理");
		});
		on("loadAllTalkResponse", q -> {
			String id = need("talks", q.s("talkId"), "该话题不存在或已删除").get("talk_id").getAsString();
			return ok("", page(rows("responses").filter(r -> s(r, "talk_id").equals(id)).map(r -> {
				JsonObject p = person(s(r, "person_id"));
				return put(r.deepCopy(), "praises", null, "pnick_name", name(p), "photo_url", s(p, "photo"), "parent_id", s(r, "parent_id").isEmpty() ? "0" : s(r, "parent_id"),
						"praise_count", String.valueOf(arr(r, "praises").size()), "allow_praise", q.me == null || !contains(arr(r, "praises"), q.me));
			}).collect(Collectors.toList()), q));
		});
		on("addResponse", q -> {
			JsonObject k = need("talks", q.s("talkId"), "该话题不存在或已删除");
			String text = q.s("content", "resContent", "res_content").trim();
			if (text.isEmpty()) throw new Fail("请输入评论内容");
			add("responses", o("response_id", nextId("responses", "response_id"), "talk_id", s(k, "talk_id"), "person_id", q.me(),
					"parent_id", q.s("parentId"), "res_content", text, "res_time", now(), "img_list", saveFiles(q)));
			notify(s(k, "person_id"), "1", q.me, name(person(q.me)) + "评论了你的话题：" + text);
			return done("评论成功");
		});
	}

	private void people() {
		on("addFocus", q -> {
			String me = q.me(), whom = q.s("focusPid");
			if (person(whom) == null) throw new Fail("用户不存在");
			if (whom.equals(me)) throw new Fail("不能关注自己");
			if (follows(me, whom)) throw new Fail("已经关注过了");
			add("follows", o("person_id", me, "focus_pid", whom, "add_date", now()));
			notify(whom, "2", me, name(person(me)) + "关注了你");
			return done("关注成功");
		});
		on("cancelFocus", q -> {
			String me = q.me(), whom = q.s("focusPid");
			if (!t("follows").removeIf(f -> s(f, "person_id").equals(me) && s(f, "focus_pid").equals(whom))) throw new Fail("尚未关注");
			return done("取消关注成功");
		});
		on("praisePerson", q -> {
			JsonObject p = person(q.s("friendId"));
			if (p == null) throw new Fail("用户不存在");
			if (!mark(arr(p, "praises"), q.me(), true)) throw new Fail("你已经赞过了");
			return done("点赞成功");
		});
		on("myFriendsList", q -> {
			String me = q.me(), type = q.s("unitType").equals("1") ? "1" : "0";
			return ok("", page(rows("persons").filter(p -> s(p, "user_type").equals(type)
					&& (follows(me, s(p, "person_id")) || follows(s(p, "person_id"), me))).map(p -> pub(p, me)).collect(Collectors.toList()), q));
		});
		on("myFocusPersonList", q -> {
			String me = q.me(), type = q.s("type").equals("3") ? "2" : q.s("type");
			return ok("", page(rows("persons").filter(p -> follows(me, s(p, "person_id")) && (type.isEmpty() || s(p, "user_type").equals(type)))
					.map(p -> pub(p, me)).collect(Collectors.toList()), q));
		});
		on("myStewardList", q -> {
			// organizations the person bought from (type 3), or doctors asked or working there (type 1)
			String me = q.me();
			List<String> units = rows("orders").filter(o -> s(o, "person_id").equals(me)).map(o -> s(o, "steward_id")).collect(Collectors.toList());
			List<String> asked = rows("consults").filter(c -> s(c, "person_id").equals(me)).map(c -> s(c, "steward_id")).collect(Collectors.toList());
			boolean orgs = q.s("type").equals("3");
			return ok("", page(rows("persons").filter(p -> orgs ? units.contains(s(p, "person_id"))
					: s(p, "user_type").equals("1") && (asked.contains(s(p, "person_id")) || units.contains(s(p, "unit_id"))))
					.map(p -> pub(p, me)).collect(Collectors.toList()), q));
		});
		on("loadRecommandMasterList", q -> ok("", page(rows("persons").filter(p -> s(p, "user_type").equals("1") && is(p, "is_recommend"))
				.map(p -> pub(p, q.me)).collect(Collectors.toList()), q)));
	}

	/** A chat message as ChatForPerson and Letter read it. */
	private JsonObject chat(JsonObject m) {
		JsonObject from = person(s(m, "send_person_id")), to = person(s(m, "accept_person_id"));
		return put(m.deepCopy(), "visible", null, "send_pnick_name", name(from), "send_person_photo", s(from, "photo"),
				"accept_person_name", name(to), "accept_person_photo", s(to, "photo"), "handle_time", s(m, "send_time"),
				"friendly_time", s(m, "send_time"), "answer_question_id", s(m, "msg_id"), "parent_id", "0", "status", "1", "dstatus", "0");
	}

	private List<JsonObject> chats(String kind, String me, String other, Predicate<JsonObject> also) {
		return rows("chats").filter(m -> s(m, "kind").equals(kind) && contains(arr(m, "visible"), me) && also.test(m)
				&& (other.isEmpty() || (s(m, "send_person_id").equals(me) && s(m, "accept_person_id").equals(other))
				|| (s(m, "send_person_id").equals(other) && s(m, "accept_person_id").equals(me))))
				.sorted(Comparator.comparing((JsonObject m) -> s(m, "send_time"))).map(this::chat).collect(Collectors.toList());
	}

	/** The last page first: chats are shown oldest to newest and paged back from the newest. */
	private static List<JsonObject> tail(List<JsonObject> list, Req q) {
		int size = Math.max(1, q.i("pageSize", 20)), no = Math.max(1, q.i("pageNo", 1));
		int to = list.size() - (no - 1) * size;
		return to <= 0 ? new ArrayList<>() : new ArrayList<>(list.subList(Math.max(0, to - size), to));
	}

	private JsonObject say(String kind, String from, String to, String text, String consult) {
		if (text.trim().isEmpty()) throw new Fail("请输入内容");
		if (person(to) == null) throw new Fail("用户不存在");
		JsonArray visible = new JsonArray();
		visible.add(from);
		visible.add(to);
		return add("chats", o("msg_id", nextId("chats", "msg_id"), "kind", kind, "question_id", consult, "send_person_id", from,
				"accept_person_id", to, "content", text.trim(), "send_time", now(), "visible", visible));
	}

	private JsonObject consult(Req q, String steward, String title, String text) {
		String me = q.me();
		if (text.trim().isEmpty()) throw new Fail("请输入问题描述");
		if (steward.isEmpty()) {
			add("questions", o("question_id", nextId("questions", "question_id"), "person_id", me, "question_type_id", q.s("questionTypeId"),
					"problem", title.isEmpty() ? text.trim() : title, "problem_desc", title.isEmpty() ? "" : text.trim(), "add_time", now(), "click", 0));
			return done("提问成功，请耐心等待回复");
		}
		JsonObject p = person(steward);
		if (p == null || s(p, "user_type").equals("0")) throw new Fail("请选择咨询的医生");
		String id = nextId("consults", "consult_id");
		JsonObject type = qtype(q.s("questionTypeId"));
		add("consults", o("consult_id", id, "person_id", me, "steward_id", steward, "consult_title", title.isEmpty() ? text.trim() : title,
				"question_type_name", type == null ? s(p, "department_name") : s(type, "question_type_name"), "status", "0", "add_time", now()));
		say("consult", me, steward, text, id);
		notify(steward, "2", me, name(person(me)) + "向你咨询：" + (title.isEmpty() ? text : title));
		return done("提问成功，请耐心等待回复");
	}

	private void questions() {
		on("addQuestion", q -> consult(q, q.s("constantId", "stewardId"), q.s("title"), q.s("content")));
		on("loadConsult", q -> {
			String me = q.me(), steward = q.s("stewardId");
			return ok("", page(rows("consults").filter(c -> (s(c, "person_id").equals(me) || s(c, "steward_id").equals(me))
					&& (steward.isEmpty() || s(c, "steward_id").equals(steward)))
					.sorted(Comparator.comparing((JsonObject c) -> s(c, "add_time")).reversed()).collect(Collectors.toList()), q));
		});
		on("loadConsultAnswer", q -> {
			JsonObject c = myConsult(q);
			return ok("", tail(chats("consult", q.me, "", m -> s(m, "question_id").equals(s(c, "consult_id"))), q));
		});
		on("addConsultAnswer", q -> {
			JsonObject c = myConsult(q);
			boolean asker = s(c, "person_id").equals(q.me);
			say("consult", q.me, asker ? s(c, "steward_id") : s(c, "person_id"), q.s("content"), s(c, "consult_id"));
			if (!asker) c.addProperty("status", "1");
			return done("发送成功");
		});
		on("addAnswer", q -> {
			String me = q.me(), asker = q.s("questionPersonId");
			JsonObject x = find("questions", "question_id", q.s("questionId"));
			if (x != null) {
				// an answer to a public question: text, an image or a voice
				if (q.s("content", "imgs", "voice").isEmpty()) throw new Fail("请输入回答内容");
				arr(x, "answers").add(o("handle_id", s(x, "question_id") + "0" + (arr(x, "answers").size() + 1), "person_id", me, "content", q.s("content"), "imgs", q.s("imgs"),
						"voice", q.s("voice"), "handle_time", now()));
				notify(s(x, "person_id"), "2", me, name(person(me)) + "回答了你的问题：" + s(x, "problem"));
				return done("回答成功");
			}
			// a doctor answers the person's latest consultation with them
			JsonObject c = rows("consults").filter(k -> s(k, "person_id").equals(asker) && s(k, "steward_id").equals(me))
					.reduce((a, b) -> b).orElseThrow(() -> new Fail("该用户没有向你提问"));
			say("consult", me, asker, q.s("content"), s(c, "consult_id"));
			c.addProperty("status", "1");
			notify(asker, "2", me, name(person(me)) + "回复了你的咨询");
			return done("回答成功");
		});
		on("loadAllChatForPerson", q -> ok("", tail(chats("consult", q.me(), q.s("answerPersonId"), m -> true), q)));
		on("addPrivateMsg", q -> {
			say("letter", q.me(), q.s("acceptPersonId"), q.s("content"), "");
			notify(q.s("acceptPersonId"), "1", q.me, name(person(q.me)) + "给你发了一条私信");
			return done("发送成功");
		});
		on("loadAllPrivateMsgList", q -> ok("", tail(chats("letter", q.me(), q.s("sendPersonId"), m -> true), q)));
		on("delMyPrivateMsg", q -> {
			String me = q.me(), msg = q.s("msgId"), other = q.s("answerPersonId");
			int n = 0;
			for (JsonObject m : t("chats"))
				if ((msg.isEmpty() ? s(m, "kind").equals("consult") && (s(m, "send_person_id") + s(m, "accept_person_id")).contains(other)
						&& !other.isEmpty() : s(m, "msg_id").equals(msg)) && mark(arr(m, "visible"), me, false)) n++;
			if (n == 0) throw new Fail("消息不存在");
			return done("删除成功");
		});
		on("getQuestionType", q -> ok("", rows("question_types").map(c -> o("class_id", s(c, "class_id"), "class_name", s(c, "class_name"),
				"_child", c.get("children"))).collect(Collectors.toList())));
		on("loadQuestionTypeDetails", q -> {
			JsonObject type = qtype(q.s("questionTypeId"));
			if (type == null) return o("result", 0, "message", "没有该症状的资料", "data", new JsonObject());
			return put(ok("", type), "total_count", String.valueOf(rows("questions").filter(x -> qtype(s(x, "question_type_id")) == type).count()));
		});
		on("loadQuestionList", q -> {
			String type = q.s("typeid", "typeId", "questionTypeId");
			JsonObject one = find("questions", "question_id", q.s("questionId"));
			if (one != null) {
				one.addProperty("click", (int) d(one, "click") + 1);
				return ok("", new JsonObject[]{question(one, true)});
			}
			if (!q.s("questionId").isEmpty()) throw new Fail("该问题不存在");
			if (type.isEmpty()) q.me();
			return ok("", page(rows("questions").filter(x -> type.isEmpty() ? s(x, "person_id").equals(q.me)
					: qtype(type) != null && qtype(s(x, "question_type_id")) == qtype(type) || s(qtype(s(x, "question_type_id")), "class_id").equals(type))
					.sorted(Comparator.comparing((JsonObject x) -> s(x, "add_time")).reversed()).map(x -> question(x, false)).collect(Collectors.toList()), q));
		});
	}

	/** The symptom type by its id (a body map has one id per sex for the same symptom). */
	private JsonObject qtype(String id) {
		for (JsonObject c : t("question_types"))
			for (JsonElement e : arr(c, "children"))
				if (!id.isEmpty() && (s(e.getAsJsonObject(), "question_type_id").equals(id) || s(e.getAsJsonObject(), "alt_id").equals(id)))
					return put(e.getAsJsonObject(), "class_id", s(c, "class_id"), "class_name", s(c, "class_name"));
		return null;
	}

	private JsonObject myConsult(Req q) {
		JsonObject c = find("consults", "consult_id", q.s("consultId", "questionId"));
		if (c == null || !(s(c, "person_id").equals(q.me()) || s(c, "steward_id").equals(q.me))) throw new Fail("该咨询不存在");
		return c;
	}

	/** A public question as PublicQuestion / QuestionList read it, with its answers when asked. */
	private JsonObject question(JsonObject x, boolean answers) {
		JsonObject p = person(s(x, "person_id"));
		JsonObject type = qtype(s(x, "question_type_id"));
		List<JsonObject> list = new ArrayList<>();
		for (JsonElement e : arr(x, "answers")) {
			JsonObject a = e.getAsJsonObject(), who = person(s(a, "person_id"));
			list.add(o("handle_id", s(a, "handle_id"), "handle_type", "1", "imgs", s(a, "imgs"), "voice", s(a, "voice"), "question_id", s(x, "question_id"), "question_title", s(x, "problem"),
					"content", s(a, "content"), "handle_time", s(a, "handle_time"), "answer_person_id", s(who, "person_id"),
					"answer_person_nick_name", name(who), "answer_person_photo", s(who, "photo"), "question_person_id", s(p, "person_id"),
					"question_pnick_name", name(p), "question_person_photo", s(p, "photo"), "is_adopt", "0", "praise_count", "0",
					"status", "1", "parent_id", "0", "msgType", "TXT"));
		}
		JsonObject last = list.isEmpty() ? new JsonObject() : list.get(list.size() - 1);
		return o("question_id", s(x, "question_id"), "problem", s(x, "problem"), "problem_desc", s(x, "problem_desc"), "click", s(x, "click"),
				"status", list.isEmpty() ? "0" : "1", "question_person_id", s(p, "person_id"), "question_pnick_name", name(p),
				"question_person_photo", s(p, "photo"), "question_type_id", s(x, "question_type_id"),
				"question_type_name", s(type, "question_type_name"), "answer_count", String.valueOf(list.size()), "add_time", s(x, "add_time"),
				"answer_person_id", s(last, "answer_person_id"), "answer_person_nick_name", s(last, "answer_person_nick_name"),
				"answer_person_photo", s(last, "answer_person_photo"), "is_adopt", "0", "root_id", s(x, "question_id"), "display_model", "1",
				"problem_photo", new JsonArray(), "data", answers ? list : new ArrayList<JsonObject>());
	}

	private void records() {
		on("loadMemberHealthBaseRecords", q -> ok("", records(q.me(), "1", "")));
		on("index", q -> { // the basic record page (/appUserRecord/index) of the session's person
			List<JsonObject> base = records(q.me(), "1", "");
			StringBuilder page = new StringBuilder("<html><head><meta charset=\"utf-8\"><title>基础档案</title></head><body><h3>基础档案</h3>");
			if (base.isEmpty()) return page.append("<p>还没有保存基础档案</p></body></html>").toString();
			JsonObject info = json(s(base.get(0), "content"));
			String[] rows = {"姓名", "name", "性别", "sex", "年龄", "age", "籍贯", "nativePlace", "民族", "nationality", "婚姻状况", "marriage", "手机号码", "phone"};
			page.append("<table>");
			for (int i = 0; i < rows.length; i += 2)
				page.append("<tr><th>").append(rows[i]).append("</th><td>").append(s(info, rows[i + 1]).replace("&", "&amp;").replace("<", "&lt;")).append("</td></tr>");
			return page.append("</table></body></html>").toString();
		});
		on("saveMemberHealthBaseRecord", q -> {
			String me = q.me();
			JsonObject info = json(q.s("content"));
			if (s(info, "name").isEmpty()) throw new Fail("请填写姓名");
			List<JsonObject> old = records(me, "1", "");
			saveRecord(me, "1", s(info, "name") + "的基础档案", q.s("content"), old.isEmpty() ? "" : s(old.get(0), "records_no"));
			return done("保存成功");
		});
		on("saveHealthRecord", q -> {
			String me = q.me(), type = q.s("modelTypeId");
			if (!type.matches("[1-5]")) throw new Fail("档案类型错误");
			json(q.s("content"));
			String no = q.s("recordNo");
			if (!no.isEmpty() && records(me, type, no).isEmpty()) throw new Fail("档案不存在");
			saveRecord(me, type, q.s("recordName").isEmpty() ? modelName(type) : q.s("recordName"), q.s("content"), no);
			return done("档案保存成功");
		});
		on("loadMyHealthRecordsByRecordNo", q -> ok("", page(records(q.me(), q.s("modelTypeId"), q.s("recordNo")), q)));
		on("loadAllExamTypeClassList", q -> ok("", page(rows("exam_classes").map(c -> put(c.deepCopy(), "exam_count",
				String.valueOf(rows("exam_types").filter(e -> s(e, "class_id").equals(s(c, "class_id"))).count()))).collect(Collectors.toList()), q)));
		on("loadAllExamTypeList", q -> {
			String cls = q.s("classId");
			boolean recommend = q.s("recommend").equals("true");
			return ok("", page(rows("exam_types").filter(e -> (cls.isEmpty() || s(e, "class_id").equals(cls)) && (!recommend || is(e, "is_recommend")))
					.map(e -> put(e.deepCopy(), "subjects", null, "verdicts", null, "played", null, "play_person_count", s(e, "played"),
							"class_name", s(find("exam_classes", "class_id", s(e, "class_id")), "class_name"), "status", "1"))
					.collect(Collectors.toList()), q));
		});
		on("loadAllExamSubjectList", q -> {
			JsonObject e = find("exam_types", "exam_type_id", q.s("examTypeId"));
			if (e == null) throw new Fail("该测试不存在");
			List<JsonObject> list = new ArrayList<>();
			for (JsonElement x : arr(e, "subjects")) {
				JsonObject sj = x.getAsJsonObject().deepCopy();
				for (JsonElement d : arr(sj, "data")) d.getAsJsonObject().remove("score");
				list.add(sj);
			}
			return ok("", list);
		});
		on("saveExamPersonTestHistoryModel", q -> {
			JsonObject e = find("exam_types", "exam_type_id", q.s("examTypeId"));
			if (e == null) throw new Fail("该测试不存在");
			Map<String, String[]> answers = new HashMap<>();
			for (String a : q.s("content").split("\\|")) {
				String[] parts = a.split(",");
				if (parts.length > 1) answers.put(parts[0], Arrays.copyOfRange(parts, 1, parts.length));
			}
			double score = 0;
			for (JsonElement x : arr(e, "subjects")) {
				JsonObject sj = x.getAsJsonObject();
				String[] given = answers.get(s(sj, "subject_id"));
				if (given == null) throw new Fail("请完成全部题目");
				for (String v : given) {
					JsonObject opt = null;
					for (JsonElement d : arr(sj, "data"))
						if (s(d.getAsJsonObject(), "data_value").equals(v)) opt = d.getAsJsonObject();
					if (opt == null && !s(sj, "form_input_type").startsWith("text")) throw new Fail("答案无效：" + s(sj, "subject_name"));
					score += opt == null ? 0 : d(opt, "score");
				}
			}
			JsonArray verdict = null;
			for (JsonElement v : arr(e, "verdicts"))
				if (score >= v.getAsJsonArray().get(0).getAsDouble() && score <= v.getAsJsonArray().get(1).getAsDouble()) verdict = v.getAsJsonArray();
			String result = verdict == null ? "" : verdict.get(2).getAsString(), msg = verdict == null ? "" : verdict.get(3).getAsString();
			String total = money(BigDecimal.valueOf(score));
			e.addProperty("played", (long) d(e, "played") + 1);
			JsonObject history = o("model_type_id", s(e, "exam_type_id"), "remark", s(e, "exam_type_name"), "score", total,
					"test_result", result, "test_result_msg", "得分" + total + "，" + result + "。" + msg);
			if (q.me != null) saveRecord(q.me, "5", s(e, "exam_type_name"), GSON.toJson(history), "");
			return put(history, "result", 1, "message", "测试完成");
		});
		on("getMyMessagePush", q -> {
			String me = q.me();
			int[] n = new int[4];
			rows("messages").filter(m -> forMe(m, me) && !contains(arr(m, "read"), me)).forEach(m -> n[(int) num(s(m, "msg_type")) & 3]++);
			return o("result", 1, "message", "", "count_xx", n[1], "count_tz", n[2], "count_gg", n[3], "count_total", n[1] + n[2] + n[3]);
		});
		on("loadAllMsgList", q -> {
			String me = q.me(), type = q.s("msgType").replace("xx", "1").replace("tz", "2").replace("gg", "3");
			List<JsonObject> list = page(rows("messages").filter(m -> forMe(m, me) && (type.isEmpty() || s(m, "msg_type").equals(type)))
					.sorted(Comparator.comparing((JsonObject m) -> s(m, "send_time")).reversed()).collect(Collectors.toList()), q);
			List<JsonObject> out = new ArrayList<>();
			for (JsonObject m : list) {
				mark(arr(m, "read"), me, true);
				JsonObject from = person(s(m, "send_person_id"));
				out.add(put(m.deepCopy(), "read", null, "send_pnick_name", name(from), "send_person_photo", s(from, "photo")));
			}
			return ok("", out);
		});
	}

	private boolean forMe(JsonObject m, String me) {
		return s(m, "person_id").isEmpty() || s(m, "person_id").equals(me);
	}

	private static JsonObject json(String content) {
		try {
			return new JsonParser().parse(content).getAsJsonObject();
		} catch (RuntimeException e) {
			throw new Fail("档案内容格式错误");
		}
	}

	private static String modelName(String type) {
		String[] names = {"", "基础档案", "日常档案", "专业档案", "就诊档案", "自测档案"};
		return names[(int) num(type) % names.length];
	}

	private List<JsonObject> records(String me, String type, String no) {
		return rows("records").filter(r -> s(r, "person_id").equals(me) && (type.isEmpty() || s(r, "model_type_id").equals(type))
				&& (no.isEmpty() || s(r, "records_no").equals(no))).sorted(Comparator.comparing((JsonObject r) -> s(r, "add_date")).reversed())
				.collect(Collectors.toList());
	}

	private void saveRecord(String me, String type, String name, String content, String no) {
		JsonObject r = no.isEmpty() ? null : records(me, type, no).get(0);
		if (r == null) {
			r = add("records", o("records_no", "DA" + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + nextId("records", "id"),
					"id", nextId("records", "id"), "person_id", me, "model_type_id", type, "add_date", now()));
		}
		put(r, "model_type_name", modelName(type), "records_name", name, "content", content, "record_date", now());
	}
}
