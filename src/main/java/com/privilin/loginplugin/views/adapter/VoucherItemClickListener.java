/*
 * Handles a tap on a whole voucher card. When the adapter is selectable, the card becomes the
 * checked position and its voucher is sent to the adapter's listener; otherwise the tap does
 * nothing.
 */
package com.privilin.loginplugin.views.adapter;

import android.view.View;

import com.privilin.loginplugin.bean.VoucherBean;

final class VoucherItemClickListener implements View.OnClickListener {
    private VoucherViewHolder viewHolder;
    private int position;
    private VoucherBean voucher;

    VoucherItemClickListener(VoucherViewHolder holder, int position, VoucherBean voucherBean) {
        this.viewHolder = holder;
        this.position = position;
        this.voucher = voucherBean;
    }

    @Override
    public void onClick(View v) {
        if (viewHolder.adapter.selectable) {//单选
            viewHolder.contentLayout.setBackgroundDrawable(viewHolder.adapter.resources.getDrawable("ZHVoucherSelectCell.png"));
            viewHolder.adapter.checked = position;
            // The rebind restores the unselected drawable on the earlier choice. bind also reports
            // this voucher to the listener again, because it is now the checked row.
            viewHolder.adapter.notifyDataSetChanged();
            if (viewHolder.adapter.listener != null) {
                viewHolder.adapter.listener.onVoucherSelected(voucher);
            }
        }
    }
}
