/*
 * Pages GiftInfoBean items and inherits the isLast flag and the ad list.
 */
package me.privilin.androidassist.bean;

public class GiftInfoListBean extends BaseListBean<GiftInfoBean> {

}
