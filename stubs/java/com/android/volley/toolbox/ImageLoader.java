/*
 * Stand-in for the modified Volley ImageLoader the app was built with (the served
 * com.mcxiaoke.volley:library:1.0.19 lacks setIsCacheToFile). It shadows the jar's class of the
 * same name, so it is written whole from the app's calls: get(url, listener[, maxWidth,
 * maxHeight]) answers from the memory cache at once, else (with setIsCacheToFile(true)) from an
 * image file kept earlier, else fetches with the jar's ImageRequest on the given RequestQueue.
 * Requests for the same image and size share one fetch. Image files go to the folder set with
 * setCacheDirectory, by default "volley-images" under java.io.tmpdir (the app cache dir on
 * Android).
 */
package com.android.volley.toolbox;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class ImageLoader {

	/** Memory cache of decoded images, keyed by a string made from the url and size. */
	public interface ImageCache {
		public Bitmap getBitmap(String url);

		public void putBitmap(String url, Bitmap bitmap);
	}

	/** Told of the image (null while loading) and of errors. */
	public interface ImageListener extends Response.ErrorListener {
		public void onResponse(ImageContainer response, boolean isImmediate);
	}

	/** One caller's view of a load: its bitmap once known. */
	public class ImageContainer {
		private Bitmap mBitmap;
		private final String mRequestUrl;
		private final ImageListener mListener;

		ImageContainer(Bitmap bitmap, String requestUrl, ImageListener listener) {
			mBitmap = bitmap;
			mRequestUrl = requestUrl;
			mListener = listener;
		}

		public Bitmap getBitmap() {
			return mBitmap;
		}

		public String getRequestUrl() {
			return mRequestUrl;
		}
	}

	private static volatile File sCacheDir;
	private static final ExecutorService FILE_WRITER = Executors.newSingleThreadExecutor(new ThreadFactory() {
		@Override
		public Thread newThread(Runnable r) {
			Thread t = new Thread(r, "ImageLoader-file");
			t.setDaemon(true);
			return t;
		}
	});

	private final RequestQueue mRequestQueue;
	private final ImageCache mCache;
	private boolean mCacheToFile;
	/** Containers waiting on each running fetch, by cache key. */
	private final HashMap<String, List<ImageContainer>> mInFlight = new HashMap<String, List<ImageContainer>>();

	public ImageLoader(RequestQueue queue, ImageCache imageCache) {
		mRequestQueue = queue;
		mCache = imageCache;
	}

	/** With true, fetched images are also kept as files and read back before the network. */
	public void setIsCacheToFile(boolean cacheToFile) {
		mCacheToFile = cacheToFile;
	}

	/** Folder for image files; null restores the default under java.io.tmpdir. */
	public static void setCacheDirectory(File dir) {
		sCacheDir = dir;
	}

	public static File getCacheDirectory() {
		File dir = sCacheDir;
		return dir != null ? dir : new File(System.getProperty("java.io.tmpdir"), "volley-images");
	}

	/**
	 * Shows defaultImageResId while loading (if not 0), the bitmap once loaded, and
	 * errorImageResId (if not 0) on error.
	 */
	public static ImageListener getImageListener(final ImageView view, final int defaultImageResId,
			final int errorImageResId) {
		return new ImageListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				if (errorImageResId != 0) {
					view.setImageResource(errorImageResId);
				}
			}

			@Override
			public void onResponse(ImageContainer response, boolean isImmediate) {
				if (response.getBitmap() != null) {
					view.setImageBitmap(response.getBitmap());
				} else if (defaultImageResId != 0) {
					view.setImageResource(defaultImageResId);
				}
			}
		};
	}

	public ImageContainer get(String requestUrl, ImageListener listener) {
		return get(requestUrl, listener, 0, 0);
	}

	/**
	 * Loads the image scaled to fit maxWidth x maxHeight (0 means no limit). A cached image is
	 * given at once with isImmediate true; otherwise the listener first gets a container without
	 * bitmap (isImmediate true), then the loaded one (isImmediate false) or the error.
	 */
	public ImageContainer get(String requestUrl, ImageListener listener, int maxWidth, int maxHeight) {
		final String key = cacheKey(requestUrl, maxWidth, maxHeight);
		Bitmap cached = mCache == null ? null : mCache.getBitmap(key);
		if (cached == null && mCacheToFile) {
			cached = readFile(key);
			if (cached != null && mCache != null) {
				mCache.putBitmap(key, cached);
			}
		}
		if (cached != null) {
			ImageContainer container = new ImageContainer(cached, requestUrl, listener);
			listener.onResponse(container, true);
			return container;
		}

		ImageContainer container = new ImageContainer(null, requestUrl, listener);
		listener.onResponse(container, true);

		List<ImageContainer> waiting = mInFlight.get(key);
		if (waiting != null) {
			waiting.add(container);
			return container;
		}
		waiting = new ArrayList<ImageContainer>();
		waiting.add(container);
		mInFlight.put(key, waiting);

		ImageRequest request = new ImageRequest(requestUrl, new Response.Listener<Bitmap>() {
			@Override
			public void onResponse(Bitmap bitmap) {
				onLoaded(key, bitmap);
			}
		}, maxWidth, maxHeight, ImageView.ScaleType.CENTER_INSIDE, Bitmap.Config.RGB_565,
				new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						onFailed(key, error);
					}
				});
		mRequestQueue.add(request);
		return container;
	}

	private void onLoaded(String key, Bitmap bitmap) {
		if (mCache != null) {
			mCache.putBitmap(key, bitmap);
		}
		if (mCacheToFile) {
			writeFile(key, bitmap);
		}
		List<ImageContainer> waiting = mInFlight.remove(key);
		if (waiting == null) {
			return;
		}
		for (ImageContainer c : waiting) {
			c.mBitmap = bitmap;
			if (c.mListener != null) {
				c.mListener.onResponse(c, false);
			}
		}
	}

	private void onFailed(String key, VolleyError error) {
		List<ImageContainer> waiting = mInFlight.remove(key);
		if (waiting == null) {
			return;
		}
		for (ImageContainer c : waiting) {
			if (c.mListener != null) {
				c.mListener.onErrorResponse(error);
			}
		}
	}

	private static String cacheKey(String url, int maxWidth, int maxHeight) {
		return maxWidth + "x" + maxHeight + ":" + url;
	}

	private static File fileFor(String key) {
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			byte[] digest = md.digest(key.getBytes("UTF-8"));
			StringBuilder name = new StringBuilder();
			for (byte b : digest) {
				name.append(String.format("%02x", b & 0xff));
			}
			return new File(getCacheDirectory(), name.toString());
		} catch (NoSuchAlgorithmException e) {
			return new File(getCacheDirectory(), String.valueOf(key.hashCode()));
		} catch (IOException e) {
			return new File(getCacheDirectory(), String.valueOf(key.hashCode()));
		}
	}

	private static Bitmap readFile(String key) {
		File file = fileFor(key);
		if (!file.isFile()) {
			return null;
		}
		try {
			return BitmapFactory.decodeFile(file.getAbsolutePath());
		} catch (RuntimeException e) {
			return null;
		} catch (OutOfMemoryError e) {
			return null;
		}
	}

	/** Writes the image in the background, through a temporary file renamed when complete. */
	private static void writeFile(final String key, final Bitmap bitmap) {
		if (bitmap == null) {
			return;
		}
		FILE_WRITER.execute(new Runnable() {
			@Override
			public void run() {
				File file = fileFor(key);
				File dir = file.getParentFile();
				if (dir != null && !dir.isDirectory() && !dir.mkdirs()) {
					return;
				}
				File tmp = new File(file.getPath() + ".tmp");
				OutputStream out = null;
				boolean ok = false;
				try {
					out = new FileOutputStream(tmp);
					ok = bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
				} catch (IOException e) {
					ok = false;
				} catch (RuntimeException e) {
					ok = false;
				} finally {
					if (out != null) {
						try {
							out.close();
						} catch (IOException e) {
							ok = false;
						}
					}
				}
				if (!ok || !tmp.renameTo(file)) {
					tmp.delete();
				}
			}
		});
	}
}
