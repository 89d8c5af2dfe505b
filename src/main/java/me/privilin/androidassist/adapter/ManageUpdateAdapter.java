/*
 * Lists app updates in two expandable groups: group 0 holds apps with a pending update and group 1
 * holds ignored ones, both read from the shared list of UpdateListBean. getChildView binds each
 * app row, loads its icon and wires a button that moves the app to the other group. The move also
 * writes or deletes the app's UpdateDao record and then calls notifyDataSetChanged to rebind.
 * Clicking a row toggles its detail panel, and each row's download button is driven by a
 * NewBtnState stored in the button view's tag. A group with no children hides its header view.
 */
package me.privilin.androidassist.adapter;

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

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;

import java.util.ArrayList;

import me.privilin.androidassist.R;
import me.privilin.androidassist.bean.AppBean;
import me.privilin.androidassist.bean.UpdateAppBean;
import me.privilin.androidassist.bean.UpdateListBean;
import me.privilin.androidassist.db.dao.UpdateDao;
import me.privilin.androidassist.net.NetRequestService;
import me.privilin.androidassist.net.NewBtnState;
import me.privilin.androidassist.utils.LogUtils;
import me.privilin.androidassist.utils.ManageDownUtil;

/**
 * 可更新的应用展示adapter
 */
public class ManageUpdateAdapter extends BaseExpandableListAdapter {

	private Context mContext;
	/**
	 * Must hold at least two groups: getGroupCount always reports 2, and the click handlers index
	 * group 0 and groupPosition + 1.
	 */
	private ArrayList<UpdateListBean> list = new ArrayList<UpdateListBean>();
	private UpdateDao dao;
	private Activity activity;// 用来开启下载
	private ManageDownUtil manageDownUtil;
	/**
	 * Only used to log the first and last visible positions when a row is clicked.
	 */
	ExpandableListView listView;
	/**
	 * Pixel size passed as both width and height for icon requests.
	 */
	private final int size;// 图片大小
	
