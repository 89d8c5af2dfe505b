/*
 * Drives one in-app payment at a time. startPay stores the order and listener, logs the user in if
 * needed and opens the pay screen, whose choices call pay, payWithCard, payWithVoucher,
 * payWithCoupon or payWithPassword. Each of these starts a network protocol whose answer returns
 * through onResult, which hands off to a channel (Alipay thread, UnionPay plugin, UI handler, web
 * page) or queries the order status. Final outcomes become what 104 or 105 on the PayHandler,
 * which calls the listeners and then release, while progress codes go to the UI's callbackHandler.
 * The order fields are shared state that each startPay overwrites.
 */
package com.privilin.payPlugin.manager;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;

import com.privilin.lib.Utils.AsyncTask;
import com.privilin.lib.Utils.SdkLog;
import com.privilin.lib.Utils.TaskListener;
import com.privilin.lib.Utils.TaskResult;
import com.privilin.loginplugin.ZHErrorInfo;
import com.privilin.loginplugin.ZHLoginSDK;
import com.privilin.loginplugin.ZHUserInfo;
import com.privilin.loginplugin.activities.ZHWebControlActivity;
import com.privilin.loginplugin.bean.VoucherBean;
import com.privilin.loginplugin.callback.OnGetHMCoinListener;
import com.privilin.loginplugin.ui.DeviceInfo;
import com.privilin.loginplugin.errorcodes.ErrorCodes;
import com.privilin.loginplugin.errorcodes.ErrorMessages;
import com.privilin.loginplugin.protocols.DataAnalysisProtocol;
import com.privilin.loginplugin.protocols.PrivilinMoneyProtocol;
import com.privilin.payPlugin.model.PayOrderResponse;
import com.privilin.payPlugin.activities.ZHPayActivity;
import com.privilin.payPlugin.callback.OnPayListener;
import com.privilin.payPlugin.infos.AlipayOrderSigner;
import com.privilin.payPlugin.infos.ZHPayOrderInfo;
import com.privilin.payPlugin.protocol.AlipaySignOrderProtocol;
import com.privilin.payPlugin.protocol.OrderQueryProtocol;
import com.privilin.payPlugin.protocol.PayOrderProtocol;
import com.privilin.payPlugin.protocol.VoucherPayProtocol;
import com.privilin.payPlugin.utils.PayType;
import com.unionpay.UPPayAssistEx;
import com.unionpay.uppay.PayActivity;

import java.util.HashMap;
import java.util.Locale;
import java.util.Vector;

/**
 * 支付管理类
 */
public final class PayManager implements TaskListener {

    private String payType;
    /**
     * This holds the order from the last startPay or prepareOrder; after an order is created,
     * onResult writes the server order number and price back into it.
     */
    ZHPayOrderInfo payOrder;
    /**
     * Non-null while an Alipay thread runs; the thread sets it back to null when it ends, and
     * isPaying reads it.
     */
    AliPayTask payTask;
    /**
     * 支付回调接口列表
     */
    Vector listeners = new Vector();
    /**
     * Budget of extra order-status queries, shared by the pending and failed-query branches of
     * onResult, reset to 5 by release.
     */
    private int retryCount = 5;

    /**
     * 金额，单位为元
     */
    private float goodPrice;
    /**
     * 商品名称
     */
    private String goodName;
    /**
     * 游戏名称
     */
    private String gameName;
    /**
     * 游戏扩展参数
     */
    private String userParam;
    /**
     * 订单号
     */
    private String orderNo;

    /**
     * Listener from the latest requestHMCoin call; it stays set afterwards and is told the balance
     * result in onResult.
     */
    private OnGetHMCoinListener hmCoinListener;

    /**
     * 充值券支付
     */
    private VoucherPayProtocol voucherPayProtocol;

    /**
     * A second VoucherPayProtocol instance, so coupon payments run and report apart from voucher
     * payments; onResult tells the two apart by identity.
     */
    private VoucherPayProtocol couponPayProtocol;
    /**
     * 下单请求
     */
    private PayOrderProtocol payOrderProtocol;

    private OrderQueryProtocol payStatusProtocol;//查询支付结果

    private PrivilinMoneyProtocol hmCoinProtocol;//海马币查询协议

    private AlipaySignOrderProtocol paySubmitProtocol;//海马币消费下单协议

