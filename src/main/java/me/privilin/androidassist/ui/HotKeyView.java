/*
 * Hot-search grid: initViews binds an adapter to an empty list, covers the content with a LoadView
 * and at once requests HOT_NUM hot words. A status-100 reply adds the returned apps and the
 * keyword strings to that one list, with each keyword wrapped in an AppBean that only has a name,
 * and shuffles it. It then redraws the grid and ends loading with 1. A status-104 reply ends
 * loading with 0 and makes the error layout retry the request. Tapping an entry that has an image
 * URL opens AppDetailActivity for it, and other entries hide the grid. visible records page code
 * "62".
 */
package me.privilin.androidassist.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;

import me.privilin.androidassist.AppDetailActivity;
import me.privilin.androidassist.InitApplication;
import me.privilin.androidassist.R;
import me.privilin.androidassist.adapter.HotGridAdapter;
import me.privilin.androidassist.bean.AppBean;
import me.privilin.androidassist.bean.HotWordBean;
import me.privilin.androidassist.bean.ResponseBean;
import me.privilin.androidassist.net.NetRequestService;
import me.privilin.androidassist.service.StatisticsService;
import me.privilin.androidassist.ui.base.BaseContentView;
import me.privilin.androidassist.utils.LogUtils;
import me.privilin.androidassist.view.LoadView;

public class HotKeyView extends BaseContentView{
	/**
	 * App entries and keyword-only entries share this list, and grid positions index into it
	 * directly.
	 */
	private ArrayList<AppBean> hotWord_list;//热搜 区域的数据集合
	private HotGridAdapter hotGridAdapter; 
	private LoadView loadView;
	private GridView search_hot_gridView;
	private LinearLayout loadLinear;//加载数据的布局
	private LinearLayout contentLinear;//热搜内容的布局
	/**
	 * Count sent with every hot-word request, both the first one and retries.
	 */
	private int HOT_NUM = 10 ;
	public HotKeyView(Context context) {
		super(context);
	}
	public ArrayList<AppBean> getHotWord_list() {
		return hotWord_list;
	}



	public void setHotWord_list(ArrayList<AppBean> hotWord_list) {
		this.hotWord_list = hotWord_list;
	}



	public GridView getSearch_hot_gridView() {
		return search_hot_gridView;
	}



	public void setSearch_hot_gridView(GridView search_hot_gridView) {
		this.search_hot_gridView = search_hot_gridView;
	}

	public void initViews(View view) {
		// The list is created before the adapter, which is built over it.
		hotWord_list = new ArrayList<AppBean>();
		search_hot_gridView=(GridView) view.findViewById(R.id.gridView);
		hotGridAdapter = new HotGridAdapter(context, hotWord_list);
		search_hot_gridView.setAdapter(hotGridAdapter);
		// A hint color of 0 and a ColorDrawable(0) selector are fully transparent, so the grid
		// draws no cache tint and no press highlight.
		search_hot_gridView.setCacheColorHint(0);
		search_hot_gridView.setSelector(new ColorDrawable(0));
		setGridListener();
		//初始化热搜的gridView的界面 及 加载布局
		contentLinear=(LinearLayout) view.findViewById(R.id.content_linear);
		loadLinear=(LinearLayout) view.findViewById(R.id.loadView);
		loadView=new LoadView(context);
		loadView.setContentView(contentLinear);
		loadLinear.addView(loadView);
		// Loading is shown before the request goes out, and handlerMessage stops it.
		loadView.startLoading();
		//初始化热搜数据
		NetRequestService.requestHotWords(handler, 0, HOT_NUM);
	}

	public View createContentView(LayoutInflater inflater) {
		return inflater.inflate(R.layout.search_hot_view, null);
	}

	public void onShow() {
		// Only redraws the grid. The data is requested in initViews and again only on a retry.
		hotGridAdapter.notifyDataSetChanged();
		LogUtils.log2Console(getClass(), "************onShow()");
	}

	@Override
	public void statisticsPage() {
		InitApplication.getInitApplication().setCurrentpPageCode("62");
		Intent intent = new Intent(InitApplication.getInitApplication(),
				StatisticsService.class);
		intent.setAction(StatisticsService.ADD_PAGE_ACTION);
		intent.putExtra(StatisticsService.ADD_PAGE_ACTION, "62");
		InitApplication.getInitApplication().startService(intent);
	}
	@Override
	public void onHidden() {
	}

	public void handlerMessage(Message msg) {
		ResponseBean responseBean = (ResponseBean) msg.obj;
		switch (responseBean.getStausCode()) {
		case 100:
			HotWordBean hotBeans = ((HotWordBean) responseBean.getData());
			// Each success appends and never clears the list, so a second status-100 reply adds
			// its entries to the ones already there.
			if (hotBeans.getAppbeans()!=null&&hotBeans.getAppbeans().size()!=0) {
				hotWord_list.addAll(hotBeans.getAppbeans());
			}
			if (hotBeans.getKeywords()!=null) {
				for (int i = 0; i < hotBeans.getKeywords().size(); i++) {
					AppBean bean= new AppBean();
					bean.setName(hotBeans.getKeywords().get(i));
					hotWord_list.add(bean);
				}
				// Shuffling runs only when keywords are present, which mixes the keyword entries
				// in among the app entries.
				Collections.shuffle(hotWord_list);
			}
			if (hotWord_list != null) {
				hotGridAdapter.notifyDataSetChanged();
			}
			loadView.stopLoading(1);
			break;
		case 104:
			LogUtils.log2Console(getClass(), "hot_key接口访问失败");
			loadView.stopLoading(0);
			// A new retry listener is set on each failure, and each click restarts loading and
			// repeats the request.
			loadView.getLoadErrorLayout().setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					loadView.startLoading();
					NetRequestService.requestHotWords(handler, 0, HOT_NUM);
				}
			});
			break;
		default:
			break;
		}
	}
	private void setGridListener() {
		search_hot_gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Uses the same list the adapter shows, so the position points to the tapped
				// entry.
				String imageUrl=hotWord_list.get(position).getImgUrl();
				Intent intent=new Intent();
				if (imageUrl!=null&&!imageUrl.equals("")) {
					Bundle bundle = new Bundle();
					// The cast needs AppBean to implement Serializable, or it throws
					// ClassCastException.
					bundle.putSerializable("appinfo", (Serializable) hotWord_list.get(position));
					intent.putExtras(bundle);
					intent.setClass(context, AppDetailActivity.class);
					context.startActivity(intent);
				}else{
					//没有图片的热词不跳转，隐藏列表
					search_hot_gridView.setVisibility(View.GONE);
				}
			}
		});
	}
	/**
	 * Page statistics are recorded here and not in onShow, so the caller decides when the page
	 * counts as visible.
	 */
	public void visible(){
		//统计页面
		statisticsPage();
	}
	@Override
	public void onPageRefresh() {
		
	}
	@Override
	public void onSwitch() {
		
	}

	
}
