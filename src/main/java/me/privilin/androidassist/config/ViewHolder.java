/*
 * Plain holder for the views of one download-list row: the downloading_ fields serve rows still in
 * progress and the downloaded_ fields serve finished rows. It has no logic, and fields that are
 * never assigned stay null.
 */
package me.privilin.androidassist.config;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

public class ViewHolder {  
	  public View downloading_btnView;
	  
	  public ImageView downloading_imageView;
	  public TextView downloading_titleText;
	  public ProgressBar downloading_progressBar;
	  public TextView downloading_downText;
	  public ImageView downloading_iconImg;
	  public TextView downloading_deleteText;
	  
	  public TextView downloaded_title_text;  
	  public TextView downloaded_group_text;
	  public ImageView downloaded_icon_img;
	  public TextView downloaded_deleteText; 
	  public ImageView downloaded_rankImage;
	  public TextView downloaded_version_size_text;
	 
}
