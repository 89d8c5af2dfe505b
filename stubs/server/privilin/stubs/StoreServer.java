/*
 * Stand-in for the store server the app talks to (not to be had here): the store API at
 * http://and.market.example/index.php?a=<action> read by net/NetRequestService and parsed by
 * net/JsonParseService, its images (/img/<name>.png on the same host), the apk downloads at
 * http://and.market.example/apk/<pkg>.apk (the link lookup at http://download.example/apk/<pkg>.apk
 * that nick/download/util/DownloadUrlPartten asks first answers {"url":<that file>}), the "show gold" switch at
 * http://api.emulator.example/api/GetGold/?type=4 and the copyright/agreement pages at
 * http://www.gamecenter.example|www.assistant.example/Api/cms/<page>. Its port also carries the
 * feedback (FeedbackServer) and video play-info (VideoServer) stand-ins, which answer their hosts.
 *
 * Every reply is computed from the request and the data set stubs/data/store.json (directory from
 * the system property "stubs.dir", else "stubs" under the working directory); gift claims and
 * download/install reports are kept in memory until stop(). Store replies are {"status":100,
 * "data":{...}}; a bad or missing parameter or an unknown action gives status 101, an id that is
 * not in the data (or a gift with no code left) 102, which JsonParseService turns into
 * ResponseErrorException("101"/"102"). List actions page by app_num, which the app sends as a
 * page number from 1 (page size "page_size" of the data, or a page_size parameter); data.is_last
 * is "1" on the last page and a page past the end is empty.
 *
 * Every request is recorded (method, host, path+query, query and form parameters, headers); tests
 * read them with requests().
 */
package privilin.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Predicate;

import javax.imageio.ImageIO;

import static privilin.stubs.Json.obj;

public final class StoreServer {

	public static final String STORE_HOST = "and.market.example";
	public static final String IMG_BASE = "http://and.market.example/img/";
	public static final String APK_BASE = "http://download.example/apk/";
	public static final String FILE_BASE = "http://and.market.example/apk/";

	/** One request as received. */
	public static final class Request {
		public final String method;
		public final String host;
		/** Path and raw query, e.g. "/index.php?a=recommd&type=2". */
		public final String uri;
		/** Decoded query parameters. */
		public final Map<String, String> query;
		/** Decoded form (POST body) parameters. */
		public final Map<String, String> post;
		/** Headers, names lower-cased, first value. */
		public final Map<String, String> headers;

		Request(String method, String host, String uri, Map<String, String> query, Map<String, String> post,
				Map<String, String> headers) {
			this.method = method;
			this.host = host;
			this.uri = uri;
			this.query = Collections.unmodifiableMap(query);
			this.post = Collections.unmodifiableMap(post);
			this.headers = Collections.unmodifiableMap(headers);
		}

		/** The store action ("a" parameter), or null. */
		public String action() {
			return query.get("a");
		}

		@Override
		public String toString() {
			return method + " http://" + host + uri + (post.isEmpty() ? "" : " " + post);
		}
	}

	/** A reply with a non-100 status. */
	private static final class Fail extends RuntimeException {
		private static final long serialVersionUID = 1L;
		final int status;

		Fail(int status, String msg) {
			super(msg);
			this.status = status;
		}
	}

	private static HttpServer server;
	private static ExecutorService executor;
	private static Map<String, Object> data;
	private static final List<Request> REQUESTS = Collections.synchronizedList(new ArrayList<>());
	private static final Map<String, Integer> DOWNLOADS = new ConcurrentHashMap<>();
	private static final Map<String, Integer> INSTALLS = new ConcurrentHashMap<>();
	/** identify -> gift id -> [code, claim time]. */
	private static final Map<String, Map<String, String[]>> CLAIMS = new LinkedHashMap<>();
	/** gift id -> codes handed out so far. */
	private static final Map<String, Integer> HANDED_OUT = new LinkedHashMap<>();
	/** "identify/gift id" of claims deleted from my gifts (the code stays the device's). */
	private static final Set<String> DELETED = new LinkedHashSet<>();

	private StoreServer() {
	}

	/** Loads the data set and serves on 127.0.0.1:80; does nothing when already running. */
	public static synchronized void start() {
		if (server != null) {
			return;
		}
		try {
			data = loadData();
			REQUESTS.clear();
			DOWNLOADS.clear();
			INSTALLS.clear();
			synchronized (CLAIMS) {
				CLAIMS.clear();
				HANDED_OUT.clear();
				DELETED.clear();
			}
			HttpServer s = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
			s.createContext("/", StoreServer::handle);
			executor = Executors.newCachedThreadPool(r -> {
				Thread t = new Thread(r, "store-stub");
				t.setDaemon(true);
				return t;
			});
			s.setExecutor(executor);
			s.start();
			server = s;
		} catch (IOException e) {
			throw new IllegalStateException("store stand-in cannot start: " + e, e);
		}
	}

	public static synchronized void stop() {
		if (server != null) {
			server.stop(0);
			executor.shutdownNow();
			server = null;
			executor = null;
		}
	}

	/** Every request received since start(), oldest first. */
	public static List<Request> requests() {
		synchronized (REQUESTS) {
			return new ArrayList<>(REQUESTS);
		}
	}

	public static void clearRequests() {
		REQUESTS.clear();
	}

