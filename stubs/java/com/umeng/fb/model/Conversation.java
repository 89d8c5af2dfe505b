/* Stand-in for the Umeng feedback SDK (not served by any registry): keeps the replies it is given;
 * sync hands the unsent user replies to the listener (there is no server, so no developer replies
 * ever arrive). */
package com.umeng.fb.model;

import com.umeng.fb.SyncListener;

import java.util.ArrayList;
import java.util.List;

public class Conversation {

	private final List<Reply> replies = new ArrayList<Reply>();

	public List<Reply> getReplyList() {
		return replies;
	}

	public void addUserReply(String content) {
		replies.add(new Reply(content, Reply.TYPE_USER_REPLY, System.currentTimeMillis()));
	}

	public void sync(SyncListener listener) {
		List<Reply> unsent = new ArrayList<Reply>();
		for (Reply reply : replies) {
			if (Reply.TYPE_USER_REPLY.equals(reply.type) && !reply.sent) {
				reply.sent = true;
				unsent.add(reply);
			}
		}
		if (listener != null) {
			listener.onSendUserReply(unsent);
			listener.onReceiveDevReply(new ArrayList<Reply>());
		}
	}
}
