/*
 * Shows a list of apps in a pull-to-refresh horizontal grid and keeps each visible cell's download
 * button in step with download, install, uninstall, delete and unzip broadcasts. The constructor
 * builds the screen through subclass hooks in a fixed order. Each receiver turns its intent extras
 * into a fresh AppBean. It maps the package to a grid position with getIndex, then restyles that
 * cell's button in updateView, either directly or through updateHandler. The receivers and the
 * handler share the isUpdating flag and the index field. Subclasses pair regist with unRegist, and
 * registerUnzip with unRegisterUnzip.
 */
package me.privilin.androidassist.ui.base;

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

import com.handmark.pulltorefresh.library.HGridView;
import com.handmark.pulltorefresh.library.PullToRefreshHGridView;

import java.util.ArrayList;
import java.util.UUID;

import me.privilin.androidassist.adapter.FeedStreamGridAdapter;
import me.privilin.androidassist.bean.AppBean;
import me.privilin.androidassist.config.AppStateUtil;
import me.privilin.androidassist.manager.ControllHandler;
import me.privilin.androidassist.manager.DownloadManager;
import me.privilin.androidassist.net.DownloadingList;
import me.privilin.androidassist.net.NewBtnState;
import me.privilin.androidassist.utils.LogUtils;
import me.privilin.androidassist.view.ProgressDialogUtil;

/**
 * Subclasses supply the layout, the grid and message handling; this base class owns broadcast
 * wiring and per-cell button updates.
 */
public abstract class GridBaseContent {
	protected Context context;
	protected LayoutInflater inflater;
	private View view;// 主view
	/**
	 * Random UUID per instance, so two contents built from the same subclass still have distinct
	 * ids.
	 */
	private String id;
	private final String Tag = "GridBaseContent";
	protected PullToRefreshHGridView listView;
	protected FeedStreamGridAdapter adapter;
	protected ArrayList<View> views = new ArrayList<View>();
	/**
	 * Backing data for the grid, offset by three positions as getIndex describes.
	 */
	protected ArrayList<AppBean> appList = new ArrayList<AppBean>();
	protected ArrayList<AppBean> unlimitedCoins = new ArrayList<AppBean>();
	/**
	 * Forwards each message on the main looper to the subclass's handlerMessage.
	 */
	protected ControllHandler handler;

	public String getId() {
		return id;
	}

	public View getView() {
		return view;
	}

	public abstract View createContentView(LayoutInflater inflater);

	public abstract void initViews(View view);

	public abstract PullToRefreshHGridView createListView(View view);

	// 显示
	public abstract void onShow();

	// 隐藏
	public abstract void onHidden();

	// 刷新全部显示的ui
	public abstract void onUIRefresh();

	// 切换Content的时候回调
	public abstract void onSwitch();

	public abstract void handlerMessage(Message msg);

	/**
	 * The hooks run before any subclass field initializers, so they can only rely on what this
	 * constructor has already set up.
	 */
	public GridBaseContent(Context context) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.id = UUID.randomUUID().toString();

		// Runs before handler is created, so createContentView must not use handler.
		view = createContentView(inflater);

		handler = new ControllHandler(context.getMainLooper()) {

			@Override
			public void dealWithMessage(Message msg) {
				handlerMessage(msg);
			}
		};

