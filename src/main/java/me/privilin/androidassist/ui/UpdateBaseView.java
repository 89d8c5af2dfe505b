/*
 * Abstract base for a list screen that tracks app download and install events. A subclass supplies
 * the content view, its ExpandableListView and a handler for ControllHandler messages, and fills
 * updateList with groups of apps. After regist(), broadcast receivers turn intents with package,
 * url and byte extras into AppBean objects. Progress and download completion go through
 * updateHandler, while the other events are handled directly; each ends in updateView. getIndex
 * maps a package to a position in the first group, and updateView restyles that row's NewBtnState
 * button, while the shared busy flag drops an event that arrives while another update is running.
 */
package me.privilin.androidassist.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import me.privilin.androidassist.R;
import me.privilin.androidassist.adapter.ManageUpdateAdapter;
import me.privilin.androidassist.bean.AppBean;
import me.privilin.androidassist.bean.UpdateAppBean;
import me.privilin.androidassist.bean.UpdateListBean;
import me.privilin.androidassist.config.AppStateUtil;
import me.privilin.androidassist.manager.ControllHandler;
import me.privilin.androidassist.manager.DownloadManager;
import me.privilin.androidassist.net.NewBtnState;
import me.privilin.androidassist.utils.LogUtils;

public abstract class UpdateBaseView {
	private String Tag = "UpdateBaseView";
	private String id;
	protected LayoutInflater inflater;
	protected Context context;
	protected ExpandableListView listView;
	protected ControllHandler handler;
	protected ManageUpdateAdapter adapter;	
	public AppStateUtil appStateUtil;
	private View view;
	protected ArrayList<UpdateListBean> updateList = new ArrayList<UpdateListBean>();	
	/**
	 * Type codes passed to updateView; the unzip case uses the literal 6, which has no named
	 * constant here.
	 */
	private final int DOWN = 0,INSTALL=1,ERROR=2,OPEN=3,UNINSTALL=4,NOFILE=5;
	/**
	 * While false, progress broadcasts that carry a url are ignored, and so are all unzip
	 * broadcasts.
	 */
	public boolean isShow = false;
	long firstTime = 0L;
	long lastTime = 0L;
	/**
	 * Set by the first progress broadcast that passes the isShow check; that first broadcast is
	 * not forwarded to updateHandler, only later ones are.
	 */
	boolean firstReceiver = false;

	/**
	 * Order matters here: createContentView runs inside this superclass constructor, before any
	 * subclass field initializers, so overrides must not rely on subclass fields. The handler
	 * exists before initViews is called, and listView is assigned only after initViews returns.
	 */
	public UpdateBaseView(Context context) {
		super();
		this.context = context;
		appStateUtil = new AppStateUtil(context);
		inflater  = LayoutInflater.from(context);
		id = UUID.randomUUID().toString();
		view = createContentView(inflater);
		// Passes the main looper to ControllHandler and routes each dealWithMessage call to the
		// subclass's handlerMessage.
		handler = new ControllHandler(context.getMainLooper()){
			@Override
			public void dealWithMessage(Message msg) {
				handlerMessage(msg);
			}
		};
		if(null!=view){
			initViews(view);
			listView = createListView(view);
		}else{
			throw new RuntimeException("view is null");
		}
	}
	
	public String getId() {
		return id;
	}
	public View getView() {
		return view;
	}
	
	/**
	 * Returns the match position plus one, or -1 when no app has the package name. Only the first
	 * group of updateList is searched; an empty list gives -1.
	 */
	private int getIndex(AppBean appbean) {
		int index = -1;
		if (updateList.isEmpty()) {
			return index;
		}
		List<UpdateAppBean> list = updateList.get(0).getAppList();
		int appBeans = list.size();
		for (int j = 0; j < appBeans; j++) {
			// Matching is by package name only; a null package from an intent without a pkg extra
			// makes equals return false, so no row matches.
			if (list.get(j).getAppBean().getPackageName().equals(appbean.getPackageName())) {
				index = j + 1;
				break;
			}
		}
		return index;
	}

