package com.privilin.lib.Utils;

import android.util.Log;

public final class SdkLog
{
  /**
   * All output is dropped until this is set true; every message uses the tag "privilin_sdk".
   */
  public static boolean enabled = false;

  public static void debug(String message)
  {
    if (enabled)
      Log.d("privilin_sdk", message);
  }

  public static void error(String message)
  {
    if (enabled)
      Log.e("privilin_sdk", message);
  }

  public static void warn(String message)
  {
    if (enabled)
      Log.w("privilin_sdk", message);
  }
}
