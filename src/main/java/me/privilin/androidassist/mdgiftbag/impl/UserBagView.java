/*
 * Shows the user's own gift list in a pull-to-refresh list and adds an edit toggle to the
 * activity's shared title button. The first load runs when the view is shown with an empty list,
 * and a pull-down refresh asks again. Both go through requestNetData, and handlerMessage branches
 * on msg.what to fill, replace or keep the static applist that the adapter renders. The request
 * sends only the handler, the message code and the device id, with no page number. If
 * compareGiftInfo reports a refresh result as matching, the list is left untouched and a toast is
 * shown.
 */
package me.privilin.androidassist.mdgiftbag.impl;

import android.content.Context;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

import java.util.ArrayList;

import me.privilin.androidassist.R;
import me.privilin.androidassist.bean.GiftInfoBean;
import me.privilin.androidassist.bean.GiftInfoListBean;
import me.privilin.androidassist.logger.LogUtils;
import me.privilin.androidassist.mdcontent.BaseContentView;
import me.privilin.androidassist.mdgiftbag.LiBaoActivity;
import me.privilin.androidassist.mdgiftbag.adapter.UserBagAdapter;
import me.privilin.androidassist.net.NetRequestService;
import me.privilin.androidassist.net.ResponseBean;
import me.privilin.androidassist.util.CompareList;
import me.privilin.androidassist.util.DeviceInfoUtils;
import me.privilin.androidassist.view.pullToRefresh.PullToRefreshView;

public class UserBagView extends BaseContentView {
	private static final String TAG = "UserBagView";
	private PullToRefreshView listView;
	private LinearLayout linearLayout;
	private UserBagAdapter adapter;
	private int PAGE = 1;

	public PullToRefreshView getListView() {
		return listView;
	}

	public void setListView(PullToRefreshView listView) {
		this.listView = listView;
	}

	public UserBagAdapter getAdapter() {
		return adapter;
	}

	public void setAdapter(UserBagAdapter adapter) {
		this.adapter = adapter;
	}

	/**
	 * Static list the adapter renders, replaced by each initViews call; it is edited in place so
	 * the adapter keeps seeing the same object.
	 */
	public static ArrayList<GiftInfoBean> applist;

	private final int LOADMORE_MESSAGE = 1;
	private final int REFRESH_MESSAGE = 2;
	private final int LOAD_MESSAGE = 3;

	/**
	 * The parity of this counter picks the edit mode: it starts at 1, so the first tap makes it 2
	 * and turns delete mode on, and the next tap makes it 3 and turns it off.
	 */
	int editCount = 1;
	private boolean LOGINGSTATE = false;

	public UserBagView(Context context) {
		super(context);
	}

