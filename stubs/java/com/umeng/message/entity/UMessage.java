/* Stand-in for the Umeng push SDK (not served by any registry): a pushed message; the app reads
 * its custom body. */
package com.umeng.message.entity;

public class UMessage {

	public String custom;

	public UMessage(String custom) {
		this.custom = custom;
	}
}
