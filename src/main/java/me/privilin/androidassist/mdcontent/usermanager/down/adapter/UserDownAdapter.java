/*
 * Adapts two live lists to an expandable list with two groups. Group 0 holds the apps still
 * downloading, read from DownloadingList, and group 1 holds finished downloads, read from
 * NewUserDownBean. Every count, group and child call reads those shared singletons directly, so
 * changes made elsewhere show up on the next refresh. A delete flag switches each row between its
 * action button and a delete control. Deletes change the lists and AppStateMap, remove files on a
 * background thread and post to the handler, which refreshes the list and broadcasts the removed
 * package name.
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
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;

import me.privilin.androidassist.R;
import me.privilin.androidassist.application.InitApplication;
import me.privilin.androidassist.bean.AppBean;
import me.privilin.androidassist.bean.LocalAppInfo;
import me.privilin.androidassist.db.DownPauseStateDao;
import me.privilin.androidassist.logger.LogUtils;
import me.privilin.androidassist.mdcontent.managermodule.impl.bean.AppStateMap;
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

/**
 * 下载页面的Adapter 界面的刷新机制 删除监听 安装 监听 分开
 */
public class UserDownAdapter extends BaseExpandableListAdapter {

    /**
     * These two constants are the group positions used by the switch in getChildView;
     * getChildrenCount and getGroup treat any position other than GROUP1 as the downloaded group.
     */
    private final int GROUP1 = 0;// 正在下载
    private final int GROUP2 = 1;// 已经下载好的数据集合
    private Context mContext;
    private Activity activity;
    /**
     * When true, every row shows its delete control instead of its action button; callers must
     * call notifyDataSetChanged after setDelete for rows to change.
     */
    private boolean delete = false;
    private static final String TAG = "UserDownAdapter";

    public UserDownAdapter(Context context, Activity activity) {
        this.mContext = context;
        this.activity = activity;
    }

    public boolean isDelete() {
        return delete;
    }

