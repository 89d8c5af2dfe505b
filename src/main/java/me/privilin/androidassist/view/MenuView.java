/*
 * Menu page content whose rows open other screens or toggle a share popup. createContentView
 * inflates the menuview layout; initViews then finds the rows and registers this view as their
 * click listener, and onClick routes by view id. The close row is found and exposed through
 * getCloseLayout but gets no listener here.
 */
package me.privilin.androidassist.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import java.util.ArrayList;

import me.privilin.androidassist.AboutActivity;
import me.privilin.androidassist.AssistActivity;
import me.privilin.androidassist.CustomFeedBackActivity;
import me.privilin.androidassist.MainActivity;
import me.privilin.androidassist.R;
import me.privilin.androidassist.mdcontent.BaseContentView;

public class MenuView extends BaseContentView implements View.OnClickListener {
    private LinearLayout shareLinear;
    private LinearLayout closeLayout;


    private ArrayList<Activity> listActivity = new ArrayList<Activity>();
    private PopupWindow sharePopView = null;
    private View parentView = null;
    private Activity activity = null;

    public MenuView(Context context, Activity activity) {
        super(context);
        this.activity = activity;
    }

    public void setParentView(View parentView) {
        this.parentView = parentView;
    }

    public void setSharePopView(PopupWindow sharePopView) {
        this.sharePopView = sharePopView;
    }

    public LinearLayout getShareLinear() {
        return shareLinear;
    }

    public void setShareLinear(LinearLayout shareLinear) {
        this.shareLinear = shareLinear;
    }


    public LinearLayout getCloseLayout() {
        return closeLayout;
    }

    public void setCloseLayout(LinearLayout closeLayout) {
        this.closeLayout = closeLayout;
    }

    @Override
    public void onClick(View v) {
        // FLAG_ACTIVITY_NEW_TASK lets startActivity work from a non-Activity context, such as the
        // application context used in the about case.
        Intent intent = new Intent();
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        switch (v.getId()) {
            case R.id.share_linear:
                // Tapping share while the popup is showing closes it; otherwise the popup opens at
                // the bottom of MainActivity.parentView with no offset. Both static fields must be
                // set on MainActivity before the first tap.
                if (MainActivity.sharePop.isShowing()) {
                    MainActivity.sharePop.dismiss();
                } else {
                    MainActivity.sharePop.showAtLocation(MainActivity.parentView,
                            Gravity.BOTTOM, 0, 0);
                }
                break;
            case R.id.about_linear:
                intent.setClass(context.getApplicationContext(),
                        AboutActivity.class);
                context.startActivity(intent);
                break;
            case R.id.feed_linear:
                intent.setClass(context, CustomFeedBackActivity.class);
                context.startActivity(intent);
                break;
            case R.id.set_linear:
                intent.setClass(context, AssistActivity.class);
                context.startActivity(intent);
                break;
            // Ids without a case, including the close row, do nothing here.
            default:
                break;
        }
    }

    @Override
    public void onShow() {

    }

    @Override
    public void onHidden() {

    }

    @Override
    public void initViews(View view) {
        // These ids come from menuview, so initViews must receive the view returned by
        // createContentView.
        LinearLayout setLinear = (LinearLayout) view.findViewById(R.id.set_linear);
        LinearLayout feedLinear = (LinearLayout) view.findViewById(R.id.feed_linear);
        LinearLayout aboutLinear = (LinearLayout) view.findViewById(R.id.about_linear);
        shareLinear = (LinearLayout) view.findViewById(R.id.share_linear);
        closeLayout = (LinearLayout) view.findViewById(R.id.close_linear);

        setLinear.setOnClickListener(this);
        feedLinear.setOnClickListener(this);
        aboutLinear.setOnClickListener(this);
        shareLinear.setOnClickListener(this);
    }

    @Override
    public View createContentView(LayoutInflater inflater) {
        // Inflating with a null root ignores the root element's layout params until the caller
        // adds the view to a parent.
        return inflater.inflate(R.layout.menuview, null);
    }

    @Override
    public void handlerMessage(Message msg) {
    }

    @Override
    public void onSwitch() {
    }

    /**
     * The BaseContentView hooks here, including onShow, onHidden and onSwitch, are left empty.
     */
    @Override
    public void onPageRefresh() {

    }

}
