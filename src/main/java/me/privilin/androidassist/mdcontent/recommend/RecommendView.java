/*
 * Hosts three child pages in a sliding tab view and keeps their lifecycle in step with the
 * selected tab. initViews builds a SelectionView for index 0 and two RecoListView pages, built
 * with 1 and 2, for indexes 1 and 2, then registers this object as the page-change listener.
 * onPageSelected is the hub: it calls onShow on the newly selected child and onSwitch on the
 * previously selected one, which is tracked in lastPagePosition. onShow, onPageRefresh, onHidden
 * and onSwitch forward to the current child or to all three children, so each of them needs
 * initViews to have run first.
 */
package me.privilin.androidassist.mdcontent.recommend;

import android.app.Activity;
import android.content.Context;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;

import java.util.HashMap;

import me.privilin.androidassist.R;
import me.privilin.androidassist.mdcontent.BaseContentView;
import me.privilin.androidassist.mdcontent.recommend.impl.SelectionView;
import me.privilin.androidassist.mdcontent.recommend.impl.list.RecoListView;
import me.privilin.androidassist.view.pagerslidingtab.PageSildingView;

/**
 * <p>
 * Title:推荐
 * <p>
 * Description:包含精选,新游,新软推荐
 */
public class RecommendView extends BaseContentView implements
        ViewPager.OnPageChangeListener {
    private static final String TAG = "RecommendView";
    private String[] titles;
    private PageSildingView pageSildingView;
    private RecoListView xinYouView, xinRuanView;
    private SelectionView jingxuanView;
    /**
     * 标志位，记录上一个页卡所在的位置
     */
    private int lastPagePosition = -1;

    private Activity activity;
    /**
     * Index of the selected tab, from 0 to 2. initViews sets it to 0 and onPageSelected updates
     * it; it is the page that onShow reselects and onPageRefresh refreshes.
     */
    private int curPagePosition; // 当前页卡得位置

    /**
     * 构造方法
     *
     * @param context
     * @param activity
     */

    public RecommendView(Context context, Activity activity) {
        super(context);
        this.activity = activity;
    }

    @Override
    public View createContentView(LayoutInflater inflater) {
        return inflater.inflate(R.layout.pager_contentview, null);
    }

    /**
     * 显示当前所在的页卡
     */
    @Override
    public void onShow() {
        // Reselecting the stored index calls onShow on that child again. Because lastPagePosition
        // already equals the same index, no branch in onPageSelected matches, so no child gets
        // onSwitch.
        onPageSelected(curPagePosition);
    }

    /**
     * 切换到其他推荐页卡或其他页卡操作的OnHidden()
     */
    @Override
    public void onHidden() {
        // Hides all three children regardless of which tab is current.
        jingxuanView.onHidden();
        xinRuanView.onHidden();
        xinYouView.onHidden();
    }

    @Override
    public void initViews(View view) {
        titles = new String[] {"精选", "新游", "新软"};
        pageSildingView = (PageSildingView) view
                .findViewById(R.id.pageSildingView);

        pageSildingView.setFocusable(false);
        pageSildingView.setEnabled(false);
        pageSildingView.getPagerSlidingTabStrip().setBackgroundColor(
                android.graphics.Color.TRANSPARENT);
        pageSildingView.setIndicatorColorResource(R.color.indicator_color);
        pageSildingView.setDividerColorResource(R.color.divider_color);

        // 精选内容
        jingxuanView = new SelectionView(context, activity);
        // 新软
        xinRuanView = new RecoListView(context, activity, 2);
        // 新游
        xinYouView = new RecoListView(context, activity, 1);

        // The tab index follows the order of these calls: 0 is the selection page, 1 is xinYouView
        // (built with 1) and 2 is xinRuanView (built with 2). onPageSelected and onPageRefresh
        // both rely on this mapping, even though the children were constructed in a different
        // order above.
        pageSildingView.addItem(titles[0], jingxuanView.getView());
        pageSildingView.addItem(titles[1], xinYouView.getView());
        pageSildingView.addItem(titles[2], xinRuanView.getView());
        pageSildingView.setOnPageChangeListener(this);
        pageSildingView.setCorrectSizeOnScreen();
        pageSildingView.show();
        // Starts at tab 0 to match the first page added. lastPagePosition stays -1 until the first
        // onPageSelected call.
        curPagePosition = 0;

    }

    /**
     * 三个tab切换时回调
     */
    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        curPagePosition = position;

        // Example: moving from tab 0 to tab 2 calls xinRuanView.onShow, then
        // jingxuanView.onSwitch, and stores 2 as lastPagePosition. On the very first selection
        // lastPagePosition is -1, so no child gets onSwitch.
        switch (position) {
            case 0:
                jingxuanView.onShow();
                if (lastPagePosition == 1) {
                    xinYouView.onSwitch();
                } else if (lastPagePosition == 2) {
                    xinRuanView.onSwitch();
                }
                break;
            case 1:
                xinYouView.onShow();
                if (lastPagePosition == 0) {
                    jingxuanView.onSwitch();
                } else if (lastPagePosition == 2) {
                    xinRuanView.onSwitch();
                }
                break;
            case 2:
                xinRuanView.onShow();
                if (lastPagePosition == 0) {
                    jingxuanView.onSwitch();
                } else if (lastPagePosition == 1) {
                    xinYouView.onSwitch();
                }
                break;

            default:
                break;
        }
        // This assignment must come after the switch so that the branches above compare against
        // the previous tab, not the new one.
        lastPagePosition = curPagePosition;
    }

    /**
     * 处理消息
     */
    @Override
    public void handlerMessage(Message msg) {
    }

    /**
     * 刷新页面
     */
    @Override
    public void onPageRefresh() {
        // Only the child at the current index is refreshed; any other index does nothing.
        switch (curPagePosition) {
            case 0:// 精选
                jingxuanView.onUIRefresh();
                break;
            case 1:// 新游
                xinYouView.onUIRefresh();
                break;
            case 2:// 新软
                xinRuanView.onUIRefresh();
                break;
            default:
                break;
        }
    }

    @Override
    public void onSwitch() {
        // Passes the switch on to all three children, not only the current one.
        jingxuanView.onSwitch();
        xinRuanView.onSwitch();
        xinYouView.onSwitch();
    }
}
