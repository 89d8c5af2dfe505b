/*
 * Wraps a pull-to-refresh list and a loading/error overlay inflated from one layout, and switches
 * which of them is visible by posting messages to a Handler on the main looper. Callers call
 * startLoading before fetching and stopLoading with the result count afterwards. The isLoading
 * flag makes only the first stopLoading after a start change the display. The remaining methods
 * forward adapter, header, footer and mode settings to the inner list.
 */
package me.privilin.androidassist.view.pullToRefresh;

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

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import me.privilin.androidassist.R;
import me.privilin.androidassist.logger.LogUtils;

/**
 *   下拉刷新控件
 */
public class PullToRefreshView extends RelativeLayout {

    private static final String TAG = "PullToRefreshView";

    // ListView 刷新失败后执行的
    private final int NET_ERROR = 1;

    // ListView 刷新成功后执行的
    private final int NET_SUCCESS = 0;

    // ListView加载中执行的
    private final int NET_OVER = 2;

    // ListView 无数据时，会执行的
    private final int NO_DATA = 3;

    private LinearLayout loadErrorLayout;
    private LinearLayout loadingLayout;
    private PullToRefreshListView listview;
    private View loadView;
    private TextView loading_noresult;

    /**
     * 记录ListView是否在刷新中
     */
    private boolean isLoading;

    /**
     * Bound to the main looper, so visibility changes run on the UI thread even when startLoading
     * or stopLoading is called from a worker thread.
     */
    private Handler mHandler;

    public PullToRefreshView(Context context) {
        super(context);
        initViews();
    }

    public PullToRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public PullToRefreshView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    /**
     * Starts with the list GONE, the loading layout GONE and isLoading true, so a stopLoading call
     * made before any startLoading still updates the display.
     */
    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_xlistviewwrapper, this, true);
        listview = (PullToRefreshListView) findViewById(R.id.xListView);

        listview.getRefreshableView().setDivider(getResources().getDrawable(R.drawable.list_line));
        listview.getRefreshableView().setDividerHeight(1);
        listview.getRefreshableView().setSelector(R.drawable.app_item_bg);
        // The list stays hidden until the first NET_SUCCESS message makes it visible.
        listview.setVisibility(GONE);

        loadView = findViewById(R.id.XListViewLoading);
        loadingLayout = (LinearLayout) loadView.findViewById(R.id.loading);
        loadErrorLayout = (LinearLayout) loadView.findViewById(R.id.loading_error);
        loading_noresult = (TextView) loadView.findViewById(R.id.loading_error_text);
        loadingLayout.setVisibility(GONE);

        // 加载中
        isLoading = true;

        // Each handled case makes exactly one of the list, the loading layout and the error layout
        // visible, and the other two INVISIBLE rather than GONE.
        mHandler = new Handler(getContext().getMainLooper()) {
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case NET_SUCCESS:
                        LogUtils.log2Console(TAG, "********NET_SUCCESS");
                        listview.setVisibility(VISIBLE);
                        loadingLayout.setVisibility(INVISIBLE);
                        loadErrorLayout.setVisibility(INVISIBLE);
                        break;
                    case NET_ERROR:
                        LogUtils.log2Console(TAG, "********NET_ERROR");
                        listview.setVisibility(INVISIBLE);
                        loadingLayout.setVisibility(INVISIBLE);
                        loadErrorLayout.setVisibility(VISIBLE);
                        break;
                    // NET_OVER is the message startLoading sends, so it shows the loading layout
                    // in place of the list.
                    case NET_OVER:
                        LogUtils.log2Console(TAG, "********NET_OVER");
                        listview.setVisibility(INVISIBLE);
                        loadingLayout.setVisibility(VISIBLE);
                        loadErrorLayout.setVisibility(INVISIBLE);
                        break;
                }
                super.handleMessage(msg);
            }
        };

    }

    /** 开始加载动画 */
    public synchronized void startLoading() {
        LogUtils.log2Console(TAG, "startLoading()");
        // The message is only queued here, so the visibility change happens later on the main
        // thread, after this method has returned.
        mHandler.sendEmptyMessage(NET_OVER);
        isLoading = true;
    }

    /** 停止加载动画 */
    public synchronized void stopLoading(int size) {
        LogUtils.log2Console(TAG, isLoading + " stopLoading  " + size);
        // A repeated stop is ignored: after stopLoading(0) shows the error view, a following
        // stopLoading(5) returns here until startLoading runs again.
        if (!isLoading) {
            return;
        }
        // Zero results count as a failure: stopLoading(0) shows the error layout, while any
        // nonzero size, such as 3, shows the list.
        if (size != 0) {
            mHandler.sendEmptyMessage(NET_SUCCESS);
        } else {
            mHandler.sendEmptyMessage(NET_ERROR);
        }
        isLoading = false;
    }

    public void setAdapter(ListAdapter adapter) {
        listview.getRefreshableView().setAdapter(adapter);
    }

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

    public TextView getLoading_noresult() {
        return loading_noresult;
    }

    public void setLoading_noresult(TextView loading_noresult) {
        this.loading_noresult = loading_noresult;
    }

    public LinearLayout getLoadErrorLayout() {
        return loadErrorLayout;
    }

    /**
     * The handler reads this field when it runs, so a layout set here becomes the one that
     * NET_ERROR and the other messages show and hide.
     */
    public void setLoadErrorLayout(LinearLayout loadErrorLayout) {
        this.loadErrorLayout = loadErrorLayout;
    }

    /** 移除底部listfoot */
    public void removeListFoot() {
        listview.setFooterTipView(GONE, "正在加载...");
    }

    /** 移除listview的下拉加载 */
    public void removeListRefreashHeader() {
        // DISABLED turns off the pull gestures on the inner list.
        listview.setMode(PullToRefreshBase.Mode.DISABLED);
    }

    /**
     * Shows the error layout without clearing isLoading, so a later stopLoading with a nonzero
     * size can still bring the list back.
     */
    public void showErrorView() {
        mHandler.sendEmptyMessage(NET_ERROR);
    }

}
