/*
 * Tab strip above a ViewPager: a HorizontalScrollView holding a horizontal LinearLayout of
 * TextView tabs built from the adapter's page titles. setViewPager must be called once the pager
 * has an adapter; it installs the inner PageListener, which records the scroll position and
 * offset, scrolls the strip to keep the current tab in view, restyles tabs on selection and
 * forwards every event to the listener given to setOnPageChangeListener. onDraw paints an
 * indicator that slides between the current and next tab, an underline along the bottom and
 * dividers between tabs. Style setters store the value and then restyle or redraw.
 */
package me.privilin.androidassist.view.pagerslidingtab;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Locale;

/**
 * ViewPager上方的标签栏：每页一个文字标签，当前页下方画指示线，
 * 标签之间画分割线，底部画一条横线。点击标签切换到对应页面。
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {

	// 标签容器
	private LinearLayout tabsContainer;
	/**
	 * Null until setViewPager; rebuilding tabs and the tab click handlers both read it.
	 */
	private ViewPager pager;
	// 外部设置的页面切换监听
	private ViewPager.OnPageChangeListener delegatePageListener;
	/**
	 * The one listener setViewPager puts on the pager; callers must register through
	 * setOnPageChangeListener instead, since the pager keeps only this listener and forwards
	 * nothing else.
	 */
	private final PageListener pageListener = new PageListener();

	/**
	 * Matches the adapter's count at the last rebuild; the drawing and styling loops use it rather
	 * than the child count.
	 */
	private int tabCount;
	// 当前滚动所在的页面及偏移
	private int currentPosition = 0;
	/**
	 * Fraction from 0 to 1 of the way from currentPosition toward the next page; currentPosition
	 * tracks scrolling while selectedPosition tracks the selected page.
	 */
	private float currentPositionOffset = 0f;
	// 当前选中的页面
	private int selectedPosition = 0;

	private Paint rectPaint;
	private Paint dividerPaint;

	private int indicatorColor = 0xFF666666;
	private int underlineColor = 0x1A000000;
	private int dividerColor = 0x1A000000;

	private boolean shouldExpand = true;
	private boolean textAllCaps = false;

	/**
	 * These defaults are dp values that the constructor converts to pixels; the matching setters
	 * take pixels.
	 */
	private int scrollOffset = 52;
	private int indicatorHeight = 3;
	private int underlineHeight = 1;
	private int dividerPadding = 12;
	private int tabPadding = 24;
	private int dividerWidth = 1;

	private int tabTextSize = 15;
	private int tabTextColor = 0xFF666666;
	private Typeface tabTypeface = null;
	private int tabTypefaceStyle = Typeface.NORMAL;

	/**
	 * Last x passed to scrollTo, so repeated calls with the same target are skipped.
	 */
	private int lastScrollX = 0;

	/**
	 * 0 means no resource background; it is used only while neither state drawable below is set.
	 */
	private int tabBackgroundResId = 0;
	// 选中/未选中标签的背景
	private Drawable selectedDrawable;
	private Drawable unselectedDrawable;

	/**
	 * Locale used to uppercase tab text when textAllCaps is on.
	 */
	private Locale locale;

	public PagerSlidingTabStrip(Context context) {
		this(context, null);
	}

	public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public PagerSlidingTabStrip(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		// Fill viewport stretches the container to the strip's width so weighted tabs fill it; a
		// ViewGroup skips onDraw by default, so setWillNotDraw(false) is needed for the indicator,
		// underline and dividers to appear.
		setFillViewport(true);
		setWillNotDraw(false);
		setHorizontalScrollBarEnabled(false);

		tabsContainer = new LinearLayout(context);
		tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
		tabsContainer.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT));
		addView(tabsContainer);

		// 尺寸由dp/sp换算成像素
		DisplayMetrics dm = getResources().getDisplayMetrics();
		// At density 2 the 52 dp scroll offset becomes 104 px and the 3 dp indicator becomes 6 px;
		// the int cast truncates any fraction.
		scrollOffset = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, scrollOffset, dm);
		indicatorHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, indicatorHeight, dm);
		underlineHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, underlineHeight, dm);
		dividerPadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dividerPadding, dm);
		tabPadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, tabPadding, dm);
		dividerWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dividerWidth, dm);
		// Text size becomes pixels here and updateTabStyles applies it with COMPLEX_UNIT_PX, so it
		// is not scaled a second time.
		tabTextSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, tabTextSize, dm);

		rectPaint = new Paint();
		rectPaint.setAntiAlias(true);
		rectPaint.setStyle(Style.FILL);

		dividerPaint = new Paint();
		dividerPaint.setAntiAlias(true);
		dividerPaint.setStrokeWidth(dividerWidth);

		if (locale == null) {
			locale = getResources().getConfiguration().locale;
		}
	}

	/**
	 * 绑定ViewPager，按它的适配器生成标签；ViewPager必须已经设置了适配器
	 */
	public void setViewPager(ViewPager pager) {
		this.pager = pager;
		// The pager's existing page-change listener is replaced by the inner one.
		pager.setOnPageChangeListener(pageListener);
		notifyDataSetChanged();
	}

	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		this.delegatePageListener = listener;
	}

	/**
	 * 重新生成全部标签
	 */
	private void notifyDataSetChanged() {
		// Tabs are rebuilt from scratch and each is inserted at its page index; a null page title
		// becomes an empty tab.
		tabsContainer.removeAllViews();
		tabCount = pager.getAdapter().getCount();
		for (int i = 0; i < tabCount; i++) {
			CharSequence title = pager.getAdapter().getPageTitle(i);
			addTextTab(i, title == null ? "" : title.toString());
		}
		updateTabStyles();

		// Tab positions are zero until layout has run, so syncing to the pager and scrolling wait
		// for the next global layout; the listener removes itself so it runs once per rebuild.
		getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@SuppressWarnings("deprecation")
			@Override
			public void onGlobalLayout() {
				getViewTreeObserver().removeGlobalOnLayoutListener(this);
				// Both the scroll position and the selection take the pager's current page, since
				// the pager may already be past page 0.
				currentPosition = pager.getCurrentItem();
				selectedPosition = currentPosition;
				updateTabStyles();
				scrollToChild(currentPosition, 0);
			}
		});
	}

	private void addTextTab(final int position, String title) {
		TextView tab = new TextView(getContext());
		tab.setText(title);
		tab.setGravity(Gravity.CENTER);
		tab.setSingleLine();
		tab.setFocusable(true);
		tab.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The click only changes the pager page; the inner listener then updates the
				// selection and restyles the tabs.
				pager.setCurrentItem(position);
			}
		});
		tab.setPadding(tabPadding, 0, tabPadding, 0);
		// Expanded tabs get width 0 and weight 1 so they share the width equally; otherwise each
		// tab is as wide as its text plus padding.
		LinearLayout.LayoutParams params = shouldExpand
				? new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1.0f)
				: new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		tabsContainer.addView(tab, position, params);
	}

	/**
	 * 把文字、字体、背景设置应用到每个标签
	 */
	private void updateTabStyles() {
		for (int i = 0; i < tabCount; i++) {
			View v = tabsContainer.getChildAt(i);
			// If either state drawable is set, those win over the resource background; a null
			// drawable for one state clears that tab's background.
			if (selectedDrawable != null || unselectedDrawable != null) {
				Drawable d = (i == selectedPosition) ? selectedDrawable : unselectedDrawable;
				setBackgroundCompat(v, copyOf(d));
			} else if (tabBackgroundResId != 0) {
				v.setBackgroundResource(tabBackgroundResId);
			}
			if (v instanceof TextView) {
				TextView tab = (TextView) v;
				tab.setTextSize(TypedValue.COMPLEX_UNIT_PX, tabTextSize);
				tab.setTypeface(tabTypeface, tabTypefaceStyle);
				tab.setTextColor(tabTextColor);
				// The text itself is replaced with its uppercase form, and setAllCaps does not
				// restyle, so it takes effect at the next updateTabStyles.
				if (textAllCaps) {
					tab.setText(tab.getText().toString().toUpperCase(locale));
				}
			}
		}
	}

	/**
	 * 同一个Drawable不能同时作为多个View的背景，每个标签用一份拷贝
	 */
	private Drawable copyOf(Drawable d) {
		if (d == null) {
			return null;
		}
		Drawable.ConstantState state = d.getConstantState();
		// The copy is mutated so a state change on one tab's background does not reach the others;
		// a drawable without a ConstantState cannot be copied and is shared as is.
		return state != null ? state.newDrawable(getResources()).mutate() : d;
	}

	@SuppressWarnings("deprecation")
	private void setBackgroundCompat(View v, Drawable d) {
		// setBackgroundDrawable is deprecated but exists on every API level, unlike setBackground,
		// which needs API 16.
		v.setBackgroundDrawable(d);
	}

	private void scrollToChild(int position, int offset) {
		// No tabs or a position without a tab leaves the scroll unchanged.
		if (tabCount == 0 || tabsContainer.getChildAt(position) == null) {
			return;
		}
		// For a tab starting at 300 px with offset 50 and scrollOffset 104, the target is 300 + 50
		// - 104 = 246.
		int newScrollX = tabsContainer.getChildAt(position).getLeft() + offset;
		// At the first tab with no offset, scrollOffset is not subtracted, so the strip rests at
		// its start instead of a negative x.
		if (position > 0 || offset > 0) {
			newScrollX -= scrollOffset;
		}
		if (newScrollX != lastScrollX) {
			lastScrollX = newScrollX;
			scrollTo(newScrollX, 0);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Nothing is drawn in the layout editor or when there are no tabs, since getChildAt would
		// return null.
		if (isInEditMode() || tabCount == 0) {
			return;
		}
		final int height = getHeight();

		// 当前页下方的指示线，滚动时向下一页插值
		rectPaint.setColor(indicatorColor);
		View currentTab = tabsContainer.getChildAt(currentPosition);
		float lineLeft = currentTab.getLeft();
		float lineRight = currentTab.getRight();
		// The last tab has no next tab to move toward. For a current tab spanning 0 to 200 and a
		// next tab from 200 to 350 at offset 0.25, the line runs from 0.25*200 + 0.75*0 = 50 to
		// 0.25*350 + 0.75*200 = 237.5.
		if (currentPositionOffset > 0f && currentPosition < tabCount - 1) {
			View nextTab = tabsContainer.getChildAt(currentPosition + 1);
			lineLeft = currentPositionOffset * nextTab.getLeft()
					+ (1f - currentPositionOffset) * lineLeft;
			lineRight = currentPositionOffset * nextTab.getRight()
					+ (1f - currentPositionOffset) * lineRight;
		}
		canvas.drawRect(lineLeft, height - indicatorHeight, lineRight, height, rectPaint);

		// 底部横线
		rectPaint.setColor(underlineColor);
		// The underline spans the whole tab container, including tabs scrolled out of view.
		canvas.drawRect(0, height - underlineHeight, tabsContainer.getWidth(), height, rectPaint);

		// 标签之间的分割线
		dividerPaint.setColor(dividerColor);
		// One divider per gap, tabCount - 1 in all, drawn at each tab's right edge and inset
		// dividerPadding from the top and bottom.
		for (int i = 0; i < tabCount - 1; i++) {
			View tab = tabsContainer.getChildAt(i);
			canvas.drawLine(tab.getRight(), dividerPadding, tab.getRight(),
					height - dividerPadding, dividerPaint);
		}
	}

	private class PageListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			// position is the left page of the pair being scrolled between; an offset of 0.5
			// across a 200 px tab scrolls the strip 100 px past that tab.
			currentPosition = position;
			currentPositionOffset = positionOffset;
			if (tabsContainer.getChildAt(position) != null) {
				scrollToChild(position,
						(int) (positionOffset * tabsContainer.getChildAt(position).getWidth()));
			}
			// Redraws each scroll frame so the indicator follows the finger.
			invalidate();
			if (delegatePageListener != null) {
				delegatePageListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
			}
		}

		@Override
		public void onPageScrollStateChanged(int state) {
			// Once the pager settles, the strip snaps to the current page with no offset, clearing
			// any leftover from the scroll.
			if (state == ViewPager.SCROLL_STATE_IDLE) {
				scrollToChild(pager.getCurrentItem(), 0);
			}
			if (delegatePageListener != null) {
				delegatePageListener.onPageScrollStateChanged(state);
			}
		}

		@Override
		public void onPageSelected(int position) {
			// Selection alone changes tab backgrounds; the indicator follows the scroll callbacks.
			selectedPosition = position;
			updateTabStyles();
			if (delegatePageListener != null) {
				delegatePageListener.onPageSelected(position);
			}
		}
	}

	/**
	 * 修改某个标签的文字
	 */
	public void setTextTab(int position, String title) {
		// A position with no tab does nothing, and a later rebuild restores the adapter's title.
		View v = tabsContainer.getChildAt(position);
		if (v instanceof TextView) {
			((TextView) v).setText(title);
		}
	}

	public void setSelectedDrawable(Drawable selectedDrawable) {
		this.selectedDrawable = selectedDrawable;
		updateTabStyles();
	}

	public void setUnselectedDrawable(Drawable unselectedDrawable) {
		this.unselectedDrawable = unselectedDrawable;
		updateTabStyles();
	}

	public void setIndicatorColor(int indicatorColor) {
		this.indicatorColor = indicatorColor;
		invalidate();
	}

	public void setIndicatorColorResource(int resId) {
		this.indicatorColor = getResources().getColor(resId);
		invalidate();
	}

	public int getIndicatorColor() {
		return this.indicatorColor;
	}

	/**
	 * Size setters such as this take pixels and only trigger a redraw.
	 */
	public void setIndicatorHeight(int indicatorLineHeightPx) {
		this.indicatorHeight = indicatorLineHeightPx;
		invalidate();
	}

	public int getIndicatorHeight() {
		return indicatorHeight;
	}

	public void setUnderlineColor(int underlineColor) {
		this.underlineColor = underlineColor;
		invalidate();
	}

	public void setUnderlineColorResource(int resId) {
		this.underlineColor = getResources().getColor(resId);
		invalidate();
	}

	public int getUnderlineColor() {
		return underlineColor;
	}

	public void setDividerColor(int dividerColor) {
		this.dividerColor = dividerColor;
		invalidate();
	}

	public void setDividerColorResource(int resId) {
		this.dividerColor = getResources().getColor(resId);
		invalidate();
	}

	public int getDividerColor() {
		return dividerColor;
	}

	public void setUnderlineHeight(int underlineHeightPx) {
		this.underlineHeight = underlineHeightPx;
		invalidate();
	}

	public int getUnderlineHeight() {
		return underlineHeight;
	}

	public void setDividerPadding(int dividerPaddingPx) {
		this.dividerPadding = dividerPaddingPx;
		invalidate();
	}

	public int getDividerPadding() {
		return dividerPadding;
	}

	/**
	 * The new offset is used from the next scrollToChild call; invalidate alone does not scroll.
	 */
	public void setScrollOffset(int scrollOffsetPx) {
		this.scrollOffset = scrollOffsetPx;
		invalidate();
	}

	public int getScrollOffset() {
		return scrollOffset;
	}

	public void setShouldExpand(boolean shouldExpand) {
		this.shouldExpand = shouldExpand;
		// Layout params are set only when tabs are built, so the tabs are rebuilt if a pager is
		// bound; otherwise the value waits for setViewPager.
		if (pager != null) {
			notifyDataSetChanged();
		}
	}

	public boolean getShouldExpand() {
		return shouldExpand;
	}

	public boolean isTextAllCaps() {
		return textAllCaps;
	}

	public void setAllCaps(boolean textAllCaps) {
		this.textAllCaps = textAllCaps;
	}

	/**
	 * Pixels, applied directly to every tab.
	 */
	public void setTextSize(int textSizePx) {
		this.tabTextSize = textSizePx;
		updateTabStyles();
	}

	public int getTextSize() {
		return tabTextSize;
	}

	public void setTextColor(int textColor) {
		this.tabTextColor = textColor;
		updateTabStyles();
	}

	public void setTextColorResource(int resId) {
		this.tabTextColor = getResources().getColor(resId);
		updateTabStyles();
	}

	public int getTextColor() {
		return tabTextColor;
	}

	public void setTypeface(Typeface typeface, int style) {
		this.tabTypeface = typeface;
		this.tabTypefaceStyle = style;
		updateTabStyles();
	}

	/**
	 * Takes effect only while neither selected nor unselected drawable is set.
	 */
	public void setTabBackground(int resId) {
		this.tabBackgroundResId = resId;
		updateTabStyles();
	}

	public int getTabBackground() {
		return tabBackgroundResId;
	}
}
