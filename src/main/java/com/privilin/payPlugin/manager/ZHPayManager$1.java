package com.privilin.payPlugin.manager;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.privilin.loginplugin.LoginManager;
import com.privilin.payPlugin.activities.ZHPayActivity;

class ZHPayManager$1 extends BroadcastReceiver
{
  private PayManager manager;

  ZHPayManager$1(PayManager payManager)
  {
    this.manager = payManager;
  }

  @Override
  public void onReceive(Context context, Intent intent)
  {
    String action = intent.getAction();
    Log.d("debug", "receive broadcast");
    if (action.equals("ZH_LOGINVIEW_CLOSED"))
    {
      String loginSdk = intent.getStringExtra("loginSDK");
      int viewType = intent.getIntExtra("viewType", -1);
      // Ignores closes from another login SDK or a view type other than 240; returning here also
      // skips the final manager call below.
      if ((!loginSdk.equals(LoginManager.getLoginSdk().toString())) || (viewType != 240))
        return;
      // Status 5 is required before the pay screen opens.
      if (LoginManager.getStatus() == 5)
      {
        Intent payIntent = new Intent();
        // Intent.FLAG_ACTIVITY_SINGLE_TOP
        payIntent.setFlags(536870912);
        payIntent.setClass(null, ZHPayActivity.class);
        ((Activity)null).startActivity(payIntent);
      }
    }
    else if (action.equals("ZH_WEB_CLOSED"))
    {
      PayManager.access$1600(this.manager);
      this.manager.resultHandler.sendEmptyMessage(103);
    }
    // Reached for every other action, including ones that match neither branch.
    PayManager.access$1900(this.manager);
  }
}
