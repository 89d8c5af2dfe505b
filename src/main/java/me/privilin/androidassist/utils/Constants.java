/*
 * Holds shared constants used across the app: handler message codes for root requests, download
 * and install status codes, page ids, click-stream event types and the tab and CRLF separators.
 * HOSTKEY, CLICK_SPACE_TIME, dot and br are not final, so any class can reassign them at run time.
 */
package me.privilin.androidassist.utils;

public class Constants {
	public static String HOSTKEY = "host";
	public static long CLICK_SPACE_TIME = 200; // 点击时间小于200 不算点击事件

	/**
	 * Codes are reused across groups (1 is both a root success and a download start), so compare
	 * them only within their own group.
	 */
	public static final int MESSAGE_REQUEST_ROOT_SUCCESS = 1;

	public static final int MESSAGE_REQUEST_ROOT_FAILDED = 2;

	// 下载与安装状态值
	public static final int APP_DOWNLOAD_START = 1;
	public static final int APP_DOWNLOAD_PAUSE = 2;
	public static final int APP_DOWNLOAD_ERROR = 3;
	public static final int APP_DOWNLOAD_FINISH = 4;
	public static final int APP_INSTALL_ERROR = 5;
	public static final int APP_INSTALL_SUCCESS = 6;

	/**
	 * Negative, so it never matches a download or install status, which run from 1 to 6.
	 */
	public static final int APP_NOT_UPLOAD_START = -1;

	/**
	 * 3 * 24 * 60 * 60 * 1000 = 259,200,000 ms, three days; computed in int, which fits below
	 * 2,147,483,647, then widened to long.
	 */
	public static final long QUICK_INSTALL_TIME_LONG = 3 * 24 * 60 * 60 * 1000;

	/**
	 * 页面对应的id
	 */
	// 精选的几个模块
	public static final int PAGE_SELECTION = 11;
	// 新软速递
	public static final int PAGE_NEWSOFT = 12;
	// 新游推荐
	public static final int PAGE_NEWGAME = 13;

	// 领礼包的模块页面
	public static final int PAGE_GIFT = 101;

	// 游戏类型
	// 游戏排行
	public static final int PAGE_GAME_RANKING = 21;
	// 游戏时尚
	public static final int PAGE_GAME_FASHION = 22;
	// 单机独行
	public static final int PAGE_GAME_DYGAME = 23;

	// 专题
	public static final int PAGE_SUBJECT = 91;

	// 金币
	public static final int PAGE_GOLD_HOT = 31;
	public static final int PAGE_GOLD_NEW = 32; // 金币新手码

	// 软件游戏分区
	public static final int PAGE_TYPE_GAME = 41; // 游戏
	public static final int PAGE_TYPE_SOFT = 42; // 软件

	// 软件的模块
	// 软件排行
	public static final int PAGE_SOFT_RANKING = 51;
	// 软件时尚
	public static final int PAGE_SOFT_FASHION = 52;
	// 手机必备
	public static final int PAGE_SOFT_NECESSARY = 53;

	// 搜索界面
	public static final int PAGE_MAN_SEARCH = 61;
	public static final int PAGE_HOT_SEARCH = 62;

	// 设置
	public static final int PAGE_SITTINGS = 71;
	
	//下载管理
	public static final int PAGE_DOWNLOAD_MANAGER = 81;

	// 礼品码返回码
	public static final int ROB_GIFT_SUCCESS = 0;

	// =======点击流Type
	public static final int TYPE_CREAD = 1;
	public static final int TYPE_ACTIVITE = 2;
	public static final int TYPE_ONLINE_DURATION = 3;
	public static final int TYPE_CLICK_DOWNLOAD_RESULT = 4;
	public static final int TYPE_PAGE_VIEWS = 5;
	public static final int TYPE_PAGE_DETAIL = 6;
	public static String dot = "\t";
	public static String br = "\r\n";
}
