/*
 * Lists in-progress downloads through a DownloadingAdapter that createListView binds directly to
 * the DownloadingList singleton's list. initViews calls ManageDownUtil.getDowningList and then
 * wires the downloading tab's edit and clear buttons. onShow registers, restores the header state,
 * shows the "下载中(n)" count and refreshes the list. onHidden unregisters and drops back to normal
 * mode, so each showing starts out of edit mode. getData separately builds AppBean rows from
 * AppStateUtil's download tasks.
 */
package me.privilin.androidassist.mdcontent.managermodule.impl;

import android.app.Activity;
import android.content.Context;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import java.util.ArrayList;

import me.privilin.androidassist.R;
import me.privilin.androidassist.adapter.downloading.DownloadingAdapter;
import me.privilin.androidassist.bean.AppBean;
import me.privilin.androidassist.logger.LogUtils;
import me.privilin.androidassist.mdcontent.managermodule.DownloadManagerView;
import me.privilin.androidassist.mdcontent.managermodule.DownloadingBaseView;
import me.privilin.androidassist.mdcontent.managermodule.ManageActivity;
import me.privilin.androidassist.mdcontent.managermodule.impl.bean.DownloadList;
import me.privilin.androidassist.mdcontent.managermodule.impl.bean.DownloadingList;
import me.privilin.androidassist.mdcontent.managermodule.impl.downutil.AppStateUtil;
import me.privilin.androidassist.mdcontent.managermodule.impl.downutil.ManageDownUtil;
import me.privilin.androidassist.nick.download.bean.DownloadTask;
import me.privilin.androidassist.nick.download.module.DownloadManager;

/**
 * 正在下载页
 * 
 * 
 */
public class DownloadingView extends DownloadingBaseView {
    private static final String TAG = "DownloadingView";

    /**
     * An odd value means normal mode and an even value means edit mode. Starting at 1, one tap
     * makes it 2 and shows "完成" with the clear button visible.
     */
    int editTapCount = 1;
    private Activity activity;

    public DownloadingView(Context context, Activity activity) {
        super(context);
        this.activity = activity;
    }

    @Override
    public void initViews(View content) {

        ManageDownUtil adu = new ManageDownUtil(context);
        adu.getDowningList();
        setBtn();

    }


    private void setTabState() {

        // This uses the adapter field, so createListView must already have assigned it.
        if (editTapCount % 2 == 0) {
            adapter.setDelete(true);
            ManageActivity.rightImg1.setText("完成");
            ManageActivity.leftView1.setVisibility(View.VISIBLE);
        } else {
            adapter.setDelete(false);
            ManageActivity.rightImg1.setText("编辑");
            ManageActivity.leftView1.setVisibility(View.INVISIBLE);
        }
    }


    private void setBtn() {

        ManageActivity.rightImg1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editTapCount++;
                if (editTapCount % 2 == 0) {
                    adapter.setDelete(true);
                    ManageActivity.rightImg1.setText("完成");
                    ManageActivity.leftView1.setVisibility(View.VISIBLE);

                } else {
                    adapter.setDelete(false);
                    ManageActivity.rightImg1.setText("编辑");
                    ManageActivity.leftView1.setVisibility(View.INVISIBLE);

                }
                adapter.notifyDataSetChanged();
                DownloadManagerView.setSlidTabText(
                        1,
                        "下载中("
                                + DownloadingList.getInstance(context).getList().size() + ")");

            }
        });

        ManageActivity.leftView1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each download is deleted by package name before the lists are cleared. The
                // singleton is re-read on every pass, and the list is not changed inside this
                // loop.
                for (int i = 0; i < DownloadingList.getInstance(context).getList().size(); i++) {
                    DownloadManager.getInstance(context).deleteDownload(
                            DownloadingList.getInstance(context).getList().get(i).getPackageName());
                }
                // Both DownloadingList and DownloadList are emptied, so the count that follows
                // always reads 0.
                DownloadingList.getInstance(context).getList().clear();
                DownloadList.getInstance(context).getList().clear();
                adapter.notifyDataSetChanged();
                DownloadManagerView.setSlidTabText(
                        1,
                        "下载中("
                                + DownloadingList.getInstance(context).getList().size() + ")");
            }

        });
    }


    @Override
    public View createContentView(LayoutInflater ll) {
        return ll.inflate(
                R.layout.downloadview, null);
    }

    @Override
    public void onShow() {
        // The registration made here is undone by unRegist in onHidden, so the two calls stay
        // paired across show and hide.
        regist();
        setTabState();
        DownloadManagerView.setSlidTabText(1,
                "下载中(" + DownloadingList.getInstance(context).getList().size() + ")");
        LogUtils.log2Console(TAG,
                "onShow----" + DownloadingList.getInstance(context).getList().size());
        adapter.notifyDataSetChanged();
        handler.sendEmptyMessage(100);
    }

    @Override
    public void onHidden() {
        unRegist();
        // Resetting to 1 makes the next onShow's setTabState show "编辑" and hide the clear button.
        editTapCount = 1;
        LogUtils.log2Console(TAG, "onHidden()");
    }

    @Override
    public void handlerMessage(Message msg) {
        switch (msg.what) {
            case 100:// 刷新列表
                adapter.notifyDataSetChanged();
                break;
            default:
                break;
        }

    }

    /**
     * A new list is built on every call, with one AppBean per task in the same order. An empty
     * task list gives an empty result.
     */
    public ArrayList<AppBean> getData() {
        ArrayList<AppBean> finalList = new ArrayList<AppBean>();
        ArrayList<DownloadTask> list = new AppStateUtil(context).getDownloadinglist();
        for (int i = 0; i < list.size(); i++) {
            DownloadTask app = list.get(i);
            AppBean ab = new AppBean();
            ab.setName(app.getAppName());
            // The task id is stored as the bean's package name.
            ab.setPackageName(app.getId());
            ab.setDownloadUrl(app.getUrl());
            ab.setCurrentBytes(app.getCurrentBytes());
            ab.setTotalBytes(app.getTotalBytes());
            ab.setImgUrl(app.getIconUrl());
            finalList.add(ab);
        }
        return finalList;
    }

    @Override
    public ListView createListView(View content) {
        ListView listView = (ListView) content.findViewById(
                R.id.listView);
        // The adapter shares the singleton list itself, so clearing that list empties the view on
        // the next notifyDataSetChanged.
        adapter = new DownloadingAdapter(context, activity, DownloadingList.getInstance(context)
                .getList());
        listView.setAdapter(adapter);
        return listView;
    }


    @Override
    public void refreshUI() {
        // Redraws from the shared list's current contents without reloading any data.
        adapter.notifyDataSetChanged();
    }
}
