/*
 * Static helpers store and read the handset IP under key "ip" in the private "data" preferences;
 * the instance method checks dotted IPv4 text.
 */
package me.privilin.androidassist.shoubing.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 
 * @Description:手柄IP的保存、读取与合法性检查
 * 
 */
public class ShoubingUtil {

	// 与ConnectShouBing.handleOpenOk共用的SharedPreferences
	private static final String PREF_NAME = "data";
	private static final String KEY_IP = "ip";

	private Context mContext;

	public ShoubingUtil(Context context) {
		mContext = context;
	}

	/**
	 * 保存手柄IP
	 */
	public static void saveIp(Context context, String ip) {
		SharedPreferences.Editor editor = context.getSharedPreferences(
				PREF_NAME, Context.MODE_PRIVATE).edit();
		editor.putString(KEY_IP, ip);
		// commit writes the change synchronously before returning.
		editor.commit();
	}

	/**
	 * 读取保存的手柄IP，没有保存过时返回null
	 */
	public static String readIP(Context context) {
		SharedPreferences pref = context.getSharedPreferences(PREF_NAME,
				Context.MODE_PRIVATE);
		return pref.getString(KEY_IP, null);
	}

	/**
	 * 检查IP是否为合法的IPv4地址（四段0~255的十进制数，以"."分隔）
	 */
	public boolean checkIPLegal(String ip) {
		if (ip == null) {
			return false;
		}
		// Limit -1 keeps trailing empty parts: "1.2.3.4." splits into 5 parts and fails, whereas
		// the default split would drop the empty tail and pass 4.
		String[] parts = ip.split("\\.", -1);
		if (parts.length != 4) {
			return false;
		}
		for (String part : parts) {
			// Lengths of 1 to 3 keep parseInt far from overflow; an empty part, as in "1..2.3",
			// fails here.
			if (part.length() == 0 || part.length() > 3) {
				return false;
			}
			for (int i = 0; i < part.length(); i++) {
				char c = part.charAt(i);
				// Digits only, so "+1" and "-1", which parseInt would accept, are rejected;
				// leading zeros still pass, as "010" reads 10.
				if (c < '0' || c > '9') {
					return false;
				}
			}
			// Example: "256" fails, "255" passes.
			if (Integer.parseInt(part) > 255) {
				return false;
			}
		}
		return true;
	}
}
