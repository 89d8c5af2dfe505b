/*
 * Base class for the download list pages. The constructor runs the subclass hooks in a fixed
 * order: createContentView, then initViews, then createListView. A ControllHandler on the main
 * looper passes its messages to handlerMessage. regist and unRegist pair two broadcast receivers.
 * Progress broadcasts flow through receiver into updateHandler and on to updateView, which updates
 * only the visible row's button state without rebuilding the list. Completion broadcasts refresh
 * the adapter and both tab counts through DownloadManagerView.setSlidTabText. Subclasses must
 * assign adapter before broadcasts arrive.
 */
package me.privilin.androidassist.mdcontent.managermodule;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import java.util.UUID;

import me.privilin.androidassist.adapter.downloading.DownloadingAdapter;
import me.privilin.androidassist.adapter.downloading.ViewHolder;
import me.privilin.androidassist.bean.AppBean;
import me.privilin.androidassist.controller.ControllHandler;
import me.privilin.androidassist.logger.LogUtils;
import me.privilin.androidassist.mdcontent.managermodule.impl.bean.DownloadedList;
import me.privilin.androidassist.mdcontent.managermodule.impl.bean.DownloadingList;
import me.privilin.androidassist.mdcontent.managermodule.impl.downutil.NewBtnState;

public abstract class DownloadingBaseView {

	private static final String TAG = "DownloadingBaseView";
	protected Context context;
	private View view;
	protected ListView listView;
	protected LayoutInflater inflater;
	protected ControllHandler handler;
	private String id;
	protected DownloadingAdapter adapter;
	private final int DOWN = 0;
	private final int INSTALL = 1;

	public DownloadingBaseView(Context context) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		// A random id per instance, returned by getId.
		this.id = UUID.randomUUID().toString();
		this.view = createContentView(inflater);

