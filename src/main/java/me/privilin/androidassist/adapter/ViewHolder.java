/*
 * Plain holder of view references for one app list cell: icon, name, rating, download count,
 * summary, size, gold text, download button and corner badge.
 */
package me.privilin.androidassist.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * 应用列表项的ViewHolder
 */
public class ViewHolder {
	public ImageView iv_item_app_list_icon;
	public TextView tv_item_app_list_name;
	public ImageView iv_item_app_list_ranking;
	public TextView tv_item_app_list_download_num;
	public TextView tv_item_app_list_summery;
	public TextView tv_item_app_list_size;
	public TextView goldView;
	public View btnView;
	public ImageView jiaobiaoImg;
}
