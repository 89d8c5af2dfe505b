/*
 * Binds a list of AppBean items to a ListView, drawing each item as either a plain app row or a
 * feed ad row according to its list type. getView inflates or reuses a row, caches its child views
 * in a ViewHolder or ViewHodler2 tag, then fills it: app rows get an icon, badge, rating or
 * category, text and a download button, while feed rows choose a layout by ad type. The source
 * given to the constructor is written onto each app bean during binding, and the click handler
 * reads it back to tag the detail screen it opens. A click on a feed row goes to a topic, app, web
 * or gift screen, chosen by the ad's open type.
 */
package me.privilin.androidassist.adapter.applist;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;

import java.util.ArrayList;

import me.privilin.androidassist.AppDetailActivity;
import me.privilin.androidassist.R;
import me.privilin.androidassist.SpecialDetailActivity;
import me.privilin.androidassist.WebActivity;
import me.privilin.androidassist.bean.AppBean;
import me.privilin.androidassist.bean.FeedStreamBean;
import me.privilin.androidassist.bean.GiftInfoBean;
import me.privilin.androidassist.bean.SpecialListBean;
import me.privilin.androidassist.logger.LogUtils;
import me.privilin.androidassist.mdcontent.managermodule.impl.downutil.NewBtnState;
import me.privilin.androidassist.mdgiftbag.GiftDetailActivity;
import me.privilin.androidassist.net.NetRequestService;
import me.privilin.androidassist.util.Constants;
import me.privilin.androidassist.util.JiaoIcon;
import me.privilin.androidassist.util.SetRattingImage;
import me.privilin.androidassist.util.Utils;

public class FeedStreamListAdapter extends BaseAdapter {
	private static final String TAG = "FeedStreamListAdapter";
	private LayoutInflater inflater;
	/**
	 * Held by reference, not copied, so the caller's changes show up once the list view refreshes.
	 */
	private ArrayList<AppBean> list;
	private Context context;
	/**
	 * Two row layouts, so getListType must return TYPE_APP or TYPE_FEED; ListView requires view
	 * types from 0 to this count minus one.
	 */
	private static final int VIEWTYPECOUNT = 2;
	public static final int TYPE_APP = 0;
	public static final int TYPE_FEED = 1;
	/**
	 * When true, app rows show the bean's category text in place of the star rating image.
	 */
	private boolean b_gold = false;
	/**
	 * Stays 0 with the two-argument constructor, which getView treats as the list page.
	 */
	private int mSource = 0;
	public FeedStreamListAdapter(ArrayList<AppBean> list, Context context) {
		this.list = list;
		this.context = context;
		inflater = LayoutInflater.from(context);
	}
	public FeedStreamListAdapter(ArrayList<AppBean> list, Context context,int source) {
		this.list = list;
		this.context = context;
		mSource = source;
		inflater = LayoutInflater.from(context);
	}
	
	public FeedStreamListAdapter(ArrayList<AppBean> list, Context context,boolean b_gold,int source) {
		this.list = list;
		this.context = context;
		mSource = source;
		inflater = LayoutInflater.from(context);
		this.b_gold = b_gold;
	}
	