	/** Download reports (a=download) per package name. */
	public static Map<String, Integer> downloads() {
		return new LinkedHashMap<>(DOWNLOADS);
	}

	/** Install reports (a=install) per package name. */
	public static Map<String, Integer> installs() {
		return new LinkedHashMap<>(INSTALLS);
	}

	/** The data set as loaded (read only by convention). */
	public static Map<String, Object> data() {
		return data != null ? data : loadData();
	}

	@SuppressWarnings("unchecked")
	private static Map<String, Object> loadData() {
		String dir = System.getProperty("stubs.dir", "stubs");
		Path file = Paths.get(dir, "data", "store.json");
		try {
			return (Map<String, Object>) Json.parse(new String(Files.readAllBytes(file), StandardCharsets.UTF_8));
		} catch (IOException e) {
			throw new IllegalStateException("store data missing: " + file.toAbsolutePath(), e);
		}
	}

	// ------------------------------------------------------------------ HTTP

	private static void handle(HttpExchange ex) throws IOException {
		try {
			byte[] body;
			try (InputStream in = ex.getRequestBody()) {
				body = in.readAllBytes();
			}
			String host = String.valueOf(ex.getRequestHeaders().getFirst("Host")).toLowerCase(Locale.ROOT);
			if (host.indexOf(':') >= 0) {
				host = host.substring(0, host.indexOf(':'));
			}
			String rawQuery = ex.getRequestURI().getRawQuery();
			String path = ex.getRequestURI().getRawPath();
			Map<String, String> query = decodeForm(rawQuery);
			String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
			Map<String, String> post = type.startsWith("application/x-www-form-urlencoded")
					? decodeForm(new String(body, StandardCharsets.UTF_8)) : new LinkedHashMap<>();
			Map<String, String> headers = new LinkedHashMap<>();
			ex.getRequestHeaders().forEach((k, v) -> headers.put(k.toLowerCase(Locale.ROOT), v.isEmpty() ? "" : v.get(0)));
			REQUESTS.add(new Request(ex.getRequestMethod(), host, path + (rawQuery == null ? "" : "?" + rawQuery), query,
					post, headers));

			if (host.equals(STORE_HOST) && path.equals("/index.php")) {
				Map<String, String> params = new LinkedHashMap<>(post);
				params.putAll(query);
				sendJson(ex, store(params));
			} else if (host.equals(STORE_HOST) && path.startsWith("/img/") && path.endsWith(".png")) {
				sendPng(ex, path.substring(5, path.length() - 4), query);
			} else if (host.equals(STORE_HOST) && path.startsWith("/apk/") && path.endsWith(".apk")) {
				sendApk(ex, path.substring(5, path.length() - 4));
			} else if (host.equals("download.example") && path.startsWith("/apk/") && path.endsWith(".apk")) {
				sendLink(ex, path.substring(5, path.length() - 4), headers);
			} else if (host.equals("api.emulator.example") && path.startsWith("/api/GetGold")) {
				sendJson(ex, obj("status", num(data.get("show_gold")), "type", query.get("type")));
			} else if (host.equals(FeedbackServer.HOST) && path.equals(FeedbackServer.PATH)) {
				sendJson(ex, FeedbackServer.sync(post));
			} else if (host.equals(VideoServer.HOST) && path.equals(VideoServer.PATH)) {
				sendJson(ex, VideoServer.playInfo(query, data));
			} else if ((host.equals("www.gamecenter.example") || host.equals("www.assistant.example"))
					&& path.startsWith("/Api/cms/")) {
				Map<String, Object> page = map(map(data.get("cms")).get(path.substring(9)));
				sendJson(ex, page == null ? obj("status", 404, "msg", "no such page")
						: obj("status", 200, "data", obj("title", page.get("title"), "body", page.get("body"))));
			} else {
				send(ex, 404, "text/plain; charset=utf-8", ("no stand-in for http://" + host + path).getBytes(StandardCharsets.UTF_8));
			}
		} catch (RuntimeException e) {
			send(ex, 500, "text/plain; charset=utf-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		} finally {
			ex.close();
		}
	}

	private static Map<String, String> decodeForm(String s) {
		Map<String, String> m = new LinkedHashMap<>();
		if (s == null || s.isEmpty()) {
			return m;
		}
		for (String part : s.split("&")) {
			if (part.isEmpty()) {
				continue;
			}
			int eq = part.indexOf('=');
			String k = eq < 0 ? part : part.substring(0, eq);
			String v = eq < 0 ? "" : part.substring(eq + 1);
			try {
				m.putIfAbsent(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
			} catch (IllegalArgumentException | java.io.UnsupportedEncodingException e) {
				m.putIfAbsent(k, v);
			}
		}
		return m;
	}

	private static void sendJson(HttpExchange ex, Map<String, Object> reply) throws IOException {
		send(ex, 200, "application/json; charset=utf-8", Json.write(reply).getBytes(StandardCharsets.UTF_8));
	}

	private static void send(HttpExchange ex, int code, String type, byte[] bytes) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		if (ex.getRequestMethod().equals("HEAD")) {
			ex.getResponseHeaders().set("Content-Length", String.valueOf(bytes.length));
			ex.sendResponseHeaders(code, -1);
			return;
		}
		ex.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(bytes);
		}
	}

