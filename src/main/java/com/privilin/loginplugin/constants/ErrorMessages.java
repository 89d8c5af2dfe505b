/*
 * Holds user-facing error texts as Unicode-escaped strings in public static fields. They are not
 * final, so any code can replace them at runtime. ResultCodes documents noOrderMessage as the text
 * paired with codeNoOrder.
 */
package com.privilin.loginplugin.constants;

public final class ErrorMessages
{
    public static String notInitializedMessage = "\u767B\u5F55\u5931\u8D25\uFF0C\u7A0B\u5E8F\u672A\u8FDB\u884C\u521D\u59CB\u5316";
    public static String alreadyLoggedInMessage = "\u7528\u6237\u5DF2\u7ECF\u767B\u9646\uFF0C\u8BF7\u5148\u6CE8\u9500\u767B\u9646";
    public static String loggingInMessage = "\u7528\u6237\u767B\u5F55\u4E2D";
    public static String networkErrorMessage = "\u7F51\u7EDC\u5F02\u5E38";
    public static String serverErrorMessage = "\u670D\u52A1\u5668\u5F02\u5E38";
    public static String serverFailureMessage = "\u670D\u52A1\u5668\u53D1\u751F\u9519\u8BEF";
    public static String noOrderMessage = "\u661F\u4E91\u670D\u52A1\u5668\u672A\u63A5\u6536\u5230\u8BA2\u5355\u4FE1\u606F\uFF0C\u8BF7\u7A0D\u540E\u624B\u52A8\u5237\u65B0\u7528\u6237\u4FE1\u606F";
    public static String sessionExpiredMessage = "\u957F\u65F6\u95F4\u672A\u64CD\u4F5C\u6216\u5DF2\u5F02\u5730\u767B\u5F55\u3002";
    public static String unknownErrorMessage = "\u672A\u77E5\u9519\u8BEF";
}
