/*
 * Caches the child views of a feed ad row, stored as the row's tag so that reused rows skip
 * lookups.
 */
package me.privilin.androidassist.adapter.applist;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class ViewHodler2 {
	public TextView tv_item_feed;
	public TextView tv_item_feed_only;
	public ImageView iv_item_feed;
	public LinearLayout ll;
	public LinearLayout tv_bt_ll;
	public View btn_item_feed;
}