	@Override
	public int getViewTypeCount() {
		return VIEWTYPECOUNT;
	}
	@Override
	public int getItemViewType(int position) {
		// The type comes from the bean, so ListView reuses a view only for items of the same kind,
		// and the tag cast in getView matches.
		return list.get(position).getListType();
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
	public long getItemId(int itemId) {
		// The position doubles as the id, so ids are not stable if the list is reordered.
		return itemId;
	}

	@Override
	public View getView(int pos, View view, ViewGroup viewGroup) {
		final int type = getItemViewType(pos);
		ViewHolder appHolder = null;
		ViewHodler2 feedHolder = null;
		// A fresh row is inflated and its child views are looked up once, then cached in the tag
		// for later reuse.
		if (view == null) {
			switch (type) {
			case TYPE_APP:
				appHolder = new ViewHolder();
				view = inflater.inflate(R.layout.item_app_list, null);
				appHolder.iv_item_app_list_icon = (ImageView) view.findViewById(R.id.iv_item_app_list_icon);
				appHolder.tv_item_app_list_name = (TextView) view.findViewById(R.id.tv_item_app_list_name);
				appHolder.iv_item_app_list_ranking = (ImageView) view.findViewById(R.id.iv_item_app_list_ranking);
				appHolder.tv_item_app_list_download_num = (TextView) view.findViewById(R.id.tv_item_app_list_download_num);
				appHolder.tv_item_app_list_summery = (TextView) view.findViewById(R.id.tv_item_app_list_summery);
				appHolder.tv_item_app_list_size = (TextView) view.findViewById(R.id.tv_item_app_list_size);
				appHolder.goldView = (TextView) view.findViewById(R.id.gold);
				appHolder.btnView = view.findViewById(R.id.down_btn_view);
				appHolder.jiaobiaoImg = (ImageView)view.findViewById(R.id.jiaobiao);
				view.setTag(appHolder);
				break;
			case TYPE_FEED:
				feedHolder = new ViewHodler2();
				view = inflater.inflate(R.layout.item_ad_feedstream, null);
				feedHolder.tv_item_feed = (TextView)view.findViewById(R.id.item_ad_feed_tv);
				feedHolder.tv_item_feed_only = (TextView)view.findViewById(R.id.item_ad_feed_tv_only);
				feedHolder.iv_item_feed = (ImageView)view.findViewById(R.id.item_ad_feed_iv);
				feedHolder.ll = (LinearLayout)view.findViewById(R.id.ll);
				feedHolder.tv_bt_ll =(LinearLayout) view.findViewById(R.id.tv_bt_ll);
				feedHolder.btn_item_feed = view.findViewById(R.id.item_ad_feed_download_btn);
				view.setTag(feedHolder);
				break;
			}
		}else{
			switch(type){
			case TYPE_APP:
				appHolder = (ViewHolder) view.getTag();
				break;
			case TYPE_FEED:
				feedHolder = (ViewHodler2)view.getTag();
				LogUtils.log2Console(TAG, "feed流出来");
				break;
			}
		}
		
		switch (type) {
		case TYPE_APP:
			final AppBean appBean = list.get(pos);
			// Known sources are copied onto the bean, and any other value, 0 included, becomes
			// SOURCE_LIST_PAGE; this changes the bean inside the shared list.
			switch(mSource){
			case Constants.SOURCE_FEED_PAGE:
				appBean.setType(Constants.SOURCE_FEED_PAGE);
				break;
			case Constants.SOURCE_SUBJECT_DETIAL:
				appBean.setType(Constants.SOURCE_SUBJECT_DETIAL);
				break;
			case Constants.SOURCE_AD_PAGE:
				appBean.setType(Constants.SOURCE_AD_PAGE);
				break;
			case Constants.SOURCE_PUSH_PAGE:
				appBean.setType(Constants.SOURCE_PUSH_PAGE);
				break;
			default:
				appBean.setType(Constants.SOURCE_LIST_PAGE);
				break;
			}
			
			String imgUrl = appBean.getImgUrl();
			String summary = appBean.getSummary();
			String downloadNum = appBean.getDownloadNum();
			String star = appBean.getRanking();
			String jiaobiao = appBean.getJiaobiao();
			String appName = appBean.getName();
			String appSize = appBean.getAppSize();
			
			LogUtils.log2Console(TAG, "角标："+jiaobiao);
			
			// 加载了图片
			NetRequestService.requestImage(imgUrl,
					ImageLoader.getImageListener(appHolder.iv_item_app_list_icon, R.drawable.icon_default,
							R.drawable.icon_default), Utils.dip2px(context, 60),
					Utils.dip2px(context, 60));
			
			// A resource of 0 clears the badge, so a recycled row does not keep the previous
			// item's badge.
			int draw = new JiaoIcon().getIcon(jiaobiao);
			if(draw!=0){
				appHolder.jiaobiaoImg.setImageResource(draw);
			}else{
				appHolder.jiaobiaoImg.setImageResource(0);
			}
			
			// 设置星星
			if(b_gold){
				appHolder.iv_item_app_list_ranking.setVisibility(View.GONE);
				appHolder.goldView.setVisibility(View.VISIBLE);
				appHolder.goldView.setText(appBean.getCategory());
			}else{
				appHolder.iv_item_app_list_ranking.setVisibility(View.VISIBLE);
				appHolder.goldView.setVisibility(View.GONE);
				LogUtils.log2Console(TAG, "name="+appName+" star="+star);
				// A failure while setting the rating is swallowed so the rest of the row still
				// binds.
				if (star != null) {
					try{
						new SetRattingImage(context).setRatting(appHolder.iv_item_app_list_ranking, star);
					}catch(Exception e){
						
					}
				}	
			}
			

			// With no summary, the download count takes the summary slot and its own view is
			// hidden; for example, an empty summary and "10万" show "10万" as the summary line.
			if (null != summary && !summary.equals("")) {
				appHolder.tv_item_app_list_summery.setText(summary);
				appHolder.tv_item_app_list_download_num.setText(downloadNum);
				appHolder.tv_item_app_list_download_num.setVisibility(View.VISIBLE);
			} else {
				appHolder.tv_item_app_list_summery.setText(downloadNum);
				appHolder.tv_item_app_list_download_num.setVisibility(View.GONE);
			}
			// Concatenating with an empty string turns a null name into the text "null" rather
			// than passing null.
			appHolder.tv_item_app_list_name.setText(appName + "");
			appHolder.tv_item_app_list_size.setText(appSize);
			view.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					Bundle bundle = new Bundle();
					AppBean bean = new AppBean();
					bean.setId(appBean.getId());
					// A bean from the plain list page opens as SOURCE_DETIAL_PAGE, and any other
					// source is passed through unchanged; only the id and type reach the detail
					// screen.
					if (appBean.getType() != Constants.SOURCE_LIST_PAGE)
						bean.setType(appBean.getType());
					else
						bean.setType(Constants.SOURCE_DETIAL_PAGE);
					bundle.putSerializable("appinfo", bean);
					intent.putExtras(bundle);
					intent.setClass(context, AppDetailActivity.class);
					context.startActivity(intent);

				}
			});
			// A new button state is built on every bind and stored in the button's tag, so a
			// reused button refers to the current bean.
			NewBtnState btnState = new NewBtnState(context,appBean);
			appHolder.btnView.setTag(btnState);
			btnState.setBtnState(appHolder.btnView);
			break;
		case TYPE_FEED:
			//Feed流
			final FeedStreamBean feedStreamBean = list.get(pos).getFeedStreamBean();
			AppBean feedAppBean = feedStreamBean.getAppBean();
			// A feed ad may carry no app. Without one, the download button is hidden.
			if(feedAppBean!=null)
				feedAppBean.setType(Constants.SOURCE_FEED_PAGE);
			String typeId = feedStreamBean.getAdType();
			
