/*
 * Shows one app's detail page. It takes a package name from the launching URI's id query, or an
 * app bean from the intent. It requests the detail record and fills the header, intro, review,
 * screenshot banner and download button from the reply. The reply arrives on handler, which either
 * renders the data or turns the loading view into a retry layout. Page statistics are sent on each
 * resume and again once the reply supplies a missing app name.
 */
package me.privilin.androidassist;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.tencent.android.tpush.XGPushManager;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

import me.privilin.androidassist.application.InitApplication;
import me.privilin.androidassist.bean.AppBean;
import me.privilin.androidassist.bean.AppDetailBean;
import me.privilin.androidassist.bean.VideoPlayBean;
import me.privilin.androidassist.loadview.LoadView;
import me.privilin.androidassist.logger.LogUtils;
import me.privilin.androidassist.mdcontent.managermodule.impl.downutil.NewBtnState;
import me.privilin.androidassist.net.NetRequestService;
import me.privilin.androidassist.net.ResponseBean;
import me.privilin.androidassist.statistical.StatisticsService;
import me.privilin.androidassist.statistical.bean.StatisticsPageBean;
import me.privilin.androidassist.util.Constants;
import me.privilin.androidassist.util.GetImgCalculation;
import me.privilin.androidassist.util.JiaoIcon;
import me.privilin.androidassist.util.SetRattingImage;
import me.privilin.androidassist.util.Utils;
import me.privilin.androidassist.view.EZViewPager;
import me.privilin.androidassist.view.detailhead.AppDetailHead;

