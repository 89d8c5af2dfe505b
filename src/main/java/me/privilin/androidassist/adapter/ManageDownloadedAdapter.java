/*
 * Feeds an ExpandableListView with groups of downloaded apps, where each group header shows its
 * name and child count. Each child row shows the app's rating, icon, name, version and size, plus
 * either an install button or a delete control, depending on the delete flag. Deleting runs on a
 * new thread: it calls AppStateUtil.deleteApp and DownloadedList.removeApp, then messages the
 * handler, which calls notifyDataSetChanged on the thread that created the adapter.
 */
package me.privilin.androidassist.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import me.privilin.androidassist.R;
import me.privilin.androidassist.bean.LocalAppInfo;
import me.privilin.androidassist.logger.LogUtils;
import me.privilin.androidassist.mdcontent.managermodule.impl.bean.DownloadedBean;
import me.privilin.androidassist.mdcontent.managermodule.impl.bean.DownloadedList;
import me.privilin.androidassist.mdcontent.managermodule.impl.downutil.AppStateUtil;
import me.privilin.androidassist.nick.download.module.DownloadManager;
import me.privilin.androidassist.util.SetRattingImage;

public class ManageDownloadedAdapter extends BaseExpandableListAdapter {

    private ArrayList<DownloadedBean> list = new ArrayList<DownloadedBean>();
    private Context mContext;

    private static final String TAG = "ManageDownloadedAdapter";

    /**
     * When true, rows show the delete control instead of the install button. setDelete only stores
     * the flag, so visible rows switch only once they are rebound.
     */
    private boolean delete = false;

    public boolean isDelete() {
        return delete;
    }

    public void setDelete(boolean delete) {
        this.delete = delete;
    }

    public ManageDownloadedAdapter(Context context, ArrayList<DownloadedBean> list) {
        this.mContext = context;
        this.list = list;
    }

    /**
     * The no-argument Handler constructor binds to the Looper of the thread that creates this
     * adapter, and it throws if that thread has no Looper. This routes refreshes from the delete
     * worker back to that thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            LogUtils.log2Console(TAG, "删除文件");
            // Every message, whatever its contents, triggers a full refresh.
            notifyDataSetChanged();
        };
    };

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return list.get(groupPosition).getAppList().get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Child ids are only positions within the group, matching hasStableIds returning false.
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        View view = null;
        Holder holder;
        // Group and child views come from separate recycling pools, so a recycled child view
        // carries the child Holder set below.
        if (convertView != null) {
            view = convertView;
            holder = (Holder) convertView.getTag();
        } else {
            holder = new Holder();
            view = LayoutInflater.from(mContext).inflate(R.layout.downloaded_item, null);
            holder.title_text = (TextView) view.findViewById(R.id.tv_item_app_list_name);
            holder.version_size_text = (TextView) view.findViewById(R.id.tv_item_app_list_summery);
            holder.button = (TextView) view.findViewById(R.id.tv_item_app_list_download);
            holder.icon_img = (ImageView) view.findViewById(R.id.iv_item_app_list_icon);
            holder.rankImage = (ImageView) view.findViewById(R.id.iv_item_app_list_ranking);
            holder.deleteText = (TextView) view.findViewById(R.id.delete);
            view.setTag(holder);
        }

        ArrayList<LocalAppInfo> appList = list.get(groupPosition).getAppList();

        // When a group's app list is null, the view is returned without binding any data.
        if (appList != null) {

            String ranking = list.get(groupPosition).getAppList().get(childPosition).getRanking();
            // Any exception from parsing the ranking is logged and the ranking cleared, so the row still renders.
            holder.rankImage.setImageDrawable(null);
            // The rating image is cleared just above. So a null ranking, like a parse failure,
            // leaves a recycled row without the previous app's rating.
            if (ranking != null) {
                try {
                    new SetRattingImage(mContext).setRatting(holder.rankImage, ranking);
                } catch (Exception e) {
                    LogUtils.log2Console(TAG, "ranking: " + e);
                    holder.rankImage.setImageDrawable(null);
                }
            }
            String title = list.get(groupPosition).getAppList().get(childPosition).getName();

            Drawable icoUrl = list.get(groupPosition).getAppList().get(childPosition).getDrawable();

            // Falls back to icon_default when the app has no drawable.
            if (icoUrl != null) {
                holder.icon_img.setImageDrawable(icoUrl);
            } else {
                holder.icon_img.setImageDrawable(mContext.getResources().getDrawable(R.drawable.icon_default));
            }

            if (title != null) {
                holder.title_text.setText(title);
            }
            // For example, version 1.2 and size 5.3 produce "版本：1.2 | 大小：5.3MB".
            holder.version_size_text.setText("版本：" + list.get(groupPosition).getAppList().get(childPosition).getVersionName()
                    + " | 大小：" + list.get(groupPosition).getAppList().get(childPosition).getApkSize() + "MB");

            // Both the install and delete actions are keyed by this package name, captured for the
            // listeners.
            final String pkgName = list.get(groupPosition).getAppList().get(childPosition).getPackageName();

            // Listeners are replaced on every bind so that a recycled row acts on the app it now
            // shows.
            holder.button.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    DownloadManager.getInstance(mContext).installDownload(pkgName);
                }
            });

            // Exactly one of the two controls is visible, so a row offers either install or
            // delete, never both.
            if (delete) {
                holder.deleteText.setVisibility(View.VISIBLE);
                holder.button.setVisibility(View.GONE);
            } else {
                holder.deleteText.setVisibility(View.GONE);
                holder.button.setVisibility(View.VISIBLE);
            }

            holder.deleteText.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The deletion and list removal run off the calling thread. Their order
                    // matters: the message is sent only after both finish, so the refresh happens
                    // once the removal is done.
                    new Thread(new Runnable() {

                        @Override
                        public void run() {
                            new AppStateUtil(mContext).deleteApp(pkgName);
                            DownloadedList.getInstance(mContext).removeApp(pkgName);
                            handler.sendEmptyMessage(0);
                        }
                    }).start();

                }
            });

        }
        return view;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Expects a non-null app list for every group, because size() is called on it directly.
        return list.get(groupPosition).getAppList().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return list.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return list.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        View view = null;
        Holder holder;
        if (convertView != null) {
            view = convertView;
            holder = (Holder) convertView.getTag();
        } else {
            holder = new Holder();
            // Headers use their own layout, and only group_text is filled in the shared Holder
            // type.
            view = LayoutInflater.from(mContext).inflate(R.layout.update_group_item, null);
            holder.group_text = (TextView) view.findViewById(R.id.group_text);
            view.setTag(holder);
        }

        // For example, a group named "Apps" holding 3 apps shows "Apps(3)".
        holder.group_text.setText(list.get(groupPosition).getGroupName() + "(" + list.get(groupPosition).getAppList().size()
                + ")");

        return view;
    }

    @Override
    public boolean hasStableIds() {
        // False because ids are positions, and those shift after a delete.
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    static class Holder {
        public TextView group_text;
        public TextView title_text;
        public ImageView icon_img;
        public TextView version_size_text;
        public TextView button;
        public ImageView rankImage;
        public TextView deleteText;
    }
}
