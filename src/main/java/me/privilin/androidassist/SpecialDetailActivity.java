/*
 * Shows the detail page of one special-topic list passed in the launching intent under
 * "specialbean", handing the content to a SpecialListView placed in content_linear. onCreate reads
 * the extras, builds the views, adds the list and sends a detail-page statistics record to
 * StatisticsService. Each onResume refreshes the list, reports to analytics and push, and marks
 * the app-wide page code. onDestroy hides the list, and when the page was opened with "flag" set,
 * closing it opens MainActivity.
 */
package me.privilin.androidassist;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.tencent.android.tpush.XGPushManager;
import com.umeng.analytics.MobclickAgent;

import me.privilin.androidassist.application.InitApplication;
import me.privilin.androidassist.applistview.SpecialListView;
import me.privilin.androidassist.bean.SpecialListBean;
import me.privilin.androidassist.logger.LogUtils;
import me.privilin.androidassist.net.NetRequestService;
import me.privilin.androidassist.statistical.StatisticsService;
import me.privilin.androidassist.statistical.bean.StatisticsPageBean;
import me.privilin.androidassist.util.Constants;
import me.privilin.androidassist.util.Utils;

public class SpecialDetailActivity extends BaseActivity {

	private static final String TAG = "SpeicalDetailActivity";

	/**
	 * Set in onCreate to the most recently created instance of this activity.
	 */
	public static SpecialDetailActivity instance;
	private TextView titleText;
	private SpecialListBean specialListBean;
	private ImageView left_img;
	private SpecialListView appListView;
	private LinearLayout contentLinear;
	/**
	 * Read from the "flag" extra, default false; it decides whether finish() opens MainActivity
	 * and which page code the statistics record carries.
	 */
	private boolean flag;
	private boolean isFromFeed;
	/**
	 * Read from the "source" extra, defaulting to the subject-detail source; it is passed to the
	 * list view and to the statistics record.
	 */
	private int source;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.specialdetail_activity);
		LogUtils.log2Console(TAG, "**********onCreate()");
		parentActivity = this;
		instance = this;
		Intent intent = this.getIntent();
		specialListBean = (SpecialListBean) intent.getSerializableExtra("specialbean");
		flag = intent.getBooleanExtra("flag", false);
		source = intent.getIntExtra("source", Constants.SOURCE_SUBJECT_DETIAL);
		getViews();

		setParent(findViewById(R.id.main));
		setParentActivity(this);
		// addList depends on getViews having run, because it uses titleText and contentLinear.
		addList();

		statisticsData();
	}

	private void getViews() {
		View view = findViewById(R.id.tab_view);
		titleText = (TextView) view.findViewById(R.id.title);
		left_img = (ImageView) view.findViewById(R.id.left_img);

		left_img.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		contentLinear = (LinearLayout) findViewById(R.id.content_linear);

	}

	private void addList() {
		// The list view receives the topic bean, the title view and the source, and its view is
		// added to the content container before onShow is called.
		appListView = new SpecialListView(this, this, specialListBean, titleText, source);
		contentLinear.addView(appListView.getView());
		appListView.onShow();
	}

	@SuppressWarnings("unused")
	@SuppressLint("HandlerLeak")
	private Handler updateProgressHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
		}
	};

	@SuppressWarnings("unused")
	private void loadImage(ImageView imageView, String uri) {
		NetRequestService.requestImage(uri, ImageLoader.getImageListener(imageView, R.drawable.banner_defaul, R.drawable.banner_defaul), 0, 0);
	}

	@Override
	public void onResume() {
		super.onResume();
		LogUtils.log2Console(TAG, "**********onResume()");
		// The list is refreshed on every resume, including when the user returns from another
		// screen.
		appListView.onUIRefresh();
		MobclickAgent.onResume(this);
		// 信鸽推送
		XGPushManager.onActivityStarted(this);
		// 统计该页面
		statisticsPage();
	}

	private void statisticsPage() {
		// Adds "d" to the app-wide page code once; the contains check stops later resumes from
		// adding it again, so "p" becomes "pd" and then stays "pd". A code that already contains a
		// "d" anywhere is left as it is.
		if (specialListBean != null) {
			String pageCode = InitApplication.getInitApplication().getCurrentPageCode();
			if (!pageCode.contains("d")) {
				pageCode = pageCode + "d";
				InitApplication.getInitApplication().setCurrentPageCode(pageCode);
			}
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		LogUtils.log2Console(TAG, "**********onPause()");
		MobclickAgent.onPause(this);
		// 信鸽推送
		XGPushManager.onActivityStoped(this);
	}

	@Override
	public void finish() {
		// Since the back arrow also calls finish(), a page opened with flag set always starts
		// MainActivity before closing, from either path.
		if (flag) {
			startActivity(new Intent(SpecialDetailActivity.this, MainActivity.class));
		}
		super.finish();

	}

	@Override
	protected void onDestroy() {
		// The list view is told it is hidden before the base class tears the activity down.
		appListView.onHidden();
		super.onDestroy();
	}

	/**
	 * Builds one statistics record with the subject-detail type, common parameters, the topic id,
	 * a page code chosen by flag and the source as text. It is wrapped in a bundle under "bean"
	 * and started on StatisticsService through the application context. It reads
	 * specialListBean.getId(), so the "specialbean" extra must be present.
	 */
	private void statisticsData() {
		Intent statisticsIntent = new Intent(InitApplication.getInitApplication(), StatisticsService.class);
		statisticsIntent.setAction(StatisticsService.ADD_DETAILPAGE_ACTION);
		StatisticsPageBean statisticsPageBean = new StatisticsPageBean();
		statisticsPageBean.setType(Constants.TYPE_SUBJECT_DETAIL);
		statisticsPageBean.setMetadata(Utils.getCommonParameters(this.getApplication()));
		statisticsPageBean.setAppid(specialListBean.getId());
		statisticsPageBean.setPcode(flag ? "113d" : "91d");
		statisticsPageBean.setSource(source + "");
		Bundle bundle = new Bundle();
		bundle.putSerializable("bean", statisticsPageBean);
		statisticsIntent.putExtra("StatisticsService", bundle);
		InitApplication.getInitApplication().startService(statisticsIntent);
	}
}
