/*
 * Holds view references for one row so they are looked up once: downloading_ fields serve
 * downloading rows, downloaded_ fields serve downloaded rows, and downloaded_group_text serves
 * group headers.
 */
package me.privilin.androidassist.mdcontent.usermanager.down.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

public class ViewHolder {
	
	public ImageView downloading_imageView;
	public TextView downloading_titleText;
	public ProgressBar downloading_progressBar;
	public TextView downloading_downText;
	public ImageView downloading_iconImg;
	public TextView downloading_deleteText;
	public View downloading_btnView;
	
	public ImageView downloaded_icon_img;
	public TextView downloaded_button;
	public TextView downloaded_title_text;
	public TextView downloaded_version_size_text;
	public ImageView downloaded_rankImage;
	public TextView downloaded_deleteText;
	
	public TextView downloaded_group_text;
}
