/*
 * Hosts the gift bag screen. It sets up the title bar, embeds a LiBaoView with the free and user
 * gift tabs, and shows it. Every onResume refreshes the free gift list and sets the current page
 * code to "101", which a gift detail screen later extends with "d". When a child returns request 0
 * with a pos other than -1, both the free and the user lists refresh.
 */
package me.privilin.androidassist.mdgiftbag;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import me.privilin.androidassist.BaseActivity;
import me.privilin.androidassist.R;
import me.privilin.androidassist.application.InitApplication;

public class LiBaoActivity extends BaseActivity {

	LiBaoView liBaoView;

	private TextView titleText;

	private ImageView left_img;// 左边按钮

	private RelativeLayout contentLayout;

	/**
	 * Static, so LiBaoView can reach it. It holds the header view of the most recently created
	 * LiBaoActivity until that activity is destroyed.
	 */
	public static TextView rightText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.libao_activity);
		getViews();
		setParent(findViewById(R.id.main));
	}

	private void getViews() {
		View view = findViewById(R.id.tab_view);
		titleText = (TextView) view.findViewById(R.id.title);
		titleText.setText(R.string.freegiftbag);
		left_img = (ImageView) view.findViewById(R.id.left_img);
		// Assigned before LiBaoView is created, because that view's page selection toggles this
		// static view's visibility.
		rightText = (TextView) view.findViewById(R.id.right_img);
		left_img.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		contentLayout = (RelativeLayout) findViewById(R.id.content);
		liBaoView = new LiBaoView(this);
		contentLayout.addView(liBaoView.getView());
		liBaoView.onShow();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// onResume also runs after onCreate, so the free list is refreshed on the first display as
		// well.
		liBaoView.getFreeBagView().refresh();
		statisticsPage();
	}

	@Override
	protected void onDestroy() {
		View view = findViewById(R.id.tab_view);
		// The static field is cleared only if it still points at this activity's view, so a newer
		// instance's reference survives this one being destroyed.
		if (view != null && rightText == view.findViewById(R.id.right_img)) {
			rightText = null;
		}
		super.onDestroy();
	}
	
	/**
	 * 页面统计
	 * */
	private void statisticsPage(){
		InitApplication.getInitApplication().setCurrentPageCode("101");
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results without data are ignored, and super is not called for them.
		if (data != null) {
			switch (requestCode) {
			case 0:
				int pos = data.getIntExtra("pos", -1);
				if (pos != -1) {
					liBaoView.getFreeBagView().refresh();
					liBaoView.refreshUserBag();
				}
				break;
			}
			super.onActivityResult(requestCode, resultCode, data);
		}
	}
}
