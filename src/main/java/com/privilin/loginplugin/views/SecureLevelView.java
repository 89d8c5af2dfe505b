/*
 * Builds the user-center card in code, fills its three info rows from the SDK's current user
 * through refresh, and routes its three buttons through one onClick by view id. The base
 * constructor calls createContentView first, so the fields exist by the time the constructor runs
 * refresh. Close and logout both end in dismiss(). Logout first tells the SDK to log out, and the
 * manage button opens a web activity while this screen stays open.
 */
package com.privilin.loginplugin.views;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.privilin.lib.Utils.PayUtils;
import com.privilin.loginplugin.ZHLoginSDK;
import com.privilin.loginplugin.ZHUserInfo;
import com.privilin.loginplugin.activities.ZHWebControlActivity;
import com.privilin.loginplugin.resource.ResourceLoader;
import com.privilin.loginplugin.views.base.BaseScreen;
import com.privilin.loginplugin.views.base.ScreenManager;

/**
 * User center of a logged-in account with a security level above 0: account name, security level
 * and coin balance, with buttons for the security management page and for logging out.
 * refresh() reads the SDK's user again (the login activity calls it on resume).
 */
public final class SecureLevelView extends BaseScreen implements View.OnClickListener {

	/**
	 * Built in createContentView, which the base constructor calls, so they get no initializer.
	 */
	private TextView userNameView;
	private TextView levelView;
	private TextView coinView;
	/**
	 * Kept as a field because onClick disables it on the first tap.
	 */
	private ImageButton closeButton;

	public SecureLevelView(ScreenManager screenManager, Activity activity) {
		// Runs createContentView before refresh, so refresh can write into the info rows. If no
		// user is logged in, the screen dismisses itself during construction.
		super(screenManager, activity);
		refresh();
	}

	@Override
	protected View createContentView(ScreenManager screenManager, Context context) {
		// Supplies the close button's image drawables, looked up by file name.
		ResourceLoader resources = ResourceLoader.getInstance(context);
		RelativeLayout rootLayout = new RelativeLayout(context);
		rootLayout.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
		rootLayout.setPadding(PayUtils.dipToPx(10, context), PayUtils.dipToPx(10, context), PayUtils.dipToPx(10, context), PayUtils.dipToPx(10, context));

		RelativeLayout contentLayout = new RelativeLayout(context);
		RelativeLayout.LayoutParams contentParams;
		// 1: portrait, the card fills the width; otherwise it is 390dp wide
		if (ZHLoginSDK.layoutMode == 1) {
			contentParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		} else {
			contentParams = new RelativeLayout.LayoutParams(PayUtils.dipToPx(390, context), RelativeLayout.LayoutParams.WRAP_CONTENT);
		}
		// Centers the card inside the padded root in both layout modes.
		contentParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		contentLayout.setBackgroundDrawable(PayUtils.createWhiteRoundRectDrawable());
		contentLayout.setLayoutParams(contentParams);

		LinearLayout centerLayout = new LinearLayout(context);
		RelativeLayout.LayoutParams centerParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		centerLayout.setOrientation(LinearLayout.VERTICAL);
		centerLayout.setPadding(PayUtils.dipToPx(40, context), PayUtils.dipToPx(20, context), PayUtils.dipToPx(40, context), PayUtils.dipToPx(20, context));
		centerLayout.setLayoutParams(centerParams);

		TextView titleView = new TextView(context);
		titleView.setTextColor(0xff333333);
		titleView.setTextSize(PayUtils.spToPx(10, context));
		titleView.getPaint().setFakeBoldText(true);
		titleView.setGravity(Gravity.CENTER);
		titleView.setText(PayUtils.getLocalizedString(context, "zh_acmain_account"));
		centerLayout.addView(titleView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

		ImageView lineView = new ImageView(context);
		LinearLayout.LayoutParams lineParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		lineParams.topMargin = PayUtils.dipToPx(10, context);
		lineView.setImageDrawable(resources.getDrawable("zh_hm_line.png"));
		centerLayout.addView(lineView, lineParams);

		// Three rows share one style and margin; they stay empty until refresh writes the user's
		// data into them.
		userNameView = createInfoText(context);
		centerLayout.addView(userNameView, createInfoParams(context));
		levelView = createInfoText(context);
		centerLayout.addView(levelView, createInfoParams(context));
		coinView = createInfoText(context);
		centerLayout.addView(coinView, createInfoParams(context));

		Button manageButton = new Button(context);
		// The ids 1048577, 1048578 and 1048579 are the values onClick compares, so changing one
		// here means changing it there too.
		manageButton.setId(1048577);
		LinearLayout.LayoutParams manageParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, PayUtils.dipToPx(42, context));
		manageParams.topMargin = PayUtils.dipToPx(20, context);
		manageButton.setTextSize(PayUtils.spToPx(9, context));
		manageButton.setBackgroundDrawable(PayUtils.createButtonDrawable(0xff4699e6, 0xff4ea5f6));
		manageButton.setTextColor(Color.WHITE);
		manageButton.getPaint().setFakeBoldText(true);
		manageButton.setText(PayUtils.getLocalizedString(context, "zh_safety_secureManage"));
		centerLayout.addView(manageButton, manageParams);

		Button logoutButton = new Button(context);
		logoutButton.setId(1048579);
		LinearLayout.LayoutParams logoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, PayUtils.dipToPx(42, context));
		logoutParams.topMargin = PayUtils.dipToPx(10, context);
		logoutButton.setTextSize(PayUtils.spToPx(9, context));
		logoutButton.setBackgroundDrawable(PayUtils.createButtonDrawable(0xffdb7a00, 0xfffe7200));
		logoutButton.setTextColor(Color.WHITE);
		logoutButton.getPaint().setFakeBoldText(true);
		logoutButton.setText(PayUtils.getLocalizedString(context, "zh_account_logout"));
		centerLayout.addView(logoutButton, logoutParams);

