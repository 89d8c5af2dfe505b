/*
 * Binds a list of GiftInfoBean to freegift_item_new rows. For each row it loads the app icon
 * through NetRequestService and turns the remaining seconds into a days/hours/minutes label. The
 * action button is chosen by is_use, then is_over, then status. "View" opens QiangGiftActivity
 * with the known code. Claim and row clicks start QiangGiftActivity or GiftDetailActivity for a
 * result, but only when the hosting context is a LiBaoActivity or a SearchGiftActivity. The list
 * is held by reference, so changes the caller makes appear after notifyDataSetChanged.
 */
package me.privilin.androidassist.mdgiftbag.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;

import java.util.ArrayList;

import me.privilin.androidassist.R;
import me.privilin.androidassist.SearchGiftActivity;
import me.privilin.androidassist.bean.GiftInfoBean;
import me.privilin.androidassist.mdgiftbag.GiftDetailActivity;
import me.privilin.androidassist.mdgiftbag.LiBaoActivity;
import me.privilin.androidassist.mdgiftbag.QiangGiftActivity;
import me.privilin.androidassist.net.NetRequestService;

public class FreeGiftAdapter extends BaseAdapter {
	/**
	 * This initial empty list is replaced by the constructor's argument.
	 */
	private ArrayList<GiftInfoBean> list = new ArrayList<GiftInfoBean>();// 数据源
	private Context context;

	public FreeGiftAdapter(Context context, ArrayList<GiftInfoBean> list) {
		this.list = list;
		this.context = context;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row id is simply its position.
		return position;
	}

	static class Holder {
		ImageView iconImage;
		TextView appNameText;// app名称，标题
		TextView giftNameText;// 礼包名称
		TextView typeText;
		TextView numTimeText;
		TextView detailText;
		TextView qiangText;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View view;
		Holder holder;
		// A recycled row reuses its cached Holder. Every text, tag and listener below is set
		// again, because the row may have shown another position before.
		if (convertView != null) {
			view = convertView;
			holder = (Holder) convertView.getTag();
		} else {
			holder = new Holder();
			view = LayoutInflater.from(context).inflate(
					R.layout.freegift_item_new, null);
			holder.iconImage = (ImageView) view.findViewById(R.id.iconImg);
			holder.appNameText = (TextView) view.findViewById(R.id.app_name);
			holder.giftNameText = (TextView) view.findViewById(R.id.gift_name);
			holder.typeText = (TextView) view.findViewById(R.id.typeText);
			holder.numTimeText = (TextView) view.findViewById(R.id.numTimeText);
			holder.detailText = (TextView) view.findViewById(R.id.desText);
			holder.detailText = (TextView) view.findViewById(R.id.desText);
			holder.qiangText = (TextView) view.findViewById(R.id.qiangBtn);
			view.setTag(holder);
		}
		final String url = list.get(position).getAppBean().getImgUrl();
		final String serNum = list.get(position).getSeries_number();
		final String appName = list.get(position).getAppBean().getName();
		final String giftName = list.get(position).getTitle();
		String giftType = list.get(position).getGiftType();
		String giftDes = list.get(position).getContent();
		String time = list.get(position).getRemainedTime();
		String fetchNum = list.get(position).getFetchNum();
		String is_use = list.get(position).getIs_use();
		String is_over = list.get(position).getIsOver();
		String status = list.get(position).getStatus();
		final String giftId = list.get(position).getId();

		// Tagging the icon with its URL lets a late image reply for a recycled row be detected and
		// ignored.
		holder.iconImage.setTag(url);

		Long days = 0L;
		// time holds seconds as a decimal string and must parse as a long. For example, 90061
		// gives 1501 minutes and 25 hours, which becomes 1天1小时1分. An empty value is left as it is.
		if (!TextUtils.isEmpty(time)) {
			Long lastTime = Long.parseLong(time);
			days = lastTime / 60 / 60 / 24;
			long hours = lastTime / 60 / 60 % 24;
			long minutes = lastTime / 60 % 60;
			time = days + "天" + hours + "小时" + minutes + "分";
		}
		final ImageView iconView = holder.iconImage;
		ImageLoader.ImageListener imageListener = new ImageLoader.ImageListener() {
			@Override
			public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
				// The row has been rebound to another URL since this request started, so this
				// image is dropped.
				if (!TextUtils.equals(url, (String) iconView.getTag())) {
					return;
				}
				// A null bitmap, as Volley gives before the image is cached, shows the default
				// icon for now.
				if (response.getBitmap() != null) {
					iconView.setImageBitmap(response.getBitmap());
				} else {
					iconView.setImageResource(R.drawable.icon_default);
				}
			}