	/**
	 * 下载状态相关的广播接收者
	 */
	private BroadcastReceiver receiver = new BroadcastReceiver(){
		public void onReceive(Context context, Intent intent) {
			String url = intent.getStringExtra("url");
			// The url is still copied into the AppBean even when empty, because updateView uses it
			// to choose between state 2 (empty) and 3.
			if (isShow || TextUtils.isEmpty(url)) {
				LogUtils.log2Console(getClass(), "************收到广播");
				int currentSize = intent.getIntExtra("currentSize", -1);
				String packageName = intent.getStringExtra("pkg");
				int totalSize = intent.getIntExtra("totalSize", 0);
				AppBean appBean = new AppBean();
				appBean.setDownloadUrl(url);
				appBean.setTotalBytes(totalSize);
				appBean.setPackageName(packageName);
				appBean.setCurrentBytes(currentSize);
				if (firstReceiver == false) {
					firstReceiver = true;
				} else {
					Message msg = updateHandler.obtainMessage();
					msg.what = 0;
					msg.obj = appBean;
					updateHandler.sendMessage(msg);
				}
			}
		}
	};
	
	/**
	 * Re-entrancy flag shared by updateHandler and the error, open, uninstall and delete
	 * receivers; an event seen while it is true is dropped, not retried.
	 */
	boolean busy = false;
	/**
	 * Built without a Looper argument, so it is bound to the looper of the thread that creates
	 * this view; what 0 means progress, 1 download finished and 3 open, and any other what is
	 * ignored.
	 */
	private Handler updateHandler = new Handler(){
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			
			Log.d(Tag,"updateHandler list size "+updateList.size() +"=what："+msg.what);
			if (null != updateList && updateList.size() > 0) {

				AppBean appBean = (AppBean) msg.obj;
				if (!busy) {
					busy = true;
					int index = getIndex(appBean);
					Log.d(Tag, "updateHandler 位置" + index);
					if (index > -1) {
						switch (msg.what) {
						case 0:
							updateView(index,appBean, DOWN);
							break;
						case 1:
							updateView(index,appBean, INSTALL);
							break;
						case 3:
							updateView(index,appBean, OPEN);
							break;
						}
					}
					busy = false;
				}
			}
		};
	};

	/**
	 * Handles RETRY_DOWNLOAD by marking the row as failed directly in onReceive instead of going
	 * through updateHandler.
	 */
	private BroadcastReceiver downError = new BroadcastReceiver(){
		public void onReceive(Context context, Intent intent) {
			Log.d(Tag, "接收到下载失败的广播****");
			String url = intent.getStringExtra("url");
			String pkg = intent.getStringExtra("pkg");
			AppBean appBean = new AppBean();
			appBean.setPackageName(pkg);
			appBean.setDownloadUrl(url);
			if (!busy) {
				Log.d(Tag, "接收到下载失败的广播****!b" + intent.getStringExtra("name"));
				busy = true;
				int indx = getIndex(appBean);
				Log.d("ListBaseContent", "接收到下载失败的广播****indx=" + indx);
				if (indx > -1) {
					Log.d("ListBaseContent", "执行更新");
					updateView(indx,appBean, ERROR);
				}
				busy = false;
			}
		};
	};


	/**
	 * Unlike the progress receiver this one is not gated by isShow, and it sets current bytes
	 * equal to totalSize so setDownloadedStyle gets matching current and total values.
	 */
	private BroadcastReceiver downloadedReceiver = new BroadcastReceiver(){
		public void onReceive(Context context, Intent intent) {
			String packageName = intent.getStringExtra("pkg");
			System.out.println("接收下载完成的广播");
			String url = intent.getStringExtra("url");
			int totalSize = intent.getIntExtra("totalSize", 0);
			String bytes = intent.getStringExtra("bytes");
			String name = intent.getStringExtra("name");
			AppBean appBean = new AppBean();
			appBean.setDownloadUrl(url);
			appBean.setTotalBytes(totalSize);
			appBean.setCurrentBytes(totalSize);
			appBean.setPackageName(packageName);
			appBean.setBytes(bytes);
			appBean.setName(name);
			Message message = updateHandler.obtainMessage();
			message.what = 1;
			message.obj = appBean;
			updateHandler.sendMessage(message);
		}
	};

	/**
	 * Handles OPEN_INSTALLED by switching the row straight to the open state, without going
	 * through updateHandler's what 3 path.
	 */
	private BroadcastReceiver openReceiver = new BroadcastReceiver(){
		public void onReceive(Context context, Intent intent) {
			Log.d(Tag, "接收到下载安装的广播****");
			String pkg = intent.getStringExtra("pkg");
			AppBean appBean = new AppBean();
			appBean.setPackageName(pkg);
			if (!busy) {
				busy = true;
				int index = getIndex(appBean);
				if (index > -1) {
					updateView(index,appBean, OPEN);
				}
				busy = false;
			}
		};
	};
	/**
	 * After an uninstall the row gets the install style if DownloadManager still has a task for
	 * the package, and the plain download state (NOFILE) otherwise.
	 */
	private BroadcastReceiver unInstallReceiver = new BroadcastReceiver(){
		public void onReceive(Context context, Intent intent) {
			Log.d(Tag, "接收到卸载完成的广播****");
			String pkg = intent.getStringExtra("pkg");
			AppBean appBean = new AppBean();
			appBean.setPackageName(pkg);
			if (!busy) {
				busy = true;
				int index = getIndex(appBean);
				if (index > -1) {
					boolean t = DownloadManager.getInstance(context).isTaskExist(appBean.getPackageName());
					if (t) {
						updateView(index,appBean, INSTALL);
					} else {
						updateView(index,appBean, NOFILE);
					}
				}
				busy = false;
			}
		};
	};
	/**
	 * For APP_DELETED it refreshes the whole adapter rather than a single row.
	 */
	private BroadcastReceiver noFileReceiver = new BroadcastReceiver() {
		public void onReceive(Context context, Intent intent) {
			Log.d(Tag, "接收到删除完成的广播****");
			String pkg = intent.getStringExtra("pkg");
			AppBean appBean = new AppBean();
			appBean.setPackageName(pkg);
			if (!busy) {
				busy = true;
				int index = getIndex(appBean);
				if (index > -1) {
					AppStateUtil appStateUtil = new AppStateUtil(context);
					appStateUtil.isApkInstall(appBean.getPackageName());
					adapter.notifyDataSetChanged();
				}
				busy = false;
			}
		};
	};
	
	/**
	 * Maps the position from getIndex to an on-screen child as index minus firstVisiblePosition
	 * plus the header count. For example, index 3 with first visible position 1 and one header
	 * gives child 3. A row above the first visible position, or one with no child view, is left
	 * unchanged.
	 */
	public void updateView(int index, AppBean appBean,int type){
			int s = listView.getFirstVisiblePosition();
			LogUtils.e(Tag, "************收到广播 "+index+" ---"+(index-s+listView.getHeaderViewsCount()));
			if(index-s>-1){
				View v = listView.getChildAt(index - s+listView.getHeaderViewsCount());
				if (null != v) {
					ManageUpdateAdapter.ViewHolder holder = (ManageUpdateAdapter.ViewHolder) v.getTag();
					if(null!=holder){
						switch (type) {
						case DOWN:
							int totalPoints = appBean.getTotalBytes();
							int currentPoints = appBean.getCurrentBytes();
							String bytes = appBean.getBytes();
							if (null != holder.btnView && null != holder.btnView.getTag()) {
								NewBtnState state = (NewBtnState) holder.btnView.getTag();
								TextView downPointsText = (TextView) holder.btnView.findViewById(R.id.downPointsText);
								String value = appStateUtil.getProgress(totalPoints, currentPoints);
								// The package check keeps a row view that was recycled for another
								// app from being restyled.
								if (state.getAppBean().getPackageName().equals(appBean.getPackageName())) {
									// An empty download url selects state 2 and any other selects
									// 3; both values are interpreted by NewBtnState.
									if (TextUtils.isEmpty(appBean.getDownloadUrl())) {
										state.setState(2);
									} else {
										state.setState(3);
									}
									downPointsText.setText(value);
									state.setDownloadingStyle(holder.btnView,currentPoints,totalPoints,bytes,appBean.getAppSize());
								}
							}
							break;
						case INSTALL:
							int totalPoints2 = appBean.getTotalBytes();
							int currentPoints2 = appBean.getCurrentBytes();
							if (null != holder.btnView && null != holder.btnView.getTag()) {
								NewBtnState state = (NewBtnState) holder.btnView.getTag();
								if (state.getAppBean().getPackageName().equals(appBean.getPackageName())) {
									state.setDownloadedStyle(currentPoints2,totalPoints2,appBean.getAppSize());
									Log.d(Tag, "download finish----");
								}
							}
							break;
						case ERROR:
							Log.d(Tag, "***********失败");
							if (null != holder.btnView && null != holder.btnView.getTag()) {
								NewBtnState state = (NewBtnState) holder.btnView.getTag();
								if(state.getAppBean().getPackageName().equals(appBean.getPackageName())){
									state.setDownError();
								}
							}
							break;
						case OPEN:
							if (null != holder.btnView && null!=holder.btnView.getTag()) {
								Log.d(Tag, "install finish----");
								NewBtnState state = (NewBtnState)holder.btnView.getTag();
								if(state.getAppBean().getPackageName().equals(appBean.getPackageName())){
									state.setOpenState2();
								}
							}
							break;
						case UNINSTALL:
							if (null != holder.btnView && null != holder.btnView.getTag()) {
								NewBtnState state = (NewBtnState) holder.btnView.getTag();
								if(state.getAppBean().getPackageName().equals(appBean.getPackageName())){
									state.setDownState();
								}
							} 
							break;
						case NOFILE:
							if (null != holder.btnView && null != holder.btnView.getTag()) {
								NewBtnState state = (NewBtnState) holder.btnView.getTag();
								if(state.getAppBean().getPackageName().equals(appBean.getPackageName())){
									state.setDownState();
								}
							} 
							break;
						// Unzip progress sent by unZipreceiver; unlike the other cases, a null
						// button view ends the method early.
						case 6: {
							View btnView = holder.btnView;
							if (btnView == null) {
								LogUtils.log2Console(getClass(), "DOWN--------holder.btnView==null");
								return;
							}
							NewBtnState state = (NewBtnState) btnView.getTag();
							if (state.getAppBean().getPackageName().equals(appBean.getPackageName())) {
								int totalPoints3 = appBean.getTotalBytes();
								int currentPoints3 = appBean.getCurrentBytes();
								state.setUnzipStyle(btnView,currentPoints3,totalPoints3);
							}
						}
							break;
						}
					}
				}
			}
	}

	/**
	 * currentSize falls back to -1 and totalSize to 0 when the extras are missing.
	 */
	private BroadcastReceiver unZipreceiver = new BroadcastReceiver() {

		public void onReceive(Context context, Intent intent) {
			if (isShow) {
				int currentSize = intent.getIntExtra("currentSize", -1);
				String packageName = intent.getStringExtra("pkg");
				int totalSize = intent.getIntExtra("totalSize", 0);
				LogUtils.log2Console(getClass(), "接收到解压的广播=" + packageName + "当前的大小=" + currentSize + "总大小=" + totalSize);

				AppBean appBean = new AppBean();
				appBean.setTotalBytes(totalSize);
				appBean.setCurrentBytes(currentSize);
				appBean.setPackageName(packageName);
				int index = getIndex(appBean);
				updateView(index,appBean, 6);

			}
		}
	};

	/**
	 * Mirrors regist: receiver was registered on the application context, so it is unregistered
	 * there and the rest on context. Calling this without a prior regist makes unregisterReceiver
	 * throw IllegalArgumentException.
	 */
	protected void unRegist(){
		context.getApplicationContext().unregisterReceiver(receiver);
		context.unregisterReceiver(downloadedReceiver);
		context.unregisterReceiver(downError);
		context.unregisterReceiver(unInstallReceiver);
		context.unregisterReceiver(openReceiver);
		context.unregisterReceiver(noFileReceiver);
		context.unregisterReceiver(unZipreceiver);
	}
	
	/**
	 * Registers seven receivers, each with its own IntentFilter holding a single custom action, so
	 * each receiver hears only its own action.
	 */
	protected void regist(){
		IntentFilter filter = new IntentFilter();
		filter.addAction("android.intent.action.CURRENTBYTES_DOWNLOADED");
		context.getApplicationContext().registerReceiver(receiver, filter);
		
		IntentFilter filter2 = new IntentFilter();
		filter2.addAction("android.intent.action.ALLBYTES_DOWNLOADED");
		context.registerReceiver(downloadedReceiver, filter2);
		
		IntentFilter filter3 = new IntentFilter();
		filter3.addAction("android.intent.action.OPEN_INSTALLED");
		context.registerReceiver(openReceiver, filter3);
		
		IntentFilter filter4 = new IntentFilter();
		filter4.addAction("android.intent.action.RETRY_DOWNLOAD");
		context.registerReceiver(downError,filter4);
		
		IntentFilter filter5 = new IntentFilter();
		filter5.addAction("android.intent.action.APP_UNINSTALLED");
		context.registerReceiver(unInstallReceiver,filter5);
		
		IntentFilter fileter6 = new IntentFilter();
		fileter6.addAction("android.intent.action.APP_DELETED");
		context.registerReceiver(noFileReceiver,fileter6);
		
		IntentFilter fileter7 = new IntentFilter();
		fileter7.addAction("android.intent.action.APP_UNZIP");
		context.registerReceiver(unZipreceiver,fileter7);
	}
	
	/**
	 * Subclass hooks: createContentView must return non-null and runs during construction,
	 * initViews then gets that view, and createListView supplies the list that updateView indexes
	 * into.
	 */
	public abstract View createContentView(LayoutInflater inflater);
	public abstract void initViews(View v);
	public abstract ExpandableListView createListView(View v);
	public abstract void handlerMessage(Message msg);
	public abstract void onShow();
	public abstract void onHidden();
	
}
