/*
 * Shows one category tab: it loads the category list from the network, builds a row of
 * second-level menu items with one per category, and puts a ClassifyListChildView for the chosen
 * category below them. onShow starts a load while the list is empty, and the reply comes back
 * through the inherited handler into handlerMessage. On success that method fills the list, builds
 * the child view for index 0 and then the menu. A menu click restyles the row, hides the old child
 * view and puts a new one in its place. onShow, onHidden and onSwitch pass through to the current
 * child view.
 */
package me.privilin.androidassist.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import me.privilin.androidassist.InitApplication;
import me.privilin.androidassist.R;
import me.privilin.androidassist.bean.ClassifyBean;
import me.privilin.androidassist.bean.ClassifyViewBean;
import me.privilin.androidassist.bean.ResponseBean;
import me.privilin.androidassist.net.NetRequestService;
import me.privilin.androidassist.service.StatisticsService;
import me.privilin.androidassist.ui.base.BaseContentView;
import me.privilin.androidassist.view.EZViewPager;

public class ClassifyListView extends BaseContentView{
	/**
	 * Goes up by one on each status-100 reply in handlerMessage, before the message type is
	 * checked.
	 */
	private int PAGE =0;
	private ArrayList<ClassifyBean> list ;
	/**
	 * Selects the category kind: 0 requests type 1 and records page code 41, and 1 requests type 2
	 * and records page code 42. Any other value requests and records nothing.
	 */
	private int code =0;
	private LinearLayout ll_classify_child_view,ll_classify_list_view;
	private LinearLayout loadingLayout;
	private  LinearLayout loadErrorLayout;//网络访问失败提示界面
	private  TextView loading_noresult;//出现错误提示
	private View loadView;
	 private EZViewPager viewPager ; 
	private ClassifyListChildView classifyChildView;
	/**
	 * These message codes are sent with each request and come back as msg.what. handlerMessage
	 * acts only on LOAD_MESSAGE.
	 */
	private final int LOADMORE_MESSAGE =1;//加载更多消息  
	private final int REFRESH_MESSAGE =2;// 下拉刷新消息  
	private final int LOAD_MESSAGE= 3;//加载消息
	private int VIEWSHOW;
	public ClassifyListView(Context context,int code){
		super(context);
		this.code =code;
	}
	public EZViewPager getViewPager() {
		return viewPager;
	}
	public void setViewPager(EZViewPager viewPager) {
		this.viewPager = viewPager;
	}
	
