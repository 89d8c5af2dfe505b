/*
 * Stand-in for the login/pay SDK's sign-in service (not to be had here): https on 127.0.0.1:443 for
 * the SDK hosts (UrlConstants.acUrl = api.gamesdk.example, the older tasks' api.gamecenter.example
 * and api.payservice.example), with the build's key store (javax.net.ssl.trustStore, target/stubs.p12).
 *
 * It reads the SDK's form posts the way the SDK builds them: the device key comes from the "KX"
 * pair (3DES of "<random>#<MAC>" under the key of the native alipy stand-in), every other value
 * but "a" is 3DES/base64 under md5(MAC)[0,16]+"PuBuWallAndroid", and the sign is the pair whose
 * value is KeyHelper.encodePayload of the values before it. A post without a readable key or sign
 * is refused. Fields the SDK adds with addSecureParam/addBase64Param stay base64 in params: read
 * them with unbase64(). Replies are {"resultcode", "error", "result"}: plain JSON for
 * api.gamesdk.example, encrypted with the device key for the other hosts (ParamEncoder.decrypt).
 *
 * Accounts come from stubs/data/accounts.json (directory from "stubs.dir") or register here; a
 * login hands out a token that the other actions check (1003 when it is refused). Coin balances
 * are kept per account. Any action this class does not answer goes to PayActions.answer(action,
 * params), which returns the reply (ok()/fail()) or null for an unknown action.
 */
package privilin.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import static privilin.stubs.Json.obj;

public final class SdkServer {

	/** The host whose replies go out in plain JSON (the protocols' acUrl). */
	public static final String PLAIN_HOST = "api.gamesdk.example";
	/** The key the native alipy stand-in derives from the seed ZHEngyptor gives it. */
	static final String KX_KEY = "xvLasxitaAf01ZxvLasxitaA";

	/** One account of the service. */
	public static final class Account {
		public final String uid;
		public String name;
		public String password;
		public String nickname;
		/** Coin balance. */
		public double money;
		/** Security level: 0 for a tourist (one-key) account. */
		public int level;
		/** Current session token, null when logged out. */
		public String token;
		/** The device (MAC) a tourist account belongs to. */
		public String device;

		Account(String uid) {
			this.uid = uid;
		}
	}

	/** One decoded post. */
	public static final class Request {
		public final String host;
		public final String action;
		/** Decrypted values (secure fields still base64), without the sign and "KX". */
		public final Map<String, String> params;
		/** The sign pair's name, null when unsigned. */
		public final String sign;
		/** The MAC read from KX. */
		public final String device;

		Request(String host, String action, Map<String, String> params, String sign, String device) {
			this.host = host;
			this.action = action;
			this.params = Collections.unmodifiableMap(params);
			this.sign = sign;
			this.device = device;
		}

		@Override
		public String toString() {
			return host + " a=" + action + " " + params;
		}
	}

	private static HttpsServer server;
	private static ExecutorService executor;
	private static Map<String, Object> data;
	private static final List<Request> REQUESTS = Collections.synchronizedList(new ArrayList<>());
	private static final Map<String, Account> ACCOUNTS = new LinkedHashMap<>();
	private static final ThreadLocal<Request> CURRENT = new ThreadLocal<>();
	private static final SecureRandom RANDOM = new SecureRandom();
	private static int nextUid;

	private SdkServer() {
	}

