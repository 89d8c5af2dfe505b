/*
 * Shows the app-update screen: an expandable list with an updatable group and an ignored group,
 * inside a LoadView that shows loading and result text. initViews builds both groups empty. Until
 * a successful reply has been handled, onShow calls regist and sends the installed package and
 * version lists to the server. handlerMessage turns the reply's status code into group contents or
 * a result message, splitting returned apps between the two groups. onHidden calls unRegist and
 * drops every pending handler message.
 */
package me.privilin.androidassist.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;

import java.util.ArrayList;

import me.privilin.androidassist.R;
import me.privilin.androidassist.adapter.ManageUpdateAdapter;
import me.privilin.androidassist.bean.ResponseBean;
import me.privilin.androidassist.bean.UpdateAppBean;
import me.privilin.androidassist.bean.UpdateAppListBean;
import me.privilin.androidassist.bean.UpdateListBean;
import me.privilin.androidassist.net.NetRequestService;
import me.privilin.androidassist.utils.LogUtils;
import me.privilin.androidassist.utils.ManageDownUtil;
import me.privilin.androidassist.view.LoadView;

/**
 * @Description:应用更新界面
 */
public class UpdateView extends UpdateBaseView {
	private LinearLayout contentLinear;
	private LinearLayout loadLinear;
	/**
	 * Set true only after a status-100 reply is handled, and set false on 104; while false, each
	 * onShow starts a new request.
	 */
	private boolean dataLoaded = false;
	private Activity activity;
	LoadView loadView;

	public UpdateView(Context context,Activity activity) {
		super(context);
		this.activity = activity;
		// Replaces whatever adapter existed before, now that activity is assigned; updateList and
		// listView must already be non-null here. Both groups are expanded, matching the two
		// groups initViews creates.
		adapter = new ManageUpdateAdapter(context,activity, updateList,listView);
		listView.setAdapter(adapter);
		listView.expandGroup(0);
		listView.expandGroup(1);
	}

	@Override
	public View createContentView(LayoutInflater inflater) {
		return inflater.inflate(R.layout.updateview, null);
	}

