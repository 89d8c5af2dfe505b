package me.privilin.androidassist.applistview;

/**
 * Codes that pick which list an AppListView loads; they are switch labels, so each must stay
 * distinct.
 */
public class AppListCode
{
    /**游戏列表**/
    public static final int GAME_LX=3;//游戏排行
    public static final int GAME_PH=4;//游戏排行

    public static final int GAME_WY=5;//游戏推荐，游戏榜单
    public static final int RANK_PH=6;//应用排行

    public static final int RANK_LX=7;//应用排行

    /** 排行榜bb**/
    public static final int RANK_BB=1000;
    public static final int SEARCH_RESULT=1001;//搜索结果

    public static final int GOLD_NEW=1002;//最新破解

    public static final int GOLD_HOT=1003;//最受欢迎

    public static final int SPECIAL_DETAIL_LIST=1004;//专题详情
    public static final int CLASSIFT_DETAIL_LIST=1005;//分类列表
}