    public void setDelete(boolean delete) {
        this.delete = delete;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        if (groupPosition == 0) {
            return DownloadingList.getInstance(mContext).getList().get(childPosition);
        } else {
            return NewUserDownBean.getInstance(mContext).getDownList().get(childPosition);
        }
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // The child position is the id, and hasStableIds returns false, so ids are not expected to
        // follow an item after the list changes.
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ViewHolder holder;
        View view = null;
        switch (groupPosition) {
            case GROUP1:
                // A new holder and row are inflated on every call and convertView is ignored, so
                // no recycled row keeps an old listener or an old visibility state.
                holder = new ViewHolder();
                view = LayoutInflater.from(mContext).inflate(R.layout.downloading_item, null);
                holder.downloading_titleText = (TextView) view.findViewById(R.id.title_text);
                holder.downloading_progressBar = (ProgressBar) view.findViewById(R.id.bar);
                holder.downloading_downText = (TextView) view.findViewById(R.id.loading_text);
                holder.downloading_iconImg = (ImageView) view.findViewById(R.id.icon_img);
                holder.downloading_deleteText = (TextView) view.findViewById(R.id.delete);
                holder.downloading_btnView = view.findViewById(R.id.down_btn_view);
                view.setTag(holder);

                // The row is built from the live DownloadingList, so childPosition must still be
                // in range when the list redraws.
                final AppBean appBean = DownloadingList.getInstance(mContext).getList().get(childPosition);
                String pn = InitApplication.getInitApplication().getCurrentPageCode();
                // Stamps the app with the page code that is current when the row is drawn, so the
                // code changes each time the row is redrawn on another page.
                appBean.setPageCode(pn);

                holder.downloading_iconImg.setTag(appBean.getImgUrl());
                NetRequestService.requestImage(appBean.getImgUrl(), ImageLoader.getImageListener(holder.downloading_iconImg, R.drawable.icon_default, R.drawable.icon_default), 0, 0);
                holder.downloading_titleText.setText(appBean.getName());
                AppStateUtil appStateUtil = new AppStateUtil(mContext);
                appStateUtil.getFileExist(appBean.getPackageName());
                AppStateUtil appSt = new AppStateUtil(mContext);
                ManageDownUtil manageDownBtn = new ManageDownUtil(mContext);
                final String packName = appBean.getPackageName();

                // Delete mode hides the download button block and shows the delete text, and
                // normal mode does the reverse.
                if (delete) {
                    holder.downloading_deleteText.setVisibility(View.VISIBLE);
                    holder.downloading_btnView.setVisibility(View.GONE);
                } else {
                    holder.downloading_deleteText.setVisibility(View.GONE);
                    holder.downloading_btnView.setVisibility(View.VISIBLE);
                }
                holder.downloading_deleteText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The app is removed from the shared list first, and notifyDataSetChanged
                        // below then redraws without it before the slower file cleanup runs.
                        DownloadingList.getInstance(mContext).removeApp(packName);
                        LogUtils.log2Console(TAG, "正在下载的应用包名：" + packName);
                        // A version recorded in mInstalledApps means the app is installed, so its
                        // state goes back to UPDATE_APP; otherwise it goes back to NO_DOWNLOADED.
                        String newVersionCode = AppStateMap.getInstance(InitApplication.getInitApplication().getApplicationContext()).mInstalledApps.get(packName);
                        if (newVersionCode != null) {
                            AppStateMap.getInstance(InitApplication.getInitApplication().getApplicationContext()).getAppMap().put(packName, AppStateUtil.UPDATE_APP);
                        } else {
                            AppStateMap.getInstance(InitApplication.getInitApplication().getApplicationContext()).getAppMap().put(packName, AppStateUtil.NO_DOWNLOADED);
                        }
                        // 更新页面
                        notifyDataSetChanged();
                        // 删除应用
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    // Any failure while deleting the download is ignored, so the
                                    // pause-state record below is still deleted and the broadcast
                                    // is still sent.
                                    DownloadManager.getInstance(mContext).deleteDownload(packName);
                                } catch (Exception e) {
                                }

                                DownPauseStateDao.getInstance(mContext).deleteUpdateBean(appBean.getPackageName());

                                // The broadcast goes through the handler, so it is sent on the
                                // handler's thread rather than on this worker thread.
                                Message message = handler.obtainMessage();
                                message.obj = appBean;
                                message.what = 0;
                                handler.sendMessage(message);
                            }
                        }).start();

                    }
                });

                // Shows zero bytes out of the app's size as a placeholder; setBtnState below then
                // sets the button, the progress bar and this text for the app's download state.
                holder.downloading_downText.setText("0.00B/" + appBean.getAppSize());
                NewBtnState newBtn = new NewBtnState(mContext, appBean);
                newBtn.setBtnStyle(2);
                // Stores the NewBtnState on the button view, so the view stays tied to the object
                // that controls its state.
                holder.downloading_btnView.setTag(newBtn);
                newBtn.setBtnState(holder.downloading_btnView, holder.downloading_progressBar, holder.downloading_downText);
                break;
            case GROUP2:

                holder = new ViewHolder();
                view = LayoutInflater.from(mContext).inflate(R.layout.downloaded_item, null);
                holder.downloaded_title_text = (TextView) view.findViewById(R.id.tv_item_app_list_name);
                holder.downloaded_version_size_text = (TextView) view.findViewById(R.id.tv_item_app_list_summery);
                holder.downloaded_button = (TextView) view.findViewById(R.id.tv_item_app_list_download);
                holder.downloaded_icon_img = (ImageView) view.findViewById(R.id.iv_item_app_list_icon);
                holder.downloaded_rankImage = (ImageView) view.findViewById(R.id.iv_item_app_list_ranking);
                holder.downloaded_deleteText = (TextView) view.findViewById(R.id.delete);
                view.setTag(holder);

                // Downloaded rows read LocalAppInfo from NewUserDownBean, which also feeds this
                // group's count and header.
                LocalAppInfo info = NewUserDownBean.getInstance(mContext).getDownList().get(childPosition);
                String ranting = info.getRanking();
                Log.d(TAG, "评分：" + ranting);
                // The rating image is set only when a ranking exists, and any failure while
                // setting it leaves the image as it is.
                if (ranting != null) {
                    try {
                        SetRattingImage image = new SetRattingImage(mContext);
                        image.setRatting(holder.downloaded_rankImage, ranting);
                    } catch (Exception e) {
                    }
                }

                String apkName = info.getName();
                String iconUrl = info.getIconUrl();
                Log.d("NewDownBean", "22size=" + info.getApkSize() + " ver=" + info.getVersionName() + "  icon=" + iconUrl);
                holder.downloaded_icon_img.setTag(iconUrl);
                NetRequestService.requestImage(iconUrl, ImageLoader.getImageListener(holder.downloaded_icon_img, R.drawable.icon_default, R.drawable.icon_default), 0, 0);

                if (apkName != null) {
                    holder.downloaded_title_text.setText(apkName);
                }

                holder.downloaded_version_size_text.setText("版本：" + info.getVersionName() + "  | 大小：" + info.getApkSize());

                final String pkgName = info.getPackageName();// 获取包名

                // The install state picks the button: 0 update, 1 open or install, 2 open or
                // install from AppStateMap, 3 open or installing; any other value leaves the
                // button as inflated.
                final int state = info.getInstallState();// 获取应用的下载安装状态
                LogUtils.log2Console(TAG, state + "----name=" + info.getName());

                switch (state) {
                    case 0:

                        holder.downloaded_button.setText("更新");
                        holder.downloaded_button.setTextColor(mContext.getResources().getColor(R.color.download_button_text));
                        holder.downloaded_button.setBackgroundResource(R.drawable.download_button_bg);

                        break;
                    case 1:
                        // 获取已安装应用的版本号
                        boolean tag = false;
                        // mInstalledApps maps a package name to the installed version; null means
                        // this package has no recorded installed version.
                        String newVersionCode = AppStateMap.getInstance(InitApplication.getInitApplication().getApplicationContext()).mInstalledApps.get(pkgName);
                        if (newVersionCode != null) {
                            // Version names are compared part by part with compareVersion, so
                            // "10.0" sorts after "9.0".
                            if (JsonParseService.compareVersion(info.getVersionName(), newVersionCode) > 0) {
                                // The downloaded file is newer than the installed app. For
                                // example, downloaded "2.1" against installed "2.0" compares above
                                // zero, so the row offers install instead of open.
                                tag = true;
                            }
                        }

                        // 本地应用
                        boolean isInstall = new AppStateUtil(mContext).isApkInstall(info.getPackageName());
                        // The row shows open only when the package is installed and the downloaded
                        // file is not newer; otherwise it shows install.
                        if (isInstall && !tag) { // 打开
                            holder.downloaded_button.setText("打开");
                        } else {// 安装
                            holder.downloaded_button.setText("安装");
                        }

                        holder.downloaded_button.setBackgroundResource(R.drawable.downloading_button_bg_border);
                        break;
                    case 2:// 下载完成，等待安装
                        // In AppStateMap, state 5 means open. Both null checks are needed because
                        // unboxing a missing Integer into packState would throw.
                        if (AppStateMap.getInstance(mContext).getAppMap() != null) {
                            if (AppStateMap.getInstance(mContext).getAppMap().get(pkgName) != null) {
                                int packState = AppStateMap.getInstance(mContext).getAppMap().get(pkgName);

                                if (packState == 5)
                                // 打开
                                {
                                    holder.downloaded_button.setText("打开");
                                } else {
                                    holder.downloaded_button.setText(mContext.getResources().getString(R.string.install));
                                    info.setInstallState(2);
                                }
                            } else {
                                holder.downloaded_button.setText("安装");
                            }
                        } else {
                            holder.downloaded_button.setText("安装");
                        }
                        holder.downloaded_button.setBackgroundResource(R.drawable.downloading_button_bg_border);
                        break;
                    case 3:// 安装中

                        // A missing AppStateMap entry for pkgName shows installing.
                        if (Integer.valueOf(5).equals(AppStateMap.getInstance(mContext).getAppMap().get(pkgName)))// 打开
                        {
                            // Using Integer.valueOf(5).equals compares without unboxing, so a
                            // missing entry cannot throw here.
                            holder.downloaded_button.setText("打开");
                        } else {
                            holder.downloaded_button.setText(mContext.getResources().getString(R.string.installing));
                        }
                        holder.downloaded_button.setBackgroundResource(R.drawable.downloading_button_bg_border);

                        break;
                    default:
                        break;
                }

                holder.downloaded_button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The click rereads AppStateMap at click time, so the action follows the
                        // current state even if the label is older. Only state 5 opens the app,
                        // and every other state or a missing entry starts an install.
                        if (AppStateMap.getInstance(mContext).getAppMap().get(pkgName) != null) {
                            if (AppStateMap.getInstance(mContext).getAppMap().get(pkgName) == 5) { // 打开

                                // 开始打开
                                SystemUtil.startApplication(pkgName, mContext);
                            } else {
                                // 点击安装

                                boolean startInstall = DownloadManager.getInstance(mContext).installDownload(info.getPackageName());

                                // A false result from installDownload means the install did not
                                // start, so the list is redrawn to show the current state again.
                                if (!startInstall) {// 没有安装
                                    notifyDataSetChanged();
                                }

                            }

                        } else {
                            // 点击安装

                            boolean startInstall = DownloadManager.getInstance(mContext).installDownload(info.getPackageName());

                            if (!startInstall) {// 没有安装
                                notifyDataSetChanged();
                            }
                        }

                    }
                });

                // 根据是否为 删除操作 来显示不同的按钮操作
                if (delete) {
                    // Same delete-mode switch as the downloading rows, with the install or open
                    // button hidden instead.
                    holder.downloaded_deleteText.setVisibility(View.VISIBLE);
                    holder.downloaded_button.setVisibility(View.GONE);
                } else {
                    holder.downloaded_deleteText.setVisibility(View.GONE);
                    holder.downloaded_button.setVisibility(View.VISIBLE);
                }

                holder.downloaded_deleteText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // AppStateMap is given the package and version before the item leaves the
                        // list, which ends this row's tracked download state.
                        AppStateMap.getInstance(mContext).changeDeleteState(pkgName, info.getVersionName());

                        // 列表中删除
                        NewUserDownBean.getInstance(mContext).removeApp(pkgName);

                        // Message 1 is sent before the file delete starts, so the list refreshes
                        // and the broadcast goes out without waiting for the file to be removed.
                        Message message = handler.obtainMessage();
                        message.obj = pkgName;
                        message.what = 1;
                        handler.sendMessage(message);

                        // 删除应用
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                // Removes the downloaded files on a worker thread so the click
                                // returns at once.
                                DownloadManager.getInstance(mContext).deleteDownload(pkgName);
                            }
                        }).start();

                    }
                });

                break;
            default:
                break;
        }

        return view;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Counts are read from the singletons on every call, so they follow the latest lists when
        // notifyDataSetChanged runs.
        int size = 0;
        if (groupPosition == GROUP1) {// 正在下载的列表集合
            size = DownloadingList.getInstance(mContext).getList().size();
        } else {// 已下载的列表集合
            LogUtils.log2Console(TAG, "已下载的数据是：" + NewUserDownBean.getInstance(mContext).getDownList().size());
            size = NewUserDownBean.getInstance(mContext).getDownList().size();
        }
        return size;
    }

    @Override
    public Object getGroup(int groupPosition) {
        if (groupPosition == GROUP1) {
            return DownloadingList.getInstance(mContext).getList();
        } else {
            return NewUserDownBean.getInstance(mContext).getDownList();
        }
    }

    @Override
    public int getGroupCount() {
        // The group count is fixed at two even when a list is empty; getGroupView hides an empty
        // group's header instead.
        return 2;
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        ViewHolder holder;
        View view = null;
        // Unlike child rows, group headers reuse convertView and its holder, because their content
        // comes only from the two list sizes.
        if (convertView != null) {
            view = convertView;
            holder = (ViewHolder) convertView.getTag();
        } else {
            holder = new ViewHolder();
            view = LayoutInflater.from(mContext).inflate(R.layout.update_group_item, null);
            holder.downloaded_group_text = (TextView) view.findViewById(R.id.group_text);
            view.setTag(holder);
        }
        // The header shows the group's item count, for example "下载中(3)" for three downloads, and a
        // count of zero hides the header.
        if (groupPosition == 0) {
            holder.downloaded_group_text.setText("下载中(" + DownloadingList.getInstance(mContext).getList().size() + ")");
            if (DownloadingList.getInstance(mContext).getList().size() == 0) {
                view.setVisibility(View.GONE);
            } else {
                view.setVisibility(View.VISIBLE);
            }
        } else {
            holder.downloaded_group_text.setText("已下载(" + NewUserDownBean.getInstance(mContext).getDownList().size() + ")");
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
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * A Handler built with no arguments uses the Looper of the thread that constructs the adapter,
     * so the adapter must be created on a thread that has one, such as the UI thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Message 0 follows a downloading-row delete, whose list refresh already ran on
                // the click, so it only broadcasts APP_DELETED with the package in the "pkg"
                // extra.
                case 0:
                    AppBean appBean = (AppBean) msg.obj;
                    Intent intends = new Intent("android.intent.action.APP_DELETED");
                    intends.putExtra("pkg", appBean.getPackageName());
                    mContext.sendBroadcast(intends);
                    break;
                // Message 1 follows a downloaded-row delete, so the list is refreshed here before
                // the same APP_DELETED broadcast is sent.
                case 1:
                    LogUtils.log2Console(TAG, "发送已安装文件删除广播");
                    notifyDataSetChanged();
                    Intent intend = new Intent("android.intent.action.APP_DELETED");
                    intend.putExtra("pkg", (String) msg.obj);
                    mContext.sendBroadcast(intend);
                    break;
                default:
                    break;
            }
        }
    };

}
