/*
 * Manager screen with three tabs: updates, downloading, and downloaded, each backed by its own
 * view object. PAGEFLAG remembers the selected tab. onShow recomputes the tab count labels from
 * the DownloadingList and DownloadedList singletons, reselects the tab, and starts a Umeng page.
 * onHidden ends the Umeng page named for the tab PAGEFLAG holds at that moment. Tab labels are
 * rewritten through the static setSlidTabText, which DownloadingBaseView also calls. That method
 * reaches the static pageSildingView, so it works only after some instance's initViews has run,
 * and it always targets the most recently initialised instance.
 */
package me.privilin.androidassist.mdcontent.managermodule;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;

import me.privilin.androidassist.R;
import me.privilin.androidassist.logger.LogUtils;
import me.privilin.androidassist.mdcontent.BaseContentView;
import me.privilin.androidassist.mdcontent.managermodule.impl.DownloadedView;
import me.privilin.androidassist.mdcontent.managermodule.impl.DownloadingView;
import me.privilin.androidassist.mdcontent.managermodule.impl.UpdateView;
import me.privilin.androidassist.mdcontent.managermodule.impl.bean.DownloadedBean;
import me.privilin.androidassist.mdcontent.managermodule.impl.bean.DownloadedList;
import me.privilin.androidassist.mdcontent.managermodule.impl.bean.DownloadingList;
import me.privilin.androidassist.net.ResponseBean;
import me.privilin.androidassist.view.pagerslidingtab.PageSildingView;

/**
 * 管理
 * 
 */
