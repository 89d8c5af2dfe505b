/* Stand-in for the Tencent XG push SDK (not served by any registry): registration and activity
 * tracking are harmless no-ops, since there is no push server to talk to. */
package com.tencent.android.tpush;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

public class XGPushManager {

	private XGPushManager() {
	}

	public static void registerPush(Context context) {
		if (XGPushConfig.isDebug()) {
			Log.d("XGPushManager", "registerPush (no-op)");
		}
	}

	public static void onActivityStarted(Activity activity) {
	}

	public static void onActivityStoped(Activity activity) {
	}
}
