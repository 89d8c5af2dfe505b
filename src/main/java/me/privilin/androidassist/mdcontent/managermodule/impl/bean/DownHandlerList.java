/*
 * Provides public static Handler slots, one per screen, that download code can use to post UI
 * updates. Each slot stays null until some code assigns it.
 */
package me.privilin.androidassist.mdcontent.managermodule.impl.bean;

import android.os.Handler;

/**
 * 下载列表，用于下载时更新UI。
 * 
 * 
 */

public class DownHandlerList {

    /**
     * Declared as a singleton field, but every Handler slot below is static and can be used
     * without an instance.
     */
    static DownHandlerList instance;

    //phone游戏页面
    public static Handler GAME_PH_PAGE;
    
    //wifi游戏页面
    public static Handler GAME_WY_PAGE;
    
    //联想游戏页面
    public static Handler GAME_LX_PAGE;
    
    //新蓝推荐页面
    public static Handler RECO_XY_PAGE;
    
    //新锐页面
    public static Handler RECO_XR_PAGE;
    
    //经选页面
    public static Handler RECO_JX_PAGE;
    
    //应用精选页面
    public static Handler RJ_LX_PAGE;
    
    //应用排行
    public static Handler RJ_PH_PAGE;
    
    //专题详情页面
    public static Handler SPECIAL_DETAIL_PAGE;
    
    //搜索结果页面
    public static Handler SEARCH_RESULT_PAGE;
    
    //应用&游戏版本信息所占空间
    public static Handler RJ_BB_PAGE;
    
    //下载中页面
    public static Handler DOWNLOADING_PAGE;
   
}
