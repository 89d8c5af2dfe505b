/*
 * Process-wide singleton that drives the login plugin: init() builds the shared helpers once and
 * starts the update check, login() and logOut() move the state code, and the protocol tasks report
 * back through onResult. onResult updates state and posts numbered messages to a
 * LoginMessageHandler on the main looper. State goes from -2 to 2 on the first init, to 4 while a
 * login request runs, then to 5 or 6, and to 1 after logout; cancelLogin turns 4 back into 2.
 * handler and the protocols stay null until init() has run.
 */
package com.privilin.loginplugin;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Looper;
import android.os.Message;

import com.privilin.lib.Utils.AsyncTask;
import com.privilin.lib.Utils.PayUtils;
import com.privilin.lib.Utils.SdkLog;
import com.privilin.lib.Utils.TaskListener;
import com.privilin.lib.Utils.TaskResult;
import com.privilin.loginplugin.activities.ZHLoginActivity;
import com.privilin.loginplugin.callback.OnCheckUpdateListener;
import com.privilin.loginplugin.callback.OnLoginCancelListener;
import com.privilin.loginplugin.callback.OnLoginListener;
import com.privilin.loginplugin.callback.OnRegistCancelListener;
import com.privilin.loginplugin.errorcodes.ErrorCodes;
import com.privilin.loginplugin.errorcodes.ErrorMessages;
import com.privilin.loginplugin.protocols.AppInitProtocol;
import com.privilin.loginplugin.protocols.LoginProtocol;
import com.privilin.loginplugin.protocols.LogoutProtocol;
import com.privilin.loginplugin.protocols.PrivilinMoneyProtocol;
import com.privilin.loginplugin.protocols.SignProtocol;
import com.privilin.loginplugin.resource.StringCache;
import com.privilin.loginplugin.security.params.ParamEncoder;
import com.privilin.loginplugin.ui.DeviceInfo;
import com.privilin.loginplugin.views.AuthMessageDialog;
import com.privilin.loginplugin.views.LoadingDialog;
import com.privilin.loginplugin.views.UpdateDialog;
import com.privilin.loginplugin.views.ZHFloateWindow;
import com.privilin.payPlugin.CryptoUtil;
import com.privilin.payPlugin.infos.ZHPayOrderInfo;
import com.privilin.payPlugin.util.ChannelProvider;

import java.util.HashMap;
import java.util.Vector;
import java.util.concurrent.CountDownLatch;

/**
 * 登录SDK: 初始化(检查更新), 登录, 注销和登录状态. 界面相关的消息都交给LoginMessageHandler在主线程处理.
 * 状态: -2未初始化, 1已注销, 2空闲, 4登录中, 5已登录, 6登录失败.
 */
public final class ZHLoginSDK implements TaskListener {

	private static ZHLoginSDK instance;
	/** 游戏交给SDK的待支付订单 */
	private ZHPayOrderInfo payParams;

	/** 升级页地址(初始化返回的app_webview_url) */
	public static String appWebviewUrl;
	/** 是否显示游客登录按钮(初始化返回的show_g_btn) */
	public static boolean touristEnabled;
	/** 登录界面的方向, ActivityInfo.SCREEN_ORIENTATION_* */
	public static int screenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
	/** 接入界面的方向: 0横屏, 1竖屏 */
	public static int orientation = 1;
	/** 1: 竖屏布局(登录框占满宽度) */
	public static int layoutMode = 1;
	/**
	 * Static; created by the first init() and null before it, which getRedRound checks.
	 */
	static Preferences preferences;

	/** 是否以游戏启动器启动 */
	public boolean isLauncher;
	/** 自动登录时不显示登录框 */
	public boolean hideAutoLogin;

	/**
	 * Set by the first successful init(); once non-null, later init() calls skip the setup block.
	 */
	Context appContext;
	/**
	 * Context the next login window or dialog is built on; each entry point that opens a window
	 * overwrites it.
	 */
	Context dialogContext;
	Context floatContext;
	LoadingDialog loadingDialog;
	UpdateDialog updateDialog;
	AuthMessageDialog authMessageView;
	ZHFloateWindow floatWindow;
	AppInitProtocol appInitProtocol;
	/**
	 * Package whose presence decides whether channelId is read during init.
	 */
	String updatePackageName = "me.privilin.androidassist";

