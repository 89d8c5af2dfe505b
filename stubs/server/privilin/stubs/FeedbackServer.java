/*
 * Stand-in for the Umeng feedback service behind the feedback SDK stand-in
 * (com.umeng.fb.model.Conversation): http://feedback.example/feedback/sync, served through the
 * store stand-in's port. It keeps each conversation (by conversation_id): the user replies it is
 * sent (form field replies, a JSON array of {content, created_at}) and the developer replies that
 * a developer writes with reply(); each sync answers the developer replies after the count the app
 * already holds (since).
 */
package privilin.stubs;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static privilin.stubs.Json.obj;

public final class FeedbackServer {

	public static final String HOST = "feedback.example";
	public static final String PATH = "/feedback/sync";

	/** conversation id -> messages, each {"user"|"dev", content, created_at}. */
	private static final Map<String, List<String[]>> CONVERSATIONS = new LinkedHashMap<>();

	private FeedbackServer() {
	}

	static Map<String, Object> sync(Map<String, String> form) {
		String id = form.get("conversation_id");
		if (id == null || id.isEmpty()) {
			return obj("status", 101, "msg", "conversation_id missing");
		}
		synchronized (CONVERSATIONS) {
			List<String[]> c = CONVERSATIONS.computeIfAbsent(id, k -> new ArrayList<>());
			for (Object o : (List<?>) Json.parse(form.getOrDefault("replies", "[]"))) {
				Map<?, ?> r = (Map<?, ?>) o;
				c.add(new String[] {"user", String.valueOf(r.get("content")), String.valueOf(r.get("created_at"))});
			}
			int since = form.containsKey("since") ? Integer.parseInt(form.get("since")) : 0;
			List<Object> dev = new ArrayList<>();
			int n = 0;
			for (String[] m : c) {
				if (m[0].equals("dev") && n++ >= since) {
					dev.add(obj("content", m[1], "created_at", Long.parseLong(m[2])));
				}
			}
			return obj("status", 100, "dev_replies", dev);
		}
	}

	/** The user messages received, per conversation id. */
	public static Map<String, List<String>> userMessages() {
		Map<String, List<String>> m = new LinkedHashMap<>();
		synchronized (CONVERSATIONS) {
			CONVERSATIONS.forEach((id, c) -> {
				List<String> l = new ArrayList<>();
				for (String[] r : c) {
					if (r[0].equals("user")) {
						l.add(r[1]);
					}
				}
				m.put(id, l);
			});
		}
		return m;
	}

	/** A developer answers a conversation; the app gets it on its next sync. */
	public static void reply(String conversationId, String content) {
		synchronized (CONVERSATIONS) {
			CONVERSATIONS.computeIfAbsent(conversationId, k -> new ArrayList<>())
					.add(new String[] {"dev", content, String.valueOf(System.currentTimeMillis())});
		}
	}
}
