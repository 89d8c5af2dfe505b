/*
 * Shows a paged three-column grid of apps whose data source is chosen by an integer code, and
 * reports each showing as a page-view statistic. Requests go through NetRequestService with the
 * shared handler and a message code. Replies come back to handlerMessage, which uses that code to
 * append to appList (load more), replace it (pull-down refresh) or fill it (first load). PAGE is
 * the next page to request and advances only after a non-empty success, while netTask keeps a
 * second request from starting until a reply with a body arrives. refreshFlag and loadMoreFlag
 * must be set before their requests, or those replies are ignored.
 */
package me.privilin.androidassist.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.util.Log;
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

public class AppListView extends GridBaseContent {
	private Activity activity;
	private FeedStreamGridAdapter.ScrollToLastCallBack scrollToLastCallBack;
	private PullToHGridViewRefreshView gridWrapperView;
	private LinearLayout linearLayout;
	private String Tag = "AppListView";
	private int PAGE = 1;
	public AppListView(Context context,int code) {
		super(context);
		this.code = code;
		
			// Codes 1002 and 1003 build the adapter with the extra true flag; every other code
			// uses the three-argument form.
			if (code == 1003 || code == 1002) {
				adapter = new FeedStreamGridAdapter(appList, context,
						scrollToLastCallBack, true);
			} else {
				adapter = new FeedStreamGridAdapter(appList, context,
						scrollToLastCallBack);
			}

			// gridWrapperView is assigned only in createListView, so this line relies on that
			// method having already run during construction.
			gridWrapperView.getScrollView().setAdapter(adapter);
	
		
	}
	/**
	 * Each request carries one of these codes, and the reply comes back with it as msg.what to say
	 * how the reply is applied. REFRESH_ADAPTER only redraws and carries no reply.
	 */
	private final int LOADMORE_MESSAGE = 1;
	private final int REFRESH_MESSAGE = 2;
	private final int LOAD_MESSAGE = 3;
	private final int REFRESH_ADAPTER = 4;
	private int code = 0;
	private String source;
	public String getSource() {
		return source;
	}
	public void setSource(String source) {
		this.source = source;
	}
	public int getCode() {
		return code;
	}
	public void setCode(int code) {
		this.code = code;
	}
	public String getSpecialId() {
		return specialId;
	}
	public void setSpecialId(String specialId) {
		this.specialId = specialId;
	}
	public String getSearch_key() {
		return search_key;
	}
	public void setSearch_key(String search_key) {
		this.search_key = search_key;
	}
	/**
	 * Search text, used only by code 1001 requests.
	 */
	private String search_key = "";
	/**
	 * Category id, used only by code 1004 requests.
	 */
	private String specialId = "0";
	/**
	 * True while a request is in flight. requestNetData does nothing while it is set, and
	 * handlerMessage clears it on any reply with a non-null body.
	 */
	private boolean netTask = false;
	@Override
	public void initViews(View view) {
		linearLayout = ((LinearLayout) view.findViewById(R.id.linear));
		
	}

	/**
	 * 创建contentView内容
	 */
	@Override
	public View createContentView(LayoutInflater inflater) {
		View view = inflater.inflate(R.layout.listview, null);
		return view;
	}

