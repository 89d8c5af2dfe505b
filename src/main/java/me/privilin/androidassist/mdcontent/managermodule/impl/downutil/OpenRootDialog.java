/*
 * Offers quick install on a rooted device at most once every three days and reacts to the outcome.
 * A single shared instance holds the latest Context passed to getInstance and a Handler bound to
 * the main looper of the first Context. The handler's success and failure messages update the
 * stored quick-install flag, show a toast and record the prompt time in AssistStateShare.
 */
package me.privilin.androidassist.mdcontent.managermodule.impl.downutil;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import me.privilin.androidassist.R;
import me.privilin.androidassist.util.AssistStateShare;
import me.privilin.androidassist.util.Constants;
import me.privilin.androidassist.util.DeviceInfoUtils;

/**
 * 为用户弹出是否自动安装内置Root软件的对话框<br>
 * 
 *
 */
public class OpenRootDialog {

	private static OpenRootDialog instanceDialog;
	private Context context;
	private Handler handler;

	private OpenRootDialog(final Context context) {
		this.context = context;
		this.handler = new Handler(context.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				// Uses the application context so the preference writes and toasts here do not
				// depend on whichever Activity was stored last through getInstance.
				Context context = OpenRootDialog.this.context.getApplicationContext();
				// Success and failure both restart the prompt timer.
				switch (msg.what) {
				case Constants.MESSAGE_REQUEST_ROOT_SUCCESS:
					// Root并安装成功
					AssistStateShare.saveQuickInstall(context, true);
					Toast.makeText(context, R.string.toast_root_success,
							Toast.LENGTH_SHORT).show();
					AssistStateShare.saveQuickDialogTime(context,
							System.currentTimeMillis());
					break;
				case Constants.MESSAGE_REQUEST_ROOT_FAILDED:
					// Root并安装失败
					AssistStateShare.saveQuickInstall(context, false);
					Toast.makeText(context, R.string.toast_root_failed,
							Toast.LENGTH_SHORT).show();
					AssistStateShare.saveQuickDialogTime(context,
							System.currentTimeMillis());
					break;
				}
			}
		};
	}

	public static OpenRootDialog getInstance(Context context) {
		if (instanceDialog == null) {
			instanceDialog = new OpenRootDialog(context);
		}
		// Replaces the stored context on every call, so later dialogs and handler messages use the
		// most recent caller's context.
		instanceDialog.context = context;
		return instanceDialog;
	}

	/**
	 * 打开一键安装Dialog <br>
	 * 1、未安装 2、已经Root 3、超过Dialog弹出时间限制
	 */
	public void doQuickInstallDialog() {
		// 未安装
		if (!AssistStateShare.readQuickInstall(context)) {
			// 已经Root
			if (DeviceInfoUtils.isRoot(context)) {
				long timeNow = System.currentTimeMillis();
				long lastTime = AssistStateShare.readQuickDialogTime(context);
				// 超过弹出时间限制
				if (timeNow - lastTime > 259200000) {
					openQuickInstallDialog(context);
				}
			}
		}
	}

	private void openQuickInstallDialog(final Context context) {
		AlertDialog.Builder dBuilder = new AlertDialog.Builder(context);
		dBuilder.setTitle(R.string.dialog_quick_install_title);
		dBuilder.setMessage(R.string.dialog_quick_install_message);
		dBuilder.setPositiveButton(R.string.dialog_quick_install_open,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						DeviceInfoUtils.execRoot(context, handler);
					}
				});
		dBuilder.setNegativeButton(R.string.dialog_quick_install_later_ask,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Declining only records the time, so the dialog is offered again once
						// another 72 hours have passed.
						AssistStateShare.saveQuickDialogTime(context,
								System.currentTimeMillis());
					}
				});
		dBuilder.create().show();
	}

}
