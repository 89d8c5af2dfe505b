/*
 * Formats a byte count into a size string with units through the platform Formatter, taking the
 * count as a number or as text.
 */
package me.privilin.androidassist.util;

import android.content.Context;
import android.text.format.Formatter;

/**
 * 字节数转为带单位的大小字符串（B、KB、MB、GB）
 */
public class UnitFormatter {

	public static String kB2MB(Context context, long size) {
		return Formatter.formatFileSize(context, size);
	}

	/**
	 * size 为字节数的十进制字符串
	 */
	public static String kB2MB(Context context, String size) {
		// The text is trimmed and parsed as a long; non-numeric text throws NumberFormatException.
		return kB2MB(context, Long.parseLong(size.trim()));
	}

}
