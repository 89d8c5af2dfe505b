/*
 * Collects device identifiers and build details into public fields that requests such as
 * registration read. The no-argument constructor fills only osName. The Context constructor also
 * queries Build, the telephony service, the secure-settings Android ID and a MAC helper in
 * PayUtils.
 */
package com.privilin.loginplugin.ui;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.privilin.lib.Utils.PayUtils;

public final class DeviceInfo {
	public String deviceId;
	public String deviceName;
	public String osName;
	public String model;
	public String osVersion;
	public String imei;
	public String simSerialNumber;
	public String uuid;
	public String deviceSsp;
	public String extInfo;

	public DeviceInfo() {
		osName = "android";
	}

	public DeviceInfo(Context context) {
		osName = "android";
		deviceId = PayUtils.getMacAddress2(context);
		deviceName = Build.DEVICE;
		model = Build.MODEL;
		osVersion = Build.VERSION.RELEASE;
		// "phone" is the telephony service name. The TelephonyManager getters need the phone-state
		// permission and can return null, for example without a SIM. extInfo simply copies the
		// IMEI value read here.
		imei = ((TelephonyManager) context.getSystemService("phone")).getDeviceId();
		simSerialNumber = ((TelephonyManager) context.getSystemService("phone")).getSimSerialNumber();
		uuid = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		deviceSsp = ((TelephonyManager) context.getSystemService("phone")).getSimOperator();
		extInfo = imei;
	}
}
