/*
 * Holds the views of either an update row or a group header. Header binds fill only group_text,
 * while child binds fill the icon, labels, button, detail panel and btnView.
 */
package me.privilin.androidassist.adapter.update;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class ViewHolder {
	public RelativeLayout showRelative;
	public LinearLayout  detaiLayout;
	public ImageView iv_item_app_list_icon;
	public Button hulve_btn;
	public TextView detail_text;
	public TextView title_text;
	public ImageView show_row_img;
	public TextView group_text;
	public TextView down;
	public TextView version_size_text;
    public View btnView;
	

}
