/*
 * Shows topics in a two-column grid inside a pull-to-refresh scroll view and loads them page by
 * page. requestNetData calls NetRequestService.requestRecommed with the current PAGE and the
 * message code. handlerMessage then uses msg.what to apply the reply as a first load, a refresh or
 * a load-more, and uses the status code to choose the message shown when loading fails. Nothing
 * here stops overlapping requests; pull-down and pull-up each send a request every time.
 */
package me.privilin.androidassist.ui;

import android.content.Context;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.HGridView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import java.util.ArrayList;

import me.privilin.androidassist.R;
import me.privilin.androidassist.adapter.SpecialAdapter;
import me.privilin.androidassist.bean.ResponseBean;
import me.privilin.androidassist.bean.SpecialListBean;
import me.privilin.androidassist.net.NetRequestService;
import me.privilin.androidassist.ui.base.BaseContentView;
import me.privilin.androidassist.utils.LogUtils;
import me.privilin.androidassist.view.PullToHGridViewRefreshView;

public class SubjectView extends BaseContentView {
	/**
	 * Next page to request; pull-down refresh resets it to 1, and each reply that adds items
	 * increments it.
	 */
	private int PAGE = 1;
	private final int LOADMORE_MESSAGE = 1;// 加载更多
	private final int REFRESH_MESSAGE = 2;// 刷新
	private final int LOAD_MESSAGE = 3;// 加载
	private PullToHGridViewRefreshView listView;
	private LinearLayout linearLayout;
	/**
	 * The adapter holds this same list, so adding to it and then notifying or re-attaching the
	 * adapter updates the grid.
	 */
	private ArrayList<SpecialListBean> applist;
	private SpecialAdapter adapter;
	/**
	 * 下拉刷新标识
	 */
	boolean refreshFlag = false;
	/**
	 * 上拉刷新标志
	 */
	boolean loadMoreFlag = false;

	private LinearLayout ll;

	public SubjectView(Context context) {
		super(context);
	}

	@Override
	public void initViews(View v) {
		linearLayout = (LinearLayout) v.findViewById(R.id.linear);
		listView = new PullToHGridViewRefreshView(context);
		linearLayout.addView(listView);
		listView.setFocusable(false);
		// The horizontal margins match the grid's horizontal spacing, so the outer edges get the
		// same gap as the space between the two columns.
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT);
		int vSpace = context.getResources().getDimensionPixelSize(
				R.dimen.applist_gridview_vertical_spacing);
		int hSpace = context.getResources().getDimensionPixelSize(
				R.dimen.applist_gridview_horizontal_spacing);
		layoutParams.setMargins(hSpace, 0, hSpace, 0);
		listView.setLayoutParams(layoutParams);

		GridView gridView = listView.getScrollView().getGridView();
		gridView.setNumColumns(2);
		gridView.setHorizontalSpacing(hSpace);
		gridView.setVerticalSpacing(vSpace);

		// This empty horizontal layout is added as the grid header; nothing in this class puts
		// views into it.
		ll = new LinearLayout(context);
		ll.setOrientation(LinearLayout.HORIZONTAL);

		listView.getScrollView().addHeadView(ll);

