/*
 * Builds the download-management screen. It styles three tab headers: update, downloading and
 * downloaded. Each header has a title, a right text button and a left text button, and these are
 * published through static fields. A DownloadManagerView is then created, added to the content
 * container and shown. The tabs are set up before that view is created because the page views read
 * the static header views during their own setup. onDestroy nulls the statics only while they
 * still point at this instance's views.
 */
package me.privilin.androidassist.mdcontent.managermodule;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import me.privilin.androidassist.R;

/**
 * 更新管理主界面
 * 
 */
public class ManageActivity extends Activity {

    private RelativeLayout contentLayout;

    /**
     * These static views are read by DownloadingView and DownloadedView to drive each tab's edit
     * and clear buttons, so they are only usable after onCreate has run the initTab methods and
     * until onDestroy releases them.
     */
    public static View managerTab0;
    public static TextView titleText0;// 更新管理文本
    public static TextView rightImg0;// 编辑图标
    public static TextView leftView0;// 清空图标

    public static View managerTab1;
    public static TextView titleText1;// 更新管理文本
    public static TextView rightImg1;// 编辑图标
    public static TextView leftView1;// 清空图标

    public static View managerTab2;
    public static TextView titleText2;// 更新管理文本
    public static TextView rightImg2;// 编辑图标
    public static TextView leftView2;// 清空图标


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout must be set first, because the initTab methods look up their headers with
        // findViewById.
        setContentView(R.layout.manage_activity);
        initTab0();
        initTab1();
        initTab2();

        // The manager view's root is placed inside the content container and only then told it is
        // shown.
        contentLayout = (RelativeLayout) this.findViewById(R.id.content);
        DownloadManagerView managerView = new DownloadManagerView(this, this);
        contentLayout.addView(managerView.getView());
        managerView.onShow();

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only release the views if they still belong to this instance.
        if (managerTab0 == findViewById(R.id.tab_view_update)) {
            managerTab0 = null;
            titleText0 = null;
            rightImg0 = null;
            leftView0 = null;
            managerTab1 = null;
            titleText1 = null;
            rightImg1 = null;
            leftView1 = null;
            managerTab2 = null;
            titleText2 = null;
            rightImg2 = null;
            leftView2 = null;
        }
    }


    /**
     * The update tab has no edit mode, so both of its side buttons stay invisible and get no
     * label.
     */
    private void initTab0() {

        managerTab0 = findViewById(R.id.tab_view_update);
        managerTab0.setBackgroundColor(getResources().getColor(R.color.tab_black_alpha));
        titleText0 = (TextView) managerTab0.findViewById(R.id.title);
        titleText0.setText(R.string.manage);
        rightImg0 = (TextView) managerTab0.findViewById(R.id.right_img);
        rightImg0.setVisibility(View.INVISIBLE);
        leftView0 = (TextView) managerTab0.findViewById(R.id.left_img);
        leftView0.setVisibility(View.INVISIBLE);
    }


    /**
     * The downloading tab shows its edit button from the start. The clear button is given its
     * label but stays invisible until DownloadingView enters edit mode.
     */
    private void initTab1() {

        managerTab1 = findViewById(R.id.tab_view_downloading);
        managerTab1.setBackgroundColor(getResources().getColor(R.color.tab_black_alpha));
        titleText1 = (TextView) managerTab1.findViewById(R.id.title);
        titleText1.setText(R.string.manage);
        rightImg1 = (TextView) managerTab1.findViewById(R.id.right_img);
        rightImg1.setVisibility(View.VISIBLE);
        rightImg1.setText("编辑");
        leftView1 = (TextView) managerTab1.findViewById(R.id.left_img);
        leftView1.setVisibility(View.INVISIBLE);
        leftView1.setText("清空");

    }


    /**
     * Same setup as the downloading tab, but for the downloaded header, which DownloadedView
     * controls.
     */
    private void initTab2() {
        managerTab2 = findViewById(R.id.tab_view_downloaded);
        managerTab2.setBackgroundColor(getResources().getColor(R.color.tab_black_alpha));
        titleText2 = (TextView) managerTab2.findViewById(R.id.title);
        titleText2.setText(R.string.manage);
        rightImg2 = (TextView) managerTab2.findViewById(R.id.right_img);
        rightImg2.setVisibility(View.VISIBLE);
        rightImg2.setText("编辑");
        leftView2 = (TextView) managerTab2.findViewById(R.id.left_img);
        leftView2.setVisibility(View.INVISIBLE);
        leftView2.setText("清空");
    }
}
