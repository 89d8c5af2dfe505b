/*
 * Caches the child views of an app row, kept in the row's tag so that getView can rebind a reused
 * view without calling findViewById again.
 */
package me.privilin.androidassist.adapter.applist;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public class ViewHolder {
	public ImageView iv_item_app_list_icon;
	public TextView tv_item_app_list_download_num;
	public TextView tv_item_app_list_name;
	public ImageView iv_item_app_list_ranking;
	public TextView tv_item_app_list_size;
	public View btnView;
	public TextView goldView;
	public TextView tv_item_app_list_summery;
	public ImageView jiaobiaoImg;
}
