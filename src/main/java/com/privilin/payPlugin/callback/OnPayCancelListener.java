package com.privilin.payPlugin.callback;

/**
 * 取消支付监听器. 接入方通过HMPay.set/removePayCancelListener登记; 树中没有回调它的方法.
 */
public interface OnPayCancelListener {
}
