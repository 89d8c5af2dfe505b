/*
 * Keeps the login plugin's state in a process-wide singleton. That state is an integer state
 * machine, the current user, the persisted user record, the login, register, password-change,
 * logout and update-check tasks, and three listener lists. The public static methods are entry
 * points that forward to the one instance. Tasks report back through onExcuted, which updates the
 * state and the record and posts a message to LoginHandler on the main looper, where callbacks and
 * UI run. An init call, in either form, must come before login, logout or checkUpdate, because it
 * creates the handler and the application reference those methods use.
 */
package com.privilin.loginplugin;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Handler;
import android.os.Message;

import com.privilin.lib.Utils.AsyncTask;
import com.privilin.lib.Utils.KeyboardStateListener;
import com.privilin.lib.Utils.PayUtils;
import com.privilin.loginplugin.callback.OnLoginListener;
import com.privilin.loginplugin.constants.ErrorMessages;
import com.privilin.loginplugin.constants.ResultCodes;
import com.privilin.loginplugin.request.ChangePasswordTask;
import com.privilin.loginplugin.request.ForcedUpdateTask;
import com.privilin.loginplugin.request.LoginTask;
import com.privilin.loginplugin.request.LogoutTask;
import com.privilin.loginplugin.request.NoOpTask;
import com.privilin.loginplugin.request.RegisterTask;
import com.privilin.loginplugin.resource.StringCache;
import com.privilin.loginplugin.ui.DeviceInfo;
import com.privilin.loginplugin.security.params.ParamEncoder;
import com.privilin.payPlugin.PayPluginManager;
import com.privilin.payPlugin.util.ChannelProvider;
import com.privilin.payPlugin.view.PasswordDialog;
import com.privilin.payPlugin.view.ProgressDialog;

import java.util.HashMap;
import java.util.Vector;

/**
 * 登录管理类
 */
public final class LoginManager implements KeyboardStateListener {
    /**
     * 检查更新任务
     */
    static ForcedUpdateTask updateTask;
    /**
     * 更新提示对话框
     */
    static PasswordDialog updateDialog;
    /**
     * 加载对话框
     */
    static ProgressDialog progressDialog;
    // Notifies the init listeners of the initialization result
    static final int INIT_RESULT = -2;
    // Opens the login activity
    static final int PREPARE_LOGIN = -1;
    // The login is finished
    static final int LOGIN_DONE = 9;
    // The login is failed
    static final int LOGIN_FAILED = 10;
    // The check update request failed
    static final int UPDATE_CHECKED = 11;
    // The check update request returned a result
    static final int UPDATE_PROCESS = 12;
    // Starts checking for updates
    static final int UPDATE_VERSION = 13;
    /**
     * initSession saves this value in the user record, and init(Activity) restores it from there.
     */
    public static int ScreenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
    /**
     * 模式一
     */
    public static String modeOne = "1";
    /**
     * 模式三
     */
    public static String modeThree = "3";
    /**
     * 模式四
     */
    public static String modeFour = "4";
    /**
     * 支付宝支付的支付方式编号(与模式一相同)
     */
    public static String PAY_TYPE_ALIPAY = modeOne;
    /**
     * 银联支付的支付方式编号(与模式三相同)
     */
    public static String PAY_TYPE_UNIONPAY = modeThree;
    /**
     * 单例 LoginManager
     */
    private static LoginManager instance;
    /**
     * The context used to start the login activity; each doLogin call replaces it.
     */
    Context loginContext;
    /**
     * The context the update dialogs are built from; LoginHandler rebuilds the dialogs when this
     * value changes.
     */
    Context updateContext;
    /**
     * 登录对应的监听器
     */
    Vector loginListeners;
    /**
     * 初始化结果监听器
     */
    Vector initListeners;
    /**
     * 检查更新监听器
     */
    Vector updateListeners;
    /**
     * 助手应用的包名
     */
    String packageName;
    /**
     * 当前登录状态：-2 未初始化，2 空闲，4 登录中，5 已登录，6 登录失败
     */
    int state;
    /**
     * 错误记录
     */
    ZHErrorInfo errorInfo;
    /**
     * 支付用户信息
     */
    ZHPayUserInfo payUserInfo;
    /**
     * Set from the activity's Application; it stays null until an init succeeds, and doLogin
     * treats null as not initialized when first is true.
     */
    Application application;
    /**
     * The current user; init(Activity) restores it from the first recorded user, and a login or
     * registration success replaces it.
     */
    ZHUserInfo userInfo;
    /**
     * 登录任务
     */
    private LoginTask loginTask;
    /**
     * 配置信息
     */
    private AppInfo appInfo;
    /**
     * 设备信息
     */
    private DeviceInfo deviceInfo;
    /**
     * LoginHandler bound to the main looper; it is null until createHandler runs during init.
     */
    private Handler handler;
    /**
     * 注册任务
     */
    private RegisterTask registerTask;
    /**
     * 修改密码任务
     */
    private ChangePasswordTask changePasswordTask;
    /**
     * 用户记录
     */
    private ZHUserRecord userRecord;
    /**
     * Stays empty unless the helper package is installed at init, in which case ChannelProvider
     * supplies the value.
     */
    private String channelId;

