/*
 * Base for content pages. The constructor fixes a random UUID id, asks the subclass for its root
 * view through createContentView, and creates a main-looper ControllHandler whose messages go to
 * handlerMessage. It then passes the view to initViews. Subclasses implement the show, hide,
 * switch and refresh callbacks that ContentViewsManager and parent pages call.
 */
package me.privilin.androidassist.mdcontent;

import android.content.Context;
import android.content.IntentFilter;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;

import java.util.UUID;

import me.privilin.androidassist.bean.AppBean;
import me.privilin.androidassist.controller.ControllHandler;

public abstract class BaseContentView {

	private static final String TAG = "BaseContentView";

	// 第一加载时间
	long firstTime = 0;
	// 上一次更新时间
	long lastTime = 0;

	// 注册广播标记
	boolean firstReceiver = false;
	// 感兴趣的索引
	int index = -1;

	boolean shown = false;

	private String id;

	private View view;

	protected LayoutInflater inflater;

	protected Context context;

	protected int mSource;

	protected ControllHandler handler;

	public String getId() {
		return id;
	}

	public View getView() {
		return view;
	}

	public BaseContentView(Context context) {
		this(context, 0);
	}

	public BaseContentView(Context context, int pSource) {
		this.context = context;
		mSource = pSource;
		inflater = LayoutInflater.from(context);
		id = UUID.randomUUID().toString();
		// Called from the constructor, so subclass overrides run before the subclass's own fields
		// are assigned and may rely only on fields set here.
		view = createContentView(inflater);
		handler = new ControllHandler(context.getMainLooper()) {

			@Override
			public void dealWithMessage(Message msg) {
				handlerMessage(msg);
			}
		};
		// A null root view aborts construction with a RuntimeException before initViews runs.
		if (view == null) {
			throw new RuntimeException("view is null");
		}
		initViews(view);

		IntentFilter filter = new IntentFilter();
		filter.addAction("android.intent.action.CURRENTBYTES_DOWNLOADED");

	}

	private void updateView(int index, AppBean bean) {
	}

	public abstract View createContentView(LayoutInflater inflater);

	public abstract void handlerMessage(Message message);

	public abstract void onShow();

	public abstract void onHidden();

	public abstract void onSwitch();

	public abstract void onPageRefresh();

	public abstract void initViews(View view);
}