		// A null layout fails fast here, before initViews or createListView can touch it.
		if (view == null) {
			throw new RuntimeException("view is null");
		}
		initViews(view);
		// listView is assigned last, so initViews cannot use the listView field yet.
		listView = createListView(view);
	}

	/**
	 * Handles a finished download. Unlike the progress receiver, it does not check DownloadingList
	 * first.
	 */
	private BroadcastReceiver downloadedReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String pkg = intent.getStringExtra("pkg");
			LogUtils.log2Console(this.getClass(), "下载完成=" + pkg);
			String downloadUrl = intent.getStringExtra("url");
			int tb = intent.getIntExtra("totalSize", 0);
			String bytes = intent.getStringExtra("bytes");
			String name = intent.getStringExtra("name");
			AppBean bean = new AppBean();
			bean.setDownloadUrl(downloadUrl);
			bean.setTotalBytes(tb);
			// Current bytes are set equal to the total so the cell is drawn as complete.
			bean.setCurrentBytes(tb);
			bean.setPackageName(pkg);
			bean.setBytes(bytes);
			bean.setName(name);
			Message msg = updateHandler.obtainMessage();
			// what 1 makes updateHandler call updateView with type 1, the downloaded style.
			msg.what = 1;
			msg.obj = bean;
			updateHandler.sendMessage(msg);
		}
	};
	/**
	 * Unregisters all six receivers that regist added. The first five calls catch nothing, so this
	 * must only follow a regist call.
	 */
	protected void unRegist() {
		context.unregisterReceiver(downloadedReceiver);
		context.unregisterReceiver(downError);
		context.unregisterReceiver(openReceiver);
		context.unregisterReceiver(unInstallReceiver);
		context.unregisterReceiver(noFileReceiver);
		unRegistDown();
	}

	/**
	 * Timestamps of the latest progress broadcast; firstTime is caught up to lastTime whenever a
	 * tracked package reports.
	 */
	long lastTime = 0;
	long firstTime = 0;
	boolean firstReceiver = false;

	/**
	 * Handles download progress. It first updates the shared bean that DownloadingList holds for
	 * the package, then posts a separate copy as what 0. Packages missing from DownloadingList are
	 * only logged.
	 */
	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (firstTime == 0) {
				firstTime = System.currentTimeMillis();
			}
			lastTime = System.currentTimeMillis();

			// Defaults to -1 when the sender omits the extra.
			int currentSize = intent.getIntExtra("currentSize", -1);
			String pkg = intent.getStringExtra("pkg");
			String downloadUrl = intent.getStringExtra("url");
			int tb = intent.getIntExtra("totalSize", 0);
			String bytes = intent.getStringExtra("bytes");
			if (DownloadingList.getInstance(context).getDownBeanByPkg(pkg) != null) {
				LogUtils.log2Console(Tag, "接收到下载的广播=" + pkg);
				DownloadingList.getInstance(context).getDownBeanByPkg(pkg)
						.setTotalBytes(tb);
				DownloadingList.getInstance(context).getDownBeanByPkg(pkg)
						.setCurrentBytes(currentSize);
				DownloadingList.getInstance(context).getDownBeanByPkg(pkg)
						.setBytes(bytes);
				AppBean bean = new AppBean();
				bean.setDownloadUrl(downloadUrl);
				bean.setTotalBytes(tb);
				bean.setCurrentBytes(currentSize);
				bean.setPackageName(pkg);
				bean.setBytes(bytes);
				firstTime = lastTime;
				Message msg = updateHandler.obtainMessage();
				msg.obj = bean;
				msg.what = 0;
				updateHandler.sendMessage(msg);
			} else {
				LogUtils.log2Console(Tag, "下载列表内未查到=" + pkg);
			}
		}
	};
	/**
	 * Handles a failed download by marking the matching visible cell with the error state (type
	 * 2). If isUpdating is already set, the broadcast is dropped rather than retried.
	 */
	private BroadcastReceiver downError = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			LogUtils.log2Console(Tag, "接收到下载失败的广播****");
			String downloadUrl = intent.getStringExtra("url");
			String pkg = intent.getStringExtra("pkg");
			AppBean bean = new AppBean();
			bean.setPackageName(pkg);
			bean.setDownloadUrl(downloadUrl);
			if (!isUpdating) {
				LogUtils.log2Console(Tag, "接收到下载失败的广播****!b"
						+ intent.getStringExtra("name"));
				isUpdating = true;
				index = getIndex(bean);
				LogUtils.log2Console(Tag, "接收到下载失败的广播****indx=" + index);
				if (index > -1) {
					LogUtils.log2Console(Tag, "执行更新");
					updateView(index, bean, 2);
				}
				isUpdating = false;
			}
		}
	};

	protected void statisticsPage() {
	}

	/**
	 * Switches the matching visible cell to its open state (type 3) once the app is installed.
	 */
	private BroadcastReceiver openReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			LogUtils.log2Console(Tag, "接收到下载安装的广播****");
			String pkg = intent.getStringExtra("pkg");
			AppBean bean = new AppBean();
			bean.setPackageName(pkg);
			if (!isUpdating) {
				isUpdating = true;
				index = getIndex(bean);
				if (index > -1) {
					updateView(index, bean, 3);
				}
				isUpdating = false;
			}
		}
	};
	/**
	 * After an uninstall, the cell shows the downloaded style (type 1) if DownloadManager still
	 * has a task for the package. Otherwise it shows the download state (type 5).
	 */
	private BroadcastReceiver unInstallReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			LogUtils.log2Console(Tag, "接收到卸载完成的广播****");
			String pkg = intent.getStringExtra("pkg");
			AppBean bean = new AppBean();
			bean.setPackageName(pkg);
			if (!isUpdating) {
				LogUtils.log2Console(Tag, "接收到卸载完成的广播****!b");
				isUpdating = true;
				index = getIndex(bean);
				LogUtils.log2Console(Tag, "接收到卸载完成的广播****indx=" + index);
				if (index > -1) {
					boolean isTaskExist = DownloadManager.getInstance(context)
							.isTaskExist(bean.getPackageName());
					if (isTaskExist) {
						updateView(index, bean, 1);
					} else {
						updateView(index, bean, 5);
					}

				}
				isUpdating = false;
			}

		}
	};

	/**
	 * Unlike the other receivers, this one does not call updateView. When the package is visible,
	 * it redraws the whole adapter instead.
	 */
	private BroadcastReceiver noFileReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			LogUtils.log2Console(Tag, "接收到删除完成的广播****");
			String pkg = intent.getStringExtra("pkg");
			AppBean bean = new AppBean();
			bean.setPackageName(pkg);
			if (!isUpdating) {
				LogUtils.log2Console(Tag, "接收到删除完成的广播****!b");
				isUpdating = true;
				index = getIndex(bean);
				LogUtils.log2Console(Tag, "接收到删除完成的广播****indx=" + index
						+ "  pkg=" + bean.getPackageName());
				if (index > -1) {
					LogUtils.log2Console(Tag, "index>-1 文件是否安装"
							+ new AppStateUtil(context).isApkInstall(pkg));
					new AppStateUtil(context).isApkInstall(pkg);

					adapter.notifyDataSetChanged();
				} else {
					LogUtils.log2Console(Tag, "index!>-1");
				}

				isUpdating = false;
			}

		}
	};

	/**
	 * Restyles one cell in place. type selects the change: 0 progress, 1 downloaded, 2 error, 3
	 * open, 4 and 5 download state, 6 unzip; other values change nothing.
	 */
	private void updateView(int index, AppBean bean, int type) {
		int indx = index;
		HGridView lv = listView.getGridView();
		// Runs before the visibility checks, so the progress dialog is updated even when no cell
		// matches.
		ProgressDialogUtil.updataStata(type, bean);
		if (indx > -1) {
			// Adapter positions become child indexes by subtracting the first visible position.
			// For example, index 7 with position 5 first on screen gives child 2.
			View view = lv.getChildAt(indx - listView.getFirstVisiblePosition());
			if (view != null) {
				FeedStreamGridAdapter.ViewHolder holder = (FeedStreamGridAdapter.ViewHolder) view.getTag();
				View tv = holder.btnView;
				// The button's tag holds its state object; a button without one is left untouched.
				NewBtnState tag = (NewBtnState) tv.getTag();
				if (tag != null) {
					switch (type) {
					case 0:
						int totalBytes0 = bean.getTotalBytes();
						int currentBytes0 = bean.getCurrentBytes();
						String bytes = bean.getBytes();
						System.out.println("下载"+tag.getAppBean().getPackageName() + "="
								+ bean.getPackageName());
						// The cell may have been recycled for another app, so its state and style
						// only change when the package still matches.
						if (tag.getAppBean().getPackageName()
								.equals(bean.getPackageName())) {
							// An empty download URL gives state 2 and a non-empty one gives state
							// 3, with the progress drawn either way.
							if (TextUtils.isEmpty(bean.getDownloadUrl())) {
								tag.setState(2);
							} else {
								tag.setState(3);
							}
							tag.setDownloadingStyle(tv, currentBytes0,
									totalBytes0, bytes, bean.getAppSize());

						}
						break;
					case 1:
						int totalBytes1 = bean.getTotalBytes();
						int currentBytes1 = bean.getCurrentBytes();
						LogUtils.log2Console(Tag,
								"***********安装"+tag.getAppBean().getPackageName() + "---"
								+ bean.getPackageName());
						if (tag.getAppBean().getPackageName()
								.equals(bean.getPackageName())) {
							tag.setDownloadedStyle(currentBytes1, totalBytes1,
									bean.getAppSize());
						}
						break;
					case 2:
						LogUtils.log2Console(Tag, "***********失败");
						if (tag.getAppBean().getPackageName()
								.equals(bean.getPackageName())) {
							tag.setDownError();
						}
						break;
					case 3:
						if (tag.getAppBean().getPackageName()
								.equals(bean.getPackageName())) {
							tag.setOpenState();
						}
						break;
					case 4:
						if (tag.getAppBean().getPackageName()
								.equals(bean.getPackageName())) {
							tag.setDownState();
						}
						break;
					case 5:
						LogUtils.log2Console(Tag, "nofile 更新");
						if (tag.getAppBean().getPackageName()
								.equals(bean.getPackageName())) {
							LogUtils.log2Console(Tag, "nofile 更新p="
									+ tag.getAppBean().getPackageName() + "---"
									+ bean.getPackageName());
							tag.setDownState();
						}
						break;
					// Unzip progress reuses the current and total byte fields of the bean.
					case 6:

						if (tag.getAppBean().getPackageName()
								.equals(bean.getPackageName())) {
							int totalBytes6 = bean.getTotalBytes();
							int currentBytes6 = bean.getCurrentBytes();
							tag.setUnzipStyle(tv, currentBytes6, totalBytes6);
						}

						break;
					}

				}

			} else {
				LogUtils.log2Console(Tag, "view == null");
			}

		} else {
			LogUtils.log2Console(Tag, "1index - visiblePos !!!> -1");
		}
	}

	// 列表前3个位置不对应appList中的数据
	private int getIndex(AppBean bean) {

		int indx = -1;
		int visiblePos = listView.getFirstVisiblePosition();
		int lastPos = listView.getLastVisiblePosition();

		for (int i = visiblePos; i <= lastPos; i++) {
			String pkg = "";
			// Positions before 3, or beyond appList, give an empty package and never match.
			if (i - 3 > -1 && i - 3 < appList.size()) {
				pkg = appList.get(i - 3).getPackageName();
			}
			if (!TextUtils.isEmpty(pkg)) {
				if (pkg.equals(bean.getPackageName())) {
					indx = i;
					break;
				}
			}

		}
		return indx;
	}

	/**
	 * Set while one lookup and update runs. Events that arrive while it is true are skipped, not
	 * queued.
	 */
	boolean isUpdating = false;
	/**
	 * Position found by the last lookup, shared by the receivers and updateHandler.
	 */
	int index = -1;
	/**
	 * The no-argument Handler binds to the looper of the thread that creates this object. Messages
	 * are ignored while appList is empty.
	 */
	private Handler updateHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (appList != null && appList.size() > 0) {
				AppBean bean = (AppBean) msg.obj;
				if (!isUpdating) {
					isUpdating = true;
					index = getIndex(bean);
					Log.d(Tag, "find index: " + index);
					if (index > -1) {
						// Only what values 0, 1 and 3 are mapped to updateView; any other value is
						// ignored.
						switch (msg.what) {
						case 0:
							updateView(index, bean, 0);
							break;
						case 1:
							updateView(index, bean, 1);
							break;
						case 3:
							updateView(index, bean, 3);
							break;

						}

					}
					isUpdating = false;
				}
			}
		}

	};

	protected void unRegistDown() {
		LogUtils.log2Console(Tag, "unRegistDown");
		// If receiver was never registered or is already unregistered, the exception is only
		// logged.
		try {
			context.unregisterReceiver(receiver);
		} catch (IllegalArgumentException e) {
			LogUtils.log2Console(Tag, "unRegistDown IllegalArgumentException");
		}
	}

	/**
	 * Registers six receivers, each with its own custom action. The unzip receiver is registered
	 * separately through registerUnzip.
	 */
	protected void regist() {
		IntentFilter myFilter = new IntentFilter();
		myFilter.addAction("android.intent.action.CURRENTBYTES_DOWNLOADED");
		context.registerReceiver(receiver, myFilter);

		IntentFilter myFilter2 = new IntentFilter();
		myFilter2.addAction("android.intent.action.ALLBYTES_DOWNLOADED");
		context.registerReceiver(downloadedReceiver, myFilter2);

		IntentFilter myFilter3 = new IntentFilter();
		myFilter3.addAction("android.intent.action.RETRY_DOWNLOAD");
		context.registerReceiver(downError, myFilter3);

		IntentFilter myFilter4 = new IntentFilter();
		myFilter4.addAction("android.intent.action.OPEN_INSTALLED");
		context.registerReceiver(openReceiver, myFilter4);

		IntentFilter myFilter5 = new IntentFilter();
		myFilter5.addAction("android.intent.action.APP_UNINSTALLED");
		context.registerReceiver(unInstallReceiver, myFilter5);

		IntentFilter myFilter6 = new IntentFilter();
		myFilter6.addAction("android.intent.action.APP_DELETED");
		context.registerReceiver(noFileReceiver, myFilter6);
	}
	/**
	 * Handles unzip progress with no isUpdating guard. When the package is not visible, the -1
	 * index only reaches the progress-dialog update in updateView.
	 */
	private BroadcastReceiver unZipreceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			int currentSize = intent.getIntExtra("currentSize", -1);
			String pkg = intent.getStringExtra("pkg");
			int tb = intent.getIntExtra("totalSize", 0);
			AppBean bean = new AppBean();
			bean.setTotalBytes(tb);
			bean.setCurrentBytes(currentSize);
			bean.setPackageName(pkg);

			int indx = getIndex(bean);
			updateView(indx, bean, 6);

		}
	};

	protected void registerUnzip() {
		IntentFilter myFilter7 = new IntentFilter();
		myFilter7.addAction("android.intent.action.APP_UNZIP");
		context.registerReceiver(unZipreceiver, myFilter7);
	}

	/**
	 * Like unRegistDown, this tolerates a receiver that is not currently registered.
	 */
	protected void unRegisterUnzip() {
		LogUtils.log2Console(Tag, "unZipreceiver");
		try {
			context.unregisterReceiver(unZipreceiver);
		} catch (IllegalArgumentException e) {
			LogUtils.log2Console(Tag, "unZipreceiver IllegalArgumentException");
		}
	}

}
