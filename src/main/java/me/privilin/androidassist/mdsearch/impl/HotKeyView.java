/*
 * Shows hot search entries in a grid behind a loading view. initViews creates the list, binds it
 * to the grid adapter, starts the LoadView and requests hot words. handlerMessage merges app
 * entries and keyword entries into that same list, shuffles them and refreshes the grid, or on
 * failure shows an error layout whose tap sends the request again. SearchNewActivity reaches the
 * grid and list through the getters and calls visible() to record the page for statistics.
 */
package me.privilin.androidassist.mdsearch.impl;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.Collections;

import me.privilin.androidassist.R;
import me.privilin.androidassist.adapter.HotGridAdapter;
import me.privilin.androidassist.application.InitApplication;
import me.privilin.androidassist.bean.AppBean;
import me.privilin.androidassist.bean.HotWordBean;
import me.privilin.androidassist.loadview.LoadView;
import me.privilin.androidassist.logger.LogUtils;
import me.privilin.androidassist.mdcontent.BaseContentView;
import me.privilin.androidassist.net.NetRequestService;
import me.privilin.androidassist.net.ResponseBean;

public class HotKeyView extends BaseContentView {
    private static final String TAG = "HotKeyView";
    private LoadView loadView;
    private LinearLayout loadLinear;
    private LinearLayout contentLinear;
    private GridView search_hot_gridView;
    private HotGridAdapter hotGridAdapter;
    private ArrayList<AppBean> hotWord_list;
    /**
     * Count of hot words requested, used for the first request and for every retry.
     */
    private int HOT_NUM = 10;

    public HotKeyView(Context context) {
        super(context);
    }

    public ArrayList<AppBean> getHotWord_list() {
        return hotWord_list;
    }

    public void setHotWord_list(ArrayList<AppBean> hotWord_list) {
        this.hotWord_list = hotWord_list;
    }

    public GridView getSearch_hot_gridView() {
        return search_hot_gridView;
    }

    public void setSearch_hot_gridView(GridView search_hot_gridView) {
        this.search_hot_gridView = search_hot_gridView;
    }

    @Override
    public void initViews(View view) {
        // The adapter keeps this very instance, so responses must add to it rather than replace it
        // for the grid to show them.
        hotWord_list = new ArrayList<AppBean>();
        search_hot_gridView = (GridView) view.findViewById(R.id.gridView);
        hotGridAdapter = new HotGridAdapter(context, hotWord_list);
        search_hot_gridView.setAdapter(hotGridAdapter);
        search_hot_gridView.setCacheColorHint(Color.TRANSPARENT);
        search_hot_gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));

        contentLinear = (LinearLayout) view.findViewById(R.id.content_linear);
        loadLinear = (LinearLayout) view.findViewById(R.id.loadView);

        loadView = new LoadView(context);
        // LoadView is given the content layout and placed in its own container, so it can switch
        // between loading, content and error states.
        loadView.setContentView(contentLinear);
        loadLinear.addView(loadView);
        loadView.startLoading();
        NetRequestService.requestHotWords(handler, 0, HOT_NUM);
    }

    @Override
    public View createContentView(LayoutInflater inflater) {
        return inflater.inflate(R.layout.search_hot_view, null);
    }

    @Override
    public void onShow() {
        hotGridAdapter.notifyDataSetChanged();
        LogUtils.log2Console(TAG, "************onShow()");
    }

    @Override
    public void onHidden() {

    }

    @Override
    public void handlerMessage(Message msg) {
        ResponseBean responseBean = (ResponseBean) msg.obj;
        switch (responseBean.getStatusCode()) {
            case 100:
                HotWordBean hotBeans = (HotWordBean) responseBean.getData();
                // App entries from the response are appended only when the list is present and
                // non-empty.
                if (hotBeans.getAppbeans() != null && hotBeans.getAppbeans().size() != 0) {
                    hotWord_list.addAll(hotBeans.getAppbeans());
                }
                if (hotBeans.getKeywords() != null) {
                    // Each keyword becomes an AppBean with only a name set, which
                    // SearchNewActivity treats as a search term rather than an app.
                    for (int i = 0; i < hotBeans.getKeywords().size(); i++) {
                        AppBean bean = new AppBean();
                        bean.setName(hotBeans.getKeywords().get(i));
                        hotWord_list.add(bean);
                    }
                    // The shuffle runs only when keywords arrive, mixing them with the apps. For
                    // example, 3 apps and 7 keywords give 10 cells in random order.
                    Collections.shuffle(hotWord_list);
                }
                if (hotWord_list != null) {
                    hotGridAdapter.notifyDataSetChanged();
                }
                // Ends the loading state after a successful reply; the failure path below passes 0
                // instead of 1.
                loadView.stopLoading(1);
                break;

            case 104:
                LogUtils.log2Console(TAG, "hot_key接口访问失败");
                loadView.stopLoading(0);
                // A new retry listener is set on each failure, so a tap on the error layout
                // restarts loading and sends the same hot-word request again.
                loadView.getLoadErrorLayout().setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        loadView.startLoading();
                        NetRequestService.requestHotWords(handler, 0, HOT_NUM);
                    }
                });
                break;

            default:
                break;

        }
    }

    @Override
    public void onPageRefresh() {

    }

    @Override
    public void onSwitch() {

    }

    /**
     * 以下代码为统计代码
     */
    public void visible() {
        // Called by SearchNewActivity whenever the hot panel is shown, so each showing records the
        // page.
        statisticsPage();

    }

    /**
     * 统计热搜界面
     */
    private void statisticsPage() {
        // Stores this panel's page code on the application object as the current page.
        InitApplication.getInitApplication().setCurrentPageCode("62");
    }

}
