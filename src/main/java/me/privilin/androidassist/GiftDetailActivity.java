/*
 * Shows one gift pack's details and lets the user grab it or view its code. onCreate reads the
 * intent extras and builds the views under a loading view. It then requests the gift info with
 * handler as the callback, which fills the text fields, the app row (setItem) and the header
 * (setHead), or shows an empty or retry state. Grabbing opens QiangGiftActivity for a result, and
 * onActivityResult marks the gift as used, updates the remaining count, rebuilds the button and
 * passes pos back to the caller. A page-view record goes to StatisticsService whenever a gift id
 * is present.
 */
package me.privilin.androidassist;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;

import me.privilin.androidassist.bean.AppBean;
import me.privilin.androidassist.bean.GiftDetatilBean;
import me.privilin.androidassist.bean.ResponseBean;
import me.privilin.androidassist.db.bean.StatisticsPageBean;
import me.privilin.androidassist.net.NetRequestService;
import me.privilin.androidassist.net.NewBtnState;
import me.privilin.androidassist.service.StatisticsService;
import me.privilin.androidassist.utils.DeviceInfoUtils;
import me.privilin.androidassist.utils.LogUtils;
import me.privilin.androidassist.utils.SetRattingImage;
import me.privilin.androidassist.utils.SystemAction;
import me.privilin.androidassist.utils.Utils;
import me.privilin.androidassist.view.LoadView;

public class GiftDetailActivity extends AppBaseActivity implements OnClickListener {
	private TextView titleText, aptiveServerText,giftdateText,giftContent,
	 noteText,methodText, dateText;

