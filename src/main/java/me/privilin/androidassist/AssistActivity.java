/*
 * Settings screen with three switches whose states are loaded from and saved to AssistStateShare.
 * The automatic and delete switches save each change directly. The quick-install switch saves off
 * directly. Turning it on first asks for confirmation and tries to gain root, and only the outcome
 * posted back to handler decides the saved value and the switch position.
 */
package me.privilin.androidassist;

import android.app.Dialog;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;

import me.privilin.androidassist.util.AssistStateShare;
import me.privilin.androidassist.util.Constants;
import me.privilin.androidassist.util.DeviceInfoUtils;
import me.privilin.androidassist.view.DialogUtil;
import me.privilin.androidassist.view.MySlipSwitch;
import me.privilin.androidassist.view.MySlipSwitch.OnSwitchListener;

public class AssistActivity extends BaseActivity implements OnClickListener,OnSwitchListener {
	private ImageView left_img;
	private TextView titleText;
	private MySlipSwitch automaticSlip;
	private MySlipSwitch quickSlip;
	private MySlipSwitch deleteSlip;
	private Dialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.assist_activity);
		getViews();
		this.setParent(findViewById(R.id.main));

	}

	private void getViews() {
		View tabView = findViewById(R.id.tab_view);
		titleText = (TextView) tabView.findViewById(R.id.title);
		titleText.setText(R.string.assist);
		left_img = (ImageView) tabView.findViewById(R.id.left_img);
		left_img.setOnClickListener(this);
		automaticSlip=(MySlipSwitch) findViewById(R.id.automatic_slip);
		automaticSlip.setOnSwitchListener(this);
		quickSlip=(MySlipSwitch) findViewById(R.id.quick_slip);
		quickSlip.setOnSwitchListener(this);
		deleteSlip=(MySlipSwitch) findViewById(R.id.delete_slip);
		deleteSlip.setOnSwitchListener(this);
		// Shows the stored states on the switches.
		setDefaulState();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_img:
			this.finish();
			break;

		}
	}

	@Override
	public void onSwitched(MySlipSwitch mySlipSwitch, boolean state) {
		if(mySlipSwitch.getId()==R.id.automatic_slip){
			AssistStateShare.saveAutomatic(this, state);
		}else if(mySlipSwitch.getId()==R.id.quick_slip){
			// Turning on is not saved here; the dialog's buttons and the root result decide what
			// is stored.
			if(state){
				Resources res=getResources();
				// The check keeps a second dialog from opening while one is already shown.
				if (dialog == null || !dialog.isShowing()) {
				    dialog=new DialogUtil(this,res.getString(R.string.root_tips_title),res.getString(R.string.root_tips_message),res.getString(R.string.root_tips_ok),res.getString(R.string.root_tips_cancel),R.style.CustomDialog_1, new DialogUtil.DialogCallBack(){

						@Override
						public void OkDown() {
							// The root attempt reports back through handler with a success or
							// failure message.
							DeviceInfoUtils.execRoot(AssistActivity.this, handler);
						}

						@Override
						public void CancleDown() {
							// Declining stores off and moves the switch back, undoing the user's
							// toggle.
							AssistStateShare.saveQuickInstall(getApplicationContext(), false);
							quickSlip.setSwitchState(false);
							Toast.makeText(AssistActivity.this, R.string.toast_root_failed, Toast.LENGTH_SHORT).show();
						}},2);
				    dialog.show();
				}
			}else{
				AssistStateShare.saveQuickInstall(getApplicationContext(), state);
			}
			
		}else if(mySlipSwitch.getId()==R.id.delete_slip){
			AssistStateShare.saveDelete(this, state);
		}
		
	}
	
	
	private void setDefaulState(){
		automaticSlip.setSwitchState(AssistStateShare.readAutomatic(this));
		quickSlip.setSwitchState(AssistStateShare.readQuickInstall(this));
		deleteSlip.setSwitchState(AssistStateShare.readDelete(this));
	}
	
	/**
	 * Receives the root outcome. Success stores quick install as on and sets the switch; failure
	 * stores off and resets it. Each case shows a toast.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case Constants.MESSAGE_REQUEST_ROOT_SUCCESS:
				//获取root成功
				AssistStateShare.saveQuickInstall(getApplicationContext(), true);
				quickSlip.setSwitchState(true);
				Toast.makeText(AssistActivity.this, R.string.toast_root_success, Toast.LENGTH_SHORT).show();
				break;
			case Constants.MESSAGE_REQUEST_ROOT_FAILDED:
				//失败
				AssistStateShare.saveQuickInstall(getApplicationContext(), false);
				quickSlip.setSwitchState(false);
				Toast.makeText(AssistActivity.this, R.string.toast_root_failed, Toast.LENGTH_SHORT).show();
				break;
			}

		}
	};

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

}
