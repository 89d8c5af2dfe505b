/*
 * Runs a CheckTokenTask and reports its outcome through a TokenCheckHandler on the main looper.
 * Success becomes a 104 message with a Boolean that is true only for the result string 1. Failure
 * becomes a 105 message with the response's error code and message. The handler calls the
 * listeners in the package-private Vector and then release, which clears them and stops the task.
 */
package com.privilin.payPlugin.manager;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.privilin.lib.Utils.AsyncTask;
import com.privilin.lib.Utils.KeyboardStateListener;
import com.privilin.lib.Utils.PayUtils;
import com.privilin.loginplugin.ZHErrorInfo;
import com.privilin.loginplugin.request.CheckTokenTask;

import java.util.Vector;

public final class TokenChecker
  implements KeyboardStateListener
{
  /**
   * Read and cleared by TokenCheckHandler; Vector's methods are synchronized.
   */
  Vector listeners = new Vector();
  private CheckTokenTask checkTask;
  private Handler handler;

  public TokenChecker(Context context)
  {
    this.checkTask = new CheckTokenTask(context);
    // Registering this object routes the task's completions into onExcuted.
    this.checkTask.setListener(this);
    // The main-looper handler makes listener callbacks run on the main thread.
    this.handler = new TokenCheckHandler(this, context.getMainLooper());
  }

  final void release()
  {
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
    // Completions from any other task are ignored.
    if (task == this.checkTask)
    {
      if (this.checkTask.getTaskStatus() == AsyncTask.EStatus.OptSuccess)
      {
        String result = (String)response.result;
        Message successMessage = new Message();
        // The string 1 gives true, while 0 or an empty string give false.
        if (result.equals("1"))
          successMessage.obj = Boolean.valueOf(true);
        else
          successMessage.obj = Boolean.valueOf(false);
        successMessage.what = 104;
        this.handler.sendMessage(successMessage);
      }
      else
      {
        // The response's error fields are copied into the object the failure callback receives.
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
