/* Stand-in for the Baidu Frontia push SDK (not served by any registry): abstract receiver whose
 * onReceive turns the stand-in's own intent extras into the callbacks the app overrides.
 * Extras: "frontia_event" (bind, unbind, set_tags, del_tags, list_tags, message, notification_clicked),
 * "error_code" (int), "app_id", "user_id", "channel_id", "request_id", "tags", "success_tags",
 * "fail_tags" (string array lists), "message", "title", "description", "custom_content". */
package com.baidu.frontia.api;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.List;

public abstract class FrontiaPushMessageReceiver extends BroadcastReceiver {

	public static final String EXTRA_EVENT = "frontia_event";

	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent == null) {
			return;
		}
		String event = intent.getStringExtra(EXTRA_EVENT);
		if (event == null) {
			return;
		}
		int code = intent.getIntExtra("error_code", 0);
		String requestId = intent.getStringExtra("request_id");
		String custom = intent.getStringExtra("custom_content");
		List<String> success = intent.getStringArrayListExtra("success_tags");
		List<String> fail = intent.getStringArrayListExtra("fail_tags");
		if ("bind".equals(event)) {
			onBind(context, code, intent.getStringExtra("app_id"), intent.getStringExtra("user_id"),
					intent.getStringExtra("channel_id"), requestId);
		} else if ("unbind".equals(event)) {
			onUnbind(context, code, requestId);
		} else if ("set_tags".equals(event)) {
			onSetTags(context, code, success, fail, requestId);
		} else if ("del_tags".equals(event)) {
			onDelTags(context, code, success, fail, requestId);
		} else if ("list_tags".equals(event)) {
			onListTags(context, code, intent.getStringArrayListExtra("tags"), requestId);
		} else if ("message".equals(event)) {
			onMessage(context, intent.getStringExtra("message"), custom);
		} else if ("notification_clicked".equals(event)) {
			onNotificationClicked(context, intent.getStringExtra("title"),
					intent.getStringExtra("description"), custom);
		}
	}

	public abstract void onBind(Context context, int errorCode, String appid, String userId,
			String channelId, String requestId);

	public abstract void onUnbind(Context context, int errorCode, String requestId);

	public abstract void onSetTags(Context context, int errorCode, List<String> successTags,
			List<String> failTags, String requestId);

	public abstract void onDelTags(Context context, int errorCode, List<String> successTags,
			List<String> failTags, String requestId);

	public abstract void onListTags(Context context, int errorCode, List<String> tags,
			String requestId);

	public abstract void onMessage(Context context, String message, String customContentString);

	public abstract void onNotificationClicked(Context context, String title, String description,
			String customContentString);
}