			// Calling equals on the literal means a null ad type matches no branch. Type 1 shows
			// the image alone, type 2 adds the standalone text, and type 3 shows the image with
			// the text and button block.
			if("1".equals(typeId)){
				feedHolder.iv_item_feed.setVisibility(View.VISIBLE);
				feedHolder.tv_item_feed_only.setVisibility(View.GONE);
				feedHolder.tv_bt_ll.setVisibility(View.GONE);
				
				String adImageUrl = feedStreamBean.getAdImg();
				// With an empty URL no request is made, so the default image is shown.
				if(!TextUtils.isEmpty(adImageUrl)){
					// The tag is kept in step with the image, and cleared when the default image
					// is used.
					feedHolder.iv_item_feed.setTag(adImageUrl);
					NetRequestService.requestImage(adImageUrl,
							ImageLoader.getImageListener(feedHolder.iv_item_feed, R.drawable.feed_default,
									R.drawable.feed_default), 0, 0);
				}else{
					feedHolder.iv_item_feed.setTag(null);
					feedHolder.iv_item_feed.setImageResource(R.drawable.feed_default);
				}
			}else if("2".equals(typeId)){
				feedHolder.iv_item_feed.setVisibility(View.VISIBLE);
				feedHolder.tv_item_feed_only.setVisibility(View.VISIBLE);
				feedHolder.tv_bt_ll.setVisibility(View.GONE);
				// The summary is also written to the text view of the hidden block, so that view
				// holds current text if another layout shows it later.
				feedHolder.tv_item_feed.setText(feedStreamBean.getAdSummary());
				feedHolder.tv_item_feed_only.setText(feedStreamBean.getAdSummary());
				
				String adImageUrl = feedStreamBean.getAdImg();
				if(!TextUtils.isEmpty(adImageUrl)){
					feedHolder.iv_item_feed.setTag(adImageUrl);
					NetRequestService.requestImage(adImageUrl,
							ImageLoader.getImageListener(feedHolder.iv_item_feed, R.drawable.feed_default,
									R.drawable.feed_default), 0, 0);
				}else{
					feedHolder.iv_item_feed.setTag(null);
					feedHolder.iv_item_feed.setImageResource(R.drawable.feed_default);
				}
				
			}else if("3".equals(typeId)){
				feedHolder.iv_item_feed.setVisibility(View.VISIBLE);
				feedHolder.tv_bt_ll.setVisibility(View.VISIBLE);
				feedHolder.tv_item_feed.setVisibility(View.VISIBLE);
				feedHolder.ll.setVisibility(View.VISIBLE);
				feedHolder.tv_item_feed_only.setVisibility(View.GONE);
				feedHolder.tv_item_feed.setText(feedStreamBean.getAdSummary());
				
				String adImageUrl = feedStreamBean.getAdImg();
				if(!TextUtils.isEmpty(adImageUrl)){
					feedHolder.iv_item_feed.setTag(adImageUrl);
					NetRequestService.requestImage(adImageUrl,
							ImageLoader.getImageListener(feedHolder.iv_item_feed, R.drawable.feed_default,
									R.drawable.feed_default), 0, 0);
				}else{
					feedHolder.iv_item_feed.setTag(null);
					feedHolder.iv_item_feed.setImageResource(R.drawable.feed_default);
				}				
			}
			// The open type must be a decimal string, since parseInt throws on null or non-numeric
			// text; it is parsed while binding, before any click.
			int openType = Integer.parseInt(feedStreamBean.getOpenType()) ;
			// The download button is bound only when the ad carries an app; otherwise its tag is
			// cleared so no stale state remains.
			if(feedAppBean!=null){
				NewBtnState feedBtnState = new NewBtnState(context,feedAppBean);
				feedHolder.btn_item_feed.setVisibility(View.VISIBLE);
				feedHolder.btn_item_feed.setTag(feedBtnState);
				feedBtnState.setBtnState(feedHolder.btn_item_feed);
			}else{
				feedHolder.btn_item_feed.setTag(null);
				feedHolder.btn_item_feed.setVisibility(View.GONE);
			}
			
