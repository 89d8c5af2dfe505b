/*
 * Holds numeric result codes for the login and payment flows as public static fields.
 */
package com.privilin.loginplugin.errorcodes;

public final class ErrorCodes {
    public static int CODE_UNKNOWN = -9999;
    /**
     * The fields are not final, so ORDER_SUBMITTED_CODE and PAY_FAILED_CODE copy this value and
     * CODE_204 once, at class initialization.
     */
    public static int CODE_202 = 202;
    public static int CODE_204 = 204;
    public static short CODE_105 = 105;
    /**
     * Compared with the errorCode extra in ZHLoginActivity.onActivityResult, where it widens to
     * int.
     */
    public static short ACCOUNT_SWITCH_CODE = 1003;
    public static short CODE_104 = 104;
    public static short CODE_107 = 107;
    public static short CODE_108 = 108;
    public static short CODE_110 = 110;
    /** 订单已提交, 结果未确认(ErrorMessages.orderSubmittedMessage) */
    public static int ORDER_SUBMITTED_CODE = CODE_202;
    /** 支付失败 */
    public static int PAY_FAILED_CODE = CODE_204;
}