			@Override
			public void onErrorResponse(VolleyError error) {
				if (TextUtils.equals(url, (String) iconView.getTag())) {
					iconView.setImageResource(R.drawable.icon_default);
				}
			}
		};
		NetRequestService.requestImage(list.get(position).getAppBean()
				.getImgUrl(), imageListener, 0, 0);
		holder.appNameText.setText(appName);
		holder.giftNameText.setText(giftName);
		holder.typeText.setText("类型：   " + giftType);
		holder.numTimeText.setText(time + "  " + fetchNum);
		holder.detailText.setText("礼包详情：  " + giftDes);
		// The claim click reads the position back from this tag.
		holder.qiangText.setTag(position);
		// A keyed tag is used here because the untagged slot of the row view already holds the
		// Holder.
		view.setTag(R.id.app_name, position);
		// is_use, is_over and status must be non-null. The first flag that equals "1" decides the
		// button, checked in this order.
		if (is_use.equals("1")) {
			holder.qiangText.setText(context.getResources().getString(
					R.string.gift_look));
			holder.qiangText.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent().setClass(context,
							QiangGiftActivity.class);
					// Needed so startActivity works even when context is not an Activity.
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.putExtra("id", giftId);
					intent.putExtra("code", serNum);
					intent.putExtra("appName", appName);
					intent.putExtra("title", giftName);
					context.startActivity(intent);
					Toast.makeText(context, "执行查看功能", Toast.LENGTH_SHORT).show();
				}
			});
		} else if (is_over.equals("1")) {
			holder.qiangText.setText(context.getResources().getString(
					R.string.gift_over));
			// Clears any listener left on the recycled row from an earlier position.
			holder.qiangText.setOnClickListener(null);
		} else if (status.equals("1")) {
			holder.qiangText.setText(context.getResources().getString(
					R.string.gift_qiang));
			holder.qiangText.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The position goes to QiangGiftActivity, which returns it with the claimed
					// code so this row can be updated.
					int pos = (Integer) v.getTag();
					Intent intent = new Intent().setClass(context,
							QiangGiftActivity.class);
					intent.putExtra("id", giftId);
					intent.putExtra("code", "");
					intent.putExtra("appName", appName);
					intent.putExtra("title", giftName);
					intent.putExtra("pos", pos);
					// If the host is neither activity, the click does nothing.
					if (context instanceof LiBaoActivity) {
						LiBaoActivity recommendActivity = (LiBaoActivity) context;
						recommendActivity.startActivityForResult(intent, 0);
					} else if (context instanceof SearchGiftActivity) {
						SearchGiftActivity surNoticeFragment = (SearchGiftActivity) context;
						surNoticeFragment.startActivityForResult(intent, 0);
					}
				}
			});
		} else {
			holder.qiangText.setText(context.getResources().getString(
					R.string.gift_empty));
			holder.qiangText.setOnClickListener(null);
		}
		view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Reads the position from the keyed tag set during binding, then passes the whole
				// bean as a Serializable.
				int pos = (Integer) v.getTag(R.id.app_name);
				Intent intent = new Intent();
				intent.setClass(context, GiftDetailActivity.class);
				Bundle b = new Bundle();
				b.putSerializable("appinfo", list.get(pos));
				intent.putExtras(b);
				intent.putExtra("pos", pos);
				intent.putExtra("title", giftName);
				if (context instanceof LiBaoActivity) {
					LiBaoActivity recommendActivity = (LiBaoActivity) context;
					recommendActivity.startActivityForResult(intent, 0);
				} else if (context instanceof SearchGiftActivity) {
					SearchGiftActivity surNoticeFragment = (SearchGiftActivity) context;
					surNoticeFragment.startActivityForResult(intent, 0);
				}
			}
		});
		return view;
	}

}
