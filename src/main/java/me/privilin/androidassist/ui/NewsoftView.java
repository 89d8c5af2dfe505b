/*
 * Shows a three-column, pull-to-refresh grid of apps fetched page by page over the network for one
 * of two categories chosen by code, and records a page-view statistic when shown. createListView
 * builds the grid wrapper inside the layout that initViews looks up, so initViews has to run
 * first. Reaching the last item, a pull-up or a pull-down calls requestNetData, which tags each
 * request with one of three message codes for the inherited handler. handlerMessage branches on
 * the response status and then on that tag to append, replace or report. PAGE is the next page to
 * ask for, and refreshFlag and loadMoreFlag decide whether a response is applied.
 */
package me.privilin.androidassist.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.HGridView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshHGridView;

import java.util.ArrayList;

import me.privilin.androidassist.InitApplication;
import me.privilin.androidassist.R;
import me.privilin.androidassist.adapter.FeedStreamGridAdapter;
import me.privilin.androidassist.bean.AppBean;
import me.privilin.androidassist.bean.GeneralListBean;
import me.privilin.androidassist.bean.ResponseBean;
import me.privilin.androidassist.net.NetRequestService;
import me.privilin.androidassist.service.StatisticsService;
import me.privilin.androidassist.ui.base.GridBaseContent;
import me.privilin.androidassist.utils.LogUtils;
import me.privilin.androidassist.view.PullToHGridViewRefreshView;

public class NewsoftView extends GridBaseContent {

	/**
	 * Next page to request: starts at 1, goes up by one after each non-empty success, and is set
	 * back to 1 by a pull-down and by onUIRefresh on an empty grid.
	 */
	private int PAGE = 1;

	private LinearLayout linearLayout;

	private PullToHGridViewRefreshView gridWrapperView;
	private LinearLayout ll;

	private Activity activity;

	/**
	 * Request tags echoed back as msg.what: 1 is load more, 2 is pull-down refresh, 3 is the
	 * initial load.
	 */
	private final int LOADMORE_MESSAGE = 1;
	private final int REFRESH_MESSAGE = LOADMORE_MESSAGE + 1;
	private final int LOAD_MESSAGE = LOADMORE_MESSAGE + 2;

	/**
	 * Category selector: 1 requests type 3 and reports page "13", and 2 requests type 4 and
	 * reports page "12". Any other value sends no request and starts the statistics service
	 * without a page extra.
	 */
	private int code = 0;

	private boolean isShown = false;

	public NewsoftView(Context context, Activity activity, int code) {
		super(context);
		this.code = code;
		this.activity = activity;
	}

	@Override
	public void initViews(View view) {
		linearLayout = (LinearLayout) view.findViewById(R.id.linear);
	}

	@Override
	public View createContentView(LayoutInflater inflater) {
		return inflater.inflate(R.layout.listview, null);
	}

	@Override
	public void onShow() {
		isShown = true;
		regist();
		registerUnzip();

		// Fetches only when nothing is loaded, so showing an already filled grid again does not
		// reload it.
		if (appList.size() == 0) {
			requestNetData(LOAD_MESSAGE);
		}
		statisticsPage();
	}

	@Override
	public void statisticsPage() {
		Intent intent = new Intent(InitApplication.getInitApplication(), StatisticsService.class);
		intent.setAction(StatisticsService.ADD_PAGE_ACTION);
		switch (code) {
		case 1:
			intent.putExtra(StatisticsService.ADD_PAGE_ACTION, "13");
			InitApplication.getInitApplication().setCurrentpPageCode("13");
			break;
		case 2:
			intent.putExtra(StatisticsService.ADD_PAGE_ACTION, "12");
			InitApplication.getInitApplication().setCurrentpPageCode("12");
			break;
		}
		InitApplication.getInitApplication().startService(intent);
	}

	@Override
	public void onHidden() {
		if (isShown) {
			unRegist();
			unRegisterUnzip();
			isShown = false;
		}
	}