		closeButton = new ImageButton(context);
		closeButton.setId(1048578);
		RelativeLayout.LayoutParams closeParams = new RelativeLayout.LayoutParams(PayUtils.dipToPx(30, context), PayUtils.dipToPx(30, context));
		closeParams.topMargin = PayUtils.dipToPx(15, context);
		closeParams.rightMargin = PayUtils.dipToPx(15, context);
		// Pins the close button to the card's top-right corner, 15 in from each edge.
		closeParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		closeParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		closeButton.setBackgroundColor(Color.TRANSPARENT);
		closeButton.setScaleType(ImageView.ScaleType.FIT_CENTER);
		closeButton.setImageDrawable(PayUtils.createPressedStateDrawable(resources.getDrawable("zh_close_normal.png"), resources.getDrawable("zh_close_press.png")));
		closeButton.setLayoutParams(closeParams);

		// the close button is added last so it is drawn over the content
		contentLayout.addView(centerLayout);
		contentLayout.addView(closeButton);
		rootLayout.addView(contentLayout);

		// One listener serves all three buttons; onClick tells them apart by id.
		manageButton.setOnClickListener(this);
		logoutButton.setOnClickListener(this);
		closeButton.setOnClickListener(this);
		return rootLayout;
	}

	/**
	 * Each call returns a new view; setSingleLine keeps a long name or balance from wrapping onto
	 * a second line.
	 */
	private static TextView createInfoText(Context context) {
		TextView textView = new TextView(context);
		textView.setTextColor(0xff666666);
		textView.setTextSize(PayUtils.spToPx(8, context));
		textView.setSingleLine(true);
		return textView;
	}

	/**
	 * A fresh params object per row, each with a top margin of 10 from PayUtils.dipToPx.
	 */
	private static LinearLayout.LayoutParams createInfoParams(Context context) {
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		params.topMargin = PayUtils.dipToPx(10, context);
		return params;
	}

	/**
	 * Shows the SDK's current user; with nobody logged in any more the screen closes.
	 */
	public final void refresh() {
		// Reads the user again on every call, so values changed since the last call show up.
		ZHUserInfo userInfo = ZHLoginSDK.getInstance().getUserInfo();
		if (userInfo == null) {
			dismiss();
			return;
		}
		// Labels are joined straight to their values; only the coin line adds ": " between them.
		userNameView.setText(PayUtils.getLocalizedString(context, "zh_account_userName") + userInfo.getLocalUserName());
		levelView.setText(PayUtils.getLocalizedString(context, "zh_safety_level") + userInfo.getSecureLevel());
		// Two decimals, e.g. 12.5 shows as 12.50. String.format uses the default locale, so the
		// decimal separator follows it.
		coinView.setText(PayUtils.getLocalizedString(context, "zh_account_hmcoin") + ": " + String.format("%.2f", Float.valueOf(userInfo.getPrivilinMoney())));
	}

	/**
	 * This screen starts nothing that must be stopped when it is destroyed.
	 */
	@Override
	protected void onDestroy() {
	}

	@Override
	public void onClick(View view) {
		if (view.getId() == 1048577) {
			Intent intent = new Intent(context, ZHWebControlActivity.class);
			// The flag lets startActivity work even when the screen's context is not an Activity.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.putExtra("url", "https://api.gamesdk.example/index.php?m=web_view&a=login");
			intent.putExtra("default_title", PayUtils.getLocalizedString(context, "zh_safety_secureManage"));
			// This screen is not dismissed, so it is still there when the web page is closed.
			context.startActivity(intent);
		} else if (view.getId() == 1048578) {
			// disabled so repeated taps cannot close twice
			closeButton.setEnabled(false);
			dismiss();
		} else if (view.getId() == 1048579) {
			// Logs the SDK out first, then closes. Unlike the close path, the button is not
			// disabled here.
			ZHLoginSDK.getInstance().logOut();
			dismiss();
		}
	}
}
