/*
 * Shows one scan-to-download dialog whose QR image encodes device and app details, and keeps its
 * download button in step with download events. creatDialog inflates the layout, initView sizes
 * the window and posts INITBITMAP to the static handler, and the handler starts a worker thread
 * that builds the QR bitmap and posts INITRESULT back to set the image. Outside code sends
 * progress events to updataStata, which changes the button only while a dialog is open and the
 * event's package matches the shown app. All views and state are static fields shared by every
 * call, so only one dialog is tracked at a time, and dismissDialog clears them.
 */
package me.privilin.androidassist.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import me.privilin.androidassist.InitApplication;
import me.privilin.androidassist.InstallSettingActivity;
import me.privilin.androidassist.R;
import me.privilin.androidassist.bean.AppBean;
import me.privilin.androidassist.net.NewBtnState;
import me.privilin.androidassist.utils.AssistStateShare;
import me.privilin.androidassist.utils.DeviceInfoUtils;
import me.privilin.androidassist.utils.ImageUtil;
import me.privilin.androidassist.utils.LogUtils;
import me.privilin.androidassist.utils.PreferencesUtils;
import me.privilin.androidassist.utils.SystemProperties;

/**
 * 扫码下载弹窗的工具类
 */
public class ProgressDialogUtil {

	/**
	 * Message codes for the static handler: INITBITMAP starts QR generation and INITRESULT puts
	 * the finished bitmap into the image view.
	 */
	private static final int INITBITMAP = 0;

	private static final int INITRESULT = 1;

	/**
	 * Event codes passed to updataStata as its what argument; updataStata also handles a code 6
	 * that has no named constant here.
	 */
	private static final int DOWN = 0;

	private static final int INSTALL = 1;

	private static final int ERROR = 2;

	private static final int OPEN = 3;
	
	private static final int UNINSTALL = 4;
	
	private static final int NOFILE = 5;


	/**
	 * Set by creatDialog and initView, read by the handler and updataStata, and reset to null by
	 * dismissDialog.
	 */
	private static Dialog dialog = null;
	private static ImageView imageView = null;
	private static Bitmap qrBitmap = null;
	private static NewBtnState newBtnState = null;
	private static View btnView = null;
	private static View dialog_close = null;
	private static TextView dialog_settings = null;
	private static Activity mActivity = null;

