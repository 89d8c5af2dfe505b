/*
 * Shows the user's downloading and downloaded apps in an animated two-group expandable list. The
 * base view inflates the layout with createContentView, and createListView binds the list.
 * createListView fills the downloaded list when it is empty, installs the adapter and expands both
 * groups. onShow registers and onHidden unregisters, so the base class's registration lasts only
 * while the page is visible.
 */
package me.privilin.androidassist.mdcontent.usermanager.down;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ExpandableListView;

import java.util.concurrent.CopyOnWriteArrayList;

import me.privilin.androidassist.R;
import me.privilin.androidassist.adapter.update.AnimatedExpandableListView;
import me.privilin.androidassist.bean.AppBean;
import me.privilin.androidassist.bean.LocalAppInfo;
import me.privilin.androidassist.logger.LogUtils;
import me.privilin.androidassist.mdcontent.managermodule.impl.bean.DownloadingList;
import me.privilin.androidassist.mdcontent.usermanager.down.adapter.UserDownAdapterNew;
import me.privilin.androidassist.mdcontent.usermanager.down.bean.NewUserDownBean;

public class UserDownView extends UserBaseView {
    private Activity activity;
    private static final String TAG = "UserDownView";

    // 下载中和已下载的ListView
    private ExpandableListView listView;

    public UserDownView(Context context, Activity activity) {
        super(context);
        this.activity = activity;
    }

    @Override
    public void initViews(View view) {
    }

    @Override
    public View createContentView(LayoutInflater inflater) {
        return inflater.inflate(R.layout.updateview, null);
    }

    @Override
    public void onShow() {
        LogUtils.log2Console(TAG, "onShow() had executed");

        regist();
    }

    @Override
    public void onHidden() {
        LogUtils.log2Console(TAG, "onHidden() had executed");

        unRegist();
    }

    @Override
    public void handlerMessage(Message msg) {
    }

    @Override
    public ExpandableListView createListView(View view) {
        // The layout's list is cast to AnimatedExpandableListView because the group click handler
        // below calls its animated expand and collapse methods.
        listView = (AnimatedExpandableListView) view.findViewById(R.id.expandableListView1);
        listView.setDividerHeight(0);
        listView.setSelector(new ColorDrawable(Color.TRANSPARENT));
        CopyOnWriteArrayList<LocalAppInfo> llAppInfos = NewUserDownBean.getInstance(context).getDownList();

        // Loads the downloaded list only when it is empty, so the list is filled before the
        // adapter is built and later openings reuse the data already held.
        if (llAppInfos.size() == 0) {
            NewUserDownBean.getInstance(context).initData();
        }
        // Only logs the name, package and URL of each downloading app for debugging; the list is
        // not changed here.
        CopyOnWriteArrayList<AppBean> list = DownloadingList.getInstance(context).getList();
        for (int i = 0; i < list.size(); i++) {
            LogUtils.log2Console(TAG, list.get(i).getName() + " PKG=" + list.get(i).getPackageName() + "  URL=" + list.get(i).getDownloadUrl());
        }
        // Stores the adapter in the inherited adapter field, which getAdapter returns.
        adapter = new UserDownAdapterNew(context, activity);

        LogUtils.log2Console(TAG, "打开已下载页面：" + NewUserDownBean.getInstance(context).getDownList().size());
        listView.setAdapter(adapter);
        listView.setGroupIndicator(null);
        // Both groups start expanded, so the downloading and downloaded entries show when the page
        // opens.
        listView.expandGroup(0);
        listView.expandGroup(1);
        listView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                if (listView.isGroupExpanded(groupPosition)) {
                    ((AnimatedExpandableListView) listView).collapseGroupWithAnimation(groupPosition);
                } else {
                    ((AnimatedExpandableListView) listView).expandGroupWithAnimation(groupPosition);
                }
                // Returning true consumes the click, which stops the list's own instant expand or
                // collapse so only the animated version above runs.
                return true;
            }
        });
        return listView;
    }

    public UserDownAdapterNew getAdapter() {
        return adapter;
    }


}
