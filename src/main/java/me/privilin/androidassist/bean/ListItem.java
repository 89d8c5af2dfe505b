/*
 * Public-field holder pairing an int type and arbitrary data with a package name.
 */
package me.privilin.androidassist.bean;

public class ListItem {
	public int type;

	public Object data;

	public String packageName;
}
