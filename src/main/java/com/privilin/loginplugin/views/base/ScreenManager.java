/*
 * Keeps a stack of BaseScreens whose last element is the top, and shows one screen at a time as
 * the only child of a FrameLayout container. Push, replace, close and restoreTop run their
 * transitions through an AnimationController built with this manager. removeScreen swaps views
 * directly and calls onStackEmpty, the hook subclasses override, when nothing is left. Methods
 * that change the stack are synchronized on the manager. Activity callbacks such as
 * onActivityResult, onResume and onDestroy go to every stacked screen from the bottom to the top.
 */
package com.privilin.loginplugin.views.base;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.privilin.lib.Utils.PayUtils;
import com.privilin.loginplugin.ui.AnimationController;

import java.util.Stack;

public abstract class ScreenManager {
	public Stack screenStack = new Stack();
	public boolean animationEnabled = true;
	private AnimationController animationController = new AnimationController(this);
	public ViewGroup container = null;

	public ScreenManager(Context context) {
		if (null == container) {
			container = new FrameLayout(context);
		}
	}

	/**
	 * The given screen is removed wherever it sits in the stack, not only at the top. The new top
	 * is then shown, or the container is cleared, and onStackEmpty fires whenever the stack ends
	 * up empty. The screen's own onDestroy is left to the caller; BaseScreen.finish calls it.
	 */
	public final synchronized void removeScreen(BaseScreen screen) {
		if (screenStack.isEmpty()) {

			container.removeAllViews();
		} else {

			BaseScreen baseScreen = (BaseScreen) screenStack.lastElement();
			screenStack.remove(screen);

			if (screenStack.isEmpty()) {

				container.removeAllViews();
			} else {

				showScreen((BaseScreen) screenStack.lastElement());
			}

		}

		if (screenStack.isEmpty()) {
			onStackEmpty();
		}
	}

	/**
	 * The screen that was on top before the swap is the one animated out, even when oldScreen sat
	 * lower in the stack. newScreen goes on top, but it is not added to the container here.
	 */
	public final synchronized void replaceScreen(BaseScreen oldScreen,
			BaseScreen newScreen) {
		if (!screenStack.isEmpty()) {
			BaseScreen baseScreen = (BaseScreen) screenStack.lastElement();
			screenStack.remove(oldScreen);
			oldScreen.onDestroy();
			screenStack.add(newScreen);

			animationController.slideOutToRightAndPop(baseScreen
					.getContentView());
		}
	}

	/**
	 * When isShow is false only the screen underneath is animated out, read at size minus 2. The
	 * stack must therefore already hold at least one screen besides the new one, and the new
	 * screen is not attached to the container.
	 */
	public final synchronized void pushScreen(BaseScreen screen, boolean isShow) {

		screenStack.push(screen);
		if (isShow) {

			animationController.slideInFromRight(screen.getContentView());
			showScreen(screen);
		} else {

			animationController.slideOutToLeft(((BaseScreen) screenStack
					.elementAt(screenStack.size() - 2)).getContentView());
		}

	}

	protected void onStackEmpty() {
	}

	/**
	 * Always returns true, whether or not any screen was on the stack.
	 */
	public final boolean handleBack() {
		BaseScreen screen = screenStack.isEmpty() ? null
				: (BaseScreen) screenStack.lastElement();
		if (screen != null) {
			screen.handleBack();
		}

		return true;
	}

	/**
	 * Only animates the top screen's view; the stack itself is left unchanged here.
	 */
	public final synchronized void restoreTop() {
		if (!screenStack.isEmpty()) {
			BaseScreen baseScreen = (BaseScreen) screenStack.lastElement();
			animationController.slideOutToRightAndRemove(baseScreen
					.getContentView());
		}
	}

	/**
	 * The stack entry for the given screen is removed, but the view that slides out is the one
	 * that was on top before the removal.
	 */
	public final synchronized void closeScreen(BaseScreen screen) {
		if (!screenStack.isEmpty()) {
			BaseScreen baseScreen = (BaseScreen) screenStack.lastElement();
			screenStack.remove(screen);

			animationController.slideOutToRight(baseScreen.getContentView());
		}
	}

	/**
	 * The container holds at most one child at index 0. The old view has the keyboard hidden, is
	 * set to GONE and is removed before the new view is added. If the same view is already shown,
	 * nothing changes.
	 */
	public final void showScreen(BaseScreen screen) {
		View newView = screen.getContentView();
		View oldView = container.getChildAt(0);
		if (oldView != newView) {
			if (oldView != null) {
				PayUtils.hideKeyboard(oldView);
				oldView.setVisibility(View.GONE);

				container.removeView(oldView);
			}
			container.addView(newView);
			newView.setVisibility(View.VISIBLE);
		}
	}

	final synchronized void refreshScreen(BaseScreen screen) {
		showScreen(screen);
	}

	/**
	 * All screens are destroyed and the container is cleared, but the stack keeps its entries.
	 */
	public final void clearView() {
		onDestroy();
		onStackEmpty();
	}

	public final void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		for (BaseScreen baseScreen : (Stack<BaseScreen>) screenStack) {
			baseScreen.onActivityResult(requestCode, resultCode, data);
		}
	}

	public final synchronized void onDestroy() {
		container.removeAllViews();
		for (BaseScreen baseScreen : (Stack<BaseScreen>) screenStack) {
			baseScreen.onDestroy();
		}
	}

	public final void onResume() {
		for (BaseScreen baseScreen : (Stack<BaseScreen>) screenStack) {
			baseScreen.onResume();
		}
	}
}
