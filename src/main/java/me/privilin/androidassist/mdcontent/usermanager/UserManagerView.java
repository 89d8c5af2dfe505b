/*
 * Builds the user-center page: a header that shows either a login row or the user's name, coin
 * balance and recharge button, a list of tool entries, and a cache-size readout. createContentView
 * inflates the layout and initViews looks up the widgets and binds this object as their click
 * listener. onShow or onPageRefresh reloads the login state through HMPay, and onShow also asks
 * DataClearManager for the cache size. Results arrive later: cache size and clear results through
 * two Handlers, and the coin balance through onGetHMCoinSuccess. Header, banner and tab taps pass
 * a one-shot gate that only setIsClick re-opens.
 */
package me.privilin.androidassist.mdcontent.usermanager;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.toolbox.ImageLoader;
import com.privilin.loginplugin.ZHErrorInfo;
import com.privilin.loginplugin.ZHPayUserInfo;
import com.privilin.loginplugin.ZHUserInfo;
import com.privilin.loginplugin.callback.OnGetHMCoinListener;
import com.privilin.loginplugin.callback.OnLoginListener;
import com.privilin.payPlugin.callback.OnGetActivityListener;
import com.privilin.plugin.hmandroid.HMPay;
import com.umeng.fb.FeedbackAgent;

import me.privilin.androidassist.AboutActivity;
import me.privilin.androidassist.AssistActivity;
import me.privilin.androidassist.CopyrightActivity;
import me.privilin.androidassist.CustomFeedBackActivity;
import me.privilin.androidassist.MainActivity;
import me.privilin.androidassist.R;
import me.privilin.androidassist.logger.LogUtils;
import me.privilin.androidassist.mdcontent.BaseContentView;
import me.privilin.androidassist.mdcontent.managermodule.UpdateActivity;
import me.privilin.androidassist.mdcontent.usermanager.down.UserDownActivity;
import me.privilin.androidassist.mdcontent.usermanager.uninstall.UninstallActivity;
import me.privilin.androidassist.mdgiftbag.UserGiftActivity;
import me.privilin.androidassist.net.NetRequestService;
import me.privilin.androidassist.pay.ui.UserPayManageActivity;
import me.privilin.androidassist.util.DataClearManager;
import me.privilin.androidassist.util.PreferencesUtils;

