/* Stand-in for the Getui (igexin) push SDK (not served by any registry): keeps the tags it is given;
 * there is no push server. */
package com.igexin.sdk;

import android.content.Context;

public class PushManager {

	/** setTag result: tags accepted. */
	public static final int SET_TAG_OK = 0;
	/** setTag result: no tags given. */
	public static final int SET_TAG_EMPTY = 1;

	private static PushManager instance;

	private Tag[] tags = new Tag[0];

	private PushManager() {
	}

	public static synchronized PushManager getInstance() {
		if (instance == null) {
			instance = new PushManager();
		}
		return instance;
	}

	public int setTag(Context context, Tag[] tags) {
		if (tags == null || tags.length == 0) {
			return SET_TAG_EMPTY;
		}
		this.tags = tags.clone();
		return SET_TAG_OK;
	}
}