	@Override
	public PullToRefreshHGridView createListView(View view) {
		gridWrapperView = new PullToHGridViewRefreshView(context);
		linearLayout.addView(gridWrapperView);
		gridWrapperView.setFocusable(false);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		// hResid is read from the vertical-spacing dimension and sets the row gap. vResid is read
		// from the horizontal one and sets both the column gap and the side margins.
		int hResid = context.getResources().getDimensionPixelSize(R.dimen.applist_gridview_vertical_spacing);
		int vResid = context.getResources().getDimensionPixelSize(R.dimen.applist_gridview_horizontal_spacing);
		lp.setMargins(vResid, 0, vResid, 0);
		gridWrapperView.setLayoutParams(lp);
		GridView gridView = gridWrapperView.getScrollView().getGridView();
		
		gridView.setNumColumns(3);
		
		gridView.setHorizontalSpacing(vResid);
		gridView.setVerticalSpacing(hResid);
		
		
		// The adapter calls this when the last item scrolls into view, and it takes the same
		// load-more path as pulling up.
		scrollToLastCallBack = new FeedStreamGridAdapter.ScrollToLastCallBack() {

			@Override
			public void onScrollToLast(int pos) {
				loadMoreFlag = true;
				requestNetData(LOADMORE_MESSAGE);
			}

		};
		
		ll = new LinearLayout(context);
		ll.setOrientation(LinearLayout.HORIZONTAL);
		gridWrapperView.getScrollView().addHeadView(ll);
		pullToRefreshGridViewListener();
		return gridWrapperView.getScrollView();
	}
	private LinearLayout ll;
	private void pullToRefreshGridViewListener() {
		gridWrapperView.getScrollView().setOnRefreshListener(
				new PullToRefreshBase.OnRefreshListener2<HGridView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<HGridView> refreshView) {
						// A pull-down while a request is running is ignored, so PAGE and
						// refreshFlag are not reset under a reply that is still on its way.
						if (netTask) {
							return;
						}
						PAGE = 1;
						refreshFlag = true;
						requestNetData(REFRESH_MESSAGE);
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<HGridView> refreshView) {
						// requestNetData sends nothing while netTask is true.
						loadMoreFlag = true;
						requestNetData(LOADMORE_MESSAGE);
					}
				});

	}

	private boolean isShown = false;

	@Override
	public void onShow() {
		// isShown pairs regist here with unRegist in onHidden, and it gates unRegistDown in
		// onSwitch.
		isShown = true;
		regist();
		// An empty list fetches the first page behind the loading view. A filled list is only
		// redrawn through the handler, which also stops loading and completes the pull.
		if (appList.size() == 0) {
			requestNetData(LOAD_MESSAGE);
		} else if (adapter != null) {
			LogUtils.log2Console(Tag, "notifyDataSetChanged");
			handler.sendEmptyMessageAtTime(REFRESH_ADAPTER, 100);
		}
		statisticsPage();
	}
	/**
	 * 统计打开的页面
	 */
	@Override
	public void statisticsPage(){
		// Maps the list code to a statistics page code: code 6 gives 51 and code 1000 gives 53.
		// That code is sent as a string extra to StatisticsService and also stored as the
		// application's current page code. A code without a case, such as 1004, leaves -1, and
		// nothing is sent.
		Intent intentClick = new Intent(InitApplication.getInitApplication(), StatisticsService.class);
		intentClick.setAction(StatisticsService.ADD_PAGE_ACTION);
		int pageCode = -1;
		switch (code) {			
        case 3:
        	pageCode = 22;
        	break;
        case 4:
        	pageCode = 21;
        	break;
        case 5:
        	pageCode = 23;
        	break;	
	    case 6:
	    	pageCode = 51;
	    	break;
	    case 7:
	    	pageCode = 52;
	    	break;
        case 40:
        	pageCode = 111;
        	break;
        case 41:
        	pageCode = 112;
        	break;
	   case 1000:
	    	pageCode = 53;
	    	break;
	   case 1001:
	    	pageCode = 61;
	    	break;
       case 1002:
    	   pageCode = 32;
    	break;
       case 1003:
    	   pageCode = 31;
    	break;
		}
		if(pageCode!=-1){
			intentClick.putExtra(StatisticsService.ADD_PAGE_ACTION, pageCode+"");
			InitApplication.getInitApplication().setCurrentpPageCode(pageCode+"");
			InitApplication.getInitApplication().startService(intentClick);
		}
	}
	@Override
	public void onHidden() {
		// The guard makes unRegist run once per onShow, even when onHidden is called repeatedly.
		if (isShown) {
			unRegist();
			isShown = false;
		}
	}
	public void registUnzip() {
		registerUnzip();
	}

	public void unRegistUnzip() {
		unRegisterUnzip();
	}
	@Override
	public void handlerMessage(final Message msg) {
		LogUtils.log2Console(this.getClass(), "handlerMessage");
		// REFRESH_ADAPTER carries no response; every other what value is expected to hold a
		// ResponseBean in msg.obj.
		if (msg.what == REFRESH_ADAPTER) {
			adapter.notifyDataSetChanged();
			gridWrapperView.stopLoading(appList.size());
			gridWrapperView.getScrollView().onRefreshComplete();
		} else {

			ResponseBean bean = (ResponseBean) msg.obj;

			if (bean != null) {

				Log.d("sList", bean.getStausCode() + "  " + msg.what);
				// Any reply with a body frees the request slot, whatever its status.
				netTask = false;
				switch (bean.getStausCode()) {
				// Status 100 is success, and its data holds the app list for this page.
				case 100:
					GeneralListBean data = (GeneralListBean) bean.getData();
					ArrayList<AppBean> list = data.getApps();

					switch (msg.what) {
					case LOADMORE_MESSAGE:

						// A load-more reply is applied only if loadMoreFlag was set when it was
						// requested. Clearing the flag means a later load-more reply with no new
						// scroll is ignored.
						if (loadMoreFlag) {
							loadMoreFlag = false;
							// An empty page means there is no more data: a toast is shown and PAGE
							// stays the same, so the next pull asks for that page again.
							if (list == null || list.size() == 0) {
								Toast.makeText(context, R.string.loadmore_no,
										Toast.LENGTH_SHORT).show();
							} else {
								// Example: after the first load PAGE is 2, so a non-empty
								// load-more appends page 2 and moves PAGE to 3.
								PAGE = PAGE + 1;
								appList.addAll(list);
								adapter.notifyDataSetChanged();
							}
							
						}
						gridWrapperView.getScrollView().onRefreshComplete();
						break;
					case REFRESH_MESSAGE:

						if (refreshFlag) {
							refreshFlag = false;

							// An empty refresh clears the old items and shows the no-content view.
							if (list == null || list.size() <= 0) {
								appList.clear();
								adapter.notifyDataSetChanged();
								gridWrapperView
										.getLoading_noresult()
										.setText(
												"暂无内容，敬请期待");
								gridWrapperView.showErrorView();
							} else {
								// The pull-down reset PAGE to 1, so a successful refresh replaces
								// the list with page 1 and leaves PAGE at 2.
								PAGE = PAGE + 1;
								appList.clear();
								appList.addAll(list);
								adapter.notifyDataSetChanged();
								LogUtils.log2Console(getClass(), "appList.size=="+appList.size());
							}
						}
						gridWrapperView.getScrollView().onRefreshComplete();
						break;
					case LOAD_MESSAGE:
						LogUtils.log2Console(getClass(), "*******LOAD_MESSAGE--"+(list == null ? 0 : list.size()));
						// The first load appends to appList. An empty page only sets the
						// no-content text and does not call showErrorView as an empty refresh
						// does.
						if (list == null || list.size() <= 0) {
							gridWrapperView.getLoading_noresult().setText(
									"暂无内容，敬请期待");
						} else {
							PAGE = PAGE + 1;
							appList.addAll(list);
							adapter.notifyDataSetChanged();
						}

						gridWrapperView.stopLoading(appList.size());
						gridWrapperView.getScrollView().onRefreshComplete();
						break;
					}
					break;
				case 101:
					// Statuses 101 to 103 end loading and show a fixed message, leaving the
					// current list untouched.
					gridWrapperView.stopLoading(appList.size());
					gridWrapperView.getScrollView().onRefreshComplete();
					gridWrapperView.getLoading_noresult().setText("服务器参数异常！");
					break;
				case 102:
					gridWrapperView.stopLoading(appList.size());
					gridWrapperView.getScrollView().onRefreshComplete();
					gridWrapperView.getLoading_noresult().setText("暂无数据！");
					break;
				case 103:
					gridWrapperView.stopLoading(appList.size());
					gridWrapperView.getScrollView().onRefreshComplete();
					gridWrapperView.getLoading_noresult().setText("服务器访问失败！");
					break;
				case 104:
					gridWrapperView.stopLoading(appList.size());
					gridWrapperView.getScrollView().onRefreshComplete();
					// For status 104 the error layout becomes a retry button. It restarts the
					// loading view and repeats a LOAD request with the current PAGE.
					gridWrapperView.getLoadErrorLayout().setOnClickListener(
							new View.OnClickListener() {

								@Override
								public void onClick(View v) {

									gridWrapperView.startLoading();
									requestNetData(LOAD_MESSAGE);
								}

							});
					break;

				}
			}
		}
	}

	boolean refreshFlag = false;
	boolean loadMoreFlag = false;

	/**
	 * Clears the items and resets to page 1 with refreshFlag set, so the next REFRESH_MESSAGE
	 * reply gets applied. It sends no request itself.
	 */
	public void onLoad() {
		appList.clear();
		PAGE = 1;
		refreshFlag = true;
		if(adapter!=null){
			adapter.notifyDataSetChanged();
		}
	}

	private void requestNetData(final int messageCode) {
		
		LogUtils.log2Console(this.getClass(), "*******"+code);
		// Only one request runs at a time: a call made while netTask is true is dropped, message
		// code and all.
		if (!netTask) {
			netTask = true;
			// The full loading view appears only when nothing is on screen, so paging and
			// refreshing a filled list keep its items visible.
			if (appList.size() == 0) {
				gridWrapperView.startLoading();
			}
			// The code selects the endpoint and its fixed argument, with the current PAGE sent in
			// each case. For example, code 3 calls requestGameModule with 6 and code 1003 calls
			// requestCrackGame with 1.
			switch (code) {
	        case 3:
	        	LogUtils.log2Console(this.getClass(), "*******GAME_LX");
	        	NetRequestService.requestGameModule( handler,messageCode, 6, PAGE);
	        	break;
	        case 4:
	        	LogUtils.log2Console(this.getClass(), "*******GAME_PH");
	        	NetRequestService.requestGameModule( handler,messageCode, 5, PAGE);
	        	break;
	        case 5:
	        	LogUtils.log2Console(this.getClass(), "*******GAME_WY");
		        NetRequestService.requestGameModule( handler,messageCode, 7, PAGE);
        	break;
        case 6:
        	LogUtils.log2Console(this.getClass(), "*******RANK_PH");
       	 	NetRequestService.requestSoftwaveModule( handler,messageCode, 8, PAGE);
        	break;
        case 7:
        	LogUtils.log2Console(this.getClass(), "*******RANK_LX");
        	NetRequestService.requestSoftwaveModule( handler,messageCode, 9, PAGE);
        	break;
        case 1000:
        	LogUtils.log2Console(this.getClass(), "*******RANK_BB");
        	NetRequestService.requestSoftwaveModule( handler,messageCode, 10, PAGE);
        	break;
        case 40:
        	LogUtils.log2Console(this.getClass(), "*******BIG_GAME_NEW");
        	NetRequestService.requestGameModule( handler,messageCode, 40, PAGE);
        	break;
        case 41:
        	LogUtils.log2Console(this.getClass(), "*******BIG_GAME_HOT");
        	NetRequestService.requestGameModule( handler,messageCode, 41, PAGE);
        	break;	
        case 1001:
        	LogUtils.log2Console(this.getClass(), "*******SEARCH_RESULT"+getSearch_key());
        	NetRequestService.requestSearchList(handler,messageCode, getSearch_key(), PAGE, getSource());
        	break;	
case 1002:
	        	LogUtils.log2Console(this.getClass(), "*******GOLD_NEW");
	        	NetRequestService.requestCrackGame(handler,messageCode, 2, PAGE);
	        	break;	
case 1003:
	        	LogUtils.log2Console(this.getClass(), "*******GOLD_HOT");
	        	NetRequestService.requestCrackGame(handler,messageCode, 1, PAGE);
	        	break;	
    case 1004://分类列表
    NetRequestService.requestClassifyList(handler,messageCode, getSpecialId(), PAGE);
	break;

			default:
				break;
			}

		}
	}
	@Override
	public void onUIRefresh() {
		LogUtils.log2Console(getClass(), "");
		// An empty list restarts from page 1; otherwise the adapter just redraws the items it
		// already holds.
		if(appList.size()==0){
			PAGE = 1;
			requestNetData(LOAD_MESSAGE);
		}else{
			adapter.notifyDataSetChanged();
		}
		
	}

	@Override
	public void onSwitch() {
		// Runs when another list takes focus. It drops the download registration and, if nothing
		// has loaded yet, removes any queued LOAD_MESSAGE from the handler before handlerMessage
		// can apply it.
		if (isShown) {
			unRegistDown();
			if (appList.size() == 0) {
				LogUtils.log2Console(Tag, "removeMessages");
				handler.removeMessages(LOAD_MESSAGE);
			}
		}
	}

}
