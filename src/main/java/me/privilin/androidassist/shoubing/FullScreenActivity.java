/*
 * Shows a remote device's screen full-screen while forwarding this device's touch and
 * accelerometer input to it. onCreate reads the address from the "ip" extra and starts three
 * worker threads, each on its own socket, which report back only through MyHandler messages. Those
 * messages run on the main thread and update the screen image, requested orientation and saved
 * state. The first UPDATE_SCREEN swaps the top layout for the dynamic-screen layout. A connection
 * error sets setViewClose so finish closes at once, while any other finish needs a second call
 * within 2.5 seconds.
 */
package me.privilin.androidassist.shoubing;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import me.privilin.androidassist.R;
import me.privilin.androidassist.logger.LogUtils;
import me.privilin.androidassist.shoubing.util.ShoubingUtil;
import me.privilin.androidassist.statistical.StatisticsActivity;
import me.privilin.androidassist.util.ShareOpenAppState;

public class FullScreenActivity extends StatisticsActivity {

	private static final String TAG = "FullScreenActivity";

	SensorDataSender mSensorDataSender;
	TouchDataSender mTouchDataSender;
	ScreenshotReceiver mScreenshotReceiver;

	MyHandler mMyHandler;

	private String ip;
	public static final int PORTRAIT = 0;
	public static final int LANDSCAPE = 1;
	LinearLayout topLayout ;
	/**
	 * Set on the first frame so the dynamic layout is inflated only once.
	 */
	Boolean isDynamicScreen = false;
	/**
	 * Last orientation requested. It starts as PORTRAIT, so a first frame reporting PORTRAIT
	 * causes no rotate request.
	 */
	int mOrientation = PORTRAIT;

	/**
	 * True once a connection error ends the screen, letting finish skip the double-press check.
	 */
	private boolean setViewClose = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Keeps the display awake for the whole mirroring session.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.shoubing_full_activity);
		getView();

		mMyHandler = new MyHandler();

		Intent intent = getIntent();
		
		ip = intent.getStringExtra("ip");

		// All three workers share the same handler and address, and each connects on its own port.
		mSensorDataSender = new SensorDataSender(this, mMyHandler, ip);
		mTouchDataSender = new TouchDataSender(this, mMyHandler, ip);
		mScreenshotReceiver = new ScreenshotReceiver(this, mMyHandler, ip);
		mSensorDataSender.start();
		mTouchDataSender.start();
		mScreenshotReceiver.start();

	}

	private void getView() {

		topLayout = (LinearLayout) findViewById(R.id.top_layout);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	protected void onDestroy() {
		// stopSender interrupts each sender, which ends its blocking queue take.
		// SensorDataSender's stopSender also unregisters its listener.
		mSensorDataSender.stopSender();
		mTouchDataSender.stopSender();
		mScreenshotReceiver.interrupt();
		LogUtils.log2Console(TAG, "onDestroy");
		Toast toast = Toast.makeText(getApplicationContext(),
				getString(R.string.msg_disconnect), Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.setDuration(Toast.LENGTH_SHORT);
		toast.show();
		super.onDestroy();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Every touch reaching the activity is queued for the remote. TouchDataSender drops it
		// when its queue of 10 is full.
		mTouchDataSender.insertTouchEvent(event);
		return super.onTouchEvent(event);
	}

	private void handleOpenOk() {
		// Both senders' OPEN_OK and the receiver's SCREEN_OPEN_OK call this, so the address is
		// saved up to three times per session.
		ShoubingUtil.saveIp(FullScreenActivity.this,ip);
	}

	private void handleOpenFailed() {
		Toast toast = Toast.makeText(getApplicationContext(),
				getString(R.string.msg_connect_failed), Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.setDuration(Toast.LENGTH_SHORT);
		toast.show();
		// Marks the close as error-driven so finish below exits at once instead of asking for a
		// second press.
		setViewClose = true;
		finish();
	}

	private void handleSendFailed() {
		LogUtils.log2Console(TAG, "handleSendFailed");
		Toast toast = Toast.makeText(getApplicationContext(),
				getString(R.string.msg_disconnect), Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.setDuration(Toast.LENGTH_SHORT);
		toast.show();
		setViewClose = true;
		finish();
	}

	/**
	 * Message codes shared with the worker threads. The handler is created in onCreate with the
	 * no-argument constructor, so it is bound to the main looper and handleMessage may touch
	 * views.
	 */
	class MyHandler extends Handler {
		public static final int OPEN_OK = 1;
		public static final int OPEN_FAILED = 2;
		public static final int SEND_FAILED = 3;
		public static final int CLOSE_SOCKET = 4;
		public static final int UPDATE_SCREEN = 5;
		public static final int SCREEN_OPEN_OK = 6;

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case OPEN_OK:
					handleOpenOk();
					break;
				case OPEN_FAILED:
					handleOpenFailed();
					break;
				case SEND_FAILED:
					handleSendFailed();
					break;
				case UPDATE_SCREEN:
					if(isDynamicScreen == false){
    					isDynamicScreen= true;
    					LayoutInflater inflater = LayoutInflater.from(FullScreenActivity.this);
    					topLayout.removeAllViews();
    					// Inflating with topLayout as parent attaches the dynamic-screen layout
    					// into it. That layout must contain the dynamic_bg ImageView used below.
    					LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.shoubing_dynamic_screen,topLayout);
					}
					// arg1 carries the orientation field of the frame header. Any value other than
					// PORTRAIT (0) is treated as landscape, e.g. 1 and 2 both request landscape.
					int orientation = msg.arg1;
					if(orientation != mOrientation){
						mOrientation = orientation;
						Log.e("kiki rotate to " , ""+orientation);
				        if(mOrientation == PORTRAIT){
				        	setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				        }else{
				        	setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
				        }
					}
					// obj holds the decoded frame, which is null when BitmapFactory could not
					// decode the bytes.
					Bitmap screenBitmap = (Bitmap)msg.obj;
					ImageView screenWrapper = (ImageView)findViewById(R.id.dynamic_bg);
					screenWrapper.setImageBitmap(screenBitmap);
					break;
				case SCREEN_OPEN_OK:
					Toast toast = Toast.makeText(getApplicationContext(),
							getString(R.string.msg_hint), Toast.LENGTH_SHORT);
					toast.setGravity(Gravity.CENTER, 0, 0);
					// This overrides the LENGTH_SHORT given to makeText, so the hint shows for the
					// long duration.
					toast.setDuration(Toast.LENGTH_LONG);
					toast.show();
					handleOpenOk();
					break;
				default:
					break;
			}
		}

	}
	@Override
	public void finish() {
		// A user-started finish needs two calls within 2500 ms; the first only records the time
		// and shows a prompt. lastTime starts at 0, so the first call always prompts. Calls at t
		// and t+1000 close the screen, while t and t+3000 prompt twice.
		if (!setViewClose) {
			long current = System.currentTimeMillis();
			if ((current - lastTime) < 2500) {
				super.finish();
			} else {
				lastTime = current;
				Toast.makeText(this, "再按一次，" + "退出连接~~", Toast.LENGTH_SHORT)
						.show();

			}
		} else {
			LogUtils.log2Console(TAG, "***************finish***false");

			// An error-driven close clears the saved open state before finishing.
			ShareOpenAppState.saveOpenState(FullScreenActivity.this,false);
			super.finish();
		
		}
	}
	/**
	 * Time of the last prompted finish call, used by the 2500 ms window above.
	 */
	private long lastTime;

	@Override
	protected void onStop() {
		super.onStop();
		inVisiablePage();
	}
}
