/*
 * Shows the single update page. onCreate titles the header, makes the back icon finish the
 * activity, builds an UpdateView, adds its view to the content container and calls onShow.
 * onDestroy calls onHidden on that view so the show/hide calls stay paired.
 */
package me.privilin.androidassist.mdcontent.managermodule;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import me.privilin.androidassist.BaseActivity;
import me.privilin.androidassist.R;
import me.privilin.androidassist.mdcontent.managermodule.impl.UpdateView;

/**
 * 更新管理主界面
 * 
 */
public class UpdateActivity extends BaseActivity {

    private RelativeLayout contentLayout;
    private UpdateView view;

    private ImageView leftView;// 返回图标

    private TextView titleText;// 更新管理文本


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.update_activity);
        initTab0();

        contentLayout = (RelativeLayout) this.findViewById(R.id.content);
        view = new UpdateView(this, this);
        contentLayout.addView(view.getView());
        view.onShow();
        this.setParent(findViewById(R.id.main));

    }


    private void initTab0() {

        View updateTab = findViewById(R.id.tab_view_update);
        // The title is looked up from the whole activity layout, not from updateTab, so it finds
        // the first view with this id anywhere in the layout.
        titleText = (TextView) findViewById(R.id.title);
        titleText.setText(R.string.update);
        leftView = (ImageView) updateTab.findViewById(R.id.left_img);
        leftView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                UpdateActivity.this.finish();
            }
        });
    }


    @Override
    protected void onDestroy() {
        // onHidden runs before super.onDestroy, so the view is hidden while the activity is still
        // being torn down.
        view.onHidden();
        super.onDestroy();
    }

}
