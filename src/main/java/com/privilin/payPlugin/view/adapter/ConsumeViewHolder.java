/*
 * Holds the views of one consume-record row so ConsumeAdapter can rebind a recycled row without
 * rebuilding it.
 */
package com.privilin.payPlugin.view.adapter;

import android.widget.ImageView;
import android.widget.TextView;

public final class ConsumeViewHolder
{
    TextView amountView;

    TextView dateView;

    ImageView divider;

    TextView statusView;

    TextView subjectView;
}