    /**
     * 支付密码, 只在payWithPassword调用prepareOrder期间非空, 随消费请求提交
     */
    private String payPassword;

    /**
     * 上下文对象
     */
    Context mContext;
    /**
     * 回调接收器
     */
    Handler handler;
    /**
     * UI handler set by setCallbackHandler, which receives progress codes such as 101, 103 and
     * 110. The pay methods and checkOrderStatus use it without a null check, so it must be set
     * before any payment starts.
     */
    private Handler callbackHandler;

    Activity activity;//接收登录回调广播的activity
    Activity payActivity;//支付界面

    /**
     * Taken from the activity of the first startPay and kept afterwards; it registers the
     * receivers and feeds analytics.
     */
    Application application;

    /**
     * Registered for ZH_LOGINVIEW_CLOSED while startPay waits for login, and for ZH_WEB_CLOSED
     * while a MO9 or PP web page is open; each broadcast it acts on unregisters it first.
     */
    BroadcastReceiver payResultReceiver = new BroadcastReceiver() {//登录界面关闭后继续支付

        @Override
        public void onReceive(Context context, Intent intent) {

            // Only the close of this SDK's login view (type 240) counts
            if (intent.getAction().equals("ZH_LOGINVIEW_CLOSED")
                    && (!ZHLoginSDK.getInstance().toString().equals(intent.getStringExtra("loginSDK"))
                    || intent.getIntExtra("viewType", -1) != 240)) {
                // Closes from other SDK instances or other view types return early and leave the
                // receiver registered.
                return;
            }

            //取消注册广播
            unregisterLoginReceiver();

            // 网页支付界面关闭后查询订单
            if (intent.getAction().equals("ZH_WEB_CLOSED")) {
                checkOrderStatus();
                return;
            }

            // The pay screen reopens only if login succeeded; if the login view closed without a
            // login, no listener is called.
            if (ZHLoginSDK.getInstance().getStatus() == 5) {
                startPayActivity(activity);
            }

        }

    };

    /**
     * Last error built by onResult, replaced by startPay; handleErrorCode reads it to decide on an
     * account switch.
     */
    private ZHErrorInfo errorInfo;

    /**
     * 构造方法
     */
    public PayManager(Context context) {
        // Each of the six protocols reports to this object's onResult, and PayHandler uses the
        // context's main looper, so listener callbacks and toasts run on the UI thread.
        this.mContext = context;
        voucherPayProtocol = new VoucherPayProtocol(context);
        voucherPayProtocol.setTaskListener(this);

        couponPayProtocol = new VoucherPayProtocol(context);
        couponPayProtocol.setTaskListener(this);;

        payOrderProtocol = new PayOrderProtocol(context);
        payOrderProtocol.setTaskListener(this);

        payStatusProtocol = new OrderQueryProtocol(context);
        payStatusProtocol.setTaskListener(this);

        hmCoinProtocol = new PrivilinMoneyProtocol(context);
        hmCoinProtocol.setTaskListener(this);

        paySubmitProtocol = new AlipaySignOrderProtocol(context);
        paySubmitProtocol.setTaskListener(this);

        handler = new PayHandler(this, context.getMainLooper(), context);
    }

    /**
     * Reads the "pay_result" string of a UnionPay result intent. "success" leads to a server
     * status query, "fail" and "cancel" go straight to the failure path with fixed codes, and any
     * other string does nothing.
     */
    public void handlePayResult(Intent data) {

        if (data == null) {

            SdkLog.warn("银联订单数据为空,验证失败");

        } else {

            /*
             * 支付控件返回字符串:success、fail、cancel 分别代表支付成功，支付失败，支付取消
             */
            String str = data.getExtras().getString("pay_result");
            if (str.equalsIgnoreCase("success")) {
                DataAnalysisProtocol analysisProtocol = new DataAnalysisProtocol(application);
                analysisProtocol.report("3", "105", "", application);

                // 去后台查询一下订单状态再展示成功
                checkOrderStatus();
            } else if (str.equalsIgnoreCase("fail")) {

                ZHErrorInfo errorInfo = new ZHErrorInfo();
                errorInfo.code = 4006;
                errorInfo.desc = "订单支付失败";

                Message message = new Message();
                message.obj = errorInfo;
                message.what = 105;

                handler.sendMessage(message);

            } else if (str.equalsIgnoreCase("cancel")) {
                DataAnalysisProtocol analysisProtocol = new DataAnalysisProtocol(application);
                analysisProtocol.report("3", "105", "", application);

                ZHErrorInfo errorInfo = new ZHErrorInfo();
                errorInfo.code =6001;
                errorInfo.desc = "用户中途取消支付操作";

                Message message = new Message();
                message.obj = errorInfo;
                message.what = 105;

                handler.sendMessage(message);

            }
        }

    }

