/*
 * Holds the six views of one recharge-record row so RechargeAdapter can rebind a recycled row
 * directly.
 */
package com.privilin.payPlugin.view.adapter;

import android.widget.ImageView;
import android.widget.TextView;

public final class RechargeViewHolder
{
    TextView bonusView;

    TextView dateView;

    ImageView divider;

    TextView rechargeAmountView;

    TextView statusView;

    TextView payTypeView;
}
