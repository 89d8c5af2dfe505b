/*
 * Shows the details of one gift bag and lets the user claim it. onCreate reads the GiftInfoBean
 * and the extras, builds the views with a loading overlay, and requests the detail by gift id. The
 * handler fills the screen when the response arrives: status 100 fills the page through setItem
 * and setHead, 102 shows an empty message, and 104 shows an error layout that retries when tapped.
 * setGiftBtnState chooses the claim button's text and action from the detail's flags. A claim goes
 * through QiangGiftActivity for a result, and onActivityResult then updates the remaining count
 * and the button.
 */
package me.privilin.androidassist.mdgiftbag;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.toolbox.ImageLoader;

import me.privilin.androidassist.AppBaseActivity;
import me.privilin.androidassist.MainActivity;
import me.privilin.androidassist.R;
import me.privilin.androidassist.application.InitApplication;
import me.privilin.androidassist.bean.AppBean;
import me.privilin.androidassist.bean.GiftDetatilBean;
import me.privilin.androidassist.bean.GiftInfoBean;
import me.privilin.androidassist.loadview.LoadView;
import me.privilin.androidassist.mdcontent.managermodule.impl.downutil.NewBtnState;
import me.privilin.androidassist.net.NetRequestService;
import me.privilin.androidassist.net.ResponseBean;
import me.privilin.androidassist.statistical.StatisticsService;
import me.privilin.androidassist.statistical.bean.StatisticsPageBean;
import me.privilin.androidassist.util.Constants;
import me.privilin.androidassist.util.DeviceInfoUtils;
import me.privilin.androidassist.util.SetRattingImage;
import me.privilin.androidassist.util.SystemAction;
import me.privilin.androidassist.util.Utils;

public class GiftDetailActivity extends AppBaseActivity implements OnClickListener {

	public TextView tv_item_app_list_name, tv_item_app_list_download_num, tv_item_app_list_size;
	private TextView methodText, dateText, numText;
	/**
	 * Stays null until a status-100 response. The button listeners and onActivityResult
	 * dereference it, so they depend on that response having been handled first.
	 */
	GiftDetatilBean detailBean = null;
	private TextView giftTitleText, noteText, aptiveServerText, remainderGiftNum, qiangText;
	private ImageView iv_item_app_list_icon;
	private ImageView iv_item_app_list_ranking;
	private LinearLayout copyLinear, contentLinear, loadLinear;
	private LoadView loadView;
	private GiftInfoBean giftInfoBean;
	private String id;
	/**
	 * Read from the "flag" extra. When true, the statistics page code becomes "113d" instead of
	 * "101d", finish() reopens MainActivity, and the value is forwarded to QiangGiftActivity.
	 */
	private boolean flag = false;
	private boolean isFromFeed;
	/**
	 * Defaults to 6 when the extra is absent. It decides the type that setItem sets on appBean and
	 * is sent as a string in the statistics record.
	 */
	private int source;// 统计参数

	private AppBean appBean = null;

