/*
 * Thread that runs one AsyncTask's doInBackground and turns any exception into a failed TaskResult
 * with the unknown error code. Under the task's lock it publishes the result, unless stop has
 * cleared running.
 */
package com.privilin.lib.Utils;

import com.privilin.loginplugin.errorcodes.ErrorCodes;
import com.privilin.loginplugin.errorcodes.ErrorMessages;

final class WorkerThread extends Thread
{
  boolean running = false;
  private AsyncTask task;

  WorkerThread(AsyncTask task)
  {
    this.task = task;
  }

  @Override
  public final void run()
  {
    TaskResult taskResult;
    try
    {
      taskResult = this.task.doInBackground(this.task.data);
    }
    catch (Exception e)
    {
      e.printStackTrace();
      taskResult = new TaskResult();
      taskResult.success = false;
      taskResult.errorCode = ErrorCodes.CODE_UNKNOWN;
      taskResult.errorMessage = ErrorMessages.unknownErrorMessage;
    }
    synchronized (this.task)
    {
      // the task was stopped while it was working: drop the result
      if (!this.running)
        return;
      this.task.setResult(taskResult);
      if (taskResult.success)
        this.task.status = AsyncTask.EStatus.OptSuccess;
      else
        this.task.status = AsyncTask.EStatus.OptFailed;
      AsyncTask.notifyResult(this.task, this.task.result);
    }
    this.running = false;
  }

  @Override
  public final void start()
  {
    // running is set before the thread starts, so a stop that clears it at any point before run's
    // locked block causes the result to be dropped.
    if (!this.running)
    {
      this.running = true;
      super.start();
    }
  }
}
