/*
 * Holds one shared float button and the activity it belongs to. setContext switches activities and
 * drops the old view so it is rebuilt for the new one. showFloatView builds the button on first
 * use and attaches it to the activity's content view. hideFloatView detaches it but keeps it for
 * the next show. The red-dot flag is stored on its own, so it survives a rebuild and is applied
 * when a new view is created.
 */
package com.privilin.loginplugin.views;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.privilin.lib.Utils.PayUtils;
import com.privilin.loginplugin.ZHLoginSDK;
import com.privilin.payPlugin.CryptoUtil;

/**
 * 悬浮窗: 登录后在当前界面右侧显示的账号按钮, 点击打开用户中心; 有新提示时带红点.
 */
public final class ZHFloateWindow {

	private static ZHFloateWindow instance;

	private Activity activity;
	private FrameLayout floatView;
	private View redDot;
	private boolean redDotVisible;

	private ZHFloateWindow() {
	}

	/**
	 * Synchronized so two threads calling at once cannot each create an instance.
	 */
	public static synchronized ZHFloateWindow getInstance() {
		if (instance == null) {
			instance = new ZHFloateWindow();
		}
		return instance;
	}

	/**
	 * 设置悬浮窗所在的界面; 换了界面时先从旧界面移除
	 */
	public void setContext(Context context) {
		// Non-Activity contexts are ignored, since the view needs an Activity's content view.
		// Passing the current activity again changes nothing.
		if (!(context instanceof Activity) || context == activity) {
			return;
		}
		// Removes the view from the old activity before switching. Clearing floatView forces the
		// next show to build a view for the new activity.
		hideFloatView();
		activity = (Activity) context;
		floatView = null;
	}

	public Activity getActivity() {
		return activity;
	}

	public void showFloatView() {
		if (activity == null) {
			return;
		}
		if (floatView == null) {
			floatView = createFloatView(activity);
		}
		// Adds only when detached, since adding a view that already has a parent throws
		// IllegalStateException.
		if (floatView.getParent() == null) {
			ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(PayUtils.dipToPx(48, activity), PayUtils.dipToPx(48, activity));
			// A 48 by 48 square at the right edge, centered vertically.
			params.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
			content.addView(floatView, params);
		}
		floatView.setVisibility(View.VISIBLE);
	}

	public void hideFloatView() {
		// Hiding detaches the view instead of changing its visibility; the view is kept and
		// reattached by the next show.
		if (floatView != null && floatView.getParent() != null) {
			((ViewGroup) floatView.getParent()).removeView(floatView);
		}
	}

	public void setRedDotVisible(boolean visible) {
		// Stored even when no view exists yet, so createFloatView can apply it later.
		redDotVisible = visible;
		if (redDot != null) {
			redDot.setVisibility(visible ? View.VISIBLE : View.GONE);
		}
	}

	public void invalidate() {
		if (floatView != null) {
			floatView.invalidate();
		}
	}

	private FrameLayout createFloatView(final Activity activity) {
		FrameLayout layout = new FrameLayout(activity);
		TextView button = new TextView(activity);
		ShapeDrawable circle = new ShapeDrawable(new OvalShape());
		circle.getPaint().setColor(0xcc3399ff);
		button.setBackgroundDrawable(circle);
		button.setGravity(Gravity.CENTER);
		button.setTextColor(Color.WHITE);
		button.setText(CryptoUtil.getString(activity, "zh_account_account"));
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Uses the activity captured when this view was built.
				ZHLoginSDK.getInstance().startUserCenter(null, activity);
			}
		});
		layout.addView(button, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
		redDot = new View(activity);
		ShapeDrawable dot = new ShapeDrawable(new OvalShape());
		dot.getPaint().setColor(0xffff0000);
		redDot.setBackgroundDrawable(dot);
		FrameLayout.LayoutParams dotParams = new FrameLayout.LayoutParams(PayUtils.dipToPx(10, activity), PayUtils.dipToPx(10, activity));
		dotParams.gravity = Gravity.TOP | Gravity.RIGHT;
		layout.addView(redDot, dotParams);
		// Applies the stored flag so a rebuilt view matches the last setRedDotVisible call.
		redDot.setVisibility(redDotVisible ? View.VISIBLE : View.GONE);
		return layout;
	}
}
