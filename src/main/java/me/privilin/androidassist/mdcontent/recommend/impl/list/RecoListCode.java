/*
 * Integer codes that RecoListView switches on to pick which list it requests and which page code
 * it records.
 */
package me.privilin.androidassist.mdcontent.recommend.impl.list;

public class RecoListCode {
    public static final int XINYOU_CODE = 0x01;
    public static final int XINRUAN_CODE = 0x02;
}
