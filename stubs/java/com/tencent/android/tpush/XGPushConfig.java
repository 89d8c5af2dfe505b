/* Stand-in for the Tencent XG push SDK (not served by any registry): holds the debug switch. */
package com.tencent.android.tpush;

import android.content.Context;

public class XGPushConfig {

	private static boolean debug;

	private XGPushConfig() {
	}

	public static void enableDebug(Context context, boolean enable) {
		debug = enable;
	}

	static boolean isDebug() {
		return debug;
	}
}
