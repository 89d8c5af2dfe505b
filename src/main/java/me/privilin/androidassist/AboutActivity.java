/*
 * Shows a screen with a title bar whose left image closes the activity, and a body with the app
 * name and the installed version name.
 */
package me.privilin.androidassist;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * 关于：显示应用名称和当前版本
 */
public class AboutActivity extends BaseActivity implements View.OnClickListener {

	private TextView titleText;
	private TextView tvBody;
	private ImageView left_img;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.copyright_view);
		initView();
		setParent(findViewById(R.id.main));
	}

	private void initView() {
		// The title and the back image are looked up inside tab_view. The body text is looked up
		// in the whole layout.
		View v = findViewById(R.id.tab_view);
		titleText = (TextView) v.findViewById(R.id.title);
		left_img = (ImageView) v.findViewById(R.id.left_img);
		tvBody = (TextView) findViewById(R.id.tv_body);
		left_img.setOnClickListener(this);
		titleText.setText("关于");
		tvBody.setText(getString(R.string.app_name) + "\n版本：" + getVersionName());
	}

	private String getVersionName() {
		try {
			// With flags 0 only basic package info is loaded. If the lookup fails, the body ends
			// with "版本：" and no version.
			return getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}

	@Override
	public void onClick(View view) {
		// Only the left image is registered with this listener.
		if (view.getId() == R.id.left_img) {
			finish();
		}
	}
}
