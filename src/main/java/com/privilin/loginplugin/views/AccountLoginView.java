/*
 * Builds a login dialog screen with two tabs. It is a rounded white panel with a pager, a one-dp
 * divider, a bottom tab bar and a close button at the top right. createContentView builds the
 * whole tree, caches each tab's normal and checked icons, and attaches three helpers:
 * AccountPagerAdapter supplies the two pages, AccountPageChangeListener recolors the tabs when a
 * page is selected, and AccountTabClickListener switches pages or closes the screen. The screen
 * registers as a LoginManager listener during creation and unregisters in onDestroy. A failed
 * login or a logout dismisses it.
 */
package com.privilin.loginplugin.views;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.privilin.lib.Utils.PayUtils;
import com.privilin.loginplugin.LoginManager;
import com.privilin.loginplugin.ZHErrorInfo;
import com.privilin.loginplugin.ZHPayUserInfo;
import com.privilin.loginplugin.callback.OnLoginListener;
import com.privilin.loginplugin.resource.ResourceLoader;
import com.privilin.loginplugin.views.base.BaseScreen;
import com.privilin.loginplugin.views.base.ScreenManager;
import com.privilin.payPlugin.view.ZHViewPagerExt;

public final class AccountLoginView extends BaseScreen implements OnLoginListener{
	private RelativeLayout rootLayout;
	
	/**
	 * These fields are package-private so the adapter and listeners in this package can read them
	 * directly. All are assigned in createContentView before those helpers are attached.
	 */
	ZHViewPagerExt viewPager;
	ZHAccountInfoView accountInfoView;
	ZHPrivilinPassView privilinPassView;
	TextView accountLabel;
	TextView privilinLabel;
	ImageView accountIcon;
	ImageView privilinIcon;
	ImageButton closeButton;
	private ResourceLoader resourceHelper;

	/**
	 * Two drawable pairs for the two tabs. AccountPageChangeListener swaps between the normal and
	 * checked versions as the selected page changes.
	 */
	Drawable accountNormalDrawable;
	Drawable accountCheckDrawable;
	Drawable privilinNormalDrawable;
	Drawable privilinCheckDrawable;
	
	public AccountLoginView(ScreenManager screenManager, Activity activity) {
		super(screenManager, activity);
	}
	
	@Override
	protected View createContentView(ScreenManager screenManager, Context context) {
		// The loader is fetched first because every icon lookup below goes through it.
		this.resourceHelper = ResourceLoader.getInstance(context);
		
		rootLayout = new RelativeLayout(context);
		RelativeLayout.LayoutParams rootParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		rootLayout.setPadding(PayUtils.dipToPx(10,context), PayUtils.dipToPx(10,context), PayUtils.dipToPx(10,context), PayUtils.dipToPx(10,context));
		rootLayout.setLayoutParams(rootParams);
		
		RelativeLayout contentLayout = new RelativeLayout(this.context);
		RelativeLayout.LayoutParams contentParams;
		// When LoginManager.ScreenOrientation is 1, the panel spans the full width and is 280dp
		// tall. Otherwise it is 390dp wide and spans the full height. Either way it is centered.
		if(LoginManager.ScreenOrientation == 1){
			contentParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, PayUtils.dipToPx(280,this.context));
		}else{
			contentParams = new RelativeLayout.LayoutParams(PayUtils.dipToPx(390,this.context), RelativeLayout.LayoutParams.MATCH_PARENT);
		}
		contentParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		contentLayout.setBackgroundDrawable(PayUtils.createWhiteRoundRectDrawable());
		contentLayout.setPadding(0,0,0,PayUtils.dipToPx(5, this.context));
		contentLayout.setLayoutParams(contentParams);
		
