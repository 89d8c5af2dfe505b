/*
 * Forwards a tap on a row's action button to the adapter's callback, with the message bound to
 * that row; the callback is read at tap time, so a null callback makes the tap do nothing.
 */
package com.privilin.loginplugin.views.adapter;

import android.view.View;

import com.privilin.loginplugin.bean.ZHMessageInfo;

final class MessageClickListener implements android.view.View.OnClickListener {
    private MessageHolder holder;
    private ZHMessageInfo message;

    MessageClickListener(MessageHolder holder, ZHMessageInfo message) {
        this.holder = holder;
        this.message = message;
    }

    @Override
    public final void onClick(View v) {
        if (holder.adapter.clickListener != null) {
            holder.adapter.clickListener.onActionClick(message);
        }
    }
}
