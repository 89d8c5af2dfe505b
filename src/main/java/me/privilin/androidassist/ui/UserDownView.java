/*
 * Builds the downloads screen as an expandable list. createListView hands UserDownAdapter both the
 * in-progress download list and the downloaded-apps list, then opens the first two groups. Showing
 * the view calls regist and hiding it calls unRegist, so these two callbacks stay paired.
 */
package me.privilin.androidassist.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ExpandableListView;

import java.util.concurrent.CopyOnWriteArrayList;

import me.privilin.androidassist.R;
import me.privilin.androidassist.adapter.UserDownAdapter;
import me.privilin.androidassist.bean.AppBean;
import me.privilin.androidassist.bean.LocalAppInfo;
import me.privilin.androidassist.bean.NewUserDownBean;
import me.privilin.androidassist.net.DownloadingList;
import me.privilin.androidassist.utils.LogUtils;

public class UserDownView extends UserBaseView {
    private ExpandableListView listView ;
    /**
     * Kept only so createListView can hand it to UserDownAdapter.
     */
    private Activity activity ;

    public UserDownView(Context context,Activity activity) {
        super(context);
        this.activity = activity ;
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
        // The show and hide callbacks pair regist with unRegist, so a view that is shown and
        // hidden repeatedly ends each visit unregistered.
        LogUtils.log2Console(getClass(),"*************onShow");
        regist();
    }

    @Override
    public void onHidden() {
        LogUtils.log2Console(getClass(),"*************onHidden");
        unRegist();
    }

    @Override
    public void handlerMessage(Message msg) {

    }

    @Override
    public ExpandableListView createListView(View view) {
        listView = (ExpandableListView) view.findViewById(R.id.expandableListView1);
        listView.setDividerHeight(0);
        listView.setSelector(new ColorDrawable(Color.TRANSPARENT));
        // Both lists come from process-wide singletons and go to the adapter without being wrapped
        // or copied here.
        CopyOnWriteArrayList<LocalAppInfo> llAppInfos = NewUserDownBean.getInstance(context).getDownList();
        CopyOnWriteArrayList<AppBean> list = DownloadingList.getInstance(context).getList();
        // The downloaded list is loaded only while it is still empty, so later openings reuse what
        // is already held.
        if (llAppInfos.size() == 0) {
            NewUserDownBean.getInstance(context).initData();
        }// 初始化已下载列表

        adapter = new UserDownAdapter(context,activity,list,llAppInfos);
        Log.d("userDownBean","打开已下载页面："+ NewUserDownBean.getInstance(context).getDownList().size());
        listView.setAdapter(adapter);
        listView.setGroupIndicator(null);
        // Opens groups 0 and 1 at start instead of leaving them collapsed.
        listView.expandGroup(0);
        listView.expandGroup(1);
        return listView;
    }

    public UserDownAdapter getAdapter() {
        return adapter;
    }
}
