/*
 * Builds the handset-connection screen: it reuses the usergift_activity layout, sets a fixed
 * title, hides the right header icon and makes the back arrow finish. The content area is filled
 * with a full-size ListView driven by ConnectAdapter and published through the static field.
 */
package me.privilin.androidassist.shoubing;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import me.privilin.androidassist.BaseActivity;
import me.privilin.androidassist.R;
import me.privilin.androidassist.shoubing.adapter.ConnectAdapter;

/**
 * 连接手柄界面：按步骤列表显示，第一步输入手柄IP并连接
 */
public class ShoubingActivity extends BaseActivity {

	/**
	 * 步骤列表，ConnectAdapter 最后一步的按钮通过它回到第一步
	 */
	public static ListView listView;

	private ImageView leftView;
	private TextView titleText;
	private RelativeLayout contentLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.usergift_activity);
		initTab0();
		contentLayout = (RelativeLayout) findViewById(R.id.content);
		// Created in code with no divider and a transparent selector, so tapped rows show no
		// highlight.
		listView = new ListView(this);
		listView.setDivider(null);
		listView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		listView.setAdapter(new ConnectAdapter(this, this));
		contentLayout.addView(listView, new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		setParent(findViewById(R.id.main));
	}

	@Override
	protected void onDestroy() {
		// Clears the static only if it still holds this activity's list: a newer instance may have
		// replaced it, and that list must stay reachable, while this one must not keep the
		// destroyed activity alive.
		if (listView != null && listView.getContext() == this) {
			listView = null;
		}
		super.onDestroy();
	}

	private void initTab0() {
		View view = findViewById(R.id.tab_view_update);
		titleText = (TextView) findViewById(R.id.title);
		titleText.setText("连接手柄");
		leftView = (ImageView) view.findViewById(R.id.left_img);
		view.findViewById(R.id.right_img).setVisibility(View.GONE);
		leftView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
