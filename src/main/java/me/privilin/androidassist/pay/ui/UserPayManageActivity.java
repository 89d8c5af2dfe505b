/*
 * Shows the pay user's management page from intent extras. getView builds the title bar, turns the
 * "level" extra into a colored safety label and wires the menu rows, and setTab fills in the
 * balance and user name. onCreate must set the layout before these run, since they all look views
 * up in it. Row clicks go through onClick to consumption records, recharge records or password
 * change, while the recharge row and button open ChargeActivity through their own listeners.
 */
package me.privilin.androidassist.pay.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import me.privilin.androidassist.BaseActivity;
import me.privilin.androidassist.R;
import me.privilin.androidassist.logger.LogUtils;

/**
 * 海马用户管理页面
 * 
 **/
public class UserPayManageActivity extends BaseActivity implements
		OnClickListener {

	private static final String TAG = "UserPayManageActivity";
	private TextView titleText;
	private LinearLayout tabRigtLayout;
	private LinearLayout xiaofeiLayout;
	private LinearLayout chongzhiLayout;
	private LinearLayout tuichuLayout;
	private LinearLayout safetyLayout;
	private LinearLayout modiftPwdLayout;
	private LinearLayout activityLayout;
	private TextView chongzhiBtn;
	private TextView userMoney;
	private TextView userName;
	// 安全等级
	private TextView levelTextView;
	private ImageView iconImg;
	// 返回键
	private ImageView left_img;
	// 活动Text
	private TextView activityText;

	/** oncreate * */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.payusermanager);		
		getView();
		setActivityState();
		setTab();
		setParent(findViewById(R.id.main));
	}

	/** 初始化view * */
	private void getView() {
		View tabView = findViewById(R.id.tab_view);
		tabView.setBackgroundColor(getResources().getColor(R.color.tab_black_alpha));
		titleText = (TextView) tabView.findViewById(R.id.title);
		titleText.setText(R.string.privilin_user);
		left_img = (ImageView) tabView.findViewById(R.id.left_img);
		left_img.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		activityLayout = (LinearLayout) findViewById(R.id.activity_linear);
		xiaofeiLayout = (LinearLayout) findViewById(R.id.xiaofei_linear);
		chongzhiLayout = (LinearLayout) findViewById(R.id.chongzhi);
		safetyLayout = (LinearLayout) findViewById(R.id.safety_linear);
		modiftPwdLayout = (LinearLayout) findViewById(R.id.modiftpwd_linear);
		tuichuLayout = (LinearLayout) findViewById(R.id.tuichu_linear);
		activityText = (TextView) findViewById(R.id.activity_text);
		levelTextView = (TextView) findViewById(R.id.level);		
		String level = getIntent().getStringExtra("level");
		// parseInt throws NumberFormatException when the "level" extra is missing or not a number,
		// so callers must pass it as a numeric string.
		int l = Integer.parseInt(level);
		LogUtils.log2Console(TAG, "level=" + level);
		// Only 0 is shown in red; a value outside 0 to 2 leaves the label as the layout defines
		// it.
		switch (l) {
		case 0:// 低安全等级
			levelTextView.setText("低");
			levelTextView.setTextColor(Color.RED);
			break;
		case 1:// 中安全等级
			levelTextView.setText("中");
			levelTextView.setTextColor(Color.WHITE);
			break;
		case 2:// 高安全等级
			levelTextView.setText("高");
			levelTextView.setTextColor(Color.WHITE);
			break;
		}

		activityLayout.setOnClickListener(this);
		// The activity row gets a listener but is hidden straight away, so it cannot be clicked
		// while GONE.
		activityLayout.setVisibility(View.GONE);
		xiaofeiLayout.setOnClickListener(this);
		chongzhiLayout.setOnClickListener(this);
		safetyLayout.setOnClickListener(this);
		// safetyLayout and tuichuLayout have no case in onClick, so their clicks reach the default
		// branch and do nothing.
		tuichuLayout.setOnClickListener(this);

		modiftPwdLayout.setOnClickListener(this);
		// 充值
		findViewById(R.id.chongzhi_linear).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						// 跳转到充值选择页面
						startActivity(new Intent(getBaseContext(), ChargeActivity.class));
					}
				});
	}

	/** 初始化标签 * */
	private void setTab() {
		userMoney = (TextView) findViewById(R.id.user_money);
		userName = (TextView) findViewById(R.id.user_name);
		// String concatenation turns a missing "money" extra into the text "null" after the
		// prefix.
		userMoney.setText("海马币余额：" + getIntent().getStringExtra("money"));
		userName.setText(getIntent().getStringExtra("name"));

		chongzhiBtn = (TextView) findViewById(R.id.chongzhi_btn);
		chongzhiBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// 跳转到充值选择页面
				startActivity(new Intent(getBaseContext(), ChargeActivity.class));
			}
		});
	}

	/**
	 * 管理中心Go
	 * **/
	@Override
	public void onClick(View v) {
		// R.id.chongzhi opens PrepaidRecordActivity; it is a different view from
		// R.id.chongzhi_linear, whose own listener opens ChargeActivity.
		switch (v.getId()) {
		case R.id.xiaofei_linear:
			// 进入消费记录
			startActivity(new Intent().setClass(this, PayRecordsActivity.class));
			break;

		case R.id.chongzhi:
			// 充值记录
			Log.d("debug","跳转到充值页面");
			startActivity(new Intent().setClass(this, PrepaidRecordActivity.class));
			break;

		case R.id.modiftpwd_linear:
			startActivity(new Intent().setClass(this, ModifyPwdActivity.class));
			break;

		default:
			break;
		}

	}

	private void setActivityState() {
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

}
