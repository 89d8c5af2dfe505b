package com.privilin.lib.Utils;

/**
 * HttpMultipartTask的回调: 开始执行, 执行结束(带PayUtils结果), 被停止.
 */
public interface KeyboardStateListener
{
  void onExcutting(AsyncTask task);

  /**
   * @param cancelled 任务在结果到达前被cancel()时为true; 被停止(stop)的任务不再回调结果
   */
  void onExcuted(AsyncTask task, PayUtils result, boolean cancelled);

  void onStop(AsyncTask task);
}
