/*
 * Screen that shows one notice on a centered card. The base constructor calls createContentView,
 * which builds the card and stores the view fields. NoticeView's constructor then fills in the
 * title and text. It also reveals the detail button when the notice has a URL. The card's width
 * depends on ZHLoginSDK.layoutMode. The text area has a fixed height and scrolls. onClick tells
 * the two buttons apart by their ids: one opens the notice URL and the other closes the screen.
 */
package com.privilin.loginplugin.views;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.privilin.lib.Utils.PayUtils;
import com.privilin.loginplugin.ZHLoginSDK;
import com.privilin.loginplugin.bean.ZHNoticeBean;
import com.privilin.loginplugin.resource.ResourceLoader;
import com.privilin.loginplugin.views.base.BaseScreen;
import com.privilin.loginplugin.views.base.ScreenManager;

/**
 * Shows a notice: its title and text, and a button to its detail page when it has one.
 */
public final class NoticeView extends BaseScreen implements View.OnClickListener {

	/**
	 * Built in createContentView, which the base constructor calls, so they get no initializer.
	 */
	private TextView titleView;
	private TextView contentView;
	private Button detailButton;
	private ImageButton closeButton;
	/**
	 * This is assigned only after super() returns, so createContentView cannot read it.
	 */
	private ZHNoticeBean notice;

	public NoticeView(ScreenManager screenManager, Activity activity, ZHNoticeBean notice) {
		super(screenManager, activity);
		// By this point super() has run createContentView, so the view fields used below are
		// already set.
		this.notice = notice;
		// A null notice leaves the title and text empty and the detail button hidden.
		if (notice != null) {
			titleView.setText(notice.getTitle());
			contentView.setText(notice.getContent());
			// Only a non-empty URL shows the button; a null or empty URL keeps it GONE.
			if (notice.getUrl() != null && notice.getUrl().length() > 0) {
				detailButton.setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	protected View createContentView(ScreenManager screenManager, Context context) {
		ResourceLoader resources = ResourceLoader.getInstance(context);
		RelativeLayout rootLayout = new RelativeLayout(context);
		rootLayout.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
		// The root fills its parent and keeps a 10dp margin around the card.
		rootLayout.setPadding(PayUtils.dipToPx(10, context), PayUtils.dipToPx(10, context), PayUtils.dipToPx(10, context), PayUtils.dipToPx(10, context));

		RelativeLayout cardLayout = new RelativeLayout(context);
		RelativeLayout.LayoutParams cardParams;
		// 1: portrait, the card fills the width; otherwise it is 390dp wide
		if (ZHLoginSDK.layoutMode == 1) {
			cardParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		} else {
			cardParams = new RelativeLayout.LayoutParams(PayUtils.dipToPx(390, context), RelativeLayout.LayoutParams.WRAP_CONTENT);
		}
		// The card is centered whichever width was chosen above.
		cardParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		cardLayout.setBackgroundDrawable(PayUtils.createWhiteRoundRectDrawable());
		cardLayout.setLayoutParams(cardParams);

		LinearLayout centerLayout = new LinearLayout(context);
		centerLayout.setOrientation(LinearLayout.VERTICAL);
		// The padding is 30dp at the sides and 20dp at the top and bottom.
		centerLayout.setPadding(PayUtils.dipToPx(30, context), PayUtils.dipToPx(20, context), PayUtils.dipToPx(30, context), PayUtils.dipToPx(20, context));
		centerLayout.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));

		titleView = new TextView(context);
		titleView.setTextColor(0xff333333);
		titleView.setTextSize(PayUtils.spToPx(10, context));
		titleView.getPaint().setFakeBoldText(true);
		titleView.setGravity(Gravity.CENTER);
		centerLayout.addView(titleView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

		ScrollView scrollView = new ScrollView(context);
		// The text area is fixed at 160dp high; longer text scrolls inside it.
		LinearLayout.LayoutParams scrollParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, PayUtils.dipToPx(160, context));
		scrollParams.topMargin = PayUtils.dipToPx(15, context);
		contentView = new TextView(context);
		contentView.setTextColor(0xff666666);
		contentView.setTextSize(PayUtils.spToPx(8, context));
		scrollView.addView(contentView);
		centerLayout.addView(scrollView, scrollParams);

		detailButton = new Button(context);
		// onClick matches on these two ids, so they must differ from each other and from every
		// other view that uses this listener.
		detailButton.setId(1048577);
		LinearLayout.LayoutParams detailParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, PayUtils.dipToPx(42, context));
		detailParams.topMargin = PayUtils.dipToPx(15, context);
		detailButton.setTextSize(PayUtils.spToPx(9, context));
		detailButton.setBackgroundDrawable(PayUtils.createButtonDrawable(0xff4699e6, 0xff4ea5f6));
		detailButton.setTextColor(Color.WHITE);
		detailButton.setText(PayUtils.getLocalizedString(context, "zh_notice_detail"));
		// shown only for a notice with a detail page
		detailButton.setVisibility(View.GONE);
		centerLayout.addView(detailButton, detailParams);

		closeButton = new ImageButton(context);
		closeButton.setId(1048578);
		RelativeLayout.LayoutParams closeParams = new RelativeLayout.LayoutParams(PayUtils.dipToPx(30, context), PayUtils.dipToPx(30, context));
		closeParams.topMargin = PayUtils.dipToPx(10, context);
		closeParams.rightMargin = PayUtils.dipToPx(10, context);
		// The close button is pinned to the card's top-right corner. It is added after
		// centerLayout, so it is drawn on top of it.
		closeParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		closeParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		closeButton.setBackgroundColor(Color.TRANSPARENT);
		closeButton.setScaleType(ImageView.ScaleType.FIT_CENTER);
		// Shows the normal image, and the press image while the button is held down.
		closeButton.setImageDrawable(PayUtils.createPressedStateDrawable(resources.getDrawable("zh_close_normal.png"), resources.getDrawable("zh_close_press.png")));
		closeButton.setLayoutParams(closeParams);

		cardLayout.addView(centerLayout);
		cardLayout.addView(closeButton);
		rootLayout.addView(cardLayout);

		// Both buttons share this screen's onClick, which dispatches on the ids set above.
		detailButton.setOnClickListener(this);
		closeButton.setOnClickListener(this);
		return rootLayout;
	}

	@Override
	protected void onDestroy() {
	}

	@Override
	public void onClick(View view) {
		if (view.getId() == 1048577) {
			// This branch is reachable only when the button is visible, which requires a non-null
			// notice with a non-empty URL.
			PayUtils.openUrl(context, notice.getUrl());
		} else if (view.getId() == 1048578) {
			// Disabling the button first means a second tap while the screen closes cannot call
			// dismiss again.
			closeButton.setEnabled(false);
			dismiss();
		}
	}
}
