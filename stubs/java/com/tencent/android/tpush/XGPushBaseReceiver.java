/* Stand-in for the Tencent XG push SDK (not served by any registry): abstract receiver whose
 * onReceive turns the stand-in's own intent extras into the callbacks the app overrides.
 * Extras: "xg_event" (text, clicked, showed, register, unregister, set_tag, delete_tag),
 * "title", "content", "custom_content", "action_type" (long), "error_code" (int), "tag", "token". */
package com.tencent.android.tpush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class XGPushBaseReceiver extends BroadcastReceiver {

	public static final String EXTRA_EVENT = "xg_event";

	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent == null) {
			return;
		}
		String event = intent.getStringExtra(EXTRA_EVENT);
		if (event == null) {
			return;
		}
		String title = intent.getStringExtra("title");
		String content = intent.getStringExtra("content");
		String custom = intent.getStringExtra("custom_content");
		int code = intent.getIntExtra("error_code", 0);
		String tag = intent.getStringExtra("tag");
		if ("text".equals(event)) {
			onTextMessage(context, new XGPushTextMessage(title, content, custom));
		} else if ("clicked".equals(event)) {
			onNotifactionClickedResult(context,
					new XGPushClickedResult(intent.getLongExtra("action_type", 0L), custom));
		} else if ("showed".equals(event)) {
			onNotifactionShowedResult(context, new XGPushShowedResult(title, content));
		} else if ("register".equals(event)) {
			onRegisterResult(context, code, new XGPushRegisterResult(intent.getStringExtra("token")));
		} else if ("unregister".equals(event)) {
			onUnregisterResult(context, code);
		} else if ("set_tag".equals(event)) {
			onSetTagResult(context, code, tag);
		} else if ("delete_tag".equals(event)) {
			onDeleteTagResult(context, code, tag);
		}
	}

	public abstract void onRegisterResult(Context context, int errorCode, XGPushRegisterResult message);

	public abstract void onUnregisterResult(Context context, int errorCode);

	public abstract void onSetTagResult(Context context, int errorCode, String tagName);

	public abstract void onDeleteTagResult(Context context, int errorCode, String tagName);

	public abstract void onTextMessage(Context context, XGPushTextMessage message);

	public abstract void onNotifactionClickedResult(Context context, XGPushClickedResult message);

	public abstract void onNotifactionShowedResult(Context context, XGPushShowedResult message);
}
