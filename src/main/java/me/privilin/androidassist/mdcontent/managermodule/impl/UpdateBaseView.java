/*
 * Keeps the download, install and open buttons of rows in an app-update list in step with download
 * and package broadcasts. Subclasses supply the content view, the list and the handling of server
 * replies. The constructor builds the view, runs initViews before createListView, and sends
 * messages from a main-looper ControllHandler to handlerMessage. regist attaches seven receivers.
 * Each receiver turns its intent extras into an AppBean, finds the row with getIndex and passes it
 * to updateView, either directly or through updateHandler. updateView changes only rows that are
 * on screen, using the NewBtnState kept in the row button's tag, and the busy flag drops an update
 * that arrives while another is running.
 */
package me.privilin.androidassist.mdcontent.managermodule.impl;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ExpandableListView;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import me.privilin.androidassist.adapter.update.ManageUpdateAdapterNew;
import me.privilin.androidassist.adapter.update.ViewHolder;
import me.privilin.androidassist.bean.AppBean;
import me.privilin.androidassist.bean.UpdateAppBean;
import me.privilin.androidassist.bean.UpdateListBean;
import me.privilin.androidassist.controller.ControllHandler;
import me.privilin.androidassist.logger.LogUtils;
import me.privilin.androidassist.mdcontent.managermodule.impl.downutil.AppStateUtil;
import me.privilin.androidassist.mdcontent.managermodule.impl.downutil.NewBtnState;
import me.privilin.androidassist.nick.download.module.DownloadManager;

/**
 * 应用管理应用更新子模块
 */


abstract public class UpdateBaseView {

    private static final String TAG = "UpdateBaseView";
    protected Context context;
    protected ExpandableListView listView;

    /**
     * Adapter for listView; subclasses create it in createListView.
     */
    protected ManageUpdateAdapterNew adapter;

    /**
     * Groups shown by the list; getIndex searches only the children of group 0.
     */
    protected ArrayList<UpdateListBean> updateList;

    protected LayoutInflater inflater;

    /**
     * Random UUID made once per instance and returned by getId.
     */
    private String id;

    private View view;
    /**
     * Runs on the main looper and forwards every message to handlerMessage, so subclasses get
     * replies on the UI thread.
     */
    protected ControllHandler handler;

    /**
     * These codes serve both as msg.what for updateHandler and as the flag passed to updateView,
     * so both switches must use the same values.
     */
    private final int DOWN = 0;
    private final int INSTALL = 1;
    private final int ERROR = 2;

    private final int OPEN = 3;
    private final int UNINSTALL = 4; // 卸载
    private final int NOFILE = 5; // 文件不存在
    private final int PAUSE = 6; // 暂停
    /**
     * Progress throttle timestamps in milliseconds: firstTime is the start of the current window
     * and lastTime is the latest progress broadcast.
     */
    long firstTime = 0, lastTime = 0;
    /**
     * Set by the first progress broadcast that arrives more than a second into the window; only
     * later ones are shown.
     */
    boolean firstReceiver = false;

    /**
     * Subclass fields are not yet initialized while createContentView, initViews and
     * createListView run, because these calls happen inside this constructor.
     */
    public UpdateBaseView(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        id = UUID.randomUUID().toString();
        view = createContentView(inflater);

        // Built before initViews and createListView, so a subclass may already pass handler to a
        // request while setting up its views.
        handler = new ControllHandler(context.getMainLooper()) {

            @Override
            public void dealWithMessage(Message msg) {
                handlerMessage(msg);
            }
        };

        // initViews runs first so it can prepare data such as updateList before createListView
        // builds the adapter; a null view stops construction with a RuntimeException.
        if (view != null) {
            initViews(view);
            listView = createListView(view);
        } else {
            throw new RuntimeException("view is null");
        }
    }

    /**
     * 创建内容
     */
    public abstract View createContentView(LayoutInflater inflater);

    public String getId() {
        return id;
    }

    public View getView() {
        return view;
    }

    /**
     * 处理消息
     */

    public abstract void handlerMessage(Message msg);

    public abstract void onShow();

    public abstract void onHidden();

    /**
     * 初始化界面
     */
    public abstract void initViews(View view);

    /**
     * 创建listview
     */
    public abstract ExpandableListView createListView(View view);

