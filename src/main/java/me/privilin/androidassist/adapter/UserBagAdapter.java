/*
 * Shows a list of gift entries, each row with an app icon, names, type, remaining time and
 * description, plus a button that either opens the gift or, in delete mode, asks the server to
 * delete it. getView binds one entry per row and wires three click handlers. A delete reply comes
 * back through the handler, which replaces the shared list with the server's current list and
 * redraws. The isSaveNumBox flag chosen at construction sets which device ID is sent on delete,
 * how many lines the description gets and whether tapping a row opens the detail screen.
 */
package me.privilin.androidassist.adapter;

import android.content.Context;
import android.content.Intent;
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

import me.privilin.androidassist.GiftDetailActivity;
import me.privilin.androidassist.QiangGiftActivity;
import me.privilin.androidassist.R;
import me.privilin.androidassist.bean.GiftInfoBean;
import me.privilin.androidassist.bean.GiftInfoListBean;
import me.privilin.androidassist.bean.ResponseBean;
import me.privilin.androidassist.net.NetRequestService;
import me.privilin.androidassist.utils.DeviceInfoUtils;
import me.privilin.androidassist.utils.PreferencesUtils;

/**
 * 卡包的listview
 */
public class UserBagAdapter extends BaseAdapter {

	/**
	 * After construction this is the caller's own list object, so the clear and addAll in the
	 * handler also change the caller's list.
	 */
	private ArrayList<GiftInfoBean> list = new ArrayList<GiftInfoBean>();
	private Context c;
	private final int size;
	/**
	 * When true, rows show the delete button instead of the view button; only getView reads it.
	 */
	private boolean delete = false;

	public boolean isDelete() {
		return delete;
	}

	/**
	 * Only stores the flag, so rows already on screen keep their old buttons until
	 * notifyDataSetChanged is called.
	 */
	public void setDelete(boolean delete) {
		this.delete = delete;
	}

