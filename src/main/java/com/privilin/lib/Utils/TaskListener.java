/*
 * Callbacks for a task's start, stop and finished result; onResult runs on the worker thread.
 */
package com.privilin.lib.Utils;

public interface TaskListener
{
  void onStart();

  void onStop();

  void onResult(AsyncTask task, TaskResult result);
}