    public void setCallbackHandler(Handler callbackHandler) {
        this.callbackHandler = callbackHandler;
    }

    /**
     * 获取海马币余额
     */
    public void requestHMCoin(OnGetHMCoinListener hmCoinListener) {

        this.hmCoinListener = hmCoinListener;

        // A request already in flight is not restarted, but the new listener still replaces the
        // old one and receives that request's result.
        if (hmCoinProtocol.isRunning() == false) {

            if (callbackHandler != null) {
                callbackHandler.sendEmptyMessage(110);
            }

            ZHUserInfo userInfo = ZHLoginSDK.getInstance().getUserInfo();
            // With no logged-in user nothing is requested, so neither listener method is called.
            if (userInfo != null) {

                hmCoinProtocol.requestBalance(userInfo.getUserId());

            }

        }

    }


    /**
     * 添加支付结果回调的监听器
     */
    public void addListener(OnPayListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }


    /**
     * Pays with Privilin coins through paySubmitProtocol. A logged-in user is required because
     * userInfo is dereferenced. userParam is the one stored by the last startPay, not taken from
     * payOrder.
     */
    public void prepareOrder(ZHPayOrderInfo payOrder) {

        this.orderNo = payOrder.orderNo;
        this.goodPrice = payOrder.goodPrice;
        this.goodName = payOrder.goodName;
        this.gameName = payOrder.gameName;
        this.payOrder = payOrder;

        // The price becomes text by float concatenation; for example 6.0f gives "6.0" and 0.1f
        // gives "0.1".
        String consumeCoins = "" + goodPrice;
        String packageName = ZHLoginSDK.getInstance().getAppInfo().packageName;
        DeviceInfo deviceInfo = ZHLoginSDK.getInstance().getDeviceInfo();
        ZHUserInfo userInfo = ZHLoginSDK.getInstance().getUserInfo();
        String token = ZHLoginSDK.getInstance().getUserStore().getToken();

        HashMap params = new HashMap();
        params.put("userName", userInfo.userName);
        params.put("token", token);
        params.put("appId", ZHLoginSDK.getInstance().getAppInfo().appId);
        params.put("consumeCoins", consumeCoins);
        params.put("goodName", goodName);
        params.put("goodDes", gameName);
        params.put("other", packageName);
        params.put("user_orderid", orderNo);
        params.put("devInfo", deviceInfo);
        params.put("channelID", ZHLoginSDK.getInstance().getChannelId());
        params.put("userParam", userParam);
        params.put("password", payPassword);

        paySubmitProtocol.submitOrder(params);

    }

    /**
     * 输入支付密码后用海马币支付当前订单
     *
     * @return true:发起支付请求;false:未登录,没有发起支付请求
     */
    public boolean payWithPassword(String password) {

        // 如果未登录,提示用户登录
        if (!isLoggedIn()) {
            ZHErrorInfo errorInfo = new ZHErrorInfo();
            errorInfo.code = 102;
            errorInfo.desc = "支付失败，用户未登录";
            Message m = new Message();
            m.obj = errorInfo;
            m.what = 105;

            handler.sendMessage(m);

            return false;
        }

        // A running submit is left alone; the call still returns true.
        if (!paySubmitProtocol.isRunning()) {
            payPassword = password;
            // prepareOrder is given the payOrder from the last startPay.
            prepareOrder(payOrder);
            payPassword = null;
            callbackHandler.sendEmptyMessage(101);
        }

        return true;
    }

