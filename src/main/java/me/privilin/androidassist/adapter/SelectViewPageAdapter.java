/*
 * Shows a fixed list of prebuilt page views in a ViewPager and loads each page's banner image when
 * the page is instantiated. The image URL is read from the tag of the page's adv_item_img
 * ImageView, so that tag must be set before the page is created.
 */
package me.privilin.androidassist.adapter;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.android.volley.toolbox.ImageLoader;

import java.util.List;

import me.privilin.androidassist.R;
import me.privilin.androidassist.net.NetRequestService;

public class SelectViewPageAdapter extends PagerAdapter {

	@SuppressWarnings("unused")
	private static final String TAG = "SelectViewPageAdapter";
	private List<View> mViewList;

	public SelectViewPageAdapter(List<View> mViewList) {
		this.mViewList = mViewList;
	}

	@Override
	public int getCount() {
		// A null list counts as zero pages.
		return (mViewList != null ? mViewList.size() : 0);
	}

	@Override
	public Object instantiateItem(View container, int position) {
		
		/**
		 * 为childView设置图片
		 */
		ImageView mImageView = (ImageView)mViewList.get(position).findViewById(R.id.adv_item_img);
		mImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		// The image is requested each time the page is instantiated, with banner_defaul shown
		// while loading and on error.
		setImage(position,mImageView);
		
		((ViewPager) container).addView(mViewList.get(position % getCount()), 0);
		return mViewList.get(position % getCount());
	}

	@Override
	public void destroyItem(View container, int position, Object object) {
		((ViewPager) container).removeView(mViewList.get(position % getCount()));
	}

	@Override
	public boolean isViewFromObject(View view, Object obj) {
		// Each page object is its own view, so an identity check is enough.
		return view == obj;
	}
	
	/**
	 * 图片加载的方法
	 * @param position
	 * @param imageView
	 */
	private void setImage(int position,ImageView imageView){
        String imgUrl = (String) imageView.getTag();
        NetRequestService.requestImage(imgUrl,
                ImageLoader.getImageListener(imageView,R.drawable.banner_defaul,R.drawable.banner_defaul), 0, 0);

	}
}