	/**
	 * Built with no Looper, so it runs on the looper of the thread that creates the adapter.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {

			// Code 0 is the one the delete click sends with its request.
			case 0:
				ResponseBean responseBean = (ResponseBean) msg.obj;
				GiftInfoListBean bean = (GiftInfoListBean) responseBean
						.getData();

				// A reply with no data shows the delete-failed toast and returns early, leaving
				// the list unchanged and skipping super.handleMessage.
				if (bean == null) {
					Toast.makeText(
							c,
							c.getText(R.string.gift_delete_fail_hint),
							Toast.LENGTH_SHORT).show();
					return;
				}

				ArrayList<GiftInfoBean> giftList = bean.getListBean();
				list.clear();
				list.addAll(giftList);
				notifyDataSetChanged();

				break;

			default:
				Toast.makeText(c, String.valueOf(msg.what), Toast.LENGTH_LONG).show();
				break;
			}

			super.handleMessage(msg);
		}
	};
	private boolean mIsSaveNumBox;

	public UserBagAdapter(Context c, ArrayList<GiftInfoBean> l,
			boolean isSaveNumBox) {

		this.list = l;
		this.c = c;
		mIsSaveNumBox = isSaveNumBox;
		// Pixel height of an app item, used as the width and height limit for the first icon
		// request.
		size = c.getResources().getDimensionPixelSize(R.dimen.item_app_height);
	}

	public int getCount() {
		return list.size();
	}

	public Object getItem(int position) {
		return list.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		Holder holder;
		View view;
		// A recycled row already carries its Holder as its tag, so no findViewById calls are
		// repeated.
		if (convertView != null) {
			view = convertView;
			holder = (Holder) view.getTag();

		} else {
			holder = new Holder();
			view = LayoutInflater.from(c).inflate(R.layout.freegift_item_new,
					null);
			holder.iconImage = (ImageView) view.findViewById(R.id.iconImg);
			holder.appNameText = (TextView) view.findViewById(R.id.app_name);
			holder.giftNameText = (TextView) view.findViewById(R.id.gift_name);
			holder.typeText = (TextView) view.findViewById(R.id.typeText);
			holder.numTimeText = (TextView) view.findViewById(R.id.numTimeText);
			holder.copyText = (TextView) view.findViewById(R.id.qiangBtn);
			// The button label and remaining-time title are the same for every row, so they are
			// set only when a row is inflated.
			holder.copyText.setText(c.getResources().getString(
					R.string.gift_look));
			holder.deleteBtn = (TextView) view.findViewById(R.id.delete_text);
			holder.detailText = (TextView) view.findViewById(R.id.desText);
			holder.numTimeText_title = (TextView) view
					.findViewById(R.id.numTimeText_title);
			holder.numTimeText_title.setText(c.getResources().getString(
					R.string.gift_user_item_remaining));
			view.setTag(holder);
		}
		// Runs on every bind, because a recycled row may still show the buttons from the other
		// mode.
		if (delete) { // 如果是编辑状态
			holder.deleteBtn.setVisibility(View.VISIBLE);
			holder.copyText.setVisibility(View.GONE);
		} else {
			holder.deleteBtn.setVisibility(View.GONE);
			holder.copyText.setVisibility(View.VISIBLE);
		}

		final String url = list.get(position).getAppBean().getImgUrl();
		final String serNum = list.get(position).getSeries_number();
		final String appName = list.get(position).getAppBean().getName();
		final String giftName = list.get(position).getTitle();
		final String giftType = list.get(position).getGiftType();
		final String giftDes = list.get(position).getContent();
		String time = list.get(position).getRemainedTime();
		String fetchNum = list.get(position).getFetchNum();
		list.get(position).getIs_use();
		list.get(position).getIsOver();
		list.get(position).getStatus();
		list.get(position).getAppBean().getId();
		final String giftId = list.get(position).getId();
		
		final String nUseMethod = list.get(position).getUseMethod();
		// Tags the icon view with the URL of the row now bound to it.
		holder.iconImage.setTag(url);
		NetRequestService.requestImage(url, ImageLoader.getImageListener(
				holder.iconImage, R.drawable.icon_defaul,
				R.drawable.icon_defaul), size, size);
		NetRequestService.requestImage(list.get(position).getAppBean()
				.getImgUrl(), ImageLoader.getImageListener(holder.iconImage,
				R.drawable.icon_defaul, R.drawable.icon_defaul), 0, 0);
		holder.appNameText.setText(appName);
		holder.giftNameText.setText(giftName);
		holder.typeText.setText(c.getResources().getString(
				R.string.gift_item_type2)
				+ giftType);
		Long time_l = 0l;
		// time holds seconds; for example 93784 gives 1 day (93784/86400), 2 hours (26 % 24) and 3
		// minutes (1563 % 60), shown as 1天2小时3分. Zero or a negative value shows all zeros.
		if (!TextUtils.isEmpty(time)) {
			time_l = Long.parseLong(time);
			Long d = 0l, h = 0l, m = 0l;
			if (time_l > 0) {
				d = time_l / 60 / 60 / 24;// 天
				h = time_l / 60 / 60 % 24;// 小时
				m = time_l / 60 % 60;// 分钟
			}
			time = d + "天" + h + "小时" + m + "分";
		}
		// The fetch count is appended after the time only when it is present.
		if (!TextUtils.isEmpty(fetchNum)) {
			holder.numTimeText.setText(time + ", " + fetchNum + " 次领取");
		} else {
			holder.numTimeText.setText(time);
		}
		holder.detailText.setText(c.getResources().getString(
				R.string.gift_item_detail)
				+ giftDes);
		// The save-number-box mode allows two description lines; otherwise the description is kept
		// to one line.
		if (mIsSaveNumBox) {
			holder.detailText.setMaxLines(2);
		} else {
			holder.detailText.setSingleLine();
		}
		holder.copyText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				/**
				 * 打开 QiangGiftActivity
				 */
				Intent intent = new Intent().setClass(c,
						QiangGiftActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.putExtra("id", giftId);
				intent.putExtra("code", serNum);
				intent.putExtra("appName", appName);
				intent.putExtra("title", giftName);
				intent.putExtra("use_method", nUseMethod); // 使用方法
				c.startActivity(intent);
			}
		});

		holder.deleteBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The request carries this adapter's handler and code 0, so its reply is handled
				// by the code 0 branch above. The gift ID is read from the list when the button is
				// tapped. The device ID is the DId in save-number-box mode and the Android ID
				// otherwise, and the uid defaults to "0" when no uid is stored.
				NetRequestService
						.requestDeleteGift(
								handler,
								0,
								list.get(position).getId(),
								mIsSaveNumBox ? DeviceInfoUtils.getDId()
										: DeviceInfoUtils
												.getAndroidId(UserBagAdapter.this.c),
								PreferencesUtils.getValue(c, "uid", "0"),
								mIsSaveNumBox);

			}
		});
		view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Tapping a whole row opens gift details only outside save-number-box mode.
				if (!mIsSaveNumBox) {
					Intent intent = new Intent();
					intent.setClass(c, GiftDetailActivity.class);
					intent.putExtra("gift_id", list.get(position).getId());
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					c.startActivity(intent);
				}
			}
		});
		return view;

	}

	/**
	 * Caches the row's child views so that rebinding a recycled row skips the view lookups.
	 */
	static class Holder {

		ImageView iconImage;
		TextView appNameText;
		TextView giftNameText;
		TextView typeText;
		TextView numTimeText, numTimeText_title;
		TextView detailText;
		TextView copyText;
		TextView deleteBtn;
	}

}
