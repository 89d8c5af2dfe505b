/*
 * Streams accelerometer readings to the remote on port 32471. The sensor callback is the producer:
 * it builds a SensorData with id 1 and offers it to a queue of 10. run is the consumer, taking
 * records one at a time and writing each 32-byte record. The listener is registered only after the
 * connection succeeds, and it is unregistered by stopSender and again when run ends.
 */
package me.privilin.androidassist.shoubing;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Handler;
import android.util.Log;

import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;
import java.net.SocketTimeoutException;
import java.util.concurrent.LinkedBlockingQueue;

public class SensorDataSender extends Thread {
	private static final String TAG = "Droid4XController";
	MySensorEventListener mMySensorEventListener = new MySensorEventListener();
	/**
	 * Bounded to 10 records. When writing falls behind, offer drops new readings instead of
	 * blocking the sensor callback.
	 */
	LinkedBlockingQueue<SensorData> mSendQueue = new LinkedBlockingQueue<SensorData>(10);

	SensorManager mSensorManager;
	Context mContext;
	Handler mHandler;
	String ipString;

	static {
		// Process-wide properties, set when this class loads, that make the Java network stack
		// prefer IPv4 addresses.
		System.setProperty("java.net.preferIPv4Stack", "true");
		System.setProperty("java.net.preferIPv6Addresses", "false");
	}

	public SensorDataSender(Context context, Handler handler, String ipString) {
		mContext = context;
		mHandler = handler;
		this.ipString = ipString;
	}

	/**
	 * mSensorManager stays null until run has connected, so this check covers a stop that comes
	 * before the connect or after a failed one.
	 */
	public void stopSender() {
		this.interrupt();
		if (mSensorManager != null) {
			mSensorManager.unregisterListener(mMySensorEventListener);
		}
	}

	@Override
	public void run() {
		DataOutputStream osDos;
		Socket client = new Socket();
		try {
			String serverIP = this.ipString;
			int serverPort = 32471;
			SocketAddress isa = new InetSocketAddress(serverIP, serverPort);
			client.connect(isa, 3000);
			osDos = new DataOutputStream(client.getOutputStream());
		} catch (SocketTimeoutException e) {
			mHandler.sendEmptyMessage(FullScreenActivity.MyHandler.OPEN_FAILED);
			try {
				client.close();
			} catch (IOException ex) {
			}
			return;
		} catch (IOException e) {
			mHandler.sendEmptyMessage(FullScreenActivity.MyHandler.OPEN_FAILED);
			try {
				client.close();
			} catch (IOException ex) {
			}
			return;
		}

		mSensorManager = (SensorManager) mContext.getSystemService(Context.SENSOR_SERVICE);
		// Registering only after connect means readings start queuing only once there is a socket
		// to write them to.
		mSensorManager.registerListener(mMySensorEventListener, mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_NORMAL);
		mHandler.sendEmptyMessage(FullScreenActivity.MyHandler.OPEN_OK);

		while (!this.isInterrupted()) {
			try {
				// take blocks until a reading arrives. An interrupt from stopSender wakes it with
				// InterruptedException, which ends the loop.
				SensorData sensorData = mSendQueue.take();

				osDos.write(sensorData.getData());
				osDos.flush();
			} catch (InterruptedException e) {
				break;
			} catch (IOException e) {
				Log.e(TAG, "IO error!", e);
				// A write failure reports SEND_FAILED, which makes the activity close.
				mHandler.sendEmptyMessage(FullScreenActivity.MyHandler.SEND_FAILED);
				break;
			}
		}
		try {
			client.close();
		} catch (IOException e) {
		}
		// This also covers a loop that ended on an IO error rather than through stopSender.
		mSensorManager.unregisterListener(mMySensorEventListener);
	}

	class MySensorEventListener implements SensorEventListener {
		@Override
		public void onSensorChanged(SensorEvent event) {
			if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
				// values[0], values[1] and values[2] are the accelerometer's x, y and z. The fixed
				// id 1 goes in the record's sensor field.
				SensorData sensorData = new SensorData(1L,
						event.values[0], event.values[1], event.values[2]);

				boolean ret = mSendQueue.offer(sensorData);
				if (!ret) {
					Log.w(TAG, "SensorData is discarded!");
				}
			}
		}

		@Override
		public void onAccuracyChanged(Sensor sensor, int accuracy) {
		}
	}
}
