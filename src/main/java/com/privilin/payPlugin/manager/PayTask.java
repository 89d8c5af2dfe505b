/*
 * Runs one Alipay payment on a worker thread: it signs the order held in notifyInfo, passes the
 * signed string to the SDK's blocking pay call, and parses the reply. A success code sends message
 * 103 to the recharge manager's handler and starts order verification through its queryTask. Any
 * other code, or an exception while handling the reply, sends message 105 carrying a ZHErrorInfo.
 * No constructor sets notifyInfo, so callers must assign it before starting the thread.
 */
package com.privilin.payPlugin.manager;

import android.os.Message;

import java.util.Locale;

import com.alipay.android.app.lib.Result;
import com.alipay.android.app.sdk.AliPay;
import com.privilin.loginplugin.ZHLoginSDK;
import com.privilin.loginplugin.ZHErrorInfo;
import com.privilin.payPlugin.infos.OrderSignerBase;
import com.privilin.payPlugin.util.StartOnceThread;

final class PayTask extends StartOnceThread
{
  OrderSignerBase notifyInfo;
  private ReChargeManager request;

  private PayTask(ReChargeManager request)
  {
    this.request = request;
  }

  PayTask(ReChargeManager request, byte unused)
  {
    this(request);
  }

  @Override
  public final void run()
  {
    AliPay aliPay = new AliPay(this.request.hostActivity, this.request.resultHandler);
    String orderInfo = (String)this.notifyInfo.buildSignedParams("https://api.haimawan.com/notify.php");
    Result result = new Result(aliPay.pay(orderInfo));
    result.parseResult();
    // Only the steps after pay returns are inside the try, so a failure while signing or in the
    // pay call itself leaves run without sending any handler message.
    try
    {
      // 9000 is Alipay's success code
      if (result.p == 9000)
      {
        this.request.resultHandler.sendEmptyMessage(103);
        // Locale.US keeps a dot as the decimal separator on every device, so a price of 6.0 is
        // sent as "6.00".
        this.request.queryTask.verify(ZHLoginSDK.getInstance().getUserInfo().uid, ZHLoginSDK.getInstance().getUserInfo().token, ZHLoginSDK.getInstance().getAppInfo().appId, this.request.orderNo, "1", String.format(Locale.US, "%.2f", new Object[]{Float.valueOf(this.request.goodPrice)}), "无", this.request.payType);
        return;
      }
      ZHErrorInfo errorInfo = new ZHErrorInfo();
      errorInfo.code = result.p;
      errorInfo.desc = result.q;
      Message message = new Message();
      message.obj = errorInfo;
      message.what = 105;
      this.request.resultHandler.sendMessage(message);
      return;
    }
    catch (Exception e)
    {
      e.printStackTrace();
      ZHErrorInfo errorInfo = new ZHErrorInfo();
      errorInfo.code = -1;
      errorInfo.desc = "支付宝支付异常，请重新支付！";
      Message message = new Message();
      message.obj = errorInfo;
      message.what = 105;
      this.request.resultHandler.sendMessage(message);
    }
  }
}
