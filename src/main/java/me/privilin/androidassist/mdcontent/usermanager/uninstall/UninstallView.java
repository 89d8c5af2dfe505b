/*
 * Lists installed apps in a pull-to-refresh list, with a header showing storage and memory usage.
 * onShow starts the loading state, then a background thread asks GetSDCacheUtil and GetLocalApp
 * for data. Their results come back through two Handlers, created when the view is constructed and
 * so bound to that thread's Looper. One handler fills and shows the header, and the other refills
 * applist, the list the adapter was given. A PACKAGE_REMOVED receiver registered in initViews runs
 * the same reload whenever an app is uninstalled.
 */
package me.privilin.androidassist.mdcontent.usermanager.uninstall;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.ArrayList;

import me.privilin.androidassist.R;
import me.privilin.androidassist.bean.SDCacheBean;
import me.privilin.androidassist.logger.LogUtils;
import me.privilin.androidassist.mdcontent.BaseContentView;
import me.privilin.androidassist.mdcontent.usermanager.uninstall.adapter.UserUninstallAdapter;
import me.privilin.androidassist.mdcontent.usermanager.uninstall.bean.UserUninstallBean;
import me.privilin.androidassist.mdcontent.usermanager.uninstall.util.GetLocalApp;
import me.privilin.androidassist.net.ResponseBean;
import me.privilin.androidassist.util.sd.GetSDCacheUtil;
import me.privilin.androidassist.view.pullToRefresh.PullToRefreshView;

/**
 * 卸载应用页面
 */
public class UninstallView extends BaseContentView {
	private static final String TAG = "UninstallView";
	private LinearLayout linearLayout;
	/**
	 * The same list object is handed to the adapter, so handlers change it in place with clear and
	 * addAll and then notify the adapter.
	 */
	private ArrayList<UserUninstallBean> applist;
	private PullToRefreshView listView;
	UserUninstallAdapter adapter;
	View headView;
	TextView memory_text;
	TextView sd_text;
	ProgressBar memoryBar;
	ProgressBar sdBar;

	public UninstallView(Context context) {
		super(context);
	}

	@Override
	public void initViews(View view) {
		linearLayout = (LinearLayout) view.findViewById(R.id.linear);
		listView = new PullToRefreshView(context);
		linearLayout.addView(listView);
		listView.removeListFoot();
		listView.setFocusable(false);
		initHead();
		applist = new ArrayList<UserUninstallBean>();
		adapter = new UserUninstallAdapter(context, applist);
		listView.setAdapter(adapter);
		// Registers one anonymous receiver per initViews call; no reference to it is kept in this
		// class.
		getUninstallReceiver();
	}

	private void initHead() {
		headView = inflater.inflate(R.layout.uninstall_headview, null);
		// Hidden until sdHandler receives a successful result with code 100.
		headView.setVisibility(View.GONE);
		memory_text = (TextView) headView.findViewById(R.id.memory_text);
		sd_text = (TextView) headView.findViewById(R.id.sd_text);
		memoryBar = (ProgressBar) headView.findViewById(R.id.memory_bar);
		sdBar = (ProgressBar) headView.findViewById(R.id.sd_bar);
		listView.addHeaderView(headView);
	}

	private void addHead(SDCacheBean bean) {
		sd_text.setText("已用：" + bean.getSdCurrentString() + " 剩余：" + bean.getSdResidueString());
		memory_text.setText("已用：" + bean.getMemoryCurrentString() + " 剩余：" + bean.getMemoryResidue());
		// Sizes are divided by 1024 before the int cast so they fit ProgressBar's int range. For
		// example, 8,589,934,592 becomes 8,388,608, while the undivided value would exceed
		// Integer.MAX_VALUE.
		sdBar.setMax((int) (bean.getSdTotal() / 1024));
		sdBar.setProgress((int) (bean.getSdCurrent() / 1024));
		memoryBar.setMax((int) (bean.getMemoryTotal() / 1024));
		memoryBar.setProgress((int) (bean.getMemoryCurrent() / 1024));
	}

