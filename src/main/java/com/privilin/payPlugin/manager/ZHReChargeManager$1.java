package com.privilin.payPlugin.manager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.privilin.loginplugin.LoginManager;

class ZHReChargeManager$1 extends BroadcastReceiver
{
  private ReChargeManager manager;

  ZHReChargeManager$1(ReChargeManager reChargeManager)
  {
    this.manager = reChargeManager;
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
      // Returning here also skips the final call below, so only a close of view type 240 from the
      // current login SDK reaches it.
      if ((!loginSdk.equals(LoginManager.getLoginSdk().toString())) || (viewType != 240))
        return;
      if (LoginManager.getStatus() == 5)
        this.manager.startRechargeActivity();
    }
    else if (action.equals("ZH_WEB_CLOSED"))
    {
      this.manager.submitRecharge();
      this.manager.resultHandler.sendEmptyMessage(103);
    }
    // Reached for every action not returned early above, including unmatched ones.
    ReChargeManager.access$1900(this.manager);
  }
}
