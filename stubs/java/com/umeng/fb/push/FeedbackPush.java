/* Stand-in for the Umeng feedback SDK (not served by any registry): feedback push switch; remembers
 * the feedback activity class the app registers so FeedbackAgent can open it. */
package com.umeng.fb.push;

import android.content.Context;

public class FeedbackPush {

	private static FeedbackPush instance;

	private Class<?> feedbackActivityClass;
	private boolean enabled;

	private FeedbackPush() {
	}

	public static synchronized FeedbackPush getInstance(Context context) {
		if (instance == null) {
			instance = new FeedbackPush();
		}
		return instance;
	}

	public void init(boolean enable) {
		this.enabled = enable;
	}

	public void init(Class<?> activityClass, boolean enable) {
		this.feedbackActivityClass = activityClass;
		this.enabled = enable;
	}

	public Class<?> getFeedbackActivityClass() {
		return feedbackActivityClass;
	}
}
