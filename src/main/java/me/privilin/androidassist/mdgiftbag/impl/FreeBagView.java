/*
 * Shows the free gift list in a pull-to-refresh list that fills in three ways: a first load when
 * shown empty, a pull-down refresh that starts again at page one, and a load-more when the last
 * row becomes visible. Each path calls requestNetData with its own message code, and
 * handlerMessage later branches on that code in msg.what to append, replace or report the result.
 * PAGE and the two pending flags are shared between those listeners and the handler. The static
 * applist is the list the adapter renders, so every change to it is followed by
 * notifyDataSetChanged. A header row opens the gift search screen.
 */
package me.privilin.androidassist.mdgiftbag.impl;

import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

import java.util.ArrayList;

import me.privilin.androidassist.R;
import me.privilin.androidassist.SearchGiftActivity;
import me.privilin.androidassist.application.InitApplication;
import me.privilin.androidassist.bean.GiftInfoBean;
import me.privilin.androidassist.bean.GiftInfoListBean;
import me.privilin.androidassist.logger.LogUtils;
import me.privilin.androidassist.mdcontent.BaseContentView;
import me.privilin.androidassist.mdgiftbag.LiBaoActivity;
import me.privilin.androidassist.mdgiftbag.adapter.FreeGiftAdapter;
import me.privilin.androidassist.net.NetRequestService;
import me.privilin.androidassist.net.ResponseBean;
import me.privilin.androidassist.util.DeviceInfoUtils;
import me.privilin.androidassist.view.pullToRefresh.PullToRefreshView;

/**
 * 免费礼包
 */
public class FreeBagView extends BaseContentView {
	private static final String TAG = "FreeBagView";
	private PullToRefreshView listView;
	private LinearLayout linearLayout;
	private FreeGiftAdapter adapter;
	/**
	 * Static and replaced by each initViews call, so it holds the rows of the most recently
	 * initialized view; the adapter is built over this same list object, which is why the handler
	 * edits it in place instead of assigning a new one.
	 */
	public static ArrayList<GiftInfoBean> applist;
	/**
	 * Next page to request: it starts at 1, is reset to 1 by a pull refresh or an empty
	 * onPageRefresh, and is advanced by handlerMessage after each accepted list.
	 */
	private int PAGE = 1;

	public PullToRefreshView getListView() {
		return listView;
	}

	public void setListView(PullToRefreshView listView) {
		this.listView = listView;
	}

	private final int LOADMORE_MESSAGE = 1;
	private final int REFRESH_MESSAGE = 2;
	private final int LOAD_MESSAGE = 3;

	private boolean LOGINGSTATE = false;

	public FreeBagView(Context context) {
		super(context);
	}

	public void initViews(View view) {
		linearLayout = (LinearLayout) view.findViewById(R.id.linear);
		listView = new PullToRefreshView(context);
		linearLayout.addView(listView);

		// 取消焦点
		listView.setFocusable(false);

		// Must run after listView is created, because it attaches the search header to it.
		addSearchView();

		applist = new ArrayList<GiftInfoBean>();
		adapter = new FreeGiftAdapter(context, applist);

		listView.setAdapter(adapter);

		// 刷新监听
		listView.getPullListView().setOnRefreshListener(
				new PullToRefreshBase.OnRefreshListener<ListView>() {
					@Override
					public void onRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// Resetting before the request makes the refresh ask for page 1, and its
						// reply then moves PAGE to 2.
						PAGE = 1;
						refreshFlag = true;
						requestNetData(REFRESH_MESSAGE);
					}
				});

