/*
 * Runs doInBackground on a WorkerThread and reports to registered TaskListener objects. start
 * stores the input, clears the result, sets Running, calls each onStart, and then launches the
 * worker unless the status has changed. The worker stores the result and sets OptSuccess or
 * OptFailed while holding the task's lock, then calls onResult. stop, under the same lock, tells
 * the worker to drop its result, interrupts it and, unless the status is already Stop, sets Stop
 * and calls onStop. Listener exceptions are printed and skipped.
 */
package com.privilin.lib.Utils;

import android.content.Context;

import java.util.ArrayList;
import java.util.Iterator;

public abstract class AsyncTask
{
  protected Object data;
  public Context mContext;
  ArrayList listeners = new ArrayList();
  /**
   * Stop until the first start; after a finished run it is OptSuccess or OptFailed, which
   * isRunning treats as not running, so start may be called again.
   */
  protected EStatus status = EStatus.Stop;
  protected TaskResult result;
  private WorkerThread worker;

  public AsyncTask(Context context)
  {
    this.mContext = context;
  }

  // Hands the result to every listener; a failing listener does not stop the others.
  static void notifyResult(AsyncTask task, TaskResult taskResult)
  {
    try
    {
      Iterator iterator = task.listeners.iterator();
      while (iterator.hasNext())
      {
        TaskListener listener = (TaskListener)iterator.next();
        try
        {
          listener.onResult(task, taskResult);
        }
        catch (Exception e)
        {
          e.printStackTrace();
        }
      }
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }

  protected final void setResult(TaskResult taskResult)
  {
    this.result = taskResult;
  }

  public final synchronized void addListener(TaskListener listener)
  {
    if ((listener != null) && (!this.listeners.contains(listener)))
      this.listeners.add(listener);
  }

  protected abstract TaskResult doInBackground(Object data);

  public final Object getData()
  {
    return this.data;
  }

  public final TaskResult getResult()
  {
    return this.result;
  }

  public final EStatus getStatus()
  {
    return this.status;
  }

  public final boolean isRunning()
  {
    return this.status == EStatus.Running;
  }

  public final synchronized void removeListener(TaskListener listener)
  {
    if (listener != null)
      this.listeners.remove(listener);
  }

  /**
   * Returns false without changes while a run is in progress; otherwise returns true, even when an
   * onStart listener stopped the task and no worker was launched.
   */
  public final boolean start(Object data)
  {
    if (isRunning())
      return false;
    this.data = data;
    this.result = null;
    this.status = EStatus.Running;
    try
    {
      // Iterates a copy so a listener that adds or removes listeners inside onStart does not break
      // the loop.
      Iterator iterator = new ArrayList(this.listeners).iterator();
      while (iterator.hasNext())
      {
        TaskListener listener = (TaskListener)iterator.next();
        try
        {
          listener.onStart();
        }
        catch (Exception e)
        {
          e.printStackTrace();
        }
      }
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    // an onStart() listener may already have changed the status
    if (this.status == EStatus.Running)
    {
      this.worker = new WorkerThread(this);
      this.worker.start();
    }
    return true;
  }

  public final synchronized void stop()
  {
    if (this.worker != null)
    {
      this.worker.running = false;
      try
      {
        if (this.worker.isAlive())
          this.worker.interrupt();
      }
      catch (Exception e)
      {
        e.printStackTrace();
      }
      this.worker = null;
    }
    // A second stop, or a stop before any start, calls no onStop, but a finished task in
    // OptSuccess or OptFailed still gets onStop.
    if (this.status != EStatus.Stop)
    {
      this.status = EStatus.Stop;
      try
      {
        Iterator iterator = this.listeners.iterator();
        while (iterator.hasNext())
        {
          TaskListener listener = (TaskListener)iterator.next();
          try
          {
            listener.onStop();
          }
          catch (Exception e)
          {
            e.printStackTrace();
          }
        }
      }
      catch (Exception e)
      {
        e.printStackTrace();
      }
    }
  }

  public final synchronized void clearListeners()
  {
    this.listeners.clear();
  }

  public static enum EStatus
  {
    Stop,
    Running,
    OptSuccess,
    OptFailed
  }
}
