/*
 * Shows a pull-to-refresh list of topic entries loaded page by page through NetRequestService,
 * with replies routed back to handlerMessage through the shared handler. initViews builds the
 * list, the adapter and both scroll listeners, so it must run before onShow or any reply. msg.what
 * separates first load, pull-down refresh and load-more, while the status code separates success
 * from the error texts. There is no in-flight flag: a refresh always sends, and only load-more is
 * guarded, by loadMoreFlag.
 */
package me.privilin.androidassist.mdcontent.recommend.impl;

import android.content.Context;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

import java.util.ArrayList;

import me.privilin.androidassist.R;
import me.privilin.androidassist.adapter.SpecialAdapter;
import me.privilin.androidassist.application.InitApplication;
import me.privilin.androidassist.bean.SpecialListBean;
import me.privilin.androidassist.logger.LogUtils;
import me.privilin.androidassist.mdcontent.BaseContentView;
import me.privilin.androidassist.net.NetRequestService;
import me.privilin.androidassist.net.ResponseBean;
import me.privilin.androidassist.view.pullToRefresh.PullToRefreshView;

/**
 * <p>
 * Title:主题apps
 * <p>
 * Description:
 */
public class SpecialView extends BaseContentView {

    private static final String TAG = "SpecialView";
    private LinearLayout linearLayout;
    private PullToRefreshView listView;
    private SpecialAdapter adapter;
    /**
     * Backs the adapter. It is created in initViews, and its size is the check for whether
     * anything has loaded yet.
     */
    private ArrayList<SpecialListBean> applist;
    /**
     * 当前页卡中listview的页码
     */
    private int PAGE = 1;

    /**
     * 上拉加载的消息
     */
    private final int LOADMORE_MESSAGE = 1;

    /**
     * 下拉刷新的消息
     */
    private final int REFRESH_MESSAGE = 2;

    /**
     * 首次加载的消息
     */
    private final int LOAD_MESSAGE = 3;

    /**
     * 下拉的标记
     */
    boolean refreshFlag = false;
    /**
     * 上拉的标记
     */
    boolean loadMoreFlag = false;

    /**
     * 构造方法
     *
     * @param context
     */
    public SpecialView(Context context) {
        super(context);
    }

