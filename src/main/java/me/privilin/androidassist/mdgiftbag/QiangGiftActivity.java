/*
 * Shows the outcome of claiming a gift code on a dialog-style screen. If the launching intent
 * carries a non-empty "code", that code is shown at once. Otherwise the screen sends a join
 * request with the device's Android ID and shows a spinner until the handler gets the server's
 * reply. On status 100, when "flag" is false, the handler removes entries for the same app from
 * FreeBagView's shared list and clears UserBagView's list. It then shows the serial number and may
 * set a result. setQiangState moves the views between loading, success and two error states, and
 * it rebinds the button's click action each time.
 */
package me.privilin.androidassist.mdgiftbag;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.ArrayList;

import me.privilin.androidassist.R;
import me.privilin.androidassist.bean.AppBean;
import me.privilin.androidassist.bean.GiftInfoBean;
import me.privilin.androidassist.bean.JoinGiftBean;
import me.privilin.androidassist.mdgiftbag.impl.FreeBagView;
import me.privilin.androidassist.mdgiftbag.impl.UserBagView;
import me.privilin.androidassist.net.NetRequestService;
import me.privilin.androidassist.net.ResponseBean;
import me.privilin.androidassist.statistical.StatisticsActivity;
import me.privilin.androidassist.util.DeviceInfoUtils;
import me.privilin.androidassist.util.SystemAction;

public class QiangGiftActivity extends StatisticsActivity {
	private TextView codeTextView;
	private TextView titleText;
	private Button qiangBtn;
	private String giftId;
	private int pos;// 标志抢礼包按钮的位置
	private final int REQUEST = 3;// 正在加载，请求礼包
	private final int QIANG_SUCCESS = 0;// 抢包成功
	private final int QIANG_ERROR = 1;// 抢包失败
	private final int CLIENT_ERROR = 2;// 哎呀~服务器开小差了
	private ProgressBar progressBar;
	/**
	 * When true, the shared gift lists are left untouched, and a result is still set even if pos
	 * is -1.
	 */
	private boolean flag = false;
	private LinearLayout resultLinear;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.alertgiftview);
		getViews();
		giftId = getIntent().getStringExtra("id");
		String code = getIntent().getStringExtra("code");
		String appName = getIntent().getStringExtra("appName");
		flag = getIntent().getBooleanExtra("flag", false);
		// The "code" extra must be present. An empty string means no code has been claimed yet, so
		// a request is made.
		if (code.equals("")) {
			// Defaults to -1 when absent. In that case a result is only returned if flag is true.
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
		codeTextView = (TextView) findViewById(R.id.code_text);
		titleText = (TextView) findViewById(R.id.title);
		resultLinear = (LinearLayout) findViewById(R.id.result_linear);
		progressBar = (ProgressBar) findViewById(R.id.progressBar1);
	}

	private void requestNetData(String giftId) {
		String id = DeviceInfoUtils.getAndroidId(this);
		NetRequestService.requestJoinGift(handler, 0, giftId,
				id);
	}
	/**
	 * Filled only by a successful join reply. It stays null when the code came in with the intent,
	 * and it is passed as is to SystemAction.copy.
	 */
	private AppBean appBean = null;
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// msg.obj is expected to be a ResponseBean. Its data is cast to JoinGiftBean before
			// the status code is checked.
			ResponseBean responseBean = (ResponseBean) msg.obj;
			JoinGiftBean joinGiftBean = (JoinGiftBean) responseBean.getData();
			super.handleMessage(msg);
			switch (responseBean.getStatusCode()) {
			case 100:// 加入成功
				appBean = joinGiftBean.getAppBean();
				String id = appBean.getId();
				
				String has_num = joinGiftBean.getHasNum();
				if (!flag) {
					ArrayList<GiftInfoBean> applist = FreeBagView.applist;
					
					// The i-- after a removal re-checks the same index, because the next element
					// has shifted into it. With app ids [A, A, B] and id A, index 0 is removed,
					// the second A moves to 0, and it is removed on the repeat check.
					for (int i=0;i<applist.size();i++) {
						if (id.equals(applist.get(i).getAppBean().getId())) {
							applist.remove(i);
							i--;
						}
					}
					UserBagView.applist.clear();
				}
				setQiangState(QIANG_SUCCESS, joinGiftBean.getAppBean()
						.getName(), joinGiftBean.getSeries_number());
				// Result code 1 is only set when the caller passed a position or the flag. This is
				// how the starting list learns the new code and has_num for that row.
				if (pos != -1 || flag) {
					Intent intent = new Intent();
					intent.putExtra("pos", pos);
					intent.putExtra("flag", flag);
					intent.putExtra("code", joinGiftBean.getSeries_number());
					intent.putExtra("has_num", has_num);
					setResult(1, intent);
				}

				break;
			case 102:
				setQiangState(QIANG_ERROR, "", "");
				break;
			case 104:
				setQiangState(CLIENT_ERROR, "", "");
				break;
			default:
				setQiangState(QIANG_ERROR, "", "");
				break;
			}
		};
	};

	private void setQiangState(int state, final String name, final String sreialNum) {
		switch (state) {
		case QIANG_SUCCESS:
			progressBar.setVisibility(View.GONE);
			codeTextView.setVisibility(View.VISIBLE);
			codeTextView.setText("礼包编号：  " + sreialNum);
			// This replaces the text set just above, so the view holds only the serial number,
			// which is what the copy click reads back.
			codeTextView.setText(sreialNum);
			qiangBtn.setEnabled(true);
			qiangBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Hands the app name, the shown code and appBean to SystemAction.copy, then
					// closes the screen.
					SystemAction.copy(name, codeTextView.getText().toString(),QiangGiftActivity.this, appBean);
					QiangGiftActivity.this.finish();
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
					QiangGiftActivity.this.finish();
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
					QiangGiftActivity.this.finish();
				}
			});
			break;
		// The button stays disabled while loading, so it cannot be used before the reply arrives.
		case REQUEST:
			progressBar.setVisibility(View.VISIBLE);
			codeTextView.setVisibility(View.GONE);
			qiangBtn.setEnabled(false);
			break;
		}
	}
}
