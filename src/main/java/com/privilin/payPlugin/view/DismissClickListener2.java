/*
 * Handles the confirm button of the recharge progress dialog. It hides the dialog and sets the
 * hosting Activity's result to RESULT_OK, passing the view's last errorCode as the "errorCode"
 * extra. It then dismisses the recharge screen, so the context must be an Activity.
 */
package com.privilin.payPlugin.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

final class DismissClickListener2 implements View.OnClickListener {
    private RechargeView2 rechargeView;
    private final Context context;

    DismissClickListener2(RechargeView2 rechargeView, Context context) {
        this.rechargeView = rechargeView;
        this.context = context;
    }

    @Override
    public final void onClick(View v) {
        rechargeView.loadingDialog.dismiss();
        Activity activity = ((Activity) context);
        Intent data = new Intent();
        data.putExtra("errorCode", rechargeView.errorCode);

        activity.setResult(Activity.RESULT_OK, data);
        rechargeView.dismiss();
    }
}
