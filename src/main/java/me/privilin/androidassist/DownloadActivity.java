/*
 * Hosts two tabs, downloads and updates, in a PageSildingView whose pages are the views of a
 * DownloadAppManager and an UpdateAppManager. initViews creates both managers, so it must run
 * before onCreate calls onShow on each and switches the download tab on. Page selection then
 * switches one manager on and the other off, and shows the "编辑" text only on the download tab.
 * onResume reports analytics and records page code "81" through StatisticsService, and onDestroy
 * hides both managers before the platform teardown.
 */
package me.privilin.androidassist;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;

import me.privilin.androidassist.service.StatisticsService;
import me.privilin.androidassist.ui.DownloadAppManager;
import me.privilin.androidassist.ui.UpdateAppManager;
import me.privilin.androidassist.view.PageSildingView;
import me.privilin.androidassist.view.PagerSlidingTabStrip;

public class DownloadActivity extends BaseActivity implements ViewPager.OnPageChangeListener {
    private DownloadAppManager dlManager;
    private UpdateAppManager uaManager;
    private PageSildingView pageSildingView;
    private String[] titles;
    public TextView rightText;
    private ImageView download_back;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.download_manager);
        initViews();
        setParent(findViewById(R.id.main));
        dlManager.onShow();
        uaManager.onShow();
        dlManager.onSwitch(true);
    }

    @Override
    protected void onResume() {
        super.onResume();
        dlManager.isShown();
        MobclickAgent.onResume(this);
        statisticsPage();
    }
    
    /**
     * The stored page code and the service extra both use "81", and the service is started from
     * the application context; since this runs on every resume, each return to the screen sends
     * one more add-page request.
     */
    public void statisticsPage() {
		InitApplication.getInitApplication().setCurrentpPageCode(
				"81");
		Intent intent = new Intent(InitApplication.getInitApplication(),
				StatisticsService.class);
		intent.setAction(StatisticsService.ADD_PAGE_ACTION);
		intent.putExtra(StatisticsService.ADD_PAGE_ACTION,
				"81");
		InitApplication.getInitApplication().startService(intent);
	}

    /**
     * 
     * @Description: 初始化视图
     * @return void
     */
    private void initViews() {

        rightText = (TextView) findViewById(R.id.right_img);
        rightText.setText("编辑");
        rightText.setVisibility(View.VISIBLE);
        download_back = (ImageView) findViewById(R.id.download_back);
        download_back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();

            }
        });

        // The order must match the addItem calls below and onPageSelected: index 0 is the download
        // tab and index 1 the update tab.
        titles = new String[] { "下载", "升级" };
        pageSildingView = (PageSildingView) findViewById(R.id.pageSildingView);
        pageSildingView.setFocusable(false);
        pageSildingView.setEnabled(false);
        // 隐藏搜索框
        pageSildingView.getTv_searchbar().setVisibility(View.GONE);
        // 隐藏搜索按钮
        pageSildingView.getBt_search().setVisibility(View.GONE);
        pageSildingView.getLl_top().setBackgroundColor(Color.TRANSPARENT);
        pageSildingView.getViewPager().setBackgroundColor(Color.TRANSPARENT);
        pageSildingView.getIv_divide_line().setVisibility(View.VISIBLE);
        PagerSlidingTabStrip nPagerSlidingTab = pageSildingView.getPagerSlidingTabStrip();
        // A height of 60 is in raw pixels, because LayoutParams takes pixels rather than dp.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 60);
        lp.leftMargin = 0;
        nPagerSlidingTab.setLayoutParams(lp);
        int float_window_width_common = (int) getResources().getDimension(R.dimen.float_window_width_common);
        int margin = (int) getResources().getDimension(R.dimen.settings_item_line_margin);
        // The tab strip width is the common floating-window width minus the item margin on each
        // side; for example a width of 600 and a margin of 20 give 560.
        nPagerSlidingTab.setMyWidth(float_window_width_common - margin * 2);
        nPagerSlidingTab.setDividerPadding(8);
        nPagerSlidingTab.setIndicatorColorResource(R.color.main_search_indicator_color);

        // The managers take this activity twice, and their views are added in the same order as
        // titles.
        dlManager = new DownloadAppManager(this, this);
        uaManager = new UpdateAppManager(this, this);
        pageSildingView.addItem(titles[0], dlManager.getView());
        pageSildingView.addItem(titles[1], uaManager.getView());
        pageSildingView.setOnPageChangeListener(this);

        // Called only after both pages have been added, so sizing covers every tab.
        pageSildingView.setCorrectSizeOnScreen();
        pageSildingView.show();
    }
    @Override
    protected void onDestroy() {
        // The update manager is hidden first, then the download manager, both before
        // super.onDestroy.
        uaManager.onHidden();
        dlManager.onHidden();
        super.onDestroy();
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int position) {

    }

    @Override
    public void onPageSelected(int pos) {

        // Any position other than 0 counts as the update tab; with two pages that is position 1.
        if (pos == 0) {
            rightText.setVisibility(View.VISIBLE);
            dlManager.onSwitch(true);
            uaManager.onSwitch(false);
        } else {
            rightText.setVisibility(View.GONE);
            dlManager.onSwitch(false);
            uaManager.onSwitch(true);
        }
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

}
