/*
 * Delivers a token check outcome from TokenChecker to its OnCheckTokenListener list on the owner's
 * looper. A 104 message carries a Boolean for onCheckTokenSuccess, and a 105 message carries a
 * ZHErrorInfo for onCheckTokenFailed. Afterwards it empties the list and calls release, which also
 * stops the check task, so listeners hear one result each.
 */
package com.privilin.payPlugin.manager;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.privilin.loginplugin.ZHErrorInfo;
import com.privilin.loginplugin.callback.OnCheckTokenListener;

import java.util.Iterator;

final class TokenCheckHandler extends Handler
{
  private TokenChecker owner;

  TokenCheckHandler(TokenChecker tokenChecker, Looper looper)
  {
    super(looper);
    this.owner = tokenChecker;
  }

  // 104 delivers the token check result, 105 delivers the error
  @Override
  public final void handleMessage(Message message)
  {
    switch (message.what)
    {
    // Other codes are ignored, and the owner is not released.
    default:
      return;
    case 104:
      // TokenChecker sets this true only when the result string was 1.
      Boolean valid = (Boolean)message.obj;
      OnCheckTokenListener successListener;
      if (this.owner.listeners != null)
      {
        Iterator iterator = this.owner.listeners.iterator();
        while (iterator.hasNext())
        {
          successListener = (OnCheckTokenListener)iterator.next();
          if (successListener != null)
            successListener.onCheckTokenSuccess(valid);
        }
      }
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
        OnCheckTokenListener failureListener = (OnCheckTokenListener)iterator.next();
        if (failureListener != null)
          failureListener.onCheckTokenFailed(errorInfo);
      }
    }
    this.owner.listeners.removeAllElements();
    this.owner.release();
  }
}
