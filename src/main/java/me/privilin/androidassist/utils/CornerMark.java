/*
 * Turns a one-based numeric badge code string into a drawable resource id from a fixed table, and
 * returns 0 when there is no badge.
 */
package me.privilin.androidassist.utils;

import me.privilin.androidassist.R;

/**
 * @类名称 CornerMark.java
 * @类描述 APP角标
 */
public class CornerMark {
    /**
     * Position matters here: code "1" selects the first drawable and "9" selects the last.
     */
    private int[] img = new int[] { R.drawable.heima, R.drawable.xinfu,
            R.drawable.dujia, R.drawable.chongfan, R.drawable.remen,
            R.drawable.fengce, R.drawable.huodong, R.drawable.shoufa,
            R.drawable.superscript360
    };

    public int getIcon(String jiaobiao) {
        int icon=0;
        if (jiaobiao == null || jiaobiao.equals("")) {
            return 0;
        }
        // A non-numeric code throws NumberFormatException, which is not caught.
        int markIndex = Integer.parseInt(jiaobiao);
        // Only codes 1 to 9 are accepted. For example "3" gives img[2], while "0" or "10" leave
        // icon at 0.
        if (markIndex < img.length + 1 && markIndex > 0) {
             icon= img[markIndex - 1];
        }
        return icon;
    }
}