	/**
	 * State code as listed in the class comment; -2 until init() completes setup.
	 */
	int state = -2;
	ZHUserInfo userInfo;
	ZHPayUserInfo loginUser;
	ZHErrorInfo errorInfo;
	boolean isSupportPrivilinCoin;
	/**
	 * True while a login requested during a running login waits in pendingUser/pendingPassword;
	 * only the latest request is kept.
	 */
	boolean hasPendingLogin;
	Vector loginListeners = new Vector();
	Vector loginEventMarkers = new Vector();

	private LoginMessageHandler handler;
	private LoginProtocol loginProtocol;
	private LogoutProtocol logoutProtocol;
	private SignProtocol signProtocol;
	private AppInfo appInfo;
	private DeviceInfo deviceInfo;
	private String channelId;
	private String phone;
	private boolean testMode;
	/**
	 * Last failState given to initialize, reused by againLoad.
	 */
	private int failState;
	/**
	 * Set by sendEvent and cleared by LoginViewClosedReceiver; onResume keeps the float window
	 * hidden while it is true.
	 */
	private boolean loginViewShowing;
	private boolean payViewShowing;
	/**
	 * Set by onExternalUrlOpened so the next onResume posts message 23 instead of showing the
	 * float window.
	 */
	private boolean externalUrlOpened;
	/**
	 * Update-check listeners; emptied each time a check finishes or fails.
	 */
	private Vector updateListeners = new Vector();
	private Vector loginCancelListeners = new Vector();
	private Vector registCancelListeners = new Vector();
	private ZHUserInfo pendingUser;
	private String pendingPassword;

	private ZHLoginSDK() {
	}

	public static synchronized ZHLoginSDK getInstance() {
		if (instance == null) {
			instance = new ZHLoginSDK();
		}
		return instance;
	}

	public static ZHLoginSDK getSdkInstance() {
		return getInstance();
	}

	/**
	 * 初始化SDK并检查更新, 结果通过listener回调
	 */
	public boolean init(Activity activity, String gameId, boolean debug, OnCheckUpdateListener listener, boolean hassms, int failState) {
		// With a null activity nothing is set up and false is returned.
		if (activity == null) {
			return false;
		}
		synchronized (this) {
			// Setup runs only on the first init; later calls only refresh orientation and
			// floatContext and run the update check again.
			if (appContext == null) {
				appContext = activity.getApplicationContext();
				CryptoUtil.appContext = appContext;
				ParamEncoder.init(appContext);
				// 注册, 修改密码和支付界面用的LoginManager(任务, 应用和设备信息)
				LoginManager.init(activity, gameId);
				StringCache.getInstance(appContext).loadStrings();
				preferences = new Preferences(appContext);
				appInfo = new AppInfo(appContext, gameId);
				deviceInfo = new DeviceInfo(appContext);
				// 渠道号由助手应用保存, 未安装助手时为空
				if (PayUtils.isPackageInstalled(appContext, updatePackageName))
					channelId = ChannelProvider.getChannel(appContext);
				UserRecordStore.getInstance().loadFromFile();
				// Bound to the main looper, so messages posted from worker-thread results are
				// handled on the UI thread.
				handler = new LoginMessageHandler(this, Looper.getMainLooper(), appContext);
				floatWindow = ZHFloateWindow.getInstance();
				appInitProtocol = new AppInitProtocol(appContext);
				// Only the init, login and sign tasks report to onResult; the logout request is
				// sent without a listener.
				appInitProtocol.addListener(this);
				loginProtocol = new LoginProtocol(appContext);
				loginProtocol.addListener(this);
				logoutProtocol = new LogoutProtocol(appContext);
				signProtocol = new SignProtocol(appContext);
				signProtocol.addListener(this);
				// This receiver clears loginViewShowing when the login window closes.
				appContext.registerReceiver(new LoginViewClosedReceiver(), new IntentFilter("ZH_LOGINVIEW_CLOSED"));
				state = 2;
			}
		}
		// 0 for landscape and 1 otherwise, which equal ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
		// (0) and SCREEN_ORIENTATION_PORTRAIT (1), so the same value serves screenOrientation; a
		// device held sideways gives 0 for all three fields.
		orientation = activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE ? 0 : 1;
		screenOrientation = orientation;
		layoutMode = orientation;
		floatContext = activity;
		initialize(activity, listener, debug, failState);
		return true;
	}

