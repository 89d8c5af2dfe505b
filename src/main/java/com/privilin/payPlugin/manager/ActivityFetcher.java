/*
 * Fetches activity data through an ActivityRequest and fans the result out to every waiting
 * listener. fetchActivity registers the listener and starts the request, unless the SDK status
 * short-circuits it. The request reports back through onExcuted, which wraps the outcome in a 104
 * or 105 Message for an ActivityFetchHandler on the main looper. That handler calls the listeners
 * and then release, which clears them and stops the task.
 */
package com.privilin.payPlugin.manager;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.privilin.loginplugin.ZHLoginSDK;
import com.privilin.lib.Utils.AsyncTask;
import com.privilin.lib.Utils.KeyboardStateListener;
import com.privilin.lib.Utils.PayUtils;
import com.privilin.loginplugin.ZHErrorInfo;
import com.privilin.loginplugin.constants.ErrorMessages;
import com.privilin.loginplugin.constants.ResultCodes;
import com.privilin.payPlugin.callback.OnGetActivityListener;
import com.privilin.payPlugin.request.ActivityRequest;

import java.util.Vector;

public final class ActivityFetcher
  implements KeyboardStateListener
{
  /**
   * Package-private so ActivityFetchHandler can iterate and clear it; Vector's methods are
   * synchronized.
   */
  Vector listeners = new Vector();
  private ActivityRequest fetchTask;
  private Handler handler;

  public ActivityFetcher(Context context)
  {
    this.fetchTask = new ActivityRequest(context);
    // Registering this object as the task's listener routes completions into onExcuted.
    this.fetchTask.setListener(this);
    // Messages go through this main-looper handler, so listener callbacks run on the main thread
    // whichever thread calls onExcuted.
    this.handler = new ActivityFetchHandler(this, context.getMainLooper());
  }

  /**
   * Called by the handler after each delivered result.
   */
  final void release()
  {
    this.listeners.removeAllElements();
    this.fetchTask.stop();
  }

  public final void fetchActivity(OnGetActivityListener listener)
  {
    // A null listener or one already queued is not added, so two calls with the same listener give
    // it one callback, though the task's fetchActivity is called both times.
    if ((listener != null) && (!this.listeners.contains(listener)))
      this.listeners.add(listener);
    // Status -2 queues a not-initialized failure with the expired code; it is queued on the
    // handler, not delivered here, and the fetch below does not start.
    if (ZHLoginSDK.getInstance().getStatus() == -2)
    {
      ZHErrorInfo errorInfo = new ZHErrorInfo();
      errorInfo.code = ResultCodes.codeExpired;
      errorInfo.desc = ErrorMessages.notInitializedMessage;
      Message failureMessage = new Message();
      failureMessage.obj = errorInfo;
      failureMessage.what = 105;
      this.handler.sendMessage(failureMessage);
      return;
    }
    this.fetchTask.fetchActivity();
  }

  /**
   * Progress is not passed on to listeners.
   */
  @Override
  public final void onExcutting(AsyncTask task)
  {
  }

  @Override
  public final void onExcuted(AsyncTask task, PayUtils response, boolean completed)
  {
    // Completions from any other task are ignored.
    if (task == this.fetchTask)
    {
      // Success is judged by the task's own status; the completed flag is not read.
      if (this.fetchTask.getTaskStatus() == AsyncTask.EStatus.OptSuccess)
      {
        Message successMessage = new Message();
        // The handler casts this result to a HashMap.
        successMessage.obj = response.result;
        successMessage.what = 104;
        this.handler.sendMessage(successMessage);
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

  /**
   * A stop report from the task reaches no listener.
   */
  @Override
  public final void onStop(AsyncTask task)
  {
  }
}
