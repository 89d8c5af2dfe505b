/*
 * Takes in-app payments, either through an external pay type or by account password, then verifies
 * and reports the outcome. Both pay calls check login, start a request task and send 101 on
 * callbackHandler. onExcuted receives every task's result and either opens Alipay, a web pay page
 * or UnionPay for the order, or updates the stored balance. Outcomes meant for listeners go as 104
 * or 105 to resultHandler, a PayManagerHandler on the main looper, which calls back into
 * notifyFailure or release. Balance refreshes and a few special cases go to callbackHandler
 * instead, with codes 108, 109, 110 and 111.
 */
package com.privilin.payPlugin.manager;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.privilin.lib.Utils.AsyncTask;
import com.privilin.lib.Utils.AsyncTask.EStatus;
import com.privilin.lib.Utils.KeyboardStateListener;
import com.privilin.lib.Utils.PayUtils;
import com.privilin.loginplugin.ZHErrorInfo;
import com.privilin.loginplugin.ZHUserInfo;
import com.privilin.loginplugin.activities.ZHWebControlActivity;
import com.privilin.loginplugin.LoginManager;
import com.privilin.loginplugin.constants.ErrorCodes;
import com.privilin.loginplugin.constants.ErrorMessages;
import com.privilin.loginplugin.request.GetMoneyTask;
import com.privilin.loginplugin.ui.DeviceInfo;
import com.privilin.payPlugin.callback.OnPayListener;
import com.privilin.payPlugin.request.DOrderRequest;
import com.privilin.payPlugin.request.QueryOrderRequest;
import com.privilin.payPlugin.request.XOrderConsumeRequest;
import com.privilin.payPlugin.infos.AlipayOrderSigner;
import com.privilin.payPlugin.infos.ZHPayOrderInfo;
import com.unionpay.uppay.PayActivity;

import java.util.Enumeration;
import java.util.HashMap;
import java.util.Locale;
import java.util.Vector;

public final class ZHPayManager implements KeyboardStateListener {

    /**
     * Last Alipay task started for an order; each Alipay payment replaces it.
     */
    AliPayTask aliPayTask;

    /**
     * Called on the main looper by PayManagerHandler for 105, and directly for an empty Alipay
     * order id. Each non-null listener gets onPayFailed with a null first argument, and then all
     * state is reset.
     */
    void notifyFailure(ZHErrorInfo error) {
        if (listeners != null) {
            Enumeration<OnPayListener> _enumeration = listeners.elements();
            while (_enumeration.hasMoreElements()) {
                OnPayListener listener = _enumeration.nextElement();
                if (listener != null) {
                    listener.onPayFailed(null, error);
                }
            }
        }

        listeners.removeAllElements();
        release();
    }

    /**
     * Resets for the next payment: listeners are dropped, query retries go back to 5 and all three
     * payment tasks are stopped. Stopping them is what lets payByType and payByPassword start a
     * new request.
     */
    void release() {
        listeners.removeAllElements();
        retryCount = 5;

        queryTask.stop();

        payTask.stop();

        orderTask.stop();
    }

    /*
     * 在第三方支付结束后调用
     */
    public void onPayResult(Intent data) {
        // success checks the order with the server, while fail and cancel send 105 with codes 4006
        // and 6001. Null data or any other value does nothing.
        if (null != data) {
            Bundle bundle = data.getExtras();
            String payResult = bundle.getString("pay_result");

            if (payResult.equalsIgnoreCase("success")) {
                queryTask.fetchOrder();
            } else if (payResult.equalsIgnoreCase("fail")) {
                ZHErrorInfo error = new ZHErrorInfo();
                error.code = 4006;
                error.desc = "订单支付失败";

                Message tempMessage = new Message();
                tempMessage.obj = error;
                tempMessage.what = 105;
                resultHandler.sendMessage(tempMessage);
            } else if (payResult.equalsIgnoreCase("cancel")) {
                ZHErrorInfo error = new ZHErrorInfo();
                error.code = 6001;
                error.desc = "用户中途取消支付操作";

                Message tempMessage = new Message();
                tempMessage.obj = error;
                tempMessage.what = 105;
                resultHandler.sendMessage(tempMessage);
            }
        }
    }

    /**
     * balanceTask is static, so this returns the task built by the most recent manager.
     */
    public static GetMoneyTask getBalanceTask() {
        return balanceTask;
    }

    /**
     * Starts at 2 and becomes 5 only in release, so queries before the first release retry once
     * and later ones retry four times.
     */
    private int retryCount = 2;
    private String payType;
    /**
     * Used for the Alipay install check, the web page and the UnionPay call, so setActivity must
     * run before an external payment.
     */
    private Activity activity;
    /**
     * Last failure stored by onExcuted; handleErrorCode reads it to detect an invalid token.
     */
    private ZHErrorInfo error;

