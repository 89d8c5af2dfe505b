/*
 * Prepares a MediaPlayer from one of three sources, chosen by shared fields: a file set directly
 * as the data source, a local file whose header marks it for proxy playback, or a video id
 * resolved over HTTP. For a video id, a background thread fetches play info and qualities, then
 * picks a quality and its highest-priority URL before setting the data source and preparing. Proxy
 * sources and .pcm URLs are routed through a local HTTP proxy on the configured port. Callers set
 * the source and port before prepare or prepareAsync, and failures outside MediaPlayer reach the
 * registered error listener.
 */
package com.bokecc.sdk.mobile.play;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.util.Log;
import android.view.WindowManager;

import com.bokecc.sdk.mobile.exception.DreamwinException;
import com.bokecc.sdk.mobile.exception.ErrorCode;
import com.bokecc.sdk.mobile.util.HttpUtil;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InterruptedIOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>
 * 继承MediaPlayer、利用缓存代理服务做DRM播放、封装视频播放信息
 * </p>
 */
public class DWMediaPlayer extends MediaPlayer {

	/**
	 * Decides whether startPlayback calls prepareAsync or prepare. Each prepare entry point and
	 * setDefinition set it.
	 */
	private boolean asyncPrepare = false;
	
	/**
	 * Kept here as well as in the superclass so that notifyError can report SDK errors through the
	 * same listener.
	 */
	private OnErrorListener errorListener;
	
	private PlayInfo playInfo;
	
	/**
	 * When non-null, prepare plays through the DRM proxy, and playThroughDrmProxy replaces it with
	 * the proxy URL.
	 */
	private String playUrl;
	
	private int drmServerPort;

	/**
	 * Qualities keyed by quality code and iterated in ascending code order. Each play info request
	 * replaces the whole map.
	 */
	private TreeMap<Integer, Quality> qualities;

	private Context context;
	
	//视频播放信息
	private String videoId;
	private String userId;
	private String apiKey;

	/**
	 * @return the definition code of play.
	 */
	public int getDefinitionCode() {
		// Without loaded play info, the PROCESS_FAIL code value is returned in place of a
		// definition.
		return playInfo == null ? ErrorCode.PROCESS_FAIL.Value() : playInfo
				.getDefinition();
	}

	/**
	 * @return the definition and code map.
	 */
	public Map<String, Integer> getDefinitions() {
		if(qualities == null) {
			return null;
		}
		
		Map<String, Integer> definitions = new HashMap<String, Integer>();
		// Keys are descriptions, so if two qualities share a description only the higher code
		// survives, because it is iterated last.
		for (Map.Entry<Integer, Quality> entry : qualities.entrySet()) {
			definitions.put(entry.getValue().getDescription(), entry.getKey());
		}
		return definitions;
	}

	/**
	 * @return the video status information.
	 */
	public String getVideoStatusInfo() {
		return playInfo == null ? null : playInfo.getStatusInfo();
	}

	/**
	 * @return the title of the video.
	 */
	public String getVideoTitle() {
		return playInfo == null ? null : playInfo.getTitle();
	}

	@Override
	public void prepare() throws IllegalStateException, IOException {
		this.asyncPrepare = false;
		// The order of checks matters: a pending proxy URL wins over a video id, and without
		// either the superclass prepares whatever source was set.
		if (playUrl != null) {
			playThroughDrmProxy();
		} else if (videoId == null) {
			Log.i("DWMediaPlayer", "local play.");
			super.prepare();
		} else {
			try {
				// Blocks until the loader thread ends. With asyncPrepare false, that thread calls
				// the blocking super.prepare, and its failures go to the error listener instead of
				// being thrown here.
				loadPlayInfo().join();
			} catch (InterruptedException e) {
				// An interruption while waiting is surfaced as the IOException subtype this method
				// may throw.
				throw new InterruptedIOException();
			}
		}
	}

	@Override
	public void prepareAsync() throws IllegalStateException {
		this.asyncPrepare = true;
		if (playUrl != null) {
			try {
				playThroughDrmProxy();
			} catch (IOException e) {
				// prepareAsync cannot throw IOException, so a proxy setup failure is reported
				// through the listener as PROCESS_FAIL.
				Log.e("DWMediaPlayer error", e.getMessage());
				notifyError(ErrorCode.PROCESS_FAIL);
			}
		} else if (videoId == null) {
			Log.i("DWMediaPlayer", "local play.");
			super.prepareAsync();
		} else {
			// Returns at once; the loader thread prepares asynchronously when play info arrives.
			loadPlayInfo();
		}
	}

	/**
	 * Sets the port of the local DRM proxy service.
	 *
	 * @param drmServerPort the drmServerPort to set
	 */
	public void setDRMServerPort(int drmServerPort) {
		this.drmServerPort = drmServerPort;
	}

