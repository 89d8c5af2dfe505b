/*
 * Backs a two-group animated expandable list of app downloads: group 0 shows the entries of the
 * DownloadingList singleton and group 1 those of the NewUserDownBean singleton. Both lists are
 * read afresh on every call, so counts, headers and rows always reflect the current singleton
 * contents. Group headers show each list's size and hide themselves when that list is empty. Child
 * rows are inflated anew, bound to an AppBean or LocalAppInfo, and show either action buttons or a
 * delete link depending on the delete flag. Delete clicks update the singletons and AppStateMap on
 * the UI thread, remove files on a worker thread, and go through the handler to broadcast
 * android.intent.action.APP_DELETED with the package name.
 */
package me.privilin.androidassist.mdcontent.usermanager.down.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;

import me.privilin.androidassist.R;
import me.privilin.androidassist.adapter.update.AnimatedExpandableListView;
import me.privilin.androidassist.application.InitApplication;
import me.privilin.androidassist.bean.AppBean;
import me.privilin.androidassist.bean.LocalAppInfo;
import me.privilin.androidassist.db.DownPauseStateDao;
import me.privilin.androidassist.logger.LogUtils;
import me.privilin.androidassist.mdcontent.managermodule.impl.bean.AppStateMap;
import me.privilin.androidassist.mdcontent.managermodule.impl.bean.DownloadList;
import me.privilin.androidassist.mdcontent.managermodule.impl.bean.DownloadingList;
import me.privilin.androidassist.mdcontent.managermodule.impl.downutil.AppStateUtil;
import me.privilin.androidassist.mdcontent.managermodule.impl.downutil.ManageDownUtil;
import me.privilin.androidassist.mdcontent.managermodule.impl.downutil.NewBtnState;
import me.privilin.androidassist.mdcontent.managermodule.impl.downutil.SystemUtil;
import me.privilin.androidassist.mdcontent.usermanager.down.bean.NewUserDownBean;
import me.privilin.androidassist.net.JsonParseService;
import me.privilin.androidassist.net.NetRequestService;
import me.privilin.androidassist.nick.download.module.DownloadManager;
import me.privilin.androidassist.util.SetRattingImage;

