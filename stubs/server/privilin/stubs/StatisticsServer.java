/*
 * Stand-in for the statistics server the app uploads to (not to be had here):
 * http://statistics.example/statistics.php, posted by statistical/NetTask and its Upload*Task
 * subclasses, and http://stats.example/statistics.php of the older tasks. It listens on
 * 127.0.0.2:80 (stubs/hosts points both hosts there, as the store stand-in holds 127.0.0.1:80).
 *
 * A body is lines ending in "\r\n", each a record whose fields are tab-separated, the first
 * naming its kind ("p4" download state, "p5" click, "p6" update, "p7" advert, "p1".."p3"
 * online/offline, "p9".."p12" pages, or the detail page's bare type). Every record received is
 * kept until stop(); the reply, in the form NetTask reads, is {"statusCode":1,"data":{"received":
 * <records in this body>}}, or {"statusCode":-1,"errorDesc":...} for a body with no record or a
 * request that is no POST to /statistics.php (HTTP 400).
 */
package privilin.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import static privilin.stubs.Json.obj;

public final class StatisticsServer {

	/** One uploaded record. */
	public static final class Record {
		public final String host;
		/** The first field, e.g. "p4". */
		public final String kind;
		/** All fields, the kind first. */
		public final List<String> fields;

		Record(String host, List<String> fields) {
			this.host = host;
			this.kind = fields.get(0);
			this.fields = Collections.unmodifiableList(fields);
		}

		@Override
		public String toString() {
			return host + " " + fields;
		}
	}

	private static HttpServer server;
	private static final List<Record> RECORDS = Collections.synchronizedList(new ArrayList<>());

	private StatisticsServer() {
	}

	/** Serves on 127.0.0.2:80; does nothing when already running. */
	public static synchronized void start() {
		if (server != null) {
			return;
		}
		try {
			RECORDS.clear();
			HttpServer s = HttpServer.create(new InetSocketAddress("127.0.0.2", 80), 0);
			s.createContext("/", StatisticsServer::handle);
			s.start();
			server = s;
		} catch (IOException e) {
			throw new IllegalStateException("statistics stand-in cannot start: " + e, e);
		}
	}

	public static synchronized void stop() {
		if (server != null) {
			server.stop(0);
			server = null;
		}
	}

	/** Every record received since start(), oldest first. */
	public static List<Record> records() {
		synchronized (RECORDS) {
			return new ArrayList<>(RECORDS);
		}
	}

	/** The records of one kind, oldest first. */
	public static List<Record> records(String kind) {
		List<Record> out = new ArrayList<>();
		for (Record r : records()) {
			if (r.kind.equals(kind)) {
				out.add(r);
			}
		}
		return out;
	}

	private static void handle(HttpExchange ex) throws IOException {
		try {
			byte[] body;
			try (InputStream in = ex.getRequestBody()) {
				body = in.readAllBytes();
			}
			String host = String.valueOf(ex.getRequestHeaders().getFirst("Host")).toLowerCase(Locale.ROOT).replaceAll(":.*", "");
			if (!ex.getRequestMethod().equals("POST") || !ex.getRequestURI().getPath().equals("/statistics.php")) {
				reply(ex, 400, obj("statusCode", -1, "errorDesc", "POST /statistics.php only"));
				return;
			}
			List<Record> got = new ArrayList<>();
			for (String line : new String(body, StandardCharsets.UTF_8).split("\r?\n")) {
				if (!line.trim().isEmpty()) {
					got.add(new Record(host, new ArrayList<>(Arrays.asList(line.split("\t", -1)))));
				}
			}
			if (got.isEmpty()) {
				reply(ex, 200, obj("statusCode", -1, "errorDesc", "no record"));
				return;
			}
			RECORDS.addAll(got);
			reply(ex, 200, obj("statusCode", 1, "data", obj("received", got.size())));
		} finally {
			ex.close();
		}
	}

	private static void reply(HttpExchange ex, int code, java.util.Map<String, Object> json) throws IOException {
		byte[] b = Json.write(json).getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		ex.sendResponseHeaders(code, b.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(b);
		}
	}
}
