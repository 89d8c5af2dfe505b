/*
 * Keeps the download buttons of an app list in step with download broadcasts, for a list that
 * shows three apps per row in a PullToRefreshView. regist() installs six receivers. Each one turns
 * its intent into a small AppBean that holds only the fields it needs. Progress and completion go
 * through updateHandler; failure, install, uninstall and file-removal are handled inside
 * onReceive. Every path finds the app with getIndex, which only scans on-screen rows, and then
 * calls updateView. updateView picks the row and column and calls one NewBtnState method, but only
 * if the button's own bean has the same package. The busy and index fields are shared by all these
 * paths. Subclasses supply the layout, the list view and message handling.
 */
package me.privilin.androidassist.ui.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;

import java.util.ArrayList;
import java.util.UUID;

import me.privilin.androidassist.adapter.AppListAdapter;
import me.privilin.androidassist.bean.AppBean;
import me.privilin.androidassist.config.AppStateUtil;
import me.privilin.androidassist.manager.ControllHandler;
import me.privilin.androidassist.manager.DownloadManager;
import me.privilin.androidassist.net.DownloadingList;
import me.privilin.androidassist.net.NewBtnState;
import me.privilin.androidassist.utils.LogUtils;
import me.privilin.androidassist.view.PullToRefreshView;

/**
 * list base view
 */
public abstract class ListBaseContentTwo {
    /**
     * Used for the inflater, for registering and unregistering every receiver, and for the main
     * looper of the ControllHandler.
     */
    protected Context context;
    /**
     * Stays null until createListView returns at the end of the constructor; getIndex and
     * updateView read visible positions from its inner ListView.
     */
    protected PullToRefreshView listView;
    protected AppListAdapter adapter;
    /**
     * Flat app list: entry k is drawn at list position k/3+2, column k%3. While it is empty or
     * null, updateHandler drops every message.
     */
    protected ArrayList<AppBean> appList = new ArrayList<AppBean>();
    protected ArrayList<AppBean> unlimitedCoins = new ArrayList<AppBean>();
    protected ArrayList<View> views = new ArrayList<View>();
    protected LayoutInflater inflater;

    //注册下载完成广播
    private BroadcastReceiver downloadedReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            LogUtils.log2Console(getClass(), "下载完成");
            String packageName = intent.getStringExtra("pkg");
            String url = intent.getStringExtra("url");
            // A missing extra gives 0.
            int totalSize = intent.getIntExtra("totalSize", 0);
            String bytes = intent.getStringExtra("bytes");
            String name = intent.getStringExtra("name");

