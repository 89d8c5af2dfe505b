package me.privilin.androidassist.view.pagerslidingtab;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import java.util.ArrayList;

import me.privilin.androidassist.R;
import me.privilin.androidassist.view.EZViewPager;

/**
 * Hosts a tab strip over a pager, both inflated from view_pagesilding. Pages and their titles are
 * kept in two parallel lists, so index i in titles and views always describes the same page.
 * Nothing is shown until show() is called.
 */
public class PageSildingView extends RelativeLayout {

	
	protected static boolean enabled = true; 
	
	/** tab */
	private PagerSlidingTabStrip pagerSlidingTabStrip;
	/** pager */
	private EZViewPager viewPager;
	private ArrayList<View> views;
	public ArrayList<String> titles;
	/** adapter */
	private PagerAdapter pagerAdapter;

	/**
	 * @return the viewPager
	 */
	public EZViewPager getViewPager() {
		return viewPager;
	}

	/**
	 * @param viewPager
	 *            the viewPager to set
	 */
	public void setViewPager(EZViewPager viewPager) {
		this.viewPager = viewPager;
	}

	/**
	 * @return the titles
	 */
	public ArrayList<String> getTitles() {
		return titles;
	}

	/**
	 * @param titles
	 *            the titles to set
	 */
	public void setTitles(ArrayList<String> titles) {
		this.titles = titles;
	}

	/**
	 * @return the pagerSlidingTabStrip
	 */
	public PagerSlidingTabStrip getPagerSlidingTabStrip() {
		return pagerSlidingTabStrip;
	}

	/**
	 * @param pagerSlidingTabStrip
	 *            the pagerSlidingTabStrip to set
	 */
	public void setPagerSlidingTabStrip(
			PagerSlidingTabStrip pagerSlidingTabStrip) {
		this.pagerSlidingTabStrip = pagerSlidingTabStrip;
	}

	public PageSildingView(Context context) {
		this(context, null);
	}

	public PageSildingView(Context context, AttributeSet attrs) {
		this(context, attrs, -1);
	}

