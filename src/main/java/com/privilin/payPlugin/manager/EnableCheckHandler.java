/*
 * Delivers an enable check outcome from EnableChecker to its listeners on the owner's looper. A
 * 104 message carries a Boolean for onCheckEnableSuccess, and a 105 message carries a ZHErrorInfo
 * for onCheckEnableFailed. After either it calls release, which empties the listener Vector and
 * stops the check task, so each listener gets one result.
 */
package com.privilin.payPlugin.manager;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.privilin.loginplugin.ZHErrorInfo;
import com.privilin.payPlugin.callback.OnCheckEnableListener;

import java.util.Iterator;

final class EnableCheckHandler extends Handler
{
  private EnableChecker owner;

  EnableCheckHandler(EnableChecker enableChecker, Looper looper)
  {
    super(looper);
    this.owner = enableChecker;
  }

  // 104 delivers the check result, 105 delivers the error
  @Override
  public final void handleMessage(Message message)
  {
    switch (message.what)
    {
    // Other codes are dropped without calling listeners or releasing the owner.
    default:
      return;
    case 104:
      // EnableChecker sets this true only when the server result is the string 1.
      Boolean enabled = (Boolean)message.obj;
      OnCheckEnableListener successListener;
      if (this.owner.listeners != null)
      {
        Iterator iterator = this.owner.listeners.iterator();
        while (iterator.hasNext())
        {
          successListener = (OnCheckEnableListener)iterator.next();
          if (successListener != null)
            successListener.onCheckEnableSuccess(enabled);
        }
      }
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
        OnCheckEnableListener failureListener = (OnCheckEnableListener)iterator.next();
        if (failureListener != null)
          failureListener.onCheckEnableFailed(errorInfo);
      }
    }
    this.owner.release();
  }
}
