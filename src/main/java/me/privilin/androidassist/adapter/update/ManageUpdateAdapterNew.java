/*
 * Shows the same two-group update list as ManageUpdateAdapter, built on
 * AnimatedExpandableListView.AnimatedExpandableListAdapter. Child rows come through the
 * getRealChildView and getRealChildrenCount overrides, and one LayoutInflater is reused for every
 * row. Moving a row out of group 0 inserts its bean into UpdateDao; moving it back appends it to
 * group 0 and deletes the DAO row by package name. Tapping a row's header toggles its detail panel
 * and calls notifyDataSetChanged, and the rebind sets the arrow image from the panel's visibility.
 */
package me.privilin.androidassist.adapter.update;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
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

public class ManageUpdateAdapterNew extends AnimatedExpandableListView.AnimatedExpandableListAdapter {


    /**
     * Uses the same tag string as ManageUpdateAdapter, so both adapters log under one tag.
     */
    private static final String TAG = "ManageUpdateAdapter";

    /**
     * The constructor replaces this with the caller's list. It must hold at least two groups,
     * since the count is fixed at 2 and the handlers address groups 0 and 1 by index.
     */
    private ArrayList<UpdateListBean> list = new ArrayList<UpdateListBean>();

    private Context mContext;
    private UpdateDao dao;
    private Activity activity;
    private ManageDownUtil manageDownUtil;
    /**
     * Created once from mContext and used to inflate both group and child rows.
     */
    private LayoutInflater inflater;

    public ManageUpdateAdapterNew(Context mContext , Activity activity, ArrayList<UpdateListBean> list) {
        this.mContext = mContext;
        inflater = LayoutInflater.from(mContext);
        this.list = list;

        this.activity = activity;

        dao = UpdateDao.getInstance(mContext);
        manageDownUtil = new ManageDownUtil(mContext);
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
            view = inflater.inflate(R.layout.update_group_item, null);
            holder.group_text = (TextView) view.findViewById(R.id.group_text);
            view.setTag(holder);
        }

        // The header shows the group name and its child count, such as name(3) for three children.
        holder.group_text.setText(list.get(groupPosition).getGroupName() + "(" + list.get(groupPosition).getAppList().size() + ")");
        return view;
    }

    @Override
    public boolean hasStableIds() {
        // Ids are positions, which shift when items move between groups, so they are declared
        // unstable.
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    @Override
    public View getRealChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        View view;
        final ViewHolder holder;
        if (convertView != null) {
            view = convertView;
            holder = (ViewHolder) convertView.getTag();
        } else {
            holder = new ViewHolder();
            view = inflater.inflate(R.layout.update_item, null);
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
        holder.version_size_text.setText("更新到" + list.get(groupPosition).getAppList().get(childPosition).getUpdateVersion()
                            + "|大小" + list.get(groupPosition).getAppList().get(childPosition).getAppBean().getAppSize());

        // Group 0 rows get the ignore-update label and a visible button, and group 1 rows get the
        // remind-to-upgrade label with the button hidden. All fields are set because the view may
        // be recycled from the other group.
        if (groupPosition == 0) {
            holder.hulve_btn.setText("忽略更新");
            holder.btnView.setVisibility(View.VISIBLE);
            holder.show_row_img.setImageResource(R.drawable.row_close);
        } else {
            holder.hulve_btn.setText("提示升级");
            holder.btnView.setVisibility(View.GONE);
            holder.show_row_img.setImageResource(R.drawable.row_open);
        }

        // This runs after the group-based choice and overrides its arrow image, so the arrow
        // follows the detail panel: visible gives row_close and hidden gives row_open. The panel's
        // visibility lives on the view, so a recycled view carries its expanded state to the new
        // item.
        if (holder.detaiLayout.getVisibility() == View.VISIBLE) {
            holder.show_row_img.setImageResource(R.drawable.row_close);
        } else {
            holder.show_row_img.setImageResource(R.drawable.row_open);
        }

        final ViewHolder clickHolder = holder;
        // Positions are captured at bind time and refreshed by the rebind after
        // notifyDataSetChanged. Example: group 0 holds [A, B, C] and B (child 1) is tapped. B goes
        // into the DAO and group 0 becomes [A, C]. B is appended to group 1, and both header
        // counts redraw.
        holder.hulve_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (groupPosition == 0)
                {
                    UpdateAppBean updateAppBean = list.get(groupPosition).getAppList().get(childPosition);
                    dao.insertUpdateBean(updateAppBean);
                    list.get(groupPosition).getAppList().remove(childPosition);
                    list.get(groupPosition + 1).getAppList().add(updateAppBean);
                    notifyDataSetChanged();

                } else
                {
                    UpdateAppBean updateAppBean = list.get(groupPosition).getAppList().get(childPosition);
                    dao.deleteUpdateBean(updateAppBean.getAppBean().getPackageName());
                    list.get(groupPosition).getAppList().remove(childPosition);
                    list.get(0).getAppList().add(updateAppBean);
                    notifyDataSetChanged();
                }
                // Collapses the clicked view's panel, which after the redraw may belong to a
                // different item.
                clickHolder.detaiLayout.setVisibility(View.GONE);
            }
        });

        // Only the panel's visibility is flipped here. The notifyDataSetChanged that follows
        // rebinds the rows, and the visibility check above then picks the matching arrow.
        holder.showRelative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                if (clickHolder.detaiLayout.getVisibility() == View.VISIBLE) {
                    clickHolder.detaiLayout.setVisibility(View.GONE);
                } else {
                    clickHolder.detaiLayout.setVisibility(View.VISIBLE);
                }
                notifyDataSetChanged();

                // The cast relies on btnView's tag being set to a NewBtnState at the end of each
                // bind, before any click.
                LogUtils.log2Console(TAG, "--" + ((NewBtnState) clickHolder.btnView.getTag()).getState());
            }
        });

        AppBean bean = list.get(groupPosition).getAppList().get(childPosition).getAppBean();
        // A new NewBtnState is created per bind in the update style and stored on btnView after
        // setBtnState. It is bound even in group 1, where the button is hidden.
        NewBtnState newBtnState = new NewBtnState(mContext, bean);
        newBtnState.setBtnStyle(NewBtnState.UPDATE_MANAGER_STYLE);
        newBtnState.setBtnState(holder.btnView);
        holder.btnView.setTag(newBtnState);
        return view;
    }

    @Override
    public int getRealChildrenCount(int groupPosition) {
        // Returns the child count of the group straight from list, so it matches what
        // getRealChildView can index.
        return list.get(groupPosition).getAppList().size();
    }
}
