/*
 * Shows a list of MediaBean items as image cells in a horizontal list, each cell being a
 * LinearLayout whose background is the item's picture scaled to one fixed height. getView tags the
 * cell with the image URL and the media type, then setImage either takes a scaled bitmap from a
 * soft-reference map keyed by URL or requests it through NetRequestService. The network callback
 * scales the bitmap, draws it, caches it and may call notifyDataSetChanged. Items of type 2 get a
 * play icon overlay through isVideo. clearCache recycles every cached bitmap still alive and
 * empties the map.
 */
package me.privilin.androidassist.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import me.privilin.androidassist.R;
import me.privilin.androidassist.bean.MediaBean;
import me.privilin.androidassist.net.NetRequestService;
import me.privilin.androidassist.utils.LogUtils;

/**
 * 横向ListView展示Adapter
 */
public class HorizontalListViewAdapter extends BaseAdapter{
	private Context mContext;
	private int screenHeight;
	/**
	 * Maps each image URL to its already scaled bitmap; because the values are soft references, a
	 * key can be present while its bitmap has been reclaimed.
	 */
	private Map<String, SoftReference<Bitmap>> maps;
	private List<MediaBean> medias = new ArrayList<MediaBean>();
	/**
	 * Overwritten by each video cell that gets an overlay, so it only ever refers to the latest
	 * one.
	 */
	private ImageView currentImage;
	/**
	 * isFush is fush (1) while getView runs and ready (0) afterwards; onResponse calls
	 * notifyDataSetChanged only when it sees ready, so a callback run during getView does not
	 * request a rebind from inside a bind.
	 */
	private int  fush =1;
	private int  ready =0;
	private int isFush = ready;
	private String TAG ="HorizontalListViewAdapter";
	
	/**
	 * 横向ListViewAdapter构造方法
	 * @param mContext
	 * @param medias
	 */
	public HorizontalListViewAdapter(Context mContext,List<MediaBean> medias){
		this.mContext = mContext;
		this.medias = medias;
		//获取横向ListView的高度
		screenHeight = mContext.getResources().getDimensionPixelSize(R.dimen.detail_image_height_px);
		//图片缓存集合
		maps = new HashMap<String, SoftReference<Bitmap>>();
	}
	
	@Override
	public int getCount() {  
		return medias.size();
	}

	@Override
	public Object getItem(int position) {
		return medias.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view;
		Holder holder;
		isFush = fush;
		if(convertView != null){
			view = convertView;
			holder = (Holder)convertView.getTag();
		}else{
			holder = new Holder();
			view = LayoutInflater.from(mContext).inflate(R.layout.detail_bitmap_show, null);
			holder.ll = (LinearLayout)view.findViewById(R.id.ll);
			view.setTag(holder);
		}
		String iconUrl = medias.get(position).getImgUrl();
		// The plain tag is the URL that setImage reads back as the cache key; the keyed tag under
		// R.id.ll holds the media type that isVideo reads.
		holder.ll.setTag(iconUrl);
		holder.ll.setTag(R.id.ll, medias.get(position).getType());
		setImage(holder.ll,iconUrl);
		isFush = ready;
		return view;
	}

	/**
	 * 若内存缓存中有该图片信息，直接设置图片；若没有重新加载图片信息
	 * @param ll
	 * @param url
	 */
	private void setImage(LinearLayout ll,String url){

		String key = (String)ll.getTag();
		// A reused cell may still hold the previous item's play icon and picture, so both are
		// cleared before the new image is applied.
		ll.removeAllViews();
		ll.setBackground(null);
		// Both checks are needed: the key must be present and its soft reference must not have
		// been cleared.
		if(maps.containsKey(key) && maps.get(key).get() != null){
			initViewForCache(ll, key);
		}else{
			initViewForNet(key,ll,url);
		}
	}
	
	/**
	 * 从网络加载图片，初始化图片布局并展示
	 * @param key
	 * @param ll
	 * @param url
	 */
	private void initViewForNet(final String key,final LinearLayout ll,String url){
		NetRequestService.requestImage(url, new ImageLoader.ImageListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				LogUtils.log2Console(TAG, "onErrorResponse");
				error.printStackTrace();
			}
			@SuppressWarnings("deprecation")
			@Override
			public void onResponse(ImageLoader.ImageContainer response,boolean isImmediate) {
				Bitmap b = response.getBitmap();
				// A null or recycled bitmap is skipped, so nothing is drawn or cached for that
				// call.
				if(b != null && !b.isRecycled()){
					int height = b.getHeight();
					int width = b.getWidth();
					// Keeps the aspect ratio at the fixed height. For example, with screenHeight
					// 300 and a bitmap 600 high and 800 wide: 300 / 600 * 800 = 400. The float
					// division keeps the ratio from truncating to 0.
					int w =(int) ((float)screenHeight / height * width);
					LogUtils.log2Console(TAG, "view" + (screenHeight + ":w" + w) + "/n" + "bitmap height" + height + ";w" + width);
					RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(w,screenHeight);
					Bitmap bm = Bitmap.createScaledBitmap (b,w,screenHeight, true); 
					ll.setLayoutParams(params);
					isVideo(ll, params);
					ll.setBackground(new BitmapDrawable(bm));
					if(isFush  == ready){
							notifyDataSetChanged();
					}
					//加入到内存缓存里面
					maps.put(key, new SoftReference<Bitmap>(bm));
				}
			}
		}, 0, screenHeight);
	}
	
	/**
	 * 从缓存中读取图片，展示
	 * @param ll
	 * @param key
	 */
	private void initViewForCache(LinearLayout ll,String key){
		Bitmap bm = maps.get(key).get();
		// Width comes from the cached bitmap, which already has screenHeight as its height.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(bm.getWidth(),screenHeight);
		ll.setLayoutParams(params);
		isVideo(ll, params);
		ll.setBackground(new BitmapDrawable(bm));
	}
	
	/**
	 * 若为视频，在布局中添加播放图标
	 * @param ll
	 * @param params
	 */
	private void isVideo(LinearLayout ll,RelativeLayout.LayoutParams params){
		// Only type 2 gets the play icon, sized with the same params as the cell so it covers the
		// whole picture.
		if((int)ll.getTag(R.id.ll) == 2){
			currentImage = new ImageView(mContext);
			currentImage.setLayoutParams(params);
			currentImage.setImageResource(R.drawable.play);
			currentImage.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
			currentImage.setBackgroundColor(mContext.getResources().getColor(R.color.dialog_color));
			ll.addView(currentImage);
		}
	}
	
	/**
	 * 清除缓存占用的内存
	 */
	public void clearCache(){
		// Recycled bitmaps cannot be drawn, so this must run only once no cell still uses a cached
		// bitmap as its background.
		Iterator<Map.Entry<String, SoftReference<Bitmap>>> ite = maps.entrySet().iterator();
		//遍历集合
		while(ite.hasNext()){
			Map.Entry<String, SoftReference<Bitmap>> entry = ite.next();
			SoftReference<Bitmap> ref = entry.getValue();
			Bitmap b = ref.get();
			//若软引用的对象没有被回收，手动回收对象
			if(b != null){
				b.recycle();
			}
		}
		//清除maps集合
		maps.clear();
	}
	//封装控件的类
	static class Holder{
		public LinearLayout ll;
	}

}
