/*
 * Base for a list screen whose rows carry per-app download buttons. The constructor builds the
 * screen through subclass hooks. Broadcast receivers then follow each app through progress,
 * finish, failure, install, uninstall, file deletion and unzip. Each event becomes a bare AppBean
 * keyed by package name. getIndex finds that package among the rows currently on screen, and
 * updateView changes the NewBtnState held in that row's button tag. Progress and finished
 * downloads pass through updateHandler, while the other receivers call straight in. All of them
 * share the index and b fields. regist/unRegist and registerUnzip/unRegisterUnzip are separate
 * pairs that subclasses call.
 */
package me.privilin.androidassist.ui.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import java.util.ArrayList;
import java.util.UUID;

import me.privilin.androidassist.adapter.SubjectDetailListAdapter;
import me.privilin.androidassist.bean.AppBean;
import me.privilin.androidassist.config.AppStateUtil;
import me.privilin.androidassist.manager.ControllHandler;
import me.privilin.androidassist.manager.DownloadManager;
import me.privilin.androidassist.net.DownloadingList;
import me.privilin.androidassist.net.NewBtnState;
import me.privilin.androidassist.utils.LogUtils;
import me.privilin.androidassist.view.ProgressDialogUtil;
import me.privilin.androidassist.view.PullToRefreshView;

/**
 * 封装布局操作
 */
public abstract class ListBaseContent {
	/**
	 * Random UUID string made once per instance in the constructor and exposed through getId.
	 */
	private String id;

	private View view;
	protected Context context;
	protected LayoutInflater inflater;
	protected ControllHandler handler;
	protected PullToRefreshView listView;
	protected SubjectDetailListAdapter adapter;

	/**
	 * Rows searched by getIndex; entry i must be the app shown at adapter position i plus the
	 * header count.
	 */
	protected ArrayList<AppBean> appList = new ArrayList<AppBean>();
	protected ArrayList<AppBean> unlimitedCoins = new ArrayList<AppBean>();

	protected ArrayList<View> views = new ArrayList<View>();

	private String Tag = "ListBaseContent";
	// 下载完成
	private BroadcastReceiver downloadedReceiver = new BroadcastReceiver() {

		// A finished download is turned into a bean and posted as message 1, so the row switches
		// to the downloaded style on the handler's thread.
		@SuppressWarnings("unused")
		@Override
		public void onReceive(Context context, Intent intent) {

			LogUtils.log2Console(getClass(), "下载完成");
			String pkg = intent.getStringExtra("pkg");
			String url = intent.getStringExtra("url");
			int total = intent.getIntExtra("totalSize", 0);
			String bytes = intent.getStringExtra("bytes");
			String name = intent.getStringExtra("name");
			AppBean bean = new AppBean();
			bean.setDownloadUrl(url);
			bean.setTotalBytes(total);
			// Current bytes are set to the total so the finished row's progress reads complete,
			// for example 5000 of 5000.
			bean.setCurrentBytes(total);
			bean.setPackageName(pkg);
			bean.setBytes(bytes);
			bean.setName(name);
			Message msg = updateHandler.obtainMessage();
			msg.what = 1;
			msg.obj = bean;
			updateHandler.sendMessage(msg);
		}
	};

