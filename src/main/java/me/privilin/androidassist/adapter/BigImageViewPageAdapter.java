/*
 * Pages a fixed list of ImageViews in a ViewPager, and each view loads the image whose URL is
 * stored in its tag. On first display it sets a placeholder and fetches the image over the
 * network. The image is scaled to the screen height with its aspect ratio kept and cached by URL
 * as a soft reference. Later displays reuse the cached bitmap while it has not been collected, and
 * clearCache recycles the cached bitmaps and empties the map.
 */
package me.privilin.androidassist.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.privilin.androidassist.R;
import me.privilin.androidassist.net.NetRequestService;
import me.privilin.androidassist.utils.DeviceInfoUtils;
import me.privilin.androidassist.utils.LogUtils;

public class BigImageViewPageAdapter extends PagerAdapter {
	private Context mContext;
	private List<View> mViewList;
	private int screenHeight;
	private static final String TAG = "ViewPagerAdapter";
	/**
	 * Soft references let the system reclaim bitmaps under memory pressure, so a usable hit needs
	 * a non-null get().
	 */
	private Map<String, SoftReference<Bitmap>> maps;

	public BigImageViewPageAdapter(Context mContext, List<View> mViewList) {
		this.mViewList = mViewList;
		this.mContext = mContext;
		// Index 1 of getScreenSize is the height used for all scaling.
		this.screenHeight = DeviceInfoUtils.getScreenSize(mContext)[1];
		this.maps = new HashMap<String, SoftReference<Bitmap>>();
	}

	@Override
	public int getCount() {
		return mViewList != null ? mViewList.size() : 0;
	}

	@Override
	public Object instantiateItem(View view, int position) {
		ImageView iv = (ImageView) mViewList.get(position);
		iv = setImage(iv);
		((ViewPager) view).addView(iv, 0);
		return iv;
	}

	@Override
	public void destroyItem(View view, int postion, Object arg2) {
		((ViewPager) view).removeView(mViewList.get(postion));
	}

	@Override
	public boolean isViewFromObject(View view, Object obj) {
		return view == obj;
	}

	private ImageView setImage(ImageView iv) {
		String url = (String) iv.getTag();
		// Both the key and its referent are checked, because a collected reference still leaves
		// its key in the map.
		if (maps.containsKey(url) && maps.get(url).get() != null) {
			initViewForCache(iv, url);
		} else {
			iv.setImageResource(R.drawable.banner_defaul);
			iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
			initViewForNet(iv, url);
		}
		return iv;
	}

	private void initViewForNet(final ImageView iv, final String url) {
		NetRequestService.requestImage(url, new ImageLoader.ImageListener() {

			@Override
			public void onErrorResponse(VolleyError arg0) {
				LogUtils.log2Console(TAG, "onErrorResponse");
				arg0.printStackTrace();
			}

			@Override
			public void onResponse(ImageLoader.ImageContainer arg0, boolean arg1) {
				Bitmap b = arg0.getBitmap();
				// A null or recycled bitmap is skipped, leaving the placeholder in place.
				if (b != null && !b.isRecycled()) {
					int h = b.getHeight();
					int w = b.getWidth();
					// 按屏幕高度等比缩放
					float f = screenHeight / (float) h;
					// For example, an 800x600 image with screenHeight 1200 gives f = 2.0 and aim_w
					// = 1600.
					int aim_w = (int) (w * f);
					ViewPager.LayoutParams lp = new ViewPager.LayoutParams();
					lp.width = aim_w;
					lp.height = screenHeight;
					Bitmap bm = Bitmap.createScaledBitmap(b, aim_w, screenHeight, true);
					iv.setLayoutParams(lp);
					iv.setImageBitmap(bm);
					iv.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
					maps.put(url, new SoftReference<Bitmap>(bm));
				}
			}
		}, 0, screenHeight);

	}

	/**
	 * The cached bitmap was already scaled to screenHeight, so its own width is the page width.
	 */
	private void initViewForCache(ImageView iv, String url) {
		Bitmap bm = maps.get(url).get();
		ViewPager.LayoutParams lp = new ViewPager.LayoutParams();
		lp.width = bm.getWidth();
		lp.height = screenHeight;
		iv.setLayoutParams(lp);
		iv.setImageBitmap(bm);
		iv.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
	}

	/**
	 * Recycles every still-reachable bitmap, so call it only once no page is displaying them.
	 */
	public void clearCache() {
		for (Map.Entry<String, SoftReference<Bitmap>> entry : maps.entrySet()) {
			Bitmap bm = entry.getValue().get();
			if (bm != null) {
				bm.recycle();
			}
		}
		maps.clear();
	}

}
