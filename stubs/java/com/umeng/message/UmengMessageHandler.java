/* Stand-in for the Umeng push SDK (not served by any registry): handler that PushAgent delivers
 * messages to; the app overrides dealWithCustomMessage. */
package com.umeng.message;

import android.content.Context;

import com.umeng.message.entity.UMessage;

public class UmengMessageHandler {

	public void dealWithCustomMessage(Context context, UMessage msg) {
	}
}
