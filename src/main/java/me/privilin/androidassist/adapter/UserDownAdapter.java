/*
 * Backs a two-group expandable list of downloads. Group 0 shows in-progress downloads from the
 * list passed to the constructor. Group 1 shows finished downloads, read from the NewUserDownBean
 * singleton's down list on every call. Each child row gets an icon, a title and a
 * NewBtnState-driven button, and the delete flag swaps that button for a delete text. A delete
 * click first updates shared state on the UI thread, then runs slower cleanup on a background
 * thread. The click ends with a message to the handler, which broadcasts an APP_DELETED intent
 * carrying the package name.
 */
package me.privilin.androidassist.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;

import java.util.concurrent.CopyOnWriteArrayList;

import me.privilin.androidassist.R;
import me.privilin.androidassist.bean.AppBean;
import me.privilin.androidassist.bean.LocalAppInfo;
import me.privilin.androidassist.bean.NewUserDownBean;
import me.privilin.androidassist.config.ViewHolder;
import me.privilin.androidassist.db.dao.DownPauseStateDao;
import me.privilin.androidassist.manager.AppStateMap;
import me.privilin.androidassist.manager.DownloadManager;
import me.privilin.androidassist.net.DownloadingList;
import me.privilin.androidassist.net.NetRequestService;
import me.privilin.androidassist.net.NewBtnState;
import me.privilin.androidassist.utils.LogUtils;
import me.privilin.androidassist.utils.ManageDownUtil;
import me.privilin.androidassist.utils.SetRattingImage;

public class UserDownAdapter extends BaseExpandableListAdapter {


    /**
     * 分组位置：下载中、已下载
     */
    private final int GROUP1 = 0;
    /**
     * GROUP2 is 1. getChildView switches on both constants, but getChild, getChildrenCount and
     * getGroup treat any position other than GROUP1 as the downloaded group.
     */
    private final int GROUP2 = GROUP1+1;
    private Context mContext;
    /**
     * The constructor replaces this initial empty list with the caller's list, and the adapter
     * reads that same object from then on.
     */
    private CopyOnWriteArrayList<AppBean> downloadingList = new CopyOnWriteArrayList<AppBean>();

    /**
     * 图片的大小
     */
    private final int size;

    /**
     * When true, rows in both groups show the delete text; downloading rows also hide their
     * button. setDelete does not refresh the list itself, so callers need notifyDataSetChanged for
     * visible rows to change.
     */
    private boolean delete = false;
    private Activity activity;



    /**
     * Only the context, activity and downloading list are kept; the downloaded group is always
     * read back from NewUserDownBean.
     */
    public UserDownAdapter(Context mContext, final Activity activity, CopyOnWriteArrayList<AppBean> downloadingList,
                           CopyOnWriteArrayList<LocalAppInfo> alreadyUpdateList) {
        this.mContext = mContext;
        this.activity=activity;
        this.downloadingList = downloadingList;


        // The row height in pixels is used as both width and height for every icon image request.
        size=mContext.getResources().getDimensionPixelSize(R.dimen.item_app_height);

    }

    public boolean isDelete() {
        return delete;
    }

