/*
 * Maps a numeric string to a drawable id from a fixed table, returning 0 for null, empty or
 * out-of-range input.
 */
package me.privilin.androidassist.shoubing.util;

import me.privilin.androidassist.R;

public class JiaoIcon {

	// 图标
	private int[] img = new int[] {
			R.drawable.shoufa,
			R.drawable.heima,
			R.drawable.xinfu,
			R.drawable.dujia,
			R.drawable.chongfan,
			R.drawable.remen,
			R.drawable.fengce,
			R.drawable.huodong,
			R.drawable.shoufa};

	public int getIcon(String jiaobiao) {
		int i = 0;
		if (jiaobiao!=null&&!jiaobiao.equals("")) {
			int value = Integer.parseInt(jiaobiao);
			// Index 0 is never used: "3" gives img[3], while "0" or "9" (the table length) gives
			// 0; text that is not a number makes parseInt throw.
			if (value<img.length&&value>0) {
				i = img[value];
			}
		}
		
		return i;
	}
	
}
