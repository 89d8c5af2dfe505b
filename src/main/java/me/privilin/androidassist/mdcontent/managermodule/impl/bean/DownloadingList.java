/*
 * Builds the list of apps shown as downloading, starting from the paused records stored in
 * DownPauseStateDao. initData refreshes AppStateMap, loads the unfinished and the full task lists
 * from DownloadManager once, and fills each bean's progress from the first list that holds its
 * package. It also records each package's button state in map, then sends message 1 to the given
 * handler. addDownBean and removeApp change the list and then send the "com.privilin.changedown"
 * broadcast so listeners can refresh.
 */
package me.privilin.androidassist.mdcontent.managermodule.impl.bean;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import me.privilin.androidassist.bean.AppBean;
import me.privilin.androidassist.db.DownPauseStateDao;
import me.privilin.androidassist.logger.LogUtils;
import me.privilin.androidassist.mdcontent.managermodule.impl.downutil.AppStateUtil;
import me.privilin.androidassist.nick.download.bean.DownloadTask;
import me.privilin.androidassist.nick.download.module.DownloadManager;

/**
 * 正在下载的实体
 * 
 */
public class DownloadingList {

    private static final String TAG = "DownloadingList";
    public static DownloadingList instance;

    /**
     * Rebuilt by initData and changed by addDownBean and removeApp.
     */
    public CopyOnWriteArrayList<AppBean> list = new CopyOnWriteArrayList<AppBean>();

    /**
     * Package name to button state from AppStateUtil, filled in by initData.
     */
    public HashMap<String, Integer> map = new HashMap<String, Integer>();

    public Context context;

    private DownloadingList(Context ctx) {
        this.context = ctx;
    }

    public static DownloadingList getInstance(Context ctx) {
        if (instance == null) {
            instance = new DownloadingList(ctx);
        }
        return instance;
    }

    public void initData(final Context context, final Handler handler) {
        // Cleared first, so every call rebuilds the list from the stored records.
        list.clear();

        // 更新appStateMap
        AppStateMap.getInstance(context).init();

        ArrayList<DownloadTask> tasksList = DownloadManager.getInstance(context).getUndownloadTasks();
        ArrayList<DownloadTask> downTaskList = DownloadManager.getInstance(context).getDownloadTasks();
        // Each paused record becomes one candidate row; packages without a record never show up
        // here.
        ArrayList<AppBean> pauseList = DownPauseStateDao.getInstance(context).getPackageList();
        for (int i = 0; i < pauseList.size(); i++) {
            AppBean bean = new AppBean();
            bean.setName(pauseList.get(i).getName());
            bean.setImgUrl(pauseList.get(i).getImgUrl());
            bean.setDownloadUrl(pauseList.get(i).getDownloadUrl());
            bean.setPackageName(pauseList.get(i).getPackageName());
            String pkg = bean.getPackageName();
            bean.setAppSize(pauseList.get(i).getAppSize());
            // 循环遍历
            DownloadTask task = getBeanUnFromDownTaskList(pkg, tasksList);
            DownloadTask downloadTask = getBeanFromDownTaskList(pkg, downTaskList);
            // Progress from an unfinished task takes priority over the full task list.
            if (task != null) {
                bean.setCurrentBytes(task.getCurrentBytes());
                bean.setTotalBytes(task.getTotalBytes());
                list.add(bean);
            } else {
                // 说明已经下载好了，暂时不显示，等待下载完成之后，自动删除
                if (downloadTask != null) {
                    // A task with status 1 leaves the row out of the list, though its button state
                    // is still stored in map below.
                    if (downloadTask.getStatus() != 1) {
                        bean.setCurrentBytes(downloadTask.getCurrentBytes());
                        bean.setTotalBytes(downloadTask.getTotalBytes());
                        list.add(bean);
                    }
                } else {
                    // 解决未点击下载就进入到下载中而没有现实下载列表
                    bean.setCurrentBytes(0);
                    pauseList.get(i).getAppSize();
                    bean.setTotalBytes(pauseList.get(i).getTotalBytes());
                    list.add(bean);
                }

            }

            // Runs for every paused record, including rows left out of the list.
            map.put(bean.getPackageName(), new AppStateUtil(context).getBtnState(bean.getPackageName()));
        }

        // Sent only after the list and map are complete, on the thread that called initData.
        handler.sendEmptyMessage(1);
    }

    public CopyOnWriteArrayList<AppBean> getList() {
        return list;
    }

    /**
     * packName must not be null. The last matching row is removed, and the broadcast is sent even
     * when nothing matched.
     */
    public void removeApp(String packName) {
        int index = -1;
        for (int i = 0; i < list.size(); i++) {
            if (packName.equals(list.get(i).getPackageName())) {
                index = i;
            }
        }
        if (index != -1) {
            Log.d("NewBtnState", "删除成功" + packName);
            // Progress is reset on the bean before removal, so any other holder of the same object
            // sees zero.
            list.get(index).setCurrentBytes(0);
            list.remove(index);
        }
        Intent intends = new Intent("com.privilin.changedown");
        context.sendBroadcast(intends);
    }

    // 通过包名获取appbean
    public AppBean getDownBeanByPkg(String packageName) {

        for (int i = 0; i < list.size(); i++) {
            LogUtils.log2Console(TAG, "正在下载的应用名称：" + list.get(i).getName());
            if (packageName.equals(list.get(i).getPackageName())) {
                return list.get(i);
            }
        }

        return null;
    }

    /**
     * Adds the bean only if its package is not already listed, but always broadcasts.
     */
    public void addDownBean(AppBean appBean) {
        
        //当下载列表中没有该应用时才添加该应用
        ArrayList<String> packaList = new ArrayList<String>();
        for (int i = 0; i < list.size(); i++) {
            packaList.add(list.get(i).getPackageName());
            LogUtils.log2Console(TAG, "list = " + list.get(i).getDownloadUrl());
        }
        if (!packaList.contains(appBean.getPackageName())) {
            list.add(appBean);
        }
        
        for(int i = 0;i<list.size();i++){
            LogUtils.log2Console(TAG, "list = "+list.get(i).getDownloadUrl());
        }
        Intent intends = new Intent("com.privilin.changedown");
        context.sendBroadcast(intends);
    }

    /**
     * 循环遍历下载列表，没下载完成的应用列表
     */
    public static DownloadTask getBeanUnFromDownTaskList(String pkgName, ArrayList<DownloadTask> list) {

        int index = -1;
        for (int i = 0; i < list.size(); i++) {
            if (pkgName.equals(list.get(i).getId())) {
                index = i;
                break;
            } else {
                index = -1;
            }
        }

        return index == -1 ? null : list.get(index);
    }

    /**
     * 循环遍历下载列表，包括已下载完成和未下载完成的应用列表
     * 
     * @param pkgName
     * @param list
     * @return
     */
    public static DownloadTask getBeanFromDownTaskList(String pkgName, ArrayList<DownloadTask> list) {

        // Same search as getBeanUnFromDownTaskList; initData passes it the full task list,
        // including finished tasks.
        int index = -1;
        for (int i = 0; i < list.size(); i++) {
            if (pkgName.equals(list.get(i).getId())) {
                index = i;
                break;
            } else {
                index = -1;
            }
        }

        return index == -1 ? null : list.get(index);
    }
}