	/** Loads the accounts and serves https on 127.0.0.1:443; does nothing when already running. */
	public static synchronized void start() {
		if (server != null) {
			return;
		}
		try {
			data = loadData();
			REQUESTS.clear();
			loadAccounts();
			String store = System.getProperty("javax.net.ssl.trustStore", "target/stubs.p12");
			char[] pass = System.getProperty("javax.net.ssl.trustStorePassword", "changeit").toCharArray();
			KeyStore ks = KeyStore.getInstance("PKCS12");
			try (InputStream in = new FileInputStream(store)) {
				ks.load(in, pass);
			}
			KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
			kmf.init(ks, pass);
			SSLContext ssl = SSLContext.getInstance("TLS");
			ssl.init(kmf.getKeyManagers(), null, null);
			HttpsServer s = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
			s.setHttpsConfigurator(new HttpsConfigurator(ssl));
			s.createContext("/", SdkServer::handle);
			executor = Executors.newCachedThreadPool(r -> {
				Thread t = new Thread(r, "sdk-stub");
				t.setDaemon(true);
				return t;
			});
			s.setExecutor(executor);
			s.start();
			server = s;
		} catch (Exception e) {
			throw new IllegalStateException("sdk stand-in cannot start: " + e, e);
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

	/** Every post decoded since start(), oldest first. */
	public static List<Request> requests() {
		synchronized (REQUESTS) {
			return new ArrayList<>(REQUESTS);
		}
	}

	/** The posts of one action. */
	public static List<Request> requests(String action) {
		List<Request> out = new ArrayList<>();
		for (Request r : requests())
			if (action.equals(r.action))
				out.add(r);
		return out;
	}

	/** The data set as loaded (stubs/data/accounts.json). */
	public static Map<String, Object> data() {
		return data != null ? data : loadData();
	}

	/** The post being answered on this thread (for PayActions). */
	public static Request current() {
		return CURRENT.get();
	}

	// ------------------------------------------------------------------ accounts

	public static Account accountByUid(String uid) {
		synchronized (ACCOUNTS) {
			return uid == null ? null : ACCOUNTS.get(uid);
		}
	}

	public static Account accountByName(String name) {
		synchronized (ACCOUNTS) {
			for (Account a : ACCOUNTS.values())
				if (a.name != null && a.name.equals(name))
					return a;
			return null;
		}
	}

	/** The logged-in account holding this token, or null. */
	public static Account accountByToken(String token) {
		if (token == null || token.isEmpty())
			return null;
		synchronized (ACCOUNTS) {
			for (Account a : ACCOUNTS.values())
				if (token.equals(a.token))
					return a;
			return null;
		}
	}

	/** The account when uid (if given) and token belong together, else null. */
	public static Account checkToken(String uid, String token) {
		Account a = accountByToken(token);
		return a != null && (uid == null || uid.equals(a.uid)) ? a : null;
	}

	public static double balance(String uid) {
		Account a = accountByUid(uid);
		synchronized (ACCOUNTS) {
			return a == null ? 0 : a.money;
		}
	}

	public static void setBalance(String uid, double money) {
		Account a = accountByUid(uid);
		synchronized (ACCOUNTS) {
			if (a != null)
				a.money = money;
		}
	}

	/** Adds delta (may be negative) unless the balance would go below 0; returns whether it did. */
	public static boolean addBalance(String uid, double delta) {
		Account a = accountByUid(uid);
		synchronized (ACCOUNTS) {
			if (a == null || a.money + delta < 0)
				return false;
			a.money += delta;
			return true;
		}
	}

	/** Creates an account; null when the name is taken. */
	public static Account register(String name, String password) {
		synchronized (ACCOUNTS) {
			if (name != null && accountByName(name) != null)
				return null;
			Account a = new Account(String.valueOf(nextUid++));
			a.name = name;
			a.password = password;
			a.level = 1;
			ACCOUNTS.put(a.uid, a);
			return a;
		}
	}

	/** Hands out a new token for the account (the old one stops working). */
	public static String issueToken(Account a) {
		byte[] b = new byte[16];
		RANDOM.nextBytes(b);
		StringBuilder sb = new StringBuilder();
		for (byte x : b)
			sb.append(String.format("%02x", x));
		synchronized (ACCOUNTS) {
			a.token = sb.toString();
		}
		return a.token;
	}

	@SuppressWarnings("unchecked")
	private static void loadAccounts() {
		synchronized (ACCOUNTS) {
			ACCOUNTS.clear();
			nextUid = 10001;
			Object list = data.get("accounts");
			if (list instanceof List) {
				for (Object o : (List<Object>) list) {
					Map<String, Object> m = (Map<String, Object>) o;
					Account a = new Account(String.valueOf(m.get("uid")));
					a.name = (String) m.get("name");
					a.password = (String) m.get("password");
					a.nickname = (String) m.get("nickname");
					a.money = m.get("money") == null ? 0 : ((Number) m.get("money")).doubleValue();
					a.level = m.get("level") == null ? 1 : ((Number) m.get("level")).intValue();
					ACCOUNTS.put(a.uid, a);
					try {
						nextUid = Math.max(nextUid, Integer.parseInt(a.uid) + 1);
					} catch (NumberFormatException e) {
						// not a number: new uids go on from the others
					}
				}
			}
		}
	}

	@SuppressWarnings("unchecked")
	private static Map<String, Object> loadData() {
		Path file = Paths.get(System.getProperty("stubs.dir", "stubs"), "data", "accounts.json");
		try {
			return (Map<String, Object>) Json.parse(new String(Files.readAllBytes(file), StandardCharsets.UTF_8));
		} catch (IOException e) {
			throw new IllegalStateException("sdk data missing: " + file.toAbsolutePath(), e);
		}
	}

	// ------------------------------------------------------------------ replies

	/** A 1000 reply carrying result (a Map, List or scalar). */
	public static Map<String, Object> ok(Object result) {
		return obj("resultcode", 1000, "error", "", "result", result);
	}

	/** A refusal: 1001 with the text shown to the user, 1002 server error, 1003 token refused. */
	public static Map<String, Object> fail(int code, String error) {
		return obj("resultcode", code, "error", error);
	}

	/** Decodes a field the SDK sent base64 (addSecureParam); null stays null. */
	public static String unbase64(String v) {
		if (v == null)
			return null;
		return new String(Base64.getMimeDecoder().decode(v), StandardCharsets.UTF_8);
	}

	// ------------------------------------------------------------------ actions

	private static Object answer(Request r) {
		Map<String, String> p = r.params;
		switch (r.action) {
		case "init_sdk":
			return init(p);
		case "loginin":
			return login(r);
		case "register": {
			// RegisterTask: cs2 account, kxk password (base64)
			String name = unbase64(p.get("cs2")), pwd = unbase64(p.get("kxk"));
			if (name == null || name.isEmpty() || pwd == null || pwd.length() < 6)
				return fail(1001, "账号或密码不合要求");
			Account a = register(name, pwd);
			if (a == null)
				return fail(1001, "该账号已被注册");
			return ok(obj("uid", a.uid, "token", issueToken(a)));
		}
		case "editpwd": {
			// EditPwdProtocol: x2 account, uh old and we new password (base64), tk token
			Account a = checkToken(null, first(p, "tk"));
			if (a == null || !a.name.equals(unbase64(p.get("x2"))))
				return fail(1003, "长时间未操作或已异地登录。");
			if (!a.password.equals(unbase64(p.get("uh"))))
				return fail(1001, "原密码错误");
			String pwd = unbase64(p.get("we"));
			if (pwd == null || pwd.length() < 6)
				return fail(1001, "新密码不合要求");
			a.password = pwd;
			return ok("");
		}
		case "loginout": {
			Account a = checkToken(null, first(p, "tcp", "token"));
			if (a == null)
				return fail(1003, "长时间未操作或已异地登录。");
			a.token = null;
			return ok("");
		}
		case "check_token": {
			Account a = checkToken(unbase64(first(p, "dc")), first(p, "ad", "token"));
			return ok(obj("status", a == null ? "0" : "1"));
		}
		case "data_analysis":
		case "action_analysis":
			// reports: kept in requests(), answered with an empty result the SDK ignores
			return ok("");
		case "money": {
			Account a = checkToken(unbase64(p.get("ftp")), first(p, "tqa", "token"));
			if (a == null)
				return fail(1003, "长时间未操作或已异地登录。");
			return ok(obj("money", money(a)));
		}
		default:
			return PayActions.answer(r.action, p);
		}
	}

	/**
	 * The app's update info (its record in the data, with the store's fields the app's splash reads)
	 * when the data holds a newer version for its package (xx) than the version it sent (vr); the
	 * tourist button, coin and pay settings from the data.
	 */
	@SuppressWarnings("unchecked")
	private static Map<String, Object> init(Map<String, String> p) {
		Map<String, Object> apps = (Map<String, Object>) data.get("apps");
		Map<String, Object> app = apps == null ? null : (Map<String, Object>) apps.get(p.get("xx"));
		Object info = "";
		String forced = "0";
		if (app != null && newer((String) app.get("version"), p.get("vr"))) {
			Map<String, Object> record = new LinkedHashMap<>(app);
			record.remove("forced_up");
			info = record;
			forced = String.valueOf(app.get("forced_up"));
		}
		Map<String, Object> result = obj("forced_up", forced, "info", info, "phone", data.get("phone"),
				"pay_custom_service", data.get("pay_custom_service"), "sphone", data.get("phone"),
				"show_g_btn", data.get("show_g_btn"), "is_support_haimabi", data.get("is_support_haimabi"));
		if (data.get("pay_types") != null)
			result.put("pay_types", data.get("pay_types"));
		return ok(result);
	}

	/** Whether dotted version a is above b. */
	static boolean newer(String a, String b) {
		if (a == null)
			return false;
		String[] x = a.split("\\."), y = (b == null ? "0" : b).split("\\.");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			int u = i < x.length ? Integer.parseInt(x[i].trim()) : 0, v = i < y.length ? Integer.parseInt(y[i].trim()) : 0;
			if (u != v)
				return u > v;
		}
		return false;
	}

	private static Map<String, Object> login(Request r) {
		Map<String, String> p = r.params;
		String name = unbase64(p.get("e2"));
		String pwd = unbase64(p.get("3h"));
		String token = unbase64(p.get("tt"));
		Account a;
		if (name == null || name.isEmpty()) {
			// one-key (tourist) login: the device's own account, made on its first login
			synchronized (ACCOUNTS) {
				a = null;
				for (Account x : ACCOUNTS.values())
					if (x.level == 0 && r.device.equals(x.device))
						a = x;
				if (a == null) {
					a = register(null, null);
					a.name = "游客" + a.uid;
					a.level = 0;
					a.device = r.device;
				}
			}
		} else {
			a = accountByName(name);
			if (a == null)
				return fail(1001, "账号不存在");
			boolean byToken = (pwd == null || pwd.isEmpty()) && token != null && token.equals(a.token);
			if (!byToken && (pwd == null || !pwd.equals(a.password)))
				return fail(1001, "密码错误");
		}
		String t = issueToken(a);
		return ok(obj("loginname", a.name, "mid", a.uid, "token", t, "money", money(a), "levelid", a.level,
				"nickname", a.nickname == null ? a.name : a.nickname, "is_support_haimabi", 1,
				"unread_message_num", 0));
	}

	private static String money(Account a) {
		synchronized (ACCOUNTS) {
			return String.format(Locale.ROOT, "%.2f", a.money);
		}
	}

	private static String first(Map<String, String> p, String... keys) {
		for (String k : keys)
			if (p.get(k) != null)
				return p.get(k);
		return null;
	}

	// ------------------------------------------------------------------ wire

	private static void handle(HttpExchange ex) throws IOException {
		String key = null;
		String host = String.valueOf(ex.getRequestHeaders().getFirst("Host")).toLowerCase(Locale.ROOT);
		if (host.indexOf(':') >= 0)
			host = host.substring(0, host.indexOf(':'));
		Object reply;
		try {
			byte[] body;
			try (InputStream in = ex.getRequestBody()) {
				body = in.readAllBytes();
			}
			Map<String, String> form = decodeForm(new String(body, StandardCharsets.UTF_8));
			Map<String, String> query = decodeForm(ex.getRequestURI().getRawQuery());
			String action = form.containsKey("a") ? form.get("a") : query.get("a");
			String kx = ex.getRequestHeaders().getFirst("KX");
			if (kx == null)
				kx = form.get("KX");
			String mac = kx == null ? null : decrypt(KX_KEY, kx);
			if (mac == null || mac.indexOf('#') < 0) {
				reply = fail(1001, "缺少设备密钥");
			} else {
				mac = mac.substring(mac.indexOf('#') + 1);
				key = deviceKey(mac);
				Map<String, String> params = new LinkedHashMap<>();
				String sign = null;
				StringBuilder signed = new StringBuilder();
				String bad = null;
				for (Map.Entry<String, String> e : form.entrySet()) {
					String k = e.getKey();
					if (k.equals("a") || k.equals("KX"))
						continue;
					String v = decrypt(key, e.getValue());
					if (v == null) {
						bad = k;
						break;
					}
					if (sign == null && v.equals(encodePayload(signed.toString()))) {
						sign = k;
						continue;
					}
					if (sign == null)
						signed.append(v);
					params.put(k, v);
				}
				if (bad != null)
					reply = fail(1001, "参数错误");
				else if (sign == null && !"data_analysis".equals(action))
					reply = fail(1001, "签名错误");
				else {
					Request r = new Request(host, action, params, sign, mac);
					REQUESTS.add(r);
					CURRENT.set(r);
					try {
						reply = action == null ? null : answer(r);
					} finally {
						CURRENT.remove();
					}
					if (reply == null)
						reply = fail(1001, "未知的请求: " + action);
				}
			}
		} catch (RuntimeException e) {
			reply = fail(1002, String.valueOf(e));
		}
		try {
			String text = Json.write(reply);
			if (!host.equals(PLAIN_HOST) && key != null)
				text = encrypt(key, text);
			byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
			ex.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
			ex.sendResponseHeaders(200, bytes.length);
			try (OutputStream out = ex.getResponseBody()) {
				out.write(bytes);
			}
		} finally {
			ex.close();
		}
	}

	private static Map<String, String> decodeForm(String s) {
		Map<String, String> m = new LinkedHashMap<>();
		if (s == null || s.isEmpty())
			return m;
		for (String part : s.split("&")) {
			if (part.isEmpty())
				continue;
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

	// ------------------------------------------------------------------ the SDK's crypto (KeyHelper, ZHEngyptor)

	/** MD5 in upper-case hex, as PayUtils.md5Hex (CryptoUtil.hashString) gives it. */
	static String md5(String s) {
		try {
			StringBuilder sb = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8)))
				sb.append(String.format("%02X", b));
			return sb.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	static String deviceKey(String mac) {
		return md5(mac).substring(0, 16) + "PuBuWallAndroid";
	}

	static String encodePayload(String s) {
		String b = Base64.getEncoder().encodeToString(md5(s).getBytes(StandardCharsets.UTF_8));
		return new StringBuilder(md5(b.substring(2, b.length() - 1) + "PuBuWallState")).reverse().toString();
	}

	private static Cipher cipher(String key, int mode) throws Exception {
		Cipher c = Cipher.getInstance("DESede/ECB/PKCS5Padding");
		c.init(mode, SecretKeyFactory.getInstance("DESede")
				.generateSecret(new DESedeKeySpec(key.getBytes(StandardCharsets.UTF_8))));
		return c;
	}

	/** 3DES of base64 text under key; null when it does not decode. */
	static String decrypt(String key, String text) {
		try {
			byte[] in = Base64.getMimeDecoder().decode(text);
			return new String(cipher(key, Cipher.DECRYPT_MODE).doFinal(in), StandardCharsets.UTF_8);
		} catch (Exception e) {
			return null;
		}
	}

	static String encrypt(String key, String text) {
		try {
			return Base64.getMimeEncoder(76, new byte[] { '\n' }).encodeToString(cipher(key, Cipher.ENCRYPT_MODE).doFinal(text.getBytes(StandardCharsets.UTF_8)));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
