/*
 * Numeric result codes kept as public static, non-final fields, mostly shorts, with unknownCode an
 * int set to -9999.
 */
package com.privilin.loginplugin.constants;

public final class ResultCodes
{
    public static short reloginCode = 1003;
    public static short codeExpired = 104;
    public static short codeInvalidAccount = 105;
    public static short codeSessionError = 107;
    public static short codeTokenInvalid = 108;
    public static short codeLoggedOut = 110;
    public static int unknownCode = -9999;
    /** 服务器没有收到订单(ErrorMessages.noOrderMessage) */
    public static short codeNoOrder = 204;
}
