/*
 * Splash screen that runs background setup, shows a cached or freshly fetched ad image, then
 * routes the user onward. onCreate starts a setup thread and an ad request, and both report back
 * through the shared handler using the message codes declared below. A launch payload in the
 * "result" extra opens the app detail screen directly. Otherwise the handler waits out the display
 * time, which a server expire time or the ad's own show time can stretch. Tapping a clickable ad
 * cancels the pending exits and opens the ad's target instead. startTime, defMinute, advertId and
 * clickedImage are the state these paths share.
 */
package me.privilin.androidassist;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.List;
import java.util.Map;

import me.privilin.androidassist.application.InitApplication;
import me.privilin.androidassist.bean.AppBean;
import me.privilin.androidassist.bean.GiftInfoBean;
import me.privilin.androidassist.bean.SpecialListBean;
import me.privilin.androidassist.logger.LogUtils;
import me.privilin.androidassist.mdcontent.managermodule.impl.bean.AppStateMap;
import me.privilin.androidassist.mdcontent.managermodule.impl.bean.DownloadingList;
import me.privilin.androidassist.mdcontent.managermodule.impl.downutil.AppStateUtil;
import me.privilin.androidassist.mdgiftbag.GiftDetailActivity;
import me.privilin.androidassist.net.NetRequestService;
import me.privilin.androidassist.nick.download.receiver.BroadcastManager;
import me.privilin.androidassist.statistical.StatisticsActivity;
import me.privilin.androidassist.util.AssistStateShare;
import me.privilin.androidassist.util.Constants;
import me.privilin.androidassist.util.DeviceInfoUtils;
import me.privilin.androidassist.util.ImageUtil;
import me.privilin.androidassist.util.PreferencesUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功 能:启动页
 */
@SuppressLint("HandlerLeak")
public class InitializeLoadActivity extends StatisticsActivity {

	private static final String TAG = "InitializedLoadActivity";
	/**
	 * Milliseconds at onCreate; every elapsed-time figure in the handler subtracts it, so
	 * durations include setup time.
	 */
	private long startTime = 0;// 启动页打开时间
	private Bitmap defBitmap;
	private ImageView imageView;
	private Bitmap advertBitmap;
	/**
	 * Display time in seconds despite the name: handleAdvertJump multiplies it by 1000, and an
	 * EXPIRE_TIME message can replace it.
	 */
	private int defMinute =4;//4s后跳转
	/**
	 * Jump type and payload of the current ad; the handler's jumpMainActivity later overwrites
	 * them with the push extras before calling jumpPage.
	 */
	private String advertId,advertData;
	/**
	 * Becomes true after the first handleAdvertJump call, so a later, longer expire time
	 * reschedules the exit instead of only being stored.
	 */
	private boolean initApp = false;
	/**
	 * Jump type that marks an ad as not clickable; it is also recorded as the click state for such
	 * an ad.
	 */
	private String disClick = "-1";
	/**
	 * Set when an ad tap has already opened a target, so the handler's exit does not also open
	 * MainActivity.
	 */
	private boolean clickedImage = false; //我是点击了图片

