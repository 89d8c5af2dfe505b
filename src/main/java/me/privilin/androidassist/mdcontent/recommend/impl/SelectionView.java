/*
 * Shows a pull-to-refresh feed of apps under a rotating image header and fills it page by page
 * from the network. requestNetData sends a list request and a gold-status request through
 * NetRequestService with the shared handler, and the replies return to handlerMessage. There,
 * msg.what separates first load, refresh and load-more, while the status code separates success,
 * errors and the gold-status result. netFlag, PAGE, refreshFlag, loadMoreFlag and tagHead are
 * shared between the list listeners and handlerMessage; they decide whether a request goes out,
 * which page it asks for and whether its reply is applied.
 */
package me.privilin.androidassist.mdcontent.recommend.impl;

import android.app.Activity;
import android.content.Context;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

import java.util.ArrayList;

import me.privilin.androidassist.MainActivity;
import me.privilin.androidassist.R;
import me.privilin.androidassist.adapter.applist.FeedStreamListAdapter;
import me.privilin.androidassist.application.InitApplication;
import me.privilin.androidassist.bean.AppBean;
import me.privilin.androidassist.bean.ImageInfoBean;
import me.privilin.androidassist.bean.RecommedListBean;
import me.privilin.androidassist.logger.LogUtils;
import me.privilin.androidassist.mdcontent.ListBaseContent;
import me.privilin.androidassist.net.NetRequestService;
import me.privilin.androidassist.net.ResponseBean;
import me.privilin.androidassist.util.GetImgCalculation;
import me.privilin.androidassist.view.EZViewPager;
import me.privilin.androidassist.view.ViewPageImage;
import me.privilin.androidassist.view.advview.AdvView;
import me.privilin.androidassist.view.pullToRefresh.PullToRefreshView;

/**
 * <p>
 * Title:精选
 * <p>
 * Description:
 */
public class SelectionView extends ListBaseContent {

    private static final String TAG = "SelectionView";
    /**
     * Header image carousel, created in addTop. handlerMessage uses it without a null check on any
     * success reply that carries images, while stopSliding does check it for null.
     */
    AdvView advView;
    private LinearLayout bannerLinear;
    private LinearLayout dian_layout;
    private EZViewPager viewPager;
    /**
     * 当前页卡中listview的页码
     */
    private int PAGE = 1;
    /**
     * Once this is true, the header block after the success switch is skipped. The refresh branch
     * sets it and reloads the images itself.
     */
    private boolean tagHead = false; // 是否已设置头部广告图的标志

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
    private LinearLayout linearLayout;
    /**
     * Set when requestNetData sends and cleared by any reply other than 1004. While it is set,
     * requestNetData sends nothing and a pull-down refresh returns at once.
     */
    private boolean netFlag = false; // 正在访问网络
    private final int VISIBLEGIFTBAG = 0;
    private boolean isShown = false;
    /**
     * Set from the latest 1004 reply. It is read only when the header is first filled, to choose
     * which header sub-views are visible.
     */
    private boolean isShowGold = false;
    /**
     * 下拉的标记
     */
    boolean refreshFlag = false;
    /**
     * 上拉的标记
     */
    boolean loadMoreFlag = false;
    /**
     * Starts empty and is handed to AdvView in addTop; later success replies replace the images
     * through setImgList.
     */
    ArrayList<ImageInfoBean> imgList = new ArrayList<ImageInfoBean>();
    private Activity activity;

    /**
     * 初始化页面方法
     *
     * @param context
     * @param activity
     */
    public SelectionView(Context context, Activity activity) {
        super(context);
        this.activity = activity;
    }

    public EZViewPager getViewPager() {
        return viewPager;
    }

    public void setViewPager(EZViewPager viewPager) {
        this.viewPager = viewPager;
    }

    /**
     * 初始化页面方法
     */
    @Override
    public void initViews(View view) {
        linearLayout = (LinearLayout) view.findViewById(R.id.linear);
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
        // isShown gates onHidden and onSwitch, so their unregister calls run only after a first
        // onShow.
        isShown = true;
        regist();
        // An empty list means nothing has arrived yet, so a first load is requested; otherwise the
        // existing rows are just redrawn.
        if (appList.size() == 0) {
            requestNetData(LOAD_MESSAGE);
        } else {
            adapter.notifyDataSetChanged();
        }
        statisticsPage();
    }

    private void statisticsPage(){
        // Records a fixed page code with the application object each time the page is shown or
        // refreshed.
        InitApplication.getInitApplication().setCurrentPageCode("11");
    }

    @Override
    public void onHidden() {
        if (isShown) {
            unRegist();
        }
    }



