/*
 * Handles a tap on one props row. Only a row whose props state is "1" becomes the adapter's
 * checked row, gets the selected cell drawable and is reported to the adapter's selection
 * callback.
 */
package com.privilin.loginplugin.views.adapter;

import android.view.View;

import com.privilin.payPlugin.protocol.getactivity.PropsInfo;

final class PropsClickListener implements View.OnClickListener{
    private PropsViewHolder holder;
    private PropsInfo props;
    private int position;

    PropsClickListener(PropsViewHolder propsViewHolder, PropsInfo propsInfo, int position) {
        this.holder = propsViewHolder;
        this.props = propsInfo;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        // Taps on rows in any other state do nothing. The new background is set at once, before
        // the rebind redraws the list.
        if ("1".equals(props.getState())) {
            holder.contentLayout.setBackgroundDrawable(holder.adapter.resourceManager.getDrawable("ZHSelectCell.png"));
            holder.adapter.checked = position;
            // notifyDataSetChanged makes the visible rows rebind, so the old checked row goes back
            // to the unselected drawable. bind also calls onPropsSelected again for this position.
            holder.adapter.notifyDataSetChanged();
            if (holder.adapter.clickListener != null) {
                holder.adapter.clickListener.onPropsSelected(props);
            }
        }
    }
}