	private static final String TAG="GiftDetailActivity";
	private NewBtnState newBtnState;
	private ImageView left_img;
	private LoadView loadView;
	private LinearLayout loadLinear;
	private LinearLayout copyLinear;
	private LinearLayout contentLinear;
	private TextView giftTitleText, numText,qiangText;
	private ImageView iconImageView;
	/**
	 * Read from the "gift_id" extra; when it is null or empty, no request or statistics are sent,
	 * and the loading view keeps running.
	 */
	private String gift_id;
	/**
	 * Caller's list position ("pos"), -1 when absent; forwarded to the grab screen and read back
	 * in onActivityResult.
	 */
	private int position;
	private AppBean appBean = null;
	private boolean flag;
	/**
	 * Entry source, default 6; it becomes the app's type in setItem and picks the page code in
	 * statisticsData.
	 */
	private int source;
	// fragment_applist_item子view
	public TextView tv_item_app_list_download_num;
	private ImageView iv_item_app_list_icon;
	private TextView tv_item_app_list_name;
	private TextView tv_item_app_list_summery;
	private ImageView iv_item_app_list_ranking;
	private ImageView iv_item_app_official_flag;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.giftdetail_activity);
		gift_id = getIntent().getStringExtra("gift_id");
		position=getIntent().getIntExtra("pos", -1);
		flag=getIntent().getBooleanExtra("flag", false);
		source = getIntent().getIntExtra("source", 6);//默认为6
		getViews();
		if (!TextUtils.isEmpty(gift_id)) {
			NetRequestService.requestGiftInfo(handler, 0, gift_id,
					DeviceInfoUtils.getAndroidId(GiftDetailActivity.this));
			statisticsData();
		}	
	}

	/**
	 * Set only when the response has status 100; the grab listeners and onActivityResult read it,
	 * so they depend on a successful load having happened first.
	 */
	GiftDetatilBean detailBean = null;
	/**
	 * Runs on the thread that created it; msg.obj must be a ResponseBean. Status codes other than
	 * 100, 102 and 104 leave the screen unchanged.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			ResponseBean bean = (ResponseBean) msg.obj;
			super.handleMessage(msg);
			switch (bean.getStausCode()) {
			case 100:
				detailBean = (GiftDetatilBean) bean.getData();
				// appBean must be assigned before setItem, because setItem sets its type and
				// builds the download button from it.
				appBean = detailBean.getAppBean();
				methodText.setText(detailBean.getHow_use() + "");
				dateText.setText(detailBean.getExpire_time() + "");
				giftdateText.setText(detailBean.getEndTime());
				setItem(detailBean);
				giftContent.setText(detailBean.getContent()+"");
				// 详情页面头部
				setHead(detailBean);
				loadView.stopLoading(1);

				break;
			case 102:
				loadView.stopLoading(0);
				loadView.getLoading_noresult().setText("暂无数据！");
				break;
			case 104:
				loadView.stopLoading(0);
				// Retry restarts the spinner and repeats the same request with this handler, so
				// the new result comes back through this switch.
				loadView.getLoadErrorLayout().setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						loadView.startLoading();
						NetRequestService.requestGiftInfo(handler, 0,
								gift_id, DeviceInfoUtils
										.getAndroidId(GiftDetailActivity.this));

					}
				});
				break;
			}

		}
	};

	/**
	 * Redraws the download button from a fresh NewBtnState; before a successful load appBean is
	 * null and the message is ignored.
	 */
	private Handler updateUI = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (appBean != null) {
				NewBtnState state = new NewBtnState(GiftDetailActivity.this, appBean);
				state.setBtnState(btnView);
			}
		}
	};

	/**
	 * Fills the gift header from the loaded bean: icon, names, remaining count, the grab button
	 * and a copy action for the serial number.
	 */
	private void setHead(GiftDetatilBean appGiftBean) {

		View giftview = findViewById(R.id.gift_linear);
		giftTitleText = (TextView) giftview.findViewById(R.id.app_name);
		iconImageView = (ImageView) giftview.findViewById(R.id.iconImg);
		numText = (TextView) giftview.findViewById(R.id.typeText);
		TextView type = (TextView) giftview.findViewById(R.id.gift_name);
		giftview.findViewById(R.id.bottom_divider).setVisibility(View.GONE);
		NetRequestService.requestImage(appGiftBean.getAppBean().getImgUrl(),
				ImageLoader.getImageListener(iconImageView,
						R.drawable.icon_defaul, R.drawable.icon_defaul), 0, 0);
		copyLinear = (LinearLayout) giftview.findViewById(R.id.copy_linear);
		qiangText = (TextView) giftview.findViewById(R.id.qiangBtn);

		// Captured as final so the copy listener uses the serial number from this load.
		final String serNum = appGiftBean.getSeriesNumber();

		final String title = appGiftBean.getTitle();
		type.setText(title);
		giftTitleText.setText(appGiftBean.getAppBean().getName());
		// For example, getHasNum() of 5 shows "剩余：5个".
		numText.setText("剩余：" + appGiftBean.getHasNum() + "个");
		String is_use = appGiftBean.getIsUse();
		String is_over = appGiftBean.getIsOver();
		String status = appGiftBean.getStatus();
		String appId = appGiftBean.getId();
		Log.d("GiftDetail", "is_use" + is_use + " is_ovrt" + is_over
				+ " status=" + status);
		setGiftBtnState(is_use, is_over, status, appId, serNum);
		copyLinear.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				SystemAction.copy(title, serNum, GiftDetailActivity.this,
						appBean);

			}
		});
	}

	/**
	 * Fills the app row of the loaded gift and creates the download button state for btnView,
	 * which this method assigns.
	 */
	private void setItem(GiftDetatilBean bean) {
		View view = findViewById(R.id.item);
		iv_item_app_list_icon = (ImageView) view
				.findViewById(R.id.iv_item_app_list_icon);
		tv_item_app_list_name = (TextView) view
				.findViewById(R.id.tv_item_app_list_name);
		iv_item_app_official_flag = (ImageView) view
				.findViewById(R.id.iv_item_app_official_flag);
		iv_item_app_list_ranking = (ImageView) view
				.findViewById(R.id.iv_item_app_list_ranking);
		tv_item_app_list_summery = (TextView) view
				.findViewById(R.id.tv_item_app_list_summery);
		btnView = view.findViewById(R.id.down_btn_view);

		aptiveServerText.setText(bean.getApplicationService());
		noteText.setText(bean.getComments());
		NetRequestService.requestImage(bean.getAppBean().getImgUrl(),
				ImageLoader.getImageListener(iv_item_app_list_icon,
						R.drawable.icon_defaul, R.drawable.icon_defaul), 0, 0);
		tv_item_app_list_name.setText(bean.getAppBean().getName());
		tv_item_app_list_summery.setText(bean.getAppBean().getSummary());

		String star = bean.getAppBean().getRanking();
		// A ranking that fails to parse or draw is ignored, and the star image keeps its previous
		// content.
		if (star != null) {
			try {
				new SetRattingImage(this).setRatting(iv_item_app_list_ranking,
						star);
			} catch (Exception e) {
			}
		}
		LogUtils.log2Console("GiftDetailActivity",
				"礼包详情中应用是否官方： "+bean.getAppBean().getIsOfficial());
		// Only an official app (value 1) gets the flag icon and a name limited to the configured
		// ems, so the name leaves room for the flag.
		if (bean.getAppBean().getIsOfficial() == 1) {
			int ems=getResources().getInteger(R.integer.gift_app_name_ems);
			tv_item_app_list_name.setMaxEms(ems);
			iv_item_app_official_flag.setVisibility(View.VISIBLE);
		} else {
			iv_item_app_official_flag.setVisibility(View.GONE);
		}
		// The entry source is stored as the app's type before the button state object is built
		// from the app.
		appBean.setType(source);
		newBtnState = new NewBtnState(this, appBean);
		newBtnState.setActivity(this);
		// The state object is stored as the view's tag and given style 1 before it draws the
		// button.
		btnView.setTag(newBtnState);
		newBtnState.setBtnStyle(1);
		newBtnState.setBtnState(btnView);
	}

	/**
	 * Must run after setContentView. The loading view wraps contentLinear and starts at once, and
	 * the handler stops it later.
	 */
	private void getViews() {
		View view = findViewById(R.id.tab_view);
		titleText = (TextView) view.findViewById(R.id.title);
		titleText.setText(R.string.giftdetail);
		left_img=(ImageView)view.findViewById(R.id.left_img);//返回键
		left_img.setOnClickListener(this);
		   /*礼包详情View*/
		methodText=(TextView)findViewById(R.id.methodText);
		giftContent=(TextView)findViewById(R.id.giftContent);
		dateText=(TextView)findViewById(R.id.dateText);
		giftdateText=(TextView)findViewById(R.id.giftdateText);
		noteText=(TextView)findViewById(R.id.noteText);
		aptiveServerText=(TextView)findViewById(R.id.adaptiveServerText);
		
		contentLinear=(LinearLayout)findViewById(R.id.content_linear);
		loadLinear=(LinearLayout)findViewById(R.id.loadView);
		loadView=new LoadView(this);
		loadView.setContentView(contentLinear);
		loadLinear.addView(loadView);
		loadView.startLoading();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_img:
			finish();
			break;

		default:
			break;
		}
		
	}

	/**
	 * Picks the button from the string flags in priority order: used first, then ended, then
	 * available, else sold out. For example, is_use "0", is_over "0" and status "1" give the grab
	 * button. is_use, is_over and status must be non-null, since equals is called on them.
	 */
	private void setGiftBtnState(String is_use, String is_over, String status,
			final String appId, final String code) {

		if (is_use.equals("1")) {
			qiangText.setText("查看兑换码");
			// A used gift opens the grab screen with the known code and does not wait for a
			// result.
			qiangText.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent()
							.setClass(GiftDetailActivity.this, QiangGiftActivity.class);
					intent.putExtra("id", gift_id);
					intent.putExtra("code", code);
					intent.putExtra("appName", appBean.getName());
					intent.putExtra("title", detailBean.getTitle());
					startActivity(intent);
				}
			});
		} else {
			// The ended and sold-out branches set only text and attach no new listener.
			if (is_over.equals("1")) {
				qiangText.setText("已结束");
			} else {
				if (status.equals("1")) {
					qiangText.setText(getResources()
							.getString(R.string.gift_qiang));
					qiangText.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent = new Intent().setClass(
									GiftDetailActivity.this, QiangGiftActivity.class);
							intent.putExtra("id", gift_id);
							// An empty code tells the grab screen that no code exists yet. Request
							// code 0 matches the case handled in onActivityResult.
							intent.putExtra("code", "");
							intent.putExtra("appName", appBean.getName());
							intent.putExtra("title", detailBean.getTitle());
							intent.putExtra("pos", position);
							intent.putExtra("flag", flag);
							startActivityForResult(intent, 0);
						}
					});
			}else {
				qiangText.setText("已抢光");
				}
			}
		}

	}

	/**
	 * Acts only when the grab screen returned data, taking the new code and remaining count from
	 * it.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		if (data != null) {
			switch (requestCode) {
			case 0:
				int pos = data.getIntExtra("pos", -1);
				String code = data.getStringExtra("code");
				String num = data.getStringExtra("num");
				// The stored code and the used flag make setGiftBtnState switch the button to its
				// view-code form.
				detailBean.setSeriesNumber(code);
				numText.setText("剩余：" + num + "个");
				detailBean.setIsUse("1");
				setGiftBtnState(detailBean.getIsUse(), detailBean.getIsOver(),
						detailBean.getStatus(), detailBean.getId(),
						detailBean.getSeriesNumber());
				
				// With a real position, result 1 carries pos back so the opener can update that
				// list entry.
				if(pos!=-1){
					Intent intent=new Intent();
					intent.putExtra("pos", pos);
					setResult(1,intent);
				}
				break;
			}
			super.onActivityResult(requestCode, resultCode, data);
		}
	}
	/**
	 * Records a detail-page view of type 17 for this gift. The page code is "101d" for the default
	 * source 6 and "113d" otherwise, so source 3 gives "113d" with more_info "3".
	 */
	private void statisticsData(){
		//统计
		Intent intent = new Intent(InitApplication.getInitApplication(),
                StatisticsService.class);
		intent.setAction(StatisticsService.ADD_DETAILPAGE_ACTION);
		StatisticsPageBean pagebean = new StatisticsPageBean();
		pagebean.setType(17);
		pagebean.setMetadata(Utils.getCommonParameters(getApplication()));
		pagebean.setAppid(gift_id);
		String pogeCode = "101d";
		if(source!=6){
			pogeCode = "113d";
		}
		pagebean.setPcode(pogeCode);
		pagebean.setMore_info(source+"");
        Bundle b = new Bundle();
        // The bean travels in a Bundle under "bean", stored in the intent under the
        // "StatisticsService" extra.
        b.putSerializable("bean", pagebean);
        intent.putExtra("StatisticsService", b);
        // The page code is also saved on the application before the service starts.
        InitApplication.getInitApplication().setCurrentpPageCode(pogeCode);
		InitApplication.getInitApplication().startService(intent);
	}
}
