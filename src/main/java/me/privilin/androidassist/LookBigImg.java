/*
 * Full-screen image viewer. onCreate reads the URL list "imgList" and the starting index
 * "position" from the launching intent. addTop builds a paged banner from them inside
 * contentLayout. ViewPageImage fills the pager and its dot row, and closes this activity when an
 * image is tapped.
 */
package me.privilin.androidassist;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import java.util.ArrayList;

import me.privilin.androidassist.logger.LogUtils;
import me.privilin.androidassist.statistical.StatisticsActivity;
import me.privilin.androidassist.view.EZViewPager;
import me.privilin.androidassist.view.ViewPageImage;

public class LookBigImg extends StatisticsActivity {
	private static final String TAG = "LookBigImg";
	LinearLayout bannerLinear;
	private RelativeLayout contentLayout;
	/**
	 * URLs passed in as a serializable ArrayList; the cast assumes the sender put one there.
	 */
	private ArrayList<String> snapshots;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lookbigimg_activity);
		Intent intent = getIntent();
		snapshots = (ArrayList<String>) intent.getExtras()
				.getSerializable("imgList");
		LogUtils.log2Console(TAG, "snapshots.sizze===" + snapshots.size());
		addTop(snapshots);

		findViewById(R.id.detail_back).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						LookBigImg.this.finish();
					}
				});
	}

	/**
	 * Inflates the banner layout, hides its zhezhao_img layer and attaches the result to
	 * contentLayout before wiring the pager.
	 */
	private void addTop(ArrayList<String> imgs_url) {
		contentLayout = (RelativeLayout) findViewById(R.id.contentLayout);
		
		View headerView = LayoutInflater.from(this).inflate(R.layout.detail_banner, null);
		RelativeLayout headLinear = (RelativeLayout) headerView.findViewById(R.id.guid_pages_linear);
		EZViewPager pager = (EZViewPager) headerView.findViewById(R.id.viewpager);
		LinearLayout dian_layout = (LinearLayout) headerView.findViewById(R.id.llayout);
		
		LinearLayout zhezhao_img = (LinearLayout) headerView.findViewById(R.id.zhezhao_img);
		zhezhao_img.setVisibility(View.GONE);
		
		contentLayout.addView(headerView);

		// Stretches the banner container to fill its parent in both directions.
		headLinear.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT));
		new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		
		EZViewPager viewPager = (EZViewPager) headerView.findViewById(R.id.viewpager);
		viewPager.setFocusable(false);
		ViewPageImage viewPageImage = new ViewPageImage(this, viewPager, dian_layout, false);
		viewPageImage.setGuidPages2(imgs_url);
		//viewpager跳到当前位置
		int position = getIntent().getIntExtra("position", 0);
		viewPager.setCurrentItem(position);
		// Tapping an image closes the viewer, which is why ViewPageImage receives this activity.
		viewPageImage.setClickClose(true);
		viewPageImage.setActivity(LookBigImg.this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		
		inVisiablePage();
	}

}
