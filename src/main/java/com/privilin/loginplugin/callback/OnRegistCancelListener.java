package com.privilin.loginplugin.callback;

/**
 * 取消注册监听器. 接入方通过HMPay.set/removeRegistCancelListener登记; 树中没有回调它的方法.
 */
public interface OnRegistCancelListener {
}