	/**
	 * Start play with DRM proxy service.
	 * 
	 * @param path the local video file path.
	 * @param context the context of application.
	 * @throws IllegalArgumentException illegal argument.
	 * @throws SecurityException security error.
	 * @throws IllegalStateException illegal state.
	 * @throws IOException io error.
	 */
	public void setDRMVideoPath(String path, Context context)
			throws IllegalArgumentException, SecurityException,
			IllegalStateException, IOException {
		this.context = context;
		// Only .pcm paths are accepted. Any other extension is logged and no data source is set.
		if (path.endsWith(".pcm")) {
			FileInputStream fis = null;
			try {
				fis = new FileInputStream(path);

				// A file starting with the bytes "PCM" is kept for proxy playback. Other or empty
				// .pcm files are handed to the player directly.
				if (fis.available() > 0) {
					byte[] buf = new byte[3];
					fis.read(buf);
					String header = new String(buf);
					if ("PCM".equals(header)) {
						playUrl = path;
					} else {
						super.setDataSource(path);
					}
				} else {
					super.setDataSource(path);
				}
			} catch (Exception e) {
				Log.e("DWMedia Player", e + "");
				notifyError(ErrorCode.PROCESS_FAIL);
			} finally {
				if (fis != null) {
					fis.close();
				}
			}
		} else {
			Log.e("DWMediaPlayer", "无法识别文件，请检查文件扩展名");
		}
	}

	/**
	 * Set the definition code for play.
	 * 
	 * @param context the context of application.
	 * @param definition the definition code to set.
	 * @throws IOException io error.
	 */
	public void setDefinition(Context context, int definition) throws IOException {
		// Definition switches always prepare asynchronously. Play info must already be loaded,
		// since applyDefinition returns early when no qualities exist.
		this.asyncPrepare = true;
		applyDefinition(context, definition);
	}

	@Override
	public void setOnErrorListener(OnErrorListener listener) {
		this.errorListener = listener;
		super.setOnErrorListener(listener);
	}

	/**
	 * Set the base play info of video.
	 * 
	 * @param videoId the videoId of video.
	 * @param userId the user's account id.
	 * @param apiKey the key used to request the play info.
	 * @param context the context of application.
	 */
	public void setVideoPlayInfo(String videoId, String userId,
			String apiKey, Context context) {
		this.videoId = videoId;
		this.userId = userId;
		this.apiKey = apiKey;
		this.context = context;
	}
	
	/**
	 * Screen size comes from the default display of the given context, so the context must be
	 * non-null.
	 */
	private Map<String, String> buildParams(String videoId, String userId, Context context) {
		// build request params.
		Map<String, String> params = new HashMap<String, String>();
		params.put("version", "20140214");
		params.put("videoid", videoId);
		params.put("userid", userId);
		params.put("dt", android.os.Build.MODEL);
		params.put("osversion", "" + Build.VERSION.SDK_INT);
		WindowManager manager = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		int width = manager.getDefaultDisplay().getWidth();
		int height = manager.getDefaultDisplay().getHeight();
		params.put("sw", "" + width);
		params.put("sh", "" + height);
		params.put("sn", getSerialNumber());
		return params;
	}
	
	/**
	 * Example: with qualities 10 and 20 and a request for 30, definition becomes 10 and the first
	 * URL of quality 10 is used. URLs are ordered by descending priority, so that is the
	 * highest-priority one.
	 */
	private void applyDefinition(Context context, int definition) throws IOException { 
		Map.Entry<Integer, String> urlEntry = null;
		if(qualities == null || qualities.isEmpty()) {
			Log.e("DWMediaPlayer", "视频无播放节点，请检查视频状态。");
			return;
		}
		// fall back to the first quality when the requested one is not available
		if(!qualities.containsKey(definition)) {
			definition = qualities.firstKey();
			Quality quality = qualities.firstEntry().getValue();
			if(quality == null || quality.getUrls().isEmpty()) {
				Log.e("DWMediaPlayer", "视频无播放节点，请检查视频状态。");
				return;
			}
			urlEntry = quality.getUrls().firstEntry();
		} else {
			urlEntry = qualities.get(definition).getUrls().firstEntry();
		}
		if(urlEntry == null) {
			Log.e("DWMediaPlayer", "视频无播放节点，请检查视频状态。");
			return;
		}
		// Records the chosen quality and priority so that getDefinitionCode reflects what is
		// playing.
		playInfo.setDefinition(definition);
		playInfo.setPriority(urlEntry.getKey());
		if(HttpUtil.LOG_LEVEL == HttpUtil.HttpLogLevel.DETAIL) {
			Log.i("play url", urlEntry.getValue());
		}
		String playURL = urlEntry.getValue();
		
		// URLs containing .pcm go through the local proxy; others are set directly as the data
		// source.
		if (playURL.indexOf(".pcm") < 0) {
			startPlayback(playURL);
		} else {
			playUrl = playURL;
			playThroughDrmProxy();
		}
	}
	
