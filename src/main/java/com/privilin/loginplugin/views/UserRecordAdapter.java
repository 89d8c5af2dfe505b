/*
 * Supplies the rows of the saved-account list, each built in code to show one recorded user ID
 * beside a delete button. getView binds a row to an index in userList and attaches a
 * UserItemClickListener and a UserDeleteClickListener for that index. The delete listener replaces
 * userList after a removal, so the list is package-visible state shared with the listeners. Rows
 * are recycled through a UserRowHolder kept in each row's tag.
 */
package com.privilin.loginplugin.views;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.privilin.lib.Utils.PayUtils;
import com.privilin.loginplugin.LoginManager;
import com.privilin.loginplugin.ZHUserInfo;
import com.privilin.payPlugin.view.ZHAlwaysMarqueeTextView;

import java.util.ArrayList;

public final class UserRecordAdapter extends BaseAdapter {
    LoginView loginView;
    Context context;
    /**
     * Loaded from LoginManager when the adapter is created and reloaded after a delete click; it
     * is a raw list whose entries are cast to ZHUserInfo.
     */
    ArrayList userList = LoginManager.getUserRecords().getRecordedUsers();

    public UserRecordAdapter(LoginView _loginView, Context _context) {
        loginView = _loginView;
        context = _context;
    }

    public final int getCount() {
        return userList.size();
    }

    /**
     * Every row reports ID 0 and getItem returns null, so the listeners read entries straight from
     * userList by position.
     */
    public final long getItemId(int _index) {
        return 0L;
    }

    public final Object getItem(int _index) {
        return null;
    }

    public final View getView(int _index, View _row, ViewGroup _layout) {
        LinearLayout _li_row;
        UserRowHolder _holder;

        // Reuse the previous row if possible.
        if (_row != null) {
            // A recycled row is assumed to be one this adapter built: a LinearLayout carrying a
            // UserRowHolder tag.
            _li_row = (LinearLayout) _row;
            _holder = (UserRowHolder) _row.getTag();
        } else {

            // Create a new row.
            _holder = new UserRowHolder();
            _li_row = new LinearLayout(context);
            AbsListView.LayoutParams _li_params = new AbsListView.LayoutParams(AbsListView.LayoutParams.FILL_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);
            _li_row.setBackgroundDrawable(
                    PayUtils.createSelectorDrawable(0xFF4080B6, 0xFFFFFFFF));
            // Padding and minimum height are given in dp and converted to pixels by PayUtils.
            _li_row.setPadding(PayUtils.dipToPx(5, context), PayUtils.dipToPx(6, context), PayUtils.dipToPx(6, context), PayUtils.dipToPx(5, context));
            _li_row.setMinimumHeight(PayUtils.dipToPx(50, context));
            _li_row.setLayoutParams(_li_params);

            // Create the user ID view.
            _holder.titleView = new ZHAlwaysMarqueeTextView(context);
            LinearLayout.LayoutParams _params =
                    new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            _params.gravity = Gravity.CENTER_VERTICAL;
            _params.leftMargin = PayUtils.dipToPx(10, context);
            // With weight 1, the title takes all the width left over after the fixed 25 dp button
            // and its 5 dp margin.
            _params.weight = 1.0f;
            _holder.titleView.setSingleLine();
            // Single line plus marquee scrolls a long ID instead of wrapping it.
            _holder.titleView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
            _holder.titleView.setTextColor(0xFF333333);
            _holder.titleView.setTextSize(PayUtils.scaleTextSize(7, context));
            _holder.titleView.setLayoutParams(_params);

            // Create the delete button.
            _holder.deleteButton = new ImageButton(context);
            _params = new LinearLayout.LayoutParams(PayUtils.dipToPx(25, context), PayUtils.dipToPx(25, context));
            _params.gravity = Gravity.CENTER_VERTICAL;
            _params.leftMargin = PayUtils.dipToPx(5, context);
            _holder.deleteButton.setScaleType(ImageView.ScaleType.FIT_CENTER);
            _holder.deleteButton.setPadding(PayUtils.dipToPx(4, context), PayUtils.dipToPx(4, context),
                    PayUtils.dipToPx(4, context), PayUtils.dipToPx(4, context));
            _holder.deleteButton.setBackgroundColor(Color.TRANSPARENT);
            _holder.deleteButton.setImageDrawable(loginView.resourceManager.getDrawable(
                            "zh_btn_login_cancle.png"));
            _holder.deleteButton.setLayoutParams(_params);

            // Assemble the row.
            _li_row.addView(_holder.titleView);
            _li_row.addView(_holder.deleteButton);

            // Cache the holder with the row.
            _li_row.setTag(_holder);
        }

        // Set the content of the row.
        ZHUserInfo _record = (ZHUserInfo) userList.get(_index);
        _holder.titleView.setText(_record.getUserId());
        _li_row.setOnClickListener(new UserItemClickListener(this, _index));
        _holder.deleteButton.setOnClickListener(new UserDeleteClickListener(this, _index));
        return _li_row;
    }
}
