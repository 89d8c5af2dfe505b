/*
 * Maps a badge number given as a string to a drawable id, or 0 when none applies.
 */
package me.privilin.androidassist.utils;

import me.privilin.androidassist.R;

/**
 * app角标
 */
public class JiaoIcon {

	private int[] img = { R.drawable.heima, R.drawable.xinfu, R.drawable.dujia,
			R.drawable.chongfan, R.drawable.remen, R.drawable.fengce,
			R.drawable.huodong, R.drawable.shoufa, R.drawable.superscript360 };

	public int getIcon(String jiaobiao) {
		int j = 0;
		if (null != jiaobiao && !jiaobiao.equals("")) {
			int i = Integer.parseInt(jiaobiao);
			// 角标编号从1开始
			if (i < img.length + 1 && i > 0) {
				j = img[i - 1];
			}
		}
		return j;
	}
}