	public ManageUpdateAdapter(Context mContext, Activity activity,
			ArrayList<UpdateListBean> list, ExpandableListView listView) {
		this.mContext = mContext;
		this.list = list;
		this.activity = activity;
		this.listView = listView;
		dao = UpdateDao.getInstance(mContext);
		manageDownUtil = new ManageDownUtil(mContext);
		this.size = mContext.getResources().getDimensionPixelSize(
				R.dimen.item_app_height);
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
	public View getChildView(final int groupPosition, final int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {

		View view;
		final ViewHolder holder;
		if (convertView != null) {
			view = convertView;
			holder = (ViewHolder) convertView.getTag();
		} else {
			holder = new ViewHolder();
			view = LayoutInflater.from(mContext).inflate(R.layout.update_item,
					null);
			holder.iv_item_app_list_icon = (ImageView) view
					.findViewById(R.id.iv_item_app_list_icon);
			holder.showRelative = (RelativeLayout) view
					.findViewById(R.id.show_relative);
			holder.detaiLayout = (LinearLayout) view
					.findViewById(R.id.show_detail_linear);
			holder.show_row_img = (ImageView) view.findViewById(R.id.show_row_img);
			holder.hulve_btn = (Button) view.findViewById(R.id.hulve_btn);
			holder.title_text = (TextView) view.findViewById(R.id.title_text);
			holder.detail_text = (TextView) view.findViewById(R.id.detail_text);
			holder.version_size_text = (TextView) view
					.findViewById(R.id.version_size_text);
			holder.btnView = view.findViewById(R.id.down_btn_view);
			view.setTag(holder);
		}

		String imgUrl = list.get(groupPosition).getAppList()
				.get(childPosition).getAppBean().getImgUrl();
		holder.iv_item_app_list_icon.setTag(imgUrl);
		final ImageView iconView = holder.iv_item_app_list_icon;
		final String tagUrl = imgUrl;
		// Volley's stock listener shows icon_defaul while loading and on error, and the bitmap on
		// success.
		final ImageLoader.ImageListener innerListener = ImageLoader.getImageListener(
				iconView, R.drawable.icon_defaul, R.drawable.icon_defaul);
		NetRequestService.requestImage(imgUrl, new ImageLoader.ImageListener() {
			@Override
			public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
				// The comparison uses == on purpose: it checks that the ImageView's tag is still
				// the same String object set for this bind. If the row has been rebound to another
				// app, the late response is dropped instead of showing the wrong icon.
				if (iconView.getTag() == tagUrl) {
					innerListener.onResponse(response, isImmediate);
				}
			}

			@Override
			public void onErrorResponse(VolleyError error) {
				if (iconView.getTag() == tagUrl) {
					innerListener.onErrorResponse(error);
				}
			}
		}, size, size);
		holder.detail_text.setText(list.get(groupPosition).getAppList()
				.get(childPosition).getUpdateDetail());
		holder.title_text.setText(list.get(groupPosition).getAppList()
				.get(childPosition).getAppBean().getName());
		// Produces text such as "更新到" + version + "|大小" + size, with both values taken from the
		// bean.
		holder.version_size_text.setText("更新到"
				+ list.get(groupPosition).getAppList().get(childPosition)
						.getUpdateVersion()
				+ "|大小"
				+ list.get(groupPosition).getAppList().get(childPosition)
						.getAppBean().getAppSize());
		// Every bind starts with the detail panel collapsed and the arrow set to row_open, so a
		// reused row does not keep another app's open state.
		holder.detaiLayout.setVisibility(View.GONE);
		// Group 0 shows the ignore label and the download button. Group 1 shows the remind-upgrade
		// label and hides the download button.
		if (groupPosition == 0) {
			holder.hulve_btn.setText("忽略更新");
			holder.btnView.setVisibility(View.VISIBLE);
			holder.show_row_img.setImageResource(R.drawable.row_open);
		} else {
			holder.hulve_btn.setText("提示升级");
			holder.btnView.setVisibility(View.GONE);
			holder.show_row_img.setImageResource(R.drawable.row_open);
		}

		holder.hulve_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// groupPosition and childPosition are captured from this bind.
				// notifyDataSetChanged right after each move rebinds the rows, so later clicks get
				// listeners with fresh positions.
				if (groupPosition == 0) {
					// 忽略更新：存入数据表，从更新组移到忽略组
					UpdateAppBean bean = list.get(groupPosition).getAppList()
							.get(childPosition);
					// The database record is written first, then the bean is moved from group 0 to
					// the end of group 1.
					insertFeed(bean);
					list.get(groupPosition)
							.getAppList().remove(childPosition);
					list.get(groupPosition+1)
							.getAppList().add(bean);
					notifyDataSetChanged();
				} else {
					// 提示升级：从忽略组移回更新组
					UpdateAppBean bean = list.get(groupPosition).getAppList()
							.get(childPosition);
					//删除数据库
					dao.deleteUpdateBean(bean.getAppBean().getPackageName());
					//移回更新集合
					list.get(groupPosition)
							.getAppList().remove(childPosition);
					// A restored app is appended to the end of group 0, not put back at its
					// earlier position.
					list.get(0).getAppList().add(bean);
					notifyDataSetChanged();
				}
				holder.detaiLayout.setVisibility(View.GONE);
			}
		});
		holder.showRelative.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				int first = listView.getFirstVisiblePosition();
				int last = listView.getLastVisiblePosition();
				LogUtils.log2Console(getClass(), "first=" + first + " ---last="+ last);
				if (holder.detaiLayout.getVisibility() == View.VISIBLE) {
					holder.detaiLayout.setVisibility(View.GONE);
					holder.show_row_img.setImageResource(R.drawable.row_open);
				} else {
					holder.detaiLayout.setVisibility(View.VISIBLE);
					holder.show_row_img.setImageResource(R.drawable.row_close);
				}
				// The cast depends on btnView's tag having been set to a NewBtnState further down
				// in this bind, which happens before any click can arrive.
				LogUtils.log2Console(getClass(), "--"+ ((NewBtnState) holder.btnView.getTag()).getState());
			}
		});

		AppBean appBean = list.get(groupPosition).getAppList()
				.get(childPosition).getAppBean();
		// Each bind builds a new NewBtnState for the current app and replaces the tag, so a reused
		// button never acts for the previous app.
		NewBtnState newBtnState = new NewBtnState(mContext, appBean);
		newBtnState.setActivity(activity);
		newBtnState.setBtnStyle(0);
		newBtnState.setBtnState(holder.btnView);
		holder.btnView.setTag(newBtnState);
		return view;
	}

	/**
	 * 将忽略更新的应用存入数据表。
	 * @param bean
	 */
	private void insertFeed(UpdateAppBean bean) {
		dao.insertUpdateBean(bean);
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
		// Fixed at two groups, matching the update and ignored groups in list.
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
		ViewHolder holder;
		if (convertView != null) {
			view = convertView;
			holder = (ViewHolder) convertView.getTag();
		} else {
			holder = new ViewHolder();
			view = LayoutInflater.from(mContext).inflate(
					R.layout.update_group_item, null);
			holder.group_text = (TextView) view.findViewById(R.id.group_text);
			view.setTag(holder);
		}

		holder.group_text.setText(list.get(groupPosition).getGroupName()
				+ "("
				+ list.get(groupPosition).getAppList().size() + ")");
		// The header's setVisibility(GONE) only hides the view; an empty group is still counted
		// and still has a position in the list.
		if (groupPosition == 0) {
			holder.group_text.setBackgroundResource(R.drawable.downloading_group_bg);
			holder.group_text.setText("更新(" +list.get(groupPosition).getAppList().size() + ")");
			if(list.get(groupPosition).getAppList().size() == 0){
				view.setVisibility(View.GONE);
			}else{
				view.setVisibility(View.VISIBLE);
			}
		} else {
			holder.group_text.setBackgroundResource(R.drawable.downloaded_group_bg);
			holder.group_text.setText("忽略(" + list.get(groupPosition).getAppList().size()+ ")");
			if(list.get(groupPosition).getAppList().size() == 0){
				view.setVisibility(View.GONE);
			}else{
				view.setVisibility(View.VISIBLE);
			}
		}
		return view;
	}

	@Override
	public boolean hasStableIds() {
		// Ids are plain positions, and positions shift when children move between groups, so they
		// are not reported as stable.
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	/**
	 * 装载控件的类
	 */
	public class ViewHolder {
		public ImageView iv_item_app_list_icon;
		public LinearLayout detaiLayout;
		public RelativeLayout showRelative;
		public ImageView show_row_img; // 展开与收起图标
		public Button hulve_btn;
		public TextView detail_text; // 应用详情
		public TextView title_text; // 应用名称
		public TextView version_size_text; // 版本+应用大小
		public View btnView;
		public TextView down;
		public TextView group_text;
	}
}