    /**
     * 释放支付业务相关数据
     */
    void release() {

        if (listeners != null) {
            // Emptied after every success or failure, so the next payment needs its listener added
            // again.
            listeners.removeAllElements();
        }

        // The status-query retry budget is reset so the next payment gets the full count again.
        retryCount = 5;
        if (payStatusProtocol != null) {
            payStatusProtocol.stop();
        }
        if (voucherPayProtocol != null) {
            voucherPayProtocol.stop();
        }

        if (couponPayProtocol != null) {
            couponPayProtocol.stop();
        }

        if (payOrderProtocol != null) {
            payOrderProtocol.stop();
        }

        if (hmCoinProtocol != null) {
            hmCoinProtocol.stop();
        }

    }

    /**
     * 使用充值券进行支付
     *
     * @return true:发起支付请求;false:未登录,没有发起支付请求
     */
    public boolean payWithVoucher(VoucherBean voucherBean) {

        // 如果未登录,提示用户登录
        if (!isLoggedIn()) {
            ZHErrorInfo errorInfo = new ZHErrorInfo();
            errorInfo.code = 102;
            errorInfo.desc = "支付失败，用户未登录";
            Message m = new Message();
            m.obj = errorInfo;
            m.what = 105;

            handler.sendMessage(m);

            return false;
        }

        // Only a stopped protocol starts a request; a call while one is running calls stop on it
        // instead, sends nothing and still returns true.
        if (voucherPayProtocol.getStatus() == AsyncTask.EStatus.Stop) {

            // Order details come from the fields saved by startPay, not from payOrder.
            voucherPayProtocol.requestPay(
                    orderNo, goodPrice + "", goodName, gameName,
                    ZHLoginSDK.getInstance().getAppInfo().packageName, ZHLoginSDK.getInstance().getDeviceInfo(), userParam, voucherBean);
            callbackHandler.sendEmptyMessage(101);
        } else {
            voucherPayProtocol.stop();
        }

        return true;
    }

    /**
     * 使用海马券支付
     */
    public boolean payWithCoupon(VoucherBean voucherBean) {

        // 如果未登录,提示用户登录
        if (!isLoggedIn()) {
            ZHErrorInfo errorInfo = new ZHErrorInfo();
            errorInfo.code = 102;
            errorInfo.desc = "支付失败，用户未登录";
            Message m = new Message();
            m.obj = errorInfo;
            m.what = 105;

            handler.sendMessage(m);

            return false;
        }

        // Uses the same stop-or-start toggle as payWithVoucher, on the separate coupon protocol.
        if (couponPayProtocol.getStatus() == AsyncTask.EStatus.Stop) {

            couponPayProtocol.requestPay(
                    orderNo, goodPrice + "", goodName, gameName,
                    ZHLoginSDK.getInstance().getAppInfo().packageName, ZHLoginSDK.getInstance().getDeviceInfo(), userParam, voucherBean);
            callbackHandler.sendEmptyMessage(101);
        } else {
            couponPayProtocol.stop();
        }

        return true;
    }

    /**
     * 使用指定的支付方式下单
     *
     * @return true:发起支付请求;false:未登录,没有发起支付请求
     */
    public boolean pay(String payType, VoucherBean voucherBean) {

        // 如果未登录,提示用户登录
        if (!isLoggedIn()) {
            ZHErrorInfo errorInfo = new ZHErrorInfo();
            errorInfo.code = 102;
            errorInfo.desc = "支付失败，用户未登录";
            Message m = new Message();
            m.obj = errorInfo;
            m.what = 105;

            handler.sendMessage(m);

            return false;
        }

        // Saved here so that onResult can pick the channel once the order has been created.
        this.payType = payType;

        if (payOrderProtocol.getStatus() == AsyncTask.EStatus.Stop) {

            //下单
            payOrderProtocol.createOrder(
                    orderNo,
                    goodPrice + "", goodName, gameName,
                    ZHLoginSDK.getInstance().getAppInfo().packageName,
                    ZHLoginSDK.getInstance().getDeviceInfo(), payType, userParam, "",
                    "", "", "", voucherBean);

            callbackHandler.sendEmptyMessage(101);
        } else {
            payOrderProtocol.stop();
        }

        return true;
    }

