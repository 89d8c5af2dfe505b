/*
 * Runs on its owner's looper and turns ActivityFetcher's 104 and 105 messages into listener
 * callbacks. A 104 message carries a HashMap whose title, ltitle, price and banner entries go to
 * each listener's onGetSuccess. A 105 message carries a ZHErrorInfo for onGetFailed. After either,
 * it empties the listener Vector and calls release, so each registered listener hears one result
 * and must register again for the next fetch.
 */
package com.privilin.payPlugin.manager;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.privilin.loginplugin.ZHErrorInfo;
import com.privilin.payPlugin.callback.OnGetActivityListener;

import java.util.HashMap;
import java.util.Iterator;

final class ActivityFetchHandler extends Handler
{
  /**
   * Shared with the fetcher: this handler reads its package-private listeners Vector and calls its
   * release.
   */
  private ActivityFetcher owner;

  ActivityFetchHandler(ActivityFetcher activityFetcher, Looper looper)
  {
    // Passing the looper makes handleMessage run on that looper's thread; the fetcher passes the
    // main looper.
    super(looper);
    this.owner = activityFetcher;
  }

  // 104 delivers the activity titles, 105 delivers the error
  @Override
  public final void handleMessage(Message message)
  {
    switch (message.what)
    {
    // Unknown codes return before any listener is called or the owner is released.
    default:
      return;
    case 104:
      // A key that is absent reads as null and is passed on as null.
      HashMap activityInfo = (HashMap)message.obj;
      String title = (String)activityInfo.get("title");
      String longTitle = (String)activityInfo.get("ltitle");
      OnGetActivityListener successListener;
      if (this.owner.listeners != null)
      {
        Iterator iterator = this.owner.listeners.iterator();
        while (iterator.hasNext())
        {
          successListener = (OnGetActivityListener)iterator.next();
          if (successListener != null)
            successListener.onGetSuccess(title, longTitle, (String)activityInfo.get("price"), (String)activityInfo.get("banner"));
        }
      }
      // release clears the Vector again and also stops the request task.
      this.owner.listeners.removeAllElements();
      this.owner.release();
      return;
    // Case 105 has no body, so control leaves the switch and runs the failure code below.
    case 105:
    }
    ZHErrorInfo errorInfo = (ZHErrorInfo)message.obj;
    if (this.owner.listeners != null)
    {
      Iterator iterator = this.owner.listeners.iterator();
      while (iterator.hasNext())
      {
        OnGetActivityListener failureListener = (OnGetActivityListener)iterator.next();
        if (failureListener != null)
          failureListener.onGetFailed(errorInfo);
      }
    }
    this.owner.listeners.removeAllElements();
    this.owner.release();
  }
}
