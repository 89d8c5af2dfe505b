/*
 * Delivers an order check outcome from OrderChecker to its listeners on the owner's looper. A 104
 * message carries no payload, so money and status are read from fields the checker filled before
 * sending it. A 105 message carries a ZHErrorInfo. Either way the listener Vector is emptied and
 * release zeroes money and status and stops the task.
 */
package com.privilin.payPlugin.manager;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.privilin.loginplugin.ZHErrorInfo;
import com.privilin.payPlugin.callback.OnCheckOrderListener;

import java.util.Iterator;

final class OrderCheckHandler extends Handler
{
  private OrderChecker owner;

  OrderCheckHandler(OrderChecker orderChecker, Looper looper)
  {
    super(looper);
    this.owner = orderChecker;
  }

  // 104 delivers the order money and status, 105 delivers the error
  @Override
  public final void handleMessage(Message message)
  {
    switch (message.what)
    {
    // Other codes leave the listeners and the owner's fields untouched.
    default:
      return;
    // Money and status are read from the owner here, before release below zeroes them.
    case 104:
      OnCheckOrderListener successListener;
      if (this.owner.listeners != null)
      {
        Iterator iterator = this.owner.listeners.iterator();
        while (iterator.hasNext())
        {
          successListener = (OnCheckOrderListener)iterator.next();
          if (successListener != null)
            successListener.onCheckOrderSuccess(null, this.owner.money, this.owner.status);
        }
      }
      // release runs after the loop because it resets money and status to zero.
      this.owner.listeners.removeAllElements();
      this.owner.release();
      return;
    // Falls out of the switch into the failure path below.
    case 105:
    }
    ZHErrorInfo errorInfo = (ZHErrorInfo)message.obj;
    if (this.owner.listeners != null)
    {
      Iterator iterator = this.owner.listeners.iterator();
      while (iterator.hasNext())
      {
        OnCheckOrderListener failureListener = (OnCheckOrderListener)iterator.next();
        if (failureListener != null)
          failureListener.onCheckOrderFailed(null, errorInfo);
      }
    }
    this.owner.listeners.removeAllElements();
    this.owner.release();
  }
}
