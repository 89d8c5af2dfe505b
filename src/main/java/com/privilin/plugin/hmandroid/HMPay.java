/*
 * Gives a game one static entry point to the login and payment SDK. Most methods forward to the
 * ZHLoginSDK or PayCore singleton, and the class keeps no state of its own beyond its constants.
 * The methods that open recharge or the user center check the login state first, and their boolean
 * result tells whether anything was started. getHMCoins and recharge require non-null user info, a
 * non-zero secureLevel and a logged-in state, while startUserCenter checks only the logged-in
 * state.
 */
package com.privilin.plugin.hmandroid;

import android.app.Activity;
import android.content.Context;

import com.privilin.lib.Utils.SdkLog;
import com.privilin.loginplugin.ZHLoginSDK;
import com.privilin.loginplugin.ZHUserInfo;
import com.privilin.loginplugin.callback.OnCheckUpdateListener;
import com.privilin.loginplugin.callback.OnGetHMCoinListener;
import com.privilin.loginplugin.callback.OnLoginCancelListener;
import com.privilin.loginplugin.callback.OnLoginListener;
import com.privilin.loginplugin.callback.OnRegistCancelListener;
import com.privilin.payPlugin.CryptoUtil;
import com.privilin.payPlugin.PayCore;
import com.privilin.payPlugin.callback.OnGetActivityListener;
import com.privilin.payPlugin.callback.OnPayCancelListener;
import com.privilin.payPlugin.manager.ActivityFetcher;
import com.privilin.payPlugin.manager.PayManager;

/**
 * ClassName: HMPay <br/>
 * Function: 安卓SDK主入口 <br/>
 */
public class HMPay
{

    /**
     * 检查更新失败时不显示任何弹窗
     */
    public static final short CHECKUPDATE_FAILED_SHOW_NONE = 1;

    /**
     * 检查更新失败时显示"确定"按钮
     */
    public static final short CHECKUPDATE_FAILED_SHOW_SURE = CHECKUPDATE_FAILED_SHOW_NONE + 1;

    /**
     * 检查更新失败时显示"取消"和"确定"按钮
     */
    public static final short CHECKUPDATE_FAILED_SHOW_CANCLEANDSURE = CHECKUPDATE_FAILED_SHOW_NONE + 2;

    public static void againLoad(Activity activity)
    {
        // Hands the activity unchanged to the login SDK singleton.
        ZHLoginSDK.getInstance().againLoad(activity);
    }

    /**
     * 
     * HMPay.CHECKUPDATE_FAILED_SHOW_NONE: 检查更新失败时不显示任何弹窗<br/>
     * HMPay.CHECKUPDATE_FAILED_SHOW_CANCLEANDSURE:
     * 检查更新失败时显示"取消"和"确定"按钮<br/>
     * HMPay.CHECKUPDATE_FAILED_SHOW_SURE： 检查更新失败时显示一个"确定"按钮<br/>
     * 
     * @param listener
     *            回调接口
     * @param failState
     *            checkUpdate失败时的处理方式
     */
    public static void checkUpdate(final Context context,
            final OnCheckUpdateListener listener, final boolean hassms,
            final int failState)
    {
        // failState is expected to be one of the CHECKUPDATE_FAILED_SHOW_* values 1, 2 or 3
        // declared above; it is passed through without any check here.
        ZHLoginSDK.getInstance().checkUpdate(context, listener, hassms,
                failState);
    }

    /**
     * 获取当前的Activity
     * 
     * @return 管理器不可用时返回false
     */
    public static boolean getActivity(OnGetActivityListener listener)
    {
        // The fetcher is read from the PayCore singleton on each call, so a null fetcher now does
        // not rule out one later.
        ActivityFetcher activityListenerManager = PayCore.getInstance()
                .getActivityListenerManager();
        if (activityListenerManager == null)
        {
            // The listener is never invoked on this path; false is the caller's only signal.
            return false;
        }
        activityListenerManager.fetchActivity(listener);
        // true means only that the listener was handed to the fetcher, not that an Activity was
        // delivered.
        return true;
    }

    /**
     * 获取虚拟币余额，未登录时返回0
     */
    public static float getHMCoins(OnGetHMCoinListener listener, Context context)
    {
        // Stays 0 unless all three checks pass, and in that case the listener is never handed to
        // any request.
        float hmcoins = 0f;
        // User info is null-checked before secureLevel is read, and && short-circuits so that read
        // cannot throw NullPointerException. A secureLevel of 0 blocks the call even for a
        // logged-in user.
        if (ZHLoginSDK.getInstance().getUserInfo() != null
                && ZHLoginSDK.getInstance().getUserInfo().secureLevel != 0
                && isLogined())
        {
            // A new PayManager is created on every call, and the listener goes to its
            // requestHMCoin.
            PayManager payManager = new PayManager(context);
            payManager.requestHMCoin(listener);

            // The returned number is whatever balance user info holds when this line runs; the
            // result of requestHMCoin reaches the caller only through the listener.
            hmcoins = ZHLoginSDK.getInstance().getUserInfo().getPrivilinMoney();
        }

        return hmcoins;
    }

    public static boolean getRedRound()
    {
        return ZHLoginSDK.getInstance().getRedRound();
    }

