/*
 * Small system helpers: the external storage root when it is mounted, and copying a gift code to
 * the clipboard with a confirmation toast.
 */
package me.privilin.androidassist.util;

import java.io.File;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Environment;
import android.widget.Toast;

import me.privilin.androidassist.bean.AppBean;

/**
 * 系统操作：SD 卡路径、复制到剪贴板
 */
public class SystemAction {

	private Context context;

	public SystemAction(Context context) {
		this.context = context;
	}

	/**
	 * SD 卡根目录；没有挂载时为空串
	 */
	public String getSDPath() {
		// Only MEDIA_MOUNTED counts; read-only, removed or unmounted storage gives an empty
		// string.
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			File sdDir = Environment.getExternalStorageDirectory();
			return sdDir.toString();
		}
		return "";
	}

	/**
	 * 把礼包兑换码复制到剪贴板（title 作为剪贴板内容的标签），并提示用户。
	 * appBean 为礼包所属的游戏，可能为空。
	 */
	public static void copy(String title, String code, Activity activity, AppBean appBean) {
		ClipboardManager clipboard = (ClipboardManager) activity
				.getSystemService(Context.CLIPBOARD_SERVICE);
		// The title becomes the clip's label and the code its plain-text content; any previous
		// clip is replaced.
		clipboard.setPrimaryClip(ClipData.newPlainText(title, code));
		Toast.makeText(activity.getApplicationContext(), "兑换码已复制到剪贴板", Toast.LENGTH_SHORT).show();
	}

}
