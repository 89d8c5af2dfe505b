package com.privilin.loginplugin;

/**
 * 错误信息: code为错误码, desc为错误描述.
 */
public class ZHErrorInfo {
	public int code;
	public String desc;
}
