/*
 * Builds a three-tab pager holding the free-gift list, the user's gifts and the save-number box,
 * and forwards selection to them. onPageSelected records the tab in VIEWSHOW and currentView, sets
 * the visibility of two static widgets of LiBaoActivity for that tab, and calls the tab's onShow.
 * onShow re-applies the stored tab, so a shown page always refreshes its current tab. onTick and
 * refushUserBag pass straight through to the child views created in initViews.
 */
package me.privilin.androidassist.view;

import android.content.Context;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.privilin.plugin.hmpad.HMPay;

import me.privilin.androidassist.LiBaoActivity;
import me.privilin.androidassist.R;
import me.privilin.androidassist.ui.base.BaseContentView;
import me.privilin.androidassist.utils.LogUtils;

public class LiBaoView extends BaseContentView implements ViewPager.OnPageChangeListener{
	private String[] titles;
	private FreeBagView freeBagView;
	private UserBagView userBagView;
	private SaveNumBoxView  mSaveNumBoxView;
	private PageSildingView pageSildingView;
	private BaseContentView currentView;
	/**
	 * Index of the last selected tab, 0 after initViews.
	 */
	private int VIEWSHOW;

	public LiBaoView(Context context) {
		super(context);
		
	}

	@Override
	public View createContentView(LayoutInflater inflater) {
		return inflater.inflate(R.layout.pager_contentview, null);
	}

	@Override
	public void onShow() {
		LogUtils.log2Console(getClass(), "*********");
		onPageSelected(VIEWSHOW);
	}

	@Override
	public void onHidden() {

	}

	@Override
	public void initViews(View view) {
		// The title order must match the addItem order and the cases in onPageSelected.
		titles = new String[]{"领取礼包","我的礼包","存号箱"};
		pageSildingView = (PageSildingView) view.findViewById(R.id.pageSildingView);
		pageSildingView.setFocusable(false);
		pageSildingView.setEnabled(false);
		pageSildingView.getTv_searchbar().setVisibility(View.GONE);
		pageSildingView.getBt_search().setVisibility(View.GONE);
		pageSildingView.getIv_divide_line().setVisibility(View.VISIBLE);
		pageSildingView.setIndicatorColorResource(R.color.main_search_indicator_color);
		freeBagView = new FreeBagView(context);
		userBagView = new UserBagView(context);
		mSaveNumBoxView=new SaveNumBoxView(context);
		final PagerSlidingTabStrip nPagerSlidingTab = pageSildingView.getPagerSlidingTabStrip();
		// LayoutParams sizes are in pixels, so the tab strip is 60 px high.
		final LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 60);
		lp.leftMargin = 0;
		nPagerSlidingTab.setLayoutParams(lp);
		final int float_window_width_common = (int) context.getResources().getDimension(R.dimen.float_window_width_common);
		final int margin = (int) context.getResources().getDimension(R.dimen.settings_item_line_margin);
		// Tab width is the common window width minus the margin on both sides, e.g. 300 and 10
		// give 280.
		nPagerSlidingTab.setMyWidth(float_window_width_common-margin*2);
		nPagerSlidingTab.setDividerPadding(8);

		pageSildingView.addItem(titles[0], freeBagView.getView());
		pageSildingView.addItem(titles[1], userBagView.getView());
		pageSildingView.addItem(titles[2], mSaveNumBoxView.getView());
		pageSildingView.setOnPageChangeListener(this);
		pageSildingView.setCorrectSizeOnScreen();
		pageSildingView.show();
		VIEWSHOW = 0;
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		
	}

	@Override
	public void onPageSelected(int position) {
		LogUtils.log2Console(getClass(), "******onPageSelected");
		VIEWSHOW=position;
		switch (position) {
		case 0:
			currentView = freeBagView;
			LiBaoActivity.rightText.setVisibility(View.INVISIBLE);
			LiBaoActivity.saveNumEdit.setVisibility(View.INVISIBLE);
			break;
		case 1:
			currentView = userBagView;
			LiBaoActivity.rightText.setVisibility(View.VISIBLE);
			LiBaoActivity.saveNumEdit.setVisibility(View.INVISIBLE);
			break;
		case 2:
			currentView = mSaveNumBoxView;
			LiBaoActivity.rightText.setVisibility(View.INVISIBLE);
			// When not logged in, saveNumEdit keeps whatever visibility it already had.
			if(HMPay.isLogined()){
				LiBaoActivity.saveNumEdit.setVisibility(View.VISIBLE);
			}
			break;
		// Any other position leaves currentView as it was, and that view gets onShow.
		default:
			break;
		}
		currentView.onShow();
	}

	public BaseContentView getCurrentView() {
		return currentView;
	}

	public void setCurrentView(BaseContentView currentView) {
		this.currentView = currentView;
	}

	@Override
	public void handlerMessage(Message msg) {
	}

	@Override
	public void onPageRefresh() {
		
	}

	public FreeBagView getFreeBagView() {
		return freeBagView;
	}

	/**
	 * The save-number box gets no tick.
	 */
	public void onTick() {
		freeBagView.onTick();
		userBagView.onTick();

	}
	
	public void refushUserBag(){
		userBagView.refush();
	}

	@Override
	public void onSwitch() {
		
	}

}
