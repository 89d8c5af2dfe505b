/*
 * Builds the account-safety prompt as a BaseScreen: a rounded card holding an icon, two bold
 * labels, a divider, a description, a bind button, a later button and a close button in the
 * top-right corner. Every view is built in createContentView, which BaseScreen's constructor
 * calls, and one onClick dispatches on the view ids set there. Bind opens ZHWebControlActivity
 * with a URL and a localized title as extras. Later records the current uid in the user records,
 * saves them on a RecordSaveThread and then closes. Close only closes, and both closing paths go
 * through ScreenManager.restoreTop.
 */
package com.privilin.loginplugin.views;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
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
import com.privilin.loginplugin.LoginManager;
import com.privilin.loginplugin.ZHUserInfo;
import com.privilin.loginplugin.ZHUserRecord;
import com.privilin.loginplugin.activities.ZHWebControlActivity;
import com.privilin.loginplugin.resource.ResourceLoader;
import com.privilin.loginplugin.views.base.BaseScreen;
import com.privilin.loginplugin.views.base.ScreenManager;

/**
 * 账户安全提醒页面。
 *
 */
public final class SafetyBindView extends BaseScreen implements View.OnClickListener {
	/**
	 * These fields are assigned inside createContentView, which runs from the super constructor
	 * before this class's field initializers. They have no initializers, so the values set there
	 * survive; adding "= null" to any of them would wipe it once super returns.
	 */
	private RelativeLayout rootLayout;
	private ImageView closeButton;
	private Button bindButton;
	private Button laterButton;
	private ResourceLoader resourceManager;
	/**
	 * Time of the last bind click in milliseconds. It starts at 0, so the first click is always
	 * far more than a second later and opens the page.
	 */
	private long time;
	
	public SafetyBindView(ScreenManager screenManager, Context activity) {
		super(screenManager, activity);
	}

