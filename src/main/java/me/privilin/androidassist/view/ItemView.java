/*
 * Holds one gift and inflates the app-list item layout as its page content, while every lifecycle
 * callback does nothing.
 */
package me.privilin.androidassist.view;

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
import me.privilin.androidassist.ui.base.BaseContentView;

public class ItemView extends BaseContentView{
	
	public TextView tv_item_app_list_name; // 游戏名
    public TextView tv_item_app_list_summery; // 摘要
    public TextView tv_item_app_list_size; // 游戏大小
    public TextView tv_item_app_list_download_num; // 下载量
    public TextView tv_item_app_list_download; // 下载按钮
    public ImageView iv_item_app_list_icon; // 游戏图标
    public ImageView iv_item_app_list_ranking; // 排行
    public ProgressBar progressBar;
    public TextView goldView;
    public RelativeLayout click_view;
    /**
     * Replaced by the gift passed to the constructor.
     */
    private GiftInfoBean giftInfoBean=new GiftInfoBean();

	public ItemView(Context context, GiftInfoBean giftInfoBean) {
		super(context);
		this.giftInfoBean=giftInfoBean;
	}

	@Override
	public void initViews(View view) {

	}

	@Override
	public View createContentView(LayoutInflater inflater) {
		// Inflated with no parent, using an inflater built from context rather than the one passed
		// in.
		return LayoutInflater.from(context).inflate(R.layout.item_app_list, null);
	}

	@Override
	public void onShow() {

	}

	@Override
	public void onHidden() {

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

}
