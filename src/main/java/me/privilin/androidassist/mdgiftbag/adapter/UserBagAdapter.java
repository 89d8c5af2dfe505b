/*
 * Binds the user's gift list to freegift_item_new rows. Each row shows either a "look" button or a
 * delete button, depending on the delete flag that the owner toggles. A delete click sends the
 * gift id and the Android ID to the server. The handler then replaces the list contents with the
 * list in the reply, or shows a failure toast. "Look" opens QiangGiftActivity with the stored
 * code, and a row click opens GiftDetailActivity; both start in a new task.
 */
package me.privilin.androidassist.mdgiftbag.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.toolbox.ImageLoader;

import java.util.ArrayList;

import me.privilin.androidassist.R;
import me.privilin.androidassist.bean.GiftInfoBean;
import me.privilin.androidassist.bean.GiftInfoListBean;
import me.privilin.androidassist.mdgiftbag.GiftDetailActivity;
import me.privilin.androidassist.mdgiftbag.QiangGiftActivity;
import me.privilin.androidassist.net.NetRequestService;
import me.privilin.androidassist.net.ResponseBean;
import me.privilin.androidassist.util.DeviceInfoUtils;

public class UserBagAdapter extends BaseAdapter{
	private ArrayList<GiftInfoBean> list = new ArrayList<GiftInfoBean>();
	private Context context;
	/**
	 * Read on every getView call, so callers must call notifyDataSetChanged after setDelete to
	 * redraw the rows.
	 */
	private boolean delete = false;
	public	boolean isDelete() {
		return delete;
	}

	public void setDelete(boolean delete) {
		this.delete = delete;
	}

	public UserBagAdapter(Context context,ArrayList<GiftInfoBean> list) {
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
		return position;
	}
	
	static class Holder {
		TextView detailText;
		TextView giftNameText;//礼包名称
		TextView appNameText;//app名称
		ImageView iconImage;
		TextView typeText;
		public TextView giftRemainderTime;
		TextView numTimeText;
		TextView copyText;
		TextView deleteBtn;
	}

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// 0 is the what value passed with the delete request below.
			case 0:
				ResponseBean responseBean = (ResponseBean) msg.obj;
				GiftInfoListBean giftInfoListBean = (GiftInfoListBean) responseBean
						.getData();
				// A failed delete comes back here too, with no data.
				if (giftInfoListBean == null) {
					Toast.makeText(context, R.string.gift_delete_fail_hint, Toast.LENGTH_SHORT).show();
					break;
				}
				ArrayList<GiftInfoBean> giftList = giftInfoListBean
						.getListBean();
				// Clearing and refilling keeps the same list object the constructor received, so
				// the caller's reference sees the new contents.
				list.clear();
				list.addAll(giftList);
				notifyDataSetChanged();
				break;
			default:
				// Any other what value is shown as a bare number.
				Toast.makeText(context, String.valueOf(msg.what), Toast.LENGTH_LONG).show();
				break;
			}
			super.handleMessage(msg);
		};
	};

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View view;
		Holder holder;
		if (convertView != null) {
			view = convertView;
			holder = (Holder) convertView.getTag();
		} else {
			holder = new Holder();
			view = LayoutInflater.from(context).inflate(R.layout.freegift_item_new, null);
			holder.iconImage = (ImageView) view.findViewById(R.id.iconImg);
			holder.appNameText = (TextView) view.findViewById(R.id.app_name);
			holder.giftNameText = (TextView) view.findViewById(R.id.gift_name);
			holder.typeText = (TextView) view.findViewById(R.id.typeText);
			holder.giftRemainderTime = (TextView) view.findViewById(R.id.gift_time_text);
			holder.numTimeText = (TextView) view.findViewById(R.id.numTimeText);
			holder.copyText = (TextView) view.findViewById(R.id.qiangBtn);
			// Set only when the row is inflated, because this label never changes between
			// positions.
			holder.copyText
					.setText(context.getResources().getString(R.string.gift_look));
			holder.deleteBtn = (TextView) view.findViewById(R.id.delete_text);
			holder.detailText = (TextView) view.findViewById(R.id.desText);
			view.setTag(holder);
		}
		// Set on every bind, since a recycled row keeps the visibility from its last position.
		if (delete) {
			holder.deleteBtn.setVisibility(View.VISIBLE);
			holder.copyText.setVisibility(View.GONE);
		}else {
			holder.deleteBtn.setVisibility(View.GONE);
			holder.copyText.setVisibility(View.VISIBLE);
		}
		String url = list.get(position).getAppBean().getImgUrl();
		final String serNum = list.get(position).getSeries_number();
		final String appName = list.get(position).getAppBean().getName();
		final String giftName = list.get(position).getTitle();
		String giftType = list.get(position).getGiftType();
		String giftDes = list.get(position).getContent();
		String time = list.get(position).getRemainedTime();
		String fetchNum = list.get(position).getFetchNum();
		list.get(position).getIs_use();
		list.get(position).getIsOver();
		list.get(position).getStatus();
		list.get(position).getAppBean().getId();
		final String giftId = list.get(position).getId();

		holder.iconImage.setTag(url);
		
		// Volley's stock listener shows the default icon while loading and on error. Unlike the
		// free list, it does not check the URL tag.
		ImageLoader.ImageListener imageListener = ImageLoader.getImageListener(
				holder.iconImage, R.drawable.icon_default,
				R.drawable.icon_default);
		NetRequestService.requestImage(url, imageListener, 0, 0);

		ImageLoader.ImageListener imageListener1 = ImageLoader.getImageListener(
				holder.iconImage, R.drawable.icon_default,
				R.drawable.icon_default);
		NetRequestService.requestImage(list.get(position).getAppBean()
				.getImgUrl(), imageListener1, 0, 0);
		// time is in seconds and must parse as a long. Zero or negative values show 0天0小时0分, and
		// 3600 shows 0天1小时0分.
		Long days = 0L;
		if (!TextUtils.isEmpty(time)) {
			Long lastTime = Long.parseLong(time);
			long hours = 0;
			long minutes = 0;
			if (lastTime>0) {
				days = lastTime / 60 / 60 / 24;
				hours = lastTime / 60 / 60 % 24;
				minutes = lastTime / 60 % 60;
			}
			time = days + "天" + hours + "小时" + minutes + "分";
			
		}
		holder.appNameText.setText(appName);
		holder.giftNameText.setText(giftName);
		holder.typeText.setText(context.getResources().getString(
				R.string.gift_item_type2)
				+ giftType);
		holder.giftRemainderTime.setText(context.getResources().getString(
				R.string.gift_time_text));
		holder.numTimeText.setText(time + "  " + fetchNum);
		holder.detailText.setText(context.getResources().getString(
				R.string.gift_item_detail)
				+ giftDes);
		holder.copyText.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent().setClass(context, QiangGiftActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.putExtra("id", giftId);
				intent.putExtra("code", serNum);
				intent.putExtra("appName", appName);
				intent.putExtra("title", giftName);
				context.startActivity(intent);
			}
		});
		holder.deleteBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Uses the position captured at bind time to pick the gift id. The reply comes
				// back to the handler with what 0.
				NetRequestService.requestDeleteGift(handler, 0, list.get(position).getId(),
						DeviceInfoUtils.getAndroidId(context));
				
			}
		});
		view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(context, GiftDetailActivity.class);
				Bundle b = new Bundle();
				b.putSerializable("appinfo",
						list.get(position));
				intent.putExtra("title", giftName);
				intent.putExtras(b);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);
			}
		});
		return view;
	}
	

}
