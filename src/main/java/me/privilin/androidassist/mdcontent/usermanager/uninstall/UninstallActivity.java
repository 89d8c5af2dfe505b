/*
 * Screen that places an UninstallView's layout inside its content area and sets the title bar to
 * the uninstall string, with the left image acting as a back button. Each onResume calls the
 * view's onShow, which reloads the app list and storage header, and onDestroy calls its onHidden.
 */
package me.privilin.androidassist.mdcontent.usermanager.uninstall;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import me.privilin.androidassist.BaseActivity;
import me.privilin.androidassist.R;

/**
 * 卸载的activity
 */
public class UninstallActivity extends BaseActivity {

	UninstallView view;
	private TextView titleText;
	private ImageView left_img;
	private LinearLayout contentLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.uninstall_activity);
		getViews();
		// Built after getViews because contentLayout must already be looked up before the view's
		// layout is added to it.
		view = new UninstallView(this);
		setParent(findViewById(R.id.main));
		contentLayout.addView(view.getView());
	}

	private void getViews() {
		contentLayout = (LinearLayout) findViewById(R.id.content_linear);
		View view = findViewById(R.id.tab_view);
		titleText = (TextView) view.findViewById(R.id.title);
		titleText.setText(R.string.uninstall);
		left_img = (ImageView) view.findViewById(R.id.left_img);
		left_img.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		view.onHidden();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, so returning to this screen reloads both the storage header and
		// the app list.
		view.onShow();
	}

}
