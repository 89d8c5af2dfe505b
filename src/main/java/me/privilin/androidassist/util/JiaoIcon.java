/*
 * Maps a numeric badge code string to a drawable resource id, or to 0 when no badge applies.
 */
package me.privilin.androidassist.util;

import me.privilin.androidassist.R;

/**
 * 处理角标的逻辑
 * 
 * 
 */
public class JiaoIcon {

	private int[] img;

	public JiaoIcon() {
		img = new int[] { R.drawable.heima, R.drawable.xinfu,
				R.drawable.dujia, R.drawable.chongfan, R.drawable.remen,
				R.drawable.fengce, R.drawable.huodong, R.drawable.shoufa,
		        R.drawable.qihu_jiaobiao
				};
	}

	public int getIcon(String jiaobiao) {

		int icon = 0;
		if (jiaobiao != null && !jiaobiao.equals("")) {
			// Codes are 1-based, so "3" gives the third drawable. Null, empty text, 0 or anything
			// above 9 yields 0, and non-numeric text throws NumberFormatException.
			int biaoqian = Integer.parseInt(jiaobiao);
			if (biaoqian < img.length + 1 && biaoqian > 0) {

				icon = img[biaoqian - 1];
			}

		}
		return icon;
	}

}
