/*
 * Shows a paged, pull-to-refresh list of topic entries and fills it from network replies. The
 * first show with an empty list starts an initial load, and reaching the last visible item sets
 * loadMoreFlag and requests the next page. Every request goes through requestNetData with the
 * current PAGE; the reply arrives in handlerMessage, where the response status picks success or an
 * error text and msg.what tells load, load-more and refresh apart. The flags make a load-more or
 * refresh reply change the list only while the matching flag is set.
 */
package me.privilin.androidassist.ui;

import android.content.Context;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

import java.util.ArrayList;

import me.privilin.androidassist.R;
import me.privilin.androidassist.adapter.SpecialAdapter;
import me.privilin.androidassist.bean.ResponseBean;
import me.privilin.androidassist.bean.SpecialListBean;
import me.privilin.androidassist.net.NetRequestService;
import me.privilin.androidassist.ui.base.BaseContentView;
import me.privilin.androidassist.utils.CompareList;
import me.privilin.androidassist.utils.LogUtils;
import me.privilin.androidassist.view.PullToRefreshView;

/**
 * 专题页的View，包括listView，没有数据的显示按钮
 */
public class SpecialView extends BaseContentView {

	private PullToRefreshView listView;
	private ArrayList<SpecialListBean> applist;
	private SpecialAdapter adapter;

	/**
	 * Next page to request; starts at 1 and grows only when a non-empty page is taken in.
	 */
	private int PAGE = 1;
	private final int LOADMORE_MESSAGE= 1;
	private final int REFRESH_MESSAGE= 2;
	private final int LOAD_MESSAGE = 3;
	private LinearLayout linearLayout;


	boolean refreshFlag = false; // pulltoRefresh 在设置接口时， 没有区分出这个到底是刷新
	// 还是上拉加载
	// 用这个变量去判断下
	boolean loadMoreFlag = false; 

	public SpecialView(Context context) {
		super(context);
	}

	@Override
	public View createContentView(LayoutInflater inflater) {
		return inflater.inflate(R.layout.listview, null);
	}

	@Override
	public void initViews(View contentView) {
		linearLayout = (LinearLayout) contentView.findViewById(R.id.linear);
		listView = new PullToRefreshView(context);
		linearLayout.addView(listView);
		
		listView.setFocusable(false);
		applist = new ArrayList<SpecialListBean>();
		adapter=new SpecialAdapter(context, applist);
		listView.getPullListView().setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {			
			@Override
			public void onLastItemVisible() {
				// The flag is set before the request so handlerMessage accepts the reply as a
				// load-more.
				loadMoreFlag = true;
				requestNetData(LOADMORE_MESSAGE);

			}
		});
		listView.setAdapter(adapter);
	}

	@Override
	public void onPageRefresh() {
		LogUtils.log2Console(getClass(), "*2");
	}

	@Override
	public void onShow() {
		// Only an empty list triggers a load, so showing the view again keeps the rows already
		// loaded.
		if(applist.size()==0){
			listView.startLoading();
			requestNetData(LOAD_MESSAGE);
		}
		adapter.notifyDataSetChanged();
	}


	@Override
	public void onHidden() {
	}

	@Override
	public void handlerMessage(Message msg) {
		ResponseBean responseBean = (ResponseBean)msg.obj;
		switch (responseBean.getStausCode()) {
		// 100 is the success status; the data is cast to a list of SpecialListBean.
		case 100: 

			ArrayList<SpecialListBean> recommedListBeans =
			(ArrayList<SpecialListBean>) responseBean.getData();
			// PAGE advances only when a non-empty page will be taken into the list.
			if(applist != null && recommedListBeans != null && recommedListBeans.size() > 0
					&& (msg.what != LOADMORE_MESSAGE || loadMoreFlag))
				PAGE ++;
			
			switch (msg.what) {
			case LOADMORE_MESSAGE:
				// A load-more reply that arrives with the flag cleared is dropped; only the pull
				// indicator is stopped.
				if(loadMoreFlag){
					loadMoreFlag = false;
					// An empty page leaves PAGE unchanged, so the next load-more asks for the same
					// page again.
					if(recommedListBeans == null || recommedListBeans.size()==0){
						Toast.makeText(context, "已没有更多数据！", Toast.LENGTH_SHORT).show();
					}else{
						applist.addAll(recommedListBeans);
						adapter.notifyDataSetChanged();
					}
				}
				listView.getPullListView().onRefreshComplete();
				break;
			case REFRESH_MESSAGE:
				if(refreshFlag){
					refreshFlag = false;
					CompareList compareList = new CompareList();
					// When compareSpecial reports the lists as matching, the rows stay as they are
					// and a toast says nothing new arrived.
					if(compareList.compareSpecial(recommedListBeans,applist)){
						Toast.makeText(context, R.string.refresh_date_no, Toast.LENGTH_SHORT).show();
					}else{
						// Otherwise the fetched page replaces the whole list rather than being
						// appended.
						applist.clear();
						applist.addAll(recommedListBeans);
						adapter.notifyDataSetChanged();
					}
				}
				listView.getPullListView().onRefreshComplete();
				break;
			case LOAD_MESSAGE:

				if(recommedListBeans!=null){
					applist.addAll(recommedListBeans);
					adapter.notifyDataSetChanged();
				}
				// stopLoading gets the item count, which is 0 if nothing has arrived yet.
				listView.stopLoading(applist.size());
				listView.getPullListView().onRefreshComplete();
				break;
			default:
				break;
			}
			break;
		// Statuses 101 to 103 show a fixed message and report 0 items, whatever the list holds.
		case 101:
			listView.stopLoading(0);
			listView.getLoading_noresult().setText("服务器参数异常！");
			listView.getPullListView().onRefreshComplete();
			break;
		case 102:
			listView.stopLoading(0);
			listView.getLoading_noresult().setText("暂无数据！");
			listView.getPullListView().onRefreshComplete();
			break;
		case 103:
			listView.stopLoading(0);
			listView.getLoading_noresult().setText("服务器访问失败！");
			listView.getPullListView().onRefreshComplete();
			break;
		case 104:
			// 104 keeps the current rows and turns the error layout into a retry button for a full
			// load.
			listView.getLoadErrorLayout().setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					listView.startLoading();
					requestNetData(LOAD_MESSAGE);
				}
			});
			listView.stopLoading(applist.size());
			listView.getPullListView().onRefreshComplete();
			break;
		}
	}

	private void requestNetData(int message){
		// The loading indicator appears only while the list is empty, so paging keeps the rows
		// visible.
		if(applist.size() == 0){
			listView.startLoading();
		}
		// The message code travels with the handler so the reply can be matched in handlerMessage;
		// with PAGE at 1 the first load asks for page 1, and a non-empty reply raises PAGE to 2
		// for the next load-more.
		NetRequestService.requestRecommed(handler,message,1,PAGE,4);
	}
}
