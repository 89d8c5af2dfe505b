/*
 * Runs a GetOrderRequest and parses the returned order map into the money and status fields. It
 * then signals an OrderCheckHandler on the main looper with an empty 104 message, or sends a 105
 * message holding a ZHErrorInfo on failure. The handler reads the fields, calls each listener, and
 * calls release, which zeroes the fields and stops the task. The result travels through these
 * fields, not the message, so they must stay unchanged between sending 104 and handling it.
 */
package com.privilin.payPlugin.manager;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.privilin.lib.Utils.AsyncTask;
import com.privilin.lib.Utils.KeyboardStateListener;
import com.privilin.lib.Utils.PayUtils;
import com.privilin.loginplugin.ZHErrorInfo;
import com.privilin.payPlugin.request.GetOrderRequest;

import java.util.HashMap;
import java.util.Vector;

public final class OrderChecker
  implements KeyboardStateListener
{
  /**
   * Parsed order amount; 0 when the server sends an empty string, and reset to 0 by release.
   */
  float money;
  /**
   * Parsed order status; reset to 0 by release.
   */
  int status;
  Vector listeners = new Vector();
  private GetOrderRequest checkTask;
  private Handler handler;

  public OrderChecker(Context context)
  {
    this.checkTask = new GetOrderRequest(context);
    this.checkTask.setListener(this);
    this.handler = new OrderCheckHandler(this, context.getMainLooper());
  }

  final void release()
  {
    this.money = 0.0F;
    this.status = 0;
    this.listeners.removeAllElements();
    this.checkTask.stop();
  }

  @Override
  public final void onExcutting(AsyncTask task)
  {
  }

  @Override
  public final void onExcuted(AsyncTask task, PayUtils response, boolean completed)
  {
    if (task == this.checkTask)
    {
      if (this.checkTask.getTaskStatus() == AsyncTask.EStatus.OptSuccess)
      {
        HashMap orderInfo = (HashMap)response.result;
        // An empty string gives 0.0, so "" gives 0.0 and "12.5" gives 12.5f; a non-numeric string
        // makes parseFloat throw NumberFormatException.
        if (!((String)orderInfo.get("money")).equals(""))
          this.money = Float.parseFloat((String)orderInfo.get("money"));
        else
          this.money = 0.0F;
        // parseInt needs a decimal integer string such as "2"; anything else throws
        // NumberFormatException.
        this.status = Integer.parseInt((String)orderInfo.get("status"));
        // No payload is attached, because the handler reads money and status from this object.
        this.handler.sendEmptyMessage(104);
      }
      else
      {
        ZHErrorInfo errorInfo = new ZHErrorInfo();
        errorInfo.code = response.errorCode;
        errorInfo.desc = response.errorMessage;
        Message failureMessage = new Message();
        failureMessage.obj = errorInfo;
        failureMessage.what = 105;
        this.handler.sendMessage(failureMessage);
      }
    }
  }

  @Override
  public final void onStop(AsyncTask task)
  {
  }
}
