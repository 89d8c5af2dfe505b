package com.privilin.loginplugin.callback;

/**
 * 取消登录监听器. 接入方通过HMPay.set/removeLoginCancelListener登记; 树中没有回调它的方法.
 */
public interface OnLoginCancelListener {
}