public class UserDownAdapterNew extends
		AnimatedExpandableListView.AnimatedExpandableListAdapter {
	/**
	 * Used for the singletons, inflation, resources and broadcasts.
	 */
	private Context mContext = null;
	private Activity activity = null;
	/**
	 * Group positions as compared in getChild and getRealChildView; the other methods compare
	 * against the literal 0, so any position other than 0 counts as the downloaded group.
	 */
	private final int GROUP1 = 0;
	private final int GROUP2 = 1;
	private final static String TAG = "UserDownAdapter";

	/**
	 * Read only while a row is bound, so a change made through setDelete shows once the rows are
	 * rebuilt.
	 */
	private boolean delete = false;

	public boolean isDelete() {
		return delete;
	}

	public void setDelete(boolean delete) {
		this.delete = delete;
	}

	public UserDownAdapterNew(Context cx, Activity ac) {
		mContext = cx;
		activity = ac;
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		// childPosition is not range-checked here; it must lie within the chosen list.
		if (groupPosition == GROUP1) {
			return DownloadingList.getInstance(mContext).getList()
					.get(childPosition);
		} else {
			return NewUserDownBean.getInstance(mContext).getDownList()
					.get(childPosition);
		}
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Ids are the positions themselves and so shift when a list changes; hasStableIds reports
		// false accordingly.
		return childPosition;
	}

	@Override
	public Object getGroup(int groupPosition) {
		if (groupPosition == 0) {
			return DownloadingList.getInstance(mContext).getList();
		} else {
			return NewUserDownBean.getInstance(mContext).getDownList();
		}
	}

	@Override
	public int getGroupCount() {
		// Both groups always exist; an empty one is hidden by getGroupView rather than dropped
		// from the count.
		return 2;
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {

		View view;
		ViewHolder viewHolder;
		// Recycled header views reuse the ViewHolder kept in their tag; only new views are
		// inflated and looked up.
		if (convertView != null) {
			view = convertView;
			viewHolder = (ViewHolder) convertView.getTag();
		} else {
			viewHolder = new ViewHolder();
			view = LayoutInflater.from(mContext).inflate(
					R.layout.update_group_item, null);

			viewHolder.downloaded_group_text = (TextView) view
					.findViewById(R.id.group_text);
			view.setTag(viewHolder);
		}

		// The header label ends with the list size in parentheses, e.g. three downloads give
		// "(3)"; an empty list sets the header GONE, and VISIBLE is set again otherwise so a
		// recycled hidden header reappears.
		if (groupPosition == 0) {
			viewHolder.downloaded_group_text.setText("下载中("
					+ DownloadingList.getInstance(mContext).getList().size()
					+ ")");
			if (DownloadingList.getInstance(mContext).getList().size() == 0) {
				view.setVisibility(View.GONE);
			} else {
				view.setVisibility(View.VISIBLE);
			}

		} else {
			viewHolder.downloaded_group_text.setText("已下载("
					+ NewUserDownBean.getInstance(mContext).getDownList().size()
					+ ")");
			if (NewUserDownBean.getInstance(mContext).getDownList().size() == 0) {
				view.setVisibility(View.GONE);
			} else {
				view.setVisibility(View.VISIBLE);
			}
		}

		return view;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public boolean isChildSelectable(int arg0, int arg1) {
		return true;
	}

	/**
	 * Created with the no-argument constructor, so it runs on the thread that built the adapter.
	 * Message 0 carries an AppBean from the downloading delete's worker thread; message 1 carries
	 * a package name from the downloaded delete and also refreshes the list before broadcasting.
	 */
	private Handler handler = new Handler() {
		@SuppressWarnings("deprecation")
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				AppBean appBean = (AppBean) msg.obj;
				Intent intents = new Intent("android.intent.action.APP_DELETED");
				intents.putExtra("pkg", appBean.getPackageName());
				mContext.sendBroadcast(intents);
				break;
			case 1:
				LogUtils.log2Console(TAG, "发送已安装文件删除广播");
				notifyDataSetChanged();
				Intent intend = new Intent("android.intent.action.APP_DELETED");
				intend.putExtra("pkg", (String) msg.obj);
				mContext.sendBroadcast(intend);
				break;
			}
		}
	};

	@Override
	public View getRealChildView(int groupPosition, int childPosition,
			boolean arg2, View convertView, ViewGroup arg4) {
		// convertView is ignored: every call inflates and binds a fresh row.
		View view = null;
		switch (groupPosition) {

		case GROUP1:
			ViewHolder viewHolder = new ViewHolder();
			view = LayoutInflater.from(mContext).inflate(
					R.layout.downloading_item, null);

			viewHolder.downloading_titleText = (TextView) view
					.findViewById(R.id.title_text);
			viewHolder.downloading_progressBar = (ProgressBar) view
					.findViewById(R.id.bar);
			viewHolder.downloading_downText = (TextView) view
					.findViewById(R.id.loading_text);
			viewHolder.downloading_iconImg = (ImageView) view
					.findViewById(R.id.icon_img);

			viewHolder.downloading_deleteText = (TextView) view
					.findViewById(R.id.delete);
			viewHolder.downloading_btnView = view
					.findViewById(R.id.down_btn_view);

			view.setTag(viewHolder);

			// The downloading list can shrink between the count and this call; e.g. with size 2
			// and childPosition 2 the test 2 < 3 holds, a refresh is requested and the inflated
			// but unbound row is returned.
			int size = DownloadingList.getInstance(mContext).getList().size();
			if (size < childPosition + 1) {
				notifyDataSetChanged();
				break;
			}

			AppBean appBean = (AppBean) DownloadingList.getInstance(mContext)
					.getList().get(childPosition);
			// Tags the bean with the application's current page code before its button state is
			// built.
			appBean.setPageCode(InitApplication.getInitApplication()
					.getCurrentPageCode());

			// The icon view is tagged with its URL before the image request, which uses
			// icon_default both while loading and on error.
			viewHolder.downloading_iconImg.setTag(appBean.getImgUrl());

			NetRequestService.requestImage(appBean.getImgUrl(), ImageLoader
					.getImageListener(viewHolder.downloading_iconImg,
							R.drawable.icon_default, R.drawable.icon_default),0,0);

			viewHolder.downloading_titleText.setText(appBean.getName());

			new AppStateUtil(mContext).getFileExist(appBean
					.getPackageName());

			new AppStateUtil(mContext);
			new ManageDownUtil(mContext);
			final String packName = appBean.getPackageName();

			// Delete mode swaps the button area for the delete link.
			if (delete) {
				viewHolder.downloading_deleteText.setVisibility(View.VISIBLE);
				viewHolder.downloading_btnView.setVisibility(View.GONE);
			} else {
				viewHolder.downloading_deleteText.setVisibility(View.GONE);
				viewHolder.downloading_btnView.setVisibility(View.VISIBLE);
			}

			viewHolder.downloading_deleteText
					.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							// Removes the package from both DownloadingList and DownloadList
							// before refreshing, so the row is gone from the next rebuild.
							DownloadingList.getInstance(mContext).removeApp(packName);
							DownloadList.getInstance(mContext).removeApp(packName);
							
							LogUtils.log2Console(TAG,"正在下载的应用包名："+packName);
							
							String installedVersionName = AppStateMap.getInstance(
									InitApplication.getInitApplication()
											.getApplicationContext()).mInstalledApps
									.get(packName);
							
							// When mInstalledApps holds a version name for the package its state
							// becomes UPDATE_APP, otherwise NO_DOWNLOADED.
							if(installedVersionName!= null){
								AppStateMap.getInstance(
										InitApplication.getInitApplication()
												.getApplicationContext())
										.getAppMap().put(packName, AppStateUtil.UPDATE_APP);
							}else {
								AppStateMap.getInstance(
										InitApplication.getInitApplication()
												.getApplicationContext())
										.getAppMap().put(packName, AppStateUtil.NO_DOWNLOADED);
							}
							notifyDataSetChanged();
							
							// Runs off the UI thread; an exception from deleteDownload is caught,
							// so the pause record is still deleted and message 0 is still sent.
							new Thread(new Runnable() {
								
								@Override
								public void run() {
									try{
										DownloadManager.getInstance(mContext).deleteDownload(packName);
									}catch(Exception e) {
										
									}
									DownPauseStateDao.getInstance(mContext).deleteUpdateBean(appBean.getPackageName());
									
									Message message = handler.obtainMessage();
									message.obj = appBean;
									message.what = 0;
									handler.sendMessage(message);
								}
							}).start();
							
						}
					});

			// Starts the progress text at zero bytes against the app size; setBtnState below then
			// drives the button, bar and text.
			viewHolder.downloading_downText.setText("0.00B/"
					+ appBean.getAppSize());

			// 设置按钮的状态

			NewBtnState btnView = new NewBtnState(mContext, appBean);
			
			btnView.setBtnStyle(2);
			
			viewHolder.downloading_btnView.setTag(btnView);

			btnView.setBtnState(viewHolder.downloading_btnView,
					viewHolder.downloading_progressBar,
					viewHolder.downloading_downText);
			
			break;
		case GROUP2:

			viewHolder = new ViewHolder();
			view = LayoutInflater.from(mContext).inflate(
					R.layout.downloaded_item, null);

			viewHolder.downloaded_title_text = (TextView) view
					.findViewById(R.id.tv_item_app_list_name);
			viewHolder.downloaded_version_size_text = (TextView) view
					.findViewById(R.id.tv_item_app_list_summery);
			viewHolder.downloaded_button = (TextView) view
					.findViewById(R.id.tv_item_app_list_download);
			viewHolder.downloaded_icon_img = (ImageView) view
					.findViewById(R.id.iv_item_app_list_icon);

			viewHolder.downloaded_rankImage = (ImageView) view
					.findViewById(R.id.iv_item_app_list_ranking);

			viewHolder.downloaded_deleteText = (TextView) view
					.findViewById(R.id.delete);

			view.setTag(viewHolder);

			// Unlike the downloading group, this lookup has no size check before get.
			final LocalAppInfo info = (LocalAppInfo) NewUserDownBean
					.getInstance(mContext).getDownList().get(childPosition);

			String ranking = info.getRanking();
			
			Log.d(TAG,"评分："+ranking);
			
			// A rating is drawn only when present; any exception from SetRattingImage is caught,
			// leaving the rank image as inflated.
			if (ranking != null) {
				try {
					new SetRattingImage(mContext).setRatting(
							viewHolder.downloaded_rankImage, ranking);
				} catch (Exception e) {
				}
			}

			final String title = info.getName();
			String iconUrl = info.getIconUrl();

			Log.d("NewDownBean", "22size=" + info.getApkSize() + " ver="
					+ info.getVersionName() + "  icon=" + iconUrl);

			viewHolder.downloaded_icon_img.setTag(iconUrl);

			NetRequestService.requestImage(iconUrl, ImageLoader
					.getImageListener(viewHolder.downloaded_icon_img,
							R.drawable.icon_default, R.drawable.icon_default),0,0);

			// A null title leaves the layout's own text in place.
			if (title != null) {
				viewHolder.downloaded_title_text.setText(title);
			}

			viewHolder.downloaded_version_size_text.setText("版本："
					+ info.getVersionName() + "  | 大小：" + info.getApkSize());

			final String pkgName = info.getPackageName();
			final int state = info.getInstallState();
			
			LogUtils.log2Console(TAG, state+"----name="+info.getName());

			// The button follows the install state: 0 shows an update label in the download
			// colours, 1 compares versions, 2 and 3 consult AppStateMap; any other value leaves
			// the button as inflated apart from its listener.
			switch (state) {
			case 0:
				viewHolder.downloaded_button.setText("更新");
				viewHolder.downloaded_button
						.setTextColor(mContext.getResources().getColor(
								R.color.download_button_text));
				viewHolder.downloaded_button
						.setBackgroundResource(R.drawable.download_button_bg);
				break;
			case 1:
				boolean isUpdate = false;
				String installedVersionName = AppStateMap.getInstance(
						InitApplication.getInitApplication()
								.getApplicationContext()).mInstalledApps
						.get(pkgName);
				// The versions are compared part by part with compareVersion. isUpdate stays
				// false when no installed version is recorded.
				if (installedVersionName != null) {
					if (JsonParseService.compareVersion(info.getVersionName(), installedVersionName) > 0) {
						isUpdate = true;
					} else {
						isUpdate = false;
					}
				}
				AppStateUtil appState = new AppStateUtil(mContext);
				// The install label appears when the package is not installed, or when it is
				// installed and isUpdate is set; isUpdate is true only when compareVersion of the
				// downloaded over the installed version is positive. Otherwise the open label
				// appears.
				if (!appState.isApkInstall(info.getPackageName())
						|| (appState.isApkInstall(info.getPackageName()) && isUpdate)) {
					viewHolder.downloaded_button.setText("安装");
				} else {
					viewHolder.downloaded_button.setText("打开");
				}
				viewHolder.downloaded_button
						.setBackgroundResource(R.drawable.downloading_button_bg_border);
				break;
			case 2:
				// An app map entry of 5 gives the open label; any other entry gives the install
				// string and writes state 2 back to info; no map or no entry gives the install
				// label.
				if (AppStateMap.getInstance(mContext).getAppMap() != null
						&& AppStateMap.getInstance(mContext).getAppMap()
								.get(pkgName) != null) {
					if (AppStateMap.getInstance(mContext).getAppMap()
							.get(pkgName) == 5) {
						viewHolder.downloaded_button.setText("打开");
					} else {
						viewHolder.downloaded_button.setText(mContext
								.getResources().getString(R.string.install));
						info.setInstallState(2);
					}
				} else {
					viewHolder.downloaded_button.setText("安装");
				}
				viewHolder.downloaded_button
						.setBackgroundResource(R.drawable.downloading_button_bg_border);
				break;
			case 3:
				// Integer.valueOf(5).equals also copes with a missing entry, where an == 5 test
				// would unbox null; the == tests elsewhere are preceded by null checks for that
				// reason.
				if (Integer.valueOf(5).equals(AppStateMap.getInstance(mContext).getAppMap()
						.get(pkgName))) {
					viewHolder.downloaded_button.setText("打开");
				} else {
					viewHolder.downloaded_button.setText(mContext
							.getResources().getString(R.string.installing));
				}
				viewHolder.downloaded_button
						.setBackgroundResource(R.drawable.downloading_button_bg_border);
				break;
			}

			viewHolder.downloaded_button
					.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							// An entry of 5 launches the app through SystemUtil; any other entry,
							// or none, asks DownloadManager to install the package, and a false
							// result triggers a refresh.
							if (AppStateMap.getInstance(mContext).getAppMap()
									.get(pkgName) != null) {
								if (AppStateMap.getInstance(mContext)
										.getAppMap().get(pkgName) == 5) {
									SystemUtil.startApplication(pkgName,
											mContext);
								} else {
									if (!DownloadManager
											.getInstance(mContext).installDownload(info.getPackageName())) {
										notifyDataSetChanged();
									}
								}
							} else {
								if (!DownloadManager
										.getInstance(mContext).installDownload(info.getPackageName())) {
									notifyDataSetChanged();
								}
							}
						}
					});
			

			if(delete) {
				viewHolder.downloaded_deleteText.setVisibility(View.VISIBLE);
				viewHolder.downloaded_button.setVisibility(View.GONE);
			}else{
				viewHolder.downloaded_deleteText.setVisibility(View.GONE);
				viewHolder.downloaded_button.setVisibility(View.VISIBLE);
				
			}
			
			viewHolder.downloaded_deleteText
					.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							// Records the deletion with its version in AppStateMap and drops the
							// package from the downloaded list before message 1 refreshes and
							// broadcasts; the file itself is deleted on a worker thread.
							AppStateMap.getInstance(
									mContext)
									.changeDeleteState(pkgName,info.getVersionName());
							NewUserDownBean.getInstance(mContext).removeApp(pkgName);
							Message message = handler.obtainMessage();
							message.obj = pkgName;
							message.what = 1;
							
							handler.sendMessage(message);
							
							new Thread(new Runnable() {
								
								@Override
								public void run() {
									DownloadManager.getInstance(mContext).deleteDownload(pkgName);
								}
							}).start();
							
						}
					});

			break;

		}
		return view;
	}

	@Override
	public int getRealChildrenCount(int groupPosition) {
		// Reads the live list sizes on each call, matching what getGroupView and getRealChildView
		// bind.
		int size = 0;
		if (groupPosition == 0) {

			size = DownloadingList.getInstance(mContext).getList().size();

		} else {
			LogUtils.log2Console(TAG,
					"已下载的数据是："
							+ NewUserDownBean.getInstance(mContext)
									.getDownList().size());

			size = NewUserDownBean.getInstance(mContext).getDownList().size();

		}
		return size;
	}
}
