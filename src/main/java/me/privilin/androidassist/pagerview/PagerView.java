/*
 * Content view that hosts a tabbed pager in which each PagerBean supplies a tab title and the view
 * of its own BaseContentView. initViews adds the pages in list order. VIEWSHOW holds the selected
 * index, so both onShow and page changes forward onShow to the child at that index.
 */
package me.privilin.androidassist.pagerview;

import android.content.Context;
import android.graphics.Color;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;

import java.util.ArrayList;

import me.privilin.androidassist.R;
import me.privilin.androidassist.logger.LogUtils;
import me.privilin.androidassist.mdcontent.BaseContentView;
import me.privilin.androidassist.pagerview.bean.PagerBean;
import me.privilin.androidassist.view.pagerslidingtab.PageSildingView;

/**
 * ViewPager 控件
 * @typename PagerView
 * 
 */
public class PagerView extends BaseContentView implements ViewPager.OnPageChangeListener {

	private static final String TAG = "PagerView";
	/**
	 * Index of the selected page: reset to 0 at the end of initViews and updated by
	 * onPageSelected.
	 */
	private int VIEWSHOW;
	private PageSildingView pageSildingView;
	private ArrayList<PagerBean> listBeans;

	// 构造方法
	public PagerView(Context context, ArrayList<PagerBean> list) {
		super(context);
		// The list reference is kept as is; it must be non-null and must stay index-aligned with
		// the pages added in initViews.
		listBeans = list;
	}

	@Override
	public void handlerMessage(Message msg) {
	}

	@Override
	public View createContentView(LayoutInflater inflater) {
		return inflater.inflate(R.layout.pager_contentview, null);
	}

	@Override
	public void onShow() {
		// Re-sends onShow to the current child, for example the first page after initViews.
		onPageSelected(VIEWSHOW);
	}

	@Override
	public void onPageRefresh() {

	}

	@Override
	public void onHidden() {
	}

	@Override
	public void initViews(View view) {
		pageSildingView = (PageSildingView) view
				.findViewById(R.id.pageSildingView);
		pageSildingView.setFocusable(false);
		pageSildingView.setEnabled(false);
		pageSildingView.getPagerSlidingTabStrip().setBackgroundColor(Color.TRANSPARENT);
		// 数据设置
		for (int i = 0; i < listBeans.size(); i++) {
			// Every bean needs a BaseContentView set; the default null would throw here.
			pageSildingView.addItem(listBeans.get(i).getTitle(), listBeans.get(i)
					.getBaseContentView().getView());
		}
		pageSildingView.setOnPageChangeListener(this);
		pageSildingView.setCorrectSizeOnScreen();
		pageSildingView.show();
		VIEWSHOW =0;

	}

	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	@Override
	public void onPageSelected(int position) {
		LogUtils.log2Console(TAG, "******onPageSelected");
		VIEWSHOW =position;
		// A position outside the list throws, as does onShow with an empty list, because VIEWSHOW
		// is 0.
		listBeans.get(position).getBaseContentView().onShow();
	}

	@Override
	public void onSwitch() {

	}

}
