/*
 * Works out a UI scale factor as the device screen width divided by a 480-pixel baseline width.
 */
package me.privilin.androidassist.utils;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

/**
 * @类名称 GetImgCalculation.java
 * @类描述 用于根据屏幕大小调整适配
 */
public class GetImgCalculation {

    private static String TAG = "GetImgCalculation";
    private Context context;
    private Activity activity;
    private double width = 480;
    private double height = 800;

    /**
     * Both fields must be set before getPhoneWidth runs, because it reads activity.
     */
    public double getCalculation(Context context, Activity activity) {
        // 当前手机宽度与基准宽度480的比例
        this.context = context;
        this.activity = activity;
        double bili = 1;
        // If the reported width is 0 the factor stays at 1. For example, a width of 720 gives 720
        // / 480 = 1.5.
        if (getPhoneWidth() != 0) {
            double getWidth = getPhoneWidth();
            Log.d(TAG, "getWidth=" + getWidth);
            bili = getWidth / width;
        }
        return bili;
    }

    @SuppressWarnings("deprecation")
    private double getPhoneWidth() {
        double newwidth = 0;
        // Element 0 of the returned array is taken as the width.
        newwidth = DeviceInfoUtils.getWeithAndHeight(activity)[0];
        return newwidth;
    }

}
