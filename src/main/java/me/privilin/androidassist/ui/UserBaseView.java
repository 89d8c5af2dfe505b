/*
 * Base for a screen that lists apps being downloaded and apps already downloaded in one
 * ExpandableListView, kept current by broadcasts. The constructor calls createContentView, builds
 * a main-looper handler that forwards to handlerMessage, then calls initViews and createListView,
 * in that order. regist and unRegist attach and detach six receivers. The receivers for progress,
 * unzip, failure, install and uninstall work out the app's flat list position and restyle only
 * that row's button through updateView; others call notifyDataSetChanged. The fields index and
 * busy are shared by these handlers.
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

import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

import me.privilin.androidassist.adapter.UserDownAdapter;
import me.privilin.androidassist.bean.AppBean;
import me.privilin.androidassist.bean.DownloadedList;
import me.privilin.androidassist.bean.LocalAppInfo;
import me.privilin.androidassist.bean.NewUserDownBean;
import me.privilin.androidassist.config.ViewHolder;
import me.privilin.androidassist.manager.ControllHandler;
import me.privilin.androidassist.net.DownloadingList;
import me.privilin.androidassist.net.NewBtnState;
import me.privilin.androidassist.utils.LogUtils;

public abstract class UserBaseView {
	private View view; // 界面对应的view
	protected LayoutInflater inflater; // 加载器
	protected Context context; // 上下文
	protected ExpandableListView listView;
	protected UserDownAdapter adapter;
	private String id; // 界面实例的ID

	// 定义界面处理消息的handler
	protected ControllHandler handler;

	private String Tag = "UserBaseView";
	/**
	 * Flag values passed to updateView; they match its switch cases 0 to 4, and the literal 6 is
	 * used for unzip progress.
	 */
	private final int DOWN = 0;
	private final int INSTALL = 1;
	private final int ERROR = 2;
	private final int OPEN = 3;
	private final int UNINSTALL = 4;

	/**
	 * While false, progress and unzip broadcasts are ignored; the other receivers still act.
	 */
	public boolean isShow = false;
	private boolean startUnzip = false;

	long firstTime = 0;
	long lastTime = 0;
	/**
	 * The first progress broadcast after construction is dropped; only later ones are posted to
	 * updateHandler.
	 */
	boolean firstReceiver = false;

	public UserBaseView(Context context) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		id = UUID.randomUUID().toString();
		// These abstract calls run inside the superclass constructor, before subclass field
		// initializers and constructor bodies, so implementations must not rely on subclass
		// fields. A null content view throws before initViews runs.
		view = createContentView(inflater);
		handler = new ControllHandler(context.getMainLooper()) {
			@Override
			public void dealWithMessage(Message msg) {
				handlerMessage(msg);
			}

		};

		if (null == view) {
			throw new RuntimeException("view is null");
		}

		initViews(view);
		listView = createListView(view);
	}

	/**
	 * @return the id
	 */
	public String getId() {
		return id;
	}

	public View getView() {
		return view;
	}

	public abstract void onShow();

	public abstract void onHidden();

	public abstract View createContentView(LayoutInflater inflater);

	/**
	 * 初始化views
	 * 
	 * @param view
	 */
	public abstract void initViews(View view);

	/**
	 * 创建ListView对象
	 * 
	 * @param view
	 * @return
	 */
	public abstract ExpandableListView createListView(View view);

	/**
	 * 处理消息
	 * 
	 * @param msg
	 */
	public abstract void handlerMessage(Message msg);

	/**
	 * Shared result of the position lookups. getIndex only writes it on a match, so callers reset
	 * it to -1 first.
	 */
	int index = -1;
	/**
	 * Set while one row update runs; a message or broadcast that arrives while it is set is
	 * skipped, not queued.
	 */
	boolean busy = false;

	private Handler updateHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Nothing to update when the downloading list is null or empty.
			if (DownloadingList.getInstance(context).getList() == null||
					DownloadingList.getInstance(context).getList().size() <= 0) {
				return;
			}
			AppBean bean = (AppBean) msg.obj;
			if (!busy) {
				busy = true;
				int first = listView.getFirstVisiblePosition();
				int last = listView.getLastVisiblePosition();
				index = -1;
				for (int i = 0; i < DownloadingList.getInstance(context).getList().size(); i++) {
					if (DownloadingList.getInstance(context).getList().get(i).getPackageName()
							.equals(bean.getPackageName())) {
						// Adds one for the header row before the downloading entries. Example: a
						// package at i = 2 gives index 3; with first = 0 and last = 5 that row is
						// restyled.
						index = i + 1;
						break;
					}
				}
				// Only positions inside the visible range first..last are restyled; all others are
				// skipped.
				if (index > first - 1 && index < last + 1) {
					switch (msg.what) {
					case DOWN:
						updateView(index, bean, DOWN);
						break;
					case INSTALL:
						updateView(index, bean, INSTALL);
						break;
					}
				}
				busy = false;
			}
		}

	};

	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (!isShow) {
				return;
			}

			// currentSize defaults to -1 and totalSize to 0 when the extras are missing.
			int currentSize = intent.getIntExtra("currentSize", -1);
			String url = intent.getStringExtra("url");
			int totalSize = intent.getIntExtra("totalSize", 0);
			String bytes = intent.getStringExtra("bytes");
			String packageName = intent.getStringExtra("pkg");
			AppBean appBean = new AppBean();
			appBean.setDownloadUrl(url);
			appBean.setTotalBytes(totalSize);
			appBean.setCurrentBytes(currentSize);
			appBean.setBytes(bytes);
			appBean.setPackageName(packageName);
			if (!firstReceiver) {
				firstReceiver = true;
			} else {
				firstTime = lastTime;
				Message msg = updateHandler.obtainMessage();
				msg.obj = appBean;
				msg.what = 0;
				// Posted with what 0 (DOWN), so updateHandler redraws the row as download
				// progress.
				updateHandler.sendMessage(msg);
			}

		}
	};
	
	private BroadcastReceiver unZipreceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (!isShow) {
				return;
			}
			
			int currentSize = intent.getIntExtra("currentSize", -1);
			int totalSize = intent.getIntExtra("totalSize", 0);
			String packageName = intent.getStringExtra("pkg");
			AppBean appBean = new AppBean();
			appBean.setTotalBytes(totalSize);
			appBean.setCurrentBytes(currentSize);
			appBean.setPackageName(packageName);
			// Flag 6 draws unzip progress on the matching row of the downloaded list.
			int indexUnzip = getIndexUnzip(appBean);
			updateView(indexUnzip, appBean, 6);

		}
	};

	private BroadcastReceiver downloadedReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			LogUtils.log2Console(getClass(), "收到下载完成的广播" + DownloadedList.getDownList().size());
			// Download completion only triggers a full redraw of the list.
			adapter.notifyDataSetChanged();
		}
	};

	private BroadcastReceiver downError = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// 接收下载失败的广播
			String packageName = intent.getStringExtra("pkg");
			Log.d("UserBaseView", "接收到下载失败的广播****pkg=" + packageName);
			int first = listView.getFirstVisiblePosition();
			int last = listView.getLastVisiblePosition();
			String url = intent.getStringExtra("url");
			AppBean appBean = new AppBean();
			appBean.setDownloadUrl(url);
			appBean.setPackageName(packageName);
			if (!busy) {
				busy = true;
				index = -1;
				// getIndex writes its result into the field index; its return value is not used
				// here.
				getIndex(appBean);
				if (index > first - 1 && index < last + 1) {
					Log.d(Tag, "接收到下载失败的广播**** index=" + index);
					updateView(index, appBean, ERROR);
				} else {
					// Rows that are off screen or not found get a full redraw instead.
					adapter.notifyDataSetChanged();
				}
				busy = false;
			}

		}
	};

	private BroadcastReceiver openReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			Log.d(Tag, "接收到下载安装的广播****");
			String pkg = intent.getStringExtra("pkg");
			AppBean bean = new AppBean();
			bean.setPackageName(pkg);
			if (!busy) {
				busy = true;
				index = getIndexUnzip(bean);
				Log.d(Tag, "接收到下载安装的广播****"+index);
				if (index > -1) {
					updateView(index, bean, OPEN);
					// After the row is set to the open state, a full redraw follows as well.
					adapter.notifyDataSetChanged();
				}
				busy = false;
			}

		}
	};

	

	/**
	 * Finds the package in the downloaded list and turns its position i into a flat position:
	 * downloading count + header count + 2 + i. Example: 3 downloading, 1 header and a match at i
	 * = 0 give 6. Returns -1 when not found; the local last is only logged.
	 */
	private int getIndexUnzip(AppBean appBean) {
		int dex = -1;
		CopyOnWriteArrayList<LocalAppInfo> list2 = NewUserDownBean.getInstance(context).getDownList();
		for (int i = 0; i < list2.size(); i++) {
			if (list2.get(i).getPackageName().equals(appBean.getPackageName())) {
				int last = listView.getLastVisiblePosition() - listView.getHeaderViewsCount() - 2;
				dex = DownloadingList.getInstance(context).getList().size()+listView.getHeaderViewsCount()+2 + i;
				LogUtils.e("UserBaseView", last  + "vs"+list2.size() + "find index=" + dex);
				break;
			}
		}
		return dex;
	}

	// 按flag刷新列表中index位置条目的按钮状态
	private void updateView(int index, AppBean bean, int flag) {
		// Turns the flat index into a visible child: index minus first visible position plus
		// header count. Example: index 6, first 2, one header gives child 5. A missing view,
		// holder, button or state ends the update with only a log line.
		int visiblePos = listView.getFirstVisiblePosition();
		if (index - visiblePos > -1) {
			View view = listView.getChildAt(index - visiblePos + listView.getHeaderViewsCount());
			LogUtils.log2Console(Tag, "updateView ");
			if (view != null) {
				LogUtils.log2Console(Tag, "updateView view != null");
				ViewHolder holder = (ViewHolder) view.getTag();
				if (holder != null) {
					View appView = holder.downloading_btnView;
					if (appView == null) {
						LogUtils.log2Console(Tag, "updateView appView==null");
					} else {
						NewBtnState state = (NewBtnState) appView.getTag();
						if (state == null) {
							LogUtils.log2Console(Tag, "updateView state==null");
						} else {
							switch (flag) {
							case 0:
								int totalPoints = bean.getTotalBytes();
								int currentPoints = bean.getCurrentBytes();
								String bytes = bean.getBytes();
								// State 3 is set when a URL is present; either way, progress is
								// then redrawn from current and total bytes.
								if (TextUtils.isEmpty(bean.getDownloadUrl())) {
									// 暂停状态
									state.setState(2);
								} else {
									state.setState(3);
								}
								state.setDownloadingStyle(appView, currentPoints, totalPoints, bytes,
										bean.getAppSize());
								break;
							case 1:
								totalPoints = bean.getTotalBytes();
								currentPoints = bean.getCurrentBytes();
								LogUtils.log2Console(Tag, "***********安装" + state.getAppBean().getPackageName() + "---"
										+ bean.getPackageName());
								// Rows are reused, so the button's own app must match the
								// broadcast package before it is restyled.
								if (state.getAppBean().getPackageName().equals(bean.getPackageName())) {
									state.setDownloadedStyle(currentPoints, totalPoints, bean.getAppSize());
								}
								break;
							case 2:
								state = (NewBtnState) appView.getTag();
								state.setDownError();
								Log.d(Tag, "********holder.downloading_btnView!!!!=null");
								break;
							case 3:
								Log.d(Tag, "********setOpenState");
								// 设置为打开状态
								if (state.getAppBean().getPackageName().equals(bean.getPackageName())) {
									state.setOpenState();
								}
								break;
							case 4:
								// 安装失败或者卸载
								if (state.getAppBean().getPackageName().equals(bean.getPackageName())) {
									// Resets the button to the downloaded style with zero sizes.
									state.setDownloadedStyle(0, 0, "");
								}
								break;
							case 6:
								if (state.getAppBean().getPackageName().equals(bean.getPackageName())) {
									totalPoints = bean.getTotalBytes();
									currentPoints = bean.getCurrentBytes();
									state.setUnzipStyle(appView, currentPoints, totalPoints);
								}
								break;
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Locates a package in whichever list the visible range covers, storing the position in the
	 * field index and returning it. If first and last both fall inside the downloading list, it
	 * matches by download URL and sets index = i + 1. If the range spans both lists, it checks the
	 * rest of the downloading list by package, then the first rows of the downloaded list.
	 */
	private int getIndex(AppBean appBean) {
		int first = listView.getFirstVisiblePosition();
		int last = listView.getLastVisiblePosition();
		CopyOnWriteArrayList<AppBean> list = DownloadingList.getInstance(context).getList();
		CopyOnWriteArrayList<LocalAppInfo> list2 = NewUserDownBean.getInstance(context).getDownList();
		int headerCount = listView.getHeaderViewsCount();
		String packString = appBean.getPackageName();
		Log.d(Tag, first + "  last= " + last + "--header--" + headerCount);
		if (first < list.size()) {
			// 第一个item在downlist中
			Log.d(Tag, "----1------------first<downList.size()");
			if (last < list.size()) {
				Log.d(Tag, "----3------------last<downList.size()");
				// 如果第一个和最后一个在 list.size()里面
				for (int i = first; i < last - listView.getHeaderViewsCount(); i++) {
					if (DownloadingList.getInstance(context).getList().size() > 0) {
						if (DownloadingList.getInstance(context).getList().get(i).getDownloadUrl()
								.equals(appBean.getDownloadUrl())) {
							Log.d(Tag, "first ~ downList find index");
							index = i + 1;// 因为头部header算一个
							break;
						}
					}
				}
			} else {
				// 包含在downlist 和downloadedlist 中 ;( list.size从 first~list.size - 1)
				for (int i = first; i < list.size(); i++) {
					if (list.get(i).getPackageName().equals(packString)) {
						Log.d(Tag, "first ~ downList find index");
						index = i + 1;// 因为头部header算一个
						break;
					}
				}
				// Example: 3 downloading, 1 header and last = 8 scan i from 0 to 2; a match at i =
				// 1 gives 3 + 1 + 2 + 1 = 7. A match here replaces one found by the loop above.
				for (int i = 0; i < last - list.size() - headerCount - 1; i++) {
					// 在downloadedlist 中
					if (i < list2.size()) {
						Log.d(Tag, "downloadedList find index" + list2.size());
						if (list2.get(i).getPackageName().equals(packString)) {
							index = list.size() + headerCount + 2 + i;
							break;
						}
					}
				}
				Log.d(Tag, "----4------------last<downList.size()");

			}
		} else {
			// 全部在downloadedlist中
			for (int i = first - DownloadingList.getInstance(context).getList().size(); i < last - listView.getHeaderViewsCount()-DownloadingList.getInstance(context).getList().size(); i++) {
				if (DownloadedList.getInstance(context).getDownList().size() > 0) {
					if (i < NewUserDownBean.getInstance(context).getDownList().size()) {
						if (NewUserDownBean.getInstance(context).getDownList().get(i).getPackageName()
								.equals(appBean.getPackageName())) {
							Log.d(Tag, "first>=downList.size() DownList find index");
							index = i + 1 + DownloadingList.getInstance(context).getList().size() + 1;// 因为头部header算一个
							break;
						}
					}
				}
			}
		}
		Log.d(Tag, "index=" + index);
		return index;
	}

	protected void unRegist() {
		// Each receiver is unregistered on the same context it was registered on in regist.
		// Unregistering a receiver that is not registered throws IllegalArgumentException, so this
		// call must follow regist.
		context.getApplicationContext().unregisterReceiver(receiver);
		context.getApplicationContext().unregisterReceiver(downloadedReceiver);
		context.getApplicationContext().unregisterReceiver(downError);
		context.unregisterReceiver(openReceiver);
		context.unregisterReceiver(unInstallReceiver);
		context.unregisterReceiver(unZipreceiver);
	}

	private BroadcastReceiver unInstallReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			Log.d(Tag, "接收到卸载完成的广播****");
			String pkg = intent.getStringExtra("pkg");
			AppBean bean = new AppBean();
			bean.setPackageName(pkg);
			// A full redraw runs first; then the matching row, if found, goes back to the
			// downloaded style through the INSTALL flag.
			adapter.notifyDataSetChanged();
			if (!busy) {
				Log.d(Tag, "接收到卸载完成的广播****!b");
				busy = true;
				index = getIndexUnzip(bean);
				Log.d(Tag, "接收到卸载完成的广播****indx="+index);
				if (index > -1) {
					Log.d(Tag, "执行更新");
					updateView(index, bean, INSTALL);
				}
				busy = false;
			}

		}
	};

	protected void regist() {
		// downingReciver
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("android.intent.action.CURRENTBYTES_DOWNLOADED");
		// The first three receivers go on the application context and the last three on context
		// itself; unRegist mirrors this split.
		context.getApplicationContext().registerReceiver(receiver, intentFilter);

		// 下载完成的广播
		IntentFilter intentFilter1 = new IntentFilter();
		intentFilter1.addAction("android.intent.action.ALLBYTES_DOWNLOADED");
		context.getApplicationContext().registerReceiver(downloadedReceiver, intentFilter1);
		// 下载失败的广播
		IntentFilter intentFilter2 = new IntentFilter();
		intentFilter2.addAction("android.intent.action.RETRY_DOWNLOAD");
		context.getApplicationContext().registerReceiver(downError, intentFilter2);

		// 下载安装完成 广播
		IntentFilter intentFilter3 = new IntentFilter();
		intentFilter3.addAction("android.intent.action.OPEN_INSTALLED");
		context.registerReceiver(openReceiver, intentFilter3);
		// 卸载了应用
		IntentFilter intentFilter4 = new IntentFilter();
		intentFilter4.addAction("android.intent.action.APP_UNINSTALLED");
		context.registerReceiver(unInstallReceiver, intentFilter4);
		
		// 解压应用
		IntentFilter intentFilter5 = new IntentFilter();
		intentFilter5.addAction("android.intent.action.APP_UNZIP");
		context.registerReceiver(unZipreceiver, intentFilter5);

	}

}
