/*
 * Deletes the saved account shown in one adapter row: the user is removed from LoginManager's
 * records, the records are saved, and the adapter reloads its list and redraws.
 */
package com.privilin.loginplugin.views;

import android.view.View;

import com.privilin.loginplugin.LoginManager;
import com.privilin.loginplugin.ZHUserInfo;
import com.privilin.loginplugin.ZHUserRecord;

final class UserDeleteClickListener implements View.OnClickListener {
    private final int position;
    private UserRecordAdapter adapter;

    UserDeleteClickListener(UserRecordAdapter adapter, int _position) {
        this.adapter = adapter;
        position = _position;
    }

    @Override
    public final void onClick(View view) {
        // The index was fixed when the row was bound, so it is valid only while userList is
        // unchanged since that bind.
        ZHUserInfo _user = (ZHUserInfo) adapter.userList.get(position);
        ZHUserRecord record = LoginManager.getUserRecords();
        record.removeUser(_user);
        record.save(adapter.context);
        // The list is re-read from the records instead of edited in place; deleting row 1 of three
        // users leaves two, and notifyDataSetChanged rebinds the rows so their listeners get the
        // new indices 0 and 1.
        adapter.userList = LoginManager.getUserRecords().getRecordedUsers();
        adapter.notifyDataSetChanged();
    }
}
