/*
 * Sends debug output through android.util.Log at debug, error and info levels, and appends
 * timestamped lines to a text file in the app's files directory. Every method does nothing unless
 * the shared DEBUG flag is true, so changing that flag turns all output on or off at once. The
 * Class overload uses the class's simple name as the tag.
 */
package me.privilin.androidassist.logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import android.content.Context;
import android.util.Log;

import me.privilin.androidassist.BuildConfig;

/**
 * 日志工具：控制台输出、错误输出、接口地址输出和写入日志文件。
 * 只有 DEBUG 为 true 时才输出；InitApplication 在 DEBUG 为 false 时才装上异常捕获。
 */
public class LogUtils {

	/** 调试开关，跟随编译类型 */
	public static boolean DEBUG = BuildConfig.DEBUG;

	/** 接口地址和返回数据所用的 TAG */
	private static final String URL_TAG = "privilin_url";

	/** 应用 files 目录下的日志文件名 */
	private static final String LOG_FILE_NAME = "privilin_log.txt";

	public static void log2Console(String tag, String msg) {
		if (DEBUG) {
			// String.valueOf turns a null msg into the text "null", because Log will not print a
			// null message.
			Log.d(tag, String.valueOf(msg));
		}
	}

	public static void log2Console(Class<?> clazz, String msg) {
		log2Console(clazz.getSimpleName(), msg);
	}

	/**
	 * 错误信息
	 */
	public static void outputErrorInfo(String tag, String msg) {
		if (DEBUG) {
			Log.e(tag, String.valueOf(msg));
		}
	}

	/**
	 * 请求地址和返回数据
	 */
	public static void logUrl(String msg) {
		if (DEBUG) {
			Log.i(URL_TAG, String.valueOf(msg));
		}
	}

	/**
	 * 追加一行“时间 tag: msg”到 files 目录下的日志文件
	 */
	public static synchronized void log2file(Context context, String tag, String msg) {
		// A null context has no files directory, so the call is skipped instead of throwing.
		if (!DEBUG || context == null) {
			return;
		}
		String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())
				.format(new Date());
		// Uses CRLF line endings; string concatenation writes a null tag or msg as the text null.
		String line = time + " " + tag + ": " + msg + "\r\n";
		// The method is synchronized on the class, so concurrent callers append whole lines one
		// after another instead of interleaving their bytes.
		FileOutputStream fos = null;
		try {
			File file = new File(context.getFilesDir(), LOG_FILE_NAME);
			// Append mode adds to the end of the file instead of replacing earlier lines.
			fos = new FileOutputStream(file, true);
			fos.write(line.getBytes("UTF-8"));
		} catch (IOException e) {
			Log.e(tag, "log2file: " + e.toString());
		} finally {
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

}
