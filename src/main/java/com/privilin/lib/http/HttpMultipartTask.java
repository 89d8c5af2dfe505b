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

/**
 * 一次POST请求: getParams()作为请求头, getFiles()作为表单参数, 应答正文交给parseResponse.
 * 结果是PayUtils(finished为成功标志), 通过KeyboardStateListener回调.
 */
public abstract class HttpMultipartTask extends AsyncTask
{
  private final String url;
  private KeyboardStateListener listener;

  public HttpMultipartTask(String url, Context context)
  {
    super(context);
    this.url = url;
    addListener(new TaskListener()
    {
      @Override
      public void onStart()
      {
        if (listener != null)
          listener.onExcutting(HttpMultipartTask.this);
      }

      @Override
      public void onStop()
      {
        if (listener != null)
          listener.onStop(HttpMultipartTask.this);
      }

      @Override
      public void onResult(AsyncTask task, TaskResult result)
      {
        if (listener != null)
          listener.onExcuted(HttpMultipartTask.this, (PayUtils)result.data, false);
      }
    });
  }

  /** 请求头 */
  protected abstract Map getParams();

  /** 表单参数(NameValuePair) */
  protected abstract List getFiles();

  protected abstract PayUtils parseResponse(Object requestData, String response) throws JSONException;

  public final void setListener(KeyboardStateListener listener)
  {
    this.listener = listener;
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
    return start(requestData);
  }

  public final boolean startRequest(Object requestData)
  {
    return start(requestData);
  }

  @Override
  protected TaskResult doInBackground(Object requestData)
  {
    PayUtils response;
    DefaultHttpClient client = PayUtils.createHttpClient();
    try
    {
      HttpResponse httpResponse = PayUtils.executePost(client, this.url, getParams(), getFiles());
      String body = EntityUtils.toString(httpResponse.getEntity(), "UTF-8");
      SdkLog.debug(getClass().getSimpleName() + " response:" + body);
      response = parseResponse(requestData, body);
    }
    catch (Exception e)
    {
      SdkLog.error(getClass().getSimpleName() + " failed:" + e);
      response = new PayUtils();
      response.finished = false;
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
    TaskResult result = new TaskResult();
    result.data = response;
    result.success = response.finished;
    result.errorCode = response.errorCode;
    result.errorMessage = response.errorMessage;
    return result;
  }
}