    /**
     * 构造方法
     */
    private LoginManager() {
        initListeners = new Vector();
        updateListeners = new Vector();
        loginListeners = new Vector();
        channelId = "";
        packageName = "me.privilin.androidassist";
        // Starts in -2 (uninitialized); doLogin refuses to log in until an init moves the state
        // on, normally to 2.
        state = -2;
    }

    /**
     * 获取单例
     */
    public static LoginManager getInstance() {
        // Created lazily on first use; every static method reaches the instance through here.
        if (instance == null) {
            instance = new LoginManager();
        }

        return instance;
    }

    /**
     * 设置当前的登录状态为空闲
     */
    public static void setIdleState() {
        // 2 is the idle state, in which doLogin will start a new login.
        getInstance().state = 2;
    }

    /**
     * 获取错误信息
     */
    public static ZHErrorInfo getErrorInfo() {
        return getInstance().errorInfo;
    }

    /**
     * 获取配置信息
     */
    public static AppInfo getAppInfo() {
        return getInstance().appInfo;
    }

    /**
     * 获取设备信息
     */
    public static DeviceInfo getDeviceInfo() {
        return getInstance().deviceInfo;
    }

    /**
     * 获取注册任务
     */
    public static RegisterTask getRegisterTask() {
        return getInstance().registerTask;
    }

    /**
     * 获取修改密码任务
     */
    public static ChangePasswordTask getChangePasswordTask() {
        return getInstance().changePasswordTask;
    }

    /**
     * 登出用户
     */
    public static boolean logoutUser() {
        // Returns false without doing anything unless the user is logged in (state 5).
        return getInstance().logout();
    }

    /**
     * 获取当前 application
     */
    public static Application getApplication() {
        return getInstance().application;
    }

    /**
     * 获取渠道编号
     */
    public static String getChannelId() {
        return getInstance().channelId;
    }

    /**
     * 获取当前配置信息
     */
    public static AppInfo getCurrentAppInfo() {
        return getInstance().appInfo;
    }

    /**
     * Returns a snapshot array, so callers can iterate over it while listeners are added or
     * removed.
     */
    final OnLoginListener[] getLoginListeners() {
        OnLoginListener[] listeners = new OnLoginListener[loginListeners.size()];
        loginListeners.toArray(listeners);
        return listeners;
    }

    /**
     * Stops any running login task, drops all login listeners and forces the idle state, so the
     * next login is accepted even if one was in progress.
     */
    public static void resetLogin() {
        LoginManager manager = getInstance();
        if (manager.loginTask != null) {
            manager.loginTask.stop();
        }
        manager.loginListeners.removeAllElements();
        getInstance().state = 2;
    }