    /**
     * 获取当前登录用户的信息
     * 
     * @return userInfo
     */
    public static ZHUserInfo getUserInfo()
    {
        // Falls back to ZHUserInfo.getInstance() so callers get that object rather than the login
        // SDK's null.
        if (ZHLoginSDK.getInstance().getUserInfo() == null)
            return ZHUserInfo.getInstance();

        return ZHLoginSDK.getInstance().getUserInfo();
    }

    /**
     * 初始化SDK
     * 
     * @param listener
     *            回调接口
     * @param failState
     *            checkUpdate失败时的处理方式
     * @return true 成功，false 失败
     */
    public static boolean init(Activity activity, boolean debug, String gameId,
            OnCheckUpdateListener listener, boolean hassms,
            int failState)
    {
        // gameId is passed before debug, the reverse of this method's own parameter order.
        return ZHLoginSDK.getInstance().init(activity, gameId, debug, listener, hassms, failState);
    }

    /**
     * 获取当前登陆状态
     * 
     * @return boolean（true为登录；false为未登录)
     */
    public static boolean isLogined()
    {
        return ZHLoginSDK.getInstance().isLogined();
    }

    /**
     * 注销
     */
    public static boolean logOut()
    {
        return ZHLoginSDK.getInstance().logOut();
    }

    /**
     * 启动登陆窗口
     */
    public static void login(Context context, OnLoginListener listener)
    {
        // Login goes through CryptoUtil.login, with the listener first, rather than straight to
        // ZHLoginSDK.
        CryptoUtil.login(listener, context);
    }

    public static void onPause()
    {
        ZHLoginSDK.getInstance().onPause();
    }

    public static void onResume(Activity activity)
    {
        ZHLoginSDK.getInstance().onResume(activity);
    }

    /**
     * 启动支付窗口
     * 
     * @return 未登录时返回false
     */
    public static boolean recharge(Context context)
    {
        boolean recharge = false;

        // Same three-part check as getHMCoins: user info present, secureLevel non-zero, and logged
        // in.
        if (ZHLoginSDK.getInstance().getUserInfo() != null
                && ZHLoginSDK.getInstance().getUserInfo().secureLevel != 0
                && isLogined())
        {
            // The context is cast to Activity, so passing any other kind of Context throws
            // ClassCastException.
            PayCore.getInstance().getRechargeManager().rechargeFrom((Activity)context);
            // true reports only that rechargeFrom was called, not that a payment was made.
            recharge = true;
        }

        return recharge;
    }

    /**
     * 删除取消登录监听器
     */
    public static void removeLoginCancelListener(OnLoginCancelListener listener)
    {
        ZHLoginSDK.getInstance().removeLoginCancelListener(listener);
    }

    /**
     * 删除登录监听器
     */
    public static void removeLoginListener(OnLoginListener listener)
    {
        ZHLoginSDK.getInstance().removeLoginListener(listener);
    }

    public static void removePayCancelListener(OnPayCancelListener listener)
    {
        PayCore.getInstance().removePayCancelListener(listener);
    }

    public static void removeRegistCancelListener(
            OnRegistCancelListener listener)
    {
        ZHLoginSDK.getInstance().removeRegistCancelListener(listener);
    }

    /**
     * 标注是否以游戏启动器启动
     */
    public static void setIsLauncher(boolean isLauncher)
    {
        // Writes the public field on the login SDK singleton directly, with no method call or
        // validation.
        ZHLoginSDK.getInstance().isLauncher = isLauncher;
    }

    /**
     * 设置是否输出日志
     */
    public static void setLogEnable(boolean enabled)
    {
        // Sets the static flag on SdkLog, which is shared by the whole process rather than by one
        // SDK instance.
        SdkLog.enabled = enabled;
    }

    /**
     * 设置取消登录监听器
     */
    public static void setLoginCancelListener(OnLoginCancelListener listener)
    {
        ZHLoginSDK.getInstance().setLoginCancelListener(listener);
    }

    /**
     * 设置登录监听器
     */
    public static void setLoginListener(OnLoginListener listener)
    {
        ZHLoginSDK.getInstance().setLoginListener(listener);
    }

    /**
     * 设置取消支付监听器
     */
    public static void setPayCancelListener(OnPayCancelListener listener)
    {
        PayCore.getInstance().setPayCancelListener(listener);
    }

    /**
     * 设置取消注册监听器
     */
    public static void setRegistCancelListener(OnRegistCancelListener listener)
    {
        ZHLoginSDK.getInstance().setRegistCancelListener(
                listener);
    }

    public static boolean startUserCenter(Context context)
    {
        boolean startUserCenterSuccess = false;

        // Only the login state is checked here, unlike recharge and getHMCoins, which also require
        // user info and a non-zero secureLevel.
        if (ZHLoginSDK.getInstance().isLogined())
        {
            // null is passed as the first argument, and only the context identifies the caller.
            ZHLoginSDK.getInstance().startUserCenter(null, context);
            startUserCenterSuccess = true;
        }

        return startUserCenterSuccess;
    }

    /**
     * 切换账号
     */
    public static void switchAccount(Context context)
    {
        ZHLoginSDK.getInstance().switchAccount(context);
    }

}
