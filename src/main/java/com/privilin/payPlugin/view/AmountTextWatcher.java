/*
 * Keeps the recharge amount field to at most 99999 with no leading zero, and mirrors it into the
 * RMB label as the user types. After each edit it caps the value, strips a leading zero and writes
 * the amount followed by 元, or 0元 when the field is empty.
 */
package com.privilin.payPlugin.view;

import android.text.Editable;
import android.text.TextWatcher;

import java.math.BigInteger;

final class AmountTextWatcher implements TextWatcher {

    private RechargeView2 rechargeView;

    AmountTextWatcher(RechargeView2 rechargeView) {
        this.rechargeView = rechargeView;
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public final void afterTextChanged(Editable editable) {
        String amount = this.rechargeView.amountInput.getText().toString();
        // 输入最多99999，并去掉开头的0
        if (!amount.equals("")) {
            // BigInteger parses digit strings of any length without overflow, and min with 100000
            // keeps intValue exact; e.g. "1234567" gives 100000, which is then replaced by
            // "99999".
            int cappedAmount = new BigInteger(amount).min(BigInteger.valueOf(100000)).intValue();
            if (cappedAmount > 99999) {
                amount = "99999";
                this.rechargeView.amountInput.setText("99999");
            }
            // Only one zero is removed here, but setText re-runs this watcher, so "007" becomes
            // "07" and the nested call trims it to "7".
            if (amount.startsWith("0")) {
                amount = amount.substring(1);
                this.rechargeView.amountInput.setText(amount);
            }
        }
        if (amount.equals("")) {
            this.rechargeView.rmbText.setText("0元");
        } else {
            this.rechargeView.rmbText.setText(amount + "元");
        }
    }
}