	// 屏幕宽高
	private int mScreenHeight;
	private int mScreenWidth;
	/**
	 * Preference value read at start; -1 means there is no cached ad image.
	 */
	private long oldUuid;
	/**
	 * Runs on the main thread and receives results from the setup thread, the image-loading thread
	 * and the ad request, so view and state changes happen here.
	 */
	private Handler handler = new Handler() {
		private long newUuid = -1;
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// onDestroy nulls the field; a message delivered after that is dropped here.
			if (handler == null) {
				return;
			}
			switch (msg.what) {
			case INITAPP_COMPLETE:// 初始化应用完毕
				// If another app's activity is on top, the user left during setup, so the splash
				// closes without opening anything.
				if(isApplicationBroughtToBackground(InitializeLoadActivity.this)){
					finish();
					return;
				}
				LogUtils.log2Console(TAG, "handleMessage()------initData-----complete");
				String result = getIntent().getStringExtra("result"); // 	获取SDK传过来的应用数据
				LogUtils.log2Console(TAG, "*****从SDK获取到数据：" + result);
				// A malformed payload makes getAppBean return null, which falls through to the ad
				// flow below.
				AppBean bean = result != null ? getAppBean(result) : null;
				if (bean != null) {
					setSdkAppState(bean);
					Intent intent = new Intent();
					Bundle bundle = new Bundle();
					bundle.putSerializable("appinfo", bean);
					bundle.putBoolean("flag", true);
					intent.putExtras(bundle);
					intent.setClass(InitializeLoadActivity.this, AppDetailActivity.class);
					startActivity(intent);
					finish();
				} else {
					LogUtils.log2Console(TAG, "for init local data,spending time "
							+ (System.currentTimeMillis() - startTime));
					handleAdvertJump();
				}
				break;
			case REQUEST_ADINFO_COMPLETE:// 请求广告信息完成
				LogUtils.log2Console(TAG, "message:request ad complete");
				// May be null; the current image is then kept, but the request is still recorded
				// as shown.
				Bitmap _bitmap = (Bitmap) msg.obj;
				// The ad's own show time now decides the exit, so the pending fallback jump is
				// cancelled.
				handler.removeMessages(DIRECT_JUMP);
				if (_bitmap != null) {
					advertBitmap = _bitmap;
					imageView.setAnimation(AnimationUtils.loadAnimation(application, R.anim.umeng_socialize_fade_in));
					imageView.setImageBitmap(advertBitmap);
					recycleBitmap(defBitmap);
				}
				long endTime = System.currentTimeMillis();
				application.mAdvertInfoBean.setSpendTime((int)(endTime - startTime));	//设置广告请求耗时
				application.mAdvertInfoBean.setIsShow(1);	//广告请求成功
				Bundle bundle = msg.getData();
				int show_time = bundle.getInt("show_time");
				advertId = bundle.getString("jump_type");
				advertData = bundle.getString("data_src");
				if(advertId.equals("-1")){
					application.mAdvertInfoBean.setIsClick(disClick);
				}
				application.mAdvertInfoBean.setAdvertId(String.valueOf(bundle.getInt("id")));
				Message message = handler.obtainMessage();
				message.what = ADVERT_JUMP;
				// show_time is in seconds; for example, 3 schedules ADVERT_JUMP 3000 ms later.
				handler.sendMessageDelayed(message, show_time * 1000);
				break;
			case DIRECT_JUMP:
				LogUtils.log2Console(TAG, "message:direct jump");
				// Acts only while no ad info has arrived; once advertId is set, ADVERT_JUMP owns
				// the exit and this message does nothing.
				if(TextUtils.isEmpty(advertId)){
					handler.removeMessages(REQUEST_ADINFO_COMPLETE);
					handler.removeMessages(ADVERT_JUMP);
					handler.removeMessages(EXPIRE_TIME);
					jumpMainActivity();
				}
				break;
			case ADVERT_JUMP:
				LogUtils.log2Console(TAG, "message:advert jump");
				handler.removeMessages(DIRECT_JUMP);
				jumpMainActivity();
				break;
			case EXPIRE_TIME:
				LogUtils.log2Console(TAG, "message:expire time");
				Bundle _bundle = msg.getData();
				newUuid = _bundle.getLong("newUuid");
				int _expireTime = _bundle.getInt("expire_time");
				LogUtils.log2Console(TAG, "newUuid=" + newUuid + "   oldUuid=" + oldUuid);
				// The server sent no uuid while a cached image exists, so the cached ad is gone;
				// the preference is reset to -1 and the next launch skips the cache.
				if(newUuid == -1 && oldUuid != -1){
					application.mAdvertInfoBean.setIsExist(2);	//广告不存在，延时且超时
					PreferencesUtils.setValue(getApplication(), "advert_image_url", -1L);
				}else{
					LogUtils.log2Console(TAG, "initApp = " + initApp + "::_expireTime = " + _expireTime + "::defMinute = " + defMinute);
					// Before setup finishes, the new time is only stored for handleAdvertJump to
					// use. After setup, a longer time cancels the scheduled jump and recomputes
					// it. Example: defMinute 4, expire 6, 2500 ms spent, so DIRECT_JUMP is
					// rescheduled for 3500 ms.
					if(initApp && _expireTime > defMinute){
						handler.removeMessages(DIRECT_JUMP);
						defMinute = _expireTime;
						handleAdvertJump();
					}
					defMinute = _expireTime;
				}
				break;
			case INIT_ADVERT:
				LogUtils.log2Console(TAG, "message:init advert");
				//广告图片
				if(advertBitmap != null){
					// Shows the cached image decoded by initAdvertImageFromSdcard; the default
					// bitmap is released once it is replaced.
					imageView.setImageBitmap(advertBitmap);
					recycleBitmap(defBitmap);
				}
				//默认图片
				if(defBitmap != null){
					imageView.setImageBitmap(defBitmap);
				}
				break;
			case NET_ERROR:
				LogUtils.log2Console(TAG, "message:net error");
				application.mAdvertInfoBean.setIsShow(3);	//网络错误，没有广告
				break;
			}
		}

