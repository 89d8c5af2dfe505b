/*
 * Holds distinct integer codes for kinds of app list: 1000 to 1004 for the rank, search, gold and
 * special-detail lists, 3 to 7 for rank and game variants, and 40 and 41 for big game lists.
 */
package me.privilin.androidassist.config;

public class AppListCode {

    public static final int RANK_BB = 1000;
    public static final int SEARCH_RESULT = 1001;
    public static final int GOLD_NEW = 1002;
    public static final int GOLD_HOT = 1003;
    public static final int SPECIAL_DETAIL_LIST = 1004;

    public static final int RANK_PH = 6;
    public static final int RANK_LX = 7;

    public static final int GAME_LX = 3;
    public static final int GAME_PH = 4;
    public static final int GAME_WY = 5;

    public static final int BIG_GAME_NEW = 40; // 游戏新品
    public static final int BIG_GAME_HOT = 41; // 游戏最热

}
