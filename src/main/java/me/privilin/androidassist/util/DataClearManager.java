/*
 * Measures and empties the app's internal and external cache directories on a new background
 * thread per call, and reports through the caller's Handler so the result arrives on that
 * handler's thread. Size and deletion both walk directory trees recursively; a missing directory
 * counts as size zero and as already cleared.
 */
package me.privilin.androidassist.util;

import java.io.File;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

/**
 * 应用缓存（内部 cache 目录和外部 cache 目录）的统计与清理。
 * 结果在子线程中算好后发给 handler：what 为 100 成功，105 失败。
 */
public class DataClearManager {

	/**
	 * These are the what codes both methods send; a FAIL from getCacheSize carries no obj.
	 */
	private static final int SUCCESS = 100;
	private static final int FAIL = 105;

	/**
	 * 统计缓存大小，成功时 msg.obj 为带单位的大小字符串
	 */
	public void getCacheSize(final Context context, final Handler handler) {
		new Thread(new Runnable() {

			@Override
			public void run() {
				Message msg = handler.obtainMessage();
				try {
					// getExternalCacheDir can return null when external storage is unavailable;
					// getFolderSize treats null as zero, so then only the internal cache is
					// counted.
					long size = getFolderSize(context.getCacheDir());
					size += getFolderSize(context.getExternalCacheDir());
					msg.what = SUCCESS;
					msg.obj = UnitFormatter.kB2MB(context, size);
				} catch (Exception e) {
					e.printStackTrace();
					msg.what = FAIL;
				}
				handler.sendMessage(msg);
			}
		}).start();
	}

	/**
	 * 清除缓存目录下的所有文件
	 */
	public static void clearCache(final Context context, final Handler handler) {
		new Thread(new Runnable() {

			@Override
			public void run() {
				boolean success;
				try {
					success = deleteFolderFiles(context.getCacheDir());
					// The delete call sits before && so the external directory is still cleared
					// when the internal one failed; success stays false if either failed.
					success = deleteFolderFiles(context.getExternalCacheDir()) && success;
				} catch (Exception e) {
					e.printStackTrace();
					success = false;
				}
				handler.sendEmptyMessage(success ? SUCCESS : FAIL);
			}
		}).start();
	}

	private static long getFolderSize(File file) {
		if (file == null || !file.exists()) {
			return 0;
		}
		if (!file.isDirectory()) {
			return file.length();
		}
		long size = 0;
		File[] files = file.listFiles();
		// listFiles returns null on an I/O error or an unreadable directory, which then adds
		// nothing to the size.
		if (files != null) {
			for (File child : files) {
				size += getFolderSize(child);
			}
		}
		return size;
	}

	/**
	 * 删除目录下的内容，目录本身保留；全部删掉时返回 true
	 */
	private static boolean deleteFolderFiles(File dir) {
		if (dir == null || !dir.exists()) {
			return true;
		}
		boolean success = true;
		File[] files = dir.listFiles();
		if (files != null) {
			for (File child : files) {
				// A directory's contents are deleted first because File.delete fails on a
				// non-empty directory.
				if (child.isDirectory()) {
					success = deleteFolderFiles(child) && success;
				}
				success = child.delete() && success;
			}
		}
		return success;
	}

}