    /**
     * 根据保存的用户记录初始化登录插件
     */
    public static void init(Activity activity) {
        // Restores a previous session from the saved record, and does nothing once application is
        // set, so it never overrides an earlier init.
        LoginManager manager = getInstance();
        if (manager.application == null && activity != null) {
            Application application;
            manager.setApplication(activity);
            application = manager.application;
            // "usrs" is the record name, and initSession loads the same name, so both read one
            // store.
            manager.userRecord = ZHUserRecord.load(application, "usrs");
            LoginManager.ScreenOrientation = manager.userRecord.getScreenOrientation();
            // The saved state is restored as it is, so a user saved as logged in (5) counts as
            // logged in again without a new request.
            manager.state = manager.userRecord.getState();
            manager.appInfo = new AppInfo(application, manager.userRecord.getAppKey());
            ParamEncoder.init(application);
            PayPluginManager.getInstance();
            // The handler has to exist before anything posts a message to it.
            manager.createHandler(application);
            // channelId stays empty when the package is absent.
            if (PayUtils.isPackageInstalled(application, manager.packageName))
                manager.channelId = ChannelProvider.getChannel(application);
            StringCache.getInstance(application).loadStrings();
            // The tasks and info objects are assigned under the manager's lock, the same lock
            // doLogin and logout use for state changes.
            synchronized (manager) {
                manager.deviceInfo = new DeviceInfo(application);
                manager.registerTask = new RegisterTask(application);
                manager.registerTask.setListener(manager);
                manager.changePasswordTask = new ChangePasswordTask(application);
                manager.changePasswordTask.setListener(manager);
                // The first recorded user becomes current; with no records userInfo stays null and
                // payUserInfo gets no uid.
                if (manager.userRecord.getRecordedUsers() != null && manager.userRecord.getRecordedUsers().size() > 0) {
                    manager.userInfo = (ZHUserInfo) manager.userRecord.getRecordedUsers().get(0);
                }
                manager.payUserInfo = new ZHPayUserInfo();
                if (manager.userInfo != null) {
                    manager.payUserInfo.setUid(manager.userInfo.getUserId());
                }
            }
        }
    }

    /**
     * 使用指定的用户和密码登录，结果通过 listener 回调
     */
    public static void login(ZHUserInfo userInfo, String pwd, OnLoginListener listener, Context context) {
        // first is false, so no login screen opens; with a null userInfo no request is sent
        // either.
        getInstance().doLogin(userInfo, pwd, listener, false, context);
    }

    /**
     * 登录处理：有用户时直接发起登录请求；first 为 true 时打开登录界面，未初始化则回调失败
     */
    private void doLogin(ZHUserInfo userInfo, String pwd, OnLoginListener listener, boolean first, Context context) {
        // Listeners are snapshotted once, after the new one is added, so every registered
        // listener, not only the caller's, receives the failure callbacks below.
        OnLoginListener[] listeners = null;
        this.loginContext = context;
        addIfAbsent(listener, loginListeners);
        if (!loginListeners.isEmpty()) {
            listeners = getLoginListeners();
        }
        // A login request is sent only when a user is given; autoLogin and relogin pass null and
        // go straight to the first branch.
        if (userInfo != null) {
            synchronized (this) {
                // Three states are rejected: -2 (not initialized), 5 (already logged in) and 4
                // (login in progress). Each notifies all listeners with its own code and message.
                if (state == -2 && listeners != null) {
                    int numReceive = listeners.length;
                    for (int i = 0; i < numReceive; i++) {
                        OnLoginListener l = listeners[i];
                        if (l != null) {
                            ZHErrorInfo errInfo = new ZHErrorInfo();
                            errInfo.code = ResultCodes.codeExpired;
                            errInfo.desc = ErrorMessages.notInitializedMessage;
                            l.onLoginFailed(errInfo);
                        }
                    }
                }
                if (state == 5 && listeners != null) {
                    int numReceive = listeners.length;
                    for (int i = 0; i < numReceive; i++) {
                        OnLoginListener l = listeners[i];
                        if (l != null) {
                            ZHErrorInfo errInfo = new ZHErrorInfo();
                            errInfo.code = ResultCodes.codeInvalidAccount;
                            errInfo.desc = ErrorMessages.alreadyLoggedInMessage;
                            l.onLoginFailed(errInfo);
                        }
                    }
                }
                if (state == 4 && listeners != null) {
                    int numReceive = listeners.length;
                    for (int i = 0; i < numReceive; i++) {
                        OnLoginListener l = listeners[i];
                        if (l != null) {
                            ZHErrorInfo errInfo = new ZHErrorInfo();
                            errInfo.code = ResultCodes.codeSessionError;
                            errInfo.desc = ErrorMessages.loggingInMessage;
                            l.onLoginFailed(errInfo);
                        }
                    }
                }
                // The return comes after the listeners are notified and while the lock is still
                // held, so those three states are left unchanged.
                if (state == -2 || state == 5 || state == 4) {
                    return;
                }
                // errorInfo is cleared and the state moves to 4 under the lock, so a second call
                // made during the request is rejected by the state-4 check.
                errorInfo = null;
                state = 4;
                // Each attempt gets a new task, and onExcuted matches on this exact instance, so a
                // result from an earlier, stopped task is ignored.
                loginTask = new LoginTask(application);
                loginTask.setListener(this);
            }
            // The field is copied into a local after the lock is released, so the request below
            // uses the task created above even if the field changes.
            LoginTask loginTask = this.loginTask;
            HashMap param = new HashMap();
            param.put("user", userInfo);
            param.put("pwd", pwd);
            param.put("appInfo", getInstance().appInfo);
            param.put("devInfo", getInstance().deviceInfo);
            param.put("channelID", getInstance().channelId);

            // The result arrives later in onExcuted.
            loginTask.execute(param);
        }
        // With first set, a manager with no application reports not-initialized to the listeners;
        // otherwise the handler opens the login activity.
        if (first) {
            if (application == null) {
                if (listeners != null) {
                    int numReceive = listeners.length;
                    for (int i = 0; i < numReceive; i++) {
                        OnLoginListener l = listeners[i];
                        if (l != null) {
                            ZHErrorInfo errInfo = new ZHErrorInfo();
                            errInfo.code = ResultCodes.codeExpired;
                            errInfo.desc = ErrorMessages.notInitializedMessage;
                            l.onLoginFailed(errInfo);
                        }
                    }
                }
            } else {
                handler.obtainMessage(PREPARE_LOGIN).sendToTarget();
            }
        }
    }

