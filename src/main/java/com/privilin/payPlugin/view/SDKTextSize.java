/*
 * Lazily builds one shared instance that caches three pixel sizes from PayUtils.spToPx for 10, 8
 * and 7. The title and content getters return the large and medium values.
 */
package com.privilin.payPlugin.view;

import android.content.Context;

import com.privilin.lib.Utils.PayUtils;

/**
 * SDK列表项的字号, 与支付界面一致: 标题和大字10, 正文和中字8, 小字7 (PayUtils.spToPx, 大屏上减半)
 */
public final class SDKTextSize
{
  private static SDKTextSize instance;
  private int largeTextSize;
  private int mediumTextSize;
  private int smallTextSize;

  /**
   * The context is used only here and is not stored.
   */
  private SDKTextSize(Context context)
  {
    this.largeTextSize = PayUtils.spToPx(10, context);
    this.mediumTextSize = PayUtils.spToPx(8, context);
    this.smallTextSize = PayUtils.spToPx(7, context);
  }

  public static synchronized SDKTextSize getInstance(Context context)
  {
    // Only the first caller's context decides the sizes. Contexts passed to later calls are
    // ignored for the life of the process.
    if (instance == null) {
      instance = new SDKTextSize(context);
    }
    return instance;
  }

  public final int getLargeTextSize()
  {
    return this.largeTextSize;
  }

  public final int getMediumTextSize()
  {
    return this.mediumTextSize;
  }

  public final int getSmallTextSize()
  {
    return this.smallTextSize;
  }

  public final int getTitleSize()
  {
    return this.largeTextSize;
  }

  public final int getContentSize()
  {
    return this.mediumTextSize;
  }
}