	/**
	 * 重新检查更新
	 */
	public void checkUpdate(Context context, OnCheckUpdateListener listener, boolean hassms, int failState) {
		initialize(context, listener, testMode, failState);
	}

	/**
	 * 用新的界面重新检查更新
	 */
	public void againLoad(Activity activity) {
		floatContext = activity;
		initialize(activity, null, testMode, failState);
	}

	/**
	 * 请求初始化协议; 对话框建在context上, listener为null时沿用已登记的监听器
	 */
	void initialize(Context context, OnCheckUpdateListener listener, boolean testMode, int failState) {
		// Before init() there is no handler, so the call returns without notifying the listener.
		if (handler == null) {
			return;
		}
		// A null listener keeps the ones already waiting, which is how againLoad runs the check
		// again.
		if (listener != null && !updateListeners.contains(listener)) {
			updateListeners.add(listener);
		}
		this.testMode = testMode;
		this.failState = failState;
		dialogContext = context;
		// Message 13 carries testMode as obj and failState as arg1.
		Message message = handler.obtainMessage(13, Boolean.valueOf(testMode));
		message.arg1 = failState;
		handler.sendMessage(message);
	}

	/**
	 * 检查更新结束, 回调并清空更新监听器
	 */
	void finishUpdateCheck(boolean isNeedUpdate, boolean isForceUpdate, boolean isTestMode) {
		// Copied and cleared before calling out, so a listener that registers again from its
		// callback waits for the next check instead of being called now.
		Object[] listeners = updateListeners.toArray();
		updateListeners.removeAllElements();
		for (Object listener : listeners) {
			((OnCheckUpdateListener) listener).onCheckUpdateSuccess(isNeedUpdate, isForceUpdate, isTestMode);
		}
	}

	/**
	 * 初始化失败, 回调并清空更新监听器
	 */
	void onInitFailed(ZHErrorInfo error, int type) {
		Object[] listeners = updateListeners.toArray();
		updateListeners.removeAllElements();
		for (Object listener : listeners) {
			((OnCheckUpdateListener) listener).onCheckUpdateFailed(error, type);
		}
	}

	/**
	 * 打开登录窗口, 结果回调listener
	 */
	public void login(OnLoginListener listener, Context context) {
		// Registered before the state check so that it also receives the not-initialized failure.
		addLoginListener(listener);
		// -2 means init() has not run; listeners get error CODE_104 instead of a window.
		if (state == -2) {
			notifyNotInitialized();
			return;
		}
		dialogContext = context;
		handler.sendEmptyMessage(3);
	}

	/**
	 * 用账号密码登录; 游客登录时user为null, 由服务器按设备登录
	 */
	public void login(ZHUserInfo user, String password, OnLoginListener listener, Context context, boolean tourist) {
		addLoginListener(listener);
		if (state == -2) {
			notifyNotInitialized();
			return;
		}
		// Tourist mode or a null user sends a fresh empty ZHUserInfo rather than the given one.
		ZHUserInfo loginInfo = tourist || user == null ? ZHUserInfo.getNewInstance() : user;
		// 上一次登录还没有返回: 排队, 等返回后再登录
		if (loginProtocol.isRunning()) {
			// Overwrites any earlier queued login; onResult starts it from its failure branch.
			pendingUser = loginInfo;
			pendingPassword = password;
			hasPendingLogin = true;
			return;
		}
		state = 4;
		loginProtocol.login(loginInfo, password);
	}

	/**
	 * 执行排队的登录
	 */
	void handlePendingLogin() {
		// The queue is cleared before starting, so a later failure does not repeat this login.
		hasPendingLogin = false;
		ZHUserInfo user = pendingUser;
		String password = pendingPassword;
		pendingUser = null;
		pendingPassword = null;
		state = 4;
		loginProtocol.login(user, password);
	}

