/*
 * Callback pair that PullToRefreshListView calls when a load should start.
 */
package com.privilin.loginplugin.views;

/**
 * PullToRefreshListView的回调: 下拉刷新和滚到底部加载下一页
 */
public interface OnRefreshListener {

	public void onRefresh();

	public void onLoadMore();
}