    /**
     * 为 loginListeners 数组添加对应的监听器
     *
     * @param listener 登录监听器
     */
    public static void addLoginListener(OnLoginListener listener) {
        // A null listener or one already registered is ignored.
        addIfAbsent(listener, getInstance().loginListeners);
    }

    /**
     * Duplicates are found with Vector.contains, so the same listener object is stored only once.
     */
    private static void addIfAbsent(Object o, Vector vector) {
        if (o != null && !vector.contains(o))
            vector.add(o);
    }

    /**
     * 初始化
     */
    private boolean initSession(Activity activity, AppInfo appInfo) {
        // Returns false when activity is null or has no Application, and nothing else changes in
        // that case.
        boolean result = false;
        if (activity != null) {
            // Every successful init resets the orientation to portrait, and the value is saved
            // below.
            LoginManager.ScreenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
            setApplication(activity);
            if (application != null) {
                ParamEncoder.init(application);
                PayPluginManager.getInstance();
                createHandler(application);
                if (PayUtils.isPackageInstalled(application, packageName))
                    channelId = ChannelProvider.getChannel(application);
                StringCache.getInstance(application).loadStrings();
                synchronized (this) {
                    // A null appInfo falls back to an AppInfo built from the application alone.
                    if (appInfo == null)
                        this.appInfo = new AppInfo(application);
                    else
                        this.appInfo = appInfo;
                    deviceInfo = new DeviceInfo(application);
                    addIfAbsent(null, initListeners);
                    registerTask = new RegisterTask(application);
                    registerTask.setListener(this);
                    changePasswordTask = new ChangePasswordTask(application);
                    changePasswordTask.setListener(this);
                }
                // The record is loaded after the tasks exist, and the state written to it below is
                // the idle state set by this init (2).
                userRecord = ZHUserRecord.load(application, "usrs");
                state = 2;
                // The message is only queued here; the handler runs it later on the main looper,
                // after this method has saved the record.
                handler.sendEmptyMessage(INIT_RESULT);
                // The appKey, orientation and state are saved so that init(Activity) can restore
                // them on the next start.
                userRecord.setAppKey(this.appInfo.appKey);
                userRecord.setScreenOrientation(LoginManager.ScreenOrientation);
                userRecord.setState(state);
                userRecord.save(activity);
                result = true;
            }
        }
        return result;
    }

    /**
     * 使用 appKey 初始化登录插件
     */
    public static boolean init(Activity activity, String appKey) {
        // The AppInfo is built from the key, so initSession never takes its null fallback on this
        // path.
        return getInstance().initSession(activity, new AppInfo(activity, appKey));
    }

    private void setApplication(Activity activity) {
        this.application = activity.getApplication();
    }

    /**
     * 移除对应的监听器
     *
     * @param listener 登录监听器
     */
    public static void removeLoginListener(OnLoginListener listener) {
        Vector listeners = getInstance().loginListeners;
        if (listener != null) {
            listeners.remove(listener);
        }
    }