	/**
	 * 取消正在进行的登录
	 */
	public void cancelLogin() {
		hasPendingLogin = false;
		pendingUser = null;
		pendingPassword = null;
		// Null before init().
		if (loginProtocol != null) {
			loginProtocol.stop();
		}
		// Only a login in progress returns to idle; state 5 or 6 is left unchanged.
		if (state == 4) {
			state = 2;
		}
	}

	private void notifyNotInitialized() {
		// Stored so getLastError also reports the not-initialized error.
		errorInfo = new ZHErrorInfo();
		errorInfo.code = ErrorCodes.CODE_104;
		errorInfo.desc = ErrorMessages.notInitMessage;
		OnLoginListener[] listeners = getLoginListeners();
		for (OnLoginListener listener : listeners) {
			if (listener != null)
				listener.onLoginFailed(errorInfo);
		}
	}

	/**
	 * 注销当前用户
	 *
	 * @return 未登录时返回false
	 */
	public boolean logOut() {
		// Needs both state 5 and a user; after a failed login (state 6), for example, it returns
		// false and sends nothing.
		if (state != 5 || userInfo == null) {
			return false;
		}
		HashMap<String, Object> data = new HashMap<String, Object>();
		// The token is read into the request here, before it is cleared below, so the request
		// names the session being ended.
		data.put("userId", userInfo.getUserId());
		data.put("appId", appInfo.appId);
		data.put("token", getSession().getToken());
		logoutProtocol.execute(data);
		// 注销后不再用保存的token自动登录
		getSession().setToken(null);
		getSession().save();
		// The local logout does not wait for the server reply: the state and user are cleared at
		// once, then message 1 is posted.
		state = 1;
		userInfo = null;
		loginUser = null;
		handler.sendEmptyMessage(1);
		return true;
	}

	/**
	 * 注销后打开登录窗口
	 */
	public void switchAccount(Context context) {
		// The result is ignored, so the login window opens even when nobody was logged in.
		logOut();
		if (handler != null) {
			dialogContext = context;
			handler.sendEmptyMessage(3);
		}
	}

	/**
	 * 打开用户中心(已登录时登录窗口显示账号安全界面)
	 */
	public void startUserCenter(OnLoginListener listener, Context context) {
		addLoginListener(listener);
		dialogContext = context;
		handler.sendEmptyMessage(3);
	}

	/**
	 * 提示开通支付宝免密支付
	 */
	public void showAliNoPwdAuthDialog() {
		if (handler != null)
			handler.sendEmptyMessage(24);
	}

	/**
	 * 请求支付宝免密签约地址, 返回后打开支付宝
	 */
	public void openAlipayAuth() {
		// At most one sign request at a time, and none without a logged-in user.
		if (userInfo == null || signProtocol.isRunning()) {
			return;
		}
		HashMap<String, String> data = new HashMap<String, String>();
		data.put("userId", userInfo.getUserId());
		data.put("appId", appInfo.appId);
		signProtocol.execute(data);
	}

	/**
	 * 打开登录窗口(ZHLoginActivity), data里event_code选择界面
	 */
	void sendEvent(int flags, Bundle data) {
		// Falls back to the application context when no window context was given.
		Context context = dialogContext != null ? dialogContext : appContext;
		Intent intent = new Intent(context, ZHLoginActivity.class);
		intent.addFlags(flags);
		// On Android, starting an activity from a non-Activity context requires
		// FLAG_ACTIVITY_NEW_TASK.
		if (!(context instanceof Activity))
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtras(data);
		// Marked before the start, so an onResume that runs while windows switch keeps the float
		// window hidden.
		loginViewShowing = true;
		if (floatWindow != null)
			floatWindow.hideFloatView();
		context.startActivity(intent);
	}

	/**
	 * 打开了外部链接(支付宝授权), 回到界面时关闭加载框
	 */
	void onExternalUrlOpened() {
		externalUrlOpened = true;
	}

	public void onResume(Activity activity) {
		floatContext = activity;
		if (floatWindow == null) {
			return;
		}
		floatWindow.setContext(activity);
		// The flag is consumed and message 23 posted; the float window is not shown on this
		// resume.
		if (externalUrlOpened) {
			externalUrlOpened = false;
			handler.sendEmptyMessage(23);
		} else if (isLogined() && !isLoginViewShowing() && !isPayViewShowing()) {
			floatWindow.showFloatView();
		}
	}

