/*
 * Selects whether ClassifyListView loads game or software categories.
 */
package me.privilin.androidassist.mdcontent.classifymodule.classlist;

public class ClassifyListCode {
	
	
	
	public static final int GAME_CODE = 0;//游戏应用
	public static final int RANK_CODE = 1;//软件应用
	
	
}