	/**
	 * Creates the empty list that onShow reads, so this must run before onShow. It also finds the
	 * loading panel parts and starts with the error panel hidden.
	 */
	public void initViews(View view) {
		list = new ArrayList<ClassifyBean>() ;
		if (list != null) {
			ll_classify_child_view = (LinearLayout) view
					.findViewById(R.id.ll_classify_child_view);
			ll_classify_list_view = (LinearLayout) view
					.findViewById(R.id.ll_classify_list_view);
			loadView = (View) view.findViewById(R.id.XListViewLoading);
			loadingLayout = (LinearLayout) loadView.findViewById(R.id.loading);
			loadErrorLayout = (LinearLayout) loadView
					.findViewById(R.id.loading_error);
			loading_noresult = (TextView) loadView.findViewById(R.id.loading_error_text);
			loadErrorLayout.setVisibility(View.GONE);
		}
	}
	public LinearLayout getLoadErrorLayout() {
		return loadErrorLayout;
	}
	/**
	 * 二级分类view
	 */
	private void setSecondClassifyView() {
		// These two lists run in parallel: index i holds the title and the indicator of category
		// i, and the click handlers restyle by that index.
		final ArrayList<TextView> secondTextViews = new ArrayList<TextView>();
		final ArrayList<ImageView> secondImageViews = new ArrayList<ImageView>();
		// Width 0 with weight 1 splits the row evenly among the items, so four categories each get
		// a quarter of the width.
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, 54, 1);
		// Clears the old items so a reload does not add a second row of menu entries.
		ll_classify_child_view.removeAllViews();
		for (int i = 0; i < list.size(); i++) {
			View secondView = LayoutInflater.from(context).inflate(
					R.layout.classify_second_menu_view, null);
			secondView.setLayoutParams(lp);
			TextView tv = (TextView) secondView
					.findViewById(R.id.tv_second_menu_text);
			ImageView iv = (ImageView) secondView
					.findViewById(R.id.iv_sencond_menu_indicator);
			// Each item starts unselected, and the first one is highlighted after both loops.
			iv.setBackgroundResource(0);
			tv.setTextColor(context.getResources().getColor(R.color.main_app_name_color));
			// If reading the name throws, the item is hidden and left out of both lists.
			try {
				tv.setText(list.get(i).getName());
				secondTextViews.add(tv);
				secondImageViews.add(iv);
			} catch (Exception e) {
				secondView.setVisibility(View.GONE);
			}
			ll_classify_child_view.addView(secondView);
		}
		for (int i = 0; i < list.size(); i++) {
			// The index is copied into a final local so each listener keeps its own category
			// position.
			final int textFlag = i;
			secondTextViews.get(i).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Only the clicked index gets the indicator and black text, and every other
					// item goes back to the normal color.
					for (int j = 0; j < list.size(); j++) {
						if (textFlag != j) {
							// 图片取消
							secondImageViews.get(j).setBackgroundResource(0);
							// 文字颜色变淡
							secondTextViews.get(j).setTextColor(context.getResources().getColor(R.color.main_app_name_color));
						} else {
							// 图片出现
							secondImageViews.get(j).setBackgroundResource(
									R.drawable.bg_classify_l1);
							secondTextViews.get(j).setTextColor(
									Color.argb(255, 0, 0, 0));
						}
					}
					// The old child view is hidden before it is replaced, so it gets its hide
					// callback.
					onHidden();
					// The new child view receives the whole list plus the clicked position.
					classifyChildView = new ClassifyListChildView(
							context, textFlag, list);
					ll_classify_list_view.removeAllViews();
					ll_classify_list_view.addView(classifyChildView.getView());
				}
			});
		}
		// 默认第一个选中
		secondTextViews.get(0).setTextColor(Color.argb(255, 0, 0, 0));
		// This matches the child view that handlerMessage builds for index 0. It needs a non-empty
		// list, and handlerMessage calls this method only after filling the list.
		secondImageViews.get(0).setBackgroundResource(R.drawable.bg_classify_l1);
	}
	@Override
	public View createContentView(LayoutInflater inflater) {
		return inflater.inflate(R.layout.classify_child_view, null);
	}

	@Override
	public void onPageRefresh() {
		
	}
	public void onShow(){
		// The list stays empty after a failed or empty load, so each later show tries the request
		// again. Once data exists, the current child view is resumed instead.
		if (list.size() == 0) {//判断列表为空，下载数据
			requestNetData(LOAD_MESSAGE);
		}else if (classifyChildView != null) {
			classifyChildView.onShow();
		}
		statisticsPage();
	}

	/**
	 * Maps code to a page code, stores it as the application's current page and sends it to
	 * StatisticsService as both the action and an extra. For example, code 1 sends "42".
	 */
	public void statisticsPage(){
		int pageCode = -1;
		switch (code) {
		case 0://游戏分类
			pageCode =41;	
			break;
		case 1://软件分类	
			pageCode = 42;	
			break;

		default:
			break;
		}
		// Codes without a mapping leave pageCode at -1, and nothing is recorded.
		if (pageCode != -1) {
			InitApplication.getInitApplication().setCurrentpPageCode(pageCode + "");
			Intent intent = new Intent(InitApplication.getInitApplication(),
					StatisticsService.class);
			intent.setAction(StatisticsService.ADD_PAGE_ACTION);
			intent.putExtra(StatisticsService.ADD_PAGE_ACTION, pageCode + "");
			InitApplication.getInitApplication().startService(intent);
		}
		
	
	}	
	public void onHidden(){
		if (classifyChildView != null) {
			classifyChildView.onHidden();
		}
	}
	public void onSwitch(){
		if (classifyChildView != null) {
			classifyChildView.onSwitch();
		}
	}
	/**
	 * msg.obj must be a ResponseBean. Status 100 carries a ClassifyViewBean, and the other handled
	 * statuses switch the loading panel to the error panel.
	 */
	public void handlerMessage(Message msg) {
		ResponseBean responseBean = (ResponseBean) msg.obj;
		switch (responseBean.getStausCode()) {
		case 100:
			ClassifyViewBean classiftViewBean = (ClassifyViewBean) responseBean.getData();
			ArrayList<ClassifyBean> listclass = classiftViewBean.getClassifyInfos();
			if (list != null ) {
				PAGE++;
			}
			switch (msg.what) {
			case LOAD_MESSAGE:
				// A null or empty result keeps the earlier list and views, but the loading panel
				// is still hidden.
				if (listclass != null && !listclass.isEmpty()) {
					list.clear();
					list.addAll(listclass);
					onHidden();
					// The child view starts at index 0, which matches the default highlight set by
					// setSecondClassifyView.
					classifyChildView = new ClassifyListChildView(context, 0, list);
					ll_classify_list_view.removeAllViews();
					ll_classify_list_view.addView(classifyChildView.getView());
					// Runs after the list is filled, because the menu builds one item per list
					// entry.
					setSecondClassifyView();
				}
				loadingLayout.setVisibility(View.GONE);
				loadErrorLayout.setVisibility(View.GONE);
				break;
			default:
				break;
			}
			break;
		// Status 101 shows the error panel with a server-error text.
		case 101:
			loadingLayout.setVisibility(View.GONE);
			loadErrorLayout.setVisibility(View.VISIBLE);
			loading_noresult.setText("服务器异常");
			break;
		// Status 102 shows the error panel with a no-data text.
		case 102:
			loadingLayout.setVisibility(View.GONE);
			loadErrorLayout.setVisibility(View.VISIBLE);
			loading_noresult.setText("暂无数据");
			break;
		// Status 103 shows the error panel with a server-access-failed text.
		case 103:
			loadingLayout.setVisibility(View.GONE);
			loadErrorLayout.setVisibility(View.VISIBLE);
			loading_noresult.setText("服务器访问失败");
			break;
		// Status 104 leaves the error text as it is and makes the panel clickable. A click shows
		// the loading panel again and repeats the load, and each 104 reply sets a new listener.
		case 104:
			loadingLayout.setVisibility(View.GONE);
			loadErrorLayout.setVisibility(View.VISIBLE);
			loadErrorLayout.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					loadingLayout.setVisibility(View.VISIBLE);
					loadErrorLayout.setVisibility(View.GONE);
					requestNetData(LOAD_MESSAGE);
				}
			});
			
			break;
		default:
			break;
		}
	}
	/**
	 * 请求分类分装二级分类和游戏
	 */
	private void requestNetData(int messageCode) {
		// Code 0 asks for type 1 and code 1 for type 2. The reply reaches handlerMessage with
		// msg.what equal to messageCode.
		switch (code) {
		case 0:
			NetRequestService.requestClassify(handler, messageCode, 1);
			break;
		case 1:
			NetRequestService.requestClassify(handler, messageCode, 2);
			break;
		default:
			break;
		}
	}
}