		// Leaves now if the display time has already passed; otherwise it schedules DIRECT_JUMP
		// for the rest of it. With defMinute 4 and 1500 ms spent, the wait is 2500 ms.
		private void handleAdvertJump() {
			long endTime = System.currentTimeMillis();
			long spendTime = endTime - startTime;
			if(spendTime > defMinute * 1000){
				LogUtils.log2Console(TAG, "spendTime = " + spendTime + " defMinute = " + defMinute);
				application.mAdvertInfoBean.setSpendTime((int)spendTime);
				jumpMainActivity();
			}else{
				Message message = handler.obtainMessage();
				message.what = DIRECT_JUMP;
				handler.sendMessageDelayed(message, defMinute * 1000 - spendTime);
				LogUtils.log2Console(TAG, "defMinute = " + defMinute + "   wait time=" + (defMinute * 1000 - spendTime));
			}
			initApp = true;
		}

		// The handler's own exit, which every handler case calls; it forwards search_key and any
		// push target along with the main screen.
		private void jumpMainActivity() {
			LogUtils.log2Console(TAG, "total spend time " + (System.currentTimeMillis() - startTime));
			if(!clickedImage){
				Intent advertJumpIntent = new Intent().setClass(InitializeLoadActivity.this, MainActivity.class);
				advertJumpIntent.putExtra("search_key", getIntent().getStringExtra("search_key"));
				startActivity(advertJumpIntent);
				// An outside app's or a push's jump (pushId/pushData) opens over the main screen.
				advertId = getIntent().getStringExtra("pushId");
				advertData = getIntent().getStringExtra("pushData");
				jumpPage();
				finish();
			}
		}
	};
	// 广告部分
	public static final int INITAPP_COMPLETE = 1; // 初始化应用完毕
	public static final int REQUEST_ADINFO_COMPLETE = 2; // 请求广告信息完成
	public static final int DIRECT_JUMP = 3;	//直接跳转
	public static final int ADVERT_JUMP = 4;	// 广告跳转
	public static final int EXPIRE_TIME = 5; // 超时
	public static final int INIT_ADVERT = 6;	//初始化广告
	public static final int NET_ERROR = 7;	//网络错误

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		InitApplication application = (InitApplication)getApplication();
		application.isBackGround = true;
		setContentView(R.layout.initialize_activity);
		imageView = (ImageView) findViewById(R.id.iv_loading);
		//广告图片点击事件
		advertOnClick();
		
		
		// Taken before setup and the ad request start, so measured durations cover both.
		startTime = System.currentTimeMillis();
		PreferencesUtils.setValue(getApplication(), "startTime", startTime);

		// 开始初始化数据
		initData();
		// The cached-image decode and the ad request both need the screen size, so it is read
		// before either is started.
		mScreenHeight = DeviceInfoUtils.getScreenHeight(InitializeLoadActivity.this);
		mScreenWidth = DeviceInfoUtils.getScreenWidth(InitializeLoadActivity.this);
		LogUtils.log2Console(TAG, "屏幕高度：" + mScreenHeight);
		LogUtils.log2Console(TAG, "屏幕宽度：" + mScreenWidth);
		// 广告信息
		application.mAdvertInfoBean.setType(7);	//加载图片
		application.mAdvertInfoBean.setIsShow(2);	//默认广告请求失败
		application.mAdvertInfoBean.setIsExist(1);	//默认广告不延时
		application.mAdvertInfoBean.setIsClick("2"); //默认为没有广告，不可点击
		//首先展示缓存文件
		initAdvertImageFromSdcard();
		// The cached image is shown first so the screen is not blank while this request runs; its
		// results come back as handler messages.
		NetRequestService.requestAdInfo(handler, mScreenHeight);
	}

	/**
	 * Decodes the cached ad file on a worker thread, scaled to the screen size, then asks the
	 * handler to display it.
	 */
	private void initAdvertImageFromSdcard() {
		oldUuid = PreferencesUtils.getValue(getApplication(), "advert_image_url", -1L);
		LogUtils.log2Console(TAG, "initAdvertImageFromSdcard()  oldUuid = " + oldUuid);
		if(oldUuid != -1){
			new Thread(){
				@Override
				public void run() {
					String path = AppStateUtil.DOWNLOAD_PATH+File.separator+"advert"+".jpg";
					advertBitmap = ImageUtil.getBitmap(path, mScreenWidth, mScreenHeight);
					// Reads the field once so the null check and the send use the same reference,
					// even if onDestroy nulls it in between.
					Handler h = handler;
					if (h != null) {
						h.sendEmptyMessage(INIT_ADVERT);
					}
				}
			}.start();
		}
	}

	/**
	 * Runs setup off the main thread; DownloadingList.initData receives the handler so it can
	 * report back.
	 */
	private void initData() {
		new Thread() {
			@Override
			public void run() {
				// 启用安装广播接收者
				BroadcastManager.setEnableComponentName(InitializeLoadActivity.this.getApplicationContext(),
						"me.privilin.androidassist.nick.download.receiver.AppInstallReceiver", true);
				// A lookup failure in updateChannelId is only logged, and setup goes on to
				// DownloadingList.
				try {
					updateChannelId();
				} catch (PackageManager.NameNotFoundException e) {
					e.printStackTrace();
				}
				DownloadingList.getInstance(InitializeLoadActivity.this).initData(
						InitializeLoadActivity.this, handler);
			}
		}.start();
	}

	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		if (hasFocus) {
			Rect outRect = new Rect();
			getWindow().getDecorView().getWindowVisibleDisplayFrame(outRect);
			// 状态栏的高度进行适配
			int heightTop = outRect.top;
			LogUtils.log2Console(TAG, "状态栏高度：" + heightTop);
		}
	}

	private void jumpMainActivity() {
		LogUtils.log2Console(TAG, "total spend time " + (System.currentTimeMillis() - startTime));
		if(!clickedImage){
			Intent advertJumpIntent = new Intent().setClass(this, MainActivity.class);
			startActivity(advertJumpIntent);
			finish();
		}
	}

	/**
	 * Looks at the single topmost task; returns true only when its top activity belongs to another
	 * package, and false when no task is returned.
	 */
	public static boolean isApplicationBroughtToBackground(Context context) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
		if (!tasks.isEmpty()) {
			ComponentName topActivity = tasks.get(0).topActivity;
			if (!topActivity.getPackageName().equals(context.getPackageName())) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Runs on every onResume but acts only until the "init" preference is set, so the defaults are
	 * written once per install.
	 */
	protected void firstStartup() throws PackageManager.NameNotFoundException {
			// 首次安装后（第一次启动）保存默认的状态值
			boolean flag = PreferencesUtils.getValue(this, "init", false);
			if (!flag) {
				ApplicationInfo applicationInfo = getPackageManager().getApplicationInfo(getPackageName(),
						PackageManager.GET_META_DATA);
				// String.valueOf turns a missing key into "null", which does not match "1".
				String flagOfQuickInstall = String.valueOf(applicationInfo.metaData.get("HM_QUICK_INSTALL"));
				if ("1".equals(flagOfQuickInstall)) {
					AssistStateShare.saveQuickInstall(this, true);
				}
				AssistStateShare.saveAutomatic(this, true);
				AssistStateShare.saveDelete(this, true);
				PreferencesUtils.setValue(this, "init", true);
			}
	}

	/**
	 * Keeps one channel and version record in the content provider: inserts it when the query
	 * returns no rows, updates it when either value changed, and otherwise leaves it alone.
	 */
	private void updateChannelId() throws PackageManager.NameNotFoundException {
		// 没有就插入，有变化就更新
		Cursor c = getContentResolver().query(Uri.parse("content://me.privilin.www.provider/channels"), null,
				null, null, null);
		String versionName = DeviceInfoUtils.getAppVersionName(getApplicationContext());
		String channel = DeviceInfoUtils.getChannel(getApplicationContext());
		if (!c.moveToFirst()) {
			ContentValues values = new ContentValues();
			values.put("channel", channel);
			values.put("version", versionName);
			getContentResolver().insert(Uri.parse("content://me.privilin.www.provider/channels"), values);
		} else {
			String oldChannel = c.getString(c.getColumnIndex("channel"));
			String oldVersion = c.getString(c.getColumnIndex("version"));
			LogUtils.log2Console(TAG, "old c=" + oldChannel + ",new c=" + channel);
			LogUtils.log2Console(TAG, "old v=" + oldVersion + ",new c=" + versionName);
			if (TextUtils.equals(versionName, oldVersion) && TextUtils.equals(channel, oldChannel)) {
				LogUtils.log2Console(TAG, "no new info,no need update");
			} else {
				LogUtils.log2Console(TAG, "update new info");
				ContentValues values = new ContentValues();
				values.put("channel", channel);
				values.put("version", versionName);
				// With a null selection, the update applies to every row the provider holds.
				getContentResolver().update(Uri.parse("content://me.privilin.www.provider/channels"), values, null,
						null);
			}
		}
		c.close();
	}

	/**
	 * 根据json数据,转化成应用类，解析失败返回null
	 */
	private AppBean getAppBean(String result) {
		// Every field is required: getString throws on a missing key, so any absent field makes
		// the whole bean null.
		try {
			JSONObject jsonObject = new JSONObject(result);
			AppBean bean = new AppBean();
			bean.setId(jsonObject.getString("id"));
			bean.setName(jsonObject.getString("name"));
			bean.setRanking(jsonObject.getString("stars"));
			bean.setAppSize(jsonObject.getString("file_size"));
			bean.setDownloadUrl(jsonObject.getString("app_url"));
			bean.setVersion(jsonObject.getString("version"));
			bean.setSummary(jsonObject.getString("brief"));
			bean.setDownloadNum(jsonObject.getString("down_cnt"));
			bean.setImgUrl(jsonObject.getString("icon"));
			bean.setPackageName(jsonObject.getString("pkg_name"));
			bean.setAddTime(jsonObject.getString("add_time"));
			return bean;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * 设置sdk来安装的app应用当前状态值
	 */
	private void setSdkAppState(AppBean appBean) {
		// Records state 0 under the package name before the detail screen opens.
		Map<String, Integer> appStateMap = AppStateMap.getInstance(this).getAppMap();
		appStateMap.put(appBean.getPackageName(), 0);
	}
	
    @Override  
    protected void onDestroy() { 
		// Pending messages are removed before the field is nulled, and the view is cleared before
		// recycling so it never draws a recycled bitmap.
		handler.removeCallbacksAndMessages(null); 
		handler = null;
		imageView.setImageBitmap(null);
		recycleBitmap(advertBitmap);
		recycleBitmap(defBitmap);
        super.onDestroy();  
    }
    
	@Override
	protected void onResume() {
		super.onResume();
		LogUtils.log2Console(TAG, "onResume()");
		try {
			firstStartup();
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		MobclickAgent.onResume(this);
		// 全部上传
		AllUpload();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	
	/**
	 * Back is ignored, so the splash cannot be left before its timers or an ad tap end it.
	 */
	@Override
	public void onBackPressed() {
	}
	
	/**
	 * Taps do nothing until an ad with a clickable jump type has arrived.
	 */
	private void advertOnClick() {
		imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				LogUtils.log2Console(TAG, "点击执行" + advertId + "::::" + advertData);
				if(!TextUtils.isEmpty(advertId) && !advertId.equals(disClick)){
					LogUtils.log2Console(TAG, "点击广告图片：" + advertId + "::::" + advertData);
					application.mAdvertInfoBean.setIsClick("1");	//广告已被点击
					// Both pending exits are cancelled so the handler does not open MainActivity
					// over the ad's target.
					handler.removeMessages(ADVERT_JUMP);
					handler.removeMessages(DIRECT_JUMP);
					clickedImage = true;
					jumpPage();
					finish();
				}
			}
		});
	}
	/**
	 * 广告跳转
	 */
	private void jumpPage() {
		// Maps the jump type to a screen, with advertData as its key. For example, type "2" with
		// data "123" opens AppDetailActivity for app id "123"; any other type opens nothing.
		if(!TextUtils.isEmpty(advertId)){
			String WEB = "0";
			String SPECIALDETAIL = "1";
			String APPDETAIL = "2";
			String GIFTDETAIL = "4";
			

			Intent intent = new Intent();
			// NEW_TASK lets the intent start from the application context used by most branches.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.putExtra("flag", true);
			Log.d("handlePush", "----pushId=" + advertId);
			if (advertId.equals(WEB)) {
				// 网页：url
				intent.setClass(getApplication(), WebActivity.class);
				intent.putExtra("url", advertData);
				intent.putExtra("source", Constants.SOURCE_AD_PAGE);
				startActivity(intent);
			} else if (advertId.equals(SPECIALDETAIL)) {
				// 专题列表：specialId
				SpecialListBean bean = new SpecialListBean();
				bean.setId(advertData);
				bean.setName("");
				intent.setClass(getApplication(), SpecialDetailActivity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("specialbean", bean);
				intent.putExtras(bundle);
				intent.putExtra("source", Constants.SOURCE_AD_PAGE);// 设置来源
				startActivity(intent);
			} else if (advertId.equals(APPDETAIL)) {
				// 应用详情：appId
				intent.setClass(getApplication(), AppDetailActivity.class);
				AppBean appBean = new AppBean();
				appBean.setType(Constants.SOURCE_AD_PAGE);
				appBean.setId(advertData);
				Bundle bundle = new Bundle();
				bundle.putSerializable("appinfo", appBean);
				intent.putExtra("flag", true);
				intent.putExtras(bundle);
				startActivity(intent);
			} else if (advertId.equals(GIFTDETAIL)) {
				// 礼包详情：giftId
				intent.setClass(this, GiftDetailActivity.class);
				GiftInfoBean giftInfoBean = new GiftInfoBean();
				giftInfoBean.setId(advertData);
				Bundle bundle_gift = new Bundle();
				bundle_gift.putSerializable("appinfo",giftInfoBean);
				intent.putExtras(bundle_gift);
				intent.putExtra("source", Constants.SOURCE_AD_PAGE);
				startActivity(intent);
			}
		}
	}
	/**
	 * 功 能:回收bitmap
	 */
	private void recycleBitmap(Bitmap pBitmap) {
		// Accepts null so callers can pass bitmaps that were never loaded.
		if (pBitmap != null) {
			pBitmap.recycle();
		}
	}
}
