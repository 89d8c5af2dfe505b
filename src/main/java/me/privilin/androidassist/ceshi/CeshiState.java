/*
 * Holds one static final flag, set to false here, which code reads as a compile-time constant.
 */
package me.privilin.androidassist.ceshi;

/**
 *	用来标识app上线状态的类
 * 
 */
public class CeshiState {
	
	final public static boolean APP_CESHI_ONLINE_STATE = false; // 测试app或上线app: true为测试，false为上线
	
}
