/*
 * Reads Android system properties by reflection.
 */
package com.privilin.loginplugin.encrypt.util;

import java.lang.reflect.Method;

public final class SystemProperty {

	private static Class<?> systemProperties = null;

	static {
		try {
			systemProperties = Class.forName("android.os.SystemProperties");
		} catch (ClassNotFoundException e) {
		}
	}

	/**
	 * Any failure is swallowed and yields null, including a class the static block left null.
	 */
	public static String get(String key) {
		String value = null;
		try {
			Method get = systemProperties.getMethod("get", new Class<?>[] { String.class });
			value = (String)get.invoke(null, new Object[] { key });
		} catch (Exception e) {
		}
		return value;
	}
}
