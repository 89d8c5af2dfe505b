/*
 * Process-wide holder that lazily fetches the payment, recharge and activity managers from
 * PayPluginManager and keeps a list of pay-cancel listeners. Each synchronized getter fetches only
 * while its field is null and CryptoUtil.appContext is set. It then caches the manager, so later
 * calls return the same object. A call made too early tries again on the next call.
 */
package com.privilin.payPlugin;

import android.content.Context;

import com.privilin.payPlugin.callback.OnPayCancelListener;
import com.privilin.payPlugin.manager.ActivityFetcher;
import com.privilin.payPlugin.manager.PayManager;
import com.privilin.payPlugin.manager.ReChargeManager;

import java.util.Vector;

/**
 * HMPay使用的支付管理器入口. SDK初始化(CryptoUtil.appContext已设置)后取到的是PayPluginManager的管理器,
 * 与支付和充值界面用的是同一组; 初始化之前取到的是null.
 */
public final class PayCore {

	/**
	 * Created on the first getInstance call; that method is synchronized, so concurrent first
	 * calls still produce a single instance.
	 */
	private static PayCore instance;

	private PayManager payManager;
	private ReChargeManager rechargeManager;
	private ActivityFetcher activityListenerManager;
	private Vector<OnPayCancelListener> payCancelListeners = new Vector<OnPayCancelListener>();

	private PayCore() {
	}

	public static synchronized PayCore getInstance() {
		if (instance == null) {
			instance = new PayCore();
		}
		return instance;
	}

	/**
	 * 支付管理器, SDK未初始化时为null
	 */
	public synchronized PayManager getPayManager() {
		Context context = CryptoUtil.appContext;
		if (payManager == null && context != null) {
			// Once cached, the manager is kept even if appContext later changes.
			payManager = PayPluginManager.getPaymentManager();
		}
		return payManager;
	}

	/**
	 * 充值管理器, SDK未初始化时为null
	 */
	public synchronized ReChargeManager getRechargeManager() {
		Context context = CryptoUtil.appContext;
		if (rechargeManager == null && context != null) {
			rechargeManager = PayPluginManager.getSessionManager();
		}
		return rechargeManager;
	}

	/**
	 * 充返活动管理器, SDK未初始化时为null
	 */
	public synchronized ActivityFetcher getActivityListenerManager() {
		Context context = CryptoUtil.appContext;
		if (activityListenerManager == null && context != null) {
			activityListenerManager = PayPluginManager.getOrderManager();
		}
		return activityListenerManager;
	}

	public void setPayCancelListener(OnPayCancelListener listener) {
		// Null and duplicate listeners are ignored, so one remove undoes any number of adds of the
		// same listener.
		if (listener != null && !payCancelListeners.contains(listener)) {
			payCancelListeners.add(listener);
		}
	}

	public void removePayCancelListener(OnPayCancelListener listener) {
		// Removing a listener that was never added does nothing.
		payCancelListeners.remove(listener);
	}
}