    /**
     * 自动登录
     *
     * @param context 上下文对象
     */
    public static void autoLogin(Context context) {
        // No user and first set to true: this only opens the login screen, or reports
        // not-initialized to the registered listeners.
        getInstance().doLogin(null, "", null, true, context);
    }

    /**
     * 重新登录
     *
     * @param context 上下文对象
     */
    public static void relogin(Context context) {
        // Logging out first clears a logged-in user to idle before the login screen opens; when no
        // user is logged in, logout returns false and changes nothing.
        getInstance().logout();
        getInstance().doLogin(null, "", null, true, context);
    }

    /**
     * 创建一个 handler 执行登录流程
     */
    private void createHandler(Context context) {
        // All UI updates are handled by LoginHandler on the main looper
        handler = new LoginHandler(this, context.getMainLooper());
    }

    /**
     * 获取当前登录状态
     */
    public static int getStatus() {
        // The values this class sets are -2, 2, 4, 5 and 6; init(Activity) may also restore a
        // saved value.
        return getInstance().state;
    }

    /**
     * 获取用户信息
     */
    public static ZHUserInfo getUserInfo() {
        return getInstance().userInfo;
    }

    /**
     * 获取用户记录
     */
    public static ZHUserRecord getUserRecords() {
        return getInstance().userRecord;
    }

    /**
     * 判断用户是否已登录
     */
    public static boolean isLogined() {
        return getInstance().state == 5;
    }

    /**
     * 登出
     */
    private boolean logout() {
        // Only a logged-in user can log out; every other state returns false without side effects.
        if (state != 5)
            return false;

        synchronized (this) {
            // Any login task is cancelled, stopped and dropped, so its late result can no longer
            // match loginTask in onExcuted.
            if (loginTask != null) {
                loginTask.cancel();
                loginTask.stop();
                loginTask = null;
            }
            // No listener is set on the logout task, and the state change below does not wait for
            // its result.
            if (userInfo != null) {
                LogoutTask logoutTask = new LogoutTask(application);
                String uid = userInfo.uid;
                String token = userInfo.token;
                String appId = appInfo.appKey;
                HashMap param = new HashMap();
                param.put("uid", uid);
                param.put("token", token);
                param.put("appId", appId);
                logoutTask.execute(param);
            }
            state = 2;
            userRecord.setState(state);
            userRecord.save(application);
        }
        if (userInfo != null) {
            // The token is cleared both in the stored record entry and in the current userInfo,
            // while the uid is kept.
            ZHUserInfo userInfo = userRecord.getUser(this.userInfo.uid);
            if (userInfo != null) {
                userInfo.token = null;
                userRecord.save(application);
            }
            this.userInfo.token = null;
            payUserInfo = null;
        }
        // LoginHandler turns this message into onLogOut callbacks.
        handler.sendEmptyMessage(LoginHandler.LOGOUT);
        return true;
    }

    /**
     * 检查更新
     *
     * @param context   上下文对象
     * @param testMode  判断正式还是测试更新接口
     * @param errorType 错误类型
     */
    public final void checkUpdate(Context context, boolean testMode, int errorType) {
        addIfAbsent(null, getInstance().updateListeners);
        // Each check gets a new task, and onExcuted recognizes its result by comparing it with
        // this static field.
        updateTask = new ForcedUpdateTask(context);
        updateTask.setListener(getInstance());
        // Saved so that LoginHandler builds its dialogs on this context and RetryClickListener can
        // run the check again with it.
        updateContext = context;
        // testMode travels boxed in obj and errorType in arg1; LoginHandler unpacks both under
        // UPDATE_VERSION.
        Message message = new Message();
        message.what = UPDATE_VERSION;
        message.arg1 = errorType;
        message.obj = testMode;
        handler.sendMessage(message);

    }

    /**
     * 执行过程中
     */
    @Override
    public final void onExcutting(AsyncTask task) {
    }