public class DownloadManagerView extends BaseContentView implements
		ViewPager.OnPageChangeListener {
	/**
	 * 软件更新、下载中、已下载标签
	 */
	private final int UPDATE_TAB = 0;
	/**
	 * Tab indices follow the addItem order in initViews and are also used as PAGEFLAG values.
	 */
	private final int DOWN_TAB = 1;
	private final int INSTALL_TAB = 2;
	
	private int PAGEFLAG;
	private Activity activity;

	private static final String TAG = "DownloadManagerView";
	public static TextView rightImg;
	private String[] titles;
	/**
	 * Static so the static setSlidTabText can reach it without an instance.
	 */
	private static PageSildingView pageSildingView;

	private DownloadingView downloadingView;
	private DownloadedView downloadedView;
	private UpdateView updateView;
	private View managerTab;
	private TextView titleText;

	public DownloadManagerView(Context context, Activity activity) {
		super(context);
		this.activity = activity;

	}

	@Override
	public View createContentView(LayoutInflater inflater) {
		return inflater.inflate(R.layout.pager_contentview, null);
	}

	@Override
	public void onShow() {
		// getInstance is called before the static getDownList, the same order
		// DownloadingBaseView's receivers use; its return value is dropped.
		DownloadedList.getInstance(context);
		LogUtils.log2Console(TAG,
				"---" + DownloadedList.getDownList().size());
		// The "not installed" count is the app list size of the first DownloadedBean. When
		// getDownList returns null, the label falls back to 0.
		if (DownloadedList.getInstance(context).getDownList() != null) {
			setSlidTabText(
					INSTALL_TAB,
					"未安装("
							+ ((DownloadedBean) DownloadedList.getInstance(context)
									.getDownList().get(0)).getAppList()
									.size() + ")");
		} else {
			setSlidTabText(INSTALL_TAB, "未安装(0)");
		}

		// Example: with 3 entries in DownloadingList, tab 1 reads "下载中(3)". initViews also appends
		// this count when adding the tab.
		setSlidTabText(DOWN_TAB,
				"下载中("
						+ DownloadingList.getInstance(context).getList().size()
						+ ")");
		LogUtils.log2Console(TAG, "***********onShow()");
		// Reapplies the ManageActivity tab visibility and calls the remembered tab's onShow before
		// analytics starts.
		onPageSelected(PAGEFLAG);
		switch (PAGEFLAG) {
		case UPDATE_TAB:
			MobclickAgent.onPageStart("DownloadManagerView-update");
			break;
		case DOWN_TAB:
			MobclickAgent.onPageStart("DownloadManagerView-down");
			break;
		case INSTALL_TAB:
			MobclickAgent.onPageStart("DownloadManagerView-install");
			break;
		default:
			break;
		}

	}

	@Override
	public void onSwitch() {

	}

	@Override
	public void onHidden() {
		LogUtils.log2Console(TAG, "onHidden()");
		switch (PAGEFLAG) {
		case UPDATE_TAB:
			MobclickAgent.onPageEnd("DownloadManagerView-update");
			break;
		case DOWN_TAB:
			MobclickAgent.onPageEnd("DownloadManagerView-down");
			break;
		case INSTALL_TAB:
			MobclickAgent.onPageEnd("DownloadManagerView-install");
			break;
		default:
			break;
		}
	}

	/**
	 * 初始化界面，与ViewPager联动。
	 * 
	 */
	@Override
	public void initViews(View view) {
		LogUtils.log2Console(TAG, "DownLoadManagerView ---initViews");
		downloadingView = new DownloadingView(context, activity);
		downloadedView = new DownloadedView(context);
		updateView = new UpdateView(context, activity);
		// Only the downloading tab gets a count appended here; the other titles are used as they
		// are until setSlidTabText replaces them.
		titles = new String[] { "可更新   ", "下载中", "已下载" };
		pageSildingView = (PageSildingView) view
				.findViewById(R.id.pageSildingView);
		pageSildingView.getPagerSlidingTabStrip().setBackgroundColor(
				Color.TRANSPARENT);

		pageSildingView.addItem(titles[0], updateView.getView());
		pageSildingView.addItem(titles[1]
				+ "("
				+ DownloadingList.getInstance(context).getList().size() + ")",
				downloadingView.getView());
		pageSildingView.addItem(titles[2], downloadedView.getView());
		pageSildingView.setOnPageChangeListener(this);
		pageSildingView.setCorrectSizeOnScreen();
		pageSildingView.show();
		// Set after show(), so the first onShow selects the update tab.
		PAGEFLAG = 0;
	}

	/**
	 * Index is 0, 1, or 2, as with the tab constants; pageSildingView must already be assigned by
	 * initViews.
	 */
	public static void setSlidTabText(int index, String str) {
		pageSildingView.setTabText(index, str);
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	@Override
	public void onPageSelected(int position) {
		LogUtils.log2Console(TAG, "arg0=" + position);
		// Exactly one of ManageActivity's three static tab views is left visible, the one matching
		// position. Other positions leave all three unchanged.
		switch (position) {
		case 0:
			ManageActivity.managerTab0.setVisibility(View.VISIBLE);
			ManageActivity.managerTab1.setVisibility(View.GONE);
			ManageActivity.managerTab2.setVisibility(View.GONE);
			break;
		case 1:
			ManageActivity.managerTab0.setVisibility(View.GONE);
			ManageActivity.managerTab1.setVisibility(View.VISIBLE);
			ManageActivity.managerTab2.setVisibility(View.GONE);
			break;
		case 2:
			ManageActivity.managerTab0.setVisibility(View.GONE);
			ManageActivity.managerTab1.setVisibility(View.GONE);
			ManageActivity.managerTab2.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}
		// Only the newly selected page gets onShow; the page left behind receives no call here.
		PAGEFLAG = position;
		if (position == 0) {
			updateView.onShow();
		}
		if (position == 1) {
			downloadingView.onShow();
		}
		if (position == 2) {
			downloadedView.onShow();
		}
	}

	@Override
	protected void finalize() throws Throwable {
		super.finalize();
	}

	@Override
	public void handlerMessage(Message msg) {
		ResponseBean result = (ResponseBean) msg.obj;
	}

	@Override
	public void onPageRefresh() {

	}

}