		// 加载更多
		listView.getPullListView().setOnLastItemVisibleListener(
				new PullToRefreshBase.OnLastItemVisibleListener() {
					@Override
					public void onLastItemVisible() {
						// Set before the request so handlerMessage accepts the reply; if this
						// fires twice before a reply, both requests carry the same PAGE, the first
						// reply clears the flag, and the second is dropped without advancing PAGE.
						loadMoreFlag = true;
						requestNetData(LOADMORE_MESSAGE);
					}
				});
	}

	private void addSearchView() {
		LayoutInflater _inflater = LayoutInflater.from(this.context);
		View _view = _inflater.inflate(R.layout.search_layout, null);
		TextView _searchView = (TextView) _view.findViewById(R.id.search_edit);
		_searchView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent _intent = new Intent();
				_intent.setClass(FreeBagView.this.context,
						SearchGiftActivity.class);
				// The search screen is started only when the hosting context is a LiBaoActivity,
				// so the result comes back to that activity; from any other context the tap does
				// nothing.
				if (FreeBagView.this.context instanceof LiBaoActivity) {

					((LiBaoActivity) FreeBagView.this.context)
							.startActivityForResult(_intent, 0);
				}
			}
		});
		listView.addHeaderView(_view);
	}

	public View createContentView(LayoutInflater layoutInflater) {
		// Stores this view in the static instance field each time content is created.
		instance = this;
		View nView = layoutInflater.inflate(R.layout.listview, null);
		nView.setBackgroundResource(R.color.navigation_background);
		return nView;
	}

	@Override
	public void onShow() {
		LogUtils.log2Console(TAG, "************onShow()");
		// An empty list triggers the first load; otherwise the existing rows are only redrawn,
		// with no network call.
		if (applist.size() == 0) {
			requestNetData(LOAD_MESSAGE);
		} else {
			adapter.notifyDataSetChanged();
		}
		statisticsPage();
	}

	@Override
	public void onHidden() {
	}

	@Override
	public void onSwitch() {
	}

	private void statisticsPage() {
		InitApplication.getInitApplication().setCurrentPageCode("101");

	}

	/**
	 * Pending markers for a refresh or load-more reply, set by the pull listeners and cleared by
	 * the first matching response in handlerMessage.
	 */
	boolean refreshFlag = false;
	boolean loadMoreFlag = false;

	@Override
	public void handlerMessage(Message msg) {
		// msg.obj is cast to a ResponseBean; status 100 carries a GiftInfoListBean, 104 takes the
		// error path, and any other status is ignored.
		ResponseBean responseBean = (ResponseBean) msg.obj;
		ArrayList<GiftInfoBean> giftListBean;
		switch (responseBean.getStatusCode()) {
		case 100:
			GiftInfoListBean giftInfoListBean = (GiftInfoListBean) responseBean
					.getData();
			giftListBean = giftInfoListBean.getListBean();
			if (giftListBean != null
					&& (msg.what != LOADMORE_MESSAGE || loadMoreFlag)) {
				// PAGE advances whenever the list is non-null, even if it is empty, unless a
				// load-more response is discarded. After the
				// first load returns page 1, PAGE becomes 2, so the next load-more asks for page
				// 2.
				PAGE++;
			}
			switch (msg.what) {
			// 加载更多
			case LOADMORE_MESSAGE:
				LogUtils.log2Console(TAG, "*******LOADMORE_MESSAGE");
				if (loadMoreFlag) {
					loadMoreFlag = false;
					if (giftListBean == null || giftListBean.size() == 0) {
						Toast.makeText(context, "已没有更多数据！", Toast.LENGTH_SHORT)
								.show();
						// With no more data to fetch, the footer tip is hidden.
						listView.getPullListView().setFooterTipView(View.GONE,
								null);
					} else {
						applist.addAll(giftListBean);
						adapter.notifyDataSetChanged();
					}
				}
				break;
			// 刷新
			case REFRESH_MESSAGE:
				LogUtils.log2Console(TAG, "*******REFRESH_MESSAGE");
				if (refreshFlag) {
					refreshFlag = false;
					// The old items are replaced by a non-empty result. An empty refresh
					// clears them and shows the no-data view instead.
					if (giftListBean != null && giftListBean.size() > 0) {
						applist.clear();
						applist.addAll(giftListBean);
						adapter.notifyDataSetChanged();
					} else {
						applist.clear();
						adapter.notifyDataSetChanged();
						listView.getLoading_noresult().setText(
								context.getResources().getString(
										R.string.no_gift_data));
						listView.showErrorView();
					}
				}
				// Called outside the flag check so the pull indicator stops even when the reply
				// was not expected.
				listView.getPullListView().onRefreshComplete();
				break;
			// 加载
			case LOAD_MESSAGE:
				LogUtils.log2Console(TAG, "*******LOAD_MESSAGE");
				if (null != giftListBean && giftListBean.size() > 0) {
					LogUtils.log2Console(TAG, "*******null != giftListBean");
					applist.addAll(giftListBean);
					adapter.notifyDataSetChanged();
				} else {
					LogUtils.log2Console(TAG, "*******null == giftListBean");
					listView.getLoading_noresult().setText(
							context.getResources().getString(
									R.string.no_gift_data));
				}

				// Ends the loading state, passing the row count, which is 0 after an empty first
				// load.
				listView.stopLoading(applist.size());
				break;
			}
			break;
		case 104:
			LogUtils.log2Console(TAG, "*******SC_CLIENT_ERROR");
			listView.stopLoading(applist.size());
			// Each error replaces the click handler on the error layout with a retry that restarts
			// loading and reloads with the current PAGE, and any pull refresh is ended in case the
			// error answered one.
			listView.getLoadErrorLayout().setOnClickListener(
					new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							listView.startLoading();
							requestNetData(LOAD_MESSAGE);
						}
					});
			listView.getPullListView().onRefreshComplete();
			break;
		}
	}

	/**
	 * 获取网络数据
	 * 
	 * @param messageCode
	 */
	private void requestNetData(int messageCode) {
		// The full loading state is shown only for an empty list, so a refresh or load-more over
		// existing rows keeps them visible.
		if (applist.size() == 0) {
			listView.startLoading();
		}
		// The message code passed here is the value handlerMessage expects back in msg.what to
		// decide how to merge the reply.
		NetRequestService.requestFreeGift(handler, messageCode,
				DeviceInfoUtils.getAndroidId(context), PAGE, "");
	}

	@Override
	public void onPageRefresh() {
		// Only an empty list resets paging and reloads from page 1; a filled list is redrawn as it
		// is.
		if (applist.size() == 0) {
			PAGE = 1;
			requestNetData(LOAD_MESSAGE);
		} else {
			adapter.notifyDataSetChanged();
		}

	}

	public void refresh() {
		adapter.notifyDataSetChanged();
	}

	/**
	 * Points at the view whose createContentView ran most recently.
	 */
	public static FreeBagView instance;
}
