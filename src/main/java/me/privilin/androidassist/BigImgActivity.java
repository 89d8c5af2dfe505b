/*
 * Shows a full-screen pager of images that the Intent passes as a serializable list under
 * "imgList", starting at the index given by "position" (0 if absent). onCreate builds the pager in
 * addTop first and wires the left and right arrows in handNavigation afterwards, because the
 * arrows are handed to the ViewPageImage helper that addTop creates. Each arrow click moves the
 * helper one page from its current point and makes the opposite arrow visible again. Analytics
 * resume and pause are reported with the lifecycle, and the helper's cache is cleared on destroy.
 */
package me.privilin.androidassist;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

import me.privilin.androidassist.bean.MediaBean;
import me.privilin.androidassist.ui.ViewPageImage;
import me.privilin.androidassist.utils.LogUtils;
import me.privilin.androidassist.view.EZViewPager;

public class BigImgActivity extends StatisticsActivty implements View.OnClickListener {

    private String      Tag = "BigImgActivity";

    private ViewPageImage viewPageImage;

    private ArrayList<MediaBean> snapshots;

    private View nleft;

    private View nright;

    private RelativeLayout contentLayout;

    private int currentPos;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.lookbigimg_activity);
        // The Intent must carry extras with an "imgList" list; it is used on the next line without
        // a check.
        snapshots = (ArrayList<MediaBean>) getIntent().getExtras().getSerializable("imgList");
        LogUtils.log2Console(Tag, "snapshots.sizze===" + snapshots.size());
        currentPos = getIntent().getIntExtra("position", 0);
        addTop(snapshots);
        handNavigation();
    }

    private void handNavigation() {
        nleft = findViewById(R.id.navigation_left);
        nright = findViewById(R.id.navigation_right);
        nleft.setOnClickListener(this);
        nright.setOnClickListener(this);
        viewPageImage.setNavigation(nleft, nright);
        // The checks are independent, so with a single image both arrows are hidden.
        if (currentPos == 0) {
            nleft.setVisibility(View.INVISIBLE);
        }
        if (currentPos == snapshots.size() - 1) {
            nright.setVisibility(View.INVISIBLE);
        }
    }

    private void addTop(ArrayList<MediaBean> medias) {
        contentLayout = (RelativeLayout) findViewById(R.id.contentLayout);
        LayoutInflater inflater = LayoutInflater.from(this);
        // Inflated without a parent and then added to contentLayout, so the banner root's own
        // layout params are not applied; headLinear is given fill-parent params for both
        // dimensions so the pager fills the screen.
        View view = inflater.inflate(R.layout.detail_banner, null);
        RelativeLayout headLinear = (RelativeLayout) view.findViewById(R.id.guid_pages_linear);
        EZViewPager pager = (EZViewPager) view.findViewById(R.id.viewpager);

        LinearLayout dian_layout = (LinearLayout) view.findViewById(R.id.llayout);
        contentLayout.addView(view);
        headLinear.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
        EZViewPager viewPager = (EZViewPager) view.findViewById(R.id.viewpager);
        viewPager.setFocusable(false);

        // The false argument and the click-to-close setting below are passed to the helper
        // unchanged; the helper is stored so the arrows and onDestroy can reach it.
        viewPageImage = new ViewPageImage(this, viewPager, dian_layout, false);
        viewPageImage.setGuidPages2(medias);
        // Runs after setGuidPages2 has supplied the pages, so the start index refers to the loaded
        // list.
        viewPager.setCurrentItem(currentPos);

        viewPageImage.setClickClose(true);
        viewPageImage.setActivity(this);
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

    @Override
    protected void onDestroy() {
        // Releases the helper's cache and drops the reference before the platform teardown.
        viewPageImage.clearCache();
        viewPageImage = null;
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.navigation_left:
            // Example: from point 3, left moves to 2 and right moves to 4; the opposite arrow is
            // shown again because the pager has just moved away from that end.
            int p = viewPageImage.getCurPoint();
            nright.setVisibility(View.VISIBLE);
            viewPageImage.setCurView(p - 1);
            break;
        case R.id.navigation_right:
            p = viewPageImage.getCurPoint();
            nleft.setVisibility(View.VISIBLE);
            viewPageImage.setCurView(p + 1);
            break;
        default:
            break;
        }
    }

}
