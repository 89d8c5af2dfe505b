/*
 * Shows one of six rating drawables in an ImageView, chosen by the whole-number part of a rating
 * string.
 */
package me.privilin.androidassist.util;

import android.content.Context;
import android.widget.ImageView;

import me.privilin.androidassist.R;
import me.privilin.androidassist.logger.LogUtils;

public class SetRattingImage {

	private static final String TAG = "SetRattingImage";

	private Context context;

	public SetRattingImage(Context context) {
		this.context = context;
	}

	public void setRatting(ImageView imageView, String rating) {
		// The cast truncates toward zero, so "4.9" picks ratting4 and "-0.5" picks ratting0. Null
		// or non-numeric text throws.
		int rat = (int) Float.parseFloat(rating);

		LogUtils.log2Console(TAG, rat + "--rat");

		switch (rat) {
		case 0:
			imageView.setImageDrawable(context.getResources().getDrawable(
					R.drawable.ratting0));
			break;

		case 1:
			imageView.setImageDrawable(context.getResources().getDrawable(
					R.drawable.ratting1));
			break;
		case 2:
			imageView.setImageDrawable(context.getResources().getDrawable(
					R.drawable.ratting2));
			break;
		case 3:
			imageView.setImageDrawable(context.getResources().getDrawable(
					R.drawable.ratting3));
			break;
		case 4:
			imageView.setImageDrawable(context.getResources().getDrawable(
					R.drawable.ratting4));
			break;
		case 5:
			imageView.setImageDrawable(context.getResources().getDrawable(
					R.drawable.ratting5));
			break;

		// Any value outside 0 to 5, such as 6 or -2, falls back to ratting0, the same image as 0.
		default:
			imageView.setImageDrawable(context.getResources().getDrawable(
					R.drawable.ratting0));
			break;
		}

	}
}
