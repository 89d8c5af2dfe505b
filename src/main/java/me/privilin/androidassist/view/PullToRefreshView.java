/*
 * Wraps a pull-to-refresh list together with a loading/error panel and shows one of them at a
 * time. Callers call startLoading, or startLoadingforShowLV to keep the current list on screen,
 * before a request, and stopLoading with the result count afterwards. Each method only posts a
 * code to a handler on the main looper, which sets the visibility of the list and the panels, so
 * the methods can be called from worker threads. The isLoading flag makes stopLoading act once per
 * load. Adapter and header calls are passed straight through to the inner ListView.
 */
package me.privilin.androidassist.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Adapter;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import me.privilin.androidassist.R;
import me.privilin.androidassist.utils.LogUtils;

/**
 * 包含listview显示界面和加载失败界面
 */
public class PullToRefreshView extends RelativeLayout {
    private PullToRefreshListView listview;// 显示列表控件
    private LinearLayout loadErrorLayout,loadingLayout;
    private View loadView;
    private TextView loading_noresult;
    private Handler mHandler;
    /**
     * Handler message codes; NET_OVER shows the loading panel and hides the list.
     */
    private final int NET_ERROR = 1;
    private final int NET_SUCCESS = 0;
    private final int NET_OVER = 2;// 显示正在加载界面
    private final int NET_OVER_SHOW_LV = 3;// 显示正在加载界面，不隐藏列表

    /**
     * Starts true, so the first stopLoading takes effect without a prior startLoading.
     */
    private boolean isLoading ;
    public PullToRefreshView(Context context, AttributeSet attrs,
                                int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    public PullToRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public PullToRefreshView(Context context) {
        super(context);
        initViews();
    }

    /**
     * 绑定xml数据
     */
    private void initViews() {
        LayoutInflater.from(getContext()).inflate(
                R.layout.view_xlistviewwrapper, this, true);
        listview = (PullToRefreshListView) findViewById(R.id.xListView);
        // A divider height of 0 removes the space between rows.
        listview.getRefreshableView().setDividerHeight(0);
        listview.setVisibility(View.GONE);
        listview.getLoadingLayoutProxy();
        loadView = findViewById(R.id.XListViewLoading);//俩view，正在加载和加载失败。
        loadingLayout = (LinearLayout) loadView.findViewById(R.id.loading);
        loadErrorLayout= (LinearLayout) loadView.findViewById(R.id.loading_error);
        loading_noresult= (TextView) loadView.findViewById(R.id.loading_error_text);
        // The loading panel is visible from construction, before any message is handled, while the
        // list stays GONE until NET_SUCCESS.
        loadView.setVisibility(View.VISIBLE);
        loadingLayout.setVisibility(View.VISIBLE);
        isLoading = true;
        // The main looper makes the visibility changes run on the UI thread whichever thread posts
        // the code.
        mHandler = new Handler(getContext().getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case NET_SUCCESS:
                        LogUtils.log2Console(getClass(), "********NET_SUCCESS");
                        listview.setVisibility(View.VISIBLE);
                        loadView.setVisibility(View.INVISIBLE);
                        loadingLayout.setVisibility(View.INVISIBLE);
                        loadErrorLayout.setVisibility(View.INVISIBLE);
                        break;
                    case NET_ERROR:
                        LogUtils.log2Console(getClass(), "********NET_ERROR");
                        listview.setVisibility(View.INVISIBLE);
                        loadView.setVisibility(View.VISIBLE);
                        loadingLayout.setVisibility(View.INVISIBLE);
                        loadErrorLayout.setVisibility(View.VISIBLE);
                        break;
                    case NET_OVER:
                        LogUtils.log2Console(getClass(), "********NET_OVER");
                        listview.setVisibility(View.INVISIBLE);
                        loadView.setVisibility(View.VISIBLE);
                        loadingLayout.setVisibility(View.VISIBLE);
                        loadErrorLayout.setVisibility(View.INVISIBLE);
                        break;
                    // Unlike NET_OVER, this shows the loading panel without changing the list's
                    // visibility, so rows already shown stay on screen.
                    case NET_OVER_SHOW_LV:
                    	LogUtils.log2Console(getClass(), "********NET_OVER_SHOW_LV");
                    	loadView.setVisibility(View.VISIBLE);
                    	loadingLayout.setVisibility(View.VISIBLE);
                    	loadErrorLayout.setVisibility(View.INVISIBLE);
                    	break;
                }

                super.handleMessage(msg);
            }
        };
    }

    public void startLoading() {
        LogUtils.log2Console(getClass(), "*****startLoading");
        mHandler.sendEmptyMessage(NET_OVER);
        isLoading = true;
    }
    
    public void startLoadingforShowLV(){
    	LogUtils.log2Console(getClass(), "*****startLoadingforShowLV");
    	mHandler.sendEmptyMessage(NET_OVER_SHOW_LV);
    	isLoading = true;
    }
    
    /**
     * Only re-arms the flag without changing any panel, so the next stopLoading switches the views
     * again.
     */
    public void onRefresh(){
    	isLoading=true;
    }
    
    public void stopLoading(int size) {
        LogUtils.log2Console(getClass(), isLoading + " stopLoading  " + size);
        // For example, startLoading then stopLoading(12) shows the list; stopLoading(0) instead
        // shows the error panel, and any later stopLoading call does nothing until the flag is
        // re-armed.
        if (isLoading) {
            if (size != 0) {
                mHandler.sendEmptyMessage(NET_SUCCESS);
            } else {
                mHandler.sendEmptyMessage(NET_ERROR);
            }
            isLoading = false;
        }
    }

    /**
     * On Android versions before 4.4, ListView requires header views to be added before setAdapter
     * is called.
     */
    public void setAdapter(ListAdapter adapter) {
        listview.getRefreshableView().setAdapter(adapter);
    }
    /**
     * Once headers are added, ListView returns a wrapping adapter here rather than the one passed
     * to setAdapter.
     */
    public Adapter getAdapter() {
        return listview.getRefreshableView().getAdapter();
    }
    public void addHeaderView(View v) {
        listview.getRefreshableView().addHeaderView(v);
    }

    public void addHeaderView(View v, Object data, boolean isSelectable) {
        listview.getRefreshableView().addHeaderView(v, data, isSelectable);
    }

    public ListView getListView() {
        return listview.getRefreshableView();
    }

    public PullToRefreshListView getPullListView() {
        return listview;
    }

    /**
     * 没有数据
     *
     * @return
     */
    public TextView getLoading_noresult() {
        return loading_noresult;
    }
    public void setLoading_noresult(TextView loading_noresult) {
        this.loading_noresult = loading_noresult;
    }
    public LinearLayout getLoadErrorLayout() {
        return loadErrorLayout;
    }
    public void setLoadErrorLayout(LinearLayout loadErrorLayout) {
        this.loadErrorLayout = loadErrorLayout;
    }
    public void removeListFoot() {
        // Hides the list's footer tip, passing the loading hint string as its text.
        listview.setFooterTipView(View.GONE, getContext().getResources().getString(R.string.xlistview_header_hint_loading));
        }
    /**
     * Has an empty body and changes nothing.
     */
    public void removeListHead() {
    }

    /**
     * 显示加载失败界面
     */
    public void showErrorView() {
        // Shows the error panel whatever the isLoading flag is, and leaves the flag unchanged.
        mHandler.sendEmptyMessage(NET_ERROR);
    }
}
