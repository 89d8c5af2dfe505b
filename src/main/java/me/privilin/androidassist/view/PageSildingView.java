/*
 * Combines a tab strip, a paging view, a search bar and a search button into one compound view.
 * Callers register pages with addItem(title, view) and then call show(). show() binds an adapter
 * built over the shared titles and views lists to both the pager and the strip. Clicking the
 * search bar, or calling openSearchView with text, clears the container supplied by
 * ContentViewsManager and places a new SearchView in it. onHidden closes only the SearchView
 * created by openSearchView. Most of the remaining public methods pass styling straight through to
 * the tab strip.
 */
package me.privilin.androidassist.view;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

import me.privilin.androidassist.R;
import me.privilin.androidassist.manager.ContentViewsManager;
import me.privilin.androidassist.ui.SearchView;

public class PageSildingView extends RelativeLayout {
	protected static boolean enabled = true;
	private PagerSlidingTabStrip pagerSlidingTabStrip;
	private MyViewPager viewPager;
	private TextView tv_searchbar;
	private SearchView searchView;
	private LinearLayout ll_top;
	
	private RelativeLayout rl_search_wrapper;
	private Button bt_search;
    /**
     * Both fields are fetched again from the manager each time a search view is opened.
     */
    private ContentViewsManager contentViewsManager;
    private RelativeLayout rl_content;
    
	private ImageView iv_divide_line;

	public MyViewPager getViewPager() {
		return viewPager;
	}

	public void setViewPager(MyViewPager viewPager) {
		this.viewPager = viewPager;
	}

	private PagerAdapter pagerAdapter;
	private ArrayList<View> views;
	/**
	 * titles and views are parallel lists: the page at index i shows views[i] under titles[i], and
	 * the adapter relies on this pairing.
	 */
	public ArrayList<String> titles;

	public ArrayList<String> getTitles() {
		return titles;
	}

	/**
	 * Only the titles list is replaced; views is untouched, so the two lists must still match in
	 * length for the adapter.
	 */
	public void setTitles(ArrayList<String> titles) {
		this.titles = titles;
	}

	public PagerSlidingTabStrip getPagerSlidingTabStrip() {
		return pagerSlidingTabStrip;
	}

	public void setPagerSlidingTabStrip(
			PagerSlidingTabStrip pagerSlidingTabStrip) {
		this.pagerSlidingTabStrip = pagerSlidingTabStrip;
	}
	
	
	public ImageView getIv_divide_line() {
		return iv_divide_line;
	}

	public PageSildingView(Context context) {
		this(context, null);
	}
  
	public PageSildingView(Context context, AttributeSet attrs) {
		// Passes -1 as defStyle to the three-argument constructor.
		this(context, attrs, -1);
	}

