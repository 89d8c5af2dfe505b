/*
 * Drives a two-group expandable list of app updates, where each group is an UpdateListBean holding
 * UpdateAppBean children. Rows in group 0 show a download button, and rows in group 1 hide it. A
 * per-row button moves an item between the groups and records the move in UpdateDao: moving out of
 * group 0 inserts the bean, and moving back deletes it by package name. Tapping a row's header
 * area toggles its detail panel. Each bind creates a NewBtnState for the row and stores it as
 * btnView's tag, and the header click reads it back.
 */
package me.privilin.androidassist.adapter.update;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;

import java.util.ArrayList;

import me.privilin.androidassist.R;
import me.privilin.androidassist.bean.AppBean;
import me.privilin.androidassist.bean.UpdateAppBean;
import me.privilin.androidassist.bean.UpdateListBean;
import me.privilin.androidassist.db.UpdateDao;
import me.privilin.androidassist.logger.LogUtils;
import me.privilin.androidassist.mdcontent.managermodule.impl.downutil.ManageDownUtil;
import me.privilin.androidassist.mdcontent.managermodule.impl.downutil.NewBtnState;
import me.privilin.androidassist.net.NetRequestService;

public class ManageUpdateAdapter extends BaseExpandableListAdapter {


    private static final String TAG = "ManageUpdateAdapter";
    /**
     * The constructor replaces this with the caller's list. It needs at least two groups, since
     * getGroupCount is fixed at 2 and the click handlers index groups 0 and 1 directly.
     */
    private ArrayList<UpdateListBean> list = new ArrayList<UpdateListBean>();

    private Context mContext;
    /**
     * In this class it is used only to log the first and last visible positions when a header area
     * is tapped.
     */
    ExpandableListView listView;
    private UpdateDao dao;
    private Activity activity;
    private ManageDownUtil manageDownUtil;

    public ManageUpdateAdapter(Context mContext , Activity activity, ArrayList<UpdateListBean> list, ExpandableListView listView) {
        this.mContext = mContext;
        this.list = list;
        this.activity = activity;
        this.listView = listView;
        dao = UpdateDao.getInstance(mContext);
        manageDownUtil = new ManageDownUtil(mContext);
    }