		applist = new ArrayList<SpecialListBean>();
		// The adapter is created here but attached to the grid only when a non-empty first load or
		// refresh arrives.
		adapter = new SpecialAdapter(context, applist);
		pullToRefreshGridViewListener();
	}

	private void pullToRefreshGridViewListener() {
		listView.getScrollView().setOnRefreshListener(
				new PullToRefreshBase.OnRefreshListener2<HGridView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<HGridView> refreshView) {
						// Unlike load-more, this clears nothing right away; applist is cleared
						// only when the refresh reply is handled.
						PAGE = 1;
						refreshFlag = true;
						requestNetData(REFRESH_MESSAGE);
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<HGridView> refreshView) {
						loadMoreFlag = true;
						requestNetData(LOADMORE_MESSAGE);

					}
				});
	}

	@Override
	public View createContentView(LayoutInflater inflater) {
		return inflater.inflate(R.layout.listview, null);
	}

	@Override
	public void onShow() {
		// Loading starts only when no topics are held; otherwise the existing cells are redrawn.
		if (applist.size() == 0) {
			listView.startLoading();
			requestNetData(LOAD_MESSAGE);
		} else {
			if (adapter != null) {

				adapter.notifyDataSetChanged();
			}
		}
	}

	@Override
	public void onHidden() {
	}

	@Override
	public void handlerMessage(Message msg) {
		ResponseBean responseBean = (ResponseBean) msg.obj;
		switch (responseBean.getStausCode()) {
		case 100:
			// For status 100, the payload is expected to be a list of SpecialListBean; any other
			// type fails at runtime when an element is used.
			ArrayList<SpecialListBean> specialListBeans = (ArrayList<SpecialListBean>) responseBean
					.getData();
			switch (msg.what) {
			case LOADMORE_MESSAGE:
				// The reply is applied once, and only if a pull-up asked for it. A null or empty
				// page shows a toast and does not move PAGE.
				if (loadMoreFlag) {
					loadMoreFlag = false;
					if (specialListBeans == null
							|| specialListBeans.size() == 0) {
						Toast.makeText(context, "已没有更多数据！", Toast.LENGTH_SHORT)
								.show();
					} else {
						PAGE++;
						applist.addAll(specialListBeans);

						adapter.notifyDataSetChanged();
					}
				}
				listView.getScrollView().onRefreshComplete();

				break;
			case REFRESH_MESSAGE:
				if (refreshFlag) {
					refreshFlag = false;
					if (specialListBeans != null && specialListBeans.size() > 0) {
						PAGE++;
						applist.clear();
						applist.addAll(specialListBeans);
						// setAdapter is used here instead of a notify because the adapter may
						// never have been attached if the first load came back empty.
						listView.getScrollView().setAdapter(adapter);
					} else {
						applist.clear();
						adapter.notifyDataSetChanged();
						listView.getLoading_noresult().setText(
								context.getResources().getString(
										R.string.no_subject));
						listView.showErrorView();
					}
				}
				listView.getScrollView().onRefreshComplete();
				break;
			case LOAD_MESSAGE:
				// An empty first page leaves the adapter unattached, and stopLoading receives 0.
				if (specialListBeans != null && specialListBeans.size() > 0) {
					PAGE++;
					applist.addAll(specialListBeans);

					listView.getScrollView().setAdapter(adapter);
				} else {
					listView.getLoading_noresult().setText(
							context.getResources()
									.getString(R.string.no_subject));
				}
				listView.stopLoading(applist.size());
				listView.getScrollView().onRefreshComplete();

				break;

			default:
				break;
			}
			break;
		// 101 and 103 stop the loading view with a count of 0 even when items are listed. 102 stops
		// it with the current item count.
		case 101:
			listView.stopLoading(0);
			listView.getLoading_noresult().setText("服务器参数异常！");
			listView.getScrollView().onRefreshComplete();
			break;
		case 102:
			listView.stopLoading(applist.size());
			listView.getLoading_noresult().setText("暂无数据！");
			listView.getScrollView().onRefreshComplete();

			break;
		case 103:

			listView.stopLoading(0);
			listView.getLoading_noresult().setText("服务器访问失败！");
			listView.getScrollView().onRefreshComplete();
			break;
		// Each 104 reply sets a new click listener on the error layout. Tapping it retries a first
		// load with the current PAGE.
		case 104:
			listView.getLoadErrorLayout().setOnClickListener(
					new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							listView.startLoading();
							requestNetData(LOAD_MESSAGE);
						}
					});
			listView.stopLoading(applist.size());
			listView.getScrollView().onRefreshComplete();
			break;
		default:
			break;
		}
	}

	/**
	 * 获取专题列表
	 * 
	 * @param messageCode
	 */
	private void requestNetData(int messageCode) {
		// The arguments 1 and 4 are fixed on every call; only the message code and PAGE change.
		if (applist.size() == 0)
			listView.startLoading();
		NetRequestService.requestRecommed(handler, messageCode, 1, PAGE, 4);
	}

	@Override
	public void onPageRefresh() {
		LogUtils.log2Console(getClass(), "*2");
	}

	@Override
	public void onSwitch() {
		// While nothing has loaded, any queued LOAD_MESSAGE still waiting in the handler is
		// removed, so a pending first-load reply is discarded when the view is switched away.
		if (applist.size() == 0) {
			LogUtils.log2Console(SubjectView.class.getSimpleName(),
					"removeMessages");
			handler.removeMessages(LOAD_MESSAGE);
		}

	}
}