    public void setDelete(boolean delete) {
        this.delete = delete;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {

        // The downloaded group is fetched from the singleton on each call, so it always reflects
        // the latest removals.
        return groupPosition == GROUP1 ? downloadingList.get(childPosition) : NewUserDownBean.getInstance(mContext).getDownList().get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Ids are plain positions, which matches hasStableIds returning false.
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        // convertView is never reused for children; each call inflates a fresh row and a new
        // ViewHolder.
        View view = null;
        switch (groupPosition) {
            case GROUP1:// 下载中
                final ViewHolder holder = new ViewHolder();
                view = LayoutInflater.from(mContext).inflate(R.layout.downloading_item, null);
                // 标题名字
                holder.downloading_titleText = (TextView) view.findViewById(R.id.title_text);
                // 进度条
                holder.downloading_progressBar = (ProgressBar) view.findViewById(R.id.bar);
                // 下载完成的大小
                holder.downloading_downText = (TextView) view.findViewById(R.id.loading_text);
                // 图片
                holder.downloading_iconImg = (ImageView) view.findViewById(R.id.icon_img);
                // 删除按钮
                holder.downloading_deleteText = (TextView) view.findViewById(R.id.delete);
                holder.downloading_btnView = view.findViewById(R.id.down_btn_view);
                view.setTag(holder);
                // The list can shrink between getChildrenCount and this call when a delete runs.
                // In that case no data is bound, and the else branch requests a refresh to re-sync
                // the count.
                if (childPosition < downloadingList.size()) {
                    final AppBean appBean = downloadingList.get(childPosition);

                    // Tagging the icon with its URL records which image this row expects.
                    holder.downloading_iconImg.setTag(appBean.getImgUrl());
                    NetRequestService.requestImage(appBean.getImgUrl(), ImageLoader.getImageListener(holder.downloading_iconImg,
                            R.drawable.icon_defaul, R.drawable.icon_defaul),size,size);

                    holder.downloading_titleText.setText(appBean.getName());
                    final ManageDownUtil manageDownUtil = new ManageDownUtil(mContext);
                    // 删除按钮
                    final String packName = appBean.getPackageName();
                    // Delete mode shows only the delete text and hides the download button; normal
                    // mode does the reverse.
                    if (delete) {
                        holder.downloading_deleteText.setVisibility(View.VISIBLE);
                        holder.downloading_btnView.setVisibility(View.GONE);
                    } else {
                        holder.downloading_deleteText.setVisibility(View.GONE);
                        holder.downloading_btnView.setVisibility(View.VISIBLE);
                    }

                    // The entry is removed from DownloadingList and its AppStateMap value reset to
                    // "0" before the refresh, so the redrawn list and button states already
                    // exclude it. Download-manager and database cleanup then runs off the UI
                    // thread.
                    holder.downloading_deleteText.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {

                            /**
                             * 首先要在下载中从数据列表中删除
                             */
                            DownloadingList.getInstance(mContext).removeApp(packName);
                            /***
                             * 重置应用的状态
                             */
                            AppStateMap.getInstance(mContext).getAppMap().put(packName, "0");
                            // This refresh runs at once on the UI thread; the handler's later case
                            // 0 only broadcasts and does not refresh again.
                            notifyDataSetChanged();
                            new Thread(new Runnable() {

                                @Override
                                public void run() {
                                    // 从下载管理从删除
                                    try {
                                        // Any exception here is ignored, so the database row is
                                        // still deleted and the broadcast still sent even if the
                                        // download-manager removal fails.
                                        manageDownUtil.downloadingDelete(packName);
                                    } catch (Exception e) {
                                    }
                                    // 从数据库中删除
                                    DownPauseStateDao.getInstance(mContext).deleteUpdateBean(appBean.getPackageName());
                                    // The message hands the AppBean back to the handler's thread,
                                    // so the broadcast is sent outside the worker thread.
                                    Message message = handler.obtainMessage();
                                    message.obj = appBean;
                                    message.what = 0;
                                    handler.sendMessage(message);
                                }
                            }).start();
                        }
                    });

                    // Placeholder progress text shows zero bytes against the full size until
                    // NewBtnState updates it.
                    holder.downloading_downText.setText("0.00B/" + appBean.getAppSize());
                    NewBtnState setBtnState = new NewBtnState(mContext, appBean);
                    setBtnState.setActivity(activity);
                    // Style 2 selects the button look NewBtnState uses for the downloading rows.
                    setBtnState.setBtnStyle(2);
                    // Storing the NewBtnState as the button's tag keeps the state object reachable
                    // from the button view.
                    holder.downloading_btnView.setTag(setBtnState);
                    // The progress bar and text are passed in so NewBtnState can update them as
                    // the download moves.
                    setBtnState.setBtnState(holder.downloading_btnView, holder.downloading_progressBar, holder.downloading_downText);
                } else {
                    // 数据不同步时刷新列表
                    notifyDataSetChanged();
                }

                break;
            case GROUP2:
                ViewHolder downloadedHolder = new ViewHolder();
                // This final copy of the position is what the bounds check and data lookup below
                // use.
                final int downloadPosition = childPosition;
                view = LayoutInflater.from(mContext).inflate(R.layout.downloaded_item, null);
                // 名字
                downloadedHolder.downloaded_title_text = (TextView) view.findViewById(R.id.tv_item_app_list_name);
                // 版本和大小
                downloadedHolder.downloaded_version_size_text = (TextView) view.findViewById(R.id.tv_item_app_list_summery);
                // 图标
                downloadedHolder.downloaded_icon_img = (ImageView) view.findViewById(R.id.iv_item_app_list_icon);
                // 等级
                downloadedHolder.downloaded_rankImage = (ImageView) view.findViewById(R.id.iv_item_app_list_ranking);
                // 删除
                downloadedHolder.downloaded_deleteText = (TextView) view.findViewById(R.id.delete);
                /**
                 *
                 * 增加下载状态的按钮
                 */
                downloadedHolder.downloading_btnView = view.findViewById(R.id.down_btn_view);

                view.setTag(downloadedHolder);
                // 标记是否是可删状态
                downloadedHolder.downloaded_deleteText.setVisibility(View.GONE);
                // A stale position leaves an INVISIBLE row, which keeps its space rather than
                // collapsing like GONE.
                if (downloadPosition < NewUserDownBean.getInstance(mContext).getDownList().size()) {
                    view.setVisibility(View.VISIBLE);
                    // 获取数据

                    final LocalAppInfo alreadyUpdateListItem = (LocalAppInfo) NewUserDownBean.getInstance(mContext).getDownList().get(downloadPosition);
                    String ranking = alreadyUpdateListItem.getRanking();
                    if (ranking != null) {
                        // Any failure while setting the rating image is ignored, and the rank
                        // image keeps its layout default.
                        try {
                            new SetRattingImage(mContext).setRatting(downloadedHolder.downloaded_rankImage, ranking);
                        } catch (Exception e) {
                        }
                    }
                    final String title = alreadyUpdateListItem.getName();
                    // The icon source is picked in order: a cached drawable, then a network image
                    // if a URL exists, then the default icon.
                    Drawable drawable = alreadyUpdateListItem.getDrawable();
                    if (drawable != null) {
                        downloadedHolder.downloaded_icon_img.setImageDrawable(drawable);
                    } else {

                        if (!TextUtils.isEmpty(alreadyUpdateListItem.getImage_url())) {
                            NetRequestService.requestImage(alreadyUpdateListItem.getImage_url(), ImageLoader.getImageListener(downloadedHolder.downloaded_icon_img,
                                    R.drawable.icon_defaul, R.drawable.icon_defaul),size,size);
                        } else {
                            downloadedHolder.downloaded_icon_img.setImageResource(R.drawable.icon_defaul);
                        }

                    }
                    if (title != null) {
                        downloadedHolder.downloaded_title_text.setText(title);
                    }
                    AppBean aBean = new AppBean();

                    // type may hold several comma-separated values, and only the first is used.
                    // For example, "1,3" gives is_big_game 1, and an empty or null type becomes
                    // "0" and gives 0. A first field that is not a number throws
                    // NumberFormatException, which nothing here catches.
                    String type = alreadyUpdateListItem.getType();
                    /**
                     * 没有type信息时默认为0
                     */
                    if (TextUtils.isEmpty(type)) {
                        type = "0";
                    }
                    aBean.setIs_big_game(Integer.parseInt(type.split(",")[0]));

                    aBean.setPackageName(alreadyUpdateListItem.getPackageName());

                    // NewBtnState gets a minimal AppBean carrying only package name and
                    // is_big_game. The single-argument setBtnState binds just the button, with no
                    // progress views.
                    final NewBtnState btnState = new NewBtnState(mContext, aBean);
                    downloadedHolder.downloading_btnView.setTag(btnState);
                    btnState.setBtnState(downloadedHolder.downloading_btnView);
                    // 版本大小
                    downloadedHolder.downloaded_version_size_text.setText("版本：" + alreadyUpdateListItem.getVersionName() + "  | " + "大小：" + alreadyUpdateListItem.getApkSize());
                    final String pkgName = alreadyUpdateListItem.getPackageName();

                    // The install state is only logged; nothing here branches on it.
                    int state = alreadyUpdateListItem.getInstallState();

                    LogUtils.log2Console(getClass(), state + "----name=" + alreadyUpdateListItem.getName());

                    if (delete) {
                        downloadedHolder.downloaded_deleteText.setVisibility(View.VISIBLE);
                    }

                    // On delete click, AppStateMap is changed and the entry removed from
                    // NewUserDownBean, then message 1 is posted before the background thread
                    // starts. The list refresh therefore does not wait for
                    // DownloadManager.deleteDownload.
                    downloadedHolder.downloaded_deleteText.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {

                            /**
                             * 把当前显示的改回
                             */
                            AppStateMap.getInstance(mContext).changeDeleteState(pkgName);
                            NewUserDownBean.getInstance(mContext).removeApp(pkgName);
                            Message message = handler.obtainMessage();
                            message.obj = pkgName;
                            message.what = 1;
                            handler.sendMessage(message);

                            new Thread(new Runnable() {

                                @Override
                                public void run() {

                                    // 从下载管理从删除
                                    DownloadManager.getInstance(mContext).deleteDownload(pkgName);

                                }
                            }).start();

                        }
                    });

                } else {
                    view.setVisibility(View.INVISIBLE);
                }
                break;
        }
        return view;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Counts come from the same sources getChild reads, so the two stay in step apart from
        // concurrent removals.
        return groupPosition == GROUP1 ? downloadingList.size() : NewUserDownBean.getInstance(mContext).getDownList().size();
    }

    @Override
    public Object getGroup(int groupPosition) {

        // The whole list object is returned as the group, not a copy.
        return groupPosition == GROUP1 ? downloadingList : NewUserDownBean.getInstance(mContext).getDownList();
    }

    @Override
    public int getGroupCount() {
        // Always two groups; an empty group keeps its slot, and its header is hidden instead.
        return 2;
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // Unlike child rows, group headers are recycled through convertView and the ViewHolder
        // tag.
        ViewHolder viewHolder;
        if (convertView != null) {
            viewHolder = (ViewHolder) convertView.getTag();
        } else {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.update_group_item, null);
            viewHolder.downloaded_group_text = (TextView) convertView.findViewById(R.id.group_text);
            convertView.setTag(viewHolder);
        }

        // The header shows the live count. With three active downloads, the text reads "下载中(3)".
        if (groupPosition == 0) {
            viewHolder.downloaded_group_text.setText("下载中(" + downloadingList.size() + ")");

            if (downloadingList.size() == 0) {

                // GONE collapses the header of an empty group so it takes no space.
                convertView.setVisibility(View.GONE);
            } else {
                convertView.setVisibility(View.VISIBLE);
            }
        } else {
            // The downloaded count is read from the singleton each time, so it matches
            // getChildrenCount for group 1.
            viewHolder.downloaded_group_text.setText("已下载(" + NewUserDownBean.getInstance(mContext).getDownList().size() + ")");

            if (NewUserDownBean.getInstance(mContext).getDownList().size() == 0) {

                convertView.setVisibility(View.GONE);
            } else {
                convertView.setVisibility(View.VISIBLE);
            }
        }
        return convertView;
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
     * Handler() with no Looper binds to the looper of the thread that builds the adapter. That
     * thread must be the UI thread for notifyDataSetChanged in case 1 to be valid.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Case 0 comes from the downloading group. Its refresh already happened in the
                // click handler, so only the broadcast remains.
                case 0:
                    final AppBean appBean = (AppBean) msg.obj;
                    // Listeners for this custom action receive the affected package name in the
                    // "pkg" extra.
                    Intent intends = new Intent("android.intent.action.APP_DELETED");
                    intends.putExtra("pkg", appBean.getPackageName());
                    mContext.sendBroadcast(intends);
                    break;
                // Case 1 comes from the downloaded group. The list is refreshed here, after
                // NewUserDownBean.removeApp, and then the same broadcast is sent.
                case 1:
                    LogUtils.log2Console(getClass(), "发送已安装文件删除广播");
                    UserDownAdapter.this.notifyDataSetChanged();
                    Intent intend = new Intent("android.intent.action.APP_DELETED");
                    intend.putExtra("pkg", (String) msg.obj);
                    mContext.sendBroadcast(intend);
                    break;
            }

        }

    };

}