	@Override
	public void handlerMessage(Message msg) {

		// The status code picks the branch: 100 carries a list to apply, and 101 to 104 stop the
		// loading state and report the problem.
		ResponseBean responseBean = (ResponseBean) msg.obj;

		switch (responseBean.getStausCode()) {

		case 100:
			GeneralListBean recommedListBean = (GeneralListBean) responseBean.getData();
			ArrayList<AppBean> list = recommedListBean.getApps();
			switch (msg.what) {
			case LOADMORE_MESSAGE:

				// A load-more reply is applied only while loadMoreFlag is set, and the flag is
				// cleared at once, so a second reply for the same request is dropped; the pull
				// spinner is stopped either way.
				if (loadMoreFlag) {
					loadMoreFlag = false;
					// An empty page leaves PAGE unchanged, so the next pull-up asks for the same
					// page again.
					if (list.size() == 0) {
						Toast.makeText(context, "已没有更多数据！", 0).show();
					} else {
						PAGE++;
						appList.addAll(list);
						adapter.notifyDataSetChanged();
					}
				}
				gridWrapperView.getScrollView().onRefreshComplete();
				break;
			case REFRESH_MESSAGE:

				// Replaces the whole list. The pull-down set PAGE to 1, so a non-empty reply
				// leaves PAGE at 2 and the grid holding only page 1.
				if (refreshFlag) {
					refreshFlag = false;
					if (list != null && list.size() > 0) {
						PAGE++;
						appList.clear();
						appList.addAll(list);
						adapter.notifyDataSetChanged();
					} else {
						// An empty refresh clears the grid and shows the error view with a
						// no-content text.
						appList.clear();
						adapter.notifyDataSetChanged();
						gridWrapperView.getLoading_noresult().setText("暂无内容，敬请期待");
						gridWrapperView.showErrorView();
					}
				}
				gridWrapperView.getScrollView().onRefreshComplete();
				break;
			case LOAD_MESSAGE:

				// The initial load appends, and stopLoading is given the resulting item count.
				if (list != null && list.size() > 0) {
					PAGE++;
					appList.addAll(list);
					adapter.notifyDataSetChanged();
				} else {
					gridWrapperView.getLoading_noresult().setText("暂无内容，敬请期待");
				}
				LogUtils.log2Console(getClass(), "LOAD_MESSAGE==" + appList.size());
				gridWrapperView.stopLoading(appList.size());
				gridWrapperView.getScrollView().onRefreshComplete();
				break;
			}
			break;
		case 101:
			gridWrapperView.stopLoading(appList.size());
			gridWrapperView.getLoading_noresult().setText("服务器参数异常！");
			gridWrapperView.getScrollView().onRefreshComplete();
			break;

		case 102:
			gridWrapperView.stopLoading(appList.size());
			gridWrapperView.getLoading_noresult().setText("暂无数据！");
			gridWrapperView.getScrollView().onRefreshComplete();
			break;

		case 103:
			// 请求数据失败
			gridWrapperView.stopLoading(appList.size());
			gridWrapperView.getLoading_noresult().setText("服务器访问失败！");
			gridWrapperView.getScrollView().onRefreshComplete();
			break;
		case 104:

			// 连接服务器失败
			gridWrapperView.getLoadErrorLayout().setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					requestNetData(LOAD_MESSAGE);
				}
			});
			gridWrapperView.stopLoading(appList.size());
			gridWrapperView.getScrollView().onRefreshComplete();
			break;
		}
	}

	private void requestNetData(int messageCode) {
		// The full loading indicator appears only for an empty grid; when items are shown, only
		// the pull spinner gives feedback.
		if (appList.size() == 0) {
			gridWrapperView.startLoading();
		}
		// 3 最新游戏
		// 4 最新软件
		// 页码
		// 数量
		switch (code) {
		// Asks for page PAGE of category type 3 with a count of 4; the reply comes back to the
		// handler tagged with messageCode.
		case 1:
			NetRequestService.requestRecommed(handler, messageCode, 3, PAGE, 4);
			break;
		case 2:
			NetRequestService.requestRecommed(handler, messageCode, 4, PAGE, 4);
			break;
		}
	}

	@Override
	public PullToRefreshHGridView createListView(View view) {
		gridWrapperView = new PullToHGridViewRefreshView(context);
		linearLayout.addView(gridWrapperView);
		gridWrapperView.setFocusable(false);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		int verticalSpacing = context.getResources().getDimensionPixelSize(R.dimen.applist_gridview_vertical_spacing);
		int horizontalSpacing = context.getResources().getDimensionPixelSize(
				R.dimen.applist_gridview_horizontal_spacing);
		// Only the side margins use the horizontal spacing, and the same value spaces the columns,
		// so the outer edges and the gaps between columns match.
		layoutParams.setMargins(horizontalSpacing, 0, horizontalSpacing, 0);
		gridWrapperView.setLayoutParams(layoutParams);

		GridView gc = gridWrapperView.getScrollView().getGridView();
		gc.setNumColumns(3);
		gc.setHorizontalSpacing(horizontalSpacing);
		gc.setVerticalSpacing(verticalSpacing);

		FeedStreamGridAdapter.ScrollToLastCallBack scrollToLastCallBack = new FeedStreamGridAdapter.ScrollToLastCallBack() {

			@Override
			public void onScrollToLast(int pos) {
				loadMoreFlag = true;
				requestNetData(LOADMORE_MESSAGE);
			}
		};

		// An empty horizontal row is added as the grid header.
		ll = new LinearLayout(context);
		ll.setOrientation(LinearLayout.HORIZONTAL);
		gridWrapperView.getScrollView().addHeadView(ll);
		adapter = new FeedStreamGridAdapter(appList, context, scrollToLastCallBack);
		gridWrapperView.getScrollView().setAdapter(adapter);
		pullToRefreshGridViewListener();
		return gridWrapperView.getScrollView();
	}

	/**
	 * Each flag is set just before its request and cleared by the first matching response in
	 * handlerMessage.
	 */
	boolean refreshFlag = false;
	boolean loadMoreFlag = false;

	private void pullToRefreshGridViewListener() {
		gridWrapperView.getScrollView().setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<HGridView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<HGridView> refreshView) {
				// The pull-down starts again from page 1. appList is cleared when the response
				// arrives.
				PAGE = 1;
				refreshFlag = true;
				requestNetData(REFRESH_MESSAGE);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<HGridView> refreshView) {
				loadMoreFlag = true;
				requestNetData(LOADMORE_MESSAGE);
			}
		});
	}

	@Override
	public void onUIRefresh() {

		LogUtils.log2Console(getClass(), "***** onRefresh()" + appList.size());
		// An empty grid starts again from page 1 with a full load; otherwise the current items are
		// only redrawn, with no request.
		if (appList.size() == 0) {
			PAGE = 1;
			requestNetData(LOAD_MESSAGE);
		} else {
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onSwitch() {
		// Unregisters the download and unzip receivers but leaves isShown true, so a later
		// onHidden still runs its own unregistering.
		if (isShown) {
			unRegistDown();
			unRegisterUnzip();
		}
	}
}