    /**
     * 使用充值卡进行支付
     *
     * @return true:发起支付请求;false:未登录,没有发起支付请求
     */
    public boolean payWithCard(String serialNo, String cardPassword,
                               String cardType, String cardAmount, VoucherBean voucherBean) {

        // 如果未登录,提示用户登录
        if (!isLoggedIn()) {
            ZHErrorInfo errorInfo = new ZHErrorInfo();
            errorInfo.code = 102;
            errorInfo.desc = "支付失败，用户未登录";
            Message m = new Message();
            m.obj = errorInfo;
            m.what = 105;

            handler.sendMessage(m);

            return false;
        }

        // Card payments reuse the order request and add the serial number, password, type and
        // amount; on success, onResult goes straight to the status query.
        payType = PayType.CARD.getIndex();

        if (payOrderProtocol.getStatus() == AsyncTask.EStatus.Stop) {

            //下单
            payOrderProtocol.createOrder(
                    orderNo,
                    goodPrice + "", goodName, gameName,
                    ZHLoginSDK.getInstance().getAppInfo().packageName,
                    ZHLoginSDK.getInstance().getDeviceInfo(), payType, userParam, serialNo,
                    cardPassword, cardType, cardAmount, voucherBean);

            callbackHandler.sendEmptyMessage(101);
        } else {
            payOrderProtocol.stop();
        }

        return true;
    }

    /**
     * 检查登录状态,未登录的时候拉起登录
     */
    private boolean isLoggedIn() {

        if (ZHLoginSDK.getInstance().getStatus() != 5) {//未登陆

            // Login starts with the activity of the last startPay, so a false return means the
            // login flow has already been opened.
            ZHLoginSDK.getInstance().login(null, activity);

            return false;
        }

        return true;
    }

    private void startAliPay() {

        if (this.payOrder == null) {
            ZHErrorInfo errorInfo = new ZHErrorInfo();
            errorInfo.code = 101;
            errorInfo.desc = "订单信息不正确";
            notifyPayFailed(errorInfo);
        }

        // The signer wraps the order whose number and price onResult has just updated from the
        // server response.
        AlipayOrderSigner payRequest = new AlipayOrderSigner(payOrder);

        payTask = new AliPayTask(this);

        payTask.payInfo = payRequest;

        // payTask is assigned before the thread starts, so isPaying is already true when the
        // thread can run.
        payTask.startOnce();

    }

