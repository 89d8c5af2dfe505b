/* Stand-in for the string helper bundled with the Alibaba UTDID library (not served by any
 * registry): only the check the app calls. */
package com.ta.utdid2.android.utils;

public class StringUtils {

	private StringUtils() {
	}

	public static boolean isEmpty(String str) {
		return str == null || str.length() == 0;
	}
}
