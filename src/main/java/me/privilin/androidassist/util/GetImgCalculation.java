/*
 * Computes a scale factor as the device width divided by a 480-pixel baseline; for example, a
 * width of 1080 gives 2.25, and a width that reads as 0 falls back to 1.
 */
package me.privilin.androidassist.util;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

public class GetImgCalculation {

	private static String TAG = "GetImgCalculation";

	private double width;
	private double height;

	private Context context;
	private Activity activity;

	public GetImgCalculation() {
		width = 480;
		height = 800;
	}

	public double getCalculation(Context context, Activity activity) {
		double diskWidth = 1;

		// These must be stored before getPhoneWidth runs, because it reads them when it queries
		// DeviceInfoUtils.
		this.context = context;
		this.activity = activity;

		// 获取手机宽度
		if (getPhoneWidth() != 0) {

			double phoneWidth = getPhoneWidth();
			Log.d(TAG, "getWidth=" + phoneWidth);

			diskWidth = phoneWidth / width;
		}

		return diskWidth;
	}

	/** 得到手机的宽度 */
	private double getPhoneWidth() {
		double newwidth = DeviceInfoUtils.getWeithAndHeight(context, activity)[0];
		return newwidth;

	}

}
