/*
 * Decides whether a refreshed gift list differs from the shown one by comparing ids position by
 * position, so a reordering counts as a change.
 */
package me.privilin.androidassist.util;

import java.util.List;

import me.privilin.androidassist.bean.GiftInfoBean;

/**
 * 刷新时比较新旧列表，没有变化就不刷新界面
 */
public class CompareList {

	/**
	 * 新旧礼包列表条数相同且每一项的 id 依次相同时返回 true（数据没有变化）
	 */
	public boolean compareGiftInfo(List<GiftInfoBean> newList, List<GiftInfoBean> oldList) {
		// A null list or a size change is always reported as changed, so the screen refreshes.
		if (newList == null || oldList == null || newList.size() != oldList.size()) {
			return false;
		}
		for (int i = 0; i < newList.size(); i++) {
			String newId = String.valueOf(newList.get(i).getId());
			String oldId = String.valueOf(oldList.get(i).getId());
			if (!newId.equals(oldId)) {
				return false;
			}
		}
		return true;
	}

}
