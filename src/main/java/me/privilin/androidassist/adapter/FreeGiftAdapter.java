/*
 * Binds GiftInfoBean entries to gift rows: app icon, app and gift names, type, remaining time,
 * fetch count and description. Each row also has an action button whose label and click depend on
 * the gift's flags. The icon loads through NetRequestService with a listener that checks the
 * icon's URL tag, so a late image for a recycled row is dropped. Row and button clicks open
 * GiftDetailActivity or QiangGiftActivity, passing the row position as "pos". Most of these starts
 * go through LiBaoActivity for a result.
 */
package me.privilin.androidassist.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;

import java.util.ArrayList;

import me.privilin.androidassist.GiftDetailActivity;
import me.privilin.androidassist.LiBaoActivity;
import me.privilin.androidassist.QiangGiftActivity;
import me.privilin.androidassist.R;
import me.privilin.androidassist.bean.GiftInfoBean;
import me.privilin.androidassist.net.NetRequestService;

public class FreeGiftAdapter extends BaseAdapter{
	/**
	 * The constructor replaces this empty list, so getCount works only if a non-null list was
	 * passed in.
	 */
	private ArrayList<GiftInfoBean> list = new ArrayList<GiftInfoBean>();
	private Context context;
	/**
	 * Pixel size of R.dimen.item_app_height, the maximum width and height for icon requests.
	 */
	private final int size; 
	public FreeGiftAdapter(Context context,ArrayList<GiftInfoBean> list){
		this.list = list;
		this.context = context;
		size = context.getResources().getDimensionPixelSize(
				R.dimen.item_app_height);
	}
	/**
	 * Only swaps the reference and does not call notifyDataSetChanged, so the caller must do that
	 * before the list shows the new data.
	 */
	public void setDataList(ArrayList<GiftInfoBean> dataList){
		list = dataList;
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

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = null;
		Holder holder = null;
		// A non-null convertView was built by this adapter, so its tag is a Holder.
		if(convertView != null){
			view = convertView;
			holder = (Holder)convertView.getTag();
		}else{
			holder = new Holder();
			LayoutInflater flater = LayoutInflater.from(context);
			view = flater.inflate(R.layout.freegift_item_new, null);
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
		final String appName =list.get(position).getAppBean().getName();
		final String giftName = list.get(position).getTitle();
		String giftType = list.get(position).getGiftType();
		String giftDes = list.get(position).getContent();
		String time = list.get(position).getRemainedTime();
		String fetchNum = list.get(position).getFetchNum();
		final String is_use = list.get(position).getIs_use();
		String is_over = list.get(position).getIsOver();
		final String status = list.get(position).getStatus();	
		final String appId = list.get(position).getAppBean().getId();
		final String giftId = list.get(position).getId();
		// The tag records which URL this icon now belongs to. onResponse and onErrorResponse
		// compare it with their own url and ignore replies meant for the row's earlier item.
		holder.iconImage.setTag(url);
		final ImageView iconView = holder.iconImage;
		NetRequestService.requestImage(list.get(position).getAppBean().getImgUrl(),
				new ImageLoader.ImageListener() {
					@Override
					public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
						if (!TextUtils.equals(url, (String) iconView.getTag())) {
							return;
						}
						// Volley also calls onResponse at once with a null bitmap while the
						// request is pending, which shows icon_defaul until the image arrives.
						if (response.getBitmap() != null) {
							iconView.setImageBitmap(response.getBitmap());
						} else {
							iconView.setImageResource(R.drawable.icon_defaul);
						}
					}

					@Override
					public void onErrorResponse(VolleyError error) {
						if (TextUtils.equals(url, (String) iconView.getTag())) {
							iconView.setImageResource(R.drawable.icon_defaul);
						}
					}
				}, size, size);
		holder.appNameText.setText(appName);
		holder.giftNameText.setText(giftName);
		holder.typeText.setText("类型：   "+giftType);
		Long timeLong = Long.valueOf(0);
		// Remaining time is in seconds. For "90061": 90061/86400 gives 1 day, 90061/3600 % 24
		// gives 1 hour and 90061/60 % 60 gives 1 minute, shown as 1天1小时1分. Zero or negative counts
		// give 0天0小时0分; an empty string is shown unchanged.
		if(!TextUtils.isEmpty(time)){
			// 剩余秒数换算为天、小时、分
			timeLong = Long.parseLong(time);
			long day =0;
			long hours = 0;
			long minuts = 0;
			if(timeLong > 0){
				day = timeLong/60/60/24;
				hours = timeLong/60/60%24;;
				minuts = timeLong/60%60;
			}
			time = day +"天"+hours+"小时"+minuts+"分";
		}
		holder.numTimeText.setText(time +", "+fetchNum+"次领取");
		holder.detailText.setText("礼包详情：  "+giftDes);
		holder.qiangText.setTag(Integer.valueOf(position));
		// Stored under the R.id.app_name key so it does not overwrite the Holder tag; the row
		// click reads the position back at click time.
		view.setTag(R.id.app_name, Integer.valueOf(position));
		// Checks run in order: a used gift (is_use "1") offers viewing with its serial number even
		// if it is over. Otherwise comes the over label, then status "1" for grabbing, else the
		// empty label with no click. is_use must be non-null, is_over only when is_use is not "1",
		// status only when neither matched.
		if(is_use.equals("1")){
			holder.qiangText.setText(context.getResources().getString(R.string.gift_look));
			holder.qiangText.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent().setClass(context,QiangGiftActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.putExtra("id", giftId);
					intent.putExtra("code", serNum);
					intent.putExtra("appName", appName);
					intent.putExtra("title",giftName);
					context.startActivity(intent);
				}
			});
			
		}else if(is_over.equals("1")){
			holder.qiangText.setText(context.getResources().getString(R.string.gift_over));
			holder.qiangText.setOnClickListener(null);
		}else if(status.equals("1")){
			holder.qiangText.setText(context.getResources().getString(R.string.gift_qiang));
			holder.qiangText.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Read from the button's tag, which is set on every bind, so it matches the
					// row now shown.
					int pos = (Integer)v.getTag();
					// Started for a result through the context cast to LiBaoActivity, so this
					// adapter must be built with that activity or the cast throws
					// ClassCastException.
					Intent intent = new Intent().setClass(context,QiangGiftActivity.class);
					intent.putExtra("id", giftId);
					intent.putExtra("code","");
					intent.putExtra("appName", appName);
					intent.putExtra("title",giftName);
					intent.putExtra("pos", pos);
					((LiBaoActivity)context).startActivityForResult(intent,0);
				}
			});
			
		}else {
			holder.qiangText.setText(context.getResources().getString(R.string.gift_empty));
			holder.qiangText.setOnClickListener(null);
		}
		view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Read at click time, so list.get uses the list as it is then.
				int pos = (Integer) v.getTag(R.id.app_name);
				Intent intent = new Intent();
				intent.setClass(context, GiftDetailActivity.class);			
				intent.putExtra("gift_id", list.get(pos).getId());
				intent.putExtra("pos", pos);
				((LiBaoActivity)context).startActivityForResult(intent,0);
			}
		});
		return view;
	}

	/**
	 * Child views looked up once per inflated row and reused on later binds.
	 */
	static class Holder{
		ImageView iconImage;
		TextView appNameText;
		TextView giftNameText;
		TextView  typeText;
		TextView numTimeText;
		TextView detailText;
		TextView qiangText;
	}

}
