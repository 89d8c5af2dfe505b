/*
 * Shows the registration-success screen: the back button is hidden, the back hook does nothing,
 * and tapping either of the two option texts closes the screen.
 */
package me.privilin.androidassist.pay.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import me.privilin.androidassist.R;

/**
 * 注册成功
 */
public class RegPaySuccessActivity extends BasePayActivity implements View.OnClickListener {

    /**
     * 稍后完善
     */
    private TextView tv_account_improve_cancel;

    /**
     * 立即完善
     */
    private TextView tv_account_improve;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        String username = getIntent().getStringExtra("username");
        String pwd = getIntent().getStringExtra("pwd");
        // Dialog 1 is shown only when both the username and pwd extras are non-empty; otherwise
        // the screen opens without it.
        if (!TextUtils.isEmpty(username) && !TextUtils.isEmpty(pwd)) {
            showDialog(1);
        }
        hideBackButton();
        setActionTitle(R.string.string_title_pay_reg_success);

    }

    @Override
    protected void initViews() {
        super.initViews();
        tv_account_improve_cancel = (TextView) findViewById(R.id.tv_account_improve_cancel);
        tv_account_improve = (TextView) findViewById(R.id.tv_account_improve);
    }

    @Override
    protected void setListener() {
        super.setListener();
        tv_account_improve_cancel.setOnClickListener(this);
        tv_account_improve.setOnClickListener(this);
    }

    @Override
    protected View onLayoutInflater(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.view_reg_success, container, true);
    }

    /**
     * Overridden with an empty body, so the back hook does not close this screen.
     */
    @Override
    protected void onBackPress(View v) {
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_account_improve_cancel:// 稍后完善

                break;
            case R.id.tv_account_improve:// 立即完善

                break;
        }
        // Both cases are empty and the switch has no default, so a click on either text, or on any
        // view using this listener, just finishes the activity.
        finish();
    }
}
