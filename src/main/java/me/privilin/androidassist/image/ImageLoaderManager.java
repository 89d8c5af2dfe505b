/*
 * Holds one shared image loader. After initParams builds an ImageFetcher with an ImageCache,
 * online loads go through that fetcher. Local resource or file loads instead decode a downsampled
 * bitmap directly and set it only when decoding returns non-null. initParams must run before
 * loadImageFromOnline, because mImageWorker stays null until then.
 */
package me.privilin.androidassist.image;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.widget.ImageView;

public class ImageLoaderManager {

	private static final String IMAGE_CACHE_DIR = "privilin";

	private ImageResizer mImageWorker;

	private static class Proxy {

		/**
		 * Holder class: the single instance is created the first time getInstance touches Proxy.
		 */
		public static ImageLoaderManager imageLoaderManagerProxy = new ImageLoaderManager();
	}

	private ImageLoaderManager() {
	}

	public void initParams(final Context context) {
		ImageCache.ImageCacheParams cacheParams = new ImageCache.ImageCacheParams(IMAGE_CACHE_DIR);
		// A third of the memory class scaled by 1024*1024, e.g. 48 gives 48*1048576/3 = 16777216
		// bytes.
		cacheParams.memCacheSize = 1024 * 1024 * Utils.getMemoryClass(context) / 3;
		mImageWorker = new ImageFetcher(context);
		mImageWorker.setImageFadeIn(false);
		mImageWorker.setImageCache(new ImageCache(context, cacheParams));
	}

	public void loadImageFromOnline(String url, ImageView imageView,
			int requestWidth, int requestHeight) {
		mImageWorker.loadImage(url, imageView, requestWidth, requestHeight);
	}

	public void loadImageFromLocale(Resources res, int resId,
			ImageView imageView, int requestWidth, int requestHeight) {
		Bitmap bitmap = ImageResizer.decodeSampledBitmapFromResource(res,
				resId, requestWidth, requestHeight);
		if (null != bitmap) {
			imageView.setImageBitmap(bitmap);
		}
	}

	public void loadImageFromLocale(String filepath, ImageView imageView,
			int requestWidth, int requestHeight) {
		Bitmap bitmap = ImageResizer.decodeSampledBitmapFromFile(filepath,
				requestWidth, requestHeight);
		if (null != bitmap) {
			imageView.setImageBitmap(bitmap);
		}
	}

	public void cancelImageWork(ImageView imageView) {
		ImageWorker.cancelWork(imageView);
	}

	public static ImageLoaderManager getInstance() {
		return Proxy.imageLoaderManagerProxy;
	}

}
