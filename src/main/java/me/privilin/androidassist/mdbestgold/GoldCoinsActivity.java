/*
 * Screen that hosts a GoldView under a title bar. onCreate builds the bar, creates the view with
 * the intent's source value, attaches the view's root to the content layout and calls onShow.
 * onDestroy calls onHidden on that same view before the activity is torn down.
 */
package me.privilin.androidassist.mdbestgold;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import me.privilin.androidassist.BaseActivity;
import me.privilin.androidassist.R;

/**
 * 无限金币界面，内容为 GoldView（最热下载/最新发布）
 */
public class GoldCoinsActivity extends BaseActivity {

	private RelativeLayout contentLayout;
	private GoldView goldView;
	private ImageView leftView;// 返回图标
	private TextView titleText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.usergift_activity);
		// Must run after setContentView, because it looks up views in that layout.
		initTab0();
		// 来源：推送为8，其他入口不带该参数时为0（列表）
		int source = getIntent().getIntExtra("source", 0);
		contentLayout = (RelativeLayout) findViewById(R.id.content);
		goldView = new GoldView(this, this, source);
		contentLayout.addView(goldView.getView());
		goldView.onShow();
		setParent(findViewById(R.id.main));
	}

	private void initTab0() {
		View view = findViewById(R.id.tab_view_update);
		titleText = (TextView) findViewById(R.id.title);
		titleText.setText("无限金币");
		leftView = (ImageView) view.findViewById(R.id.left_img);
		view.findViewById(R.id.right_img).setVisibility(View.GONE);
		// The left icon only finishes this activity, returning to whatever started it.
		leftView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	protected void onDestroy() {
		// 与 onCreate 中的 onShow 配对
		goldView.onHidden();
		super.onDestroy();
	}
}
