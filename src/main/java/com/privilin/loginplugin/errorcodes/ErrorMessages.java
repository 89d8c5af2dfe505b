/*
 * Holds the Chinese user-facing texts for the initialization, login-state, network, server, order,
 * idle-logout, one-key registration, unknown-error and expired-voucher messages.
 */
package com.privilin.loginplugin.errorcodes;

public final class ErrorMessages {
    /**
     * These fields are public, static and not final, so any caller can reassign a message at
     * runtime.
     */
    public static String notInitMessage = "登录失败，程序未进行初始化";
    public static String alreadyLoggedInMessage = "用户已经登陆，请先注销登陆";
    public static String loggingInMessage = "用户登录中";

    public static String checkNetworkMessage = "请检查网络是否连接";
    public static String serverErrorMessage = "服务器异常";
    public static String serverFailureMessage = "服务器发生错误";
    /**
     * Paired with ErrorCodes.ORDER_SUBMITTED_CODE, as that field's comment notes.
     */
    public static String orderSubmittedMessage = "订单已提交，请稍后手动刷新用户信息";
    public static String idleLogoutMessage = "长时间未操作或已异地登录。";
    public static String oneKeyRegisterFailedMessage = "手机号一键注册失败";
    public static String unknownErrorMessage = "未知错误";
    
	public static String voucherExpiredMessage = "代金券已过期！";
}