public class UserManagerView extends BaseContentView implements
		View.OnClickListener, OnLoginListener,OnGetHMCoinListener {

	private final static String TAG = "UserManagerView";
	private Dialog dialog;

	// 更新
	private LinearLayout updateLinear;
	// 下载管理
	private LinearLayout downLinear;
	// 卸载管理
	private LinearLayout uninstallLinear;

	// 我的礼包
	private LinearLayout mygiftLinear;
	// 分享推荐
	private LinearLayout shareLinear;
	// 意见反馈
	private LinearLayout feedLinear;
	// 设置
	private LinearLayout setLinear;
	// 清理缓存
	private LinearLayout clearLinear;
	// 关于我们
	private LinearLayout aboutLinear;
	// 版权声明
	private LinearLayout copyRightLinear;
	// 查看清理的文件
	private TextView clearText;
	// 查看缓存的文件大约
	private TextView cacheSizeText;
	private TextView feed_message;
	/**
	 * Last known coin balance, written by getTabData and by onGetHMCoinSuccess, and read whenever
	 * clearHandler rebuilds the balance text.
	 */
	private float mHMCoin;

	private TextView head_userMoney;
	private TextView head_userName;
	private TextView head_sendBtn;
	private TextView head_chongzhi;

	private LinearLayout loginLayout, chongzhiLayout;
	// 用来判断是登录还是充值
	private final int LOGINSTATE = 0;
	private final int CHONGZHISTATE = 1;

	private ImageView sdkBanner;
	private RelativeLayout sdk_linear;
	/**
	 * One-shot gate for the login, recharge, banner and tab taps: it starts false, each guarded
	 * tap clears it, and only setIsClick sets it again.
	 */
	private boolean mIsClick;

	private RelativeLayout userCenterIndicator;
	
	/**
	 * Filled only by getTabData while logged in; the user_pay_layout branch reads the name and
	 * secure level from it.
	 */
	ZHUserInfo userInfo;

	private TextView userAccountWelcome;

	private LinearLayout tabLinear;
	
	/**
	 * Last size string from getCacheHandler, shown in the toast after a successful clear; it stays
	 * "0MB" until the first size result arrives.
	 */
	private String cacheSize = "0MB";

	private FeedbackAgent mAgent;
	
	public UserManagerView(Context pContext, FeedbackAgent agent) {
		super(pContext);
		mAgent = agent;
	}

	@Override
	public void initViews(View pView) {
		
		updateLinear = (LinearLayout) pView.findViewById(R.id.update_linear);
		downLinear = (LinearLayout) pView.findViewById(R.id.down_linear);
		uninstallLinear = (LinearLayout) pView
				.findViewById(R.id.uninstall_linear);
		mygiftLinear = (LinearLayout) pView.findViewById(R.id.mygift_linear);
		shareLinear = (LinearLayout) pView.findViewById(R.id.share_linear);
		feedLinear = (LinearLayout) pView.findViewById(R.id.feed_linear);
		setLinear = (LinearLayout) pView.findViewById(R.id.set_linear);
		clearLinear = (LinearLayout) pView.findViewById(R.id.clear_linear);
		aboutLinear = (LinearLayout) pView.findViewById(R.id.about_linear);
		copyRightLinear = (LinearLayout) pView.findViewById(R.id.copyright_linear);
		clearText = (TextView) pView.findViewById(R.id.clearText);
		cacheSizeText = (TextView) pView.findViewById(R.id.cacheSize);
		sdk_linear = (RelativeLayout) pView.findViewById(R.id.sdk_adv_linear);
		sdkBanner = (ImageView) pView.findViewById(R.id.sdk_banner);

		feed_message = (TextView) pView.findViewById(R.id.feed_message);
		
		// initTab must run before the listener binding below, because it is what assigns
		// head_sendBtn.
		initTab(pView);

		// 绑定监听
		head_sendBtn.setOnClickListener(this);
		updateLinear.setOnClickListener(this);
		shareLinear.setOnClickListener(this);
		feedLinear.setOnClickListener(this);

		aboutLinear.setOnClickListener(this);
		mygiftLinear.setOnClickListener(this);
		aboutLinear.setOnClickListener(this);

		setLinear.setOnClickListener(this);
		uninstallLinear.setOnClickListener(this);
		downLinear.setOnClickListener(this);
		clearLinear.setOnClickListener(this);

		sdk_linear.setOnClickListener(this);
		
		copyRightLinear.setOnClickListener(this);
	}
	
	/**设置SDK广告*/
	private void setSDKADV() {
		// A failed query or a null or empty banner URL hides the banner row; otherwise the row is
		// shown and the image is loaded into sdkBanner, with banner_defaul as both the placeholder
		// and the error image.
		HMPay.getActivity(new OnGetActivityListener() {
			
			@Override
			public void onGetSuccess(String title, String ltitle, String price,
					String banner) {
				if (banner == null || banner.equals("")) {
					sdk_linear.setVisibility(View.GONE);
				}else {
					sdk_linear.setVisibility(View.VISIBLE);
					NetRequestService.requestImage(banner,
							ImageLoader.getImageListener(sdkBanner,
									R.drawable.banner_defaul,
									R.drawable.banner_defaul), 0, 0);
				}
			}
			
			@Override
			public void onGetFailed(ZHErrorInfo errMsg) {
				LogUtils.log2Console(TAG, "errMsg:"+errMsg);
				sdk_linear.setVisibility(View.GONE);
			}
		});
	}
	
	/**初始化控件*/
	private void initTab(View pView) {
		head_userMoney = (TextView) pView.findViewById(R.id.user_money);
		head_userName = (TextView) pView.findViewById(R.id.user_name);
		userAccountWelcome = (TextView) pView.findViewById(R.id.user_login_welcome_hint);
		head_sendBtn = (TextView) pView.findViewById(R.id.login_btn);
		head_chongzhi = (TextView) pView.findViewById(R.id.chongzhi_btn);
		loginLayout = (LinearLayout) pView.findViewById(R.id.login_linear);
		chongzhiLayout = (LinearLayout) pView.findViewById(R.id.chongzhi_linear);
		tabLinear = (LinearLayout) pView.findViewById(R.id.tab);

		userCenterIndicator = (RelativeLayout) pView.findViewById(R.id.user_center_indicator);
		
		//绑定监听
		head_chongzhi.setOnClickListener(this);
		head_sendBtn.setOnClickListener(this);
		tabLinear.setOnClickListener(this);
		pView.findViewById(R.id.user_pay_layout).setOnClickListener(this);
		
		// The banner query runs once here during view setup, not on every onShow.
		setSDKADV();
	}
	
	/**获取登录信息*/
	private void getTabData() {
		// When logged in, stores the user id under "uid" (onLogOut writes "0" there), reads the
		// balance with this object as listener, and shows it with a 元 suffix, e.g. 12.5 becomes
		// "12.5元".
		boolean isLogined = HMPay.isLogined();
		if (isLogined) {
			userInfo = HMPay.getUserInfo();
			PreferencesUtils.setValue(context, "uid", userInfo.getUserId());
			mHMCoin = HMPay.getHMCoins(this, context);
			setTabState(CHONGZHISTATE, userInfo.getLocalUserName(),
					mHMCoin + "元");
		} else {
			/** 未登录时执行该代码 */
			setTabState(LOGINSTATE,"","");
		}
	}

	/**
	 * 获取数据后，设置用户面板的状态
	 * 
	 * @param state
	 *            用户面板状态
	 */
	private void setTabState(int state, String userName, String userMoney) {
		// LOGINSTATE shows the welcome hint and login row and hides the name, recharge row and
		// user-center indicator; CHONGZHISTATE does the reverse and fills the text, e.g. "12.5元"
		// becomes "海马币余额：12.5元". Any other state changes nothing, and LOGINSTATE ignores both
		// string arguments.
		switch (state) {
		case LOGINSTATE:
			head_userName.setVisibility(View.GONE);
			userAccountWelcome.setVisibility(View.VISIBLE);
			loginLayout.setVisibility(View.VISIBLE);
			chongzhiLayout.setVisibility(View.GONE);
			userCenterIndicator.setVisibility(View.GONE);
			break;
		case CHONGZHISTATE:
			loginLayout.setVisibility(View.GONE);
			chongzhiLayout.setVisibility(View.VISIBLE);
			head_userName.setVisibility(View.VISIBLE);
			userAccountWelcome.setVisibility(View.GONE);
			head_userName.setText(userName);
			head_userMoney.setText("海马币余额：" + userMoney);
			userCenterIndicator.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}
	}

	@Override
	public View createContentView(LayoutInflater inflater) {
		// Inflated with no parent, so the explicit MATCH_PARENT params set here are what make the
		// view fill its container.
		View view = inflater.inflate(R.layout.usermanage_new_view, null);
		view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		return view;
	}

	@Override
	public void onShow() {
		// Each time the page is shown, the header and the cache size are reloaded; the size comes
		// back later through getCacheHandler.
		getTabData();

		LogUtils.log2Console(TAG, "************************onShow()");
		
		new DataClearManager().getCacheSize(context, getCacheHandler);//获取手机中的缓存
	}

	@Override
	public void onHidden() {
		LogUtils.log2Console(TAG, "************************onHidden()");
	}

	@Override
	public void handlerMessage(Message msg) {

	}

	@Override
	public void onClick(View v) {
		// One intent serves every branch; FLAG_ACTIVITY_NEW_TASK lets startActivity work even when
		// context is not an Activity.
		final Intent intent = new Intent();
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		switch (v.getId()) {
		case R.id.update_linear:
			intent.setClass(context.getApplicationContext(),
					UpdateActivity.class);
			context.startActivity(intent);
			break;
		case R.id.down_linear:
			intent.setClass(context.getApplicationContext(),
					UserDownActivity.class);
			context.startActivity(intent);
			break;
		case R.id.uninstall_linear:
			intent.setClass(context.getApplicationContext(),
					UninstallActivity.class);
			context.startActivity(intent);
			break;
		case R.id.mygift_linear:
			intent.setClass(context.getApplicationContext(),
					UserGiftActivity.class);
			context.startActivity(intent);
			break;
		case R.id.share_linear:
			// Toggles the popup held statically by MainActivity, anchored at the bottom of
			// MainActivity.parentView.
			if (MainActivity.sharePop.isShowing()) {
				MainActivity.sharePop.dismiss();
			} else {
				MainActivity.sharePop.showAtLocation(MainActivity.parentView,
						Gravity.BOTTOM, 0, 0);// 在指定位置
			}
			break;
		case R.id.feed_linear:
			intent.setClass(context, CustomFeedBackActivity.class);
			context.startActivity(intent);
			break;
		case R.id.copyright_linear:
			// show is called before setContentView and the window sizing so that the custom
			// layout, full width and bottom gravity are applied to a window that already exists;
			// the sheet's three text views route back into this same onClick.
			dialog = new AlertDialog.Builder(context).create();
			dialog.show();
			View view = LayoutInflater.from(context).inflate(
					R.layout.copyright_notice_dialog, null);
			Window window = dialog.getWindow();
			dialog.setContentView(view);
			window.setGravity(Gravity.BOTTOM);

			window.setLayout(ViewGroup.LayoutParams.FILL_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			window.setWindowAnimations(R.style.dialog_animation);
			dialog.setCanceledOnTouchOutside(true);
			TextView tvCopyRight = (TextView) view
					.findViewById(R.id.copyright_declare);
			TextView tvUserAgreement = (TextView) view
					.findViewById(R.id.user_agreement);
			TextView tvCancle = (TextView) view.findViewById(R.id.cancle);
			tvCopyRight.setOnClickListener(this);
			tvUserAgreement.setOnClickListener(this);
			tvCancle.setOnClickListener(this);
			break;
		case R.id.copyright_declare:
			intent.putExtra("url", "http://www.gamecenter.example/Api/cms/copyright");
			intent.setClass(context.getApplicationContext(),
					CopyrightActivity.class);
			context.startActivity(intent);
			dialog.dismiss();
			break;
		case R.id.user_agreement:
			intent.putExtra("url",
					"http://www.gamecenter.example/Api/cms/serviceAgreement");
			intent.setClass(context.getApplicationContext(),
					CopyrightActivity.class);
			context.startActivity(intent);
			dialog.dismiss();
			break;
		case R.id.cancle:
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
			break;
		case R.id.about_linear:
			intent.setClass(context.getApplicationContext(),
					AboutActivity.class);
			context.startActivity(intent);
			break;
			
		case R.id.set_linear:
			intent.setClass(context.getApplicationContext(),
					AssistActivity.class);
			context.startActivity(intent);
			break;
		case R.id.clear_linear:
			new DataClearManager();
			// clearCache is static; its result comes back to clearHandler as what 100 or 105,
			// while the label shows the in-progress text meanwhile.
			DataClearManager.clearCache(context, clearHandler);//手动清理缓存
			clearText.setText("清理中..");
			break;
		/**登录*/
		case R.id.login_btn:
			// Repeated taps start the flow only once, because the gate stays closed until
			// setIsClick(true) is called from outside.
			if (mIsClick) {
				mIsClick = false;
				HMPay.login(context, this);
			}
			break;
			
		case R.id.chongzhi_btn:
			if (mIsClick) {
				mIsClick = false;
				HMPay.recharge(context);
			}
			break;
			
		case R.id.sdk_adv_linear:
			if (mIsClick) {
				mIsClick = false;
				// A logged-in user goes straight to recharge, anyone else to login.
				if (HMPay.isLogined()) {
					HMPay.recharge(context);
				}else {
					HMPay.login(context, this);
				}
			}
			break;
			
		/**登录界面点击事件*/
		case R.id.tab:
			if (mIsClick) {
				mIsClick = false;
				// The tab opens the user center when logged in and the login flow otherwise.
				if (HMPay.isLogined()) {
					HMPay.startUserCenter(context);
				}else {
					HMPay.login(context, this);
				}
			}
			break;
		
		/**用户面板*/
		case R.id.user_pay_layout:
			// Opens the payment manager only when logged in, passing the name, the secure level as
			// a string and a freshly read balance with the 元 suffix; this branch is not gated by
			// mIsClick.
			if (HMPay.isLogined()) {
				Intent userManintent = new Intent(context,UserPayManageActivity.class);
				userManintent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				userManintent.putExtra("name", userInfo.getUserName());
				userManintent.putExtra("level", String.valueOf(userInfo.getSecureLevel()));
				userManintent.putExtra("money", HMPay.getHMCoins(this,context)+"元");
				context.startActivity(userManintent);
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onPageRefresh() {
		// A refresh reloads only the header, not the cache size.
		getTabData();
	}

	@Override
	public void onSwitch() {

	}
	
	/**清理缓存后，更新UI*/
	private Handler clearHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// what 100 means the clear succeeded: the size resets to gray "0KB", the toast reports
			// the size read before clearing, and a fresh size query starts. what 105 reports
			// failure and then runs the what 1 branch, which rebuilds the balance text from
			// mHMCoin; onGetHMCoinSuccess also posts what 1.
			switch (msg.what) {
			case 100:
				cacheSizeText.setText("0KB");
				clearText.setText("清理缓存");
				cacheSizeText.setTextColor(Color.GRAY);
				Toast.makeText(context, "成功清除缓存："+cacheSize, Toast.LENGTH_SHORT).show();
				new DataClearManager().getCacheSize(context, getCacheHandler);
				break;
			case 105:
				clearText.setText("清理缓存");
				Toast.makeText(context, "清理缓存失败", Toast.LENGTH_SHORT).show();
				// 继续执行下一分支，刷新余额显示
			case 1:
				head_userMoney.setText("海马币余额：" + mHMCoin + "元");
				break;
			default:
				break;
			}
		}
	};

	private Handler getCacheHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Receives getCacheSize results: what 100 carries the size string in obj, which is
			// kept in cacheSize and shown in red; what 105 shows the failure text and resets the
			// clear label.
			switch (msg.what) {
			case 100:
				cacheSize = (String) msg.obj;
				cacheSizeText.setText(""+msg.obj);
				cacheSizeText.setTextColor(Color.RED);
				break;
			case 105:
				cacheSizeText.setText("失败");
				cacheSizeText.setTextColor(Color.RED);
				clearText.setText("清除缓存");
				break;
			default:
				break;
			}
		}
	};
	
	/**
	 * 退出登录
	 */
	@Override
	public void onLogOut() {
		// Resets the stored uid to "0"; the header is not switched here but on the next
		// getTabData.
		PreferencesUtils.setValue(context, "uid", "0");
	}

	/**
	 * 当登录失败时执行该接口
	 * 
	 * @param errMsg
	 *            对应的失败类 ZHErrorInfo 查看接口
	 */
	@Override
	public void onLoginFailed(ZHErrorInfo errMsg) {

	}

	/**
	 * 登录成功
	 * 
	 * @param info
	 *            登录用户数据
	 */
	@Override
	public void onLoginSuccess(ZHPayUserInfo info) {

	}
	/**
	 * 获取海马币失败
	 */
	@Override
	public void onGetHMCoinFailed(ZHErrorInfo errMsg) {
	
	}
	/**
	 * 获取海马币
	 */
	@Override
	public void onGetHMCoinSuccess(ZHUserInfo userInfo) {
		// The userInfo parameter hides the field, so only the balance is taken; posting what 1
		// makes clearHandler rebuild the balance text on its own thread.
		mHMCoin = userInfo.getPrivilinMoney();
		clearHandler.sendEmptyMessage(1);
	}
	
	/**
	 * The only way to re-open the tap gate for the login, recharge, banner and tab actions.
	 */
	public void setIsClick(boolean pIsClick) {
		mIsClick = pIsClick;
	}
}
