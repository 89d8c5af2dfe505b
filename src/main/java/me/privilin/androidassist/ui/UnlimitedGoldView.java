/*
 * Builds a panel that holds a CoinsViewPager and four thumbnail ImageViews. setImageViews loads
 * each thumbnail's image from the matching AppBean and gives each thumbnail a click listener that
 * moves the pager to its index. All four listeners share lastSelected, the inherited curSelected
 * and clickCount. Each listener moves a highlight background to the thumbnail that was clicked and
 * disables only that thumbnail.
 */
package me.privilin.androidassist.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.android.volley.toolbox.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import me.privilin.androidassist.R;
import me.privilin.androidassist.bean.AppBean;
import me.privilin.androidassist.net.NetRequestService;
import me.privilin.androidassist.view.CoinsViewPager;

public class UnlimitedGoldView extends BaseGoldView {
	private CoinsViewPager cvp_viewpager;
	private ImageView iv_coin_one, iv_coin_two, iv_coin_three, iv_coin_four;
	private View parentView;
	/**
	 * Index of the thumbnail currently marked as selected; it starts at 0, so the first thumbnail
	 * counts as selected at first.
	 */
	private int lastSelected = 0;
	/**
	 * Counts clicks on thumbnails two to four. The first thumbnail moves the highlight only once
	 * this is above zero.
	 */
	private int clickCount = 0;
	/**
	 * The list order matches the pager's page indexes 0 to 3, so a thumbnail's position is the
	 * page it selects.
	 */
	private ArrayList<ImageView> imageViews;

	public UnlimitedGoldView(Context context, ArrayList<AppBean> unlimitedCoins,
			List<View> views) {
		super(context, unlimitedCoins, views);
		// The views are built in the constructor, so getView and getViewPager return them right
		// after construction.
		initViews();
	}

	private void initViews() {
		parentView = LayoutInflater.from(context).inflate(
				R.layout.unlimitedgoldview, null);
		cvp_viewpager = (CoinsViewPager) parentView
				.findViewById(R.id.cvp_viewpager);
		iv_coin_one = (ImageView) parentView.findViewById(R.id.iv_coin_one);
		iv_coin_two = (ImageView) parentView.findViewById(R.id.iv_coin_two);
		iv_coin_three = (ImageView) parentView.findViewById(R.id.iv_coin_three);
		iv_coin_four = (ImageView) parentView.findViewById(R.id.iv_coin_four);
		imageViews = new ArrayList<ImageView>();
		imageViews.add(iv_coin_one);
		imageViews.add(iv_coin_two);
		imageViews.add(iv_coin_three);
		imageViews.add(iv_coin_four);
		if (unlimitedCoins == null) {

		}
	}

	public CoinsViewPager getViewPager() {
		return cvp_viewpager;
	}

	public View getView() {
		return parentView;
	}

	public void setImageViews(final ArrayList<AppBean> unlimitedCoins) {
		// The list passed in must hold at least four items, because get(i) is called for i from 0
		// to 3; fewer items throw IndexOutOfBoundsException. Each thumbnail's tag is set to its
		// image URL before the request is made.
		for (int i = 0; i < imageViews.size(); i++) {
			imageViews.get(i).setTag(unlimitedCoins.get(i).getImgUrl());
			NetRequestService.requestImage(unlimitedCoins.get(i).getImgUrl(),
					ImageLoader.getImageListener(imageViews.get(i),
							R.drawable.icon_defaul, R.drawable.icon_defaul), 0,
					0);
		}
		iv_coin_one.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The steps are: re-enable the old thumbnail, move the pager, move the highlight,
				// then disable the new one so it cannot be clicked again until another is chosen.
				// Example: with lastSelected 2 and clickCount 1, clicking here makes 2 clickable,
				// shows page 0, sets the highlight on 0, clears it on 2, and sets lastSelected to
				// 0.
				imageViews.get(lastSelected).setClickable(true);
				curSelected = 0;
				cvp_viewpager.setCurrentItem(curSelected);
				if (clickCount > 0) {
					imageViews.get(curSelected).setBackgroundResource(
							R.drawable.banner_thumbnail);
					imageViews.get(lastSelected).setBackgroundResource(0);
				}
				lastSelected = 0;
				imageViews.get(curSelected).setClickable(false);
			}
		});
		iv_coin_two.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				imageViews.get(lastSelected).setClickable(true);
				curSelected = 1;
				cvp_viewpager.setCurrentItem(curSelected);
				// The new thumbnail gets its background before the old one is cleared. The old one
				// is never the same view, because the current thumbnail cannot be clicked.
				imageViews.get(curSelected).setBackgroundResource(
						R.drawable.banner_thumbnail);
				imageViews.get(lastSelected).setBackgroundResource(0);
				lastSelected = 1;
				imageViews.get(curSelected).setClickable(false);
				clickCount++;
			}
		});

		iv_coin_three.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				imageViews.get(lastSelected).setClickable(true);
				curSelected = 2;
				cvp_viewpager.setCurrentItem(curSelected);
				imageViews.get(curSelected).setBackgroundResource(
						R.drawable.banner_thumbnail);
				imageViews.get(lastSelected).setBackgroundResource(0);
				lastSelected = 2;
				imageViews.get(curSelected).setClickable(false);
				clickCount++;
			}
		});

		iv_coin_four.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				imageViews.get(lastSelected).setClickable(true);
				curSelected = 3;
				cvp_viewpager.setCurrentItem(curSelected);
				imageViews.get(curSelected).setBackgroundResource(
						R.drawable.banner_thumbnail);
				imageViews.get(lastSelected).setBackgroundResource(0);
				lastSelected = 3;
				imageViews.get(curSelected).setClickable(false);
				clickCount++;
			}
		});
	}

}