	public void onPause() {
		if (floatWindow != null) {
			floatWindow.hideFloatView();
		}
	}

	boolean isLoginViewShowing() {
		return loginViewShowing;
	}

	boolean isPayViewShowing() {
		return payViewShowing;
	}

	/**
	 * 是否有未查看的充值/会员/代金券提示
	 */
	public boolean getRedRound() {
		// Nothing to show before a login or before init().
		if (userInfo == null || preferences == null) {
			return false;
		}
		// The voucher check compares the current count with the one saved under the user's id,
		// which reads 0 if never saved: 3 vouchers against a saved 2 gives true, against a saved 3
		// gives false.
		return userInfo.getRechargeRed() == 1 || userInfo.getVipRedRound() == 1
				|| userInfo.getVoucherNum() > preferences.getInt(userInfo.getUserId(), "voucher_num");
	}

	@Override
	public void onStart() {
	}

	@Override
	public void onStop() {
	}

	@Override
	public void onResult(AsyncTask task, TaskResult result) {
		// Results are told apart by task identity; results from other tasks are ignored.
		if (task == appInitProtocol) {
			if (result.success) {
				HashMap<String, Object> data = (HashMap<String, Object>) result.data;
				// The unboxing casts expect the map to carry these keys as Boolean values.
				phone = (String) data.get("phone");
				touristEnabled = (Boolean) data.get("isShowTouristLogin");
				isSupportPrivilinCoin = (Boolean) data.get("isSupportPrivilinCoin");
				boolean isDataExsit = (Boolean) data.get("isDataExsit");
				// 有升级数据且返回的版本高于本应用版本时需要升级
				data.put("isNeedUpdate", isDataExsit && PayUtils.isAppVersionLower(appContext, (String) data.get("version")));
				// Message 12 carries the same map, now with isNeedUpdate added.
				handler.sendMessage(handler.obtainMessage(12, data));
			} else {
				// 失败时带回请求数据(isTestMode, ifErrorType)
				result.data = task.getData();
				handler.sendMessage(handler.obtainMessage(11, result));
			}
		} else if (task == signProtocol) {
			if (result.success) {
				handler.sendMessage(handler.obtainMessage(20, result.data));
			} else {
				handler.sendMessage(handler.obtainMessage(21, result.errorMessage));
			}
		} else if (task == loginProtocol) {
			if (result.success) {
				// The login result becomes the current user; its id seeds loginUser and it is
				// saved to the record store before the state becomes 5 and message 9 is posted.
				userInfo = (ZHUserInfo) result.data;
				// 余额协议把共用的ZHUserInfo的安全等级抄回当前用户: 与登录结果保持一致
				ZHUserInfo.getInstance().setSecureLevel(userInfo.getSecureLevel());
				loginUser = new ZHPayUserInfo();
				loginUser.setUid(userInfo.getUserId());
				UserRecordStore store = getUserStore();
				store.addUser(userInfo);
				store.save();
				errorInfo = null;
				state = 5;
				handler.sendEmptyMessage(9);
			} else {
				errorInfo = new ZHErrorInfo();
				errorInfo.code = result.errorCode;
				errorInfo.desc = result.errorMessage;
				// Failure keeps any previous userInfo; only errorInfo and the state change.
				state = 6;
				if (hasPendingLogin)
					handlePendingLogin();
				else
					handler.sendEmptyMessage(10);
			}
		}
	}

	public boolean isLogined() {
		return state == 5;
	}

	public int getStatus() {
		return state;
	}

	public void setStatus(int state) {
		this.state = state;
	}

	public ZHUserInfo getUserInfo() {
		return userInfo;
	}

