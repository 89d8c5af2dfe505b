/*
 * A paged list of apps for one list type, chosen by code, which picks both the request sent and
 * the page code recorded for statistics. Showing the view loads page 1 when the list is empty. A
 * pull resets to page 1 and replaces the list, and reaching the last row asks for the next page
 * and appends it. Requests go out through NetRequestService with the base class's handler, and
 * handlerMessage gets the reply with msg.what naming the request kind. PAGE advances only on a
 * non-empty page, netTask keeps requests from overlapping, and ads from the reply are merged into
 * the rows before display.
 */
package me.privilin.androidassist.applistview;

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

import me.privilin.androidassist.R;
import me.privilin.androidassist.adapter.applist.FeedStreamListAdapter;
import me.privilin.androidassist.adapter.applist.ListItem;
import me.privilin.androidassist.application.InitApplication;
import me.privilin.androidassist.bean.AppBean;
import me.privilin.androidassist.bean.AppListBean;
import me.privilin.androidassist.bean.FeedStreamBean;
import me.privilin.androidassist.logger.LogUtils;
import me.privilin.androidassist.mdcontent.ListBaseContent;
import me.privilin.androidassist.net.NetRequestService;
import me.privilin.androidassist.net.ResponseBean;
import me.privilin.androidassist.view.pullToRefresh.PullToRefreshView;

public class AppListView extends ListBaseContent {

    private static final String TAG = "AppListView";

    private Activity activity;

    /**
     * The next page number to request: 1 after a reset, then one past the last non-empty page
     * received.
     */
    private int PAGE = 1;
    private final int LOADMORE_MESSAGE = 1, REFRESH_MESSAGE = 2,
            LOAD_MESSAGE = 3;
    private LinearLayout linearLayout;
    private int code = 0;
    private String search_key = "";
    private String specialId = "0";
    private String classId = "0";

    /**
     * True from when a request is sent until any reply reaches handlerMessage.
     */
    private boolean netTask = false;
    private boolean isShown = false;

    /**
     * Needs listView and appList to exist already once the base constructor returns, since the
     * adapter is built over appList and bound at once.
     */
    public AppListView(Context context, Activity activity, int code) {
        super(context);
        this.code = code;
        adapter = new FeedStreamListAdapter(appList, context);
        listView.setAdapter(adapter);
    }
    /**
     * Only the GOLD_HOT and GOLD_NEW lists get the adapter variant that takes a flag and pSource;
     * other codes match the three-argument constructor.
     */
    public AppListView(Context context, Activity activity, int code,int pSource) {
        super(context);
        this.code = code;
        if(code==AppListCode.GOLD_HOT||code==AppListCode.GOLD_NEW){
            adapter = new FeedStreamListAdapter(appList, context,true,pSource);
        }else{
            adapter = new FeedStreamListAdapter(appList, context);
        }
        listView.setAdapter(adapter);
    }
    public String getClassId() {
        return classId;
    }