    /**
     * 初始方法
     */
    @Override
    public void initViews(View view) {
        linearLayout = (LinearLayout) view.findViewById(R.id.linear);
        listView = new PullToRefreshView(context);
        linearLayout.addView(listView);
        listView.setFocusable(false);
        applist = new ArrayList<SpecialListBean>();
        adapter = new SpecialAdapter(context, applist);

        listView.getPullListView().setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // Each pull-down restarts from page 1 and sends at once, even while another
                // request is still out. refreshFlag marks the reply as one that replaces the rows.
                PAGE = 1;
                refreshFlag = true;
                requestNetData(REFRESH_MESSAGE);
            }
        });
        listView.getPullListView().setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                // Blocks repeated load-more requests until handlerMessage clears the flag, either
                // on a non-success reply or on a load-more success.
                if (loadMoreFlag) {
                    return;
                }
                loadMoreFlag = true;
                requestNetData(LOADMORE_MESSAGE);
            }
        });
        listView.setAdapter(adapter);
    }

    /**
     * 加载页面方法
     */
    @Override
    public View createContentView(LayoutInflater inflater) {
        return inflater.inflate(R.layout.listview, null);
    }

    /**
     * 显示页面或切换页面展示数据后的回调
     */
    @Override
    public void onShow() {
        // A first load is requested only while the list is empty; the adapter is redrawn on every
        // call.
        if (applist.size() == 0) {
            // 显示进度条
            listView.startLoading();
            requestNetData(LOAD_MESSAGE);
        }
        adapter.notifyDataSetChanged();
        statisticsPage();
    }

    private void statisticsPage() {
        // Records a fixed page code with the application object each time the page is shown.
        InitApplication.getInitApplication().setCurrentPageCode("91");
    }

    @Override
    public void onHidden() {

    }

    /**
     * 分发消息处理
     */
    @Override
    public void handlerMessage(Message msg) {
        int statusCode = ((ResponseBean) msg.obj).getStatusCode();
        ArrayList<SpecialListBean> specialListBeans = null;
        // Any non-success reply to a load-more clears the flag, so scrolling to the end can try
        // again.
        if (statusCode != 100 && msg.what == LOADMORE_MESSAGE) {
            loadMoreFlag = false;
        }
        if (statusCode == 100) {
            // The success payload must be a list of SpecialListBean. The cast is unchecked, so a
            // different element type fails only when the rows are used.
            specialListBeans = (ArrayList<SpecialListBean>) (((ResponseBean) msg.obj)
                    .getData());
        }
        switch (statusCode) {
            case 100:
                // applist is non-null once initViews has run, so PAGE advances on every success
                // reply, even an empty one. Example: a first load moves PAGE from 1 to 2, and an
                // empty load-more then moves it to 3.
                if (applist != null) {
                    PAGE++;
                }
                switch (msg.what) {
                    case LOADMORE_MESSAGE:// 上拉加载
                        // Rows are appended only while loadMoreFlag is still set. An empty or null
                        // page shows the no-more toast and hides the footer tip.
                        if (loadMoreFlag) {
                            loadMoreFlag = false;
                            if (specialListBeans != null && specialListBeans.size() != 0) {
                                applist.addAll(specialListBeans);
                                adapter.notifyDataSetChanged();
                            } else {
                                Toast.makeText(context, "已没有更多数据！", Toast.LENGTH_SHORT).show();
                                listView.getPullListView().setFooterTipView(View.GONE, null);
                            }
                        }
                        listView.getPullListView().onRefreshComplete();
                        break;
                    case REFRESH_MESSAGE:// 下拉刷新
                        // An empty refresh clears the old rows and shows the error view with the
                        // no_subject text.
                        if (refreshFlag) {
                            refreshFlag = false;
                            if (specialListBeans != null && specialListBeans.size() > 0) {
                                applist.clear();
                                applist.addAll(specialListBeans);
                                adapter.notifyDataSetChanged();
                            } else {
                                applist.clear();
                                adapter.notifyDataSetChanged();
                                listView.getLoading_noresult().setText(context.getResources().getString(R.string.no_subject));
                                listView.showErrorView();
                            }
                        }
                        listView.getPullListView().onRefreshComplete();
                        break;
                    case LOAD_MESSAGE: // 首次加载
                        // An empty first load only sets the no-result text; stopLoading then
                        // receives the resulting row count.
                        if (specialListBeans != null && specialListBeans.size() > 0) {
                            applist.addAll(specialListBeans);
                            adapter.notifyDataSetChanged();
                        } else {
                            listView.getLoading_noresult().setText(context.getResources().getString(R.string.no_subject));
                        }
                        listView.stopLoading(applist.size());
                        listView.getPullListView().onRefreshComplete();
                        break;
                }
                break;
            case 101:// 请求的参数异常
                // These error codes pass 0 to stopLoading whatever rows are already listed, while
                // the 104 case passes applist.size().
                listView.stopLoading(0);
                listView.getLoading_noresult().setText(
                        "服务器参数异常！");
                listView.getPullListView().onRefreshComplete();
                break;
            case 102:// 返回空数据
                listView.stopLoading(0);
                listView.getLoading_noresult().setText("暂无数据！");
                listView.getPullListView().onRefreshComplete();
                break;
            case 103:// 访问服务器失败
                listView.stopLoading(0);
                listView.getLoading_noresult().setText("服务器访问失败！");
                listView.getPullListView().onRefreshComplete();
                break;
            case 104:// 访问网络失败
                // Every network failure installs a retry listener on the error layout, whether or
                // not rows are present. A click restarts the loader and requests a first load for
                // the current PAGE.
                listView.getLoadErrorLayout().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // 显示进度条
                        listView.startLoading();
                        // 请求网络数据
                        requestNetData(LOAD_MESSAGE);
                    }
                });
                listView.stopLoading(applist.size());
                listView.getPullListView().onRefreshComplete();
                break;
            default:
                break;
        }
    }

    /**
     * 获取网络数据
     */
    private void requestNetData(int messageCode) {
        // There is no duplicate guard here: each call sends a request for the current PAGE, and
        // the loader starts only when the list is empty.
        if (applist.size() == 0) {
            // 显示进度条
            listView.startLoading();
        }
        NetRequestService.requestRecommed(handler, messageCode, 1, PAGE, 4);
    }

    @Override
    public void onPageRefresh() {
        // A refresh request from the host only logs; no data is reloaded.
        LogUtils.log2Console(TAG, "*2");

    }

    @Override
    public void onSwitch() {
    }
}
