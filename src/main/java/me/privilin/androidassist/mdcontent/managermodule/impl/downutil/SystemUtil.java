/*
 * Wraps the system intents for uninstalling, installing and launching apps. The static helpers
 * take a Context argument and add FLAG_ACTIVITY_NEW_TASK so they can start activities from a
 * non-Activity context. The constructor instead stores its Context in a static field that all
 * instances share and that the private startApp reads, so the last constructed instance decides
 * which context is used.
 */
package me.privilin.androidassist.mdcontent.managermodule.impl.downutil;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Toast;

import java.io.File;

import me.privilin.androidassist.logger.LogUtils;

public class SystemUtil {

	private static final String TAG="SystemUtil";
	static Context context;
	public SystemUtil(Context context){
		SystemUtil.context=context;
	}
	
	// 卸载
	public static void uninstallMethod(String packageName,Context context) {
		// The string is parsed as given, so callers must pass a package URI such as
		// package:com.example rather than a bare package name.
		Uri packageURI = Uri.parse(packageName);
		Intent uninstallIntent = new Intent(Intent.ACTION_DELETE, packageURI);
		uninstallIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(uninstallIntent);
	}

	// 安装
	public static void installMethod(String path,Context context) {

		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setDataAndType(Uri.fromFile(new File(path)),"application/vnd.android.package-archive");
		context.startActivity(intent);

	}

	// 打开
	public static void startApplication(String packageName,Context context) {
		LogUtils.log2Console(TAG, "start--"+packageName);
		PackageManager pm = context.getPackageManager();
		// Apps without a launcher entry return null here, and then nothing happens, not even a
		// toast.
		Intent packageIntent = pm.getLaunchIntentForPackage(packageName);
		if (packageIntent != null) {
			packageIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			try {
				context.startActivity(packageIntent);
			} catch (Exception e) {
				Toast.makeText(context, "没有安装", Toast.LENGTH_LONG).show();
			}
		}
	}
	
	
	private void startApp(ComponentName com,String param){
		if(com!=null){
			try {
				// A missing package only shows a toast; the launch below is still attempted, and
				// starting a component that does not exist ends in the catch with the second
				// toast.
				context.getPackageManager().getPackageInfo(com.getPackageName(), 0);
			} catch (PackageManager.NameNotFoundException e) {
				Toast.makeText(context, "没有安装", Toast.LENGTH_SHORT).show();
				e.printStackTrace();
			}
			try {
				Intent intent=new Intent();
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.setComponent(com);
				if(param!=null){
					Bundle bundle=new Bundle();
					// The optional param is passed to the started activity as the String extra
					// "flag".
					bundle.putString("flag", param);
					intent.putExtras(bundle);
				}
				context.startActivity(intent);
			} catch (Exception e) {
				Toast.makeText(context, "启动异常", Toast.LENGTH_SHORT).show();
			}
		}
	}
}