    /**
     * Persists a bean the user has moved out of group 0.
     */
    private void insertFeed(UpdateAppBean updateBean) {
        dao.insertUpdateBean(updateBean);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return list.get(groupPosition).getAppList().get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        View view;
        final ViewHolder holder;
        if (convertView != null) {
            view = convertView;
            holder = (ViewHolder) convertView.getTag();
        } else {
            holder = new ViewHolder();
            view = LayoutInflater.from(mContext).inflate(R.layout.update_item, null);
            holder.iv_item_app_list_icon = (ImageView) view.findViewById(R.id.iv_item_app_list_icon);
            holder.showRelative = (RelativeLayout) view.findViewById(R.id.show_relative);
            holder.detaiLayout = (LinearLayout) view.findViewById(R.id.show_detail_linear);
            holder.show_row_img = (ImageView) view.findViewById(R.id.show_row_img);
            holder.hulve_btn = (Button) view.findViewById(R.id.hulve_btn);
            holder.title_text = (TextView) view.findViewById(R.id.title_text);
            holder.detail_text = (TextView) view.findViewById(R.id.detail_text);
            holder.version_size_text = (TextView) view.findViewById(R.id.version_size_text);
            holder.btnView = view.findViewById(R.id.down_btn_view);
            view.setTag(holder);
        }

        String url = list.get(groupPosition).getAppList().get(childPosition).getAppBean().getImgUrl();
        //為了防止Holder中的圖標被覆蓋
        holder.iv_item_app_list_icon.setTag(url);
        NetRequestService.requestImage(url, ImageLoader.getImageListener(holder.iv_item_app_list_icon, R.drawable.icon_default, R.drawable.icon_default), 0, 0);

        holder.detail_text.setText(list.get(groupPosition).getAppList().get(childPosition).getUpdateDetail());
        holder.title_text.setText(list.get(groupPosition).getAppList().get(childPosition).getAppBean().getName());
        // Builds "update to" plus the version, then "|size" plus the size; version 2.1 and size
        // 5MB give 更新到2.1|大小5MB.
        holder.version_size_text.setText("更新到" + list.get(groupPosition).getAppList().get(childPosition).getUpdateVersion()
                            + "|大小" + list.get(groupPosition).getAppList().get(childPosition).getAppBean().getAppSize());

        // The group decides the row's mode. Group 0 gets the ignore-update label and a visible
        // download button; group 1 gets the remind-to-upgrade label and no button. Both branches
        // set all three fields, because the view may be recycled from the other group.
        if (groupPosition == 0) {
            holder.hulve_btn.setText("忽略更新");
            holder.btnView.setVisibility(View.VISIBLE);
            holder.show_row_img.setImageResource(R.drawable.row_close);
        } else {
            holder.hulve_btn.setText("提示升级");
            holder.btnView.setVisibility(View.GONE);
            holder.show_row_img.setImageResource(R.drawable.row_open);
        }

        final ViewHolder finalHolder = holder;
        // childPosition is captured at bind time, and notifyDataSetChanged rebinds rows, so
        // listeners get fresh positions. Example: group 0 holds [A, B, C] and B (child 1) is
        // tapped. B is saved to the DAO and removed by index, leaving [A, C]. It is then appended
        // to the end of group 1, and both headers redraw with their new counts.
        holder.hulve_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (groupPosition == 0)
                {
                    UpdateAppBean updateAppBean = list.get(groupPosition).getAppList().get(childPosition);
                    insertFeed(updateAppBean);
                    list.get(groupPosition).getAppList().remove(childPosition);
                    list.get(groupPosition + 1).getAppList().add(updateAppBean);
                    notifyDataSetChanged();

                } else
                {
                    // This is the reverse move: the DAO row is dropped by package name and the
                    // bean goes to the end of group 0.
                    UpdateAppBean updateAppBean = list.get(groupPosition).getAppList().get(childPosition);
                    dao.deleteUpdateBean(updateAppBean.getAppBean().getPackageName());
                    list.get(groupPosition).getAppList().remove(childPosition);
                    list.get(0).getAppList().add(updateAppBean);
                    notifyDataSetChanged();
                }
                // Collapses the detail panel of the clicked view, which after the redraw may be
                // showing a different item.
                finalHolder.detaiLayout.setVisibility(View.GONE);
            }
        });

        // The expanded state lives only in the view's visibility, not in the data, so a recycled
        // view keeps whatever state it had.
        holder.showRelative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                int firstVisiblePosition = listView.getFirstVisiblePosition();
                int lastVisiblePosition = listView.getLastVisiblePosition();
                LogUtils.log2Console(TAG, "first=" + firstVisiblePosition + " ---last=" + lastVisiblePosition);


                if (finalHolder.detaiLayout.getVisibility() == View.VISIBLE) {
                    finalHolder.detaiLayout.setVisibility(View.GONE);
                    finalHolder.show_row_img.setImageResource(R.drawable.row_close);
                } else {
                    finalHolder.detaiLayout.setVisibility(View.VISIBLE);
                    finalHolder.show_row_img.setImageResource(R.drawable.row_open);
                }

                // The cast relies on btnView's tag being set to a NewBtnState at the end of every
                // bind, before any click can arrive.
                LogUtils.log2Console(TAG, "--" + ((NewBtnState) finalHolder.btnView.getTag()).getState());
            }
        });

        AppBean bean = list.get(groupPosition).getAppList().get(childPosition).getAppBean();
        // A fresh NewBtnState is made on each bind and styled for the update screen. It is stored
        // as btnView's tag after setBtnState, and it is bound even in group 1, where btnView is
        // hidden.
        NewBtnState newBtnState = new NewBtnState(mContext, bean);
        newBtnState.setBtnStyle(NewBtnState.UPDATE_MANAGER_STYLE);
        newBtnState.setBtnState(holder.btnView);
        holder.btnView.setTag(newBtnState);
        return view;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return list.get(groupPosition).getAppList().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return list.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        // There are always two groups, whatever the size of list.
        return 2;
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        View view;
        final ViewHolder holder;
        if (convertView != null) {
            view = convertView;
            holder = (ViewHolder) convertView.getTag();
        } else {
            holder = new ViewHolder();
            view = LayoutInflater.from(mContext).inflate(R.layout.update_group_item, null);
            holder.group_text = (TextView) view.findViewById(R.id.group_text);
            view.setTag(holder);
        }

        // The header shows the group name followed by its child count, such as name(3) for three
        // children. It refreshes after a move because notifyDataSetChanged redraws headers.
        holder.group_text.setText(list.get(groupPosition).getGroupName() + "(" + list.get(groupPosition).getAppList().size() + ")");
        return view;
    }

    @Override
    public boolean hasStableIds() {
        // Ids are positions, which change as items move between groups, so they are declared
        // unstable.
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
