/*
 * Shared fixed values for the app: server and page base addresses, download and install status
 * codes, broadcast action names, page and source identifiers, statistics types and timing limits.
 * Because this is an interface, every field is implicitly public static final, and these primitive
 * and string constants are inlined into callers at compile time. Changing a value therefore needs
 * the callers recompiled too. QUICK_INSTALL_TIME_LONG is computed in int arithmetic: three days is
 * 259,200,000 ms, which fits, but a span beyond about 24 days would overflow before being widened
 * to long.
 */
package me.privilin.androidassist.util;

/**
 * 公共的变量
 * 
 */
public interface Constants {

	// 接口返回结果
	int GRID_GIFT_SUCCESS = 0;

	// URL接口
	boolean IS_DEVELOP = false;
	/**
	 * Each base address ends with a slash, so a relative path can be appended without adding one.
	 */
	String ONLINE_URL = "http://and.appstore.example/";
	String TEST_URL1 = "http://203.0.113.10:6006/";
	String TEST_URL2 = "http://203.0.113.10:6002/";
	String TEST_URL3 = "http://and-verify.appstore.example/";
	String TEST_URL4 = "http://172.16.2.201:7001/";
	String TEST_URL5 = "http://api-dev.appstore.example/";
	String TEST_URL6 = "http://op-dev.appstore.example/";

	/**
	 * br is a carriage return plus line feed pair, and dot is a single tab character.
	 */
	String br = "\r\n";
	String dot = "\t";

	// 服务协议接口
	String USER_AGREEMENT_TEST = "http://www-verify.appstore.example/Api/cms/serviceAgreement";
	String USER_AGREEMENT_ONLINE = "http://www.appstore.example/Api/cms/serviceAgreement";
	// 版权接口
	String COPYRIGHT_TEST = "http://www-verify.appstore.example/Api/cms/copyright";
	String COPYRIGHT_ONLINE = "http://www.appstore.example/Api/cms/copyright";

	// APP下载状态值
	int APP_NOT_UPLOAD_START = -1;
	/**
	 * APP_NOT_UPLOAD_START (-1) is set apart from the positive download and install codes. All the
	 * codes are distinct, so one int can hold any single state.
	 */
	int APP_DOWNLOAD_START = 1;
	int APP_DOWNLOAD_PAUSE = 2;
	int APP_DOWNLOAD_ERROR = 3;
	int APP_DOWNLOAD_FINISH = 4;
	int APP_INSTALL_ERROR = 5;
	int APP_INSTALL_SUCCESS = 6;
	int APP_INSTALL_CHECK_FAIL = 8;

	public static final String ADVERT_IMAGE_NAME = "advert";

	// 更新页面需求的action
	String ACTION_RETRY_DOWNLOAD = "android.intent.action.RETRY_DOWNLOAD";
	/**
	 * These action strings use the android.intent.action prefix but are defined by the app, so a
	 * receiver only gets them if it registers for the exact string.
	 */
	String ACTION_OPEN_INSTALLED = "android.intent.action.OPEN_INSTALLED";
	String ACTION_APP_UNINSTALLED = "android.intent.action.APP_UNINSTALLED";
	String ACTION_APP_DELETED = "android.intent.action.APP_DELETED";
	String ACTION_UPDATE_SUCCESS = "android.intent.action.UPDATE_SUCCESS";
	String ACTION_CURRENTBYTES_DOWNLOADED = "android.intent.action.CURRENTBYTES_DOWNLOADED";
	String ACTION_ALLBYTES_DOWNLOADED = "android.intent.action.ALLBYTES_DOWNLOADED";

	// 数据源
	int SOURCE_LIST_PAGE = 0;
	/**
	 * Source values run from 0 to 9 with 3 absent, so they act as identifiers and cannot serve as
	 * contiguous array indices.
	 */
	int SOURCE_FEED_PAGE = 1;
	int SOURCE_DETIAL_PAGE = 2;
	int SOURCE_SUBJECT_DETIAL = 4;
	int SOURCE_BANNER_PAGE = 5;
	int SOURCE_GIFT_DETIAL = 6;
	int SOURCE_AD_PAGE = 7;
	int SOURCE_PUSH_PAGE = 8;
	int SOURCE_OTHER_APP_PAGE = 9;

	// 标签值
	int UPDATE_LOGIN_COIN_TEXT = 1;

	// 统计相关type
	int TYPE_CREAD = 1;
	int TYPE_ACTIVITE = 2;
	int TYPE_ONLINE_DURATION = 3;
	int TYPE_CLICK_DOWNLOAD_RESULT = 4;
	int TYPE_PAGE_VIEWS = 5;
	int TYPE_HTML = 9;
	int TYPE_SUBJECT_DETAIL = 10;
	int TYPE_GIFT_DETAIL = 11;
	int TYPE_PAGE_DETAIL = 12;
	
	// 二级页面标签值
	int PAGE_SELECTION = 11; // 精选
	/**
	 * Page codes mostly group by their tens digit, for example 21 to 23 for game boards and 51 to
	 * 53 for software boards. PAGE_SELECTION and TYPE_GIFT_DETAIL are both 11 but belong to
	 * different groups, so compare codes only within one group.
	 */
	int PAGE_NEWSOFT = 12;// 新应用
	int PAGE_NEWGAME = 13; // 新游戏
	int PAGE_GAME_RANKING = 21; // 排行榜
	int PAGE_GAME_FASHION = 22; // 好评榜
	int PAGE_GAME_DYGAME = 23; // 单自类型
	int PAGE_GOLD_HOT = 31; // 热门应用
	int PAGE_GOLD_NEW = 32; // 新应用
	
	int PAGE_HTML = 102; // html5页面
	
	int PAGE_SPECIAL= 113;
	int PAGE_SOFT_RANKING = 51; // 软件榜单
	int PAGE_SOFT_FASHION = 52; // 娱乐新知
	int PAGE_SOFT_NECESSARY = 53; // 必备软件
	int PAGE_HOT_SEARCH = 62; // 热门搜索
	int PAGE_TYPE_GAME = 41; // 游戏分类
	int PAGE_TYPE_SOFT = 42; // 软件分类
	int PAGE_SUBJECT = 91; // 专题
	int PAGE_DOWNLOAD_MANAGER = 81; // 下载管理
	int PAGE_SITTINGS = 71; // 设置页面
	int PAGE_MAN_SEARCH = 61; // 搜索页
	
	
	
	// 防重复点击间隔
	long CLICK_SPACE_TIME = 200;

	//礼包页
	int PAGE_GIFT = 101;

	// 快速安装、增量安装、检查漏洞、快速升级浮窗-app安装后的使用时间
	long QUICK_INSTALL_TIME_LONG = 3 * 24 * 60 * 60 * 1000;

	//调root权限
	public static final int MESSAGE_REQUEST_ROOT_SUCCESS = 1;
	/**
	 * These two result codes take the values 1 and 2, which UPDATE_LOGIN_COIN_TEXT and the
	 * statistics types also use, so any code that dispatches on them must keep them apart.
	 */
	public static final int MESSAGE_REQUEST_ROOT_FAILDED = 2;

}
