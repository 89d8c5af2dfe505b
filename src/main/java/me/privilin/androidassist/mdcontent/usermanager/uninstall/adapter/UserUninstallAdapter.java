/*
 * Feeds a ListView from a caller-owned list of installed apps. getView inflates or reuses a row,
 * fills in the icon, name, version and formatted size, and wires the button to open the system
 * uninstall screen for that row's package. Rows use the downloaded_item layout with its rating and
 * delete views hidden.
 */
package me.privilin.androidassist.mdcontent.usermanager.uninstall.adapter;

import android.content.Context;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import me.privilin.androidassist.R;
import me.privilin.androidassist.mdcontent.usermanager.uninstall.bean.UserUninstallBean;
import me.privilin.androidassist.net.SystemUtil;

/**
 * 卸载页面的本地应用列表：图标、名称、版本和大小，点击“卸载”调用系统卸载
 */
public class UserUninstallAdapter extends BaseAdapter {

	private Context mContext;
	private ArrayList<UserUninstallBean> list;
	private LayoutInflater inflater;

	/**
	 * list 由调用者持有并刷新，刷新后调用 notifyDataSetChanged
	 */
	public UserUninstallAdapter(Context context, ArrayList<UserUninstallBean> list) {
		this.mContext = context;
		this.list = list;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// A null list shows as empty instead of throwing. getItem and getView still read the list,
		// but the ListView asks only for positions below getCount.
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids change whenever items are added or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view;
		final ViewHolder holder;
		// A reused row already carries its ViewHolder in the tag, so the lookups and the hiding
		// below happen once per inflated row.
		if (convertView != null) {
			view = convertView;
			holder = (ViewHolder) convertView.getTag();
		} else {
			holder = new ViewHolder();
			// Inflating with a null parent skips the parent's layout params for the row's root
			// view.
			view = inflater.inflate(R.layout.downloaded_item, null);
			holder.iconImg = (ImageView) view.findViewById(R.id.iv_item_app_list_icon);
			holder.titleText = (TextView) view.findViewById(R.id.tv_item_app_list_name);
			holder.versionSizeText = (TextView) view.findViewById(R.id.tv_item_app_list_summery);
			holder.uninstallBtn = (TextView) view.findViewById(R.id.tv_item_app_list_download);
			// 评分和删除在卸载列表中不显示
			view.findViewById(R.id.iv_item_app_list_ranking).setVisibility(View.GONE);
			view.findViewById(R.id.delete).setVisibility(View.GONE);
			view.setTag(holder);
		}

		// Everything below is set on every bind, including the click listener, so a recycled row
		// never keeps the previous item's text or uninstall target.
		final UserUninstallBean bean = list.get(position);
		holder.iconImg.setImageDrawable(bean.getIcon());
		holder.titleText.setText(bean.getAppName());
		// appSize 为字节数
		holder.versionSizeText.setText("版本：" + bean.getVersionName() + "  | 大小："
				+ Formatter.formatFileSize(mContext, bean.getAppSize()));
		holder.uninstallBtn.setText("卸载");
		holder.uninstallBtn.setTextColor(mContext.getResources().getColor(
				R.color.download_button_text));
		holder.uninstallBtn.setBackgroundResource(R.drawable.download_button_bg);
		holder.uninstallBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 打开系统卸载界面
				SystemUtil.uninstallMethod("package:" + bean.getPackageName(), mContext);
			}
		});
		return view;
	}

	/**
	 * Static, so it holds no reference to the adapter; it caches the four views that each bind
	 * updates.
	 */
	static class ViewHolder {
		ImageView iconImg;
		TextView titleText;
		TextView versionSizeText;
		TextView uninstallBtn;
	}
}
