/*
 * Runs one HTTP POST off the calling thread and turns the reply into a PayUtils result that is
 * relayed to KeyboardStateListeners. doInBackground posts to the fixed url using getParams() and
 * getFiles(), passes the UTF-8 body to parseResponse, and folds any exception into a failed
 * PayUtils. An inner TaskListener registered in the constructor forwards the base task's start,
 * stop and result events to a fresh listener snapshot. The cancelled flag is shared state:
 * cancel() sets it, execute()/startRequest() clear it, and the result relay reads it.
 */
package com.privilin.lib.http;

import android.content.Context;

import com.privilin.lib.Utils.AsyncTask;
import com.privilin.lib.Utils.KeyboardStateListener;
import com.privilin.lib.Utils.PayUtils;
import com.privilin.lib.Utils.SdkLog;
import com.privilin.lib.Utils.TaskListener;
import com.privilin.lib.Utils.TaskResult;
import com.privilin.loginplugin.errorcodes.ErrorCodes;
import com.privilin.loginplugin.errorcodes.ErrorMessages;

import org.apache.http.HttpResponse;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;

import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * 一次POST请求: getParams()作为请求头, getFiles()作为表单参数, 应答正文交给parseResponse.
 * 结果是PayUtils(finished为成功标志), 通过KeyboardStateListener回调: setListener设置的监听器在前,
 * addListener加入的在后. cancel()之后到达的结果以cancelled=true回调.
 */
public abstract class HttpMultipartTask extends AsyncTask
{
  /**
   * Target of every POST from this task; fixed at construction.
   */
  private final String url;
  /**
   * Single primary listener, always called before the extra ones; setListener replaces it, and
   * null removes it.
   */
  private KeyboardStateListener listener;
  /**
   * Extra listeners without nulls or duplicates, guarded by this object's lock through the
   * synchronized methods.
   */
  private final Vector extraListeners = new Vector();
  /**
   * Read when the result is relayed, so a result arriving after cancel() is still delivered, but
   * with cancelled=true.
   */
  private boolean cancelled;

  public HttpMultipartTask(String url, Context context)
  {
    super(context);
    this.url = url;
    // Bridges the base task's events to the KeyboardStateListeners; each event takes its own
    // snapshot, so listeners added or removed during a callback do not change the loop in
    // progress.
    addListener(new TaskListener()
    {
      @Override
      public void onStart()
      {
        KeyboardStateListener[] listeners = getListeners();
        for (int i = 0; i < listeners.length; i++)
          listeners[i].onExcutting(HttpMultipartTask.this);
      }

      @Override
      public void onStop()
      {
        KeyboardStateListener[] listeners = getListeners();
        for (int i = 0; i < listeners.length; i++)
          listeners[i].onStop(HttpMultipartTask.this);
      }

      @Override
      public void onResult(AsyncTask task, TaskResult result)
      {
        // result.data holds the PayUtils that doInBackground stored, which is what the cast relies
        // on.
        KeyboardStateListener[] listeners = getListeners();
        for (int i = 0; i < listeners.length; i++)
          listeners[i].onExcuted(HttpMultipartTask.this, (PayUtils)result.data, cancelled);
      }
    });
  }

  /** 请求头 */
  protected abstract Map getParams();

  /** 表单参数(NameValuePair) */
  protected abstract List getFiles();

  protected abstract PayUtils parseResponse(Object requestData, String response) throws JSONException;

  /**
   * Replaces rather than adds; passing null leaves only the listeners added through addListener.
   */
  public final void setListener(KeyboardStateListener listener)
  {
    this.listener = listener;
  }

  public final synchronized void addListener(KeyboardStateListener listener)
  {
    // Null and already registered listeners are ignored, so the extra list calls each listener
    // once per event.
    if ((listener != null) && (!this.extraListeners.contains(listener)))
      this.extraListeners.add(listener);
  }

  public final synchronized void removeListener(KeyboardStateListener listener)
  {
    this.extraListeners.remove(listener);
  }

  // Snapshot, so a listener may remove itself during a callback
  private synchronized KeyboardStateListener[] getListeners()
  {
    // Order of the snapshot: the primary listener first, then the extras in the order they were
    // added.
    Vector all = new Vector();
    if (this.listener != null)
      all.add(this.listener);
    all.addAll(this.extraListeners);
    KeyboardStateListener[] listeners = new KeyboardStateListener[all.size()];
    all.toArray(listeners);
    return listeners;
  }

  /**
   * 标记为已取消: 之后到达的结果仍会回调, 但cancelled为true. 重新execute时清除.
   */
  public final void cancel()
  {
    this.cancelled = true;
  }

  public final Object getRequestData()
  {
    return getData();
  }

  public final EStatus getTaskStatus()
  {
    return getStatus();
  }

  public final boolean execute(Object requestData)
  {
    // Both start paths clear the flag first, so a cancel() from an earlier run does not mark this
    // run's result.
    this.cancelled = false;
    return start(requestData);
  }

  public final boolean startRequest(Object requestData)
  {
    this.cancelled = false;
    return start(requestData);
  }

  @Override
  protected TaskResult doInBackground(Object requestData)
  {
    PayUtils response;
    // A new client for each request; its connection manager is shut down in finally whether the
    // request succeeds or throws.
    DefaultHttpClient client = PayUtils.createHttpClient();
    try
    {
      HttpResponse httpResponse = PayUtils.executePost(client, this.url, getParams(), getFiles());
      String body = EntityUtils.toString(httpResponse.getEntity(), "UTF-8");
      SdkLog.debug(getClass().getSimpleName() + " response:" + body);
      // A JSONException from parseResponse is caught below like a network error and becomes a
      // failed result.
      response = parseResponse(requestData, body);
    }
    catch (Exception e)
    {
      SdkLog.error(getClass().getSimpleName() + " failed:" + e);
      response = new PayUtils();
      response.finished = false;
      // The failed result keeps the original exception so listeners can inspect the cause.
      response.exception = e;
      // 未识别的异常按未知错误处理; 网络类异常由fillErrorInfo换成具体的错误码
      response.errorCode = ErrorCodes.CODE_UNKNOWN;
      response.errorMessage = ErrorMessages.unknownErrorMessage;
      PayUtils.fillErrorInfo(response);
    }
    finally
    {
      client.getConnectionManager().shutdown();
    }
    // success mirrors PayUtils.finished, and the PayUtils itself travels in data so the relay can
    // hand it to onExcuted.
    TaskResult result = new TaskResult();
    result.data = response;
    result.success = response.finished;
    result.errorCode = response.errorCode;
    result.errorMessage = response.errorMessage;
    return result;
  }
}