    /**
     * Raw Vector of OnPayListener; addListener keeps out null and duplicate entries.
     */
    Vector listeners = new Vector();

    private XOrderConsumeRequest payTask;
    private DOrderRequest orderTask;
    QueryOrderRequest queryTask;
    /**
     * Static and reassigned by each constructor, so its listener is always the newest manager.
     */
    private static GetMoneyTask balanceTask;

    /**
     * Supplied by setHandler, and it must be set before paying or refreshing, since those calls
     * send to it directly.
     */
    Handler callbackHandler;
    Handler resultHandler;

    BroadcastReceiver closeReceiver = new BroadcastReceiver() {
        // Removes itself on the first broadcast, then queries the order once the web pay page has
        // closed.
        public void onReceive(Context ctx, Intent intent) {
            ctx.unregisterReceiver(closeReceiver);
            if (intent.getAction().equals("ZH_WEB_CLOSED")) {
                queryTask.fetchOrder();
            }
        }
    };

	/**
	 * Status 5 counts as logged in. Any other status also opens the login view with a null
	 * argument.
	 */
	private static boolean isLoggedIn() {
		boolean ret = true;

		if (5 != LoginManager.getStatus()) {
			LoginManager.showLogin(null);
			ret = false;
		}

		return ret;
	}

    /**
     * All four tasks report to this manager, and resultHandler runs on the main looper, so
     * listener callbacks happen on the main thread.
     */
    public ZHPayManager(Context context) {
        payTask = new XOrderConsumeRequest(context);
        payTask.setListener(this);
        
        orderTask = new DOrderRequest(context);
        orderTask.setListener(this);

        queryTask = new QueryOrderRequest(context);
        queryTask.setListener(this);

        balanceTask = new GetMoneyTask(context);
        balanceTask.setListener(this);

        resultHandler = new PayManagerHandler(this, context.getMainLooper());
    }

    public void setHandler(Handler handler) {
        callbackHandler = handler;
    }

