/*
 * Decodes bitmaps from a file path, a resource id or a byte array, downsampling each one to
 * roughly a requested size, and writes a bitmap as a JPEG into the download directory. Each
 * decoder makes two passes. The first reads only the image dimensions, and the second decodes the
 * pixels using a sample size derived from those dimensions.
 */
package me.privilin.androidassist.util;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import me.privilin.androidassist.mdcontent.managermodule.impl.downutil.AppStateUtil;

public class ImageUtil {
	// 根据路径获得图片并返回Bitmap
	public static Bitmap getBitmap(String filePath, int w, int h) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		// Bounds-only pass: no pixels are allocated; only outWidth and outHeight are filled in.
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(filePath, opts);
		int bitmapheight = opts.outHeight;
		int bitmapwidth = opts.outWidth;

		int windowWidth = w;
		int windowHeight = h;

		// Uses integer division, so w and h must be non-zero. For a 2000x1000 image and a 480x800
		// target, scaleX is 4 and scaleY is 1, giving inSampleSize 4. A ratio below 2 leaves the
		// default of 1. The decoder rounds sizes that are not powers of two down, so 3 acts as 2.
		int scaleX = bitmapwidth / windowWidth;
		int scaleY = bitmapheight / windowHeight;
		if (scaleX >= scaleY && scaleX > 1)
			opts.inSampleSize = scaleX;
		if (scaleY > scaleX && scaleY > 1)
			opts.inSampleSize = scaleY;
		// Must be reset here, or the second decode would again return no bitmap.
		opts.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(filePath, opts);
	}
	
	
	
	// 根据资源id获得图片并返回Bitmap
		public static Bitmap getBitmapForResources(Resources res,int id, int w, int h) {
			BitmapFactory.Options opts = new BitmapFactory.Options();
			opts.inJustDecodeBounds = true;
			BitmapFactory.decodeResource(res,id, opts);
			int bitmapheight = opts.outHeight;
			int bitmapwidth = opts.outWidth;

			int windowWidth = w;
			int windowHeight = h;

			int scaleX = bitmapwidth / windowWidth;
			int scaleY = bitmapheight / windowHeight;
			if (scaleX >= scaleY && scaleX > 1)
				opts.inSampleSize = scaleX;
			if (scaleY > scaleX && scaleY > 1)
				opts.inSampleSize = scaleY;
			opts.inJustDecodeBounds = false;
			return BitmapFactory.decodeResource(res,id, opts);
		}
		
	/**
	 * 根据字节数组获取图片并返回Bitmap
	 */
	public static Bitmap getBitmap(byte[] data, int w, int h) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		// data must be non-null because its length is read; the same sampling rule as the file
		// version applies.
		BitmapFactory.decodeByteArray(data, 0, data.length, opts);
		int bitmapheight = opts.outHeight;
		int bitmapwidth = opts.outWidth;

		int windowWidth = w;
		int windowHeight = h;

		int scaleX = bitmapwidth / windowWidth;
		int scaleY = bitmapheight / windowHeight;
		if (scaleX >= scaleY && scaleX > 1) {
			opts.inSampleSize = scaleX;
		}
		if (scaleY > scaleX && scaleY > 1) {
			opts.inSampleSize = scaleY;
		}
		opts.inJustDecodeBounds = false;
		return BitmapFactory.decodeByteArray(data, 0, data.length, opts);
	}

	public static String saveMyBitmap(Bitmap mBitmap, String keyString) {
		File mRecordDir = new File(AppStateUtil.DOWNLOAD_PATH + File.separator);

		if (!mRecordDir.exists()) {

			mRecordDir.mkdirs();
		}
		File f = new File(mRecordDir, keyString + ".jpg");
		if (f.exists()) {
			f.delete();
		}
		FileOutputStream fOut = null;
		try {
			fOut = new FileOutputStream(f);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return null;
		}

		// Writes at quality 90 of 100. Returns the absolute path on success, and null if the file
		// cannot be opened, flushed or closed.
		mBitmap.compress(Bitmap.CompressFormat.JPEG, 90, fOut);
		try {
			fOut.flush();
		} catch (IOException e) {

			e.printStackTrace();
			return null;
		}
		try {
			fOut.close();
		} catch (IOException e) {

			e.printStackTrace();
			return null;
		}
		return f.getAbsolutePath();
	}
}
