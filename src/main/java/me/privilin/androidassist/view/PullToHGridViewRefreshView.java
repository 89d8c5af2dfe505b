/*
 * Wraps a horizontal pull-to-refresh grid together with a loading/error panel and shows one of
 * them at a time. Callers call startLoading before a request and stopLoading with the result count
 * afterwards. Both methods only post a code to a handler on the main looper, so they can be called
 * from worker threads, and the handler decides whether the grid, the loading panel or the error
 * panel is visible. The isLoading flag makes stopLoading act once after each startLoading.
 */
package me.privilin.androidassist.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshHGridView;

import me.privilin.androidassist.R;
import me.privilin.androidassist.utils.LogUtils;

public class PullToHGridViewRefreshView  extends RelativeLayout {
    private PullToRefreshHGridView pscrollview;// 显示列表控件
    private LinearLayout loadErrorLayout,loadingLayout;
    private View loadView;
    private TextView loading_noresult;
    private Handler mHandler;
    /**
     * Despite its name, NET_OVER shows the loading panel, as startLoading uses it.
     */
    private final int NET_ERROR = 1;
    private final int NET_SUCCESS = 0;
    private final int NET_OVER = 2;// 显示正在加载界面

    /**
     * Starts true, so the first stopLoading takes effect even if startLoading was never called.
     */
    private boolean isLoading ;
    public PullToHGridViewRefreshView(Context context, AttributeSet attrs,
                                     int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    public PullToHGridViewRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public PullToHGridViewRefreshView(Context context) {
        super(context);
        initViews();
    }

    /**
     * 绑定xml数据
     */
    private void initViews() {
        LayoutInflater.from(getContext()).inflate(
                R.layout.select_gridview_wrapper, this, true);
        pscrollview = (PullToRefreshHGridView) findViewById(R.id.xscrollView);
        // The grid stays hidden until the first NET_SUCCESS; Mode.BOTH allows pulling from both
        // ends.
        pscrollview.setVisibility(View.GONE);
        pscrollview.setMode(PullToRefreshBase.Mode.BOTH);
        loadView = findViewById(R.id.XListViewLoading);//俩view，正在加载和加载失败。
        loadingLayout = (LinearLayout) loadView.findViewById(R.id.loading);
        loadErrorLayout= (LinearLayout) loadView.findViewById(R.id.loading_error);
        loading_noresult= (TextView) loadView.findViewById(R.id.loading_error_text);
        isLoading = true;
        // Binding the handler to the main looper makes every visibility change run on the UI
        // thread, whichever thread posts the code.
        mHandler = new Handler(getContext().getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case NET_SUCCESS:
                        LogUtils.log2Console(getClass(), "********NET_SUCCESS");
                        pscrollview.setVisibility(View.VISIBLE);
                        // INVISIBLE rather than GONE keeps the panel's space in the layout.
                        loadView.setVisibility(View.INVISIBLE);
                        loadingLayout.setVisibility(View.INVISIBLE);
                        loadErrorLayout.setVisibility(View.INVISIBLE);
                        break;
                    case NET_ERROR:
                        LogUtils.log2Console(getClass(), "********NET_ERROR");
                        pscrollview.setVisibility(View.INVISIBLE);
                        loadView.setVisibility(View.VISIBLE);
                        loadingLayout.setVisibility(View.INVISIBLE);
                        loadErrorLayout.setVisibility(View.VISIBLE);
                        break;
                    case NET_OVER:
                        LogUtils.log2Console(getClass(), "********NET_OVER");
                        pscrollview.setVisibility(View.INVISIBLE);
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
    public void stopLoading(int size) {
        LogUtils.log2Console(getClass(), isLoading + " stopLoading  " + size);
        // For example, stopLoading(5) after startLoading posts NET_SUCCESS and clears the flag, so
        // a following stopLoading(0) does nothing until startLoading is called again; a size of 0
        // shows the error panel.
        if (isLoading) {
            if (size != 0) {
                mHandler.sendEmptyMessage(NET_SUCCESS);
            } else {
                mHandler.sendEmptyMessage(NET_ERROR);
            }
            isLoading = false;
        }
    }
    public PullToRefreshHGridView getScrollView() {
        return pscrollview;
    }
    /**
     * 没有数据
     *
     * @return
     */
    public TextView getLoading_noresult() {
        return loading_noresult;
    }
    /**
     * Replaces only the stored reference; the view in the inflated layout is not changed.
     */
    public void setLoading_noresult(TextView loading_noresult) {
        this.loading_noresult = loading_noresult;
    }
    public LinearLayout getLoadErrorLayout() {
        return loadErrorLayout;
    }
    public void setLoadErrorLayout(LinearLayout loadErrorLayout) {
        this.loadErrorLayout = loadErrorLayout;
    }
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