    public void addListener(OnPayListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    /**
     * Does nothing while a balance query is running. Otherwise it sends 110 even when no user info
     * exists, and in that case no query starts and no 108 or 109 follows.
     */
    public void refreshBalance() {
        if (!balanceTask.isRunning()) {
            callbackHandler.sendEmptyMessage(110);
            
            ZHUserInfo mUserInfo = LoginManager.getUserInfo();
            if (mUserInfo != null) {
                balanceTask.queryMoney(mUserInfo.getUserId());
            }
        }
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    /**
     * Returns true when a relogin was started, either because the given code is the invalid-token
     * code or because the last stored failure has it. The stored failure is cleared after a
     * relogin, so a later call with another code returns false.
     */
    public boolean handleErrorCode(int errorCode) {
        boolean ret = false;

        if (errorCode == ErrorCodes.codeTokenInvalid) {
            LoginManager.relogin(null);
            error = null;
            ret = true;
        } else {
            if (error != null) {
            	if (error.code == ErrorCodes.codeTokenInvalid) {
                    LoginManager.relogin(null);
                    error = null;
                    
                    ret = true;
                }
            	
            }
        }

        return ret;
    }

    /**
     * Returns false only when not logged in, and that failure also reaches listeners as 105. If
     * the order task is not stopped, it is stopped instead, nothing is ordered, and the call
     * still returns true.
     */
    public boolean payByType(String payType, float amount) {
        boolean ret = false;

        if (!isLoggedIn()) {
            ZHErrorInfo errorInfo = new ZHErrorInfo();
            errorInfo.code = 102;
            errorInfo.desc = "支付失败，用户未登录";

            Message message = new Message();
            message.obj = errorInfo;
            message.what = 105;
            resultHandler.sendMessage(message);
        } else {
            ret = true;
     	   // payType is kept for onExcuted, which picks the payment route from it.
     	   this.payType = payType;

            if (orderTask.getStatus() == EStatus.Stop) {
                ZHUserInfo userInfo = LoginManager.getUserInfo();
                DOrderRequest task = orderTask;
                String uid = userInfo.getUserId();
                String token = userInfo.token;
                String appId = LoginManager.getAppInfo().appId;
                // Float-to-string conversion: an amount of 6f is sent as "6.0".
                String money = new StringBuilder(String.valueOf(amount)).toString();

                String other = LoginManager.getAppInfo().packageName;
                // Goods name, description and user parameter are sent as null, and userParm fills
                // both user_orderid and userParm.
                String goodName = null;
                String goodDes = null;
                String userParm = null;

                DeviceInfo devInfo = LoginManager.getDeviceInfo();
                String channelId = LoginManager.getChannelId();

                HashMap params = new HashMap();

                params.put("uid", uid);
                params.put("token", token);
                params.put("appId", appId);
                params.put("consumeCoins", money);
                params.put("goodName", goodName);
                params.put("goodDes", goodDes);
                params.put("other", other);
                params.put("user_orderid", userParm);
                params.put("devInfo", devInfo);
                params.put("channelID", channelId);
                params.put("pay_type", payType);
                params.put("userParm", userParm);

                task.startRequest(params);
                // 101 signals that the order request has started; its result arrives in onExcuted.
                callbackHandler.sendEmptyMessage(101);
            } else {
                orderTask.stop();
            }
        }
        
        return ret;
    }

    /**
     * Pays from the account balance with a password. It follows the same return rules as
     * payByType: false only when not logged in, and a running pay task is stopped instead of a new
     * one starting.
     */
    public boolean payByPassword(String password, float amount) {
        boolean ret = false;

        if (!isLoggedIn()) {
            ZHErrorInfo errorInfo = new ZHErrorInfo();
            errorInfo.code = 102;
            errorInfo.desc = "支付失败，用户未登录";

            Message message = new Message();
            message.obj = errorInfo;
            message.what = 105;
            resultHandler.sendMessage(message);
        } else {
            ret = true;

            if (payTask.getStatus() == EStatus.Stop) {
                ZHUserInfo userInfo = LoginManager.getUserInfo();
                XOrderConsumeRequest task = payTask;
                String uid = userInfo.getUserId();
                String token = userInfo.getToken();
                String appId = LoginManager.getAppInfo().appId;
                // The amount is sent as Float text, so 2.5f becomes "2.5".
                String money = new StringBuilder(String.valueOf(amount))
                        .toString();

                String other = LoginManager.getAppInfo().packageName;
                String goodName = null;
                String goodDes = null;
                String userParm = null;

                DeviceInfo devInfo = LoginManager.getDeviceInfo();
                String channelId = LoginManager.getChannelId();

                HashMap params = new HashMap();

                params.put("uid", uid);
                params.put("pwd", password);
                params.put("token", token);
                params.put("appId", appId);
                params.put("consumeCoins", money);
                params.put("goodName", goodName);
                params.put("goodDes", goodDes);
                params.put("other", other);
                params.put("user_orderid", userParm);
                params.put("devInfo", devInfo);
                params.put("channelID", channelId);
                // Unlike payByType, no pay_type is sent, and the user parameter goes under
                // userParam.
                params.put("userParam", userParm);

                task.startRequest(params);
                callbackHandler.sendEmptyMessage(101);
            } else {
                payTask.stop();
            }
        }
        
        return ret;
    }    
    
    /**
     * Stop and progress callbacks are not used.
     */
    @Override
    public void onStop(AsyncTask task) {
    }

    @Override
    public void onExcuted(AsyncTask task, PayUtils result, boolean resultCache) {
        if (task == orderTask) {
            EStatus taskStatus = orderTask.getStatus();
            if (taskStatus == EStatus.OptSuccess) {
                // On success the result is the order id as a String.
                String orderid = (String) result.result;

                ZHPayOrderInfo orderInfo = new ZHPayOrderInfo();
                orderInfo.orderNo = orderid;

                if (payType.equals(LoginManager.payTypeAlipay)) {// alipay
                    if (PayUtils.isPackageInstalled(activity, "com.alipay.android.app")) {
                        // An empty or missing id fails at once through notifyFailure, bypassing
                        // resultHandler.
                        if (orderid == null || orderid.length() == 0) {
                            ZHErrorInfo errorInfo = new ZHErrorInfo();
                            errorInfo.code = 101;
                            errorInfo.desc = "订单信息不正确";

                            notifyFailure(errorInfo);
                        } else {
                            AlipayOrderSigner signer = new AlipayOrderSigner(orderInfo);
                            aliPayTask = new AliPayTask(this);
                            aliPayTask.orderInfo = signer;
                            aliPayTask.startOnce();
                        }
                    } else {
                        // The receiver is registered before the page opens so the page's close
                        // triggers the order query.
                        activity.getApplication().registerReceiver(closeReceiver, new IntentFilter("ZH_WEB_CLOSED"));

                        String url = "https://api.paysdk.example/wap_dpay.php?order_id=" + orderid;

                        Intent intent = new Intent(activity, ZHWebControlActivity.class);
                        // The page is started without a request code, so payment is confirmed
                        // through the close broadcast rather than an activity result.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.putExtra("url", url);
                        intent.putExtra("default_title", PayUtils.getLocalizedString(activity, "zh_pay_title"));

                        activity.startActivity(intent);
                    }
                } else if (payType.equals(LoginManager.payTypeUnionPay)) {// 银联支付
                	   String mode = "00";
                	   // The order id and mode "00" are passed with the activity from setActivity.
                	   // Pay types other than Alipay and UnionPay do nothing after ordering.
                	   com.unionpay.a.a(activity, PayActivity.class, orderid, mode);
                }
            } else {
                // The failure is kept in error for handleErrorCode and sent as 105, which releases
                // all tasks.
                error = new ZHErrorInfo();
                error.code = result.errorCode;
                error.desc = result.errorMessage;

                android.os.Message temp = new android.os.Message();
                temp.obj = error;
                temp.what = 105;
                resultHandler.sendMessage(temp);
            }
            // Stopping in every case returns the task to Stop, so payByType can order again.
            orderTask.stop();
        } else if (task == payTask) {
            EStatus status = payTask.getStatus();
            if (status == EStatus.OptSuccess) {
                // On success the result is the new balance as text. Formatting it to two decimals
                // and parsing again rounds it, so "3.141" becomes 3.14.
                String retObj = (String) result.result;
                float balance = Float.parseFloat(retObj);
                balance = Float.parseFloat(String.format(Locale.US, "%.2f", balance)); 
                // The rounded balance is stored on the current user, and the user records are
                // saved before 104 reports success.
                LoginManager.getUserInfo().setPrivilinMoney(balance);
                LoginManager.getUserRecords().addUser(LoginManager.getUserInfo());
                LoginManager.getUserRecords().save(null);

                resultHandler.sendEmptyMessage(104);
            } else if (status == EStatus.OptFailed) {
                error = new ZHErrorInfo();
                error.code = result.errorCode;
                error.desc = result.errorMessage;

                android.os.Message temp = new android.os.Message();
                temp.obj = error;
                // Error code 5 goes to callbackHandler as 111 instead of 105, so listeners are not
                // told and the manager is not released.
                if (result.errorCode == 5) {
                    temp.what = 111;
                    callbackHandler.sendMessage(temp);
                } else {
                    temp.what = 105;
                    resultHandler.sendMessage(temp);
                }
            }
            // Any status other than OptSuccess or OptFailed sends nothing, but the task is still
            // stopped.
            payTask.stop();
        } else if (task == queryTask) {
            // A successful query still needs status "1" in the result map. Any other status, like
            // a failed query, is retried 100 ms apart while retryCount is above 1 and then
            // reported as 105.
            if (queryTask.getStatus() == EStatus.OptSuccess) {
                HashMap map = (HashMap) result.result;
                String status = (String) map.get("status");
                if (status.equals("1")) {
                    resultHandler.sendEmptyMessage(104);
                } else {
                    // With retryCount 5 that is four more queries: counts 5, 4, 3 and 2 retry, and
                    // 1 reports.
                    if (retryCount > 1) {
                        try {
                            // The sleep blocks the thread that runs this callback.
                            Thread.sleep(100);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        queryTask.fetchOrder(); // 未查到支付成功，重试查询
                        retryCount--;
                    } else {
                        error = new ZHErrorInfo();
                        error.code = ErrorCodes.codeNoOrder;
                        error.desc = ErrorMessages.noOrderMessage;

                        android.os.Message temp = new android.os.Message();
                        temp.obj = error;
                        temp.what = 105;
                        resultHandler.sendMessage(temp);
                    }
                }
            } else {
                if (retryCount > 1) {
                    try {
                        Thread.sleep(100);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    queryTask.fetchOrder(); // 未查到支付成功，重试查询
                    retryCount--;
                } else {
                    error = new ZHErrorInfo();
                    error.code = ErrorCodes.codeNoOrder;
                    error.desc = ErrorMessages.noOrderMessage;

                    android.os.Message temp = new android.os.Message();
                    temp.obj = error;
                    temp.what = 105;
                    resultHandler.sendMessage(temp);
                }
            }
        } else if (task == balanceTask) {
            // The balance and security level are copied into the current user without saving the
            // records, and 108 goes to callbackHandler, not to listeners.
            if (balanceTask.getStatus() == EStatus.OptSuccess) {
                ZHUserInfo userInfo = (ZHUserInfo) result.result;
                LoginManager.getUserInfo().setPrivilinMoney(userInfo.getPrivilinMoney());
                LoginManager.getUserInfo().setSecureLevel(userInfo.getSecureLevel());

                callbackHandler.sendEmptyMessage(108);
            } else {
                // Balance failures are stored in error and sent as 109 to callbackHandler.
                error = new ZHErrorInfo();
                error.code = result.errorCode;
                error.desc = result.errorMessage;

                android.os.Message temp = new android.os.Message();
                temp.obj = error;
                temp.what = 109;
                callbackHandler.sendMessage(temp);
            }

            // The balance task is stopped after either outcome, unlike the query task, which in
            // this file is stopped only by release.
            balanceTask.stop();
        }
    }

    @Override
    public void onExcutting(AsyncTask task) {
    }
}