		// Built on the main looper, so handlerMessage runs on the UI thread whatever thread posts
		// to it.
		handler = new ControllHandler(context.getMainLooper()) {
			@Override
			public void dealWithMessage(Message msg) {
				DownloadingBaseView.this.handlerMessage(msg);
			}
		};
		// Checked only after createContentView returns; a subclass returning null aborts
		// construction with a RuntimeException.
		if (view == null) {
			throw new RuntimeException("view is null");
		}
		initViews(view);
		// Assigned after initViews, so listView is still null while initViews runs.
		this.listView = createListView(view);
	}

	public String getId() {
		return id;
	}

	public abstract View createContentView(LayoutInflater layoutInflater);

	public abstract void onShow();

	public abstract void onHidden();

	public abstract void initViews(View view);

	public abstract ListView createListView(View view);

	public abstract void handlerMessage(Message msg);

	public View getView() {
		return view;
	}

	public abstract void refreshUI();

	private BroadcastReceiver downloadedReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			LogUtils.log2Console(TAG, "接收到下载完成的广播");
			// Handles the completion broadcast. Here the "未安装" count is the size of getDownList
			// itself, whereas DownloadManagerView.onShow counts the first entry's app list.
			adapter.notifyDataSetChanged();
			DownloadManagerView.setSlidTabText(
					1,
					"下载中("
							+ DownloadingList.getInstance(context).getList()
									.size() + ")");
			DownloadedList.getInstance(context);
			DownloadManagerView.setSlidTabText(2, "未安装("
					+ DownloadedList.getDownList().size() + ")");
		}
	};

	private Handler refreshHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			adapter.notifyDataSetChanged();
			DownloadManagerView
					.setSlidTabText(
							1,
							"下载中("
									+ DownloadingList.getInstance(context)
											.getList().size() + ")");
			DownloadedList.getInstance(context);
			DownloadManagerView.setSlidTabText(2, "未安装("
					+ DownloadedList.getDownList().size() + ")");
		}
	};

	/**
	 * Must follow regist; Android throws IllegalArgumentException when unregistering a receiver
	 * that is not registered.
	 */
	protected void unRegist() {
		context.unregisterReceiver(receiver);
		context.unregisterReceiver(downloadedReceiver);
	}

	/**
	 * Progress and completion use separate actions, so each receiver sees only its own broadcast.
	 */
	protected void regist() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("android.intent.action.CURRENTBYTES_DOWNLOADED");
		context.registerReceiver(receiver, filter);

		IntentFilter filter1 = new IntentFilter();
		filter1.addAction("android.intent.action.ALLBYTES_DOWNLOADED");
		context.registerReceiver(downloadedReceiver, filter1);
	}

	long firstTime = 0;
	long lastTime = 0;
	/**
	 * Never reset, so only the first progress broadcast in this instance's lifetime is dropped,
	 * even across unRegist and regist.
	 */
	boolean firstReceiver = false;
	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			LogUtils.log2Console(TAG, "接收到广播");

			if (firstTime == 0) {
				firstTime = System.currentTimeMillis();
			}
			lastTime = System.currentTimeMillis();
			// Missing extras default to -1 current bytes and 0 total bytes.
			int currentBytes = intent.getIntExtra("currentSize", -1);
			String pkg = intent.getStringExtra("pkg");
			String url = intent.getStringExtra("url");
			int totalBytes = intent.getIntExtra("totalSize", 0);
			String bytes = intent.getStringExtra("bytes");
			String name = intent.getStringExtra("name");
			// A transient carrier for the broadcast values; it is not added to DownloadingList.
			AppBean appBean = new AppBean();
			appBean.setDownloadUrl(url);
			appBean.setTotalBytes(totalBytes);
			appBean.setCurrentBytes(currentBytes);
			appBean.setPackageName(pkg);
			appBean.setBytes(bytes);
			appBean.setName(name);
			// The first broadcast is skipped; later ones refresh the matching row
			if (!firstReceiver) {
				firstReceiver = true;
			} else {
				firstTime = lastTime;
				Message msg = updateHandler.obtainMessage();
				msg.obj = appBean;
				// DOWN selects the progress style in updateView.
				msg.what = DOWN;
				updateHandler.sendMessage(msg);
			}
		}
	};
	/**
	 * index and updating are fields, reset and used inside one handleMessage call.
	 */
	int index = -1;
	boolean updating = false;
	private Handler updateHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Progress is ignored while the downloading list is null or empty.
			if (DownloadingList.getInstance(context).getList() != null
					&& DownloadingList.getInstance(context).getList().size() > 0) {
				AppBean appBean = (AppBean) msg.obj;
				int currentBytes = appBean.getCurrentBytes();
				if (!updating) {
					updating = true;
					index = -1;
					int visibleFirstPos = listView.getFirstVisiblePosition();
					int visibleLastPos = listView.getLastVisiblePosition();
					// When both positions are 0, only row 0 is compared, as with a single row or a
					// list not yet laid out.
					if (visibleFirstPos != 0 || visibleLastPos != 0) {
						// Example: first visible 2, last visible 6, one header gives i from 2 to
						// 5. The size check below keeps i inside the list.
						for (int i = visibleFirstPos; i < visibleLastPos
								- listView.getHeaderViewsCount() + 1; i++) {
							// Rows are matched by download URL, so each list entry's URL must be
							// non-null.
							if (i < DownloadingList.getInstance(context)
									.getList().size()
									&& ((AppBean) DownloadingList.getInstance(context)
											.getList().get(i)).getDownloadUrl()
											.equals(appBean.getDownloadUrl())) {
								// index is a field reset for each message; when no row matches, it
								// stays -1.
								index = i;
								break;
							}
						}
					} else {
						if (((AppBean) DownloadingList.getInstance(context).getList()
								.get(0)).getDownloadUrl()
								.equals(appBean.getDownloadUrl())) {
							index = 0;
						}
					}

					LogUtils.log2Console(TAG, "接收到广播*index = " + index);
					// A row that is not visible stays at -1 and gets no direct update; it is
					// redrawn from adapter data later.
					if (index > -1) {
						switch (msg.what) {
						case 0:
							updateView(index, appBean, 0);
							break;
						case 1:
							updateView(index, appBean, 1);
							break;

						default:
							break;
						}
					}
					updating = false;
				}
			}

		}
	};

	/**
	 * Converts the data index to a child index by subtracting the first visible position and
	 * adding the header count. Example: index 5, first visible 3, one header gives child 3.
	 */
	private void updateView(int index, AppBean appBean, int style) {

		LogUtils.log2Console(TAG, "updateView" +style);
		int visibleFirstPos = listView.getFirstVisiblePosition();
		int offset = index - visibleFirstPos;
		if (offset > -1) {
			View view = listView.getChildAt(index - visibleFirstPos
					+ listView.getHeaderViewsCount());
			// getChildAt returns null when the computed child is off screen; the update is then
			// skipped.
			if (view != null) {
				final ViewHolder holder = (ViewHolder) view
						.getTag();
				if (holder != null) {
					int totalBytes = 0;
					int currentBytes = 0;
					switch (style) {
					case DOWN:
						totalBytes = appBean.getTotalBytes();
						currentBytes = appBean.getCurrentBytes();
						String bytes = appBean.getBytes();

						// Relies on the adapter storing a NewBtnState as btnView's tag.
						NewBtnState btnState = (NewBtnState) holder.btnView.getTag();
						btnState.setDownloadingStyle(currentBytes,
								totalBytes, bytes,appBean.getAppSize());
						break;
					case INSTALL:
						totalBytes = appBean.getTotalBytes();
						currentBytes = appBean.getCurrentBytes();
						NewBtnState btnState1 = (NewBtnState) holder.btnView
								.getTag();
						// Passes totalBytes as both current and total, so the button shows a
						// finished download.
						btnState1
								.setDownloadedStyle(totalBytes, totalBytes,appBean.getAppSize());
						Log.d("huhu", "STYLE="+btnState1.getBtnStyle());
						break;

					default:
						break;
					}

				}
			}
		}

	}

}
