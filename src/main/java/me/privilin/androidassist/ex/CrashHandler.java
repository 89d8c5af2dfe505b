/*
 * Writes each uncaught exception to a timestamped log file under the app's files directory, then
 * hands it to the handler that was the default before init. getInstance returns one shared
 * instance. init must be called with a Context before any crash, because saveCrashInfo uses that
 * Context for package info and for the files directory. When there was no previous handler, the
 * process is ended here instead.
 */
package me.privilin.androidassist.ex;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Process;

/**
 * 
 * ClassName:CrashHandler
 * 
 * @Description: 把未捕获的异常写入 files/crash 目录下的日志文件，再交给之前的默认处理器
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

	private static final String CRASH_DIR = "crash";

	/**
	 * Created lazily in getInstance, which is synchronized so two threads cannot create two
	 * instances.
	 */
	private static CrashHandler instance;

	private Context mContext;

	/** init 之前的默认处理器（InitApplication 中为 ErrorUploadHandler） */
	private Thread.UncaughtExceptionHandler mDefaultHandler;

	private CrashHandler() {
	}

	public static synchronized CrashHandler getInstance() {
		if (instance == null) {
			instance = new CrashHandler();
		}
		return instance;
	}

	public void init(Context context) {
		mContext = context;
		// init must run only once: a second call would record this handler as its own predecessor,
		// and uncaughtException would then call itself again and again.
		mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(this);
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		// Writes the log first, because the previous handler may end the process before returning.
		saveCrashInfo(thread, ex);
		if (mDefaultHandler != null) {
			mDefaultHandler.uncaughtException(thread, ex);
		} else {
			// With no handler to pass the exception to, the process is killed directly, and
			// System.exit(1) follows as a second way out.
			Process.killProcess(Process.myPid());
			System.exit(1);
		}
	}

	/**
	 * 写入时间、版本、设备和异常堆栈
	 */
	private void saveCrashInfo(Thread thread, Throwable ex) {
		// This one timestamp goes into both the report and the file name. Two crashes in the same
		// second get the same name, and FileOutputStream without append replaces the earlier file.
		String time = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss", Locale.getDefault())
				.format(new Date());
		StringBuilder builder = new StringBuilder();
		builder.append("time=").append(time).append("\n");
		try {
			PackageInfo info = mContext.getPackageManager().getPackageInfo(
					mContext.getPackageName(), 0);
			builder.append("versionName=").append(info.versionName).append("\n");
			builder.append("versionCode=").append(info.versionCode).append("\n");
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		builder.append("model=").append(Build.MODEL).append("\n");
		builder.append("sdk=").append(Build.VERSION.SDK_INT).append("\n");
		builder.append("thread=").append(thread.getName()).append("\n");
		StringWriter writer = new StringWriter();
		PrintWriter printWriter = new PrintWriter(writer);
		ex.printStackTrace(printWriter);
		// Closing flushes the PrintWriter, so the full stack trace is in writer before toString
		// reads it.
		printWriter.close();
		builder.append(writer.toString());

		FileOutputStream fos = null;
		try {
			File dir = new File(mContext.getFilesDir(), CRASH_DIR);
			if (!dir.exists()) {
				// If the directory still cannot be created, the FileOutputStream constructor below
				// throws, and only a printed stack trace remains.
				dir.mkdirs();
			}
			fos = new FileOutputStream(new File(dir, "crash-" + time + ".log"));
			// Encoded as UTF-8, so the bytes on disk do not depend on the device's default
			// charset.
			fos.write(builder.toString().getBytes("UTF-8"));
		} catch (IOException e) {
			e.printStackTrace();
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
