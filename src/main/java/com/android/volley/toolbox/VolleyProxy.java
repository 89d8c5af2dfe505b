/*
 * Shares one Volley RequestQueue, created on the first request and reused until closeVolley stops
 * and clears it, so the next call builds a fresh one.
 */
package com.android.volley.toolbox;

import android.content.Context;

import com.android.volley.RequestQueue;

public class VolleyProxy
{
  public static RequestQueue requestQueue = null;

  public static RequestQueue newRequestQueue(Context context)
  {
    if (requestQueue == null)
      requestQueue = Volley.newRequestQueue(context);
    return requestQueue;
  }

  public static void closeVolley()
  {
    if (requestQueue != null)
      requestQueue.stop();
    requestQueue = null;
    System.gc();
  }
}