	@Override
	public void onShow() {
		regist();
		if( ! dataLoaded ){ // 如果数据没有加载, 则请求数据
			loadView.startLoading();
			netReuqestData();
		}
		// Redraws rows from the current updateList every time the view is shown, whether or not a
		// request was sent.
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onHidden() {
		unRegist();
		// Passing null removes every pending message and callback, so a reply that arrives after
		// hiding is not handled.
		handler.removeCallbacksAndMessages(null);
	}

	@Override
	public void initViews(View view) {
		// Group order matters: index 0 holds updatable apps and index 1 ignored ones, and
		// handlerMessage reads and refills them by these indexes.
		updateList = new ArrayList<UpdateListBean>();
		UpdateListBean groupBean = new UpdateListBean();
		groupBean.setGroupName("可更新");
		groupBean.setAppList(new ArrayList<UpdateAppBean>());
		updateList.add(groupBean);
		UpdateListBean groupBean2 = new UpdateListBean();
		groupBean2.setGroupName("已忽略");
		groupBean2.setAppList(new ArrayList<UpdateAppBean>());
		updateList.add(groupBean2);
		
		contentLinear = (LinearLayout) view.findViewById(R.id.content_linear);
		loadLinear = (LinearLayout) view.findViewById(R.id.loadView);
		// The LoadView is given contentLinear as its content and is placed inside loadLinear.
		loadView = new LoadView(context);
		loadView.setContentView(contentLinear);
		loadLinear.addView(loadView);
	}


	/**
	 * 请求服务器,获取应用升级列表
	 */
	private void netReuqestData() {
		ManageDownUtil appUtil = new ManageDownUtil(context);
		ArrayList<String> packageList = appUtil.getInstallPackList();
		ArrayList<String> versionList = appUtil.getInstallVerList();

		// If either installed list is null or empty, no request is sent; the loading area is
		// hidden and dataLoaded stays false, so the next onShow checks again.
		if (packageList == null || packageList.size() == 0 || versionList == null
				|| versionList.size() == 0) {
			loadLinear.setVisibility(View.GONE);
		} else {

			NetRequestService.requestAppUpdate(handler, 0, packageList, versionList);
		}

	}

	@Override
	public void handlerMessage(Message message) {
		// message.obj must be a ResponseBean; status codes other than 100 to 104 fall through the
		// switch and change nothing.
		ResponseBean bean = (ResponseBean) message.obj;
		switch (bean.getStausCode()) {
		// 网络请求成功
		case 100:
			UpdateAppListBean listBeans = (UpdateAppListBean) bean.getData();
			ArrayList<UpdateAppBean> sAppBeans = listBeans.getListBean();			
			if (sAppBeans != null && sAppBeans.size() != 0) {
				// 已忽略与应用更新
				ArrayList<UpdateListBean> list = new ManageDownUtil(context).getUpdateList(sAppBeans);
				// Group lists are cleared and refilled in place rather than replaced, so the
				// adapter keeps working on the same objects. Example: 3 apps split into 2
				// updatable and 1 ignored give group 0 two rows, group 1 one row, and
				// stopLoading(3).
				updateList.get(0).getAppList().clear();
				updateList.get(1).getAppList().clear();
				updateList.get(0).getAppList().addAll(list.get(0).getAppList());
				updateList.get(1).getAppList().addAll(list.get(1).getAppList());
				//更新UI
				adapter.notifyDataSetChanged();
				//加载完成
				loadView.stopLoading(sAppBeans.size());
				// Shows the no-data text when both groups end up empty even though the server
				// returned apps.
				if( updateList.get(0).getAppList().size() ==0 
						&& updateList.get(1).getAppList().size() ==0){
					loadView.getLoading_noresult().setText("暂无数据！");
				}				
			} else {
				loadView.getLoading_noresult().setText("暂无数据！");
				loadView.stopLoading(0);
			}
			dataLoaded = true;
			break;
		// 参数异常
		case 101:
			loadView.stopLoading(0);
			loadView.getLoading_noresult().setText("服务器参数异常！");
			break;
		// 没有可安装升级的应用
		case 102:
			loadView.stopLoading(0);
			loadView.getLoading_noresult().setText("暂无数据！");
			break;
		// 访问失败
		case 103:
			loadView.stopLoading(0);
			loadView.getLoading_noresult().setText("服务器访问失败！");
			break;
		// Code 104 leaves dataLoaded false and makes a click on the error layout restart loading
		// and resend the request.
		case 104:
			dataLoaded = false;
			loadView.stopLoading(0);
			loadView.getLoadErrorLayout().setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					loadView.startLoading();
					netReuqestData();
				}
			});
			loadView.stopLoading(0);
			loadView.getLoading_noresult().setText("暂无数据！");
			break;
		}
	}

	@Override
	public ExpandableListView createListView(View contentView) {
		listView = (ExpandableListView) contentView.findViewById(R.id.expandableListView1);
		adapter = new ManageUpdateAdapter(context,activity, updateList,listView);
		listView.setAdapter(adapter);
		// ColorDrawable(0) is fully transparent, so pressed rows show no highlight; the group
		// indicator and the dividers are removed as well.
		listView.setSelector(new ColorDrawable(0));
		listView.setGroupIndicator(null);
		listView.setDividerHeight(0);
		listView.expandGroup(0);
		listView.expandGroup(1);
		listView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

			@Override
			public boolean onGroupClick(ExpandableListView arg0, View arg1, int arg2, long arg3) {

				// Returning false lets the list expand or collapse the clicked group as usual.
				return false;
			}

		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				// Item clicks only log the visible position range; no other action is taken.
				int first = listView.getFirstVisiblePosition();
				int last = listView.getLastVisiblePosition();
				LogUtils.log2Console(getClass(), "first="+first+" ---last="+last);

			}

		});
		return listView;
	}

}
