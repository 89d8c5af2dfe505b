/*
 * Base for the screens a ScreenManager stacks and swaps inside its container. Both constructors
 * store the manager and context first and then call the subclass's createContentView, so that
 * method can already use them. Closing takes one of two routes: dismiss asks the manager to
 * closeScreen, which slides the view out, while finish asks it to removeScreen, which shows the
 * next screen at once. Both routes then call onDestroy, and setContentView asks the manager to
 * redisplay the new view.
 */
package com.privilin.loginplugin.views.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

public abstract class BaseScreen {
	public ScreenManager screenManager;
	public Context context;
	public View contentView;

	public BaseScreen(ScreenManager screenManager, Activity context) {
		this.screenManager = screenManager;
		this.context = context;
		contentView = createContentView(screenManager, context);
	}

	public BaseScreen(ScreenManager screenManager, Context context) {
		this.screenManager = screenManager;
		this.context = context;
		contentView = createContentView(screenManager, context);
	}

	protected abstract View createContentView(ScreenManager screenManager, Context context);

	protected abstract void onDestroy();

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	/**
	 * By default Back dismisses the screen. ScreenManager.handleBack ignores the returned value.
	 */
	public boolean handleBack() {
		dismiss();

		return false;
	}

	public void onResume() {
	}

	/**
	 * A null manager is skipped, but onDestroy still runs.
	 */
	public final void dismiss() {
		if (null != screenManager) {
			screenManager.closeScreen(this);
		}
		onDestroy();
	}

	public final void finish() {
		if (null != screenManager) {
			screenManager.removeScreen(BaseScreen.this);
		}
		onDestroy();
	}

	public final View getContentView() {
		return contentView;
	}

	/**
	 * With a manager present, refreshScreen puts the new view into the container in place of
	 * whatever child is shown.
	 */
	public final void setContentView(View contentView) {
		this.contentView = contentView;

		if (null != screenManager) {
			screenManager.refreshScreen(BaseScreen.this);
		}
	}
}