	@Override
	protected View createContentView(ScreenManager screenManager, Context activity) {
		// Created here rather than in the constructor because this method runs inside the super
		// constructor; the inherited context field is already set by then.
		resourceManager = ResourceLoader.getInstance(context);

		// 页面根布局
		rootLayout = new RelativeLayout(activity);
		RelativeLayout.LayoutParams rootLayoutLayoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		// 10dp padding on every side keeps the card off the screen edges, and centre gravity
		// places the card in the middle.
		rootLayout.setPadding(PayUtils.dipToPx(10, activity), PayUtils.dipToPx(10, activity), PayUtils.dipToPx(10, activity), PayUtils.dipToPx(10, activity));
		rootLayout.setGravity(Gravity.CENTER);
		
		// 总view
		rootLayout.setLayoutParams(rootLayoutLayoutParams);
		RelativeLayout contentLayout = new RelativeLayout(activity);
		RelativeLayout.LayoutParams layoutParams = null;
		// Portrait lets the card span the full width and wrap its height; landscape fixes it at
		// 390dp wide and full height.
		if (LoginManager.ScreenOrientation == Configuration.ORIENTATION_PORTRAIT) {
			layoutParams = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		} else {
			layoutParams = new RelativeLayout.LayoutParams(
					PayUtils.dipToPx(390, activity), RelativeLayout.LayoutParams.MATCH_PARENT);
		}
		contentLayout.setBackgroundDrawable(PayUtils.createWhiteRoundRectDrawable());
		contentLayout.setLayoutParams(layoutParams);
		rootLayout.addView(contentLayout);
		// 总view中央部分
		LinearLayout centerLayout = new LinearLayout(activity);
		RelativeLayout.LayoutParams centerLayoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		// The column is centred inside the card, with 40dp side padding and 20dp at the bottom so
		// the buttons don't touch the card's edge.
		centerLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		centerLayout.setPadding(PayUtils.dipToPx(40, activity), 0, PayUtils.dipToPx(40, activity), PayUtils.dipToPx(20, activity));
		centerLayout.setOrientation(LinearLayout.VERTICAL);
		centerLayout.setLayoutParams(centerLayoutParams);
		// 总view中央部分中央处
		LinearLayout centerPartLayout = new LinearLayout(activity);
		LinearLayout.LayoutParams centerPartLayoutparams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		centerPartLayoutparams.topMargin = PayUtils.dipToPx(10, activity);
		centerPartLayoutparams.bottomMargin = PayUtils.dipToPx(10, activity);
		centerPartLayout.setGravity(Gravity.CENTER);
		// Horizontal row: the icon and the two labels sit side by side, in the order they are
		// added below.
		centerPartLayout.setOrientation(LinearLayout.HORIZONTAL);
		centerPartLayout.setLayoutParams(centerPartLayoutparams);
		// 安全图标
		ImageView iconView = new ImageView(activity);
		LinearLayout.LayoutParams iconViewParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		iconViewParams.topMargin = PayUtils.dipToPx(25, activity);
		iconViewParams.bottomMargin = PayUtils.dipToPx(10, activity);
		iconView.setImageDrawable(resourceManager.getDrawable("zh_safety_icon.png"));
		iconView.setLayoutParams(iconViewParams);
		// 安全open
		TextView labelOpenText = new TextView(activity);
		LinearLayout.LayoutParams labelOpenTextParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		labelOpenTextParams.bottomMargin = PayUtils.dipToPx(10, activity);
		labelOpenTextParams.topMargin = PayUtils.dipToPx(25, activity);
		labelOpenTextParams.leftMargin = PayUtils.dipToPx(10, activity);
		labelOpenText.setTextColor(0xff333333);
		labelOpenText.setTextSize(PayUtils.spToPx(9, activity));
		labelOpenText.getPaint().setFakeBoldText(true);
		labelOpenText.setText(PayUtils.getLocalizedString(context, "zh_safety_notice"));
		labelOpenText.setLayoutParams(labelOpenTextParams);
		// 安全等级
		TextView safelevelText = new TextView(activity);
		LinearLayout.LayoutParams safelevelTextParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		safelevelText.setTextColor(0xffe90101);
		safelevelText.setTextSize(PayUtils.spToPx(9, activity));
		safelevelText.getPaint().setFakeBoldText(true);
		safelevelText.setText(PayUtils.getLocalizedString(context, "zh_safety_low"));
		safelevelText.setLayoutParams(safelevelTextParams);

		centerPartLayout.addView(iconView);
		centerPartLayout.addView(labelOpenText);
		centerPartLayout.addView(safelevelText);

		// 分割线
		ImageView lineView = new ImageView(activity);
		LinearLayout.LayoutParams lineViewParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		lineViewParams.topMargin = PayUtils.dipToPx(10, activity);
		lineView.setImageDrawable(resourceManager.getDrawable("zh_hm_line.png"));
		lineView.setLayoutParams(lineViewParams);

		// 账户安全性描述
		TextView safetyDescText = new TextView(activity);
		LinearLayout.LayoutParams safetyDescTextParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		
		safetyDescTextParams.topMargin = PayUtils.dipToPx(20, activity);

		safetyDescTextParams.leftMargin = PayUtils.dipToPx(10, activity);
		safetyDescTextParams.rightMargin = PayUtils.dipToPx(10, activity);
		safetyDescText.setTextColor(0xff999999);
		safetyDescText.setTextSize(PayUtils.spToPx(6, activity));
		safetyDescText.getPaint().setFakeBoldText(true);
		safetyDescText.setText(PayUtils.getLocalizedString(context, "zh_safety_unsafe"));
		safetyDescText.setLayoutParams(safetyDescTextParams);

		// 立即绑定按钮
		bindButton = new Button(activity);
		// onClick recognises this button only by this id, so the three ids used here must stay
		// distinct and match the checks there.
		bindButton.setId(1048577);
		LinearLayout.LayoutParams bindButtonParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, PayUtils.dipToPx(42, activity));
		bindButtonParams.topMargin = PayUtils.dipToPx(20, activity);
		bindButton.setTextSize(PayUtils.spToPx(9, activity));
		// Both buttons get the same background built from the same two colours, so they look alike
		// and are told apart only by their text.
		bindButton.setBackgroundDrawable(PayUtils.createButtonDrawable(0xff4699e6,
				0xff4ea5f6));
		bindButton.setTextColor(Color.WHITE);
		// 设置字体为粗体
		bindButton.getPaint().setFakeBoldText(true);
		bindButton.setGravity(Gravity.CENTER);
		bindButton.setText(PayUtils.getLocalizedString(context, "zh_safety_bindNow"));
		bindButton.setLayoutParams(bindButtonParams);

