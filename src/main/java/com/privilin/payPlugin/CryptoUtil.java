/*
 * Static helpers for building request parameter lists, encoding device details, hashing and 3DES,
 * localized strings, dp and sp sizing, rounded and state-based drawables, keyboard hiding, login
 * input checks, launching apps and reading manifest meta-data. Most methods pass straight through
 * to PayUtils. Several differently named methods make the same call, so they return identical
 * output for the same input. Network type, resolution, the device summary and the drawables are
 * built here from Android APIs. The static appContext is shared state that other classes test for
 * null, and getResolution returns an empty string while it is unset.
 */
package com.privilin.payPlugin;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.StateListDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.util.DisplayMetrics;
import android.view.View;

import com.privilin.lib.Utils.PayUtils;
import com.privilin.loginplugin.ZHLoginSDK;
import com.privilin.loginplugin.algorithm.base64.Base64Encoder;
import com.privilin.loginplugin.callback.OnLoginListener;
import com.privilin.loginplugin.ui.DeviceInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 插件公用工具: 请求参数, 设备信息编码, 加密, 字符串资源和应用操作. 大多转给PayUtils.
 */
public final class CryptoUtil {

	/** SDK初始化时设置的Application上下文 */
	public static Context appContext;

	/**
	 * 加入非空参数
	 */
	public static void addParam(List params, String key, String value) {
		PayUtils.addParam(params, key, value);
	}

	/**
	 * 加入base64编码的非空参数(账号,密码,渠道,token等)
	 */
	public static void addSecureParam(List params, String key, String value) {
		PayUtils.addBase64Param(params, key, value);
	}

	/**
	 * Same PayUtils.addBase64Param call as addSecureParam, so the value is base64-encoded exactly
	 * as there.
	 */
	public static void addParamSafe(List params, String key, String value) {
		PayUtils.addBase64Param(params, key, value);
	}

	/**
	 * Also identical to addSecureParam, so the three methods can be used interchangeably.
	 */
	public static void addEncodedParam(List params, String key, String value) {
		PayUtils.addBase64Param(params, key, value);
	}

	/**
	 * 加入非空参数(支付协议)
	 */
	public static void put(List params, String key, String value) {
		// Same PayUtils.addParam call as addParam, so the two behave identically.
		PayUtils.addParam(params, key, value);
	}

	/**
	 * 加入base64编码的非空参数(支付协议的账号,扩展参数,渠道)
	 */
	public static void putEncrypted(List params, String key, String value) {
		// Same base64 path as addSecureParam.
		PayUtils.addBase64Param(params, key, value);
	}

	/**
	 * 设备描述: 设备名_&型号_&系统_&系统版本, base64
	 */
	public static String describeDevice(DeviceInfo devInfo) {
		return PayUtils.encodeLoginInfo(devInfo);
	}

	/**
	 * 与注册请求的isp字段相同的设备描述
	 */
	public static String getNetOperator(DeviceInfo devInfo) {
		// Same PayUtils.encodeLoginInfo call as describeDevice and computeDiv, so for one
		// DeviceInfo all three return the same string.
		return PayUtils.encodeLoginInfo(devInfo);
	}

	/**
	 * 设备标识: MAC_&扩展信息, base64
	 */
	public static String getDeviceId(DeviceInfo devInfo) {
		// Same PayUtils.encodeIdentityInfo call as computeFc, so both give the same value.
		return PayUtils.encodeIdentityInfo(devInfo);
	}

	/**
	 * 支付协议的div字段: 设备名_&型号_&系统_&系统版本, base64
	 */
	public static String computeDiv(DeviceInfo devInfo) {
		return PayUtils.encodeLoginInfo(devInfo);
	}

	/**
	 * 支付协议的fc字段: MAC_&扩展信息, base64
	 */
	public static String computeFc(DeviceInfo devInfo) {
		return PayUtils.encodeIdentityInfo(devInfo);
	}

	/**
	 * 设备摘要: 型号_&系统版本_&IMEI, base64
	 */
	public static String getDeviceSummary(DeviceInfo devInfo) {
		// Null fields become empty text but keep their separator, so model "X1", osVersion "9" and
		// a null imei give "X1_&9_&" before encoding.
		StringBuffer summary = new StringBuffer();
		summary.append(devInfo.model == null ? "" : devInfo.model).append("_&");
		summary.append(devInfo.osVersion == null ? "" : devInfo.osVersion).append("_&");
		summary.append(devInfo.imei == null ? "" : devInfo.imei);
		// getBytes uses the platform default charset, and any newline in the encoder output is
		// removed so the value stays on one line.
		return new Base64Encoder().encode(summary.toString().getBytes()).replace("\n", "");
	}

	/**
	 * 屏幕分辨率, 宽*高
	 */
	public static String getResolution(DeviceInfo devInfo) {
		// Before appContext is set, the result is the empty string rather than an exception.
		if (appContext == null) {
			return "";
		}
		DisplayMetrics dm = appContext.getResources().getDisplayMetrics();
		// Uses the pixel size from the current display metrics, so a 1080 by 1920 screen gives
		// "1080*1920".
		return dm.widthPixels + "*" + dm.heightPixels;
	}

	/**
	 * 当前网络类型(WIFI/MOBILE...), 无网络时为""
	 */
	public static String getNetType(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null manager and a missing active network both lead to the empty string.
		NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
		if (info == null) {
			return "";
		}
		return info.getTypeName();
	}

