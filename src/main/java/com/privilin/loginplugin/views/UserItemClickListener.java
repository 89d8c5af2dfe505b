/*
 * Fills the user name field with the ID of the clicked saved account, then closes the account
 * popup if its list is on screen.
 */
package com.privilin.loginplugin.views;

import android.view.View;

import com.privilin.loginplugin.ZHUserInfo;

final class UserItemClickListener implements View.OnClickListener {
    private final int position;
    private UserRecordAdapter adapter;

    UserItemClickListener(UserRecordAdapter adapter, int _position) {
        this.adapter = adapter;
        position = _position;
    }

    @Override
    public final void onClick(View view) {
        ZHUserInfo user = (ZHUserInfo) adapter.userList.get(position);
        adapter.loginView.userNameInput.setText(user.getUserId());
        // isShown is true only when the list layout and all its ancestors are visible, so dismiss
        // runs only while the list is actually displayed.
        if (adapter.loginView.userListLayout.isShown()) {
            adapter.loginView.userListPopup.dismiss();
        }
    }

}
