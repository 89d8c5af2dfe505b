/*
 * Adapter for the stored-account list. It keeps no copy of its own: getCount, getItem and getView
 * each read the user store's list anew. Rows are single-line TextViews sized from LoginView's
 * inputHeight and textSize. Each row's click handler is rebound to whichever user the row
 * currently shows.
 */
package com.privilin.loginplugin.views;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.privilin.loginplugin.ZHLoginSDK;
import com.privilin.loginplugin.ZHUserInfo;
import com.privilin.payPlugin.CryptoUtil;

/**
 * Rows of LoginView's stored-account list, read from the SDK's user store each time the list is
 * drawn. A tap puts the account into the user name field and closes the list.
 */
final class AccountAdapter extends BaseAdapter {

	private LoginView loginView;
	private final Context context;

	AccountAdapter(LoginView loginView, Context context) {
		this.loginView = loginView;
		this.context = context;
	}

	@Override
	public final int getCount() {
		return ZHLoginSDK.getInstance().getUserStore().getUserList().size();
	}

	@Override
	public final Object getItem(int position) {
		return ZHLoginSDK.getInstance().getUserStore().getUserList().get(position);
	}

	@Override
	public final long getItemId(int position) {
		// The position doubles as the id, so ids shift when the stored list changes order.
		return position;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		// Only new rows are styled here. A recycled convertView keeps its styling and just gets
		// new text and a new listener below.
		TextView row = (TextView) convertView;
		if (row == null) {
			row = new TextView(context);
			row.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, CryptoUtil.dp(loginView.inputHeight, context)));
			row.setGravity(Gravity.CENTER_VERTICAL);
			row.setSingleLine(true);
			row.setPadding(CryptoUtil.dp(10, context), 0, CryptoUtil.dp(10, context), 0);
			row.setTextColor(-10855846);
			row.setTextSize(CryptoUtil.sp(loginView.textSize, context));
		}
		final ZHUserInfo user = (ZHUserInfo) getItem(position);
		row.setText(user.localUserName);
		// The listener is replaced on every bind, so a recycled row never fills in the account it
		// showed before.
		row.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				loginView.usernameInput.setText(user.localUserName);
				loginView.accountPopup.dismiss();
			}
		});
		return row;
	}
}