	/**
	 * 刷新海马币余额(money协议), 等到返回: 返回的余额存入当前用户信息, 之后的支付结果界面从这里读取.
	 * 在工作线程调用(海马币消费的返回); 未登录时不请求
	 */
	public void refreshHMCoin() {
		// Captured so the balance goes to the user who asked, even if userInfo changes before the
		// reply.
		final ZHUserInfo user = userInfo;
		if (user == null) {
			return;
		}
		// The caller waits until the listener counts this down, so it must not be the thread that
		// delivers the task's result, or it waits forever.
		final CountDownLatch done = new CountDownLatch(1);
		PrivilinMoneyProtocol moneyProtocol = new PrivilinMoneyProtocol(appContext);
		moneyProtocol.addListener(new TaskListener() {
			@Override
			public void onStart() {
			}

			@Override
			public void onStop() {
			}

			@Override
			public void onResult(AsyncTask task, TaskResult result) {
				if (result.success) {
					// Only a successful reply changes the balance; a failure still releases the
					// waiting caller.
					user.setPrivilinMoney(((ZHUserInfo) result.data).getPrivilinMoney());
				}
				done.countDown();
			}
		});
		moneyProtocol.requestBalance(user.getUserId());
		try {
			done.await();
		} catch (InterruptedException e) {
			SdkLog.error("刷新海马币余额被中断");
		}
	}

	public ZHErrorInfo getLastError() {
		return errorInfo;
	}

	public AppInfo getAppInfo() {
		return appInfo;
	}

	public DeviceInfo getDeviceInfo() {
		return deviceInfo;
	}

	public String getChannelId() {
		return channelId;
	}

	/**
	 * 客服电话(初始化返回的phone)
	 */
	public String getPhone() {
		return phone;
	}

	/**
	 * 保存的用户记录, 也保存登录token
	 */
	public UserRecordStore getUserStore() {
		// getUserStore, getSession and getTokenHolder all return the same UserRecordStore
		// singleton.
		return UserRecordStore.getInstance();
	}

	public UserRecordStore getSession() {
		return UserRecordStore.getInstance();
	}

	public UserRecordStore getTokenHolder() {
		return UserRecordStore.getInstance();
	}

	public synchronized void addLoginListener(OnLoginListener listener) {
		// Null and duplicates are ignored; the lock is shared with getLoginListeners, so a
		// snapshot is not taken in the middle of a change.
		if (listener != null && !loginListeners.contains(listener)) {
			loginListeners.add(listener);
		}
	}

	public void setLoginListener(OnLoginListener listener) {
		addLoginListener(listener);
	}

	public synchronized void removeLoginListener(OnLoginListener listener) {
		loginListeners.remove(listener);
	}

	synchronized OnLoginListener[] getLoginListeners() {
		// Returns a copy, so callers can iterate while listeners are added or removed.
		OnLoginListener[] listeners = new OnLoginListener[loginListeners.size()];
		loginListeners.toArray(listeners);
		return listeners;
	}

	synchronized LoginEventMarker[] getLoginEventMarkers() {
		LoginEventMarker[] markers = new LoginEventMarker[loginEventMarkers.size()];
		loginEventMarkers.toArray(markers);
		return markers;
	}

	public void setLoginCancelListener(OnLoginCancelListener listener) {
		// Same rule as for login listeners: no nulls and no duplicates.
		if (listener != null && !loginCancelListeners.contains(listener)) {
			loginCancelListeners.add(listener);
		}
	}

	public void removeLoginCancelListener(OnLoginCancelListener listener) {
		loginCancelListeners.remove(listener);
	}

	public void setRegistCancelListener(OnRegistCancelListener listener) {
		if (listener != null && !registCancelListeners.contains(listener)) {
			registCancelListeners.add(listener);
		}
	}

	public void removeRegistCancelListener(OnRegistCancelListener listener) {
		registCancelListeners.remove(listener);
	}

	/**
	 * 按用户保存的设置(SharedPreferences, 文件名为用户id)
	 */
	static final class Preferences {
		private final Context context;

		Preferences(Context context) {
			this.context = context;
		}

		int getInt(String name, String key) {
			// String.valueOf turns a null name into the file name "null"; a missing key reads as
			// 0.
			SharedPreferences sp = context.getSharedPreferences(String.valueOf(name), Context.MODE_PRIVATE);
			return sp.getInt(key, 0);
		}
	}

	/**
	 * 登录窗口关闭(ZHLoginActivity.finish的广播)
	 */
	private final class LoginViewClosedReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Lets onResume show the float window again.
			loginViewShowing = false;
			SdkLog.debug("登录窗口关闭");
		}
	}

	public ZHPayOrderInfo getPayParams() {
		return payParams;
	}
}