	/** A solid PNG whose colour comes from the name; w and h parameters (default 64) size it. */
	private static void sendPng(HttpExchange ex, String name, Map<String, String> q) throws IOException {
		int w = clamp(q.get("w"), 64), h = clamp(q.get("h"), 64);
		int rgb = name.hashCode() * 0x9E3779B1;
		BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
		int c = new Color((rgb >> 16) & 0xff, (rgb >> 8) & 0xff, rgb & 0xff).getRGB();
		for (int y = 0; y < h; y++) {
			for (int x = 0; x < w; x++) {
				img.setRGB(x, y, c);
			}
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, "png", out);
		send(ex, 200, "image/png", out.toByteArray());
	}

	private static int clamp(String v, int def) {
		try {
			return Math.max(1, Math.min(1024, Integer.parseInt(v)));
		} catch (RuntimeException e) {
			return def;
		}
	}

	/**
	 * The link lookup: for a request from the app (header bundleid "hmand") and a package whose
	 * file the data holds, {"url":<file>} in GBK as the app reads it; else an empty url.
	 */
	private static void sendLink(HttpExchange ex, String pkg, Map<String, String> headers) throws IOException {
		Map<String, Object> app = appByPkg(pkg);
		boolean ok = "hmand".equals(headers.get("bundleid")) && app != null && !Boolean.FALSE.equals(app.get("file"));
		send(ex, 200, "application/json; charset=gbk",
				Json.write(obj("url", ok ? FILE_BASE + pkg + ".apk" : "")).getBytes(java.nio.charset.Charset.forName("GBK")));
	}

