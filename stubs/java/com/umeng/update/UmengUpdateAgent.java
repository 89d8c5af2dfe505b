/* Stand-in for the Umeng update SDK (not served by any registry): there is no update server, so
 * checking for updates does nothing (the app has its own UpdateManager). */
package com.umeng.update;

import android.content.Context;

public class UmengUpdateAgent {

	private static boolean updateOnlyWifi = true;

	private UmengUpdateAgent() {
	}

	public static void update(Context context) {
	}

	public static void setUpdateOnlyWifi(boolean onlyWifi) {
		updateOnlyWifi = onlyWifi;
	}
}