	private TextView titleText;
	private ImageView left_img;// 左边按钮
	private NewBtnState newBtnState;
	/**
	 * The "pos" extra, or -1 when it is absent; it is passed on to QiangGiftActivity when the user
	 * claims.
	 */
	private int position;
	private TextView giftContent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.giftdetail_activity);
		Intent intent = getIntent();
		// Read before getViews() because the ItemView built there receives this bean.
		giftInfoBean = (GiftInfoBean) intent.getSerializableExtra("appinfo");
		position = intent.getIntExtra("pos", -1);
		flag = intent.getBooleanExtra("flag", false);
		source = intent.getIntExtra("source", 6);
		getViews();
		// With no bean or no id, no request and no statistics are sent, so the loading view is
		// never stopped.
		if (giftInfoBean != null) {
			id = giftInfoBean.getId();
			if (id != null) {
				NetRequestService.requestGiftInfo(handler, 0, id, DeviceInfoUtils.getAndroidId(this));
				statisticsData();
			}
		}
	}

	/**
	 * Created as a field, so it belongs to the thread that creates the activity, which lets it
	 * update views directly. Each msg.obj must be a ResponseBean.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			ResponseBean bean = (ResponseBean) msg.obj;
			super.handleMessage(msg);
			switch (bean.getStatusCode()) {
			case 100:
				// appBean has to be assigned before setItem runs, because setItem calls setType on
				// it.
				detailBean = (GiftDetatilBean) bean.getData();
				appBean = detailBean.getAppBean();
				methodText.setText("" + detailBean.getHow_use());
				dateText.setText("" + detailBean.getExpire_time());
				setItem(detailBean);
				giftContent.setText(detailBean.getContent() + "");
				setHead(detailBean);
				loadView.stopLoading(1);
				break;
			case 102:
				loadView.stopLoading(0);
				loadView.getLoading_noresult().setText("暂无数据！");
				break;
			case 104:
				loadView.stopLoading(0);
				// The click listener is replaced on every 104 response. A tap restarts the loading
				// animation and resends the same request for the intent's gift id.
				loadView.getLoadErrorLayout().setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						loadView.startLoading();
						NetRequestService.requestGiftInfo(handler, 0, giftInfoBean.getId(), DeviceInfoUtils.getAndroidId(GiftDetailActivity.this));
					}
				});
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Fills the gift header inside gift_linear with the icon, app name, gift title and "剩余：N个"
	 * count. It keeps remainderGiftNum and qiangText in fields so that setGiftBtnState and
	 * onActivityResult can update them later. It also wires the copy row.
	 */
	private void setHead(GiftDetatilBean giftDetailBean) {
		View giftView = findViewById(R.id.gift_linear);
		TextView appName = (TextView) giftView.findViewById(R.id.app_name);
		ImageView appImage = (ImageView) giftView.findViewById(R.id.gift_image);
		TextView giftName = (TextView) giftView.findViewById(R.id.gift_name);
		View bottomDivider = giftView.findViewById(R.id.bottom_divider);
		remainderGiftNum = (TextView) giftView.findViewById(R.id.remainder_gift_num);
		bottomDivider.setVisibility(View.GONE);
		NetRequestService.requestImage(giftDetailBean.getAppBean().getImgUrl(), ImageLoader.getImageListener(appImage, R.drawable.icon_default, R.drawable.icon_default), 0, 0);

		copyLinear = (LinearLayout) giftView.findViewById(R.id.copy_linear);
		qiangText = (TextView) giftView.findViewById(R.id.tv_item_app_list_download);
		giftName.setText(giftDetailBean.getTitle());
		appName.setText(giftDetailBean.getAppBean().getName());
		remainderGiftNum.setText("剩余：" + giftDetailBean.getHasNum() + "个");
		// The copy listener captures these values once. A series number set later by
		// onActivityResult is not seen by this listener, which keeps copying the value from the
		// original response.
		final String serNum = giftDetailBean.getSeriesNumber();
		final String title = giftDetailBean.getTitle();
		String is_use = giftDetailBean.getIsUse();
		String is_over = giftDetailBean.getIsOver();
		String status = giftDetailBean.getStatus();
		String appId = giftDetailBean.getId();
		Log.d("GiftDetail", "is_use" + is_use + " is_ovrt" + is_over + " status=" + status);
		setGiftBtnState(is_use, is_over, status, appId, serNum);
		copyLinear.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				SystemAction.copy(title, serNum, GiftDetailActivity.this, appBean);
			}
		});
	}

	/**
	 * Fills the app row (icon, name, size, download count with the suffix "次", rating) together
	 * with the service and notes texts. It then attaches a new NewBtnState for appBean to the
	 * download button as its tag and renders the button.
	 */
	private void setItem(GiftDetatilBean giftDetail) {
		View view = findViewById(R.id.item);
		iv_item_app_list_icon = (ImageView) view.findViewById(R.id.iv_item_app_list_icon);
		tv_item_app_list_name = (TextView) view.findViewById(R.id.tv_item_app_list_name);
		iv_item_app_list_ranking = (ImageView) view.findViewById(R.id.iv_item_app_list_ranking);
		tv_item_app_list_download_num = (TextView) view.findViewById(R.id.tv_item_app_list_download_num);
		tv_item_app_list_size = (TextView) view.findViewById(R.id.tv_item_app_list_size);
		btnView = view.findViewById(R.id.down_btn_view);

		aptiveServerText.setText(giftDetail.getApplicationService());
		noteText.setText(giftDetail.getComments());
		NetRequestService.requestImage(giftDetail.getAppBean().getImgUrl(), ImageLoader.getImageListener(iv_item_app_list_icon, R.drawable.icon_default, R.drawable.icon_default), 0, 0);
		tv_item_app_list_name.setText(giftDetail.getAppBean().getName());
		tv_item_app_list_size.setText(giftDetail.getAppBean().getAppSize());
		tv_item_app_list_download_num.setText(giftDetail.getAppBean().getDownloadNum() + "次");

		String star = giftDetail.getAppBean().getRanking();
		// Any exception from the rating helper is swallowed, so a ranking string it cannot handle
		// leaves the rest of the row filled normally.
		if (star != null) {
			try {
				SetRattingImage setRattingImage = new SetRattingImage(this);
				setRattingImage.setRatting(iv_item_app_list_ranking, star);
			} catch (Exception e) {
			}
		}
		
		// The feed, ad and push sources tag appBean with that source and set the page code to
		// "113d". Any other source, including the default 6, tags it as gift detail and leaves the
		// page code alone.
		switch (source) {
		case Constants.SOURCE_FEED_PAGE:
			appBean.setType(Constants.SOURCE_FEED_PAGE);
			InitApplication.getInitApplication().setCurrentPageCode("113d");
			break;
		case Constants.SOURCE_AD_PAGE:
			appBean.setType(Constants.SOURCE_AD_PAGE);
			InitApplication.getInitApplication().setCurrentPageCode("113d");
			break;
		case Constants.SOURCE_PUSH_PAGE:
			appBean.setType(Constants.SOURCE_PUSH_PAGE);
			InitApplication.getInitApplication().setCurrentPageCode("113d");
			break;
		default:
			appBean.setType(Constants.SOURCE_GIFT_DETIAL);
			break;

		}
		newBtnState = new NewBtnState(this, appBean);
		btnView.setTag(newBtnState);
		newBtnState.setBtnStyle(NewBtnState.GIFT_STYLE);
		newBtnState.setBtnState(btnView);
	}

	/**
	 * Binds the title bar, whose back button goes through onClick to finish(). It inserts an
	 * ItemView row built from the intent's bean into the item container. It then places a LoadView
	 * over content_linear in the loading state until the handler stops it.
	 */
	private void getViews() {
		View view = findViewById(R.id.tab_view);
		titleText = (TextView) view.findViewById(R.id.title);
		titleText.setText(R.string.giftdetail);
		left_img = (ImageView) view.findViewById(R.id.left_img);
		left_img.setOnClickListener(this);

		methodText = (TextView) findViewById(R.id.methodText);
		giftContent = (TextView) findViewById(R.id.giftContent);
		
		dateText = (TextView) findViewById(R.id.dateText);
		noteText = (TextView) findViewById(R.id.noteText);
		aptiveServerText = (TextView) findViewById(R.id.adaptiveServerText);
		LinearLayout linearLayout = (LinearLayout) findViewById(R.id.item);
		ItemView itemView = new ItemView(this, giftInfoBean);
		linearLayout.addView(itemView.getView());
		contentLinear = ((LinearLayout) findViewById(R.id.content_linear));
		loadLinear = ((LinearLayout) findViewById(R.id.loadView));
		loadView = new LoadView(this);
		loadView.setContentView(contentLinear);
		loadLinear.addView(loadView);
		loadView.startLoading();
	}

	public void onClick(View v) {
		if (v.getId() == R.id.left_img) {
			finish();
		}

	}

	/**
	 * Checks the flags in order and the first match wins. is_use "1" shows "查看" and opens
	 * QiangGiftActivity with the stored code. is_over "1" shows "已结束". status "1" shows "领取" and
	 * opens QiangGiftActivity for a result. Anything else shows "已抢光". For example, is_use "1"
	 * with is_over "1" still shows "查看". A null flag that is reached by a check throws on equals.
	 */
	private void setGiftBtnState(String is_use, String is_over, String status, final String id, final String code) {
		if (is_use.equals("1")) {
			qiangText.setText("查看");
			qiangText.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent().setClass(GiftDetailActivity.this, QiangGiftActivity.class);
					intent.putExtra("id", giftInfoBean.getId());
					intent.putExtra("code", code);
					intent.putExtra("appName", detailBean.getAppBean().getName());
					intent.putExtra("title", detailBean.getTitle());
					intent.putExtra("flag", flag);
					startActivity(intent);
					Toast.makeText(GiftDetailActivity.this, "执行查看功能", Toast.LENGTH_SHORT).show();
				}
			});

		} else if (is_over.equals("1")) {
			qiangText.setText("已结束");

		} else if (status.equals("1")) {
			qiangText.setText("领取");
			qiangText.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent().setClass(GiftDetailActivity.this, QiangGiftActivity.class);
					intent.putExtra("id", giftInfoBean.getId());
					intent.putExtra("code", "");
					intent.putExtra("appName", detailBean.getAppBean().getName());
					intent.putExtra("title", detailBean.getTitle());
					intent.putExtra("pos", position);
					intent.putExtra("flag", flag);
					// Request code 0 is the one onActivityResult handles.
					startActivityForResult(intent, 0);
				}
			});
		} else {
			qiangText.setText("已抢光");
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (data != null) {
			switch (requestCode) {
			case 0:
				int pos = data.getIntExtra("pos", -1);
				String code = data.getStringExtra("code");
				boolean flag = data.getBooleanExtra("flag", false);
				detailBean.setSeriesNumber(code);
				String hasNum = data.getStringExtra("has_num");
				remainderGiftNum.setText("剩余：" + hasNum + "个");
				if (pos != -1) {
					Intent intent = new Intent();
					intent.putExtra("pos", pos);
					setResult(1, intent);
					detailBean.setIsUse("1");
					setGiftBtnState(detailBean.getIsUse(), detailBean.getIsOver(), detailBean.getStatus(), detailBean.getId(), detailBean.getSeriesNumber());
				}

				if (flag) {
					detailBean.setIsUse("1");
					setGiftBtnState(detailBean.getIsUse(), detailBean.getIsOver(), detailBean.getStatus(), detailBean.getId(), detailBean.getSeriesNumber());
				}
				break;

			}
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public void finish() {
		if (flag) {
			startActivity(new Intent(this, MainActivity.class));
		}
		super.finish();
	}

	/**
	 * Each message re-renders the download button from appBean with a fresh NewBtnState. Before
	 * the detail has loaded, appBean is null and nothing happens.
	 */
	private Handler updateUI = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			if (appBean != null) {
				NewBtnState newBtnState = new NewBtnState(GiftDetailActivity.this, appBean);
				newBtnState.setBtnState(btnView);
			}
		};
	};

	@Override
	protected void onResume() {
		super.onResume();
		statisticsPage();
	}

	/**
	 * 页面统计
	 */
	private void statisticsPage() {
			// Appends "d" at most once. For example, "101" becomes "101d", while "113d" is
			// unchanged because it already contains "d". Runs only when the intent carried a gift
			// bean.
			if(giftInfoBean!=null){

				String pageCode = InitApplication.getInitApplication().getCurrentPageCode();
				if(!pageCode.contains("d")){
					pageCode +="d";
					InitApplication.getInitApplication().setCurrentPageCode(pageCode);
				}
			}
		
	}

	/**
	 * Sends one detail-page record to StatisticsService through the application context. The
	 * record holds the gift type, common parameters, gift id, a page code ("113d" when flag is
	 * true, otherwise "101d") and the source. It is called only from onCreate, once an id exists.
	 */
	private void statisticsData() {
		Intent intent = new Intent(InitApplication.getInitApplication(), StatisticsService.class);
		intent.setAction(StatisticsService.ADD_DETAILPAGE_ACTION);
		StatisticsPageBean b = new StatisticsPageBean();
		b.setType(Constants.TYPE_GIFT_DETAIL);
		b.setMetadata(Utils.getCommonParameters(getApplication()));
		b.setAppid(id);
		String pcode;
		if (flag) {
			pcode = "113d";
		} else {
			pcode = "101d";
		}
		b.setPcode(pcode);
		b.setSource(source+"");
		Bundle bundle = new Bundle();
		bundle.putSerializable("bean", b);
		intent.putExtra("StatisticsService", bundle);
		InitApplication.getInitApplication().startService(intent);
	}

}
