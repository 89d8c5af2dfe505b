/*
 * Two integer classify list codes: 0 for games, 1 for ranks.
 */
package me.privilin.androidassist.config;

public class ClassifyListCode {
    public static final int GAME_CODE = 0;
    public static final int RANK_CODE = 1;
}