    public void setClassId(String classId) {
        this.classId = classId;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getSpecialId() {
        return specialId;
    }

    public void setSpecialId(String specialId) {
        this.specialId = specialId;
    }

    public String getSearch_key() {
        return search_key;
    }

    public void setSearch_key(String search_key) {
        this.search_key = search_key;
    }

    @Override
    public void initViews(View view) {
        linearLayout = (LinearLayout) view.findViewById(R.id.linear);
    }

    @Override
    public View createContentView(LayoutInflater inflater) {
        return inflater.inflate(R.layout.listview, null);
    }

    /**
     * Set by a user gesture and cleared by the matching reply, so only replies to a pull or scroll
     * change appList.
     */
    boolean refreshFlag = false;
    boolean loadMoreFlag = false;

    @Override
    public PullToRefreshView createListView(View view) {
        listView = new PullToRefreshView(context);
        linearLayout.addView(listView);
        listView.setFocusable(false);
        appList = new ArrayList<AppBean>();

        listView.getPullListView().setOnRefreshListener(
                new PullToRefreshBase.OnRefreshListener<ListView>() {
                    @Override
                    public void onRefresh(
                            com.handmark.pulltorefresh.library.PullToRefreshBase<ListView> refreshView) {
                        // Ignored while a request is pending, so PAGE is not reset under a reply
                        // still on its way.
                        if (!netTask) {
                            PAGE = 1;
                            refreshFlag = true;
                            requestNetData(REFRESH_MESSAGE);
                        }
                    }
                });
        listView.getPullListView().setOnLastItemVisibleListener(
                new com.handmark.pulltorefresh.library.PullToRefreshBase.OnLastItemVisibleListener() {
                    @Override
                    public void onLastItemVisible() {
                        // Requests the current PAGE; skipped while a request is pending.
                        if (netTask) {
                            return;
                        }
                        loadMoreFlag = true;
                        // PAGE is not reset here. After the first load PAGE is 2, so this asks for
                        // page 2, and a non-empty reply moves PAGE to 3.
                        requestNetData(LOADMORE_MESSAGE);
                    }
                });
        return listView;
    }

    @Override
    public void onShow() {
        // isShown is never cleared, so once the view has been shown, later hides always
        // unregister.
        isShown=true;
        regist();
        if (appList.size() == 0) {
            requestNetData(LOAD_MESSAGE);
        }
        statisticsPage();
    }
    /**
     * Maps the list code to a statistics page code; for example RANK_BB stores "53". Codes with no
     * case, such as SPECIAL_DETAIL_LIST and CLASSIFT_DETAIL_LIST, keep -1 and leave the stored
     * code unchanged.
     */
    private void statisticsPage(){
        int code=-1;
        switch(this.code){
            case AppListCode.GAME_LX:
                code=22;
                break;
            case AppListCode.GAME_PH:
                code=21;
                break;
            case AppListCode.GAME_WY:
                code=23;
                break;
            case AppListCode.GOLD_HOT:
                code=31;
                break;
            case AppListCode.GOLD_NEW:
                code=32;
                break;
            case AppListCode.RANK_BB:
                code=53;
                break;
            case AppListCode.RANK_LX:
                code=52;
                break;
            case AppListCode.SEARCH_RESULT:
                code=61;
                break;
            case AppListCode.RANK_PH:
                code=51;
                break;
        }
        if(code!=-1){
            InitApplication.getInitApplication().setCurrentPageCode(new StringBuilder(code+"").toString());
        }
    }

    @Override
    public void onHidden() {
        if(isShown){
            unRegist();
        }
    }

    @Override
    public void handlerMessage(Message msg) {
        LogUtils.log2Console(TAG, "handlerMessage");
        ResponseBean responseBean = (ResponseBean) msg.obj;
        Log.d("sList", responseBean.getStatusCode() + "  " + msg.what);
        netTask = false;
        switch (responseBean.getStatusCode()) {
            case 100: {
                AppListBean listBean = (AppListBean) responseBean.getData();
                // A reply flagged as the last page hides the footer for every request kind.
                if(listBean.isLast()){
                	listView.getPullListView().setFooterTipView(View.GONE,null);
                }
                ArrayList<AppBean> list = listBean.getListBean();
                // The page's feed ads (ad_list) go in at their adPosition, counted from the first page.
                if (msg.what != LOADMORE_MESSAGE) {
                    // Ad positions restart only when the list is rebuilt from page 1; for
                    // load-more replies the count carries on from earlier pages.
                    clearAppBeanCount();
                }
                ArrayList<ListItem> items = new ArrayList<ListItem>();
                sortListViewItem(listBean.getAdList(), list, items);
                list = new ArrayList<AppBean>();
                for (ListItem item : items) {
                    // Type 1 rows are feed entries. Their AppBean is tagged with the feed list
                    // type and linked to its feed, so the adapter can draw them apart from plain
                    // apps.
                    if (item.type == 1) {
                        FeedStreamBean feed = (FeedStreamBean) item.data;
                        feed.getAppBean().setListType(FeedStreamListAdapter.TYPE_FEED);
                        feed.getAppBean().setFeedStreamBean(feed);
                        list.add(feed.getAppBean());
                    } else {
                        list.add((AppBean) item.data);
                    }
                }
                switch (msg.what) {
                    case REFRESH_MESSAGE:

                        if (list != null && list.size() > 0) {
                            PAGE++;
                        }
                        // A refresh reply replaces the rows only if a pull set refreshFlag;
                        // otherwise just the page count and refresh state change.
                        if (refreshFlag) {
                            refreshFlag = false;
                            appList.clear();
                            appList.addAll(list);
                            adapter.notifyDataSetChanged();
                            LogUtils.log2Console(TAG,"appList.size==" + appList.size());
                        }
                        listView.getPullListView().onRefreshComplete();
                        break;
                    case LOADMORE_MESSAGE:

                        if (list != null && list.size() > 0) {
                            PAGE++;
                        }
                        if (loadMoreFlag) {
                            loadMoreFlag = false;
                            // An empty next page is taken as the end: a toast is shown and the
                            // footer hidden, and appList keeps what it had.
                            if (list == null || list.size() == 0) {
                                Toast.makeText(context,
                                        R.string.loadmore_no,
                                        Toast.LENGTH_SHORT).show();
                                listView.getPullListView().setFooterTipView(View.GONE,null);
                            } else {
                                appList.addAll(list);
                                adapter.notifyDataSetChanged();
                            }
                        }

                        listView.getPullListView().onRefreshComplete();

                        break;
                    case LOAD_MESSAGE:
                        if (list != null && list.size() > 0) {
                            PAGE++;
                        }
                        LogUtils.log2Console(TAG,"*******LOAD_MESSAGE--" + list.size());
                        if (list == null || list.size() == 0) {
                            listView.getLoading_noresult().setText("暂无数据！");
                        } else {
                        	// A first page with fewer than 20 rows is treated as the only page, so
                        	// the load-more footer is hidden.
                        	if(list.size()<20){
                        		listView.getPullListView().setFooterTipView(View.GONE,null);
                        	}
                        	appList.clear();
                            appList.addAll(list);
                            adapter.notifyDataSetChanged();
                        }
                        // stopLoading gets the row count, so the view can choose between the list
                        // and the no-result text set above.
                        listView.stopLoading(appList.size());
                        listView.getPullListView().onRefreshComplete();
                        break;
                }
            }
                break;
            case 101:
                listView.stopLoading(appList.size());
                listView.getPullListView().onRefreshComplete();
                listView.getLoading_noresult().setText("服务器参数异常！");
                break;
            case 102:
                listView.stopLoading(appList.size());
                listView.getPullListView().onRefreshComplete();
                listView.getLoading_noresult().setText("暂无数据！");
                break;
            case 103:
                listView.stopLoading(appList.size());
                listView.getPullListView().onRefreshComplete();
                listView.getLoading_noresult().setText("服务器访问失败！");
                break;
            case 104:
                listView.stopLoading(appList.size());
                listView.getPullListView().onRefreshComplete();
                // Tapping the error layout shows the spinner and reloads from the current PAGE as
                // a full load.
                listView.getLoadErrorLayout().setOnClickListener(
                        new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                listView.startLoading();
                                requestNetData(LOAD_MESSAGE);

                            }
                        });
                break;
        }
    }

    /**
     * Clears the rows and starts again from page 1. The request is skipped while one is pending,
     * except for the classify list.
     */
    public void onLoad() {
        appList.clear();
        PAGE = 1;
        requestNetData(LOAD_MESSAGE);
    }

    private void requestNetData(int messageCode) {
        LogUtils.log2Console(TAG,"*******" + code);
        // The classify list sends a request even while another is pending, so its replies may
        // overlap.
        if (!netTask||code==AppListCode.CLASSIFT_DETAIL_LIST) {
            netTask = true;
            // The full-screen spinner shows only when there are no rows yet; paging on an existing
            // list keeps the rows on screen.
            if (appList.size() == 0)
                listView.startLoading();

            switch (code) {
                case AppListCode.GAME_LX:
                    LogUtils.log2Console(TAG,"*******GAME_LX");
                    // Each code chooses a service call and a fixed module number; for example
                    // GAME_PH asks requestGameModule for module 5 at the current PAGE.
                    NetRequestService.requestGameModule(handler,
                            messageCode,
                            6, PAGE);
                    break;
                case AppListCode.GAME_PH:
                    LogUtils.log2Console(TAG,"*******GAME_PH");
                    NetRequestService.requestGameModule(handler,
                            messageCode,
                            5, PAGE);
                    break;
                case AppListCode.GAME_WY:
                    LogUtils.log2Console(TAG,"*******GAME_WY");
                    NetRequestService.requestGameModule(handler,
                            messageCode,
                            7, PAGE);
                    break;
                case AppListCode.RANK_PH:
                    LogUtils.log2Console(TAG,"*******RANK_PH");
                    NetRequestService.requestSoftwaveModule(handler,
                            messageCode,
                            8, PAGE);
                    break;
                case AppListCode.RANK_LX:
                    LogUtils.log2Console(TAG,"*******RANK_LX");
                    NetRequestService.requestSoftwaveModule(handler,
                            messageCode,
                            9, PAGE);
                    break;
                case AppListCode.RANK_BB:
                    LogUtils.log2Console(TAG,"*******RANK_BB");
                    NetRequestService.requestSoftwaveModule(handler,
                            messageCode,
                            10, PAGE);
                    break;
                case AppListCode.SEARCH_RESULT:
                    LogUtils.log2Console(TAG,"*******SEARCH_RESULT"+getSearch_key());

                    NetRequestService.requestSearchList(handler,
                            messageCode, getSearch_key(),
                            PAGE);
                    break;
                case AppListCode.GOLD_NEW:
                    LogUtils.log2Console(TAG,"*******GOLD_NEW");
                    NetRequestService.requestCrackGame(
                            handler,
                            messageCode,
                            2, PAGE);
                    break;
                case AppListCode.GOLD_HOT:
                    LogUtils.log2Console(TAG,"*******GOLD_HOT");
                    NetRequestService.requestCrackGame(
                            handler,
                            messageCode,
                            1, PAGE);
                    break;
                case AppListCode.CLASSIFT_DETAIL_LIST:
                    NetRequestService.requestClassifyList(handler,messageCode,getClassId(),PAGE);
                    break;
            }
        }
    }

    @Override
    public void onUIRefresh() {
        LogUtils.log2Console(TAG,"");
        // With no rows, reloads from page 1; otherwise redraws the current rows. The page code is
        // recorded in both cases.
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
        // Only a view that has been shown ran regist, so only then is the download unregistration
        // done.
        if(isShown){
            unRegistDown();
        }
    }
}
