/*
 * Starts Android system activities through intents: the uninstall screen for a package URI, the
 * package installer for an APK path, a package's launcher activity, a given component, and the
 * home screen. Each intent sets FLAG_ACTIVITY_NEW_TASK, which lets it start from a non-Activity
 * Context. Launch failures are shown as toasts. The constructor stores its context in a static
 * field that only startApp reads, while the static methods use the context they are passed.
 */
package me.privilin.androidassist.net;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import java.io.File;

public class SystemUtil {
	/**
	 * Static, so the most recent constructor call wins for all instances. startApp needs an
	 * instance to have been built first.
	 */
	static Context context;
	//安装与反安装方法

	public SystemUtil(Context context) {
		SystemUtil.context = context;
	}

	/**
	 * 卸载程序
	 * 
	 * @param packageName
	 */
	public static void uninstallMethod(String packageName, Context context) {
		//packageName表示包的名字
		Uri packageURI = Uri.parse(packageName);
		//Intent.ACTION_DELETE  卸载程序
		Intent uninstallIntent = new Intent(Intent.ACTION_DELETE, packageURI);
		// Without this flag, starting an activity from a non-Activity context throws.
		uninstallIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(uninstallIntent);
	}

	/**
	 * 安装程序
	 * 
	 * @param path
	 */
	public static void installMethod(String path, Context context) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// The file URI plus the APK MIME type makes the system package installer handle the file.
		intent.setDataAndType(Uri.fromFile(new File(path)),
				"application/vnd.android.package-archive");
		context.startActivity(intent);
	}

	public static void startApplication(String packagename, Context context) {
		Log.d("SystemUtil", "start--" + packagename);

		PackageManager packageManager = context.getPackageManager();
		// Null when the package is not installed or has no launcher activity, which leads to the
		// toast in the else branch.
		Intent it = packageManager.getLaunchIntentForPackage(packagename);
		if (it != null) {
			it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			try {
				context.startActivity(it);
			} catch (Exception e) {
				Toast.makeText(context, "没有安装", Toast.LENGTH_LONG).show();
			}
		} else {
			Toast.makeText(context, "该应用无法打开~", Toast.LENGTH_LONG).show();
		}
	}

	// 打开应用方法-----------------------------------------------------
	private void startApp(ComponentName cpn, String flag) {
		// A null component does nothing.
		if (cpn != null) {
			try {
				// 判断是否已经安装app
				context.getPackageManager().getPackageInfo(
						cpn.getPackageName(), 0);
			} catch (PackageManager.NameNotFoundException e) {
				// The install check only warns, and the launch below is still attempted. A failure
				// there is caught and shown as a separate toast.
				Toast.makeText(context, "没有安装", Toast.LENGTH_SHORT).show();
				e.printStackTrace();
			}
			// 跳转到app
			try {
				Intent it = new Intent();
				it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				it.setComponent(cpn);
				// The extra is added only for a non-null flag, under the key "flag".
				if (flag != null) {
					Bundle b = new Bundle();
					b.putString("flag", flag);
					it.putExtras(b);
				}
				context.startActivity(it);
			} catch (Exception e) {
				Toast.makeText(context, "启动异常", Toast.LENGTH_SHORT).show();
			}
		}
	}

	// 返回桌面
	private static void goLauncher(Context context) {
		Intent homeIntent = new Intent(Intent.ACTION_MAIN);
		homeIntent.addCategory(Intent.CATEGORY_HOME);
		homeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(homeIntent);
	}

}