    /**
     * Progress receiver: it reads currentSize, totalSize, pkg and url, and at most once per second
     * queues a DOWN message on updateHandler.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            LogUtils.log2Console(TAG,"update 收到正在下载的广播");
            // firstTime is set only by the first broadcast, and after that only by a broadcast
            // that gets sent.
            if (firstTime == 0) {
                firstTime = System.currentTimeMillis();
            }
            lastTime = System.currentTimeMillis();
            // Example: broadcasts at t, t+1200 and t+1300. At t+1200 the gap is 1200, which only
            // sets firstReceiver. At t+1300 the gap is 1300, so a DOWN is sent and the window
            // restarts at t+1300. The next send needs more than 1000 ms after that.
            if (lastTime - firstTime > 1000) { // 间隔超过一秒才刷新
                int currentSize = intent.getIntExtra("currentSize", -1);
                String packageName = intent.getStringExtra("pkg");
                String url = intent.getStringExtra("url");
                int totalSize = intent.getIntExtra("totalSize", 0);
                AppBean appBean = new AppBean();
                appBean.setDownloadUrl(url);
                appBean.setTotalBytes(totalSize);
                appBean.setCurrentBytes(currentSize);
                appBean.setPackageName(packageName);
                if (!firstReceiver) { // 第一次只做标记，不刷新
                    firstReceiver = true;
                } else {
                    // Restart the window at this send so the next progress refresh waits another
                    // second.
                    firstTime = lastTime;
                    Message msg = updateHandler.obtainMessage();
                    msg.obj = appBean;
                    msg.what = DOWN;
                    updateHandler.sendMessage(msg);
                }
            }
        }
    };

    /**
     * Guard shared by updateHandler and the receivers; an event that arrives while it is set is
     * dropped, not retried.
     */
    boolean busy = false;