    /**
     * 执行完成过程
     */
    @Override
    @SuppressWarnings("unchecked")
    public final void onExcuted(AsyncTask task, PayUtils utils, boolean cancelled) {
        // A login result counts only if it comes from the current loginTask while the state is
        // still 4; a result that arrives after resetLogin or logout matches none of the branches.
        if (loginTask == task && state == 4) {
            // On success the state becomes 5, the user is added to the record and saved,
            // payUserInfo takes the uid, and LOGIN_DONE is posted. On failure the state becomes 6,
            // errorInfo is filled, and LOGIN_FAILED is posted.
            if (utils.finished) {
                state = 5;
                userInfo = (ZHUserInfo) utils.result;
                payUserInfo = new ZHPayUserInfo();
                payUserInfo.setUid(userInfo.uid);
                userRecord.addUser(userInfo);
                userRecord.setState(state);
                userRecord.save(application);
                handler.sendEmptyMessage(LOGIN_DONE);
            } else {
                state = 6;
                errorInfo = new ZHErrorInfo();
                errorInfo.code = utils.errorCode;
                errorInfo.desc = utils.errorMessage;
                userRecord.setState(state);
                userRecord.save(application);
                handler.sendEmptyMessage(LOGIN_FAILED);
            }
        } else if (task == null) {
            // A null task that was not cancelled resets the state to idle and posts INIT_RESULT,
            // taking the user or the error info depending on finished.
            if (!cancelled) {
                synchronized (this) {
                    if (utils.finished) {
                        state = 2;
                        userInfo = (ZHUserInfo) utils.result;
                    } else {
                        state = 2;
                        errorInfo = new ZHErrorInfo();
                        errorInfo.code = utils.errorCode;
                        errorInfo.desc = utils.errorMessage;
                    }
                }
                if (task != null) {
                    ((NoOpTask) task).cancel();
                }
                handler.sendEmptyMessage(INIT_RESULT);
            }
        } else if (task == changePasswordTask) { // Change password
            // After a password change the record is re-saved only while the user is logged in and
            // the returned uid matches the current one, for example params uid equal to
            // userInfo.uid.
            if (state == 5 && utils.finished) {
                HashMap params = (HashMap) utils.result;
                if (userInfo != null && userInfo.uid != null && params.get("uid") != null
                        && userInfo.uid.equals(params.get("uid"))) {
                    userRecord.addUser(userInfo);
                    userRecord.save(application);
                }
            }
        } else if (task == registerTask && (state == 2 || state == 6) && utils.finished) {
            // Registration logs the user in directly, but only from idle (2) or failed (6), and
            // then LOGIN_DONE is posted.
            try {
                synchronized (this) {
                    userInfo = (ZHUserInfo) utils.result;
                    payUserInfo = new ZHPayUserInfo();
                    payUserInfo.uid = userInfo.uid;
                    state = 5;
                    userRecord.addUser(userInfo);
                }
                handler.sendEmptyMessage(LOGIN_DONE);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (task == updateTask) {
            // Success posts UPDATE_PROCESS with a new extras map; failure posts the result object
            // itself as UPDATE_CHECKED.
            if (utils.finished) {
                HashMap<String, Object> param = (HashMap<String, Object>) utils.result;
                boolean isForceUpdate = (Boolean) param.get("isForceUpdate");
                String version = (String) param.get("version");
                boolean testMode = (Boolean) param.get("isTestMode");
                boolean isDataExsit = (Boolean) param.get("isDataExsit");
                String app_webview_url = (String) param.get("app_webview_url");
                String clientData = (String) param.get("clientData");
                HashMap extras = new HashMap();
                extras.put("isForceUpdate", isForceUpdate);
                extras.put("isTestMode", testMode);
                extras.put("isDataExsit", isDataExsit);
                // Test mode always needs an update; otherwise an update is needed only when data
                // exists and the installed app version is lower than version. For example,
                // testMode false and isDataExsit false give false whatever version says.
                boolean isNeedUpdate = false;
                if (testMode)
                    isNeedUpdate = true;
                else if (isDataExsit)
                    isNeedUpdate = PayUtils.isAppVersionLower(application, version);
                extras.put("clientData", clientData);
                extras.put("app_webview_url", app_webview_url);
                extras.put("isNeedUpdate", isNeedUpdate);

                Message message = new Message();
                message.obj = extras;
                message.what = UPDATE_PROCESS;
                handler.sendMessage(message);
            } else {
                Message message = new Message();
                message.obj = utils;
                message.what = UPDATE_CHECKED;
                handler.sendMessage(message);
            }
        }
    }

    /**
     * 任务停止
     */
    @Override
    public final void onStop(AsyncTask task) {
    }
}
