/*
 * Caches the child views of one downloading row, so a recycled row needs no further findViewById
 * calls.
 */
package me.privilin.androidassist.adapter.downloading;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

public class ViewHolder {
	
	public ProgressBar progressBar;
	public TextView downText;
	public TextView titleText;
	public ImageView iconImg;
	public TextView deleteText;
	public ImageView imageView;
    public View btnView;
}
