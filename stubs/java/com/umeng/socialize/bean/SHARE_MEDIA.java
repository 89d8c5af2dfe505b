/* Stand-in for the Umeng social share SDK (not served by any registry): the share targets the app
 * names. */
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
	SINA,
	RENREN
}
