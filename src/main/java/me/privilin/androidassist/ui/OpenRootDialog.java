/*
 * Offers a dialog to turn on quick install on rooted devices and records the result.
 * doQuickInstallDialog shows it only when quick install is off, DeviceInfoUtils reports root, and
 * more than three days have passed since the stored dialog time. The positive button hands a
 * main-looper handler to DeviceInfoUtils.execRoot; message 1 or 2 on that handler saves the
 * quick-install flag, shows a toast and stores a new time. The later button only stores a new
 * time, which starts the three-day wait again.
 */
package me.privilin.androidassist.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import me.privilin.androidassist.R;
import me.privilin.androidassist.utils.AssistStateShare;
import me.privilin.androidassist.utils.DeviceInfoUtils;

/**
 * There is one shared instance. It keeps the context of the latest getInstance call.
 */
public class OpenRootDialog {

	private static OpenRootDialog instanceDialog;
	private Context context;
	private Handler handler;

	private OpenRootDialog(Context context) {
		this.context = context;
		// The handler runs on the main looper of the first context it was built with, so messages
		// posted to it are handled on the main thread.
		handler = new Handler(context.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				// Reads the field when the message arrives, so it uses the context from the latest
				// getInstance call.
				Context context = OpenRootDialog.this.context.getApplicationContext();
				switch (msg.what) {
				case 1:
					AssistStateShare.saveQuickInstall(context, true);
					Toast.makeText(context, R.string.toast_root_success, 0).show();
					AssistStateShare.saveQuickDialogTime(context, System.currentTimeMillis());
					break;
				case 2:
					AssistStateShare.saveQuickInstall(context, false);
					Toast.makeText(context, R.string.toast_root_failed, 0).show();
					AssistStateShare.saveQuickDialogTime(context, System.currentTimeMillis());
					break;
				}
			}
		};
	}

	public static OpenRootDialog getInstance(Context context) {
		if (instanceDialog == null) {
			instanceDialog = new OpenRootDialog(context);
		}
		// Each call swaps in the new context, even when the instance is reused; the handler's
		// looper stays that of the first context.
		instanceDialog.context = context;
		return instanceDialog;
	}

	public void doQuickInstallDialog() {
		boolean flag = AssistStateShare.readQuickInstall(context);
		if (!flag) {
			if (DeviceInfoUtils.isRoot(context)) {
				long timeNow = System.currentTimeMillis();
				long lastTime = AssistStateShare.readQuickDialogTime(context);
				// ask again at most once every three days
				if (timeNow - lastTime > 259200000L) {
					openQuickInstallDialog(context);
				}
			}

		}

	}

	private void openQuickInstallDialog(Context context) {
		AlertDialog.Builder dBuilder = new AlertDialog.Builder(context);
		dBuilder.setTitle(R.string.dialog_quick_install_title);
		dBuilder.setMessage(R.string.dialog_quick_install_message);
		dBuilder.setPositiveButton(R.string.dialog_quick_install_open, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The dialog offers no choice that calls execRoot without this click; its result
				// arrives as message 1 or 2 on the handler.
				DeviceInfoUtils.execRoot(context, handler);
			}
		});
		dBuilder.setNegativeButton(R.string.dialog_quick_install_later_ask, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				AssistStateShare.saveQuickDialogTime(context, System.currentTimeMillis());
			}
		});
		dBuilder.create().show();
	}
}
