/*
 * Base for the app's screens. It keeps a network-state broadcast receiver registered from onCreate
 * to onDestroy and rebuilds a share popup and a settings-menu popup on every resume. It shows the
 * settings popup when the options menu opens and dismisses both popups on pause. The popups live
 * in static fields, so the most recently resumed activity's windows are the ones every instance
 * sees. parent, the anchor for both popups, is reset to R.id.main on each build.
 */
package me.privilin.androidassist;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.PaintDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;

import me.privilin.androidassist.logger.LogUtils;
import me.privilin.androidassist.statistical.StatisticsActivity;
import me.privilin.androidassist.view.MenuView;
import me.privilin.androidassist.view.SharePopView;

public class BaseActivity extends StatisticsActivity {
	MenuView menuView;
	public static PopupWindow sharePop;
	public static PopupWindow setPop;
	public View parent = null;
	/**
	 * Finished by the settings menu's close action, along with this activity and MainActivity.
	 */
	public Activity parentActivity = null;
	public static final String TAG = "BaseActivity";

	public void setParent(View v) {
		this.parent = v;
	}

	public void setParentActivity(Activity a) {
		this.parentActivity = a;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		regist();
	}

	@Override
	protected void onResume() {
		super.onResume();
		initPopShareView();
		initPopSetView();
	}

	protected void regist() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.privilin.networkstate");
		registerReceiver(receiver, filter);
	}

	private void unRegist() {
		this.unregisterReceiver(receiver);
	}

	@Override
	protected void onDestroy() {
		unRegist();
		super.onDestroy();
	}

	private BroadcastReceiver receiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// A network-state broadcast reruns the whole resume path, which rebuilds both popups.
			BaseActivity.this.onResume();
		}
	};

	private void initPopSetView() {
		parent = findViewById(R.id.main);
		menuView = new MenuView(getApplicationContext(), BaseActivity.this);
		setPop = new PopupWindow(menuView.getView(), LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		// Color 0 gives a fully transparent background.
		setPop.setBackgroundDrawable(new PaintDrawable(0));
		setPop.setFocusable(true);
		setPop.setAnimationStyle(R.style.share_animation);
		setPop.update();
		menuView.getCloseLayout().setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Close finishes the parent activity, this one and MainActivity.instance, after
				// telling MainActivity the close came from the settings view.
				if (parentActivity != null) {
					parentActivity.finish();
				}
				MainActivity.instance.setSetViewClose(true);
				BaseActivity.this.finish();
				MainActivity.instance.finish();
			}
		});
		menuView.getShareLinear().setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				setPop.dismiss();
				// Share closes the settings popup, then opens the share popup at the bottom of
				// parent, or closes it if it is already open.
				if (sharePop.isShowing()) {
					sharePop.dismiss();
				} else
					sharePop.showAtLocation(parent,
							Gravity.BOTTOM, 0, 0);
			}
		});
		// The content view must be focusable in touch mode to get the key events the listener
		// below handles; the menu key then closes the settings popup.
		setPop.getContentView().setFocusableInTouchMode(true);
		setPop.getContentView().setOnKeyListener(new OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				Log.d("pop", "setOnKeyListener");

				if ((keyCode == KeyEvent.KEYCODE_MENU) && setPop.isShowing()) {
					setPop.dismiss();
					return true;
				}
				return false;
			}
		});
	}

	@Override
	public boolean onMenuOpened(int featureId, Menu menu) {
		// Shows the settings popup only after onResume has built the popups and only when it is
		// not already showing.
		if (sharePop != null && !setPop.isShowing()) {
			setPop.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
		}

		return false;
	}

	private void initPopShareView() {
		parent = findViewById(R.id.main);
		SharePopView sharePopView = new SharePopView(getApplicationContext(),
				BaseActivity.this);
		sharePop = new PopupWindow(sharePopView.getView(),
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		sharePop.setBackgroundDrawable(new PaintDrawable(0));
		sharePop.setFocusable(true);
		sharePop.setAnimationStyle(R.style.share_animation);
		sharePop.update();
		sharePop.getContentView().setFocusableInTouchMode(true);
		sharePopView.getBackImageView().setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						if (sharePop.isShowing()) {
							sharePop.dismiss();
						}
					}
				});
		sharePop.getContentView().setOnKeyListener(new OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				Log.d("pop", "setOnKeyListener");

				// Back closes the share popup and consumes the key; other keys pass on.
				if ((keyCode == KeyEvent.KEYCODE_BACK) && sharePop.isShowing()) {
					sharePop.dismiss();
					return true;
				}
				return false;
			}
		});

	}

	@Override
	protected void onPause() {
		super.onPause();
		LogUtils.outputErrorInfo(TAG, "onPause()");
		// Both popups are closed on pause; onResume has built them by then, since a pause always
		// follows a resume.
		if (setPop.isShowing()) {
			setPop.dismiss();
		}
		if (sharePop.isShowing()) {
			sharePop.dismiss();
		}

	}

	@Override
	protected void onStop() {
		super.onStop();
		inVisiablePage();
	}

}
