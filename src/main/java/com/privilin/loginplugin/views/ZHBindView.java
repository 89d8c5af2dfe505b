/*
 * Builds a card with a 44-high title bar and a web view beneath it, then loads the page for the
 * given type once the base constructor has built the views. The title text is fixed and does not
 * depend on the type. The back button's click dismisses the screen, and onDestroy stops any page
 * still loading. The web view has JavaScript on and keeps navigation inside itself through a plain
 * WebViewClient.
 */
package com.privilin.loginplugin.views;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.privilin.lib.Utils.PayUtils;
import com.privilin.loginplugin.ZHLoginSDK;
import com.privilin.loginplugin.resource.ResourceLoader;
import com.privilin.loginplugin.views.base.BaseScreen;
import com.privilin.loginplugin.views.base.ScreenManager;

/**
 * Account page of the user center shown inside the login window: a title bar with a back button
 * over a web page chosen by the type (ForgotPwd: the page that resets a lost password).
 */
public final class ZHBindView extends BaseScreen implements View.OnClickListener {

	public enum BindViewType {
		/**
		 * The constructor loads a page only for this value.
		 */
		ForgotPwd
	}

	/**
	 * Built in createContentView, which the base constructor calls, so they get no initializer.
	 */
	private WebView webView;
	private ImageButton backButton;

	public ZHBindView(ScreenManager screenManager, Context context, BindViewType type) {
		// The base constructor runs createContentView, so webView is already built when the check
		// below runs.
		super(screenManager, context);
		if (type == BindViewType.ForgotPwd) {
			webView.loadUrl("https://api.gamesdk.example/index.php?m=forget_password");
		}
	}

	@Override
	protected View createContentView(ScreenManager screenManager, Context context) {
		ResourceLoader resources = ResourceLoader.getInstance(context);
		RelativeLayout rootLayout = new RelativeLayout(context);
		rootLayout.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
		rootLayout.setPadding(PayUtils.dipToPx(10, context), PayUtils.dipToPx(10, context), PayUtils.dipToPx(10, context), PayUtils.dipToPx(10, context));

		RelativeLayout contentLayout = new RelativeLayout(context);
		RelativeLayout.LayoutParams contentParams;
		// 1: portrait, the card fills the width; otherwise it is 390dp wide
		if (ZHLoginSDK.layoutMode == 1) {
			// Unlike the width, the height fills the parent in both modes, so the web view has the
			// full card height.
			contentParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		} else {
			contentParams = new RelativeLayout.LayoutParams(PayUtils.dipToPx(390, context), RelativeLayout.LayoutParams.MATCH_PARENT);
		}
		contentParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		contentLayout.setBackgroundDrawable(PayUtils.createWhiteRoundRectDrawable());
		contentLayout.setLayoutParams(contentParams);

		RelativeLayout titleLayout = new RelativeLayout(context);
		// The web view's BELOW rule uses this id, so the two must stay equal.
		titleLayout.setId(1048577);
		RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, PayUtils.dipToPx(44, context));
		titleParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		titleLayout.setLayoutParams(titleParams);

		backButton = new ImageButton(context);
		// The id onClick checks; it must stay different from the title bar's id.
		backButton.setId(1048578);
		RelativeLayout.LayoutParams backParams = new RelativeLayout.LayoutParams(PayUtils.dipToPx(30, context), PayUtils.dipToPx(30, context));
		backParams.leftMargin = PayUtils.dipToPx(10, context);
		backParams.addRule(RelativeLayout.CENTER_VERTICAL);
		backParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		backButton.setBackgroundColor(Color.TRANSPARENT);
		backButton.setScaleType(ImageView.ScaleType.FIT_CENTER);
		backButton.setImageDrawable(PayUtils.createPressedStateDrawable(resources.getDrawable("zh_back_normal.png"), resources.getDrawable("zh_back_press.png")));
		backButton.setLayoutParams(backParams);
		backButton.setOnClickListener(this);

		TextView titleView = new TextView(context);
		RelativeLayout.LayoutParams titleTextParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		// Centered in the whole bar, not in the space right of the back button.
		titleTextParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		titleView.setTextColor(0xff666666);
		titleView.setTextSize(PayUtils.spToPx(10, context));
		titleView.getPaint().setFakeBoldText(true);
		// The same question text shows for every type.
		titleView.setText(PayUtils.getLocalizedString(context, "zh_login_forgotPwdQuest"));
		titleView.setLayoutParams(titleTextParams);

		titleLayout.addView(backButton);
		titleLayout.addView(titleView);

		webView = new WebView(context);
		RelativeLayout.LayoutParams webParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		// Places the web view under the title bar, filling the rest of the card.
		webParams.addRule(RelativeLayout.BELOW, 1048577);
		webView.setLayoutParams(webParams);
		webView.getSettings().setJavaScriptEnabled(true);
		// links stay inside this page instead of opening a browser
		webView.setWebViewClient(new WebViewClient());

		contentLayout.addView(titleLayout);
		contentLayout.addView(webView);
		rootLayout.addView(contentLayout);
		return rootLayout;
	}

	@Override
	public void onClick(View view) {
		// The back button is the only view here with this screen as its click listener.
		if (view.getId() == 1048578) {
			dismiss();
		}
	}

	@Override
	protected void onDestroy() {
		// Stops a load that is still running when the screen goes away.
		webView.stopLoading();
	}
}
