/*
 * Base for content screens. The constructor builds the view through createContentView, wires a
 * main-looper ControllHandler that forwards every message to handlerMessage, and then calls
 * initViews on the built view. Subclasses supply the show, hide, switch and refresh callbacks.
 */
package me.privilin.androidassist.ui.base;

import android.content.Context;
import android.content.IntentFilter;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;

import java.util.UUID;

import me.privilin.androidassist.manager.ControllHandler;

/**
 * 内容界面基类
 */
public abstract class BaseContentView {
    protected ControllHandler handler;

    protected Context context;
    private String id;

    private View view;

    long firstTime = 0;
    long lastTime = 0;
    boolean firstReceiver = false;
    public String getId() {
        return id;
    }

    /**
     * @return void
     * @Description: 展示
     */
    public abstract void onShow();

    public abstract void onHidden();

    public abstract void onSwitch();

    public View getView() {
        return view;
    }
    public abstract void onPageRefresh();

    protected LayoutInflater inflater;

    public BaseContentView(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        // Each instance gets its own random id.
        id = UUID.randomUUID().toString();
        // This runs inside the superclass constructor, so subclass fields are not yet assigned
        // when createContentView runs, and overrides must not rely on them.
        this.view = createContentView(inflater);
        this.handler = new ControllHandler(context.getMainLooper()) {
            @Override
            public void dealWithMessage(Message msg) {
                BaseContentView.this.handlerMessage(msg);
            }
        };
        // A null view fails at once, before initViews can receive it.
        if (this.view == null) {
            throw new RuntimeException("view is null");
        }
        initViews(view);
        IntentFilter filter = new IntentFilter();
        filter.addAction("ACTION_GET_CURRENTBYTES");
    }

    /**
     * @param view
     * @return void
     * @Description: 初始化View
     */
    public abstract void initViews(View view);

    public abstract View createContentView(LayoutInflater inflater);

    public abstract void handlerMessage(Message msg);

    protected void statisticsPage() {

    }

    int index = -1;
    boolean flag = false;


}
