/*
 * Runs one connection attempt to a controller at a given IP. startConnect launches a
 * SensorDataSender thread that reports back through the private handler, and stopConnect stops
 * that sender. On OPEN_OK or OPEN_FAILED the handler shows a toast, stops the sender, stores the
 * IP and forwards the same code to the caller's handler. On success it also opens
 * FullScreenActivity with the IP.
 */
package me.privilin.androidassist.shoubing.util;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.widget.Toast;

import me.privilin.androidassist.R;
import me.privilin.androidassist.logger.LogUtils;
import me.privilin.androidassist.shoubing.FullScreenActivity;
import me.privilin.androidassist.shoubing.SensorDataSender;

/**
 * 
 * @Description:连接手柄时处理的事件
 * 
 */
public class ConnectShouBing {

	private static final String TAG = "ConnectShouBing";

	// 连接手柄成功后的消息
	public final int OPEN_OK = 1;
	// 连接手柄失败后的消息
	public final int OPEN_FAILED = 2;
	// 发送消息失败后的消息
	public final int SEND_FAILED = 3;
	// 关闭Socket的消息
	public final int CLOSE_SOCKET = 4;
	// 发送数据的Thread
	private SensorDataSender mSensorDataSender;
	public Context context;
	// 操作手柄的IP
	private String ip;
	// 返回连接结果给连接界面
	private Handler mHandler;

	public ConnectShouBing(Context context, String ip, Handler handler) {
		this.context = context;
		this.ip = ip;
		this.mHandler = handler;
	}

	/**
	 * 开始连接手柄
	 */
	public void startConnect() {
		mSensorDataSender = new SensorDataSender(context, handler, ip);
		mSensorDataSender.start();
	}

	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			// Only OPEN_OK and OPEN_FAILED are handled; any other code, including SEND_FAILED and
			// CLOSE_SOCKET, is ignored.
			switch (msg.what) {
			case OPEN_OK:
				LogUtils.log2Console(TAG, "连接成功");
				// 连接成功Tosats，并写入IP
				Toast.makeText(context,
						context.getResources().getString(R.string.msg_connect_success),
						Toast.LENGTH_SHORT).show();
				connectSuccess();
				// The caller is notified only after connectSuccess has saved the IP and asked for
				// the full-screen activity to start.
				mHandler.sendEmptyMessage(OPEN_OK);
				break;
			case OPEN_FAILED:
				LogUtils.log2Console(TAG, "连接失败");
				connectFailed();
				mHandler.sendEmptyMessage(OPEN_FAILED);
				break;
			default:
				break;
			}
		};
	};

	/**
	 * 连接成功后的处理
	 */
	private void connectSuccess() {
		// The IP is written to the "data" preferences here and then again through saveIp below.
		handleOpenOk();
		stopConnect();
		// 连接成功切记保存IP
		ShoubingUtil.saveIp(context, ip);
		Intent intent = new Intent(context, FullScreenActivity.class);
		// This flag is required when startActivity is called on a Context that is not an Activity.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("ip", ip);
		context.startActivity(intent);
	}

	/**
	 * 连接失败时的处理
	 */
	private void connectFailed() {
		handleOpenFailed();
		stopConnect();
		// 还没有保存过IP时保存ip
		if (ShoubingUtil.readIP(context) == null) {
			// After a failure the IP is stored only when none was saved yet, so a saved address is
			// never replaced by one that failed.
			ShoubingUtil.saveIp(context, ip);
		}
	}

	/**
	 * 把连接成功的IP保存到SharedPreferences
	 */
	private void handleOpenOk() {
		SharedPreferences.Editor pref = context.getSharedPreferences("data",
				Context.MODE_PRIVATE).edit();
		// 将IP记录下来
		pref.putString("ip", ip);
		// commit writes synchronously; its boolean result is not checked.
		pref.commit();
	}

	/**
	 * 连接失败后的处理
	 */
	private void handleOpenFailed() {
		String text = context
				.getString(R.string.shoubing_msg_connect_failed);
		Toast toast = Toast.makeText(context.getApplicationContext(), text,
				Toast.LENGTH_SHORT);
		// The toast uses the application context and is centred on screen.
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.setDuration(Toast.LENGTH_SHORT);
		toast.show();
	}

	/**
	 * 停止发送数据的线程
	 */
	public void stopConnect() {

		// Needs startConnect to have run first, since mSensorDataSender is null until then.
		mSensorDataSender.stopSender();
	}

}
