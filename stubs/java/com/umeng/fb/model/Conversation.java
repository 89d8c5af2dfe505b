/* Stand-in for the Umeng feedback SDK (not served by any registry): keeps the replies it is given
 * and syncs them with the feedback stand-in server (http://feedback.example/feedback/sync, form
 * fields conversation_id, replies = JSON array of unsent user replies {content, created_at},
 * since = developer replies already held). The server answers {"dev_replies":[{content,
 * created_at}]}: the developer replies after "since". The request runs on its own thread; the
 * listener is called on the main thread, with nothing new when the server does not answer. */
package com.umeng.fb.model;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.umeng.fb.SyncListener;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;

public class Conversation {

	static final String SYNC_URL = "http://feedback.example/feedback/sync";

	private final String id = UUID.randomUUID().toString();
	private final List<Reply> replies = new ArrayList<Reply>();

	public String getId() {
		return id;
	}

	public List<Reply> getReplyList() {
		return replies;
	}

	public void addUserReply(String content) {
		replies.add(new Reply(content, Reply.TYPE_USER_REPLY, System.currentTimeMillis()));
	}

	public void sync(final SyncListener listener) {
		final List<Reply> unsent = new ArrayList<Reply>();
		int devCount = 0;
		for (Reply reply : replies) {
			if (Reply.TYPE_USER_REPLY.equals(reply.type) && !reply.sent) {
				unsent.add(reply);
			} else if (Reply.TYPE_DEV_REPLY.equals(reply.type)) {
				devCount++;
			}
		}
		final int since = devCount;
		final Handler main = new Handler(Looper.getMainLooper());
		new Thread(new Runnable() {
			@Override
			public void run() {
				final List<Reply> received = new ArrayList<Reply>();
				boolean ok = false;
				try {
					JSONArray out = new JSONArray();
					for (Reply r : unsent) {
						out.put(new JSONObject().put("content", r.content).put("created_at", r.created_at));
					}
					JSONArray in = new JSONObject(post("conversation_id=" + URLEncoder.encode(id, "UTF-8") + "&since=" + since
							+ "&replies=" + URLEncoder.encode(out.toString(), "UTF-8"))).getJSONArray("dev_replies");
					for (int i = 0; i < in.length(); i++) {
						JSONObject o = in.getJSONObject(i);
						received.add(new Reply(o.getString("content"), Reply.TYPE_DEV_REPLY, o.getLong("created_at")));
					}
					ok = true;
				} catch (Exception e) {
					Log.w("Conversation", "sync failed: " + e);
				}
				final boolean sent = ok;
				main.post(new Runnable() {
					@Override
					public void run() {
						if (sent) {
							for (Reply r : unsent) {
								r.sent = true;
							}
							replies.addAll(received);
						}
						if (listener != null) {
							listener.onSendUserReply(sent ? unsent : new ArrayList<Reply>());
							listener.onReceiveDevReply(received);
						}
					}
				});
			}
		}).start();
	}

	private static String post(String form) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(SYNC_URL).openConnection();
		try {
			c.setConnectTimeout(10000);
			c.setReadTimeout(10000);
			c.setDoOutput(true);
			c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			OutputStream os = c.getOutputStream();
			os.write(form.getBytes("UTF-8"));
			os.close();
			if (c.getResponseCode() != 200) {
				throw new java.io.IOException("HTTP " + c.getResponseCode());
			}
			InputStream is = c.getInputStream();
			ByteArrayOutputStream b = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			for (int n; (n = is.read(buf)) != -1;) {
				b.write(buf, 0, n);
			}
			is.close();
			return b.toString("UTF-8");
		} finally {
			c.disconnect();
		}
	}
}