	boolean firstReceiver = false;
	// 正在运行下载
	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@SuppressWarnings("unused")
		@Override
		public void onReceive(Context context, Intent intent) {
			// 当前的bytes
			int currentSize = intent.getIntExtra("currentSize", -1);
			String pkg = intent.getStringExtra("pkg");
			LogUtils.log2Console(Tag, "接收到下载的广播=" + pkg);
			String url = intent.getStringExtra("url");
			int total = intent.getIntExtra("totalSize", 0);
			String bytes = intent.getStringExtra("bytes");
			// Progress is shown only for packages present in DownloadingList. Their shared bean is
			// updated in place so other readers see the new byte counts, and a copy is posted as
			// message 0. Unknown packages are only logged, and a missing currentSize arrives as
			// -1.
			if (DownloadingList.getInstance(context).getDownBeanByPkg(pkg) != null) {
				DownloadingList.getInstance(context).getDownBeanByPkg(pkg)
						.setTotalBytes(total);
				DownloadingList.getInstance(context).getDownBeanByPkg(pkg)
						.setCurrentBytes(currentSize);
				DownloadingList.getInstance(context).getDownBeanByPkg(pkg)
						.setBytes(bytes);

				AppBean bean = new AppBean();
				bean.setDownloadUrl(url);
				bean.setTotalBytes(total);
				bean.setCurrentBytes(currentSize);
				bean.setPackageName(pkg);
				bean.setBytes(bytes);
				Message msg = updateHandler.obtainMessage();
				msg.obj = bean;
				msg.what = 0;
				updateHandler.sendMessage(msg);
			}

			else {
				LogUtils.log2Console(Tag, "下载列表未查到==null" + pkg);
			}
		}
	};

	// 解压
	private BroadcastReceiver unZipreceiver = new BroadcastReceiver() {
		@SuppressWarnings("unused")
		@Override
		public void onReceive(Context context, Intent intent) {
			// 当前的bytes
			int currentSize = intent.getIntExtra("currentSize", -1);
			String pkg = intent.getStringExtra("pkg");
			int total = intent.getIntExtra("totalSize", 0);
			LogUtils.log2Console(Tag, "接收到解压的广播=" + pkg + "当前的大小="
					+ currentSize + "总大小=" + total);

			AppBean bean = new AppBean();
			bean.setTotalBytes(total);
			bean.setCurrentBytes(currentSize);
			bean.setPackageName(pkg);
			// Unzip progress skips both the handler and the b flag and goes straight to updateView
			// as type 6. An index of -1 is only logged there.
			int index = getIndex(bean);
			 updateView(index, bean,6);
		}
	};

	/**
	 * Row position from the latest getIndex call, shared by the handler and every receiver;
	 * getIndex also writes it.
	 */
	int index = -1;
	/**
	 * Set true while a lookup and row update run and reset afterwards. Any event that arrives
	 * while it is true is dropped instead of queued.
	 */
	boolean b = false;
	/**
	 * Created on the constructing thread's looper. It does nothing while appList is empty, and
	 * messages 0, 1 and 3 become updateView types of the same number; other codes are ignored.
	 */
	private Handler updateHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			// 判断界面上是否显示

			if (appList != null && appList.size() > 0) {
				AppBean appBean = (AppBean) msg.obj;
				if (!b) {
					b = true;
					index = getIndex(appBean);
					if (index > -1) {
						switch ((int) msg.what) {
						case 0:
							updateView(index, appBean, 0);
							break;
						case 1:
							updateView(index, appBean, 1);

							break;

						case 3:
							updateView(index, appBean, 3);

							break;
						default:
							break;
						}

					}

					b = false;
				}

			}
		};
	};
	/**
	 * A failed download marks its visible row with the error style, update type 2.
	 */
	private BroadcastReceiver downError = new BroadcastReceiver() {

		// 下载错误
		@Override
		public void onReceive(Context context, Intent intent) {
			LogUtils.log2Console(Tag, "接收到下载失败的广播****");

			String url = intent.getStringExtra("url");
			String pkg = intent.getStringExtra("pkg");

			AppBean appBean = new AppBean();
			appBean.setPackageName(pkg);
			appBean.setDownloadUrl(url);

			if (!b) {
				LogUtils.log2Console(Tag,
						"接收到下载失败的广播****!b" + intent.getStringExtra("name"));
				b = true;
				index = getIndex(appBean);
				LogUtils.log2Console(Tag, "接收到下载失败的广播****indx=" + index);
				if (index > -1) {
					LogUtils.log2Console(Tag, "执行更新");
					updateView(index, appBean, 2);
				}
				b = false;
			}

		}
	};
	// 安装完成
	private BroadcastReceiver openReceiver = new BroadcastReceiver() {

		// An installed app's visible row switches to the open state, update type 3.
		@Override
		public void onReceive(Context context, Intent intent) {
			LogUtils.log2Console(Tag, "接收到下载安装的广播****");
			String pkg = intent.getStringExtra("pkg");
			AppBean appBean = new AppBean();
			appBean.setPackageName(pkg);
			if (!b) {
				b = true;
				index = getIndex(appBean);
				if (index > -1) {
					updateView(index, appBean, 3);

				}

				b = false;
			}

		}
	};

	// 卸载完成的广播
	private BroadcastReceiver unInstallReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			LogUtils.log2Console(Tag, "接收到卸载完成的广播****");

			String pkg = intent.getStringExtra("pkg");
			AppBean appBean = new AppBean();
			appBean.setPackageName(pkg);
			if (!b) {
				LogUtils.log2Console(Tag, "接收到卸载完成的广播****!b");
				b = true;
				index = getIndex(appBean);
				LogUtils.log2Console(Tag, "接收到卸载完成的广播****indx=" + index);
				if (index > -1) {
					// After an uninstall, a package that DownloadManager still has a task for goes
					// back to the downloaded style (type 1). Otherwise it takes the plain download
					// state (type 5).
					boolean isExit = DownloadManager.getInstance(context)
							.isTaskExist(appBean.getPackageName());
					if (!isExit) {
						updateView(index, appBean, 5);
					} else {
						updateView(index, appBean, 1);
					}
				}
				b = false;
			}
		}
	};
	// 文件删除
	private BroadcastReceiver noFileReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			LogUtils.log2Console(Tag, "接收到删除完成的广播****");

			String pkg = intent.getStringExtra("pkg");
			AppBean appBean = new AppBean();
			appBean.setPackageName(pkg);
			// A deleted file leaves getIndex only as a visibility check. The row itself is
			// refreshed by notifyDataSetChanged, which makes the adapter rebind every visible row
			// rather than patching a single button.
			if (!b) {
				LogUtils.log2Console(Tag, "接收到删除完成的广播****!b");
				b = true;
				index = getIndex(appBean);
				LogUtils.log2Console(Tag, "接收到删除完成的广播****indx=" + index + "  pkg="
						+ appBean.getPackageName());
				if (index > -1) {
					LogUtils.log2Console(Tag,
							"index>-1 文件是否安装"
									+ new AppStateUtil(context)
											.isApkInstall(pkg));
					new AppStateUtil(context).isApkInstall(pkg);
					//文件删除后更新UI
					adapter.notifyDataSetChanged();
				} else {
					LogUtils.log2Console(Tag, "index!>-1");
				}
				b = false;
			}
		}
	};

	public String getId() {
		return id;
	}

	public View getView() {
		return view;
	}

	/**
	 * The constructor calls these hooks, so subclass implementations run before the subclass's own
	 * field initializers.
	 */
	public abstract View createContentView(LayoutInflater inflater);

	public abstract void initViews(View view);

	public abstract PullToRefreshView createListView(View v);

	public abstract void handlerMessage(Message msg);

	public abstract void onHidden();

	public abstract void onShow(); 

	public abstract void onUIRefresh();

	public abstract void onSwitch();

	/**
	 * Order matters here: the content view is created first, then initViews gets it, and
	 * createListView comes last. listView stays null until that final step, and getIndex and
	 * updateView both dereference it.
	 */
	public ListBaseContent(Context context) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		id = UUID.randomUUID().toString();

		this.view = this.createContentView(this.inflater);
		// Messages to this handler are processed on the main looper and forwarded to the
		// subclass's handlerMessage.
		this.handler = new ControllHandler(context.getMainLooper()) {

			@Override
			public void dealWithMessage(Message msg) {
				ListBaseContent.this.handlerMessage(msg);
			}
		};
		// A null content view fails construction here, so initViews and createListView never see
		// null.
		if (view == null) {
			throw new RuntimeException("view is null");
		}
		initViews(view);

		// 上拉的布局
		this.listView = this.createListView(view);

	}

	/**
	 * 更新界面
	 * 
	 * @param index
	 *            列表中的位置
	 * @param appBean
	 * @param type
	 *            更新类型
	 */
	private void updateView(int index, AppBean appBean, int type) {
		int visiblePos = listView.getListView().getFirstVisiblePosition();
		// 通过View的tag来控制状态的更新
		if (index > -1) {
			// Turns a data index into a child slot among laid-out views, since
			// getFirstVisiblePosition counts headers. Example: data index 3 with 1 header is
			// adapter position 4; with first visible position 2 the child is 3 - 2 + 1 = 2. A row
			// scrolled out of view gives null and is only logged.
			View tempview = listView.getListView().getChildAt(
					index - visiblePos
							+ listView.getListView().getHeaderViewsCount());
			if (tempview != null) {

				SubjectDetailListAdapter.ViewHolder holder = (SubjectDetailListAdapter.ViewHolder) tempview.getTag();

				if (holder == null) {
					return;
				}

				View btnLayout = holder.btnView;

				// Runs for every update type once a holder is found, before the button itself
				// changes.
				ProgressDialogUtil.updataStata(type, appBean );

				switch (type) {
				case 0:
					int total = appBean.getTotalBytes();
					int current = appBean.getCurrentBytes();

					String bytes = appBean.getBytes();

					NewBtnState state = (NewBtnState) btnLayout.getTag();

					// Each branch compares the package bound to the button's NewBtnState with the
					// event's package. A recycled row showing a different app is therefore left
					// alone.
					if (state.getAppBean().getPackageName()
							.equals(appBean.getPackageName())) {

						// 防止更新一条消息
						if (TextUtils.isEmpty(appBean.getDownloadUrl())) {
							state.setState(2);
						} else {
							state.setState(3);
						}

						state.setDownloadingStyle(btnLayout, current, total,
								bytes, appBean.getAppSize());
					}
					break;
				case 1:
					int total1 = appBean.getTotalBytes();
					int current1 = appBean.getCurrentBytes();
					NewBtnState state1 = (NewBtnState) btnLayout.getTag();
					LogUtils.log2Console(Tag,
							"***********安装"
									+ state1.getAppBean().getPackageName()
									+ "---" + appBean.getPackageName());

					if (state1.getAppBean().getPackageName()
							.equals(appBean.getPackageName())) {

						state1.setDownloadedStyle(current1, total1,
								appBean.getAppSize());
					}
					break;
				case 2:
					
					LogUtils.log2Console(Tag, "***********失败");
					NewBtnState state3 = (NewBtnState) btnLayout.getTag();

					if (state3.getAppBean().getPackageName()
							.equals(appBean.getPackageName())) {
						state3.setDownError();
					}
					break;
				case 3:
					NewBtnState state4 = (NewBtnState) btnLayout.getTag();

					if (state4.getAppBean().getPackageName()
							.equals(appBean.getPackageName())) {
						state4.setOpenState();
					}
					break;
				case 4:
					NewBtnState state5 = (NewBtnState) btnLayout.getTag();
					if (state5.getAppBean().getPackageName()
							.equals(appBean.getPackageName())) {
						state5.setDownState();
					}
					break;
				case 5:
					LogUtils.log2Console(Tag, "nofile 更新");
					NewBtnState state6 = (NewBtnState) btnLayout.getTag();
					if (state6.getAppBean().getPackageName()
							.equals(appBean.getPackageName())) {

						LogUtils.log2Console(Tag, "nofile 更新p="
								+ state6.getAppBean().getPackageName() + "---"
								+ appBean.getPackageName());
						state6.setDownState();
					}
					break;
				
				case 6:
					//解压
					 
					NewBtnState state2 = (NewBtnState) btnLayout.getTag();
					if (state2.getAppBean().getPackageName()
							.equals(appBean.getPackageName())) {
						int total2 = appBean.getTotalBytes();
						int current2 = appBean.getCurrentBytes();
						state2.setUnzipStyle(btnLayout,current2,total2);
					}
					break;
				}

			} else {
				LogUtils.log2Console(Tag, "view == null");
			}
		} else {
			LogUtils.log2Console(Tag, "1index - visiblePos !!!> -1");
		}

	}

	/**
	 * 注册广播
	 */
	protected void regist() {
		// Each of the six actions gets its own filter and receiver. These receivers must be
		// registered before unRegist is called, because Context.unregisterReceiver throws
		// IllegalArgumentException for a receiver that is not registered.
		LogUtils.log2Console(Tag, "regist");
		IntentFilter filter = new IntentFilter();
		filter.addAction("android.intent.action.CURRENTBYTES_DOWNLOADED");
		context.registerReceiver(receiver, filter);
		IntentFilter filter1 = new IntentFilter();
		filter1.addAction("android.intent.action.ALLBYTES_DOWNLOADED");
		context.registerReceiver(downloadedReceiver, filter1);

		IntentFilter filter2 = new IntentFilter();
		filter2.addAction("android.intent.action.RETRY_DOWNLOAD");
		context.registerReceiver(downError, filter2);

		IntentFilter filter3 = new IntentFilter();
		filter3.addAction("android.intent.action.OPEN_INSTALLED");
		context.registerReceiver(openReceiver, filter3);

		IntentFilter filter4 = new IntentFilter();
		filter4.addAction("android.intent.action.APP_UNINSTALLED");
		context.registerReceiver(unInstallReceiver, filter4);

		IntentFilter filter5 = new IntentFilter();
		filter5.addAction("android.intent.action.APP_DELETED");
		context.registerReceiver(noFileReceiver, filter5);
	}

	/**
	 * 解绑广播
	 */
	protected void unRegist() {
		// Removes exactly the six receivers added by regist. The unzip receiver is handled only by
		// unRegisterUnzip.
		LogUtils.log2Console(Tag, "unRegist");

		context.unregisterReceiver(receiver);
		context.unregisterReceiver(downloadedReceiver);
		context.unregisterReceiver(downError);
		context.unregisterReceiver(openReceiver);
		context.unregisterReceiver(unInstallReceiver);
		context.unregisterReceiver(noFileReceiver);
	}

	protected void statisticsPage() {
	}
	
	
	
	/**
	 * 绑定解压状态的监听
	 */
	protected void registerUnzip() {
		// Unzip progress is registered separately from regist, so a screen can listen for it
		// alone.
		IntentFilter filter = new IntentFilter();
		filter.addAction("android.intent.action.APP_UNZIP");
		context.registerReceiver(unZipreceiver, filter);
	}
	
	/**
	 * 解绑解压状态的监听
	 */
	protected void unRegisterUnzip() {
		LogUtils.log2Console(Tag, "unZipreceiver");
		// The exception is caught, so calling this when the unzip receiver was never registered,
		// or calling it twice, only logs.
		try {
			context.unregisterReceiver(unZipreceiver);
		} catch (IllegalArgumentException ex) {
			LogUtils.log2Console(Tag, "unZipreceiver IllegalArgumentException");
		}

	}
	
	
	/**
	 * 获取UI上匹配的那一个view
	 * 
	 * @param appBean
	 * @return
	 */
	private int getIndex(AppBean appBean) {
		// 获取显示的第一个view
		int first = listView.getListView().getFirstVisiblePosition();
		// 获取显示的最后一个view
		int lastVisableIndex = listView.getListView().getLastVisiblePosition();

		// 获取header
		int headerCount = listView.getListView().getHeaderViewsCount();

		// Shifts the scan start back by headerCount once the first visible position is past
		// the headers. With 2 headers and first visible 5 the scan starts at 3; with 1 header it
		// starts at 4.
		if (first > headerCount - 1) {
			first = first - headerCount;
		}

		LogUtils.log2Console(getClass(), "headerCount=" + headerCount);
		// Reset before the scan, so a package not found in the visible window returns -1 and also
		// leaves the shared field at -1.
		index = -1;
		// Only rows near the visible window are searched. With 1 header, first 4 and last 10, i
		// runs from 3 to 9. The size check keeps i inside appList when footers or headers push
		// positions past the data.
		for (int i = first; i <= (lastVisableIndex - headerCount); i++) {
			if (i < appList.size()) {
				// The first match wins. If the same package appears twice in the window, only the
				// earlier row is updated.
				if (appList.get(i).packageName.equals(appBean.getPackageName())) {
					index = i;
					break;
				}
			}
		}
		LogUtils.log2Console(getClass(), "需要更新：第  " + index + " 行");
		return index;
	}
}
