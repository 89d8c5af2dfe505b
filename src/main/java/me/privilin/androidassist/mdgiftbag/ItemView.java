/*
 * Inflates the item_app_list row layout and stores the gift bean it was given. All of its
 * lifecycle hooks are empty, and this class never assigns its public widget fields.
 */
package me.privilin.androidassist.mdgiftbag;

import android.content.Context;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import me.privilin.androidassist.R;
import me.privilin.androidassist.bean.GiftInfoBean;
import me.privilin.androidassist.mdcontent.BaseContentView;

public class ItemView extends BaseContentView {
	public TextView tv_item_app_list_name, tv_item_app_list_download_num, tv_item_app_list_size;

	public TextView tv_item_app_list_summery;

	/**
	 * The initializer is overwritten by the constructor argument, which may be null.
	 */
	private GiftInfoBean giftInfoBean = new GiftInfoBean();

	public ImageView iv_item_app_list_icon;

	public ImageView iv_item_app_list_ranking;

	/** 进度条 */
	public ProgressBar progressBar;

	public RelativeLayout click_view;

	/** 下载文本内容 */
	public TextView tv_item_app_list_download;

	public TextView goldView;

	public ItemView(Context context, GiftInfoBean liBaoDatumInfo) {
		super(context);
		this.giftInfoBean = liBaoDatumInfo;
	}

	public View createContentView(LayoutInflater inflater) {

		// Inflates through the base class's context rather than the inflater argument, and passes
		// a null parent, so the row's root layout parameters are not applied until the view is
		// added to a container.
		return LayoutInflater.from(context).inflate(R.layout.item_app_list, null);
	}

	@Override
	public void handlerMessage(Message msg) {

	}

	@Override
	public void onPageRefresh() {

	}

	@Override
	public void onSwitch() {

	}

	@Override
	public void onShow() {
	}

	@Override
	public void onHidden() {
	}

	@Override
	public void initViews(View parentView) {

	}

}
