/*
 * Opens a TipDialog when a voucher card's check-all button is tapped. The dialog shows the
 * "voucher_apply_the_following_games" text followed by the voucher's app name.
 */
package com.privilin.loginplugin.views.adapter;

import android.view.View;

import com.privilin.loginplugin.bean.VoucherBean;
import com.privilin.loginplugin.views.TipDialog;
import com.privilin.payPlugin.CryptoUtil;

final class VoucherGamesClickListener implements View.OnClickListener {
    private VoucherViewHolder viewHolder;
    private VoucherBean voucher;

    VoucherGamesClickListener(VoucherViewHolder holder, VoucherBean voucherBean) {
        this.viewHolder = holder;
        this.voucher = voucherBean;
    }

    @Override
    public void onClick(View v) {
        // A new dialog is built on each tap and stored in the adapter's dialog field, replacing
        // any earlier one.
        viewHolder.adapter.dialog = new TipDialog(viewHolder.adapter.context, CryptoUtil.getString
                (viewHolder.adapter.context, "voucher_apply_the_following_games")
                + voucher.getApp_name());
        viewHolder.adapter.dialog.show();
    }
}