	/**
	 * Builds fresh objects and assigns them to the fields only at the end. A JSON parse error
	 * therefore still replaces the fields, leaving an empty or partly filled quality map for
	 * loadPlayInfo to check.
	 */
	private void requestPlayInfo(Map<String, String> params, String appKey) throws DreamwinException {
		// request play info.
		PlayInfo playInfo = new PlayInfo();
		TreeMap<Integer, Quality> qualities = new TreeMap<Integer, Quality>();
		
		try {
			String uri = "http://p.bokecc.com/servlet/app/playinfo";
			String response = HttpUtil.getResult(uri, params, appKey);
			
			// A null response is treated as a network failure.
			if(response == null) {
				throw new DreamwinException(ErrorCode.NETWORK_ERROR, "Http Connection Fail.");
			}
			
			JSONObject json = new JSONObject(response);

			if (json.isNull("response")) {
				throw new DreamwinException(ErrorCode.PROCESS_FAIL,
						"Http Response Error. " + response);
			}

			JSONObject jsonResponse = json.getJSONObject("response");
			// A result of 0 in the response object marks a rejected request.
			if (0 == jsonResponse.getInt("result")) {
				throw new DreamwinException(ErrorCode.INVALID_REQUEST,
						"Invalid Request. " + response);
			}

			playInfo = new PlayInfo(json);
			// get the quality data.
			JSONArray jsonQualities = jsonResponse.getJSONArray("qualities");
			for (int i = 0; i < jsonQualities.length(); i++) {
				JSONObject jsonQuality = jsonQualities.getJSONObject(i);
				Quality quality = new Quality(jsonQuality);
				// Qualities are keyed by their numeric code, and a repeated code replaces the
				// earlier entry.
				qualities.put(jsonQuality.getInt("quality"), quality);
			}
		} catch(JSONException e) {
			Log.e("PlayInfo", e.getMessage());
		}
		
		this.playInfo = playInfo;
		this.qualities = qualities;
	}
	
	/**
	 * Uses the context set by setDRMVideoPath or setVideoPlayInfo, and asyncPrepare picks between
	 * the two prepare calls.
	 */
	private void startPlayback(String playUrl) throws IllegalStateException, IOException {
		super.setDataSource(context, Uri.parse(playUrl));
		if (this.asyncPrepare) {
			super.prepareAsync();
		} else {
			super.prepare();
		}
	}
	
	private boolean notifyError(ErrorCode errorCode) {
		if(errorListener == null) {
			return false;
		}
		// The SDK error code goes out as the what value with -1 as extra. Returns false when no
		// listener is registered.
		return errorListener.onError(this, errorCode.Value(), -1);
	}
	
	private String getSerialNumber() {
		String serialNumber = "";
		// Above FROYO the serial comes from Build.SERIAL. Older levels read the ro.serialno
		// property through Build.getString by reflection.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.FROYO) {
			serialNumber = Build.SERIAL;
		} else {
			try {
				Class<?> c = Class.forName("android.os.Build");
				Method get = c.getDeclaredMethod("getString",
						Class.forName("java.lang.String"));
				if (!get.isAccessible()) {
					get.setAccessible(true);
				}
				serialNumber = (String) get
						.invoke(new Build(), "ro.serialno");
			} catch (IllegalAccessException ex) {
				Log.e("SerialNumber Error", ex.getMessage());
			} catch (InvocationTargetException e) {
				Log.e("SerialNumber Error", e.getMessage());
			} catch (NoSuchMethodException e) {
				Log.e("SerialNumber Error", e.getMessage());
			} catch (ClassNotFoundException e) {
				Log.e("SerialNumber Error", e.getMessage());
			}
		}
		return serialNumber;
	}

	/**
	 * Runs the request on a new thread and returns it so that prepare can join. Qualities are
	 * checked before playability, so a failed parse is reported as having no playable node.
	 */
	private Thread loadPlayInfo() {
		
		Thread loader = new Thread(new Runnable() {
			
			@Override
			public void run() {
				try {
					// build params.
					Map<String, String> params = buildParams(videoId, userId, context);
					requestPlayInfo(params, apiKey);
					
					if(qualities.isEmpty()) {
						throw new DreamwinException(ErrorCode.INVALID_REQUEST, 
								"视频无播放节点");
					}
					
					if(!playInfo.isPlayable()) {
						throw new DreamwinException(ErrorCode.INVALID_REQUEST, 
								"视频无法播放，请检查视频状态");
					}

					applyDefinition(context, playInfo.getDefaultDefinition());
				} catch (Exception e) {
					if(e != null) {
						Log.e("play info error", "" + e);
						if(e instanceof DreamwinException) {
							notifyError(((DreamwinException) e).getErrorCode());
						} else {
							notifyError(ErrorCode.NETWORK_ERROR);
						}
					}
				}
			}
			
		});
		loader.start();
		return loader;
	}
	
	/**
	 * Example: with port 8080, the URL becomes the loopback proxy URL on port 8080 with the
	 * encoded original as its url parameter. A port of -1 skips the proxy, so nothing is prepared.
	 */
	private void playThroughDrmProxy() throws IllegalArgumentException,
			SecurityException, IllegalStateException, IOException {
		if(drmServerPort != -1) {
			playUrl = "http://127.0.0.1:".concat(drmServerPort + "/?")
					.concat("url=").concat(HttpUtil.urlEncode(playUrl));
			startPlayback(playUrl);
		}
	}

}