	public void initViews(View view) {
		linearLayout = (LinearLayout) view.findViewById(R.id.linear);
		listView = new PullToRefreshView(context);
		listView.getPullListView().setOnRefreshListener(
				new PullToRefreshBase.OnRefreshListener<ListView>() {
					@Override
					public void onRefresh(
							PullToRefreshBase<ListView> refreshView) {
						PAGE = 1;
						// Marks a refresh as pending so handlerMessage accepts the REFRESH reply
						// instead of only ending the pull.
						refreshFlag = true;
						requestNetData(REFRESH_MESSAGE);
					}
				});
		linearLayout.addView(listView);

		// 取消焦点
		listView.setFocusable(false);

		applist = new ArrayList<GiftInfoBean>();

		adapter = new UserBagAdapter(context, applist);
		listView.setAdapter(adapter);

		// rightText is a static view on LiBaoActivity; the edit toggle is wired only when it
		// exists, and each initViews call replaces its click handler and resets its label.
		if (LiBaoActivity.rightText != null) {
			LiBaoActivity.rightText.setVisibility(View.VISIBLE);
			LiBaoActivity.rightText.setText("编辑");
			LiBaoActivity.rightText.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					editCount++;
					if (editCount % 2 == 0) {
						adapter.setDelete(true);
						LiBaoActivity.rightText.setText("完成");
					} else {
						adapter.setDelete(false);
						LiBaoActivity.rightText.setText("编辑");

					}
					// Redraws the rows so they pick up the new delete state.
					adapter.notifyDataSetChanged();
				}
			});
		}
	}

	public View createContentView(LayoutInflater layoutInflater) {
		return layoutInflater.inflate(R.layout.listview, null);
	}

	@Override
	public void onShow() {
		// Only an empty list triggers a request; a filled list is left as it is, without a redraw.
		if (applist.size() == 0) {
			requestNetData(LOAD_MESSAGE);
		}
	}

	@Override
	public void onHidden() {
	}

	@Override
	public void onSwitch() {
	}

	boolean refreshFlag = false;
	boolean loadMoreFlag = false;

	@Override
	public void handlerMessage(Message msg) {
		ResponseBean responseBean = (ResponseBean) msg.obj;
		LogUtils.log2Console(TAG, "code=" + responseBean.getStatusCode());
		switch (responseBean.getStatusCode()) {
		case 100:
			GiftInfoListBean giftInfoListBean = (GiftInfoListBean) responseBean
					.getData();
			ArrayList<GiftInfoBean> giftList = giftInfoListBean.getListBean();
			LogUtils.log2Console(TAG, "*******msg.what=" + msg.what);
			switch (msg.what) {
			// 加载更多
			case LOADMORE_MESSAGE:
				LogUtils.log2Console(TAG, "*******LOADMORE_MESSAGE");
				if (loadMoreFlag) {
					loadMoreFlag = false;
					// An empty or missing page shows a toast and leaves the list unchanged.
					if (giftList == null || giftList.size() == 0) {
						Toast.makeText(context, "已没有更多数据！", Toast.LENGTH_SHORT)
								.show();
					} else {
						applist.addAll(giftList);
						adapter.notifyDataSetChanged();
					}
				}
				break;
			// 刷新
			case REFRESH_MESSAGE:
				LogUtils.log2Console(TAG, "*******REFRESH_MESSAGE");
				if (refreshFlag) {
					refreshFlag = false;
					CompareList compareList = new CompareList();
					// When compareGiftInfo returns true for the new list against the current rows,
					// the rows are kept and a toast is shown; otherwise they are replaced by the
					// reply.
					if (compareList.compareGiftInfo(giftList, applist)) {
						Toast.makeText(context, R.string.refresh_date_no,
								Toast.LENGTH_SHORT).show();
					} else {
						applist.clear();
						applist.addAll(giftList);
						adapter.notifyDataSetChanged();
					}
				}
				// Runs even for an unexpected reply, so the pull indicator stops in every case.
				listView.getPullListView().onRefreshComplete();
				break;
			// 加载
			case LOAD_MESSAGE:
				LogUtils.log2Console(TAG, "*******LOAD_MESSAGE");
				if (null != giftList) {
					LogUtils.log2Console(TAG, "size()=" + giftList.size());
					if (giftList.size() != 0) {
						applist.addAll(giftList);
						adapter.notifyDataSetChanged();
						listView.stopLoading(applist.size());
					} else {
						// An empty result ends loading with a count of 0 and sets the empty-state
						// text.
						listView.stopLoading(0);
						listView.getLoading_noresult().setText("您还没有礼包，快去抢吧！");
					}
				} else {
					LogUtils.log2Console(TAG, "null != giftList");
					listView.stopLoading(0);
				}
				break;
			}
			break;
		case 104:
			// Error reply: loading stops with the current count, a retry that restarts loading and
			// repeats the first load is installed, and any pull refresh is ended.
			listView.stopLoading(applist.size());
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
		case 102:
			// Status 102 ends loading with a count of 0 whatever the list holds, sets the no-data
			// text and ends any pull refresh.
			listView.stopLoading(0);
			listView.getLoading_noresult().setText("暂无数据！");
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
		// The full loading state appears only over an empty list, so a refresh keeps existing rows
		// visible.
		if (applist.size() == 0) {
			listView.startLoading();
		}
		NetRequestService.requestMyGift(handler, messageCode,
				DeviceInfoUtils.getAndroidId(context));
	}

	@Override
	public void onPageRefresh() {

		// Reloads only when the list is empty; otherwise the rows are just redrawn.
		if (applist.size() == 0) {
			PAGE = 1;
			requestNetData(LOAD_MESSAGE);
		} else {
			adapter.notifyDataSetChanged();
		}

	}

	public void refresh() {
		// Empties the shared list without notifying the adapter, so the next onShow or
		// onPageRefresh finds it empty and reloads.
		applist.clear();

	}

}
