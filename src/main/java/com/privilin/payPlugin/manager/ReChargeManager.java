/*
 * Runs a recharge through the login check, order creation, payment, server verification and
 * balance refresh, reporting each stage as a message code on the handler given to setHandler. An
 * order request started by recharge comes back through onExcuted, which stores the order number
 * and price. It then pays through an Alipay signing task, a web pay page or the UnionPay entry
 * point, depending on payType. A successful payment, reported by onPayResult or by closing the web
 * page, starts verification, which retries until retryCount runs low, and then a balance query
 * whose success saves the user and sends 104. Failures at any stage send 105 with a ZHErrorInfo.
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
import com.privilin.loginplugin.ZHLoginSDK;
import com.privilin.loginplugin.ZHUserInfo;
import com.privilin.loginplugin.activities.ZHWebControlActivity;
import com.privilin.loginplugin.errorcodes.ErrorCodes;
import com.privilin.loginplugin.constants.ErrorMessages;
import com.privilin.loginplugin.request.GetMoneyTask;
import com.privilin.payPlugin.activities.ZHReChargeActivity;
import com.privilin.payPlugin.request.COrderRequest;
import com.privilin.payPlugin.request.OrderVerifier;
import com.privilin.payPlugin.infos.AlipayOrderSigner;
import com.privilin.payPlugin.infos.ZHPayOrderInfo;
import com.privilin.payPlugin.utils.PayType;
import com.unionpay.uppay.PayActivity;

import java.util.HashMap;
import java.util.Locale;

public final class ReChargeManager implements KeyboardStateListener {

	/**
	 * Pay type of the last recharge call; onExcuted compares it with PayType indexes to choose the
	 * payment route.
	 */
	String payType;

	/**
	 * Price and order number come from the order response, and submitRecharge sends both for
	 * verification.
	 */
	float goodPrice;
	String orderNo;

    private Application application;

	/**
	 * Activity passed to the UnionPay call, set only through setActivity.
	 */
	private Activity unionPayActivity;

	private PayTask chargeTask = null;
	/**
	 * Order queries left for the current recharge; reset to 5 when a recharge starts its order.
	 */
	private int retryCount = 5;

	/**
	 * This activity starts the recharge and web pages and holds closeReceiver's registration;
	 * recharge and rechargeFrom set it.
	 */
	Activity hostActivity;
	/**
	 * Receives every stage code but is null until setHandler is called, so setHandler must come
	 * before any recharge or result call.
	 */
	Handler resultHandler = null;

	/**
	 * Registered for both login-close and web-close. A login close from another SDK or another
	 * view type than 240 is ignored; otherwise it unregisters. Closing the web pay page verifies
	 * the order.
	 */
	BroadcastReceiver closeReceiver = new BroadcastReceiver() {
		public void onReceive(Context ctx, Intent intent) {
			if (intent.getAction().equals("ZH_LOGINVIEW_CLOSED")
					&& (!ZHLoginSDK.getInstance().toString().equals(intent.getStringExtra("loginSDK"))
					|| intent.getIntExtra("viewType", -1) != 240)) {
				return;
			}
			// The receiver is registered anew for each use, so it is removed before acting on the
			// event.
			unregisterCloseReceiver();
			if (intent.getAction().equals("ZH_WEB_CLOSED")) {
				submitRecharge();
				// 103 follows the verification request; the verification result arrives later
				// through onExcuted.
				resultHandler.sendEmptyMessage(103);
			} else if (intent.getAction().equals("ZH_LOGINVIEW_CLOSED")) {
				// Login is not shown again here, so a user who closed the login view without
				// logging in gets a 102 failure instead of another prompt.
				if (checkLogin(false)) {
					startRechargeActivity();
				} else {
					ZHErrorInfo errorInfo = new ZHErrorInfo();
					errorInfo.code = 102;
					errorInfo.desc = "充值失败，用户未登录";

					Message message = new Message();
					message.obj = errorInfo;
					message.what = 105;
					resultHandler.sendMessage(message);
				}
			}
		}
	};

	private COrderRequest orderTask;
	OrderVerifier queryTask;
	private GetMoneyTask balanceTask;

	/**
	 * All three tasks report to this object, and onExcuted tells them apart by identity.
	 */
	public ReChargeManager(Context context) {
		orderTask = new COrderRequest(context);
		orderTask.setListener(this);
		
		queryTask = new OrderVerifier(context);
		queryTask.setListener(this);
		
		balanceTask = new GetMoneyTask(context);
		balanceTask.setListener(this);
	}

	public void setHandler(Handler handler) {
		resultHandler = handler;
	}

	/**
	 * Opens the recharge screen from hostActivity with request code 1001; SINGLE_TOP keeps an
	 * instance already on top from being stacked again.
	 */
	final void startRechargeActivity() {
		Intent intent = new Intent();
		intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		intent.setClass(hostActivity, ZHReChargeActivity.class);

		hostActivity.startActivityForResult(intent, 1001);
	}

	private void unregisterCloseReceiver() {
		// Unregisters from hostActivity, the same context the receiver was registered on.
		if (closeReceiver != null && hostActivity != null) {
			hostActivity.unregisterReceiver(closeReceiver);
		}
	}

	/**
	 * Without a login, this shows the login view and waits for its close broadcast before opening
	 * the recharge screen; with a login, it opens the screen at once.
	 */
	public void rechargeFrom(Activity activity) {
		this.hostActivity = activity;
        // The application is captured once and used for login prompts and for the Alipay install
        // check.
        if (application == null) {
            application = activity.getApplication();
        }

        if (!checkLogin(true)) {
			activity.registerReceiver(closeReceiver, new IntentFilter("ZH_LOGINVIEW_CLOSED"));
		} else {
			startRechargeActivity();
		}
	}

	/**
	 * Returns false only when not logged in, and isFirst decides whether login is shown. If an
	 * order request is already running, that task is stopped and nothing is ordered, yet true is
	 * returned.
	 */
	public boolean recharge(float amount, Activity activity, String payType, boolean isFirst) {
		boolean ret = true;

		hostActivity = activity;
		this.payType = payType;
        if (application == null) {
            application = activity.getApplication();
        }

        if (!checkLogin(isFirst)) {
			ZHErrorInfo errorInfo = new ZHErrorInfo();
			errorInfo.code = 102;
			errorInfo.desc = "充值失败，用户未登录";

			Message message = new Message();
			message.obj = errorInfo;
			message.what = 105;
			resultHandler.sendMessage(message);
			ret = false;
		} else {
			if (orderTask.getStatus() == EStatus.Stop) {
				String uid = ZHLoginSDK.getInstance().getUserInfo().getUserId();
				String token = ZHLoginSDK.getInstance().getUserInfo().token;
				String appId = ZHLoginSDK.getInstance().getAppInfo().appId;
				// Float.toString sends an amount of 10f as "10.0".
				String money = Float.toString(amount);
				String other = ZHLoginSDK.getInstance().getAppInfo().packageName;

				HashMap params = new HashMap();

				params.put("uid", uid);
				params.put("token", token);
				params.put("appId", appId);
				params.put("payCoins", money);
				params.put("payType", payType);
				params.put("other", other);

				retryCount = 5;
				orderTask.startRequest(params);
				// 101 tells the handler an order request has started; its result comes back in
				// onExcuted.
				resultHandler.sendEmptyMessage(101);
			} else {
				orderTask.stop();
			}
		}
		
		return ret;
	}

	/**
	 * Verifies the order stored by onExcuted, so it is meaningful only after an order has
	 * succeeded, since orderNo is null until then.
	 */
	final void submitRecharge() {
		String uid = ZHLoginSDK.getInstance().getUserInfo().uid;
		String token = ZHLoginSDK.getInstance().getUserInfo().token;
		String appId = ZHLoginSDK.getInstance().getAppInfo().appId;
		String orderid = orderNo;
		String orderType = "1";
		// The price is sent with two decimals in US format, so a goodPrice of 6f gives "6.00".
		String totalAmount = String.format(Locale.US, "%.2f", goodPrice);
		String other = "无";

		queryTask.verify(uid, token, appId, orderid, orderType, totalAmount, other, payType);
	}

	/**
	 * showLogin only decides whether login is shown. The result is true only for status 5.
	 */
	private boolean checkLogin(boolean showLogin) {
		boolean ret = true;

		if (5 != ZHLoginSDK.getInstance().getStatus()) {
			if (showLogin) {
                ZHLoginSDK.getInstance().login(null, application);
			}

			ret = false;
		}

		return ret;
	}

    /**
     * Reads the "pay_result" extra. success starts verification, while fail and cancel send 105
     * with codes 4006 and 6001. Null data or any other value does nothing.
     */
    public  void onPayResult(Intent data) {
        if (null != data) {
            Bundle bundle = data.getExtras();
            String payResult = bundle.getString("pay_result");

            if (payResult.equalsIgnoreCase("success")) {
                submitRecharge();
            } else if (payResult.equalsIgnoreCase("fail")) {
				ZHErrorInfo error = new ZHErrorInfo();
				error.code = 4006;
				error.desc = "订单支付失败";

				Message message = new Message();
				message.obj = error;
				message.what = 105;
				resultHandler.sendMessage(message);
			} else if (payResult.equalsIgnoreCase("cancel")) {
				ZHErrorInfo error = new ZHErrorInfo();
				error.code = 6001;
				error.desc = "用户中途取消支付操作";

				Message message = new Message();
				message.obj = error;
				message.what = 105;
				resultHandler.sendMessage(message);
			}
		}
    }

	/**
	 * Only the UnionPay route uses this activity.
	 */
	public void setActivity(Activity activity) {
		this.unionPayActivity = activity;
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
			EStatus status = orderTask.getStatus();
			if (status == EStatus.OptSuccess) {
				// The order data is read from the task's own result, not from the result argument:
				// a map holding "orderid" and a Double "money".
				PayUtils pairedResult = (PayUtils) orderTask.getResult().data;
				HashMap map = (HashMap) pairedResult.result;
				orderNo = (String) map.get("orderid");
				goodPrice = ((Double) map.get("money")).floatValue();

				// Stopping returns the task to Stop so a later recharge can start a new order.
				orderTask.stop();
				
				if (payType.equals(PayType.ALI.getIndex())) { // alipay
					// With the Alipay app installed, the order is signed and paid through a
					// one-shot PayTask. Otherwise the web pay page opens, and closing it starts
					// verification through closeReceiver.
					if (PayUtils.isPackageInstalled(application, "com.alipay.android.app")) {
						
						ZHPayOrderInfo orderInfo = new ZHPayOrderInfo();
						orderInfo.orderNo = orderNo;
						orderInfo.goodPrice = goodPrice;

						orderInfo.gameName = "充值星币";
						orderInfo.goodName = "星币";
						
						AlipayOrderSigner signer = new AlipayOrderSigner(orderInfo);
						chargeTask = new PayTask(this, (byte) 0);
						chargeTask.notifyInfo = signer;
						chargeTask.startOnce();
					} else {
	                    // Registered before the page starts so the page's close broadcast reaches
	                    // closeReceiver.
	                    hostActivity.registerReceiver(closeReceiver, new IntentFilter("ZH_WEB_CLOSED"));

	                    String url = "https://api.paysdk.example/wap_pay.php?order_id=" + orderNo;
	                    
	                    Intent intent = new Intent(hostActivity, ZHWebControlActivity.class);
	                    intent.putExtra("url", url);
	                    intent.putExtra("default_title", PayUtils.getLocalizedString(hostActivity, "zh_recharge_title"));

	                    hostActivity.startActivityForResult(intent, 1001);
					}
                } else if (payType.equals(PayType.UNION.getIndex())) { 
                	// 银联支付
                	String mode = "00";
                	// The order number and mode "00" are passed with the activity from
                	// setActivity.
                	com.unionpay.a.a(unionPayActivity, PayActivity.class, orderNo, mode);
                } else if (payType.equals(PayType.CARD.getIndex())) {
                }
			} else if (status == EStatus.OptFailed) {
				// The result argument carries the failure's code and message.
				ZHErrorInfo error = new ZHErrorInfo();
				error.code = result.errorCode;
				error.desc = result.errorMessage;

				Message message = new Message();
				message.obj = error;
				message.what = 105;
				resultHandler.sendMessage(message);
			}
		} else if (task == queryTask) {
            // For a verified order, 106 is sent and the balance is refreshed. Without user info no
            // balance query starts, so no 104 follows.
            if (queryTask.getStatus() == EStatus.OptSuccess) {
            	resultHandler.sendEmptyMessage(106);

				ZHUserInfo userInfo = ZHLoginSDK.getInstance().getUserInfo();
				if (userInfo != null) {
					balanceTask.queryMoney(userInfo.getUserId());
				}
            } else {
                // retryCount is 5 after recharge, so a failing verification is retried four times
                // before 105 is sent: counts 5, 4, 3 and 2 retry, and 1 reports.
                if (retryCount > 1) {
                    try {
                        // The sleep blocks the thread that runs this callback.
                        Thread.sleep(100);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    submitRecharge();      // 校验未通过，重试校验
                    retryCount--;
                } else {
    				ZHErrorInfo error = new ZHErrorInfo();
    				error.code = ErrorCodes.ORDER_SUBMITTED_CODE;
    				error.desc = ErrorMessages.noOrderMessage;
    				
    				Message message = new Message();
    				message.obj = error;
    				message.what = 105;
    				resultHandler.sendMessage(message);
                }
            }
        } else if (task == balanceTask) {
			if (balanceTask.getStatus() == EStatus.OptSuccess) {
				// Only the new balance is copied into the current user, which is then stored and
				// saved before 104 reports completion.
				ZHUserInfo userInfo = (ZHUserInfo) result.result;
				ZHLoginSDK.getInstance().getUserInfo().setPrivilinMoney(userInfo.getPrivilinMoney());

				ZHLoginSDK.getInstance().getUserStore().addUser(ZHLoginSDK.getInstance().getUserInfo());
				ZHLoginSDK.getInstance().getUserStore().save();

				resultHandler.sendEmptyMessage(104);
			} else {
				ZHErrorInfo error = new ZHErrorInfo();
				error.code = result.errorCode;
				error.desc = result.errorMessage;

				Message message = new Message();
				message.obj = error;
				message.what = 105;
				resultHandler.sendMessage(message);
			}
		} 
	}

	@Override
	public void onExcutting(AsyncTask task) {
	}
}
