/*
 * Shows the app-update screen as an expandable list with two groups: apps that can be updated and
 * ignored apps. On the first show it sends the installed package names and versions to
 * NetRequestService with the inherited handler. handlerMessage then splits the reply into the two
 * groups and ends the loading view. Broadcast receivers are registered on each show and removed on
 * each hide.
 */
package me.privilin.androidassist.mdcontent.managermodule.impl;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;

import java.util.ArrayList;

import me.privilin.androidassist.R;
import me.privilin.androidassist.adapter.update.AnimatedExpandableListView;
import me.privilin.androidassist.adapter.update.ManageUpdateAdapterNew;
import me.privilin.androidassist.bean.UpdateAppBean;
import me.privilin.androidassist.bean.UpdateAppListBean;
import me.privilin.androidassist.bean.UpdateListBean;
import me.privilin.androidassist.loadview.LoadView;
import me.privilin.androidassist.logger.LogUtils;
import me.privilin.androidassist.mdcontent.managermodule.impl.downutil.ManageDownUtil;
import me.privilin.androidassist.net.NetRequestService;
import me.privilin.androidassist.net.ResponseBean;

/**
 * 应用管理应用更新子模块
 *
 */
public class UpdateView extends UpdateBaseView {
	private static final String TAG = "UpdateView";
	private LinearLayout contentLinear;
	private LinearLayout loadLinear;
	LoadView loadView;
	private Activity activity;

	/**
	 * Becomes true after a successful reply, and is set false again by the retry branch, so later
	 * shows skip the network request once data has loaded.
	 */
	private boolean loaded = false;

	public UpdateView(Context context, Activity activity) {
		super(context);
		this.activity = activity;
	}

	@Override
	public View createContentView(LayoutInflater inflater) {
		return inflater.inflate(R.layout.updateview, null);
	}

	@Override
	public void onShow() {
		// Receivers are registered on every show, and onHidden removes them, so the two calls must
		// alternate.
		regist();
		if (!loaded) {
			loadView.startLoading();
			netReuqestData();
		}
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onHidden() {
		unRegist();
	}

	@Override
	public void initViews(View view) {
		// The group order is fixed: index 0 holds updatable apps, which the base class searches
		// for broadcasts, and index 1 holds ignored apps; handlerMessage relies on both indices.
		updateList = new ArrayList<UpdateListBean>();
		UpdateListBean bean = new UpdateListBean();
		bean.setGroupName("可更新");
		bean.setAppList(new ArrayList<UpdateAppBean>());
		updateList.add(bean);
		UpdateListBean bean1 = new UpdateListBean();
		bean1.setGroupName("已忽略");
		bean1.setAppList(new ArrayList<UpdateAppBean>());
		updateList.add(bean1);

		contentLinear = (LinearLayout) view.findViewById(R.id.content_linear);
		loadLinear = (LinearLayout) view.findViewById(R.id.loadView);
		loadView = new LoadView(context);
		loadView.setContentView(contentLinear);
		loadLinear.addView(loadView);
	}

	private void netReuqestData() {
		ManageDownUtil manageDownUtil = new ManageDownUtil(context);
		ArrayList<String> packList = manageDownUtil.getInstallPackList();
		ArrayList<String> verList = manageDownUtil.getInstallVerList();
		// With no installed packages or versions, nothing is requested and the loading area is
		// hidden.
		if (packList == null || packList.size() == 0 || verList == null || verList.size() == 0) {
			loadLinear.setVisibility(View.GONE);
		} else {
			// The reply comes back through handler on the main looper and reaches handlerMessage.
			NetRequestService.requestAppUpdate(handler, 0, packList, verList);
		}
	}

	@Override
	public void handlerMessage(Message msg) {
		// Each status code gets its own loading-view outcome. Only 100 fills the lists and marks
		// the data as loaded, 104 arms a tap-to-retry, and the others show a message.
		switch (((ResponseBean) msg.obj).getStatusCode()) {
		case 100:
			UpdateAppListBean listBean = (UpdateAppListBean) ((ResponseBean) msg.obj).getData();
			ArrayList<UpdateAppBean> sAppBeans = listBean.getListBean();
			if (sAppBeans == null || sAppBeans.size() == 0) {
				loadView.getLoading_noresult().setText("暂无数据！");
				loadView.stopLoading(0);
			} else {
				ManageDownUtil manageDownUtil = new ManageDownUtil(context);
				ArrayList<UpdateListBean> list = manageDownUtil.getUpdateList(sAppBeans);
				// The groups are refilled in place, not replaced, so updateList keeps the same
				// group objects the adapter was built with.
				updateList.get(0).getAppList().clear();
				updateList.get(1).getAppList().clear();
				updateList.get(0).getAppList().addAll(list.get(0).getAppList());
				updateList.get(1).getAppList().addAll(list.get(1).getAppList());
				adapter.notifyDataSetChanged();
				// The count passed is the server's total; the no-data text is then set when
				// splitting left both groups empty.
				loadView.stopLoading(sAppBeans.size());
				if (updateList.get(0).getAppList().size() == 0 && updateList.get(1).getAppList().size() == 0) {
					loadView.getLoading_noresult().setText("暂无数据！");
				}
			}
			loaded = true;
			break;
		case 101:
			loadView.stopLoading(0);
			loadView.getLoading_noresult().setText("服务器参数异常！");
			break;
		case 104:
			loaded = false;
			loadView.stopLoading(0);
			// Tapping the error layout restarts loading and sends the request again.
			loadView.getLoadErrorLayout().setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					loadView.startLoading();
					netReuqestData();
				}
			});
			break;
		case 102:
			loadView.stopLoading(0);
			loadView.getLoading_noresult().setText("暂无数据！");
			break;
		case 103:
			loadView.stopLoading(0);
			loadView.getLoading_noresult().setText("服务器访问失败！");
			break;
		}
	}

	@Override
	public ExpandableListView createListView(View view) {
		listView = (AnimatedExpandableListView) view.findViewById(R.id.expandableListView1);
		listView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		adapter = new ManageUpdateAdapterNew(context, activity, updateList);
		listView.setAdapter(adapter);
		listView.setGroupIndicator(null);
		listView.setDividerHeight(0);
		listView.setSelected(true);
		// Both groups start expanded, so children of group 0 follow its row in the flat positions
		// that getIndex assumes.
		listView.expandGroup(0);
		listView.expandGroup(1);
		listView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
			@Override
			public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
				if (listView.isGroupExpanded(groupPosition)) {
					((AnimatedExpandableListView) listView).collapseGroupWithAnimation(groupPosition);
				} else {
					((AnimatedExpandableListView) listView).expandGroupWithAnimation(groupPosition);
				}
				// Returning true consumes the click, so only the animated toggle above changes the
				// group.
				return true;
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				// Only logs the visible range; a tap on an item changes nothing.
				int first = listView.getFirstVisiblePosition();
				int last = listView.getLastVisiblePosition();
				LogUtils.log2Console(TAG, "first=" + first + " ---last=" + last);
			}
		});

		return listView;
	}

}