	/**
	 * MD5摘要
	 */
	public static String hashString(String s) {
		return PayUtils.md5Hex(s);
	}

	/**
	 * 3DES加密, 结果base64
	 */
	public static String encryptWithKey(byte[] key, byte[] data) {
		return PayUtils.desedeEncrypt(key, data);
	}

	/**
	 * 取assets/values/zh_login_strings.xml里的字符串, 没有时为"error"
	 */
	public static String getString(Context context, String name) {
		return PayUtils.getLocalizedString(context, name);
	}

	/**
	 * dp转px
	 */
	public static int dp(int dip, Context context) {
		return PayUtils.dipToPx(dip, context);
	}

	/**
	 * 登录界面的字号(大屏上减半)
	 */
	public static int sp(int size, Context context) {
		return PayUtils.spToPx(size, context);
	}

	/**
	 * 圆角矩形: strokeWidth宽的strokeColor描边, fillColor填充, 圆角半径radius(px)
	 */
	public static Drawable createRoundDrawable(int strokeWidth, int strokeColor, int fillColor, int radius) {
		GradientDrawable drawable = new GradientDrawable();
		drawable.setShape(GradientDrawable.RECTANGLE);
		drawable.setColor(fillColor);
		drawable.setStroke(strokeWidth, strokeColor);
		// setCornerRadius takes a float, so the int radius is used directly as pixels.
		drawable.setCornerRadius(radius);
		return drawable;
	}

	/**
	 * 按钮背景: 从上到下由startColor渐变到endColor, 圆角5px
	 */
	public static Drawable createGradient(int startColor, int endColor) {
		GradientDrawable drawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[] { startColor, endColor });
		// This 5 is in raw pixels, unlike createFillDrawable, which converts 5 dp first.
		drawable.setCornerRadius(5);
		return drawable;
	}

	/**
	 * 圆角(5dp)的纯色背景, style为FILL或STROKE
	 */
	public static Drawable createFillDrawable(int color, Paint.Style style, Context context) {
		float r = dp(5, context);
		// RoundRectShape wants an x and y radius for each of the four corners, hence eight equal
		// values; null inset and inner radii give a shape with no inner cut-out.
		ShapeDrawable drawable = new ShapeDrawable(new RoundRectShape(new float[] { r, r, r, r, r, r, r, r }, null, null));
		drawable.getPaint().setColor(color);
		// STROKE draws only the outline, using the paint's default stroke width; FILL paints the
		// whole shape.
		drawable.getPaint().setStyle(style);
		return drawable;
	}

	/**
	 * 按下时pressed, 否则normal
	 */
	public static StateListDrawable createStateDrawable(Drawable normal, Drawable pressed) {
		// Passes null for selected, so this list has only a pressed entry and a default entry.
		return createStateDrawable(normal, pressed, null);
	}

	/**
	 * 按下时pressed, 选中(setSelected)时selected, 否则normal; 为null的状态不加入
	 */
	public static StateListDrawable createStateDrawable(Drawable normal, Drawable pressed, Drawable selected) {
		// StateListDrawable uses the first entry whose states match, so the order below matters:
		// pressed wins over selected, and the empty default spec must come last because it matches
		// every state.
		StateListDrawable states = new StateListDrawable();
		if (pressed != null) {
			states.addState(new int[] { android.R.attr.state_pressed }, pressed);
		}
		if (selected != null) {
			states.addState(new int[] { android.R.attr.state_selected }, selected);
		}
		if (normal != null) {
			states.addState(new int[] {}, normal);
		}
		return states;
	}

	/**
	 * 收起activity当前焦点上的软键盘
	 */
	public static void hideKeyboard(Activity activity) {
		// When no view has focus there is nothing to hide, and the call does nothing.
		View focus = activity.getCurrentFocus();
		if (focus != null) {
			PayUtils.hideKeyboard(focus);
		}
	}

	/**
	 * 检查登录的账号和密码: [0]为是否通过(Boolean), 不通过时[1]为提示
	 */
	public static ArrayList validateLogin(Context context, String loginName, String password) {
		// Callers must cast element 0 to Boolean and read element 1 only when that value is false.
		return PayUtils.validateLoginInput(context, loginName, password);
	}

	public static boolean isAppInstalled(Context context, String packageName) {
		return PayUtils.isPackageInstalled(context, packageName);
	}

	public static void launchApp(Context context, String params, String packageName) {
		PayUtils.launchApp(context, params, packageName);
	}

	public static void openUrl(Context context, String url) {
		PayUtils.openUrl(context, url);
	}

	/**
	 * 接入方在AndroidManifest的meta-data "zh_hide_loading"设为true时, 初始化不显示加载框
	 */
	public static boolean isLoadingHidden(Context context) {
		try {
			// Without GET_META_DATA, metaData would not be filled in and the flag could never be
			// read.
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			Bundle metaData = info.metaData;
			// A missing meta-data bundle or a missing key yields false.
			return metaData != null && metaData.getBoolean("zh_hide_loading", false);
		} catch (PackageManager.NameNotFoundException e) {
			// If the lookup fails, the stack trace is printed and the method falls through to
			// false.
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * 打开登录窗口
	 */
	public static void login(OnLoginListener listener, Context context) {
		// Delegates to the ZHLoginSDK singleton with the given listener and context.
		ZHLoginSDK.getInstance().login(listener, context);
	}
}