public class AppDetailActivity extends AppBaseActivity implements
		OnClickListener {
	private static final String TAG = "AppDetailActivity";
	private ImageView left_img;
	private TextView tabTitle;
	private AppBean appbean;// 应用的基本信息bean
	private LinearLayout gallery_linearLayout;
	private ImageView startImageView;// 添加平均评分星级图片控件
	private LinearLayout loadLinear;// 加载页
	private ImageView icon_img;// 应用程序图标
	private TextView titleText;// 图标旁边的文字信息
	private TextView versionSizeText;// 应用版本号和大小
	private TextView downSizeText;// 应用下载人数
	private TextView reviewText;// 点评内容
	private TextView contentTextView;// 简介内容
	private LinearLayout contentLinear;// 所有View的上一级，便于加载控件的操作
	private LoadView loadView;
	private ImageView jiaobiaoImg;// 角标图片
	private ScrollView scrollView;
	/**
	 * Package name from the URI; when present it is used for the detail request instead of
	 * appbean's id.
	 */
	private String pkgName;
	private NewBtnState newBtnState;
	
	/**
	 * Read from the intent's flag extra; when true, statisticsPage reports the code 113d and
	 * finish also starts MainActivity.
	 */
	private boolean flag;

	private Handler updateUI = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.detailactivity);
		// BaseActivity's settings-menu close action finishes parentActivity.
		this.parentActivity = this;
		Intent questIntent = getIntent();
		Uri uri = questIntent.getData();
		if (uri != null) {

			pkgName = uri.getQueryParameter("id");
		}
		appbean = (AppBean) questIntent.getSerializableExtra("appinfo");
		flag = questIntent.getBooleanExtra("flag", false);

		getViews();
		this.setParent(findViewById(R.id.main));
		loadView.startLoading();
		// The package name wins. Otherwise the bean id must be numeric text, since
		// Integer.parseInt throws NumberFormatException on anything else. With neither, loading
		// ends at once with state 0, the same state the network-error branch uses.
		if (!TextUtils.isEmpty(pkgName)) {
			getRequestData(pkgName);
		} else if (appbean != null) {
			getRequestData(Integer.parseInt(appbean.getId()));
		} else {
			loadView.stopLoading(0);
		}

	}

	/**
	 * Binds the layout's views and places a LoadView in the loadView container, with contentLinear
	 * as the content it covers while loading.
	 */
	private void getViews() {

		jiaobiaoImg = (ImageView) findViewById(R.id.jiaobiao);
		scrollView = (ScrollView) findViewById(R.id.scroll);
		startImageView = (ImageView) findViewById(R.id.start_img);
		btnView = findViewById(R.id.down_btn_view);
		gallery_linearLayout = (LinearLayout) findViewById(R.id.gallery_linear);
		titleText = (TextView) findViewById(R.id.title_text);
		downSizeText = (TextView) findViewById(R.id.downnum_text);
		versionSizeText = (TextView) findViewById(R.id.versionsize_text);
		icon_img = (ImageView) findViewById(R.id.icon_img);
		reviewText = (TextView) findViewById(R.id.review_text);
		contentTextView = (TextView) findViewById(R.id.detail_content);
		contentLinear = (LinearLayout) findViewById(R.id.content_linear);
		loadLinear = (LinearLayout) findViewById(R.id.loadView);
		loadView = new LoadView(this);
		loadView.setContentView(contentLinear);
		loadLinear.addView(loadView);

		findViewById(R.id.detail_back).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				AppDetailActivity.this.finish();
			}
		});

	}

	private void getRequestData(Object id) {
		NetRequestService.requestAppDetail(handler, 0, id);
	}

	/**
	 * msg.obj must be a ResponseBean. Code 100 renders the page and code 104 switches to the error
	 * layout. Any other code is ignored, so the loading view keeps running.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			ResponseBean responseBean = (ResponseBean) msg.obj;

			switch (responseBean.getStatusCode()) {
			case 100:

				AppDetailBean bean = (AppDetailBean) responseBean.getData();
				AppBean appDetailBean = bean.getAppBean();
				// The fetched bean takes the source type of the bean that opened the page, or
				// SOURCE_OTHER_APP_PAGE after a URI-only launch; statisticsPage reads this type.
				if (appbean == null) {
					appDetailBean.setType(Constants.SOURCE_OTHER_APP_PAGE);
				} else {
					appDetailBean.setType(appbean.getType());
				}
				// An incoming bean without a name made onResume's statisticsPage call return
				// early, so the fetched bean replaces it and the page is reported now. After a URI
				// launch appbean stays null and statisticsPage keeps returning early.
				if (appbean != null && TextUtils.isEmpty(appbean.getName())) {
					appbean = appDetailBean;
					statisticsPage();
				}
				String brief = bean.getBrief_content();
				// A null or empty brief hides the whole review block.
				if (brief != null && !brief.equals("")) {
					reviewText.setText(brief);
				} else {
					findViewById(R.id.review_linear).setVisibility(View.GONE);
				}
				String summary = bean.getSummary();
				
				LogUtils.log2Console(TAG, "summary----" + summary);
				// Turns the summary into plain lines, e.g. "Fast<br>Small</p>" becomes "Fast", a
				// line break, then "Small"; other tags stay as they are.
				contentTextView.setText(summary.replaceAll("<br>", "\n")
						.replace("</p>", ""));
				// The banner is built only when there is at least one image URL.
				if (bean.getImgs_url() != null && bean.getImgs_url().size() > 0) {
					addImageView(gallery_linearLayout, bean.getImgs_url(),
							bean.getPlayBeanList());
				} else {
					gallery_linearLayout.setVisibility(View.GONE);
				}

				initData(appDetailBean);
				loadView.stopLoading(1);

				break;
			case 104:
				LogUtils.log2Console(TAG, "网络异常");
				loadView.stopLoading(0);
				// The error layout becomes a retry button that repeats onCreate's choice of id.
				loadView.getLoadErrorLayout().setOnClickListener(
						new OnClickListener() {

							@Override
							public void onClick(View v) {
								loadView.startLoading();
								if (!TextUtils.isEmpty(pkgName)) {
									getRequestData(pkgName);
								} else if (appbean != null) {
									getRequestData(Integer.parseInt(appbean
											.getId()));
								} else {
									loadView.stopLoading(0);
								}

							}
						});

				break;

			}
		}
	};

	/**
	 * Fills the header from the fetched bean; the NewBtnState is kept as btnView's tag and sets up
	 * the download button in detail style.
	 */
	private void initData(AppBean appBean) {

		newBtnState = new NewBtnState(this, appBean);
		btnView.setTag(newBtnState);
		newBtnState.setBtnStyle(NewBtnState.DETIAL_STYLE);
		newBtnState.setBtnState(btnView);
		versionSizeText.setText("版本：" + appBean.getVersion() + "| 大小："
				+ appBean.getAppSize());
		downSizeText.setText(appBean.getDownloadNum());
		titleText.setText(appBean.getName());
		String jiaobiao = appBean.getJiaobiao();
		int draw = new JiaoIcon().getIcon(jiaobiao);
		// A zero resource from JiaoIcon means no badge; INVISIBLE keeps the badge's space in the
		// layout, unlike GONE.
		if (draw != 0) {
			jiaobiaoImg.setImageResource(draw);
		} else {
			jiaobiaoImg.setVisibility(View.INVISIBLE);
		}
		String star = appBean.getRanking();
		if (star != null) {
			// Any exception while drawing the rating is swallowed, leaving the star image
			// unchanged.
			try {
				SetRattingImage setRattingImage = new SetRattingImage(this);
				setRattingImage.setRatting(startImageView, star);
			} catch (Exception e) {
			}
		}
		setImage(icon_img, appBean.getImgUrl());
	}

	/**
	 * 设置图片
	 * 
	 * @param imageView
	 *            图片控件
	 * @param url
	 */
	private void setImage(ImageView imageView, String url) {

		// The Volley listener shows icon_default both while loading and when the request fails.
		NetRequestService.requestImage(url,
				ImageLoader.getImageListener(imageView,
						R.drawable.icon_default, R.drawable.icon_default), 0, 0);

	}

	@Override
	public void onClick(View v) {
	}

	/**
	 * Sets the banner container, its overlay and the outer layout to one height: the
	 * GetImgCalculation factor times 380, so a factor of 1.5 gives 570 pixels. AppDetailHead fills
	 * the pager with pages built from the image URLs and the video list.
	 */
	private void addImageView(LinearLayout layout,
			ArrayList<String> imgs_url, ArrayList<VideoPlayBean> arrayList) {

		View headerView = LayoutInflater.from(this).inflate(
				R.layout.detail_banner, null);
		RelativeLayout headLinear = (RelativeLayout) headerView
				.findViewById(R.id.guid_pages_linear);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT,
				(int) (new GetImgCalculation().getCalculation(this, this) * 380.0));
		headLinear.setLayoutParams(params);
		LinearLayout zhezhao_img = (LinearLayout) headerView
				.findViewById(R.id.zhezhao_img);
		zhezhao_img
				.setLayoutParams(new RelativeLayout.LayoutParams(
						LayoutParams.FILL_PARENT,
						(int) (new GetImgCalculation().getCalculation(this,
								this) * 380.0)));
		EZViewPager viewPager = (EZViewPager) headerView
				.findViewById(R.id.viewpager);
		viewPager.setScrollView(scrollView);
		LinearLayout dian_layout = (LinearLayout) headerView
				.findViewById(R.id.llayout);
		new AppDetailHead(this, this, viewPager, dian_layout, false)
				.setGuidPages(imgs_url, arrayList);
		layout.setLayoutParams(new RelativeLayout.LayoutParams(
				LayoutParams.FILL_PARENT,
				(int) (new GetImgCalculation().getCalculation(this, this) * 380.0)));
		layout.addView(headerView);
	}

	@Override
	public void onResume() {
		// Each resume notifies the analytics and push agents and reports the page again.
		super.onResume();
		Log.d(TAG, "******onResume()");
		MobclickAgent.onResume(this);
		XGPushManager.onActivityStarted(this);
		statisticsPage();
	}

	/**
	 * Sends a detail-page record to StatisticsService. The current page code gets a d appended
	 * unless it already contains one, e.g. "12" becomes "12d". Any source type other than list or
	 * detail page replaces it with 113d. That code is stored before the flag check, so flag
	 * changes only the reported code, not the stored one.
	 */
	private void statisticsPage() {
		if (appbean == null || TextUtils.isEmpty(appbean.getName())) {
			return;
		}
		String last = InitApplication.getInitApplication()
				.getCurrentPageCode();
		String build = last;
		if (!build.contains("d")) {
			build += "d";
		}

		if (appbean.getType() != Constants.SOURCE_LIST_PAGE && appbean.getType() != Constants.SOURCE_DETIAL_PAGE) {
			build = "113d";
		}
		InitApplication.getInitApplication().setCurrentPageCode(build);
		Intent intent = new Intent(InitApplication.getInitApplication(),
				StatisticsService.class);
		intent.setAction(StatisticsService.ADD_DETAILPAGE_ACTION);
		StatisticsPageBean bean = new StatisticsPageBean();
		bean.setType(Constants.TYPE_PAGE_DETAIL);
		if (flag) {
			build = "113d";
		}
		bean.setPcode(build);
		bean.setMetadata(Utils.getCommonParameters(getApplication()));
		bean.setAppid(appbean.getId());
		bean.setSoftname(appbean.getName());
		bean.setPackagename(appbean.getPackageName());
		bean.setSource(appbean.getType() + "");
		Bundle bundle = new Bundle();// 通过intent传递序列化的对象到Service中
		bundle.putSerializable("bean", bean);
		intent.putExtra("StatisticsService", bundle);
		InitApplication.getInitApplication().startService(intent);
	};

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		XGPushManager.onActivityStoped(this);
	}

	@Override
	public void finish() {
		
		// A page opened with flag returns to the main screen when it is left.
		if(flag){
			startActivity(new Intent(this, MainActivity.class));
		}
		super.finish();
	}

}