	public static void creatDialog(Activity mContext, AppBean item, int requestCode) {
		if (mContext == null) {
			return;
		}
		mActivity = mContext;
		// When the scan-show preference is off, the dialog is skipped, except for requestCode 6,
		// which always shows it.
		if (!AssistStateShare.read_down_scan_show(mActivity) && requestCode != 6) {
			return;
		}
		View view = ((LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.layout_dialog, null, false);
		dialog = new Dialog(mContext, R.style.custom_dialog);
		dialog.setContentView(view);
		// initView must run after the Dialog exists because it reads dialog.getWindow(), and
		// setOnClick must follow initView because it uses the views that initView looks up.
		initView(mActivity, item, view, requestCode);
		setOnClick(mActivity);
		dialog.show();
	}

	/**
	 * 初始化控件
	 */
	private static void initView(Activity activity, AppBean appBean, View view, int requestCode) {

		btnView = view.findViewById(R.id.down_btn_view);
		imageView = (ImageView) view.findViewById(R.id.scan);
		dialog_close = view.findViewById(R.id.dialog_close);
		dialog_settings = (TextView) view.findViewById(R.id.dialog_settings);
		// The open flag goes into the QR data as 2 when the scan-show preference is on and 1
		// otherwise; 1 can only occur on the requestCode 6 path.
		int isOpen = 1;
		boolean open=AssistStateShare.read_down_scan_show(activity);
		if (open) {
			isOpen = 2;
		}
		Message msg = handler.obtainMessage();
		msg.what = INITBITMAP;
		msg.arg1 = isOpen;
		msg.obj = appBean;
		handler.sendMessage(msg);
		Window dialogWindow = dialog.getWindow();
		// wh[0] is used as the screen width and wh[1] as the height; for example, a height of 1800
		// gives a dialog 630 px tall, and a height of 1080 gives 432 px.
		int[] wh=DeviceInfoUtils.getWeithAndHeight(activity);
		WindowManager.LayoutParams params = dialogWindow.getAttributes();
		// The requestCode 6 variant hides the settings link, the button and the phone hint, and
		// leaves newBtnState null so that updataStata ignores every event.
		if(requestCode==6){
			newBtnState = null;
			params.height=(int) (wh[1] * 0.3);
			TextView dialog_title=(TextView) view.findViewById(R.id.dialog_title);
			dialog_title.setText(activity.getResources().getString(R.string.download_dialog_title_detail));
			TextView dialog_hint_content=(TextView) view.findViewById(R.id.dialog_hint_content);
			dialog_hint_content.setText(activity.getResources().getString(R.string.dialog_download_hint_detail));
			View dialog_download_phone_content=view.findViewById(R.id.dialog_download_phone_content);
			dialog_settings.setVisibility(View.GONE);
			btnView.setVisibility(View.GONE);
			dialog_download_phone_content.setVisibility(View.GONE);
			params.width = (int) (wh[0] * 0.25);
		}else{
			if(wh[1]==1800){
				params.height = (int) (wh[1] * 0.35); // 高度
			}else{
				params.height = (int) (wh[1] * 0.4); // 高度
			}
			// The NewBtnState is also stored as the button's tag, which is where updataStata reads
			// it back for most event codes.
			newBtnState = new NewBtnState(activity, appBean);
			newBtnState.setActivity(activity);
			btnView.setTag(newBtnState);
			newBtnState.setBtnStyle(UNINSTALL);
			newBtnState.setBtnState(btnView);
			params.width = (int) (wh[0] * 0.2); // 宽度
		}
		dialogWindow.setAttributes(params);
	}

	/**
	 * The no-argument Handler binds to the looper of the thread that first initialises this class,
	 * so this class must first be used on a thread that has a looper, such as the main thread.
	 */
	private static Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case INITBITMAP:
				initScanBimap((AppBean) msg.obj, msg.arg1);
				break;
			case INITRESULT:
				// The null checks skip the update if the dialog was dismissed or the bitmap was
				// not produced.
				if (imageView != null && qrBitmap != null) {
					imageView.setImageBitmap(qrBitmap);
				}
				break;
			}
		}
	};

	private static void initScanBimap(final AppBean appBean, final int isOpen) {
		// The activity is copied into a local before the thread starts because dismissDialog can
		// set mActivity to null while the thread is running.
		final Activity activity = mActivity;
		new Thread() {
			public void run() {
				// imei|mac|version|channel|uid|软件编号|业务编号|扫码下载打开状态|设备标识
				StringBuilder sb = new StringBuilder();
				// The uid falls back to "0" when it is not stored, and the whole joined string is
				// later URL-encoded, so each "|" is escaped before it goes into the query
				// parameter.
				sb.append(DeviceInfoUtils.getImei(activity)).append("|")
						.append(DeviceInfoUtils.getMacAddress(activity)).append("|")
						.append(DeviceInfoUtils.getAppVersionName(activity)).append("|")
						.append(DeviceInfoUtils.getChannelId()).append("|")
						.append(PreferencesUtils.getValue(activity, "uid", "0")).append("|")
						.append(appBean.getId()).append("|")
						.append(InitApplication.getInitApplication().getCurrentpPageCode()).append("|")
						.append(isOpen).append("|").append(SystemProperties.get("ro.droid4x.did"));
				String data = sb.toString();
				try {
				    // If encoding fails, the unencoded string is used; UTF-8 is a charset Java
				    // always supports.
				    data = URLEncoder.encode(data, "UTF-8");
				} catch (UnsupportedEncodingException e1) {
		                e1.printStackTrace();
				}
				String url = "http://qr.assist.example/alldev.php?a=get_apk_by_qrcode&data=" + data;
				// The 200x200 bitmap is written to the static field on this worker thread and read
				// on the handler's thread after INITRESULT arrives.
				qrBitmap = ImageUtil.createQRImage(url, 200, 200);
				Message msg = handler.obtainMessage();
				msg.what = INITRESULT;
				handler.sendMessage(msg);
			};
		}.start();
	}

	/**
	 * Call only after initView; before that, dialog_close and dialog_settings are null.
	 */
	public static void setOnClick(final Activity activity) {
		dialog_close.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismissDialog();
			}
		});
		dialog_settings.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		dialog_settings.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(activity, InstallSettingActivity.class);
				// Opens the install settings screen and then closes this dialog.
				activity.startActivity(intent);
				dismissDialog();
			}
		});
	}

	/**
	 * 更新弹窗中下载按钮的状态
	 */
	public static void updataStata(int what, AppBean appBean) {
		// Events are ignored when no dialog is open, when the detail variant is shown, or when the
		// event is for another package; appBean must be non-null.
		if (dialog == null || newBtnState == null
				|| !newBtnState.getAppBean().getPackageName().equals(appBean.getPackageName())) {
			return;
		}
		int total;
		int current;
		switch (what) {

		case DOWN:
			total = appBean.getTotalBytes();
			current = appBean.getCurrentBytes();
			String speed = appBean.getBytes();
			if(TextUtils.isEmpty(appBean.getDownloadUrl())){
				newBtnState.setState(2);
			}else{
				newBtnState.setState(3);
			}
			LogUtils.e("Tag", "下载" + newBtnState.getState());
			if (newBtnState.getAppBean().getPackageName().equals(appBean.getPackageName())) {
				newBtnState.setDownloadingStyle(btnView, current, total, speed, appBean.getAppSize());
			}
			break;
		case INSTALL:
			total = appBean.getTotalBytes();
			current = appBean.getCurrentBytes();
			// Reads back the same NewBtnState that initView stored as the button's tag.
			newBtnState = (NewBtnState) btnView.getTag();
			newBtnState.setDownloadedStyle(current, total, appBean.getAppSize());
			break;
		case ERROR:
			newBtnState = (NewBtnState) btnView.getTag();
			newBtnState.setDownError();
			break;
		case OPEN:
			newBtnState = (NewBtnState) btnView.getTag();
			newBtnState.setOpenState();
			break;
		case UNINSTALL:
			newBtnState = (NewBtnState) btnView.getTag();
			newBtnState.setDownState();
			break;
		// A missing file resets the button the same way as UNINSTALL.
		case NOFILE:
			newBtnState = (NewBtnState) btnView.getTag();
			newBtnState.setDownState();
			break;
		// Code 6 shows unpacking progress, using the same byte counts as a download.
		case 6:
			total = appBean.getTotalBytes();
			current = appBean.getCurrentBytes();
			if (newBtnState.getAppBean().getPackageName().equals(appBean.getPackageName())) {
				newBtnState.setUnzipStyle(btnView, current, total);
			}
			break;
		}
	}

	/**
	 * Pending INITBITMAP and INITRESULT messages are removed so that none run against the fields
	 * cleared below; repeated calls are harmless because dialog and qrBitmap are checked for null.
	 */
	public static void dismissDialog() {
		// 清除handler的消息队列
		handler.removeCallbacksAndMessages(null);

		if (dialog != null) {
			dialog.dismiss();
			dialog = null;
		}
		imageView = null;
		if (qrBitmap != null) {
			// Recycling frees the bitmap's pixel memory at once instead of waiting for garbage
			// collection.
			qrBitmap.recycle();
			qrBitmap = null;
		}
		newBtnState = null;
		btnView = null;
		dialog_close = null;
		dialog_settings = null;
		mActivity = null;
	}
}
