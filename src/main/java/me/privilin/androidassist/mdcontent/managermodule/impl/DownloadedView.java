/*
 * Shows downloaded apps in an expandable list whose groups come from the DownloadedList singleton.
 * The edit button in the downloaded tab header turns the adapter's delete mode on and off. The
 * clear button deletes every app's download through DownloadManager and then empties each group's
 * app list. The tab count shows the size of group 0's app list. onShow restores the header state,
 * updates the count and posts message 100, which expands every group.
 */
package me.privilin.androidassist.mdcontent.managermodule.impl;

import android.content.Context;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;

import java.util.ArrayList;

import me.privilin.androidassist.R;
import me.privilin.androidassist.adapter.ManageDownloadedAdapter;
import me.privilin.androidassist.bean.LocalAppInfo;
import me.privilin.androidassist.logger.LogUtils;
import me.privilin.androidassist.mdcontent.BaseContentView;
import me.privilin.androidassist.mdcontent.managermodule.DownloadManagerView;
import me.privilin.androidassist.mdcontent.managermodule.ManageActivity;
import me.privilin.androidassist.mdcontent.managermodule.impl.bean.DownloadedBean;
import me.privilin.androidassist.mdcontent.managermodule.impl.bean.DownloadedList;
import me.privilin.androidassist.mdcontent.managermodule.impl.bean.DownloadingList;
import me.privilin.androidassist.nick.download.module.DownloadManager;

/**
 * 已下载页
 * 
 * 
 */
public class DownloadedView extends BaseContentView {

    private static final String TAG = "DownloadedView";

    private LinearLayout contentLinear;
    private ManageDownloadedAdapter adapter;
    private View loadingView;
    /**
     * An odd value means normal mode and an even value means edit mode. It starts at 1, so one tap
     * gives 2 (edit) and a second tap gives 3 (normal). onHidden does not reset it, so edit mode
     * survives hiding and showing.
     */
    int editTapCount = 1;
    private ExpandableListView listView;

    public DownloadedView(Context context) {
        super(context);
    }

    @Override
    public void initViews(View content) {
        listView = (ExpandableListView) content.findViewById(R.id.expandableListView1);
        DownloadedList downloadedList = DownloadedList.getInstance(this.context);
        ArrayList<DownloadedBean> list = downloadedList.getDownList();
        adapter = new ManageDownloadedAdapter(this.context, list);
        // Setting the group indicator to null removes the default expand arrow, and a divider
        // height of 0 removes the row dividers.
        listView.setGroupIndicator(null);
        listView.setAdapter(adapter);
        listView.setDividerHeight(0);
        contentLinear = (LinearLayout) content.findViewById(R.id.content_linear);
        // The buttons are wired through ManageActivity's static views, so those must already be
        // set.
        setBtn();
    }


    private void setTabState() {

        // This re-applies the label and clear-button visibility from editTapCount, because the
        // header views are shared statics that another page may have changed.
        if (editTapCount % 2 == 0) {
            adapter.setDelete(true);
            ManageActivity.rightImg2.setText("完成");
            ManageActivity.leftView2.setVisibility(View.VISIBLE);
        } else {
            adapter.setDelete(false);
            ManageActivity.rightImg2.setText("编辑");
            ManageActivity.leftView2.setVisibility(View.INVISIBLE);
        }
    }


    private void setBtn() {

        ManageActivity.rightImg2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the parity matters. After overflow, editTapCount % 2 is -1 for odd negatives, which is
                // still not 0, so the toggle keeps alternating.
                editTapCount++;
                if (editTapCount % 2 == 0) {
                    adapter.setDelete(true);
                    ManageActivity.rightImg2.setText("完成");
                    ManageActivity.leftView2.setVisibility(View.VISIBLE);

                } else {
                    adapter.setDelete(false);
                    ManageActivity.rightImg2.setText("编辑");
                    ManageActivity.leftView2.setVisibility(View.INVISIBLE);

                }
                adapter.notifyDataSetChanged();
                // Only group 0's app list is counted. For example, groups holding 3 and 2 apps
                // show "未安装(3)". At least one group must exist.
                DownloadManagerView.setSlidTabText(
                        2,
                        "未安装("
                                + DownloadedList.getInstance(context).getDownList().get(0)
                                        .getAppList().size() + ")");

            }
        });

        ManageActivity.leftView2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtils.log2Console(TAG, "*********删除");
                // The package names are read and their downloads deleted before a second pass
                // empties the lists, so no name is lost before its download is removed.
                for (int i = 0; i < DownloadedList.getInstance(context).getDownList().size(); i++) {
                    ArrayList<LocalAppInfo> list = DownloadedList.getInstance(context)
                            .getDownList().get(i).getAppList();
                    for (int j = 0; j < list.size(); j++) {
                        String pkgName = list.get(j).getPackageName();
                        DownloadManager.getInstance(context).deleteDownload(pkgName);
                    }
                }
                // Each group's app list is emptied but the groups themselves stay, so the group-0
                // lookups in the count code still find a group.
                for (int i = 0; i < DownloadedList.getInstance(context).getDownList().size(); i++) {
                    DownloadedList.getInstance(context).getDownList().get(i).getAppList().clear();
                }
                adapter.notifyDataSetChanged();
                // Every group's app list was just emptied, so the count is set to 0 without
                // reading the list again.
                DownloadManagerView.setSlidTabText(2, "未安装(0)");
            }

        });
    }


    @Override
    public View createContentView(LayoutInflater ll) {
        return ll.inflate(R.layout.updateview, null);
    }

    @Override
    public void onShow() {
        setTabState();
        ArrayList<DownloadedBean> list = DownloadedList.getInstance(context).getDownList();
        // Reads group 0, so DownloadedList must hold at least one group whenever the page is
        // shown.
        DownloadManagerView.setSlidTabText(2,
                "未安装(" + list.get(0).getAppList().size() + ")");
        adapter.notifyDataSetChanged();
        // 100 is the code that handlerMessage treats as load success, which expands the groups
        // after this call.
        handler.sendEmptyMessage(100);
    }

    @Override
    public void onHidden() {
    }

    @Override
    public void handlerMessage(Message msg) {
        switch (msg.what) {
            case 100:// 加载成功
                LogUtils.log2Console(TAG, "********SC_SCUESS");
                // The loop expands as many groups as DownloadedList.list holds, rather than asking
                // the adapter for its group count.
                for (int i = 0; i < DownloadedList.list.size(); i++) {
                    listView.expandGroup(i);
                }
                adapter.notifyDataSetChanged();
                break;
            // Code 104 is only logged and changes nothing on screen.
            case 104:// 客户端错误
                LogUtils.log2Console(TAG, "********SC_CLIENT_ERROR");
                break;
            default:
                break;
        }

    }

    @Override
    public void onSwitch() {

    }

    @Override
    public void onPageRefresh() {

    }

}