			view.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// An open type outside 1 to 4 makes the click do nothing.
					switch(openType){
					case 1:	// 1专题  2应用 3网页 4礼包
						LogUtils.log2Console(TAG, "openData="+feedStreamBean.getOpData());
						Intent intent_special = new Intent();
						intent_special.setClass(context, SpecialDetailActivity.class);
						SpecialListBean speci =new SpecialListBean();
						speci.setId(feedStreamBean.getOpData());
						Bundle bundle_special =new Bundle();
						bundle_special.putSerializable("specialbean", speci);
						intent_special.putExtras(bundle_special);
						intent_special.putExtra("flag", true);
						intent_special.putExtra("source", Constants.SOURCE_FEED_PAGE);
						intent_special.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						context.startActivity(intent_special);
						break;
					case 2:
						Intent intent_app = new Intent();
						intent_app.setClass(context, AppDetailActivity.class);
						AppBean app=new AppBean();
						// The app case marks the feed source on the bean itself and adds no
						// "source" extra, unlike the other three cases.
						app.setType(Constants.SOURCE_FEED_PAGE);
						app.setId(feedStreamBean.getOpData());
						Bundle bundle_app=new Bundle();
						bundle_app.putSerializable("appinfo", app);
						intent_app.putExtras(bundle_app);
						intent_app.putExtra("flag", true);
						intent_app.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						context.startActivity(intent_app);
						break;
					case 3:
						Intent intent_web = new Intent();
						intent_web.setClass(context, WebActivity.class);
						intent_web
								.putExtra("url", feedStreamBean.getOpData());
						intent_web.putExtra("flag", true);
						intent_web.putExtra("source", Constants.SOURCE_FEED_PAGE);
						intent_web.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						context.startActivity(intent_web);
						break;
					case 4:
						Intent intent_gift = new Intent();
						intent_gift.setClass(context, GiftDetailActivity.class);
						GiftInfoBean giftInfoBean = new GiftInfoBean();
						giftInfoBean.setId(feedStreamBean.getOpData());
						Bundle bundle_gift = new Bundle();
						// The gift bean uses the same "appinfo" key as the app detail screen.
						bundle_gift .putSerializable("appinfo", giftInfoBean);
						intent_gift.putExtras(bundle_gift );
						intent_gift.putExtra("flag", true);
						intent_gift.putExtra("source", Constants.SOURCE_FEED_PAGE);
						intent_gift.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						context.startActivity(intent_gift);
						break;
					}
				}
			});			
			break;
		}
		// The returned view has its row's listener replaced on every bind, so clicks always use
		// the item now shown.
		return view;
	}
	
}
