/*
 * All work happens in run(). It first tests the cache, then falls back to downloadImage, then
 * decodes and saves the image. Finally it sends one Message to mHandler built from the same JSON,
 * so the Handler gets a reply even when loading throws.
 */
package me.privilin.androidassist.net;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import me.privilin.androidassist.logger.LogUtils;
import me.privilin.androidassist.mdcontent.managermodule.impl.downutil.AppStateUtil;
import me.privilin.androidassist.util.ImageUtil;
import me.privilin.androidassist.util.PreferencesUtils;

import org.json.JSONObject;

/**
 * 启动广告图片任务（在子线程运行）：
 * 广告uuid与本地缓存（pref advert_image_url）相同且 AppStateUtil.DOWNLOAD_PATH/advert.jpg 存在时直接读取缓存，
 * 否则下载image_url，保存为advert.jpg并记录新的uuid。
 * 完成后向启动页发送 what=2，obj 为图片（失败时为null），data 中带 show_time、jump_type、data_src、id。
 */
public class DisplayAdvertTask implements Runnable {

	private static final String TAG = "DisplayAdvertTask";
	private static final int REQUEST_ADINFO_COMPLETE = 2; // 请求广告信息完成
	private static final String ADVERT_NAME = "advert";
	private static final String ADVERT_PREF_KEY = "advert_image_url";

	private Context mContext;
	private Handler mHandler;
	private JSONObject mData;

	public DisplayAdvertTask(Context context, Handler handler, JSONObject data) {
		this.mContext = context;
		this.mHandler = handler;
		this.mData = data;
	}

	@Override
	public void run() {
		Bitmap bitmap = null;
		try {
			DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
			int width = dm.widthPixels;
			int height = dm.heightPixels;
			// A missing uuid reads as -1, which the test below never accepts, so such adverts are
			// downloaded every time.
			long newUuid = mData.optLong("uuid", -1);
			long oldUuid = PreferencesUtils.getValue(mContext, ADVERT_PREF_KEY, -1L);
			String path = AppStateUtil.DOWNLOAD_PATH + File.separator + ADVERT_NAME + ".jpg";
			File file = new File(path);
			// All three conditions must hold; a changed uuid or a deleted file falls through to
			// the download below.
			if (newUuid != -1 && newUuid == oldUuid && file.exists()) {
				// 广告未变化，使用缓存图片
				bitmap = ImageUtil.getBitmap(path, width, height);
			}
			// Also reached when the cached file exists but fails to decode, so a bad cache file is
			// replaced by a fresh download.
			if (bitmap == null) {
				byte[] data = downloadImage(mData.optString("image_url"));
				if (data != null) {
					bitmap = ImageUtil.getBitmap(data, width, height);
					// The uuid is stored only after decoding and saving both succeed; otherwise
					// the old value stays and the next run downloads again.
					if (bitmap != null && ImageUtil.saveMyBitmap(bitmap, ADVERT_NAME) != null) {
						PreferencesUtils.setValue(mContext, ADVERT_PREF_KEY, newUuid);
					}
				}
			}
		} catch (Exception e) {
			// Any exception leaves bitmap null or as already decoded, and the reply below is still
			// sent.
			LogUtils.outputErrorInfo(TAG, "广告图片加载失败：" + e.toString());
		}

		// Built outside the try so success and failure both reach the Handler; obj is null when no
		// image was obtained.
		Message msg = mHandler.obtainMessage(REQUEST_ADINFO_COMPLETE);
		msg.obj = bitmap;
		Bundle bundle = new Bundle();
		// Missing keys become 0 from optInt and "" from optString, so the extras are never null.
		bundle.putInt("show_time", mData.optInt("show_time"));
		bundle.putString("jump_type", mData.optString("jump_type"));
		bundle.putString("data_src", mData.optString("data_src"));
		bundle.putInt("id", mData.optInt("id"));
		msg.setData(bundle);
		mHandler.sendMessage(msg);
	}

	/**
	 * 下载图片，失败返回null
	 */
	private byte[] downloadImage(String imageUrl) {
		// A null or empty URL skips the network and counts as a failed download.
		if (imageUrl == null || imageUrl.length() == 0) {
			return null;
		}
		HttpURLConnection conn = null;
		InputStream is = null;
		try {
			conn = (HttpURLConnection) new URL(imageUrl).openConnection();
			// Connecting may take up to 15 s and each read up to 10 s before an IOException, which
			// ends in null.
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(10000);
			conn.setRequestMethod("GET");
			// Only 200 is accepted; any other code, including other 2xx, returns null.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				LogUtils.outputErrorInfo(TAG, "广告图片下载失败：ResponseCode=" + conn.getResponseCode());
				return null;
			}
			is = conn.getInputStream();
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int len;
			// Copies in 4 KB chunks until end of stream, holding the whole image in memory as one
			// array.
			while ((len = is.read(buffer)) != -1) {
				bos.write(buffer, 0, len);
			}
			return bos.toByteArray();
		} catch (IOException e) {
			LogUtils.outputErrorInfo(TAG, "广告图片下载失败：" + e.toString());
			return null;
		} finally {
			// Runs on every return path, closing the stream and disconnecting; a failing close is
			// ignored.
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
				}
			}
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
