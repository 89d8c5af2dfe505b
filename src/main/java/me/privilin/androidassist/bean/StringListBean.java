/*
 * Pages plain strings, reusing BaseListBean's isLast flag and ad list.
 */
package me.privilin.androidassist.bean;

public class StringListBean extends BaseListBean<String> {

}