		LinearLayout tabLayout = new LinearLayout(this.context);
		// Ids are set so the ABOVE layout rules and the click listener's switch can identify these
		// views.
		tabLayout.setId(AccountLoginViewId.TAB_LAYOUT);
		RelativeLayout.LayoutParams tabParams =new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, PayUtils.dipToPx(40,this.context));
		// Vertical stacking works bottom-up: the tab bar is pinned to the bottom, the divider sits
		// above it, and the pager fills whatever height is left above the divider.
		tabParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		tabLayout.setGravity(Gravity.CENTER);
		tabLayout.setOrientation(LinearLayout.HORIZONTAL);
		tabLayout.setLayoutParams(tabParams);
		
		RelativeLayout accountTabLayout = new RelativeLayout(this.context);
		accountTabLayout.setId(AccountLoginViewId.ACCOUNT_TAB_LAYOUT);
		LinearLayout.LayoutParams accountTabParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT);
		// Both tab cells get weight 1, so each takes half the bar's width.
		accountTabParams.weight = 1;
		accountTabLayout.setLayoutParams(accountTabParams);
		
		LinearLayout accountTabContentLayout = new LinearLayout(this.context);
		RelativeLayout.LayoutParams accountTabContentParams = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT);
		accountTabContentLayout.setGravity(Gravity.CENTER);
		accountTabContentLayout.setLayoutParams(accountTabContentParams);
		
		accountIcon = new ImageView(this.context);
		LinearLayout.LayoutParams accountIconParams = new LinearLayout.LayoutParams(PayUtils.dipToPx(30,this.context), PayUtils.dipToPx(30,this.context));
		accountIcon.setBackgroundColor(Color.TRANSPARENT);
		accountIcon.setScaleType(ScaleType.FIT_CENTER);
		// The account tab starts highlighted to match page 0, which is selected later in this
		// method.
		accountIcon.setImageDrawable(this.resourceHelper.getDrawable("zh_icon_account_check.png"));
		accountIcon.setLayoutParams(accountIconParams);
		
		accountLabel = new TextView(this.context);
		LinearLayout.LayoutParams accountLabelParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		accountLabelParams.leftMargin = PayUtils.dipToPx(10,this.context);
		// The same blue marks the selected tab in AccountPageChangeListener.
		accountLabel.setTextColor(0xff4ea5f6);
		accountLabel.setTextSize(PayUtils.spToPx(8,this.context));
		accountLabel.setText(PayUtils.getLocalizedString(this.context, "zh_acmain_account"));
		accountLabel.setLayoutParams(accountLabelParams);
		
		accountTabContentLayout.addView(accountIcon);
		accountTabContentLayout.addView(accountLabel);
		accountTabLayout.addView(accountTabContentLayout);
		
		RelativeLayout passTabLayout = new RelativeLayout(this.context);
		passTabLayout.setId(AccountLoginViewId.PASS_TAB_LAYOUT);
		LinearLayout.LayoutParams passTabParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT);
		passTabParams.weight = 1;
		passTabLayout.setLayoutParams(passTabParams);
		
		LinearLayout passTabContentLayout = new LinearLayout(this.context);
		RelativeLayout.LayoutParams passTabContentParams = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT);
		passTabContentLayout.setGravity(Gravity.CENTER);
		passTabContentLayout.setLayoutParams(passTabContentParams);
		
		privilinIcon = new ImageView(this.context);
		LinearLayout.LayoutParams passIconParams = new LinearLayout.LayoutParams(PayUtils.dipToPx(30,this.context), PayUtils.dipToPx(30,this.context));
		privilinIcon.setBackgroundColor(Color.TRANSPARENT);
		privilinIcon.setScaleType(ScaleType.FIT_CENTER);
		privilinIcon.setImageDrawable(this.resourceHelper.getDrawable("zh_icon_haimapass_normal.png"));
		privilinIcon.setLayoutParams(passIconParams);
		
		privilinLabel = new TextView(this.context);
		LinearLayout.LayoutParams passLabelParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		passLabelParams.leftMargin = PayUtils.dipToPx(10,this.context);
		privilinLabel.setTextColor(0xff666666);
		privilinLabel.setTextSize(PayUtils.spToPx(8,this.context));
		privilinLabel.setText(PayUtils.getLocalizedString(this.context, "zh_acmain_privilin"));
		privilinLabel.setLayoutParams(passLabelParams);

		passTabContentLayout.addView(privilinIcon);
		passTabContentLayout.addView(privilinLabel);
		passTabLayout.addView(passTabContentLayout);
		
		tabLayout.addView(accountTabLayout);
		tabLayout.addView(passTabLayout);

		View divideView = new View(this.context);
		divideView.setId(AccountLoginViewId.DIVIDE_VIEW);
		RelativeLayout.LayoutParams divideParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, PayUtils.dipToPx(1,this.context));
		// This rule resolves because the tab bar with this id is added to the same contentLayout.
		divideParams.addRule(RelativeLayout.ABOVE, AccountLoginViewId.TAB_LAYOUT);
		divideView.setBackgroundColor(0xff666666);
		divideView.setLayoutParams(divideParams);
		
		viewPager = new ZHViewPagerExt(this.context);
		RelativeLayout.LayoutParams pagerParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		pagerParams.addRule(RelativeLayout.ABOVE, AccountLoginViewId.DIVIDE_VIEW);
		viewPager.setLayoutParams(pagerParams);
		
		closeButton = new ImageButton(this.context);
		closeButton.setId(AccountLoginViewId.CLOSE_BUTTON_LAYOUT);
		RelativeLayout.LayoutParams closeButtonParams = new RelativeLayout.LayoutParams(PayUtils.dipToPx(30,this.context), PayUtils.dipToPx(30,this.context));
		closeButtonParams.topMargin = PayUtils.dipToPx(15,this.context);
		closeButtonParams.rightMargin = PayUtils.dipToPx(15,this.context);
		closeButtonParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		closeButtonParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		closeButton.setBackgroundColor(Color.TRANSPARENT);
		closeButton.setPadding(PayUtils.dipToPx(2, this.context), PayUtils.dipToPx(2, this.context), PayUtils.dipToPx(2, this.context), PayUtils.dipToPx(2, this.context));
		closeButton.setScaleType(ScaleType.FIT_CENTER);
		// The close icon switches between the normal and pressed images according to the button's
		// pressed state.
		closeButton.setImageDrawable(PayUtils.createPressedStateDrawable(this.resourceHelper.getDrawable("zh_close_normal.png"), this.resourceHelper.getDrawable("zh_close_press.png")));
		closeButton.setLayoutParams(closeButtonParams);
	
		contentLayout.addView(tabLayout);
		contentLayout.addView(divideView);
		contentLayout.addView(viewPager);
		// The close button is added last, so it draws on top of the pager at the top-right corner.
		contentLayout.addView(closeButton);
		rootLayout.addView(contentLayout);
		
		this.context.getResources();
		
		accountNormalDrawable = this.resourceHelper.getDrawable("zh_icon_account_normal.png");
		accountCheckDrawable = this.resourceHelper.getDrawable("zh_icon_account_check.png");
		privilinNormalDrawable = this.resourceHelper.getDrawable("zh_icon_haimapass_normal.png");
		privilinCheckDrawable = this.resourceHelper.getDrawable("zh_icon_haimapass_check.png");
		
		// The icons are reset to the cached instances so the initial state uses the same drawables
		// that onPageSelected swaps later.
		accountIcon.setImageDrawable(accountCheckDrawable);
		privilinIcon.setImageDrawable(privilinNormalDrawable);
		
		// Both pages must exist before the adapter is set, because instantiateItem returns these
		// fields directly.
		accountInfoView = new ZHAccountInfoView(this.context);
		privilinPassView = new ZHPrivilinPassView(this.screenManager, this.context);
		
		viewPager.setScrollable(false);
		viewPager.setOnPageChangeListener(new AccountPageChangeListener(this));
		viewPager.setAdapter(new AccountPagerAdapter(this));
		viewPager.setCurrentItem(0);
		
		// One listener instance serves both tabs and the close button and tells them apart by view
		// id.
		AccountTabClickListener listener = new AccountTabClickListener(this);
		
		accountTabLayout.setOnClickListener(listener);
		passTabLayout.setOnClickListener(listener);
		closeButton.setOnClickListener(listener);
		 
		// This registration must be balanced by the removal in onDestroy.
		LoginManager.addLoginListener(this);

		return rootLayout;
	}
	
	// View ids shared with AccountTabClickListener
	final class AccountLoginViewId {
        /**
         * Each id is distinct, so the RelativeLayout rules and AccountTabClickListener's switch
         * can tell the views apart.
         */
        public static final int TAB_LAYOUT = 0x100001;
        public static final int DIVIDE_VIEW = 0x100002;
        public static final int CLOSE_BUTTON_LAYOUT = 0x100003;
        public static final int ACCOUNT_TAB_LAYOUT = 0x100004;
        public static final int PASS_TAB_LAYOUT = 0x100005;
	}

	@Override
	protected void onDestroy() {
		LoginManager.removeLoginListener(this);
	}

	@Override
	public void onLoginSuccess(ZHPayUserInfo user_info) {
	}

	@Override
	public void onLoginFailed(ZHErrorInfo error_info) {
		// Login success is ignored here, but a login failure or a logout closes the screen.
		dismiss();
	}

	@Override
	public void onLogOut() {
		dismiss();
	}
}
