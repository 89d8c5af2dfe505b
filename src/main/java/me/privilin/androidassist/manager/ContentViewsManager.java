/*
 * Keeps one shared registry of content views keyed by name and swaps which of them fills a single
 * RelativeLayout. Views are registered with addView and the container is supplied with setContent.
 * onChangeContentView then calls onSwitch on the outgoing view and onShow on the incoming one
 * before replacing the container's children.
 */
package me.privilin.androidassist.manager;

import android.widget.RelativeLayout;

import java.util.HashMap;

import me.privilin.androidassist.ui.base.BaseContentView;

public class ContentViewsManager {

	private HashMap<String, BaseContentView> views = new HashMap<String, BaseContentView>();
	private BaseContentView currentContentView;

	public BaseContentView getCurrentContentView() {
		return currentContentView;
	}

	public void setCurrentContentView(BaseContentView currentContentView) {
		this.currentContentView = currentContentView;
	}

	private ContentViewsManager() {
	}

	private RelativeLayout rl_content;

	/**
	 * Holder class: the instance is built when Proxy is first loaded, on the first getInstance
	 * call, and the class loader does that only once.
	 */
	static class Proxy {
		public static ContentViewsManager contentViewsManager = new ContentViewsManager();
	}

	public static ContentViewsManager getInstance() {
		return Proxy.contentViewsManager;
	}

	/**
	 * The first view registered under a name is kept; later calls with the same name are ignored.
	 */
	public void addView(String className, BaseContentView view) {
		if (!views.containsKey(className)) {
			views.put(className, view);
		}
	}

	public void setContent(RelativeLayout rl) {
		this.rl_content = rl;
	}

	public RelativeLayout getContent() {
		return this.rl_content;
	}

	/**
	 * setContent must have run first, since rl_content is used on both branches. An unregistered
	 * name leaves the container empty and the current view null. Always returns false.
	 */
	public boolean onChangeContentView(String currentClassName) {
		BaseContentView view = views.get(currentClassName);
		if (currentContentView != null) {
			currentContentView.onSwitch();
		}
		if (view != null) {
			view.onShow();
			currentContentView = view;
			rl_content.removeAllViews();
			rl_content.addView(currentContentView.getView());
		} else {
			currentContentView = null;
			rl_content.removeAllViews();
		}
		return false;
	}

	public void onShowContentView() {
		if (currentContentView != null) {
			currentContentView.onShow();
		}
	}
}
