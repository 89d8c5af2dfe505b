/*
 * Shows one paged recommendation list, chosen by a RecoListCode value, and fetches its pages
 * through NetRequestService. requestNetData sends the current PAGE with a message code, and
 * handlerMessage switches on msg.what against those same codes. That decides whether a reply
 * replaces the list (pull-to-refresh), appends to it (last item reached) or fills it for the first
 * time. The shared appList backs the adapter. initViews must run before createListView, and
 * createListView before onShow, because each one uses fields the one before it sets.
 */
package me.privilin.androidassist.mdcontent.recommend.impl.list;

import android.app.Activity;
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
import me.privilin.androidassist.adapter.applist.FeedStreamListAdapter;
import me.privilin.androidassist.application.InitApplication;
import me.privilin.androidassist.bean.AppBean;
import me.privilin.androidassist.bean.RecommedListBean;
import me.privilin.androidassist.logger.LogUtils;
import me.privilin.androidassist.mdcontent.ListBaseContent;
import me.privilin.androidassist.net.NetRequestService;
import me.privilin.androidassist.net.ResponseBean;
import me.privilin.androidassist.view.pullToRefresh.PullToRefreshView;

public class RecoListView extends
		ListBaseContent {
	private static final String TAG = "RecoListView";
	/**
	 * Next page number to request. It starts at 1 and is reset to 1 by a refresh or by onUIRefresh
	 * on an empty list. It rises by one for each reply that carries items, so after page 1 returns
	 * ten apps, the next bottom scroll asks for page 2.
	 */
	private int PAGE = 1;


	private final int LOADMORE_MESSAGE = 1;
	private final int REFRESH_MESSAGE = 2;
	private final int LOAD_MESSAGE = 3;
	private int code = 0;
	/**
	 * Set by onShow and never cleared here, so after the first show both onHidden and onSwitch
	 * always unregister.
	 */
	private boolean isShown = false;
	/**
	 * Set by the pull and last-item listeners and cleared when the matching reply is handled, so a
	 * reply changes appList only while its flag is still set.
	 */
	boolean refreshFlag = false;
	boolean loadMoreFlag = false;
	private LinearLayout linearLayout;
	private Activity activity;

	public RecoListView(Context context, Activity activity,int code) {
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
		if (appList.size() == 0) {
			// 没有数据的时候向网络请求
			requestNetData(LOAD_MESSAGE);
		}
		statisticsPage();
	}
	/**
	 * Records a page code on the application object for the two known list codes; any other code
	 * leaves the current page code as it was.
	 */
	private void statisticsPage(){
		switch (code) {
		case RecoListCode.XINYOU_CODE://新游推荐
			InitApplication.getInitApplication().setCurrentPageCode("13");
			break;
		case RecoListCode.XINRUAN_CODE://新软推荐
			InitApplication.getInitApplication().setCurrentPageCode("12");
			break;

		default:
			break;
		}
	}

	@Override
	public void onHidden() {
		if (isShown) {
			unRegist();
		}
	}

	@Override
	public void handlerMessage(Message msg) {
		 // Expects msg.obj to be a ResponseBean. Status 100 carries a RecommedListBean, while 101
		 // to 103 each put a message in the no-result view.
		 ResponseBean response = (ResponseBean) msg.obj;
		 switch (response.getStatusCode()) {
		case 100:// 请求成功
			 RecommedListBean bean = (RecommedListBean)response.getData();
			 ArrayList<AppBean> list = bean.getApps();
			// On the last page the footer tip is hidden, whichever request brought the reply.
			if(bean.isLast()){
				listView.getPullListView().setFooterTipView(
						View.GONE, null);
			}
			 switch (msg.what) {
			case LOADMORE_MESSAGE:
				if (loadMoreFlag) {
					loadMoreFlag = false;
					// In the load-more branch PAGE is advanced inside the flag check, so a reply
					// that arrives after the flag was cleared neither appends nor moves the page.
					if (list != null && list.size() > 0)
						PAGE += 1;
					if (list == null || list.size() == 0) {
						Toast.makeText(context, "已没有更多数据！", Toast.LENGTH_SHORT)
								.show();
						listView.getPullListView().setFooterTipView(View.GONE,
								null);
					} else {
						//读取更多为追加
						appList.addAll(list);
						adapter.notifyDataSetChanged();
					}
				}
				listView.getPullListView().onRefreshComplete();
				break;
			case REFRESH_MESSAGE://刷新
				// PAGE is advanced before the flag check. Refresh set PAGE to 1, so a non-empty
				// first page leaves it at 2.
				if (list != null && list.size() > 0)
					PAGE += 1;
				if (refreshFlag) {
					refreshFlag = false;
					// Refresh replaces the rows rather than appending them; a null list leaves
					// appList empty.
					appList.clear();
					if (list != null)
						appList.addAll(list);
					adapter.notifyDataSetChanged();
				}
				listView.getPullListView().onRefreshComplete();
				break;
			case LOAD_MESSAGE:
				if (list != null && list.size() > 0)
					PAGE += 1;
				if(list != null){
					appList.addAll(list);
					adapter.notifyDataSetChanged();
				}
				LogUtils.log2Console(TAG, "LOAD_MESSAGE==" + appList.size());
				listView.stopLoading(appList.size());
				listView.getPullListView().onRefreshComplete();
				break;
			default:
				break;
			}
			 break;
		 case 101:
			 listView.stopLoading(appList.size());
			 listView.getLoading_noresult().setText("服务器参数异常！");
			 listView.getPullListView().onRefreshComplete();
		     break;
		 case 102:
			 listView.stopLoading(appList.size());
			 listView.getLoading_noresult().setText("暂无数据！");
			 listView.getPullListView().onRefreshComplete();
			 break;
		 case 103:
			 listView.stopLoading(appList.size());
			 listView.getLoading_noresult().setText("服务器访问失败！");
			 listView.getPullListView().onRefreshComplete();
			 break;
		 case 104:// 点击错误页面重新加载
			 // Status 104 only arms a retry: tapping the error layout re-sends a first-load
			 // request for the current PAGE.
			 listView.getLoadErrorLayout().setOnClickListener(
						new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								requestNetData(LOAD_MESSAGE);

							}
						});
			 listView.stopLoading(appList.size());
			 listView.getPullListView().onRefreshComplete();
			 break;
		 default:
			 break;
		 }
	}
	private void requestNetData(int messageCode){
		// The loading indicator is started only while the list is empty, so refresh and load-more
		// on a filled list do not start it.
		if (appList.size() == 0) {
			listView.startLoading();
		}
		// The third argument is 3 or 4 depending on the list code; any other code sends no
		// request.
		switch (code) {
		case RecoListCode.XINYOU_CODE://新游推荐
			NetRequestService.requestRecommed(handler,messageCode,3,PAGE,4);
			break;
		case RecoListCode.XINRUAN_CODE://新软推荐
			NetRequestService.requestRecommed(handler,messageCode,4,PAGE,4);
			break;
		default:
			break;
		}
	}
	@Override
	public PullToRefreshView createListView(View view) {
		listView = new PullToRefreshView(context);
		// linearLayout is assigned in initViews, which must therefore run before this method.
		linearLayout.addView(listView);
		listView.setFocusable(false);

		// appList and adapter are created here and shared with handlerMessage, which changes the
		// list and notifies the adapter.
		appList = new ArrayList<AppBean>();
		adapter = new FeedStreamListAdapter(appList, context);
		listView.setAdapter(adapter);
		listView.getPullListView().setOnRefreshListener(
				new PullToRefreshBase.OnRefreshListener<ListView>() {

					@Override
					public void onRefresh( PullToRefreshBase<ListView>  refreshView) {
						// A refresh restarts from page 1 and marks its reply as one that replaces
						// the list.
						PAGE = 1;
						refreshFlag = true;
						requestNetData(REFRESH_MESSAGE);
					}
				});
	
		listView.getPullListView().setOnLastItemVisibleListener(
				new PullToRefreshBase.OnLastItemVisibleListener() {

					@Override
					public void onLastItemVisible() {
						// Marks the reply as an append for the page after the last one received.
						loadMoreFlag = true;
						requestNetData(LOADMORE_MESSAGE);
					}
				});
		return listView;
	}

	@Override
	public void onUIRefresh() {
		LogUtils.log2Console(TAG, "***** onRefresh()" + appList.size());
		// An empty list is treated as a first load from page 1; otherwise the existing rows are
		// only redrawn.
		if (appList.size() == 0) {
			PAGE = 1;
			requestNetData(LOAD_MESSAGE);
		} else {
			adapter.notifyDataSetChanged();
		}
		statisticsPage();
	}

	@Override
	public void onSwitch() {
		if(isShown){
			unRegistDown();
		}
	}

	

}
