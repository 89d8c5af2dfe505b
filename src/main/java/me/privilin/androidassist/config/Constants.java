/*
 * Holds shared static values: custom Intent action strings, download and install status codes, app
 * source and page identifiers, statistics event types, handler message codes and text separators.
 * Groups reuse the same numbers (2 is ERROR, APP_DOWNLOAD_PAUSE and DETAIL_APP at once), so a
 * value only means something together with the field or message it is read from. A few members are
 * not final, so any caller can reassign them at runtime and every later reader sees the new value.
 */
package me.privilin.androidassist.config;

/**
 * 初始化所用到的常量值
 *
 */
public class Constants {
    /**
     * Custom action names: the sender and the receiver of an Intent must use the identical string,
     * so changing only one side means the broadcast is no longer matched.
     */
    public static final String ACTION_APP_DELETED = "android.intent.action.APP_DELETED";
    public static final String ACTION_APP_UNINSTALLED = "android.intent.action.APP_UNINSTALLED";
    public static final String ACTION_ALLBYTES_DOWNLOADED = "android.intent.action.ALLBYTES_DOWNLOADED";
    public static final String ACTION_CURRENTBYTES_DOWNLOADED = "android.intent.action.CURRENTBYTES_DOWNLOADED";
    public static final String ACTION_RETRY_DOWNLOAD = "android.intent.action.RETRY_DOWNLOAD";
    public static final String ACTION_APP_UNZIP = "android.intent.action.APP_UNZIP";
    public static final String ACTION_OPEN_INSTALLED = "android.intent.action.OPEN_INSTALLED";

    /**
     * Action codes 0 to 6, declared out of numeric order, so code that switches on them must match
     * each value rather than rely on position.
     */
    public static final int ERROR = 2;
    public static final int INSTALL = 1;
    public static final int DOWN = 0;
    public static final int OPEN = 3;
    public static final int UNINSTALL = 4;
	public static final int NOFILE = 5;
	public static final int UNZIP = 6;
	public static final String  FOLDERNAME ="/haimawan/download/";
	
	/**
	 * Per-app lifecycle codes are not ordered by stage (7 is unzip failure and 8 is install check
	 * failure), so compare them for equality, not with < or >.
	 */
	public static final int APP_NOT_UPLOAD_START=-1;// 应用未上传
	 
	public static  final int APP_DOWNLOAD_START=1; //下载开始
	 public static final int APP_DOWNLOAD_PAUSE=2; //暂停
	 public static final int APP_DOWNLOAD_ERROR=3; //下载错误
	 public static final int  APP_DOWNLOAD_FINISH=4; // 下载完成
	 public static final int APP_INSTALL_ERROR=5; //安装失败
	 public static final int APP_INSTALL_SUCCESS=6; // 安装成功
	 public static final int  APP_INSTALL_CHECK_FAIL=8; //安装校验失败
	
	 public static final int APP_UNZIP_FAIL=7; // 解压失败
	 public static final int APP_DELETE=-2;
	 public static final int NORMAL_APP=0;
	 public static final int DETAIL_APP =2;
	 public static final int HELP_APP =3;
	 public static final int SUBJECT_APP=4;
	 public static final int BANNER_APP =5;//广告应用
	 public static final int GIFT_APP=6;// 礼包
	 public static final int ADVERT_APP=7;// 活动
	 public static final int PUSH_APP =8;
	 public static final int FEED_APP = 1;
	 public static final int TYPE_CREAD = 1;
	 public static final int TYPE_ACTIVITE = 2;
	 public static final int ROB_GIFT_SUCCESS = 0;
	/**
	 * Not final, so it can be reassigned from anywhere.
	 */
	public static  String HOSTKEY = "host";
	

	 
	 //app 首页
     public static final int BIG_GAME=1;  //大接口返回类型
    
