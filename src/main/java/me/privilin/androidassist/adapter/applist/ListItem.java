/*
 * Plain holder pairing a type and package name with arbitrary data.
 */
package me.privilin.androidassist.adapter.applist;

public class ListItem {
	public int type;
	public String packageName;
	public Object data;
}
