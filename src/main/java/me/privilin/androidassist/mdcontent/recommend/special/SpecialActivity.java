/*
 * Hosts a SpecialView on a screen with a title bar whose left image closes the screen. onCreate
 * builds the title bar, adds the view's layout to the content area and then calls onShow on it.
 * Each call to finish starts MainActivity before the screen closes.
 */
package me.privilin.androidassist.mdcontent.recommend.special;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import me.privilin.androidassist.BaseActivity;
import me.privilin.androidassist.MainActivity;
import me.privilin.androidassist.R;
import me.privilin.androidassist.mdcontent.recommend.impl.SpecialView;

public class SpecialActivity extends BaseActivity {

	private ImageView leftView;
	/**
	 * Static so that other code can reach the title bar's right text view; onDestroy clears it.
	 */
	public static TextView rightImg;
	private TextView titleText;
	private View managerTab0;
	private RelativeLayout contentLinear;
	SpecialView specialView;
	int i = 1;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.usergift_activity);
		initTab0();
		contentLinear = (RelativeLayout)findViewById(R.id.content);
		specialView = new SpecialView(this);
		contentLinear.addView(specialView.getView());
		// onShow runs after the view is added to the content area.
		specialView.onShow();
		setParent(findViewById(R.id.main));
	}
	private void initTab0() {
		View view = findViewById(R.id.tab_view_update);
		titleText =  (TextView) findViewById(R.id.title);
		titleText.setText(R.string.special_title);
		leftView = (ImageView) view.findViewById(R.id.left_img);
		rightImg = (TextView) view.findViewById(R.id.right_img);
		rightImg.setVisibility(View.VISIBLE);
		rightImg.setText("编辑");
		// The text is set, but the view ends up hidden.
		rightImg.setVisibility(View.GONE);
		leftView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Goes through the overridden finish, so MainActivity is started as well.
				finish();
			}
		});
	}
	@Override
	public void finish() {
		// 关闭时返回主界面
		startActivity(new Intent(this, MainActivity.class));
		super.finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cleared only when the view belongs to this instance, so a SpecialActivity created later
		// keeps its own reference, and the static field does not keep holding a destroyed
		// activity's view.
		if (rightImg != null && rightImg.getContext() == this) {
			rightImg = null;
		}
	}
}
