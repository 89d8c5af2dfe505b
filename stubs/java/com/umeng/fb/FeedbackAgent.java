/* Stand-in for the Umeng feedback SDK (not served by any registry): keeps one process-wide default
 * Conversation and UserInfo, so every agent instance sees the same feedback thread. */
package com.umeng.fb;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.umeng.fb.model.Conversation;
import com.umeng.fb.model.UserInfo;
import com.umeng.fb.push.FeedbackPush;

public class FeedbackAgent {

	private static final String TAG = "FeedbackAgent";

	private static Conversation defaultConversation;
	private static UserInfo userInfo;

	private final Context context;

	public FeedbackAgent(Context context) {
		this.context = context;
	}

	public Conversation getDefaultConversation() {
		synchronized (FeedbackAgent.class) {
			if (defaultConversation == null) {
				defaultConversation = new Conversation();
			}
			return defaultConversation;
		}
	}

	public UserInfo getUserInfo() {
		synchronized (FeedbackAgent.class) {
			return userInfo;
		}
	}

	public void setUserInfo(UserInfo info) {
		synchronized (FeedbackAgent.class) {
			userInfo = info;
		}
	}

	/** Nothing to upload to; reports success when user info has been set. */
	public boolean updateUserInfo() {
		return getUserInfo() != null;
	}

	public void openAudioFeedback() {
	}

	public void openFeedbackPush() {
		FeedbackPush.getInstance(context).init(true);
	}

	/** Starts the feedback screen registered through FeedbackPush.init(Class, boolean), if any. */
	public void startFeedbackActivity() {
		Class<?> target = FeedbackPush.getInstance(context).getFeedbackActivityClass();
		if (target == null) {
			Log.w(TAG, "no feedback activity registered");
			return;
		}
		Intent intent = new Intent(context, target);
		if (!(context instanceof android.app.Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}
}
