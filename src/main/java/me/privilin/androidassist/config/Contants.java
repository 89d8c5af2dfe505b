/*
 * Six distinct int constants, 0 through 5, compared by value as state codes.
 */
package me.privilin.androidassist.config;

public class Contants {

	public static final int DOWN = 0;
	public static final int INSTALL = 1;
	public static final int ERROR = 2;
	public static final int OPEN = 3;
	public static final int UNINSTALL = 4;
	public static final int NOFILE = 5;
}