	@Override
	public View createContentView(LayoutInflater inflater) {
		return inflater.inflate(R.layout.listview, null);
	}

	@Override
	public void onPageRefresh() {

	}

	/**
	 * 当切换tab的时候调用
	 */
	@Override
	public void onSwitch() {

	}

	/**
	 * 当activity可见的时候调用
	 */
	@Override
	public void onShow() {
		getData();
	}

	private void getData() {
		// Called on the caller's thread before the worker starts. The worker only triggers the two
		// utilities, whose results arrive later through sdHandler and getListHandler.
		listView.startLoading();
		new Thread(new Runnable() {

			@Override
			public void run() {
				getHeaderInfo();
				getLocalList();
			}
		}).start();
	}

	private void getLocalList() {
		new GetLocalApp(context).getLocalAppList(getListHandler);
	}

	/**
	 * 隐藏的时候调用（切换程序滚到后台）,注意，这个方法要跟onShow严格配对使用（成双成对）
	 */
	@Override
	public void onHidden() {

	}

	@Override
	public void handlerMessage(Message msg) {
		// Assumes msg.obj is a ResponseBean. The status code is logged, and the switch has no case
		// beyond default.
		ResponseBean responseBean = (ResponseBean) msg.obj;
		LogUtils.log2Console(TAG, "code=" + responseBean.getStatusCode());
		switch (responseBean.getStatusCode()) {
		default:
			break;
		}

	}

	SDCacheBean bean = null;

	/**
	 * 获取app列表
	 */
	private Handler getListHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			// Code 100 carries the app list, 102 gives an empty list with stopLoading(1), and 105
			// gives stopLoading(0) plus a retry click.
			switch (msg.what) {
			case 100:
				@SuppressWarnings("unchecked")
				ArrayList<UserUninstallBean> list = (ArrayList<UserUninstallBean>) msg.obj;
				LogUtils.log2Console(TAG, "卸载的个数:" + list.size());
				applist.clear();
				listView.stopLoading(list.size());
				applist.addAll(list);
				adapter.notifyDataSetChanged();
				break;
			case 102:
				applist.clear();
				listView.stopLoading(1);
				applist.addAll(new ArrayList<UserUninstallBean>());

				adapter.notifyDataSetChanged();
				break;
			case 105:
				listView.stopLoading(0);
				listView.getLoadErrorLayout().setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Retrying from the error layout reloads only the app list, not the
						// storage header.
						getLocalList();
					}
				});
				break;
			default:
				break;
			}
		}
	};

	boolean loadMoreFlag = false;// 加载更多

	private void getHeaderInfo() {
		new GetSDCacheUtil().getSDSize(context, sdHandler);
	}

	/**
	 * sd卡handler
	 */
	private Handler sdHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 100:
				LogUtils.log2Console(TAG, "******获取SD卡信息成功");
				// Stored in a field so the latest storage figures stay available after the header
				// is filled.
				bean = (SDCacheBean) msg.obj;
				headView.setVisibility(View.VISIBLE);
				addHead(bean);
				adapter.notifyDataSetChanged();
				break;
			case 105:
				LogUtils.log2Console(TAG, "******获取SD卡信息失败");
				break;
			default:
				break;
			}
		};

	};

	private void getUninstallReceiver() {
		IntentFilter filter = new IntentFilter("android.intent.action.PACKAGE_REMOVED");
		// PACKAGE_REMOVED broadcasts carry a package: URI as their data, and an intent with data
		// only matches a filter that declares its scheme.
		filter.addDataScheme("package");
		context.registerReceiver(new BroadcastReceiver() {

			@Override
			public void onReceive(Context context, Intent intent) {
				if (intent.getAction().equals("android.intent.action.PACKAGE_REMOVED")) {
					// 接收卸载广播
					String packageName = intent.getDataString();
					LogUtils.log2Console(TAG, "卸载了:" + packageName + "包名的程序");
					// Reloads both the header and the list, so the storage figures and the app
					// list reflect the uninstall.
					getData();
				}
			}
		}, filter);
	}
}
