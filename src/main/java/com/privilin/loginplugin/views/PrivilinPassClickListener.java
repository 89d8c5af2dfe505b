/*
 * Handles three buttons on ZHPrivilinPassView, chosen by view id. One pushes a ModifyPasswordView
 * onto the pass view's ScreenManager. The other two open ZHWebControlActivity, passing a page
 * address in the "url" extra and a localized fallback title in "default_title". Any other id does
 * nothing.
 */
package com.privilin.loginplugin.views;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import java.net.URLEncoder;

import com.privilin.lib.Utils.PayUtils;
import com.privilin.loginplugin.LoginManager;
import com.privilin.loginplugin.activities.ZHWebControlActivity;
import com.privilin.loginplugin.algorithm.base64.Base64Encoder;

final class PrivilinPassClickListener implements View.OnClickListener{
	private ZHPrivilinPassView privilinPassView;
	private final Context context;
	
	PrivilinPassClickListener(ZHPrivilinPassView passView, Context context) {
		privilinPassView = passView;
		this.context = context;
	}

	@Override
	public void onClick(View view) {
		int id = view.getId();
		// 1048578: modify password, 1048579: manage protection, 1048580: consume record
		if (id == 1048578) {
			ModifyPasswordView modifyPasswordView = new ModifyPasswordView(privilinPassView.screenManager,context);
			privilinPassView.screenManager.pushScreen(modifyPasswordView, false);
			
		}else if ((id == 1048579)) {
			Intent intent = new Intent(context,ZHWebControlActivity.class);
			// FLAG_ACTIVITY_NEW_TASK is needed because the stored context may not be an Activity,
			// and Android requires this flag to start an activity from a non-Activity context.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.putExtra("url", "https://api.gamesdk.example/index.php?m=web_view&a=login");
			intent.putExtra("default_title",PayUtils.getLocalizedString(context, "zh_hmpass_secureManage"));
			context.startActivity(intent);
			
		}else if ((id == 1048580)) {
			String url = "";
			Base64Encoder base64Encoder = new Base64Encoder();
			// The uid is Base64-encoded here and URL-encoded below, because Base64 output can
			// contain '+', '/' and '='. URL encoding turns these into %2B, %2F and %3D, so they
			// survive in the query string. LoginManager.getUserInfo() is dereferenced without a
			// check, so this branch needs a logged-in user.
			String enc_username = base64Encoder.encode(LoginManager.getUserInfo().uid.getBytes());
			try {
				// The localized title and the encoded username are each URL-encoded as UTF-8, and
				// the token is appended as it is.
				url = "https://api.gamesdk.example/index.php?m=forget_password&zhtitle=" + URLEncoder.encode(PayUtils.getLocalizedString(context, "zh_hmpass_consumeRecord"), "UTF-8") + "&a=list&uname=" + URLEncoder.encode(enc_username, "UTF-8") + "&token=" + LoginManager.getUserInfo().token;
			} catch (Exception e) {
				e.printStackTrace();
			}
			Intent intent = new Intent(context, ZHWebControlActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.putExtra("url", url);
			// The same localized string serves both as the page's zhtitle parameter and as the
			// activity's fallback title.
			intent.putExtra("default_title", PayUtils.getLocalizedString(context, "zh_hmpass_consumeRecord"));
			context.startActivity(intent);
		}
	}

}
