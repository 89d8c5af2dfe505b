/*
 * A hot-word item content view that inflates hot_item and records the item's measured width once
 * the view is about to be drawn for the first time. The other lifecycle hooks are empty.
 */
package me.privilin.androidassist.view;

import android.content.Context;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;

import me.privilin.androidassist.R;
import me.privilin.androidassist.mdcontent.BaseContentView;

/**
 * 热词条目
 * */
public class SearchHotItem  extends BaseContentView {
    /**
     * Stays 0 until the first pre-draw pass, so callers reading it earlier get 0.
     */
    private int width=0;

    public SearchHotItem(Context context) {
        super(context);
    }

    private void getViewWdith(View view){
        ViewTreeObserver vto = view.getViewTreeObserver();
        // Copies the measured width only on the first pre-draw. The listener stays registered
        // afterwards and returns true, so drawing is never cancelled.
        vto.addOnPreDrawListener(new android.view.ViewTreeObserver.OnPreDrawListener() {
            boolean firstDraw=true;
            public boolean onPreDraw() {
                if(firstDraw){
                    setWidth(view.getMeasuredWidth());
                    Log.d("debug","////////////////"+view.getMeasuredWidth());
                    firstDraw=false;
                }
                return true;
            }
        });
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    @Override
    public void onShow() {

    }

    @Override
    public void onHidden() {

    }

    @Override
    public void onSwitch() {

    }

    @Override
    public void handlerMessage(Message msg) {

    }

    @Override
    public void initViews(View view) {
        // Registers the width listener as soon as the views are initialised; the width arrives
        // later, on the first draw.
        getViewWdith(view);
    }

    @Override
    public View createContentView(LayoutInflater inflater) {
        return inflater.inflate(R.layout.hot_item,null);

    }

    @Override
    public void onPageRefresh() {

    }
}
