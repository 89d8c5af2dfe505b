/*
 * Memory-only Volley image cache keyed by request URL, evicting least recently used bitmaps once
 * their summed byte sizes pass the limit.
 */
package me.privilin.androidassist.net;

import android.graphics.Bitmap;
import android.util.LruCache;

import com.android.volley.toolbox.ImageLoader.ImageCache;

/**
 * ImageLoader使用的内存图片缓存，按图片字节数计算，最多占用应用可用内存的1/8
 */
public class BitmapCache implements ImageCache {

	private LruCache<String, Bitmap> mCache;

	public BitmapCache() {
		// Example: a 64 MB heap limit gives 8,388,608 bytes, so one 1080x1920 ARGB_8888 bitmap
		// (8,294,400 bytes) barely fits alone.
		int maxSize = (int) (Runtime.getRuntime().maxMemory() / 8);
		mCache = new LruCache<String, Bitmap>(maxSize) {
			@Override
			protected int sizeOf(String key, Bitmap bitmap) {
				// Counts bytes to match maxSize; without this override LruCache counts each entry
				// as 1.
				return bitmap.getRowBytes() * bitmap.getHeight();
			}
		};
	}

	@Override
	public Bitmap getBitmap(String url) {
		return mCache.get(url);
	}

	@Override
	public void putBitmap(String url, Bitmap bitmap) {
		// LruCache.put throws on a null key or value, so such pairs are dropped here.
		if (url != null && bitmap != null) {
			mCache.put(url, bitmap);
		}
	}
}
