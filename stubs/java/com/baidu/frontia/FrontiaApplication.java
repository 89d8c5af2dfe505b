/* Stand-in for the Baidu Frontia SDK (not served by any registry): library initialisation hook;
 * there is nothing to initialise here. */
package com.baidu.frontia;

import android.app.Application;
import android.content.Context;

public class FrontiaApplication extends Application {

	private static Context appContext;

	public static void initFrontiaApplication(Context context) {
		appContext = context == null ? null : context.getApplicationContext();
	}
}