    /**
     * Each branch reads the reporting protocol's status, not taskResult alone. The coupon, order,
     * voucher and coin branches stop their protocol at the end, so the Stop checks in the pay
     * methods let the next request start.
     */
    @Override
    public void onResult(AsyncTask operation, TaskResult taskResult) {

        if (operation == couponPayProtocol) {//海马券支付回调

            if (couponPayProtocol.getStatus() == AsyncTask.EStatus.OptSuccess) {
                // Coupon success goes to both handlers: the UI gets 104, and PayHandler runs the
                // listener success path.
                callbackHandler.sendEmptyMessage(104);
                handler.sendEmptyMessage(104);//启动回调
            } else if (couponPayProtocol.getStatus() == AsyncTask.EStatus.OptFailed) {//支付失败信息回调

                errorInfo = new ZHErrorInfo();
                errorInfo.code = taskResult.errorCode;
                errorInfo.desc = taskResult.errorMessage;

                Message m = new Message();
                m.obj = errorInfo;
                m.what = 105;

                handler.sendMessage(m);

            }

            couponPayProtocol.stop();

        } else if (operation == paySubmitProtocol) {

            // The coin balance is refreshed whether the coin payment succeeded or failed.
            ZHLoginSDK.getInstance().refreshHMCoin();

            if (paySubmitProtocol.getStatus() == AsyncTask.EStatus.OptSuccess) {
                handler.sendEmptyMessage(104);//启动回调
                // The toast is posted to the same main-looper handler after the 104 message, so it
                // runs after the listeners have been called.
                handler.post(new PaySuccessToast(this));
            } else if (paySubmitProtocol.getStatus() == AsyncTask.EStatus.OptFailed) {

                errorInfo = new ZHErrorInfo();
                errorInfo.code = taskResult.errorCode;
                errorInfo.desc = taskResult.errorMessage;

                Message m = new Message();
                m.obj = errorInfo;

                // A wrong pay password (code 5) reopens the password dialog, as for a voucher
                // payment; the payment goes on.
                if (taskResult.errorCode == 5) {
                    m.what = 111;
                    callbackHandler.sendMessage(m);
                } else {
                    m.what = 105;
                    handler.sendMessage(m);
                }

            }

        } else if (operation == payOrderProtocol) {//下单请求

            if (payOrderProtocol.getStatus() == AsyncTask.EStatus.OptSuccess) {//下单成功

                PayOrderResponse payResponse = (PayOrderResponse) taskResult.data;

                // The Alipay signer and UnionPay read this server number, but checkOrderStatus
                // still queries the orderNo field.
                payOrder.orderNo = payResponse.getOrderNo();

                // Only a positive server price replaces the caller's price; a price of 0 in the
                // response keeps the old one.
                if (payResponse.getGoodPrice() > 0) {
                    payOrder.goodPrice = payResponse.getGoodPrice();
                }

                // payType is compared with each PayType index in turn; a type that matches none
                // leaves the created order with no further step and no listener call.
                if (payType.equals(PayType.ALI.getIndex())) {//支付宝快捷支付

                    startAliPay();

                } else if (payType.equals(PayType.UNION.getIndex())) {//银联支付

                    UPPayAssistEx.startPayByJAR(payActivity, PayActivity.class, null, null,
                            payOrder.orderNo, "00");

                } else if (payType.equals(PayType.HUI_YUAN_WEIXIN.getIndex())) {//微信支付

                    Message msg = callbackHandler.obtainMessage();
                    msg.obj = payResponse;
                    msg.what = 116;
                    // The HUI_YUAN_WEIXIN payment is not started here; the whole order response
                    // goes to the UI handler as what 116.
                    callbackHandler.sendMessage(msg);

                } else if (payType.equals(PayType.CARD.getIndex())) {//充值卡支付

                    checkOrderStatus();

                } else if (payType.equals(PayType.MO9.getIndex())
                        || payType.equals(PayType.PP.getIndex())) {//MO9和PP支付

                    String url = payResponse.getPayUrl();
                    String type = payType;
                    String typeName;

                    if (PayType.MO9.getIndex().equals(type)) {
                        typeName = PayType.MO9.getName();
                    } else if (PayType.PP.getIndex().equals(type)) {
                        typeName = PayType.PP.getName();
                        DataAnalysisProtocol analysisProtocol = new DataAnalysisProtocol(application);
                        analysisProtocol.report("3", "110", "", payActivity);
                    } else {
                        SdkLog.warn("未知支付方式");
                        payOrderProtocol.stop();
                        return;
                    }

                    Intent intent = new Intent();
                    intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    intent.setClass(activity, ZHWebControlActivity.class);
                    intent.putExtra("url", url);
                    intent.putExtra("default_title", typeName);
                    intent.putExtra("is_from_pay_view", true);

                    // The receiver is registered before the page opens, so the ZH_WEB_CLOSED
                    // broadcast leads to checkOrderStatus in payResultReceiver.
                    application.registerReceiver(payResultReceiver, new IntentFilter("ZH_WEB_CLOSED"));
                    activity.startActivity(intent);

                }

            } else {//下单失败

                errorInfo = new ZHErrorInfo();
                errorInfo.code = taskResult.errorCode;
                errorInfo.desc = taskResult.errorMessage;

                Message m = new Message();
                m.obj = errorInfo;
                m.what = 105;

                handler.sendMessage(m);

            }

            // Every path except the unknown-type return stops the protocol here, so pay and
            // payWithCard can start again.
            payOrderProtocol.stop();

        } else if (operation == voucherPayProtocol) {//充值券支付

            if (voucherPayProtocol.getStatus() == AsyncTask.EStatus.OptSuccess) {

                // 更新海马币余额，保留两位小数
                float privilinMoney = Float.parseFloat(String.format(Locale.US, "%.2f",
                        Float.valueOf(Float.parseFloat((String) taskResult.data))));
                ZHLoginSDK.getInstance().getUserInfo().setPrivilinMoney(privilinMoney);
                // Writing the user back to the store and saving it keeps the new balance across
                // restarts.
                ZHLoginSDK.getInstance().getUserStore().addUser(ZHLoginSDK.getInstance().getUserInfo());
                ZHLoginSDK.getInstance().getUserStore().save();

                handler.sendEmptyMessage(104);

            } else if (voucherPayProtocol.getStatus() == AsyncTask.EStatus.OptFailed) {

                errorInfo = new ZHErrorInfo();
                errorInfo.code = taskResult.errorCode;
                errorInfo.desc = taskResult.errorMessage;

                Message m = new Message();
                m.obj = errorInfo;

                if (taskResult.errorCode == 5) {

                    m.what = 111;
                    callbackHandler.sendMessage(m);

                } else {

                    m.what = 105;
                    handler.sendMessage(m);

                }

            }
            voucherPayProtocol.stop();

        } else if (operation == payStatusProtocol) {//支付结果返回

            if (payStatusProtocol.getStatus() == AsyncTask.EStatus.OptSuccess) {

                HashMap data = (HashMap) taskResult.data;
                String status = (String) data.get("status");
                // Status "1" takes the success path, "0" is retried, and any other value fails
                // with the text from taskResult.
                if (status.equals("1")) {

                    handler.sendEmptyMessage(104);

                } else if (status.equals("0")) {//支付结果未知，需要反复查询

                    // Pending answers are retried while retryCount is above 1. From a fresh count
                    // of 5 that gives four retries, five queries in all, before the order is
                    // reported as submitted.
                    if (retryCount > 1) {
                        try {
                            // The two-second sleep blocks whichever thread delivers onResult until
                            // the next query is sent.
                            Thread.sleep(2000);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        payStatusProtocol.queryOrder(orderNo);
                        retryCount--;
                    } else {

                        errorInfo = new ZHErrorInfo();
                        errorInfo.code = ErrorCodes.ORDER_SUBMITTED_CODE;
                        errorInfo.desc = ErrorMessages.orderSubmittedMessage;

                        Message m = new Message();
                        m.obj = errorInfo;
                        m.what = 105;

                        handler.sendMessage(m);

                    }

                } else {//支付失败
                    errorInfo = new ZHErrorInfo();
                    errorInfo.code = ErrorCodes.PAY_FAILED_CODE;
                    errorInfo.desc = taskResult.errorMessage;

                    Message m = new Message();
                    m.obj = errorInfo;
                    m.what = 105;

                    handler.sendMessage(m);

                }

            } else {

                // Failed queries are retried while retryCount is above 0. From a fresh count of 5
                // that gives five retries, six queries in all, and a mix of pending and failed
                // answers draws on the same count.
                if (retryCount > 0) {

                    try {
                        Thread.sleep(2000);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    payStatusProtocol.queryOrder(orderNo);
                    retryCount--;

                } else {

                    errorInfo = new ZHErrorInfo();
                    errorInfo.code = ErrorCodes.ORDER_SUBMITTED_CODE;
                    errorInfo.desc = ErrorMessages.orderSubmittedMessage;

                    Message m = new Message();
                    m.obj = errorInfo;
                    m.what = 105;

                    handler.sendMessage(m);

                }

            }

        } else if (operation == hmCoinProtocol) {//海马币更新返回

            if (hmCoinProtocol.getStatus() == AsyncTask.EStatus.OptSuccess) {

                // The coin balance and security level are copied from the returned user into the
                // SDK's current user.
                ZHLoginSDK.getInstance().getUserInfo().setPrivilinMoney(((ZHUserInfo) taskResult.data).getPrivilinMoney());
                ZHLoginSDK.getInstance().getUserInfo().setSecureLevel(((ZHUserInfo) taskResult.data).getSecureLevel());

                if (callbackHandler != null) {
                    callbackHandler.sendEmptyMessage(108);
                }

                if (hmCoinListener != null) {
                    hmCoinListener.onGetHMCoinSuccess(ZHUserInfo.getInstance());
                }

            } else {

                errorInfo = new ZHErrorInfo();
                errorInfo.code = taskResult.errorCode;
                errorInfo.desc = taskResult.errorMessage;

                Message m = new Message();
                m.obj = errorInfo;
                // Balance failures go to the UI as what 109 and to the balance listener; they
                // bypass PayHandler, so pay listeners are not called.
                m.what = 109;
                if (callbackHandler != null) {
                    callbackHandler.sendMessage(m);
                }

                if (hmCoinListener != null) {
                    hmCoinListener.onGetHMCoinFailed(errorInfo);
                }

            }

            hmCoinProtocol.stop();

        }

    }

    @Override
    public void onStart() {

    }

    @Override
    public void onStop() {

    }

    public void removeListener(OnPayListener listener) {
        if (listener != null) {
            listeners.remove(listener);
        }
    }

    public void startPay(ZHPayOrderInfo payOrder, Activity activity, OnPayListener listener) {

        // A non-positive price returns before any listener is added, so the caller gets no
        // callback.
        if (payOrder.goodPrice <= 0) {
            return;
        }

        // A fresh error object replaces the stored one, so an error from the previous payment no
        // longer drives handleErrorCode.
        errorInfo = new ZHErrorInfo();

        this.goodPrice = payOrder.goodPrice;
        this.goodName = payOrder.goodName;
        this.gameName = payOrder.gameName;
        this.userParam = payOrder.userParam;
        this.orderNo = payOrder.orderNo;
        this.activity = activity;
        addListener(listener);

        this.payOrder = payOrder;

        // application is set only once, from the activity of the first startPay.
        if (application == null) {
            application = activity.getApplication();
        }

        if (!isLoggedIn()) {//未登录

            //注册广播
            application.registerReceiver(payResultReceiver,
                    new IntentFilter("ZH_LOGINVIEW_CLOSED"));

            SdkLog.debug("未登录，发送登录广播");
            ZHLoginSDK.getInstance().login(null, activity);

        } else {

            SdkLog.debug("已登录");

            startPayActivity(activity);

        }

    }

    /**
     * SINGLE_TOP keeps a pay screen already at the top from being launched again.
     */
    private static void startPayActivity(Activity activity) {
        Intent payIntent = new Intent();
        payIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        payIntent.setClass(activity, ZHPayActivity.class);
        activity.startActivity(payIntent);
    }

    /**
     * 取消注册登录界面关闭的广播
     */
    private void unregisterLoginReceiver() {
        if (payResultReceiver != null && application != null) {
            application.unregisterReceiver(payResultReceiver);
        }
    }

    /**
     * 提交订单后查询订单状态
     */
    public void checkOrderStatus() {

        // Queries by the orderNo field saved by startPay or prepareOrder, which onResult does not
        // replace with the server number it writes into payOrder.
        payStatusProtocol.queryOrder(orderNo);

        callbackHandler.sendEmptyMessage(103);
    }

    public float getGoodPrice() {
        return goodPrice;
    }

    /**
     * 是否有支付请求(下单, 券支付, 海马币消费, 订单查询)或支付宝支付正在进行
     */
    public boolean isPaying() {
        // hmCoinProtocol is not counted, so a balance query alone does not make this true.
        return payOrderProtocol.isRunning() || voucherPayProtocol.isRunning()
                || couponPayProtocol.isRunning() || paySubmitProtocol.isRunning()
                || payStatusProtocol.isRunning() || payTask != null;
    }

    public String getGoodName() {
        return goodName;
    }

    public String getGameName() {
        return gameName;
    }

    /**
     * AliPayTask, the UnionPay start and the analytics reports use this screen.
     */
    public void setPayActivity(Activity activity) {
        payActivity = activity;
    }

    /**
     * Switches account when either the given code or the stored error's code equals
     * ACCOUNT_SWITCH_CODE, then clears the stored error so the same error switches only once. For
     * example, another code combined with a stored switch error still switches and returns true.
     */
    public boolean handleErrorCode(int code) {

        boolean handled;
        if (code == ErrorCodes.ACCOUNT_SWITCH_CODE) {
            ZHLoginSDK.getInstance().switchAccount(application);
            handled = true;
            errorInfo = null;
        } else if (errorInfo != null) {
            if (errorInfo.code == ErrorCodes.ACCOUNT_SWITCH_CODE) {
                ZHLoginSDK.getInstance().switchAccount(application);
                handled = true;
                errorInfo = null;
            } else {
                handled = false;
            }
        } else {
            handled = false;
        }

        return handled;
    }

    /**
     * 出现错误信息时通知调用放进行回调
     */
    void notifyPayFailed(ZHErrorInfo errorInfo) {

        // Each listener gets the current payOrder and the error; release then empties the list and
        // stops the protocols, so later results of this payment reach no listener.
        if (listeners != null) {
            for (OnPayListener onPayListener : (Vector<OnPayListener>) listeners) {
                // 监听器可能为空，回调前判空
                if (onPayListener != null) {
                    onPayListener.onPayFailed(payOrder, errorInfo);
                }
            }
        }

        release();
    }

}
