/*
 * Decodes a bitmap from a resource or a file in two passes that share one Options object. The
 * first pass, with inJustDecodeBounds set, reads only the image size into outWidth and outHeight.
 * calculateInSampleSize turns that size into a power-of-two factor, and the second pass decodes
 * the pixels at that factor.
 */
package me.privilin.androidassist.image;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * 按需要的宽高算出采样率后再解码图片，避免把大图整张读进内存
 */
public class ImageResizer {

	public static Bitmap decodeSampledBitmapFromResource(Resources res, int resId,
			int reqWidth, int reqHeight) {
		// 先只读尺寸
		final BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeResource(res, resId, options);

		options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);

		// Must be cleared before the second decode; otherwise it would again fill only the bounds
		// and return no bitmap.
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeResource(res, resId, options);
	}

	public static Bitmap decodeSampledBitmapFromFile(String filename, int reqWidth,
			int reqHeight) {
		final BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		// For a file that cannot be decoded, neither pass produces a bitmap and the method returns
		// null.
		BitmapFactory.decodeFile(filename, options);

		options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);

		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(filename, options);
	}

	/**
	 * 取 2 的幂，使解码后的宽高都不小于需要的宽高
	 */
	private static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth,
			int reqHeight) {
		final int height = options.outHeight;
		final int width = options.outWidth;
		int inSampleSize = 1;

		// Images that already fit on both sides keep a factor of 1, so they are never scaled up or
		// down.
		if (height > reqHeight || width > reqWidth) {
			final int halfHeight = height / 2;
			final int halfWidth = width / 2;
			// Stops at the largest power of two that keeps both halved sides at or above the
			// target. Example: a 2000x1500 image with a 500x500 target gives halves 1000 and 750.
			// Both are at least 500, so the factor becomes 2. Then 750/2 = 375 < 500 ends the
			// loop, and the image decodes to 1000x750.
			while ((halfHeight / inSampleSize) >= reqHeight
					&& (halfWidth / inSampleSize) >= reqWidth) {
				inSampleSize *= 2;
			}
		}
		return inSampleSize;
	}

}
