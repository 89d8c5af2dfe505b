/*
 * Quick install behaves differently from the other three switches. Turning it on calls
 * DeviceInfoUtils.execRoot with this screen's handler, and the outcome comes back as message 1 or
 * 2, which saves the setting, sets the switch to match and shows a toast. Analytics pause and
 * resume are reported to MobclickAgent along with the activity lifecycle.
 */
package me.privilin.androidassist;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;

import me.privilin.androidassist.util.DeviceInfoUtils;
import me.privilin.androidassist.utils.AssistStateShare;
import me.privilin.androidassist.view.MySlipSwitch;

/**
 * Install settings screen with four switches. Each toggle is written to AssistStateShare at once,
 * except quick install turned on, which is stored once the root attempt reports back through the
 * handler. The switches are loaded back from it when the screen is created.
 */
public class InstallSettingActivity extends StatisticsActivty implements
		MySlipSwitch.OnSwitchListener {

	private ImageView install_back;
	private MySlipSwitch automaticSlip, quickSlip, switch_download_slip,deleteSlip;

	/**
	 * what 1 means root succeeded and 2 means it failed; any other code is ignored. The handler
	 * runs on the thread that created the activity.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case 1:

				AssistStateShare.saveQuickInstall(getApplicationContext(), true);

				quickSlip.setSwitchState(true);

				Toast.makeText(InstallSettingActivity.this,
						R.string.toast_root_success, Toast.LENGTH_SHORT).show();

				break;

			case 2:

				AssistStateShare
						.saveQuickInstall(getApplicationContext(), false);

				// The user switched it on but root failed, so the switch is put back to off to
				// match the saved value.
				quickSlip.setSwitchState(false);

				Toast.makeText(InstallSettingActivity.this,
						R.string.toast_root_failed, Toast.LENGTH_SHORT).show();

				break;
			default:

				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_install_setting);

		initViews();

	}

	private void initViews() {

		install_back = (ImageView) findViewById(R.id.download_back);

		install_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				finish();

			}
		});

		automaticSlip = (MySlipSwitch) findViewById(R.id.automatic_slip);

		automaticSlip.setOnSwitchListener(this);

		quickSlip = (MySlipSwitch) findViewById(R.id.quick_slip);

		quickSlip.setOnSwitchListener(this);


		switch_download_slip = (MySlipSwitch) findViewById(R.id.switch_download_slip);

		switch_download_slip.setOnSwitchListener(this);


		deleteSlip = (MySlipSwitch) findViewById(R.id.delete_slip);

		deleteSlip.setOnSwitchListener(this);


		// Runs once all four switches are found and wired, so each one opens showing its stored
		// value.
		setDefaulState();

	}

	@Override
	public void onSwitched(MySlipSwitch slipSwitchButton, boolean isSwitchOn) {

		if (slipSwitchButton.getId() == R.id.automatic_slip) {
			AssistStateShare.saveAutomatic(this, isSwitchOn);
		} else if (slipSwitchButton.getId() == R.id.quick_slip) {
			// Switching on saves nothing here; the handler stores true or false once the root
			// attempt reports back. Switching off is saved at once.
			final boolean p = isSwitchOn;
			if (p) {
				DeviceInfoUtils.execRoot(this, handler);
			} else {
				AssistStateShare.saveQuickInstall(getApplicationContext(), p);
			}
		} else if (slipSwitchButton.getId() == R.id.switch_download_slip) {
			AssistStateShare.save_down_scan_show(this, isSwitchOn);
		} else if (slipSwitchButton.getId() == R.id.delete_slip) {
			AssistStateShare.saveDelete(this, isSwitchOn);
		}

	}

	private void setDefaulState() {

		automaticSlip.setSwitchState(AssistStateShare.readAutomatic(this));
		quickSlip.setSwitchState(AssistStateShare.readQuickInstall(this));
		switch_download_slip.setSwitchState(AssistStateShare.read_down_scan_show(this));
		deleteSlip.setSwitchState(AssistStateShare.readDelete(this));

	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