            AppBean appBean = new AppBean();
            appBean.setDownloadUrl(url);
            appBean.setTotalBytes(totalSize);
            // Current bytes are set equal to the total so the button shows a finished download,
            // e.g. 5000 of 5000.
            appBean.setCurrentBytes(totalSize);
            appBean.setPackageName(packageName);
            appBean.setBytes(bytes);
            appBean.setName(name);
            //通知主线程更新
            Message message = updateHandler.obtainMessage();
            message.what = 1;
            message.obj = appBean;
            updateHandler.sendMessage(message);
        }
    };

    //注册接收下载中的广播
    long firstTime = 0;
    long lastTime = 0;
    boolean firstReceiver = false;
    private BroadcastReceiver receiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d("ListBaseContent", "***********接收到下载的广播*********" + intent.getStringExtra("pkg"));

            if (firstTime == 0) {
                firstTime = System.currentTimeMillis();
            }
            lastTime = System.currentTimeMillis();
            // A missing extra gives -1, and that value is passed on as-is.
            int currentSize = intent.getIntExtra("currentSize", -1);
            String packageName = intent.getStringExtra("pkg");
            String url = intent.getStringExtra("url");
            int totalSize = intent.getIntExtra("totalSize", 0);
            String bytes = intent.getStringExtra("bytes");
            // Only packages that DownloadingList already tracks are forwarded. The tracked bean is
            // first updated in place with the new sizes, and each line does its own lookup by
            // package.
            if (DownloadingList.getInstance(context).getDownBeanByPkg(packageName) != null) {
                Log.d("ListBaseContent", "***********接收到下载的广播*********!=null");
                DownloadingList.getInstance(context).getDownBeanByPkg(packageName).setTotalBytes(totalSize);
                DownloadingList.getInstance(context).getDownBeanByPkg(packageName).setCurrentBytes(currentSize);
                DownloadingList.getInstance(context).getDownBeanByPkg(packageName).setBytes(bytes);

                AppBean appBean = new AppBean();
                appBean.setDownloadUrl(url);
                appBean.setTotalBytes(totalSize);
                appBean.setCurrentBytes(currentSize);
                appBean.setPackageName(packageName);
                appBean.setBytes(bytes);

                // firstTime is moved up to the time of this forwarded update.
                firstTime = lastTime;
                // The handler maps what=0 to flag 0, the progress style.
                Message msg = updateHandler.obtainMessage();
                msg.obj = appBean;
                msg.what = 0;
                updateHandler.sendMessage(msg);
            } else {
                Log.d("ListBaseContent", "***********接收到下载的广播==null" + DownloadingList.getInstance(context).getDownBeanByPkg(packageName));
            }
        }
    };

    /**
     * Shared by updateHandler and the receivers. While busy is true, any new event is dropped
     * rather than queued. Each path sets busy back to false after its getIndex/updateView step.
     */
    int index = -1;
    boolean busy = false;
    /**
     * Created on the context's main looper. It forwards each message to the subclass's
     * handlerMessage.
     */
    protected ControllHandler handler;
    /**
     * A Handler built with no looper argument is bound to the looper of the thread that creates
     * this object.
     */
    private Handler updateHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Log.d("test", "handleMsg");
            // With no apps loaded there is nothing to match, so the message is ignored before busy
            // is touched.
            if (appList == null || appList.size() <= 0) {
                return;
            }
            AppBean appBean = (AppBean) msg.obj;
            if (busy) {
                return;
            }
            busy = true;
            index = getIndex(appBean);
            Log.d("xxx", "find index: " + index);
            // -1 means the package is not on a visible row, so no view is touched.
            if (index <= -1) {
                busy = false;
            } else {
                // The what codes 0, 1 and 3 pass through as the same flag; any other code does
                // nothing.
                switch (msg.what) {
                    case 0:
                        updateView(index, appBean, 0);
                        break;
                    case 1:
                        updateView(index, appBean, 1);
                        break;
                    case 3:
                        updateView(index, appBean, 3);
                        break;
                }
            }
            // Reset on both branches, so one event never blocks the next.
            busy = false;
        }

    };
    //注册下载失败广播
    private BroadcastReceiver downError = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d("ListBaseContent", "接收到下载失败的广播****");
            // Failure is applied directly with flag 2 rather than through updateHandler. The bean
            // carries only a package and a url, which is all getIndex and the package check need.
            String url = intent.getStringExtra("url");
            String pkg = intent.getStringExtra("pkg");
            AppBean appBean = new AppBean();
            appBean.setPackageName(pkg);
            appBean.setDownloadUrl(url);
            // An event that arrives while another update holds busy is lost. The button then keeps
            // its old state until a later broadcast.
            if (busy) {
                return;
            }
            Log.d("ListBaseContent", "接收到下载失败的广播****!b" + intent.getStringExtra("name"));
            busy = true;
            index = getIndex(appBean);
            Log.d("ListBaseContent", "接收到下载失败的广播****indx=" + index);
            if (index <= -1) {
                busy = false;
            } else {
                Log.d("ListBaseContent", "执行更新");
                updateView(index, appBean, 2);
            }
            busy = false;
        }

    };

    /**
     * Handles the install broadcast. It matches the package and applies flag 3, the open state, to
     * the button.
     */
    private BroadcastReceiver openReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d("ListBaseContent", "接收到下载安装的广播****");

            String pkg = intent.getStringExtra("pkg");
            AppBean appBean = new AppBean();
            appBean.setPackageName(pkg);

            if (busy) {
                return;
            }
            busy = true;
            index = getIndex(appBean);
            if (index <= -1) {
                busy = false;
            } else {
                updateView(index, appBean, 3);
            }
            busy = false;
        }

    };

    //卸载完成
    private BroadcastReceiver unInstallReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d("ListBaseContent", "接收到卸载完成的广播****");
            String pkg = intent.getStringExtra("pkg");
            AppBean appBean = new AppBean();
            appBean.setPackageName(pkg);

            if (busy) {
                return;
            }
            Log.d("ListBaseContent", "接收到卸载完成的广播****!b");
            busy = true;
            index = getIndex(appBean);
            Log.d("ListBaseContent", "接收到卸载完成的广播****indx=" + index);
            if (index <= -1) {
                busy = false;
            } else {
                // If DownloadManager still has a task for the package, the file was downloaded but
                // is no longer installed. In that case flag 1 restores the downloaded style;
                // otherwise flag 5 resets the button to plain download.
                boolean taskExists = DownloadManager.getInstance(context).isTaskExist(appBean.getPackageName());
                if (taskExists) {// 下载完成未安装
                    updateView(index, appBean, 1);
                } else {
                    updateView(index, appBean, 5);
                }
            }
            busy = false;
        }

    };
    //删除文件后
    private BroadcastReceiver noFileReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d("ListBaseContent", "接收到删除完成的广播****");
            String pkg = intent.getStringExtra("pkg");
            AppBean appBean = new AppBean();
            appBean.setPackageName(pkg);

            if (busy) {
                return;
            }
            Log.d("ListBaseContent", "接收到删除完成的广播****!b");
            busy = true;
            index = getIndex(appBean);
            Log.d("ListBaseContent", "接收到删除完成的广播****indx=" + index + "  pkg=" + appBean.getPackageName());

            // When the file is gone, the button is reset only if the app is not installed, so an
            // installed app keeps its state.
            if (index > -1) {
                Log.d("ListBaseContent", "index>-1 文件是否安装" + new AppStateUtil(context).isApkInstall(pkg));
                if (!new AppStateUtil(context).isApkInstall(pkg)) {// 文件被删除
                    updateView(index, appBean, 5);
                }
            } else {
                Log.d("ListBaseContent", "index!>-1");
            }
            busy = false;
        }

    };

    /**
     * Order matters. createContentView must return a non-null view, or a RuntimeException is
     * thrown after the handler already exists. initViews runs before createListView, so listView
     * is still null inside initViews.
     */
    public ListBaseContentTwo(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        // A new random UUID for each instance, exposed through getId.
        id = UUID.randomUUID().toString();
        view = createContentView(inflater);
        handler = new ControllHandler(context.getMainLooper()) {
            @Override
            public void dealWithMessage(Message msg) {
                ListBaseContentTwo.this.handlerMessage(msg);
            }
        };
        if (view == null) {
            throw new RuntimeException("view is null");
        }
        initViews(view);
        listView = createListView(view);
    }

    private String id;

    public String getId() {
        return id;
    }

    private View view;

    public View getView() {
        return view;
    }

    /**
     * Must inflate and return the root view. Returning null makes the constructor throw.
     */
    public abstract View createContentView(LayoutInflater inflater);

    public abstract void initViews(View view);

    /**
     * The returned view becomes listView, which every update and lookup depends on.
     */
    public abstract PullToRefreshView createListView(View view);

    public abstract void onHidden();

    public abstract void onShow();

    public abstract void onUIRefresh();

    public abstract void onSwitch();

    /**
     * @param index 下标
     * @param bean  app bean
     * @param flag  标志 0 更新下载，1 下载完成,2 下载失败，3 安装完成，4 重试操作，5，卸载文件
     */
    private void updateView(int index, AppBean bean, int flag) {
        // index maps to list position index/3+2 and column index%3. For example, index 7 gives
        // position 4 and column 1 (btnView1). With first visible position 3, that is child 1 of
        // the ListView.
        int firstVisiablePosition = listView.getListView().getFirstVisiblePosition();

        int indexCol = index / 3 + 2;

        if (index > -1) {
            // getChildAt takes an offset from the first visible position. A row that has scrolled
            // off screen yields null, and only a log is written.
            View view = listView.getListView().getChildAt(indexCol - firstVisiablePosition);
            if (view != null) {

                // The row's tag is expected to be an AppListAdapter.ViewHolder, and each button's
                // tag a NewBtnState.
                AppListAdapter.ViewHolder holder = (AppListAdapter.ViewHolder) view.getTag();
                View appView = null;
                switch (index % 3) {
                    case 0:
                        appView = holder.btnView;
                        Log.d("xxx", holder.tv_item_app_list_name.getText().toString());
                        break;
                    case 1:
                        appView = holder.btnView1;
                        Log.d("xxx", holder.tv_item_app_list_name1.getText().toString());
                        break;
                    case 2:
                        appView = holder.btnView2;
                        Log.d("xxx", holder.tv_item_app_list_name2.getText().toString());
                        break;
                }
                // Each case first checks that the button's NewBtnState bean has the same package
                // as the event. This stops a recycled row that now shows another app from taking
                // the wrong state.
                switch (flag) {
                    case 0: {//更新下载中百分比
                        // Sizes come from the broadcast. The percentage itself is worked out
                        // inside NewBtnState.setDownloadingStyle.
                        int totalPoints = bean.getTotalBytes();
                        int currentPoints = bean.getCurrentBytes();
                        String bytes = bean.getBytes();
                        NewBtnState state = (NewBtnState) appView.getTag();
                        if (state.getAppBean().getPackageName().equals(bean.getPackageName())) {
                            state.setDownloadingStyle(currentPoints, totalPoints, bytes, bean.getAppSize());
                        }
                        break;
                    }
                    case 1: {//下载安装
                        int totalPoints = bean.getTotalBytes();
                        int currentPoints = bean.getCurrentBytes();
                        NewBtnState state = (NewBtnState) appView.getTag();
                        Log.d("ListBaseContent", "***********安装" + state.getAppBean().getPackageName() + "---" + bean.getPackageName());
                        if (state.getAppBean().getPackageName().equals(bean.getPackageName()))
                            state.setDownloadedStyle(currentPoints, totalPoints, bean.getAppSize());
                        break;
                    }
                    case 2: {//下载失败
                        Log.d("ListBaseContent", "***********失败");
                        NewBtnState state = (NewBtnState) appView.getTag();
                        if (state.getAppBean().getPackageName().equals(bean.getPackageName()))
                            state.setDownError();
                        break;
                    }
                    case 3: {//打开
                        NewBtnState state = (NewBtnState) appView.getTag();
                        if (state.getAppBean().getPackageName().equals(bean.getPackageName()))
                            state.setOpenState();
                        break;
                    }
                    // Sets the plain download state, the same call that flag 5 makes below.
                    case 4: {
                        NewBtnState state = (NewBtnState) appView.getTag();
                        if (state.getAppBean().getPackageName().equals(bean.getPackageName()))
                            state.setDownState();
                        break;
                    }
                    case 5: {//重新下载
                        Log.d("ListBaseContent", "nofile 更新");
                        NewBtnState state = (NewBtnState) appView.getTag();
                        if (state.getAppBean().getPackageName().equals(bean.getPackageName())) {
                            Log.d("ListBaseContent", "nofile 更新p=" + state.getAppBean().getPackageName() + "---" + bean.getPackageName());
                            state.setDownState();
                        }
                        break;
                    }
                }
            } else {
                Log.d("ListBaseContent", "view == null");
            }

        } else {
            Log.d("ListBaseContent", "1index - visiblePos !!!> -1");
        }
    }

    /**
     * Gets every message posted to the ControllHandler, on the main looper.
     */
    public abstract void handlerMessage(Message msg);

    /**
     * The five receivers are unregistered without a catch. If regist() has not run,
     * Context.unregisterReceiver throws IllegalArgumentException on the first call.
     */
    protected void unRegist() {
        context.unregisterReceiver(downloadedReceiver);
        context.unregisterReceiver(downError);
        context.unregisterReceiver(openReceiver);
        context.unregisterReceiver(unInstallReceiver);
        context.unregisterReceiver(noFileReceiver);
        unRegistDown();
    }

    /**
     * The progress receiver can be removed on its own. If it is not registered, the
     * IllegalArgumentException is caught and logged instead of thrown.
     */
    protected void unRegistDown() {
        LogUtils.log2Console("ListBaseContentTwo", "unRegistDown");
        try {
            context.unregisterReceiver(receiver);
        } catch (IllegalArgumentException e) {
            LogUtils.log2Console("ListBaseContentTwo", e);
        }
    }

    /**
     * Registers each receiver for exactly one action string. It should be paired with unRegist()
     * on the same context.
     */
    protected void regist() {
        // 下载中广播
        IntentFilter filter = new IntentFilter();
        filter.addAction("ACTION_GET_CURRENTBYTES");
        context.registerReceiver(receiver, filter);
        // 下载完成广播
        IntentFilter filter1 = new IntentFilter();
        filter1.addAction("com.downloading.refresh");
        context.registerReceiver(downloadedReceiver, filter1);
        //注册下载失败广播
        IntentFilter filter2 = new IntentFilter();
        filter2.addAction("com.downloading.retry");
        context.registerReceiver(downError, filter2);
        //注册下载安装广播
        IntentFilter filter3 = new IntentFilter();
        filter3.addAction("com.downloading.open");
        context.registerReceiver(openReceiver, filter3);
        //注册卸载广播
        IntentFilter filter4 = new IntentFilter();
        filter4.addAction("com.downloading.uninstall");
        context.registerReceiver(unInstallReceiver, filter4);

        //注册删除文件广播
        IntentFilter filter5 = new IntentFilter();
        filter5.addAction("com.downloading.nofile");
        context.registerReceiver(noFileReceiver, filter5);
    }

    /**
     * Scans visible positions from first to last, both included. Position i covers appList
     * entries (i-2)*3 to (i-2)*3+2, positions below 2 hold no apps, and the inner loop stops at the
     * end of appList. With several matches
     * the last one wins. Returns -1 when the package is not found.
     */
    private int getIndex(AppBean appBean) {
        int index = -1;
        int first = listView.getListView()
                .getFirstVisiblePosition();
        int last = listView.getListView().getLastVisiblePosition();

        // For example, visible positions 2 to 4 with seven apps scan rows 0 to 2. Those rows cover
        // entries 0–2 and 3–5, then entry 6, and the inner loop breaks at 7.
        for (int i = first; i <= last; i++) {
            int row = i - 2;
            if (row < 0)
                continue;

            for (int j = 0; j < 3; j++) {
                // Stops at the end of a short last row, so an index past the list is never read.
                if (row * 3 + j >= appList.size())
                    break;
                if (appList.get(row * 3 + j).getPackageName()
                        .equals(appBean.getPackageName())) {
                    index = row * 3 + j;
                }
            }

        }
        return index;
    }

}