	/**
	 * The apk of a package, same bytes every time; honours Range. Sent at the app's "rate" bytes a
	 * second when the data sets one.
	 */
	private static void sendApk(HttpExchange ex, String pkg) throws IOException {
		byte[] all = apkBytes(pkg);
		if (all == null) {
			send(ex, 404, "text/plain", ("no apk " + pkg).getBytes(StandardCharsets.UTF_8));
			return;
		}
		String range = ex.getRequestHeaders().getFirst("Range");
		ex.getResponseHeaders().set("Accept-Ranges", "bytes");
		if (range != null && range.startsWith("bytes=")) {
			String[] r = range.substring(6).split("-", 2);
			int from = Integer.parseInt(r[0].trim());
			int to = r.length > 1 && !r[1].trim().isEmpty() ? Math.min(Integer.parseInt(r[1].trim()), all.length - 1)
					: all.length - 1;
			if (from >= all.length || from > to) {
				ex.getResponseHeaders().set("Content-Range", "bytes */" + all.length);
				send(ex, 416, "application/vnd.android.package-archive", new byte[0]);
				return;
			}
			ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + all.length);
			byte[] part = new byte[to - from + 1];
			System.arraycopy(all, from, part, 0, part.length);
			sendSlowly(ex, 206, part, pkg);
			return;
		}
		sendSlowly(ex, 200, all, pkg);
	}

	private static void sendSlowly(HttpExchange ex, int code, byte[] bytes, String pkg) throws IOException {
		Map<String, Object> app = appByPkg(pkg);
		long rate = app == null || app.get("rate") == null ? 0 : num(app.get("rate"));
		if (rate <= 0 || ex.getRequestMethod().equals("HEAD")) {
			send(ex, code, "application/vnd.android.package-archive", bytes);
			return;
		}
		ex.getResponseHeaders().set("Content-Type", "application/vnd.android.package-archive");
		ex.sendResponseHeaders(code, bytes.length);
		int step = (int) Math.max(1, rate / 10);
		try (OutputStream out = ex.getResponseBody()) {
			for (int off = 0; off < bytes.length; off += step) {
				out.write(bytes, off, Math.min(step, bytes.length - off));
				out.flush();
				Thread.sleep(100);
			}
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

	private static final Map<String, byte[]> APKS = new ConcurrentHashMap<>();

	/**
	 * Null for a package the data does not hold (or holds with "file": false). Else an apk that
	 * Android's package parser reads, made by aapt: the manifest names the package, its version
	 * (versionCode from the dotted version) and label, and an asset of random bytes brings the
	 * file near the data's size.
	 */
	public static byte[] apkBytes(String pkg) {
		Map<String, Object> self = map(data().get("self_update"));
		Map<String, Object> app = appByPkg(pkg) != null ? appByPkg(pkg) : pkg.equals(self.get("pkg")) ? self : null;
		if (app == null || Boolean.FALSE.equals(app.get("file"))) {
			return null;
		}
		String version = str(app.get("version"));
		return APKS.computeIfAbsent(pkg + "@" + version, k -> aapt(pkg, version, str(app.get("name")), num(app.get("size"))));
	}

	private static byte[] aapt(String pkg, String version, String label, long size) {
		try {
			Path dir = Files.createTempDirectory("stub-apk");
			Path assets = Files.createDirectories(dir.resolve("assets"));
			String[] parts = (version + ".0.0").split("\\.");
			int code = 0;
			for (int k = 0; k < 3; k++) {
				code = code * 100 + (parts[k].matches("\\d+") ? Integer.parseInt(parts[k]) % 100 : 0);
			}
			Files.write(dir.resolve("AndroidManifest.xml"), ("<manifest xmlns:android=\"http://schemas.android.com/apk/res/android\""
					+ " package=\"" + pkg + "\" android:versionCode=\"" + code + "\" android:versionName=\"" + version
					+ "\"><application android:label=\"" + label + "\"/></manifest>").getBytes(StandardCharsets.UTF_8));
			byte[] filler = new byte[(int) Math.max(0, size - 2048)];
			new Random(pkg.hashCode()).nextBytes(filler);
			Files.write(assets.resolve("data.bin"), filler);
			Path apk = dir.resolve("app.apk");
			Process p = new ProcessBuilder("/usr/bin/aapt", "package", "-f", "-0", "bin", "-M", dir.resolve("AndroidManifest.xml").toString(),
					"-A", assets.toString(), "-I", "/usr/share/android-framework-res/framework-res.apk", "-F", apk.toString())
					.redirectErrorStream(true).start();
			String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
			if (p.waitFor() != 0 || !Files.exists(apk)) {
				throw new IllegalStateException("aapt: " + out);
			}
			return Files.readAllBytes(apk);
		} catch (IOException | InterruptedException e) {
			throw new IllegalStateException("apk for " + pkg + ": " + e, e);
		}
	}

	// ------------------------------------------------------------------ store API

	private static Map<String, Object> store(Map<String, String> p) {
		try {
			return obj("status", 100, "msg", "ok", "data", action(String.valueOf(p.get("a")), p));
		} catch (Fail f) {
			return obj("status", f.status, "msg", f.getMessage());
		}
	}

	private static Object action(String a, Map<String, String> p) {
		switch (a) {
		case "startup_ad":
			return startupAd(intParam(p, "height"));
		case "recommd":
			return recommend(intParam(p, "type"), p);
		case "game":
		case "software":
			return module(a, intParam(p, "type"), p);
		case "crack_game": {
			int type = intParam(p, "type");
			if (type != 1 && type != 2) {
				throw new Fail(101, "type must be 1 (hot) or 2 (new)");
			}
			return page(sorted(apps(app -> flags(app).contains("crack")), type == 1 ? "down_cnt" : "add_time"), p);
		}
		case "classify":
			return classify(intParam(p, "category"));
		case "classify_list":
			return classifyList(need(p, "classify_id"), p);
		case "special_detail":
			return specialDetail(need(p, "id"));
		case "app_detail":
			return appDetail(appOrFail(appById(need(p, "id")), p.get("id")));
		case "app_detail_by_pkg":
			return appDetail(appOrFail(appByPkg(need(p, "pkg")), p.get("pkg")));
		case "hotwords": {
			// q_num 0 asks for the server's default: every hot word
			int n = intParam(p, "q_num") > 0 ? intParam(p, "q_num") : list(data.get("hot_words")).size();
			List<Object> words = new ArrayList<>();
			for (Object w : list(data.get("hot_words"))) {
				if (words.size() < n) {
					words.add(obj("name", w));
				}
			}
			return obj("keyword", words, "app", appList(first(sorted(apps(x -> true), "down_cnt"), Math.min(n, 4))));
		}
		case "search_assign":
			return obj("is_last", "1", "qr", appList(first(sorted(apps(x -> true), "down_cnt"), intParam(p, "q_num"))));
		case "search_key":
			return searchKey(need(p, "key"));
		case "search_list": {
			String key = need(p, "name").toLowerCase(Locale.ROOT);
			return page(apps(app -> str(app.get("name")).toLowerCase(Locale.ROOT).contains(key)), p, "qr");
		}
		case "update":
			return update(need(p, "pkg_names"), need(p, "versions"));
		case "activity":
			return giftList(need(p, "identify"), p);
		case "activity_my":
		case "del_gift":
			return myGifts(need(p, "identify"), a.equals("del_gift") ? need(p, "gid") : null);
		case "activity_info":
			return giftDetail(need(p, "id"), p.getOrDefault("identify", ""));
		case "join_activity":
			return joinGift(need(p, "id"), need(p, "identify"));
		case "download": {
			Map<String, Object> app = appByPkg(need(p, "id"));
			app = appOrFail(app != null ? app : appById(p.get("id")), p.get("id"));
			DOWNLOADS.merge(str(app.get("pkg")), 1, Integer::sum);
			return obj("id", str(app.get("id")), "pkg_name", app.get("pkg"), "count", DOWNLOADS.get(str(app.get("pkg"))));
		}
		case "install": {
			String pkg = need(p, "pkg");
			INSTALLS.merge(pkg, 1, Integer::sum);
			return obj("pkg_name", pkg, "count", INSTALLS.get(pkg));
		}
		case "version_upgrade": {
			Map<String, Object> u = map(data.get("self_update"));
			String pkg = str(u.get("pkg"));
			return obj("upgrade", str(u.get("upgrade")), "force", str(u.get("force")), "version", str(u.get("version")),
					"url", FILE_BASE + pkg + ".apk", "size", str(u.get("size")), "remark", str(u.get("remark")),
					"md5", md5(apkBytes(pkg)));
		}
		default:
			throw new Fail(101, "unknown action " + a);
		}
	}

	private static Object startupAd(int height) {
		for (Object o : list(data.get("startup_ads"))) {
			Map<String, Object> ad = map(o);
			if (height >= num(ad.get("min_height"))) {
				return obj("id", num(ad.get("id")), "uuid", num(ad.get("uuid")), "image_url", ad.get("image"),
						"show_time", num(ad.get("show_time")), "expire_time", num(ad.get("expire_time")),
						"jump_type", str(ad.get("jump_type")), "data_src", str(ad.get("data_src")));
			}
		}
		return obj(); // no advert for this height: the app takes its "no advert" branch
	}

	private static Object recommend(int type, Map<String, String> p) {
		switch (type) {
		case 1: { // topics
			Map<String, Object> d = pageOf(list(data.get("specials")), p);
			List<Object> rows = new ArrayList<>();
			for (Object o : list(d.get("app_infos"))) {
				Map<String, Object> s = map(o);
				List<Object> icons = new ArrayList<>();
				for (Object id : list(s.get("apps"))) {
					icons.add(obj("url", icon(appById(str(id)))));
				}
				rows.add(obj("id", str(s.get("id")), "name", s.get("name"), "summary", s.get("summary"), "imgs",
						s.get("img"), "add_time", s.get("add_time"), "views", str(s.get("views")), "icons_url", icons));
			}
			d.put("app_infos", rows);
			return d;
		}
		case 2: { // featured: banners (first page only) and app rows; an ad of the "featured" module rides on its app's row
			Map<String, Object> d = page(apps(app -> flags(app).contains("featured")), p);
			for (Object row : list(d.get("app_infos"))) {
				for (Object o : list(data.get("feed_ads"))) {
					if (list(map(o).get("modules")).contains("featured") && str(map(o).get("app_id")).equals(map(row).get("id"))) {
						map(row).put("feed_info", feedAd(map(o)));
					}
				}
			}
			List<Object> imgs = new ArrayList<>();
			if (intParam(p, "app_num") == 1) {
				int n = p.containsKey("img_num") ? intParam(p, "img_num") : 0;
				for (Object o : first(list(data.get("banners")), n)) {
					imgs.add(banner(map(o)));
				}
			}
			d.put("b_imgs", imgs);
			return d;
		}
		case 3:
		case 4: // new games / new software
			String kind = type == 3 ? "game" : "software";
			return page(sorted(apps(app -> kind.equals(app.get("type"))), "add_time"), p);
		default:
			throw new Fail(101, "recommd type must be 1..4");
		}
	}

	private static Map<String, Object> banner(Map<String, Object> b) {
		Map<String, Object> app = b.containsKey("app_id") ? appById(str(b.get("app_id"))) : null;
		Map<String, Object> row = obj("sid", str(b.get("sid")), "img", b.get("img"), "is_url", app != null ? "0" : "1",
				"url", app != null ? "" : str(b.get("url")));
		if (app != null) {
			row.putAll(appJson(app));
		}
		return row;
	}

	private static Object module(String kind, int type, Map<String, String> p) {
		Map<String, Object> m = map(map(data.get("modules")).get(String.valueOf(type)));
		if (m == null || !kind.equals(m.get("kind"))) {
			throw new Fail(101, "no " + kind + " module " + type);
		}
		List<Map<String, Object>> apps = apps(app -> kind.equals(app.get("type"))
				&& (!m.containsKey("category") || num(m.get("category")) == num(app.get("category")))
				&& (!m.containsKey("flag") || flags(app).contains(m.get("flag")))
				&& (!m.containsKey("min_size") || num(app.get("size")) >= num(m.get("min_size"))));
		Map<String, Object> d = page(sorted(apps, str(m.get("order"))), p);
		List<Object> ads = new ArrayList<>();
		if (intParam(p, "app_num") == 1) {
			for (Object o : list(data.get("feed_ads"))) {
				Map<String, Object> ad = map(o);
				if (!list(ad.get("modules")).contains((long) type)) {
					continue;
				}
				Map<String, Object> row = feedAd(ad);
				if (ad.containsKey("app_id")) {
					row.put("info", appJson(appById(str(ad.get("app_id")))));
				}
				ads.add(row);
			}
		}
		d.put("ad_list", ads);
		return d;
	}

	private static Map<String, Object> feedAd(Map<String, Object> ad) {
		return obj("id", str(ad.get("id")), "ad_type", ad.get("ad_type"), "open_type", ad.get("open_type"), "ad_img",
				ad.get("ad_img"), "ad_summary", ad.get("ad_summary"), "ad_position", num(ad.get("ad_position")), "op_data",
				ad.get("op_data"));
	}

	private static Object classify(int type) {
		if (type != 1 && type != 2) {
			throw new Fail(101, "category must be 1 (game) or 2 (software)");
		}
		String kind = type == 1 ? "game" : "software";
		// the apps with a banner image come first (the header shows the first two), then the best rated
		List<Map<String, Object>> rec = new ArrayList<>();
		List<Object> images = new ArrayList<>();
		for (Object o : list(data.get("banners"))) {
			Map<String, Object> b = map(o);
			Map<String, Object> app = b.containsKey("app_id") ? appById(str(b.get("app_id"))) : null;
			if (app != null && kind.equals(app.get("type"))) {
				images.add(obj("id", str(app.get("id")), "img_url", b.get("img"), "is_url", "0", "url", ""));
				rec.add(app);
			}
		}
		for (Map<String, Object> app : first(sorted(apps(app -> kind.equals(app.get("type"))), "stars"), 4)) {
			if (!rec.contains(app)) {
				rec.add(app);
			}
		}
		List<Object> cats = new ArrayList<>();
		for (Object o : list(data.get("categories"))) {
			Map<String, Object> c = map(o);
			if (num(c.get("type")) == type) {
				List<Object> kids = new ArrayList<>();
				for (Object k : list(c.get("children"))) {
					kids.add(obj("id", str(map(k).get("id")), "name", map(k).get("name")));
				}
				cats.add(obj("parent_id", str(c.get("id")), "name", c.get("name"), "icon", IMG_BASE + "cat_" + c.get("id") + ".png",
						"child", kids));
			}
		}
		return obj("recommend_app", appList(rec), "recommend_images", images, "classify_infos", cats);
	}

	/** "-<category id>" lists a whole category, "<child id>" one child category. */
	private static Object classifyList(String id, Map<String, String> p) {
		boolean parent = id.startsWith("-");
		String key = parent ? id.substring(1) : id;
		for (Object o : list(data.get("categories"))) {
			Map<String, Object> c = map(o);
			boolean hit = parent && str(c.get("id")).equals(key);
			for (Object k : list(c.get("children"))) {
				hit |= !parent && str(map(k).get("id")).equals(key);
			}
			if (hit) {
				Map<String, Object> d = page(sorted(apps(app -> str(app.get(parent ? "category" : "child")).equals(key)), "down_cnt"), p);
				List<Object> kids = new ArrayList<>();
				for (Object k : list(c.get("children"))) {
					kids.add(obj("id", str(map(k).get("id")), "name", map(k).get("name")));
				}
				d.put("parent_id", str(c.get("id")));
				d.put("child", kids);
				return d;
			}
		}
		throw new Fail(102, "no category " + id);
	}

	private static Object specialDetail(String id) {
		for (Object o : list(data.get("specials"))) {
			Map<String, Object> s = map(o);
			if (str(s.get("id")).equals(id)) {
				List<Map<String, Object>> apps = new ArrayList<>();
				for (Object a : list(s.get("apps"))) {
					apps.add(appById(str(a)));
				}
				return obj("id", id, "title", s.get("name"), "special_summary", s.get("summary"), "imgs", s.get("img"),
						"is_last", "1", "app_infos", appList(apps));
			}
		}
		throw new Fail(102, "no special " + id);
	}

	private static Object appDetail(Map<String, Object> app) {
		Map<String, Object> d = appJson(app);
		List<Object> shots = new ArrayList<>();
		for (int k = 1; k <= 3; k++) {
			shots.add(obj("url", IMG_BASE + "shot_" + app.get("id") + "_" + k + ".png"));
		}
		d.put("imgs", shots);
		d.put("brief_content", str(app.get("review")));
		d.put("summary", str(app.get("summary")));
		List<Object> videos = new ArrayList<>();
		for (Object v : list(app.get("videos"))) {
			videos.add(obj("video_id", str(v), "thumb", IMG_BASE + "video_" + v + ".png"));
		}
		d.put("videos", videos);
		return d;
	}

	private static Object searchKey(String key) {
		String k = key.toLowerCase(Locale.ROOT);
		LinkedHashSet<String> prefix = new LinkedHashSet<>(), contains = new LinkedHashSet<>();
		List<String> names = new ArrayList<>();
		for (Object w : list(data.get("hot_words"))) {
			names.add(str(w));
		}
		for (Map<String, Object> app : apps(x -> true)) {
			names.add(str(app.get("name")));
		}
		for (String n : names) {
			String l = n.toLowerCase(Locale.ROOT);
			if (l.startsWith(k)) {
				prefix.add(n);
			} else if (l.contains(k)) {
				contains.add(n);
			}
		}
		prefix.addAll(contains);
		List<Object> qr = new ArrayList<>();
		for (String n : first(new ArrayList<>(prefix), 10)) {
			qr.add(obj("name", n));
		}
		return obj("is_last", "1", "qr", qr);
	}

	private static Object update(String pkgs, String versions) {
		String[] ps = pkgs.split(","), vs = versions.split(",", -1);
		if (ps.length != vs.length) {
			throw new Fail(101, "pkg_names and versions differ in length");
		}
		List<Object> rows = new ArrayList<>();
		for (int k = 0; k < ps.length; k++) {
			Map<String, Object> app = appByPkg(ps[k].trim());
			if (app != null && compareVersions(str(app.get("version")), vs[k].trim()) > 0) {
				Map<String, Object> row = appJson(app);
				row.put("update_content", str(app.get("update_content")));
				rows.add(row);
			}
		}
		return obj("is_last", "1", "app_infos", rows);
	}

	/** Dotted versions compared part by part, numerically where both parts are numbers. */
	static int compareVersions(String a, String b) {
		String[] x = a.split("\\."), y = b.split("\\.");
		for (int k = 0; k < Math.max(x.length, y.length); k++) {
			String p = k < x.length ? x[k] : "0", q = k < y.length ? y[k] : "0";
			int c = p.matches("\\d+") && q.matches("\\d+") ? Long.compare(Long.parseLong(p), Long.parseLong(q)) : p.compareTo(q);
			if (c != 0) {
				return c;
			}
		}
		return 0;
	}

	// ------------------------------------------------------------------ gifts

	private static Map<String, Object> gift(String id) {
		for (Object o : list(data.get("gifts"))) {
			if (str(map(o).get("id")).equals(id)) {
				return map(o);
			}
		}
		throw new Fail(102, "no gift " + id);
	}

	/** Fields shared by the gift list and detail; caller holds CLAIMS. */
	private static Map<String, Object> giftState(Map<String, Object> g, String identify) {
		String id = str(g.get("id"));
		int total = list(g.get("codes")).size();
		int out = HANDED_OUT.getOrDefault(id, 0);
		long now = System.currentTimeMillis() / 1000;
		long start = epoch(str(g.get("start_time")), 0), end = epoch(str(g.get("end_time")), 1);
		boolean over = out >= total || now >= end;
		String[] mine = CLAIMS.getOrDefault(identify, Collections.emptyMap()).get(id);
		return obj("id", id, "title", g.get("title"), "content", g.get("content"),
				"status", !over && now >= start ? "1" : "0", "is_use", mine != null ? "1" : "0",
				"series_number", mine != null ? mine[0] : "", "get_time", mine != null ? mine[1] : "",
				"has_num", String.valueOf(total - out), "fetch_num", String.valueOf(out),
				"start_time", g.get("start_time"), "end_time", g.get("end_time"),
				"last_time", String.valueOf(Math.max(0, end - now)), "is_over", over ? "1" : "0",
				"app_type", g.get("app_type"), "jiaobiao", str(appById(str(g.get("app_id"))).get("jiaobiao")));
	}

	private static long epoch(String date, int plusDays) {
		return LocalDate.parse(date).plusDays(plusDays).atStartOfDay(ZoneId.systemDefault()).toEpochSecond();
	}

	private static Object giftList(String identify, Map<String, String> p) {
		String key = p.getOrDefault("game_name", "").toLowerCase(Locale.ROOT);
		List<Object> rows = new ArrayList<>();
		synchronized (CLAIMS) {
			for (Object o : list(data.get("gifts"))) {
				Map<String, Object> g = map(o);
				Map<String, Object> app = appById(str(g.get("app_id")));
				if (key.isEmpty() || str(app.get("name")).toLowerCase(Locale.ROOT).contains(key)
						|| str(g.get("title")).toLowerCase(Locale.ROOT).contains(key) || key.equals(app.get("pkg"))) {
					Map<String, Object> row = giftState(g, identify);
					row.put("app_info", appJson(app));
					rows.add(row);
				}
			}
		}
		return pageOf(rows, p, "activity_infos");
	}

	/**
	 * The identify's claimed gifts; with gid, that claim is first taken off the list (del_gift): the
	 * device keeps its code, and claiming the gift again shows the same code.
	 */
	private static Object myGifts(String identify, String gid) {
		List<Object> rows = new ArrayList<>();
		synchronized (CLAIMS) {
			Map<String, String[]> mine = CLAIMS.getOrDefault(identify, new LinkedHashMap<>());
			if (gid != null && (!mine.containsKey(gid) || !DELETED.add(identify + "/" + gid))) {
				throw new Fail(102, "gift " + gid + " not in the gifts of " + identify);
			}
			for (String id : mine.keySet()) {
				if (DELETED.contains(identify + "/" + id)) {
					continue;
				}
				Map<String, Object> g = gift(id);
				Map<String, Object> row = giftState(g, identify);
				row.put("app_info", appJson(appById(str(g.get("app_id")))));
				rows.add(row);
			}
		}
		return obj("is_last", "1", "activity_infos", rows);
	}

	private static Object giftDetail(String id, String identify) {
		Map<String, Object> g = gift(id);
		Map<String, Object> info;
		synchronized (CLAIMS) {
			info = giftState(g, identify);
		}
		info.put("how_use", str(g.get("how_use")));
		info.put("expire_time", str(g.get("end_time")));
		info.put("server", str(g.get("server")));
		info.put("remark", str(g.get("remark")));
		return obj("activity_infos", info, "app_info", appJson(appById(str(g.get("app_id")))));
	}

	/** Hands out the gift's next free code (the same one again to an identify that has one). */
	private static Object joinGift(String id, String identify) {
		Map<String, Object> g = gift(id);
		synchronized (CLAIMS) {
			Map<String, String[]> mine = CLAIMS.computeIfAbsent(identify, k -> new LinkedHashMap<>());
			String[] claim = mine.get(id);
			if (claim == null) {
				Map<String, Object> state = giftState(g, identify);
				if (!"1".equals(state.get("status"))) {
					throw new Fail(102, "gift " + id + " has no code left or is not open");
				}
				int next = HANDED_OUT.getOrDefault(id, 0);
				claim = new String[] { str(list(g.get("codes")).get(next)), String.valueOf(System.currentTimeMillis() / 1000) };
				HANDED_OUT.put(id, next + 1);
				mine.put(id, claim);
			}
			DELETED.remove(identify + "/" + id);
			int left = list(g.get("codes")).size() - HANDED_OUT.getOrDefault(id, 0);
			return obj("id", id, "series_number", claim[0], "has_num", String.valueOf(left), "app_info",
					appJson(appById(str(g.get("app_id")))));
		}
	}

	// ------------------------------------------------------------------ apps and paging

	private static List<Map<String, Object>> apps(Predicate<Map<String, Object>> filter) {
		List<Map<String, Object>> out = new ArrayList<>();
		for (Object o : list(data.get("apps"))) {
			if (filter.test(map(o))) {
				out.add(map(o));
			}
		}
		return out;
	}

	private static Map<String, Object> appById(String id) {
		for (Map<String, Object> app : apps(x -> true)) {
			if (str(app.get("id")).equals(id)) {
				return app;
			}
		}
		// the assistant itself: its record is the self-update's
		Map<String, Object> self = map(data().get("self_update"));
		return str(self.get("id")).equals(id) ? self : null;
	}

	private static Map<String, Object> appByPkg(String pkg) {
		for (Object o : list(data().get("apps"))) {
			if (str(map(o).get("pkg")).equals(pkg)) {
				return map(o);
			}
		}
		return null;
	}

	private static Map<String, Object> appOrFail(Map<String, Object> app, String what) {
		if (app == null) {
			throw new Fail(102, "no app " + what);
		}
		return app;
	}

	private static List<Object> flags(Map<String, Object> app) {
		return app.get("flags") == null ? Collections.emptyList() : list(app.get("flags"));
	}

	private static String icon(Map<String, Object> app) {
		return IMG_BASE + "icon_" + app.get("id") + ".png";
	}

	/** The app object every list parser reads (all values text, as the server sent them). */
	static Map<String, Object> appJson(Map<String, Object> app) {
		String cat = "";
		for (Object o : list(data.get("categories"))) {
			if (num(map(o).get("id")) == num(app.get("category"))) {
				cat = str(map(o).get("name"));
			}
		}
		long size = num(app.get("size"));
		return obj("id", str(app.get("id")), "name", app.get("name"), "pkg_name", app.get("pkg"), "version",
				app.get("version"), "file_size", String.format(Locale.ROOT, "%.2fM", size / 1048576.0), "down_cnt",
				str(app.get("down_cnt")), "stars", str(app.get("stars")), "brief", str(app.get("brief")), "icon", icon(app),
				"app_url", APK_BASE + app.get("pkg") + ".apk", "category_name", cat, "category_id", str(app.get("category")),
				"child_id", str(app.get("child")), "type", app.get("type"), "add_time", str(app.get("add_time")),
				"jiaobiao", str(app.get("jiaobiao")), "channel", "stub");
	}

	private static List<Object> appList(List<Map<String, Object>> apps) {
		List<Object> out = new ArrayList<>();
		for (Map<String, Object> app : apps) {
			out.add(appJson(app));
		}
		return out;
	}

	/** Highest first by down_cnt, stars or add_time; ties by id. */
	private static List<Map<String, Object>> sorted(List<Map<String, Object>> apps, String order) {
		Comparator<Map<String, Object>> c;
		if (order.equals("add_time")) {
			c = Comparator.comparing(app -> str(app.get("add_time")));
		} else {
			c = Comparator.comparingDouble(app -> Double.parseDouble(str(app.get(order))));
		}
		List<Map<String, Object>> out = new ArrayList<>(apps);
		out.sort(c.reversed().thenComparingLong(app -> num(app.get("id"))));
		return out;
	}

	private static Map<String, Object> page(List<Map<String, Object>> apps, Map<String, String> p) {
		return page(apps, p, "app_infos");
	}

	private static Map<String, Object> page(List<Map<String, Object>> apps, Map<String, String> p, String key) {
		return pageOf(appList(apps), p, key);
	}

	private static Map<String, Object> pageOf(List<Object> rows, Map<String, String> p) {
		return pageOf(rows, p, "app_infos");
	}

	/** Page app_num (from 1) of rows; is_last "1" when nothing follows it. */
	private static Map<String, Object> pageOf(List<Object> rows, Map<String, String> p, String key) {
		int page = intParam(p, "app_num");
		int size = p.containsKey("page_size") ? intParam(p, "page_size") : (int) num(data.get("page_size"));
		if (page < 1 || size < 1) {
			throw new Fail(101, "app_num and page_size start at 1");
		}
		int from = Math.min(rows.size(), (page - 1) * size), to = Math.min(rows.size(), page * size);
		Map<String, Object> d = new LinkedHashMap<>();
		d.put("is_last", to >= rows.size() ? "1" : "0");
		d.put("total", rows.size());
		d.put(key, new ArrayList<>(rows.subList(from, to)));
		return d;
	}

	private static <T> List<T> first(List<T> l, int n) {
		return new ArrayList<>(l.subList(0, Math.max(0, Math.min(n, l.size()))));
	}

	// ------------------------------------------------------------------ small helpers

	private static String need(Map<String, String> p, String name) {
		String v = p.get(name);
		if (v == null || v.trim().isEmpty()) {
			throw new Fail(101, "missing " + name);
		}
		return v.trim();
	}

	private static int intParam(Map<String, String> p, String name) {
		try {
			return Integer.parseInt(need(p, name));
		} catch (NumberFormatException e) {
			throw new Fail(101, name + " is not a number");
		}
	}

	@SuppressWarnings("unchecked")
	private static Map<String, Object> map(Object o) {
		return (Map<String, Object>) o;
	}

	@SuppressWarnings("unchecked")
	private static List<Object> list(Object o) {
		return o == null ? Collections.emptyList() : (List<Object>) o;
	}

	private static long num(Object o) {
		return o instanceof Number ? ((Number) o).longValue() : Long.parseLong(String.valueOf(o));
	}

	private static String str(Object o) {
		return o == null ? "" : o instanceof Double && (Double) o == Math.rint((Double) o) ? String.valueOf(((Double) o).longValue())
				: String.valueOf(o);
	}

	private static String md5(byte[] b) {
		try {
			StringBuilder sb = new StringBuilder();
			for (byte x : MessageDigest.getInstance("MD5").digest(b == null ? new byte[0] : b)) {
				sb.append(String.format("%02x", x));
			}
			return sb.toString();
		} catch (java.security.NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}
}
