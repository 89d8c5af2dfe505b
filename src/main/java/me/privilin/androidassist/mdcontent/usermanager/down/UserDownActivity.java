/*
 * Hosts the user download list. onCreate places a UserDownView inside the content layout and shows
 * it. The header's right text toggles the adapter's delete mode, onDestroy calls onHidden on the
 * view, and each resume records this page's statistics code on the application.
 */
package me.privilin.androidassist.mdcontent.usermanager.down;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import me.privilin.androidassist.BaseActivity;
import me.privilin.androidassist.R;
import me.privilin.androidassist.application.InitApplication;

public class UserDownActivity extends BaseActivity {
	private UserDownView userDownView;
	/**
	 * Starts at 1, so the first tap makes it even and turns delete mode on; each later tap flips
	 * the mode.
	 */
	private int clickCount = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.userdown_acitivty);
		initHeadViews();
		RelativeLayout contentLinear = (RelativeLayout) findViewById(R.id.content);
		userDownView = new UserDownView(this, this);
		contentLinear.addView(userDownView.getView());
		userDownView.onShow();
		setParent(findViewById(R.id.main));
	}

	private void initHeadViews() {
		View view = findViewById(R.id.tab_view_update);
		TextView titleText = (TextView) view.findViewById(R.id.title);
		ImageView left_img = (ImageView) view.findViewById(R.id.left_img);
		final TextView rightText = (TextView) view.findViewById(R.id.right_img);
		titleText.setText(R.string.downmanage);
		rightText.setText("编辑");
		rightText.setVisibility(View.VISIBLE);
		left_img.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		rightText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				clickCount++;
				if (clickCount % 2 == 0) {
					userDownView.getAdapter().setDelete(true);
					rightText.setText("完成");
				} else {
					userDownView.getAdapter().setDelete(false);
					rightText.setText("编辑");
				}
				// A rebind is needed so the rows redraw in the new mode.
				userDownView.getAdapter().notifyDataSetChanged();
			}
		});
	}

	@Override
	protected void onDestroy() {
		// The view's onHidden runs before the activity's own teardown.
		userDownView.onHidden();
		super.onDestroy();
	}
	@Override
	protected void onResume() {
		super.onResume();
		statisticsPage();
	}
	private void statisticsPage(){
		InitApplication.getInitApplication().setCurrentPageCode("81");
	}
}