	public PageSildingView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initViews();

	}

	private void initViews() {
		View contentView = LayoutInflater.from(getContext()).inflate(R.layout.view_pagesilding, this);
		
		// The inflated layout must contain every id cast below, or these casts or later calls
		// fail.
		pagerSlidingTabStrip =  (PagerSlidingTabStrip) contentView.findViewById(R.id.tabs);
		viewPager = (MyViewPager) contentView.findViewById(R.id.pager);
		tv_searchbar = (TextView)contentView.findViewById(R.id.tv_searchbar);
		bt_search = (Button)contentView.findViewById(R.id.bt_search);
		ll_top = (LinearLayout)contentView.findViewById(R.id.ll_top);
		iv_divide_line = (ImageView) contentView.findViewById(R.id.iv_divide_line);


		views = new ArrayList<View>();
		titles = new ArrayList<String>();

		// Keeps up to three pages on each side of the current one attached, so instantiateItem and
		// destroyItem run less often.
		viewPager.setOffscreenPageLimit(3);

		viewPager.setOnTouchListener(new OnTouchListener() {

			public boolean onTouch(View v, MotionEvent event) {
				// Asks ancestors not to intercept, so horizontal swipes stay with the pager.
				// Returning false lets the pager handle the touch normally.
				v.getParent().requestDisallowInterceptTouchEvent(true);
				return false;
			}
		});

		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			public void onPageSelected(int position) {

			}

			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {

				// Android resets the disallow-intercept request at the start of each gesture, so
				// it is requested again while scrolling.
				viewPager.getParent().requestDisallowInterceptTouchEvent(true);

			}

			public void onPageScrollStateChanged(int state) {

			}
		});
		
		tv_searchbar.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
		        //点击之后打开下面的Search View
				contentViewsManager = ContentViewsManager.getInstance();
	        	rl_content = contentViewsManager.getContent();
	        	rl_content.removeAllViews();
	        	// Held in a local variable rather than the searchView field, so onHidden does not
	        	// reach this instance.
	        	SearchView searchView = new SearchView(getContext());
	        	rl_content.addView(searchView.getView());
			}

		});
		bt_search.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Only shows a prompt; no search is started from this button.
				Toast.makeText(getContext(), "请输入您要搜索的内容", Toast.LENGTH_SHORT).show();
			}
		});
	}
	public TextView getTv_searchbar() {
		return tv_searchbar;
	}
	public Button getBt_search() {
		return bt_search;
	}
	public LinearLayout getLl_top() {
		return ll_top;
	}

	public RelativeLayout getSearchWrapper() {
		return rl_search_wrapper;
	}


	public void addItem(String title, View view) {

		// Locks on this so the title and its view are appended as a pair and the two lists grow
		// together.
		synchronized (this) {

			titles.add(title);
			views.add(view);
		}

	}

	public View getItem(int i) {
		// Throws IndexOutOfBoundsException when i is outside the added items.
		return views.get(i);
	}

	public void show() {
		// The adapter is created once and reused. Calling show again after more addItem calls
		// rebinds it, so the pager and strip read the new count.
		if (pagerAdapter == null) { 
			pagerAdapter = new MyPageAdapter();
		}
		viewPager.setAdapter(pagerAdapter);
		pagerSlidingTabStrip.setViewPager(viewPager);
	}


	public void openSearchView(String searchContent){
        //点击之后打开下面的Search View
		if (!TextUtils.isEmpty(searchContent)) {
			
			contentViewsManager = ContentViewsManager.getInstance();
			rl_content = contentViewsManager.getContent();
			rl_content.removeAllViews();
			// Kept in the field so that onHidden can close this search view later.
			searchView = new SearchView(getContext());
			searchView.setSearchContent(searchContent);
			rl_content.addView(searchView.getView());
		}
	}
	
	public void setIndicatorColor(int indicatorColor) {
		pagerSlidingTabStrip.setIndicatorColor(indicatorColor);
	}

	public void setIndicatorColorResource(int resId) {
		pagerSlidingTabStrip.setIndicatorColorResource(resId);
	}

	public int getIndicatorColor() {
		return pagerSlidingTabStrip.getIndicatorColor();
	}

	public void setIndicatorHeight(int indicatorLineHeightPx) {
		pagerSlidingTabStrip.setIndicatorHeight(indicatorLineHeightPx);
	}

	public int getIndicatorHeight() {
		return pagerSlidingTabStrip.getIndicatorHeight();
	}

	public void setUnderlineColor(int underlineColor) {
		pagerSlidingTabStrip.setUnderlineColor(underlineColor);
	}

	public void setUnderlineColorResource(int resId) {
		pagerSlidingTabStrip.setUnderlineColorResource(resId);
	}

	public int getUnderlineColor() {
		return pagerSlidingTabStrip.getUnderlineColor();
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

	public void setUnderlineHeight(int underlineHeightPx) {
		pagerSlidingTabStrip.setUnderlineHeight(underlineHeightPx);
	}

	public int getUnderlineHeight() {
		return pagerSlidingTabStrip.getUnderlineHeight();
	}

	public void setDividerPadding(int dividerPaddingPx) {
		pagerSlidingTabStrip.setDividerPadding(dividerPaddingPx);
	}

	public int getDividerPadding() {
		return pagerSlidingTabStrip.getDividerPadding();
	}

	public void setScrollOffset(int scrollOffsetPx) {
		pagerSlidingTabStrip.setScrollOffset(scrollOffsetPx);
	}

	public int getScrollOffset() {
		return pagerSlidingTabStrip.getScrollOffset();
	}

	public void setShouldExpand(boolean shouldExpand) {
		pagerSlidingTabStrip.setShouldExpand(shouldExpand);
	}

	public boolean getShouldExpand() {
		return pagerSlidingTabStrip.getShouldExpand();
	}

	public boolean isTextAllCaps() {
		return pagerSlidingTabStrip.isTextAllCaps();
	}

	public void setAllCaps(boolean textAllCaps) {
		pagerSlidingTabStrip.setAllCaps(textAllCaps);
	}

	public void setTextSize(int textSizePx) {
		pagerSlidingTabStrip.setTextSize(textSizePx);
	}

	public int getTextSize() {
		return pagerSlidingTabStrip.getTextSize();
	}

	public void setTextColor(int textColor) {
		pagerSlidingTabStrip.setTextColor(textColor);
	}

	public void setTextColorResource(int resId) {
		pagerSlidingTabStrip.setTextColorResource(resId);
	}

	public int getTextColor() {
		return pagerSlidingTabStrip.getTextColor();
	}

	public void setTypeface(Typeface typeface, int style) {
		pagerSlidingTabStrip.setTypeface(typeface, style);
	}

	public void setTabBackground(int resId) {
		pagerSlidingTabStrip.setTabBackground(resId);
	}

	public int getTabBackground() {
		return pagerSlidingTabStrip.getTabBackground();
	}

	/**
	 * The listener is registered on the tab strip, not on the pager directly.
	 */
	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		pagerSlidingTabStrip.setOnPageChangeListener(listener);
	}
	
	public void setTabText(int position,String text){
		pagerSlidingTabStrip.setTextTab(position, text);
	}
	
	
	/**
	 * Estimates the total title width as character count times text size. For example, titles
	 * "Apps" and "Games" give 9 characters × 24 px = 216 px. That width is then subtracted from
	 * the screen width.
	 */
	public void setCorrectSizeOnScreen() {
		DisplayMetrics metric = getContext().getResources().getDisplayMetrics();
		int widthPixels = metric.widthPixels;
		int allTextSize = 0;
		
		StringBuilder sb = new StringBuilder();
		for (String string : titles) {
			sb.append(string);
		}
		allTextSize = sb.length() * getTextSize();
		
		// 剩余宽度（目前未使用）
		int remainingWidth = widthPixels - allTextSize;

		System.gc();
	}

	class MyPageAdapter extends PagerAdapter {// ViewPager要进行选卡切换需要适配器

		public int getCount() {
			// The page count follows titles, so views needs an entry for every title.
			return titles.size();// 选卡页面个数
		}

		public CharSequence getPageTitle(int position) {// 选卡显示的标题
			return titles.get(position);// 根据用户定义的页面title获取标题

		}

		public void destroyItem(ViewGroup container, int position, Object object) {
			// Detaches the page view at this position from the pager.
			container.removeView(views.get(position));
		}

		public Object instantiateItem(ViewGroup container, int position) {

			// Returns the view itself as the page key, which isViewFromObject then matches by
			// identity.
			container.addView(views.get(position));// 需要返回的是添加的页面的

			return views.get(position);
		}

		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

	}

	public void onHidden() {
		// Does nothing until openSearchView has created a search view.
		if(null != searchView){
			searchView.onCloseSearchView();
		}
	}
}
