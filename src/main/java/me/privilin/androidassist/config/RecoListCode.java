/*
 * Two integer list codes, 1 and 2, one for each list kind.
 */
package me.privilin.androidassist.config;

public class RecoListCode {
    public static final int XINYOU_CODE = 1;
    public static final int XINRUAN_CODE = 2;
}
