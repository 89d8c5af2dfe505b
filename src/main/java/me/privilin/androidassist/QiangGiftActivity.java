/*
 * Full-screen dialog for claiming a gift code. Intent extras give the gift id, any code already
 * held, the app name, a flag, the list position and the usage text. An empty code starts a network
 * join request whose reply reaches the handler; a non-empty code is shown at once. On success the
 * code is shown, the matching FreeBagView.applist entry is updated unless flag is set, and result
 * 1 returns pos, code and the remaining count. The button copies the code through
 * SystemAction.copy and closes, or just closes after an error.
 */
package me.privilin.androidassist;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.privilin.plugin.hmpad.HMPay;

import java.util.ArrayList;

import me.privilin.androidassist.bean.AppBean;
import me.privilin.androidassist.bean.GiftInfoBean;
import me.privilin.androidassist.bean.JoinGiftBean;
import me.privilin.androidassist.bean.ResponseBean;
import me.privilin.androidassist.net.NetRequestService;
import me.privilin.androidassist.utils.DeviceInfoUtils;
import me.privilin.androidassist.utils.SystemAction;
import me.privilin.androidassist.view.FreeBagView;

public class QiangGiftActivity extends StatisticsActivty {
	private LinearLayout resultLinear, copyLinear;

	private TextView titleText, codeTextView;
	private Button qiangBtn;
	/**
	 * States for setQiangState: 3 means a request is running (spinner shown, button disabled), 0
	 * shows the code, 1 is a failed claim and 2 is a server error.
	 */
	private final int REQUEST = 3;
	private final int QIANG_SUCCESS = 0;
	private final int QIANG_ERROR = 1;
	private final int CLIENT_ERROR = 2;
	private TextView mUseMethodView;

	private ProgressBar progressBar;
	/**
	 * When true, a successful claim leaves FreeBagView.applist untouched.
	 */
	private boolean flag;
	/**
	 * Read from the intent only when a request is made; otherwise it keeps the default 0.
	 */
	private int pos;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.alertgiftview);
		getViews();
		String giftId = getIntent().getStringExtra("id");
		String code = getIntent().getStringExtra("code");
		String appName = getIntent().getStringExtra("appName");
		flag = getIntent().getBooleanExtra("flag", false);
		String nUseMethod = getIntent().getStringExtra("use_method");
		if (!TextUtils.isEmpty(nUseMethod)) {
			mUseMethodView.setVisibility(View.VISIBLE);
			mUseMethodView.setText(nUseMethod);
		}
		// The "code" extra must be present; an empty string means no code yet, which triggers the
		// request.
		if (code.equals("")) {
			pos = getIntent().getIntExtra("pos", -1);
			requestNetData(giftId);
			setQiangState(REQUEST, appName, "");
		} else {
			setQiangState(QIANG_SUCCESS, appName, code);
		}
		titleText.setText(appName);
	}

	private void getViews() {
		qiangBtn = (Button) findViewById(R.id.qiangBtn);
		copyLinear = (LinearLayout) findViewById(R.id.copy_linear);
		codeTextView = (TextView) findViewById(R.id.code_text);
		titleText = (TextView) findViewById(R.id.title);
		resultLinear = (LinearLayout) findViewById(R.id.result_linear);
		mUseMethodView = (TextView) findViewById(R.id.tv_use_method);
		progressBar = (ProgressBar) findViewById(R.id.progressBar1);
	}

	private void requestNetData(String id) {
		HMPay.getUserInfo();
		NetRequestService.requestJoinGift(handler, 0, id,
				DeviceInfoUtils.getAndroidId(this));
	}

	/**
	 * Filled only from a successful reply and passed to SystemAction.copy, so it stays null when
	 * the code came in with the intent.
	 */
	private AppBean appBean = null;

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			ResponseBean bean = (ResponseBean) msg.obj;
			JoinGiftBean giftBean = (JoinGiftBean) bean.getData();
			super.handleMessage(msg);
			// Status 100 is success and 104 shows the server-error state. 102 falls through into
			// default, so it and any other status end in the failed-claim state.
			switch (bean.getStausCode()) {
			case 100:
				String id = giftBean.getAppBean().getId();
				appBean = giftBean.getAppBean();
				// Every entry whose id matches gets the new serial number and is_use "1".
				if (!flag && FreeBagView.applist != null) {
					ArrayList<GiftInfoBean> applist = FreeBagView.applist;
					for (int i = 0; i < applist.size(); i++) {
						if (TextUtils.equals(id, applist.get(i).getId())) {
							FreeBagView.applist.get(i).setSeries_number(
									giftBean.getSeries_number());
							FreeBagView.applist.get(i).setIs_use("1");
						}
					}
				}
				setQiangState(QIANG_SUCCESS, giftBean.getAppBean()
						.getName(), giftBean.getSeries_number());

				Intent intent = new Intent();
				intent.putExtra("pos", pos);
				intent.putExtra("code", giftBean.getSeries_number());
				intent.putExtra("num", giftBean.getHas_num());
				// LiBaoActivity checks only the request code and the "pos" extra, not this result
				// code.
				setResult(1, intent);

				break;
			case 102:
				setQiangState(QIANG_ERROR, "", "");
			default:
				setQiangState(QIANG_ERROR, "", "");
				break;
			case 104:
				setQiangState(CLIENT_ERROR, "", "");
			}

		}

	};

	private void setQiangState(int state, final String name, final String sreialNum) {
		switch (state) {
		case REQUEST:
			progressBar.setVisibility(View.VISIBLE);
			codeTextView.setVisibility(View.GONE);
			qiangBtn.setEnabled(false);
			break;
		case QIANG_SUCCESS:
			progressBar.setVisibility(View.GONE);
			codeTextView.setVisibility(View.VISIBLE);
			codeTextView.setText("兑换码: " + sreialNum);
			qiangBtn.setEnabled(true);
			qiangBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    // Strips the "兑换码: " prefix that this state put on the label, leaving the bare
                    // code to copy.
                    String content = codeTextView.getText().toString().replace("兑换码: ", "");
                    SystemAction.copy(name, content, QiangGiftActivity.this, appBean);
                    Toast.makeText(getApplication(), getApplication().getResources().getString(R.string.code_to_cclipboard),
                            Toast.LENGTH_SHORT
                    ).show();
                    finish();
                }
            });
			break;
		case QIANG_ERROR:
			progressBar.setVisibility(View.GONE);
			codeTextView.setVisibility(View.VISIBLE);
			codeTextView.setText("抢包失败");
			qiangBtn.setText("关闭");
			qiangBtn.setEnabled(true);
			qiangBtn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					finish();
				}
			});
			break;
		case CLIENT_ERROR:
			progressBar.setVisibility(View.GONE);
			codeTextView.setVisibility(View.VISIBLE);
			codeTextView.setText("哎呀~服务器开小差了");
			qiangBtn.setText("关闭");
			qiangBtn.setEnabled(true);
			qiangBtn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					finish();
				}
			});
			break;
		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		// Drops queued replies so that handleMessage does not update views after the activity is
		// destroyed.
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

}