		// 稍后绑定按钮
		laterButton = new Button(activity);
		laterButton.setId(1048579);
		LinearLayout.LayoutParams laterButtonParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, PayUtils.dipToPx(42, activity));
		laterButtonParams.topMargin = PayUtils.dipToPx(10, activity);
		laterButton.setTextSize(PayUtils.spToPx(9, activity));
		laterButton.setBackgroundDrawable(PayUtils.createButtonDrawable(0xff4699e6,
				0xff4ea5f6));
		laterButton.setTextColor(Color.WHITE);
		// 设置字体为粗体
		laterButton.getPaint().setFakeBoldText(true);
		laterButton.setGravity(Gravity.CENTER);
		laterButton.setText(PayUtils.getLocalizedString(context, "zh_safety_later"));
		laterButton.setLayoutParams(laterButtonParams);

		// Adding order sets the vertical order from top to bottom: the row, the divider, the
		// description and then the two buttons.
		centerLayout.addView(centerPartLayout);
		centerLayout.addView(lineView);
		centerLayout.addView(safetyDescText);
		centerLayout.addView(bindButton);
		centerLayout.addView(laterButton);

		// 关闭按钮
		closeButton = new ImageButton(activity);
		closeButton.setId(1048578);
		RelativeLayout.LayoutParams closeButtonLayoutParams = new RelativeLayout.LayoutParams(PayUtils.dipToPx(30, activity),
				PayUtils.dipToPx(30, activity));
		closeButtonLayoutParams.topMargin = PayUtils.dipToPx(15, activity);
		closeButtonLayoutParams.rightMargin = PayUtils.dipToPx(15, activity);
		// Pinned to the card's top-right corner. It is added after centerLayout, so it is drawn on
		// top of the column wherever the two overlap.
		closeButtonLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		closeButtonLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		closeButton.setBackgroundColor(Color.TRANSPARENT);
		closeButton.setPadding(PayUtils.dipToPx(2, activity), PayUtils.dipToPx(2, activity), PayUtils.dipToPx(2, activity), PayUtils.dipToPx(2, activity));
		closeButton.setScaleType(ImageView.ScaleType.FIT_CENTER);
		closeButton.setImageDrawable(PayUtils.createPressedStateDrawable(
				resourceManager.getDrawable("zh_close_normal.png"),
				resourceManager.getDrawable("zh_close_press.png")));
		closeButton.setLayoutParams(closeButtonLayoutParams);

		contentLayout.addView(centerLayout);
		contentLayout.addView(closeButton);

		// One listener serves all three controls; onClick tells them apart by id.
		bindButton.setOnClickListener(this);
		closeButton.setOnClickListener(this);
		laterButton.setOnClickListener(this);
		// The outer padded layout is returned, and BaseScreen stores it as this screen's
		// contentView.
		return rootLayout;
	}

	@Override
	protected void onDestroy() {

	}

	@Override
	public void onClick(View view) {
		if (view.getId() == 1048577) {
			// 一秒内的重复点击只刷新时间，不再打开页面
			if (System.currentTimeMillis() - time < 1000) {
				time = System.currentTimeMillis();
			} else {
				time = System.currentTimeMillis();
				Intent intent = new Intent(context,
						ZHWebControlActivity.class);
				// The context may not be an Activity, and Android requires this flag to start an
				// activity from a non-Activity context.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.putExtra("url", "https://api.loginplugin.example/index.php?m=web_view&a=login");
				intent.putExtra("default_title", PayUtils.getLocalizedString(context, "zh_safety_secureManage"));
				context.startActivity(intent);
			}
		} else if (view.getId() == 1048578) {
			// Disabled before closing so a second tap during the slide-out animation can't call
			// restoreTop again.
			closeButton.setEnabled(false);
			screenManager.restoreTop();
		} else if (view.getId() == 1048579) {
			ZHUserInfo userInfo = LoginManager.getUserInfo();
			ZHUserRecord userRecord = LoginManager.getUserRecords();
			// The uid is recorded only when a user and uid exist. Otherwise the screen still
			// closes but nothing is saved.
			if (userInfo != null && userInfo.uid != null) {
				userRecord.addUserToAskedNames(userInfo.uid);
				// The save runs on a separate thread so the click handler returns right away; the
				// screen closes without waiting for it.
				new RecordSaveThread(userRecord).start();
			}
			// Made unclickable for the same reason as the close button: one tap gives one
			// restoreTop.
			laterButton.setClickable(false);
			screenManager.restoreTop();
		}
	}
}