    /**
     * 分发消息处理
     */
    @Override
    public void handlerMessage(Message msg) {
        // Every reply except the gold-status one clears netFlag, so the next requestNetData
        // call can send again.
        ResponseBean responseBean = (ResponseBean) msg.obj;
        if (responseBean.getStatusCode() != 1004) {
            netFlag = false;
        }
        switch (responseBean.getStatusCode()) {
            case 100:
                RecommedListBean recommedListBean = (RecommedListBean) responseBean.getData();
                // When the server marks this page as the last one, the footer tip is hidden so no
                // further load-more prompt is shown.
                boolean isLast = recommedListBean.isLast();
                if (isLast) {
                    listView.getPullListView().setFooterTipView(View.GONE, null);
                }
                ArrayList<AppBean> list = recommedListBean.getApps();
                switch (msg.what) {
                    case LOADMORE_MESSAGE: // 上拉加载

                        // PAGE advances only on a non-empty page. Example: with PAGE at 1, a first
                        // load that returns apps moves it to 2. A load-more that then returns an
                        // empty list leaves PAGE at 2, shows the no-more toast and hides the
                        // footer.
                        if (list != null && list.size() > 0) { // 如果有数据
                            PAGE++;
                        }
                        // Rows are appended only while loadMoreFlag is still set.
                        // onRefreshComplete below runs either way, so the pull indicator always
                        // finishes.
                        if (loadMoreFlag) {
                            loadMoreFlag = false;
                            if (list != null) {
                                if (list.size() == 0) {
                                    Toast.makeText(context,
                                            R.string.loadmore_no, Toast.LENGTH_SHORT)
                                            .show();
                                    listView.getPullListView().setFooterTipView(View.GONE, null);
                                } else {
                                    appList.addAll(list);
                                    adapter.notifyDataSetChanged();
                                }
                            }
                        }
                        listView.getPullListView().onRefreshComplete();
                        break;
                    case REFRESH_MESSAGE: // 下拉刷新
                        if (list != null && list.size() > 0) { // 如果有数据
                            PAGE++;
                        }
                        // A refresh replaces all rows, even when the list is empty or null. It
                        // also reloads the header images when the reply has any, and sets tagHead
                        // so the block after this switch does not load them a second time.
                        if (refreshFlag) {
                            refreshFlag = false;
                            appList.clear();
                            if (list != null) {
                                appList.addAll(list);
                            }
                            adapter.notifyDataSetChanged();
                            if (recommedListBean.getImgs() != null && recommedListBean.getImgs().size() > 0) {
                                tagHead = true;
                                advView.setImgList(recommedListBean.getImgs());
                                advView.initAdvView();
                            }
                        }
                        listView.getPullListView().onRefreshComplete();
                        break;
                    case LOAD_MESSAGE: // 首次加载
                        if (list != null && list.size() > 0) {
                            PAGE++;
                        }
                        if (list != null && adapter != null) {
                            appList.addAll(list);
                            adapter.notifyDataSetChanged();
                        }
                        // stopLoading receives the row count after any new rows are appended.
                        listView.stopLoading(appList.size());
                        listView.getPullListView().onRefreshComplete();
                        break;

                    default:
                        break;
                }
                // Fills the header the first time a reply carries images. With isShowGold set, the
                // gold and gift views show and the special view hides; otherwise the gold view
                // hides and the gift and special views show. The value used is whatever the last
                // handled 1004 reply set before this reply arrived.
                if (recommedListBean.getImgs() != null && recommedListBean.getImgs().size() > 0 && !tagHead) {
                    tagHead = true;
                    if (isShowGold) {
                        advView.getGoldLayout().setVisibility(View.VISIBLE);
                        advView.getGiftBagView().setVisibility(View.VISIBLE);
                        advView.getSpecialView().setVisibility(View.GONE);
                    } else {
                        advView.getGoldLayout().setVisibility(View.GONE);
                        advView.getGiftBagView().setVisibility(
                                View.VISIBLE);
                        advView.getSpecialView().setVisibility(
                                View.VISIBLE);
                    }
                    if (recommedListBean.getImgs() != null) {
                        advView.setImgList(recommedListBean.getImgs());
                        advView.initAdvView();
                    }
                }
                break;
            case 101:// 请求的参数异常
                // Server-side failures stop the loader with the current row count and put a status
                // text into the no-result view.
                listView.stopLoading(appList.size());
                listView.getLoading_noresult().setText(
                        "服务器参数异常！");
                listView.getPullListView().onRefreshComplete();
                break;
            case 102:// 返回空数据
                listView.stopLoading(appList.size());
                listView.getLoading_noresult().setText("暂无数据！");
                listView.getPullListView().onRefreshComplete();
                break;
            case 103:// 访问服务器失败
                listView.stopLoading(appList.size());
                listView.getLoading_noresult().setText("服务器访问失败！");
                listView.getPullListView().onRefreshComplete();
                break;
            case 104:// 访问网络失败
                Log.d("XListViewWrapper", "SC_CLIENT_ERROR");
                // The retry click listener is attached only when no rows are shown; a click
                // restarts the loader and requests a first load. When rows are present, only the
                // loader and the pull indicator are stopped.
                if (appList.size() == 0) {
                    listView.getLoadErrorLayout().setOnClickListener(
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // 显示进度条
                                    listView.startLoading();
                                    // 请求网络数据
                                    requestNetData(LOAD_MESSAGE);
                                }
                            });
                }
                listView.stopLoading(appList.size());
                listView.getPullListView().onRefreshComplete();
                break;
            case 1004:
                // The reply data must be an Integer; only the value 1 turns the gold header view
                // on. This reply leaves netFlag untouched.
                int status = (Integer) responseBean.getData();
                isShowGold = status == 1;
                break;
            default:
                break;
        }
    }

    /**
     * 请求网络数据方法
     */
    private void requestNetData(int what) {
        // The progress view starts only when the list is empty, so load-more and refresh on a
        // filled list keep their rows visible.
        if (appList.size() == 0) {
            // 显示进度条
            listView.startLoading();
        }
        // Both requests go out together with the same what code, so each call produces two
        // replies. netFlag is set after sending and is cleared by the next reply that is not 1004.
        if (!netFlag) {
            NetRequestService.requestRecommed(handler, what, 2, PAGE, 6);
            NetRequestService.requestIsShowGold(handler, what);
            netFlag = true;
        }

    }

    /**
     * 添加头部方法
     *
     * @param listViewWrapper
     */
    private void addTop(PullToRefreshView listViewWrapper) {
        // The header has to exist before the first success reply, because handlerMessage calls
        // advView directly. The carousel is created with automatic rotation and the shuffling
        // option turned on.
        advView = new AdvView(context, imgList);
        View headView = advView.getView();
        advView.setAutomatically(true);
        advView.setOpenShuffling(true);
        listViewWrapper.addHeaderView(headView);
    }

    /**
     * 添加横幅
     *
     * @param imgs_url
     */
    private void addBanner(ArrayList<ImageInfoBean> imgs_url) {
        bannerLinear.setVisibility(View.VISIBLE);
        // The banner height is the factor from GetImgCalculation times 190, truncated to an int;
        // for example, a factor of 1.5 gives 285.
        bannerLinear.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                (int) (new GetImgCalculation().getCalculation(context,
                        MainActivity.instance) * 190.0)));
        viewPager = (EZViewPager) bannerLinear.findViewById(R.id.viewpager);

        viewPager.setListView(listView.getListView());
        new ViewPageImage(context, viewPager, dian_layout, true)
                .setGuidPages(imgs_url);
    }

    /**
     * 加载listview方法
     */
    @Override
    public PullToRefreshView createListView(View view) {
        // linearLayout must already have been set by initViews. appList and adapter are created
        // here, so onShow, requestNetData and handlerMessage depend on this method having run.
        listView = new PullToRefreshView(context);
        linearLayout.addView(listView);
        listView.setFocusable(true);
        appList = new ArrayList<AppBean>();
        adapter = new FeedStreamListAdapter(appList, context);
        addTop(listView);
        listView.setAdapter(adapter);
        listView.getPullListView().setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // A refresh is ignored while a request is outstanding. Otherwise paging restarts
                // from 1, and refreshFlag marks the reply as one that replaces the rows.
                if (netFlag) {
                    return;
                }
                PAGE = 1;
                refreshFlag = true;
                requestNetData(REFRESH_MESSAGE);
            }
        });
        listView.getPullListView().setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                // loadMoreFlag is set even when requestNetData skips sending because netFlag is
                // set. It then stays set until a load-more reply with status 100 clears it. PAGE
                // is not reset here, so the request asks for the page after the last non-empty
                // one.
                loadMoreFlag = true;
                requestNetData(LOADMORE_MESSAGE);
            }
        });
        return listView;
    }

    /**
     * 刷新页面
     */
    @Override
    public void onUIRefresh() {
        LogUtils.log2Console(TAG, "***** onRefresh()");
        // Paging restarts from page 1 only when nothing is loaded; when rows are present the list
        // is just redrawn.
        if (appList.size() == 0) {
            PAGE = 1;
            requestNetData(LOAD_MESSAGE);
        } else {
            adapter.notifyDataSetChanged();
        }
        statisticsPage();
    }

    @Override
    public void onSwitch() {
        // Runs only after a first onShow; it unregisters through unRegistDown and stops the header
        // rotation.
        if (isShown) {
            unRegistDown();
            stopSliding();
        }
    }

    public void stopSliding() {
        // advView is null until addTop runs from createListView.
        if (advView!=null) {
            advView.stopSliding();
        }
    }
}
