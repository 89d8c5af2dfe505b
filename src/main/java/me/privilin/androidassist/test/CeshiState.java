/*
 * Holds one compile-time boolean flag, fixed at false.
 */
package me.privilin.androidassist.test;

public class CeshiState {
	public final static boolean APP_CESHI_ONLINE_STATE = false;
}