     public static final  int BIG_GAME_NEW=111;  //大类 新服开
     public static final  int BIG_GAME_HOT=112;  //大类 热门游戏
     /**
      * This is a String, unlike the int page codes around it, so it cannot be used where those
      * ints are expected.
      */
     public static final String OTHER_PAGE="113d";
     
     
     public static final  int PAGE_NEWSOFT=12 ;
     public static final  int PAGE_NEWGAME=13;
     
     public static final int PAGE_SELECTION=11; //大类精选
    
     
     public static final int PAGE_GAME_RANKING=21;
     public static final int PAGE_GAME_FASHION=22 ;
     public static final int PAGE_GAME_DYGAME=23;
     
     public static final int PAGE_GOLD_HOT=31 ;//有奖 最热
     public static final int PAGE_GOLD_NEW=32;
   
     
     public static final int PAGE_TYPE_GAME=41;  //游戏分类同一页面
     public static final int PAGE_TYPE_SOFT=42;  //软件分类同一页面
     
    
     
     public static final int PAGE_SOFT_RANKING=51;  //软件分类-- 排行
     public static final int PAGE_SOFT_FASHION=52;  //软件分类--最新
     public static final int PAGE_SOFT_NECESSARY=53;  //软件分类--必备
     
    
     /**
      * These codes are Strings, so they must be compared with equals against the text "0", "1",
      * "2" or "4" and not against ints.
      */
     public static final String WEB="0";
     public static final String APPDETAIL="2";
     public static final String SPECIALDETAIL="1";
     public static final String GIFTDETAIL="4";
     
	
     
     public static final  int PAGE_MAN_SEARCH=61 ; //主页搜索
     public static final  int PAGE_HOT_SEARCH=62; //热点搜索
     
     public static final  int PAGE_SUBJECT=91; //热点搜索专题
    
     
     public static final  int  PAGE_DOWNLOAD_MANAGER=81 ;  //下载管理
     
    //设置页面 
     public static final  int PAGE_SITTINGS =71;  //设置对话框
     
     public static final int PAGE_GIFT=101;//礼包
     public static final  int PAGE_HTML=102;// h5 接口
     
     
   //消息常量
	 public static final int UPDATE_LONGIN_HINT_TEXT = 1;
	/**
	 * MESSAGE_REQUEST_ROOT_SUCCESS has the same value, 1, as UPDATE_LONGIN_HINT_TEXT, so a handler
	 * that receives both kinds must tell them apart by something other than the message code.
	 */
	public static final int MESSAGE_REQUEST_ROOT_SUCCESS = 0x1;
	public static final int MESSAGE_REQUEST_ROOT_FAILDED = 0x2;
	
	public static long CLICK_SPACE_TIME = 200;
	
	
	/*全局分割符*/
	public static String dot = "\t";
	/**
	 * br is a CRLF line break. dot, a tab, separates the fields of AppStateMap values such as
	 * "5\t1.2" and is passed to String.split as a regex; because it is not final, reassigning it
	 * after values are stored leaves them unsplittable.
	 */
	public static String br = "\r\n";
	
	public static final String  SOURCE ="source";
	
	 public static  final long QUICK_INSTALL_TIME_LONG=259200000L;
	 
	 /**
	  * Statistics event type codes, each distinct within this group but declared out of numeric
	  * order.
	  */
	 public static final int TYPE_ONLINE_DURATION = 3;
	 public static final int TYPE_PAGE_VIEWS = 5;
	 public static final int TYPE_PAGE_DETAIL = 6;
	 public static final int TYPE_CLICK_DOWNLOAD_RESULT = 4;
	 public static final int TYPE_CLICK_FEED = 7;
	 public static final int TYPE_MEDIA_LOOK = 9;
	 public static final int TYPE_CLICK_BABBER = 10;
	 public static final int TYPE_CLICK_SUBJECT = 11;
	 public static final int TYPE_ADVERT = 12;
	 public static final int TYPE_GIFT_DETAIL = 17;
	 public static final int TYPE_SUBJECT_DETAIL = 18;
	 public static final int TYPE_HTML = 19;
	 
}