	public PageSildingView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle) ;
		initViews();
	}

	private void initViews() {
		View view = LayoutInflater.from(getContext()).inflate(
				R.layout.view_pagesilding, this);
		pagerSlidingTabStrip = (PagerSlidingTabStrip) view
				.findViewById(R.id.tabs);

		viewPager = ((EZViewPager) view.findViewById(R.id.pager));

		views = new ArrayList<View>();
		titles = new ArrayList<String>();
		// The pager keeps up to three pages on each side of the current one attached. Pages within
		// that range are not passed to destroyItem when the user swipes.
		viewPager.setOffscreenPageLimit(3);
		viewPager.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// This asks the enclosing parent not to intercept the gesture, so horizontal drags
				// reach the pager and are not taken by an outer scroller. Returning false lets the
				// pager still handle the event itself.
				v.getParent().requestDisallowInterceptTouchEvent(true);
				return false;
			}
		});
		// This listener belongs to this view. Listeners passed to setOnPageChangeListener() go to
		// the tab strip, not here.
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int arg0) {
				
				
			}
			
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
				// The request is repeated while scrolling because a ViewGroup clears it at the
				// start of each new gesture.
				viewPager.getParent().requestDisallowInterceptTouchEvent(true);
				
			}
			
			@Override
			public void onPageScrollStateChanged(int arg0) {
				
				
			}
		});

	}

	/**
	 * 添加一个view
	 * 
	 * @param title
	 * @param view
	 */
	public void addItem(String title, View view) {
		// The title and view are added under one lock so the two lists never differ in length. The
		// adapter indexes both lists with the same position.
		synchronized (PageSildingView.this) {
			titles.add(title);
			views.add(view);
		}

	}

	/**
	 * i follows the order of addItem calls. Outside 0..size-1 this throws
	 * IndexOutOfBoundsException.
	 */
	public View getItem(int i) {

		return views.get(i);

	}

	/**
	 * Call this after the pages are added. The adapter is created on the first call and reused on
	 * later calls. The pager gets its adapter before the strip is bound to the pager.
	 */
	public void show() {

		if (pagerAdapter == null) {
			pagerAdapter = new MyPageAdapter();
		}
		viewPager.setAdapter(pagerAdapter);
		pagerSlidingTabStrip.setViewPager(viewPager);

	}

	
	
	/**
	 * Get the color of the indicator line.
	 */
	public int getIndicatorColor() {
		return pagerSlidingTabStrip.getIndicatorColor();
	}

	/**
	 * Return the height of the indicator line.
	 */
	public int getIndicatorHeight() {
		return pagerSlidingTabStrip.getIndicatorHeight();
	}

	/*
	 * Get the color of the line at the bottom of the view.
	 */
	public int getUnderlineColor() {
		return pagerSlidingTabStrip.getUnderlineColor();
	}

	/**
	 * Set the height of the line at the bottom of the view.
	 */
	public void setUnderlineHeight(int underlineHeightPx) {
		pagerSlidingTabStrip.setUnderlineHeight(underlineHeightPx);
	}

	/**
	 * Get the height of the line at the bottom of the view.
	 */
	public int getUnderlineHeight() {
		return pagerSlidingTabStrip.getUnderlineHeight();
	}

	/**
	 * Sets the left and right padding for the divider between tabs.
	 */
	public void setDividerPadding(int dividerPaddingPx) {
		pagerSlidingTabStrip.setDividerPadding(dividerPaddingPx);
	}

	/**
	 * Get the left and right padding for the divider between tabs.
	 */
	public int getDividerPadding() {

		return pagerSlidingTabStrip.getDividerPadding();
	}

	/**
	 * 设置滚动偏移
	 * 
	 * @param scrollOffsetPx
	 */
	public void setScrollOffset(int scrollOffsetPx) {
		pagerSlidingTabStrip.setScrollOffset(scrollOffsetPx);
	}

	/**
	 * 获取滚动偏移
	 * 
	 * @return
	 */
	public int getScrollOffset() {
		return pagerSlidingTabStrip.getScrollOffset();
	}

	/**
	 * Sets whether or not each tab should expand to fill the horizontal space
	 * of this view.
	 */
	public void setShouldExpand(boolean shouldExpand) {
		pagerSlidingTabStrip.setShouldExpand(shouldExpand);
	}

	/**
	 * @return Get the whether each tab should expand to fill the horizontal
	 *         space of this view.
	 */
	public boolean getShouldExpand() {

		return pagerSlidingTabStrip.getShouldExpand();
	}

	/**
	 * Gets the text all caps.
	 * 
	 * @return true if all caps should be used for tab titles.
	 */
	public boolean isTextAllCaps() {
		return pagerSlidingTabStrip.isTextAllCaps();
	}

	/**
	 * Sets the text all caps.
	 * 
	 * @param textAllCaps
	 *            true if all caps should be used for tab titles.
	 */
	public void setAllCaps(boolean textAllCaps) {
		pagerSlidingTabStrip.setAllCaps(textAllCaps);

	}

	/**
	 * Sets the tab text size in pixels.
	 */
	public void setTextSize(int textSizePx) {
		pagerSlidingTabStrip.setTextSize(textSizePx);

	}

	/**
	 * Gets the tab text size in pixels.
	 */
	public int getTextSize() {

		return pagerSlidingTabStrip.getTextSize();
	}

	/**
	 * Set the text color.
	 */
	public void setTextColor(int textColor) {
		pagerSlidingTabStrip.setTextColor(textColor);

	}

	public void setTextColorResource(int resId) {
		pagerSlidingTabStrip.setTextColorResource(resId);
	}

	public int getTextColor() {

		return pagerSlidingTabStrip.getTextColor();

	}

	/**
	 * Sets the typeface and style of the tab text.
	 */
	public void setTypeface(Typeface typeface, int style) {
		pagerSlidingTabStrip.setTypeface(typeface, style);

	}

	/**
	 * 设置tab的背景图片
	 * 
	 * @param resId
	 */
	public void setTabBackground(int resId) {
		pagerSlidingTabStrip.setTabBackground(resId);
	}

	public int getTabBackground() {
		return pagerSlidingTabStrip.getTabBackground();
	}

	/**
	 * 设置页面切换监听
	 */
	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		pagerSlidingTabStrip.setOnPageChangeListener(listener);
	}

	/**
	 * 设置tab的文字
	 * 
	 * @param position
	 * @param title
	 */
	public void setTabText(int position, String title) {
		pagerSlidingTabStrip.setTextTab(position, title);

	}

	/**
	 * The page count comes from titles, while the pages themselves come from views, so both lists
	 * must stay the same length. Each page's key object is its own view, which is why
	 * isViewFromObject compares identity.
	 */
	class MyPageAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return titles.size();
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return titles.get(position);
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// The view is removed from the container but stays in the views list, so it can be
			// added again when the user pages back.
			container.removeView(views.get(position));

		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// A view can have only one parent, and addView throws IllegalStateException if it is
			// still attached. This relies on destroyItem having removed it first.
			container.addView(views.get(position));

			return views.get(position);

		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

	}

	/**
	 * 设置选中时的图片
	 * 
	 * @param selectedDrawable
	 */
	public void setSelectedDrawable(Drawable selectedDrawable) {
		pagerSlidingTabStrip.setSelectedDrawable(selectedDrawable);

	}
	
	public void setIndicatorColor(int indicatorColor) {
		pagerSlidingTabStrip.setIndicatorColor(indicatorColor);
	}
	
	public void setIndicatorColorResource(int resId) {
		pagerSlidingTabStrip.setIndicatorColorResource(resId);
	}
	
	public void setIndicatorHeight(int indicatorLineHeightPx) {
		pagerSlidingTabStrip.setIndicatorHeight(indicatorLineHeightPx);
	}
	
	public void setUnderlineColor(int underlineColor){
		pagerSlidingTabStrip.setUnderlineColor(underlineColor);
	}
	
	public void setUnderlineColorResource(int resId) {
		pagerSlidingTabStrip.setUnderlineColorResource(resId);
	}
	
	public void setDividerColor(int dividerColor) {
		pagerSlidingTabStrip.setDividerColor(dividerColor);
	}
	
	public void setDividerColorResource(int resId) {
		pagerSlidingTabStrip.setDividerColorResource(resId);
	}
	
	public int getDividerColor() {
		return pagerSlidingTabStrip.getDividerColor();
	}
	

	/**
	 * 设置未选中时的图片
	 * 
	 * @param unselectedDrawable
	 */
	public void setUnselectedDrawable(Drawable unselectedDrawable) {

		pagerSlidingTabStrip.setUnselectedDrawable(unselectedDrawable);

	}
	
	
	/**
	 * 计算屏幕宽度减去标题文字所占宽度后的剩余宽度（结果未使用）
	 */
	public void setCorrectSizeOnScreen(){
		Resources res = getContext().getResources();
		DisplayMetrics dm = res.getDisplayMetrics();
		StringBuilder stringBuilder=new StringBuilder();
		for(String s:titles){
			stringBuilder.append(s);
		}
		int newscale=(dm.widthPixels-stringBuilder.length()*this.getTextSize());
		System.gc();
	}
	
}
