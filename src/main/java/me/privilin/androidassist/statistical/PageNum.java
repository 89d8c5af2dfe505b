/*
 * Fixed page codes, 0 to 4, sent to the statistics module to identify which screen was entered.
 */
package me.privilin.androidassist.statistical;

public class PageNum {

	/**
	 * 发送到Statistics模块各页面与进入页面的page标识关系： 0:WEBViewActivity，网页页面 1:SpecailDetailActivity,专题详情页
	 * 2:AppDetailActivity,游戏详情页 3:GoldStoreActivity:积分商城页面 4:GiftBagActivity:礼包页面
	 */

	public static final int WEB = 0;

	public static final int SPECIALDETAIL = 1;

	public static final int APPDETAIL = 2;

	public static final int GOLD = 3;

	public static final int GIFTBAG = 4;

}