    /**
     * Created without a looper argument, so it handles messages on the thread that builds this
     * object. It turns DOWN, INSTALL and OPEN messages into row updates, ignores ERROR and PAUSE,
     * and does nothing while updateList is empty.
     */
    private Handler updateHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (updateList != null && updateList.size() > 0) {
                AppBean appBean = (AppBean) msg.obj;
                // When busy, the message is discarded; a later progress broadcast will carry newer
                // values anyway.
                if (!busy) {
                    busy = true;
                    int index = getIndex(appBean);
                    LogUtils.log2Console(TAG,"update index = " + index);
                    // -1 means the package is not in the updatable group, so no row is touched.
                    if (index > -1) {
                        switch (msg.what) {
                            case DOWN:
                                updateView(index, appBean, DOWN);
                                break;
                            case INSTALL:
                                updateView(index, appBean, INSTALL);
                                break;
                            case ERROR:
                                break;
                            case OPEN:
                                updateView(index, appBean, OPEN);
                                break;
                            case PAUSE:
                                // 暂不做处理
                                break;
                        }
                    }
                    busy = false;
                }
            }
        }

        ;
    };

    /**
     * Download-failure receiver: it finds the row by the intent's pkg and marks it with ERROR
     * directly, without going through updateHandler.
     */
    private BroadcastReceiver downError = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            LogUtils.log2Console(TAG,"update 接收到下载失败的广播");
            String url = intent.getStringExtra("url");
            String pkg = intent.getStringExtra("pkg");
            AppBean appBean = new AppBean();
            appBean.setPackageName(pkg);
            appBean.setDownloadUrl(url);
            if (!busy) {
                LogUtils.log2Console(TAG,"接收到下载失败的广播****!b" + intent.getStringExtra("name"));
                busy = true;
                int indx = getIndex(appBean);
                LogUtils.log2Console(TAG,"接收到下载失败的广播****indx=" + indx);
                if (indx > -1) {
                    Log.d("ListBaseContent", "执行更新");
                    updateView(indx, appBean, ERROR);
                }
                busy = false;
            }
        }
    };

    /**
     * Download-complete receiver: it always posts INSTALL through updateHandler, so the busy check
     * and row lookup happen there.
     */
    private BroadcastReceiver downloadedReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            LogUtils.log2Console(TAG,"update 接收到下载完成的广播");
            String packageName = intent.getStringExtra("pkg");
            String url = intent.getStringExtra("url");
            int totalSize = intent.getIntExtra("totalSize", 0);
            String bytes = intent.getStringExtra("bytes");
            String name = intent.getStringExtra("name");
            AppBean appBean = new AppBean();
            appBean.setDownloadUrl(url);
            appBean.setTotalBytes(totalSize);
            // Current bytes are set to the total so the button shows a complete download.
            appBean.setCurrentBytes(totalSize);
            appBean.setPackageName(packageName);
            appBean.setBytes(bytes);
            appBean.setName(name);
            Message message = updateHandler.obtainMessage();
            message.what = INSTALL;
            message.obj = appBean;
            updateHandler.sendMessage(message);

        }
    };
    /**
     * Install-complete receiver: it switches the matching row's button to the open state.
     */
    private BroadcastReceiver openReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            LogUtils.log2Console(TAG,"update 接收到安装完成的广播");
            String pkg = intent.getStringExtra("pkg");
            AppBean appBean = new AppBean();
            appBean.setPackageName(pkg);
            if (!busy) {
                busy = true;
                int index = getIndex(appBean);
                if (index > -1) {
                    updateView(index, appBean, OPEN);
                }
                busy = false;
            }
        }
    };
    /**
     * Uninstall receiver: it chooses the row state from whether the download manager still holds a
     * task for the package.
     */
    private BroadcastReceiver unInstallReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            LogUtils.log2Console(TAG, "update 接收到卸载完成的广播");
            String pkg = intent.getStringExtra("pkg");
            AppBean appBean = new AppBean();
            appBean.setPackageName(pkg);
            if (!busy) {
                busy = true;
                int index = getIndex(appBean);
                if (index > -1) {
                    DownloadManager mManager = DownloadManager.getInstance(context);
                    // With a task present the row goes back to install; without one, NOFILE resets
                    // it to the download button.
                    boolean isTaskExist = mManager.isTaskExist(appBean.getPackageName());
                    if (isTaskExist) {
                        updateView(index, appBean, INSTALL);
                    } else {
                        updateView(index, appBean, NOFILE);
                    }
                }
                busy = false;
            }
        }
    };

    /**
     * Deletion receiver: it resets the row to download, but only when the package is not
     * installed, so an installed app keeps its current state.
     */
    private BroadcastReceiver noFileReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            LogUtils.log2Console(TAG, "update 接收到删除完成的广播");
            String pkg = intent.getStringExtra("pkg");
            AppBean appBean = new AppBean();
            appBean.setPackageName(pkg);
            if (!busy) {
                busy = true;
                int index = getIndex(appBean);
                if (index > -1) {
                    AppStateUtil appStateUtil = new AppStateUtil(context);
                    if (!appStateUtil.isApkInstall(pkg)) {
                        updateView(index, appBean, NOFILE);
                    }
                }
                busy = false;
            }
        }
    };

    /**
     * Pause receiver: it switches the row's button to the paused, continue-download style.
     */
    private BroadcastReceiver pauseReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String pkg = intent.getStringExtra("pkg");
            AppBean appBean = new AppBean();
            appBean.setPackageName(pkg);
            if (!busy) {
                busy = true;
                int index = getIndex(appBean);
                if (index > -1) {
                    updateView(index, appBean, PAUSE);
                }
                busy = false;
            }
        }
    };


    /**
     * 查找数据所在位置
     */
    private int getIndex(AppBean pAppBean) {
        // Turns a package name into a flat list position: a match at child j of group 0 returns j
        // + 1. For example, the third app (j = 2) gives 3. The search stops at the first match,
        // and -1 means no list, no groups or no match.
        int index = -1;
        if (updateList == null || updateList.isEmpty()) {
            return index;
        }
        // Only the first group is searched, so apps in any later group are never matched.
        List<UpdateAppBean> list = updateList.get(0).getAppList();
        int appbeans = list.size();
        for (int j = 0; j < appbeans; j++) {
            UpdateAppBean updateAppBean = list.get(j);
            AppBean _appBean = updateAppBean.getAppBean();
            LogUtils.log2Console(TAG,"update packageName1 = " + _appBean.getPackageName() + "   packageName2 = " + pAppBean.getPackageName());
            if (_appBean.getPackageName().equals(pAppBean.getPackageName())) {
                index = j + 1;
                break;
            }
        }
        return index;
    }

    /**
     * Updates one on-screen row in place instead of refreshing the whole adapter. The flat
     * position is mapped to a child view and its NewBtnState is restyled by flag. Every case
     * except DOWN and PAUSE first checks that the state's own package equals bean's, so a recycled
     * row showing another app is left alone.
     */
    private void updateView(int index, AppBean bean, int flag) {
        // Only visible rows exist as child views, so positions are made relative to the first
        // visible one.
        int pos = listView.getFirstVisiblePosition();

        LogUtils.log2Console(TAG,"update 收到广播 " + index + " ---" + (index - pos + listView.getHeaderViewsCount()));
        // A row above the visible range has a negative offset and is skipped.
        if (index - pos > -1) {
            // Example: index 3, first visible position 1 and no header views gives child 2. A row
            // below the visible range gives null from getChildAt and is skipped.
            View view = listView.getChildAt(index - pos + listView.getHeaderViewsCount());
            if (view != null) {
                ViewHolder holder = (ViewHolder) view.getTag();
                if (holder != null) {
                    NewBtnState newBtnState = null;
                    // The row's NewBtnState is kept as the tag of its button view.
                    if (holder.btnView != null && holder.btnView.getTag() != null) {
                        newBtnState = (NewBtnState) holder.btnView.getTag();
                    }
                    switch (flag) {
                        case DOWN:
                            int totalPoints = bean.getTotalBytes();
                            int currentPoints = bean.getCurrentBytes();
                            String bytes = bean.getBytes();
                            newBtnState.setDownloadingStyle(currentPoints, totalPoints, bytes, bean.getAppSize());
                            break;
                        case INSTALL:
                            totalPoints = bean.getTotalBytes();
                            currentPoints = bean.getCurrentBytes();
                            if (newBtnState.getAppBean().getPackageName().equals(bean.getPackageName())) {
                                newBtnState.setDownloadedStyle(currentPoints, totalPoints, bean.getAppSize());
                            }
                            break;
                        case ERROR:
                            if (newBtnState.getAppBean().getPackageName().equals(bean.getPackageName())) {
                                newBtnState.setDownError(); // 更新界面
                            }
                            break;
                        case OPEN:
                            if (newBtnState.getAppBean().getPackageName().equals(bean.getPackageName())) {
                                newBtnState.setOPenState();
                            }
                            break;
                        case UNINSTALL:
                            if (newBtnState.getAppBean().getPackageName().equals(bean.getPackageName())) {
                                newBtnState.setDownState();
                            }
                            break;
                        case NOFILE:
                            if (newBtnState.getAppBean().getPackageName().equals(bean.getPackageName())) {
                                newBtnState.setDownState();
                            }
                            break;
                        case PAUSE:
                            // Both the shown button and the stored state are set to the pause
                            // state, so the button and its state stay the same.
                            newBtnState.setDownBtnShow(AppStateUtil.PAUSE_STATE); // 继续下载
                            newBtnState.setState(AppStateUtil.PAUSE_STATE); // 继续下载
                            break;

                    }
                }
            }
        }
    }


    /**
     * Unregisters from the same contexts regist used: the progress receiver from the application
     * context and the rest from context. It must follow a regist call, because Android throws
     * IllegalArgumentException for a receiver that is not registered.
     */
    protected void unRegist() {
        context.getApplicationContext().unregisterReceiver(receiver);
        context.unregisterReceiver(downloadedReceiver);
        context.unregisterReceiver(downError);
        context.unregisterReceiver(unInstallReceiver);
        context.unregisterReceiver(openReceiver);
        context.unregisterReceiver(noFileReceiver);
        context.unregisterReceiver(pauseReceiver);
    }

    protected void regist() {
        // 正在下载
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.intent.action.CURRENTBYTES_DOWNLOADED");
        // The progress receiver is the only one registered on the application context, so unRegist
        // must remove it there as well.
        context.getApplicationContext().registerReceiver(receiver, filter);

        // 下载完成
        IntentFilter filter_done = new IntentFilter();
        filter_done.addAction("android.intent.action.ALLBYTES_DOWNLOADED");
        context.registerReceiver(downloadedReceiver, filter_done);
        // 打开完成广播
        IntentFilter open_filter = new IntentFilter();
        open_filter.addAction("android.intent.action.OPEN_INSTALLED");
        context.registerReceiver(openReceiver, open_filter);
        // 下载过程中接收到失败的广播
        IntentFilter downError_filter = new IntentFilter();
        downError_filter.addAction("android.intent.action.RETRY_DOWNLOAD");
        context.registerReceiver(downError, downError_filter);
        // 删除后界面
        IntentFilter noFIle_filter = new IntentFilter();
        noFIle_filter.addAction("android.intent.action.APP_DELETED");
        context.registerReceiver(noFileReceiver, noFIle_filter);
        // 卸载界面
        IntentFilter uninstall_filter = new IntentFilter();
        uninstall_filter.addAction("android.intent.action.APP_UNINSTALLED");
        context.registerReceiver(unInstallReceiver, uninstall_filter);
        // 暂停界面
        IntentFilter pause_filter = new IntentFilter();
        pause_filter.addAction("com.downloading.pause");
        context.registerReceiver(pauseReceiver, pause_filter);
    }
}
