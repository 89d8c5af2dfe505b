/*
 * Process-wide registry of content pages keyed by id, which swaps the page shown inside one
 * RelativeLayout. changeContentView notifies the old page with onSwitch, shows the new one and
 * makes its view the layout's only child. setContent must be called first.
 */
package me.privilin.androidassist.mdcontent;

import android.widget.RelativeLayout;

import java.util.HashMap;

public class ContentViewsManager {

	private String mCurrentButtonId;

	private HashMap<String, BaseContentView> views;

	private RelativeLayout rl_content;

	private BaseContentView currentContentView;

	private ContentViewsManager() {
		mCurrentButtonId = "";
		views = new HashMap<String, BaseContentView>();
	}

	public BaseContentView getCurrentContentView() {
		return currentContentView;
	}

	public void setCurrentContentView(BaseContentView currentContentView) {
		this.currentContentView = currentContentView;
	}

	static class Proxy {
		public static ContentViewsManager contentViewsManager = new ContentViewsManager();
	}

	public static ContentViewsManager getInstance() {
		return Proxy.contentViewsManager;
	}

	public void addView(String id, BaseContentView view) {
		// The first page registered for an id is kept, and later adds with that id are ignored.
		if (!views.containsKey(id)) {
			views.put(id, view);
		}
	}

	public void setContent(RelativeLayout rl_content) {
		this.rl_content = rl_content;
	}

	public boolean changeContentView(String id) {
		BaseContentView view = views.get(id);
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
		return true;
	}

}
