/*
 * Base screen that gives an activity a bottom popup menu and keeps one download button in step
 * with broadcasts from the download and install flow. onCreate builds the menu and keeps it in
 * ownPop. onResume copies it back into the shared static setPop and registers eight receivers
 * once, and onDestroy unregisters them. Each receiver turns its intent into an AppBean carrying
 * the package name and posts it to updateHandler with a state code, so the handler's switch picks
 * the button style. The handler only touches btnView when the NewBtnState in its tag belongs to
 * the same package.
 */
package me.privilin.androidassist;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.PaintDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

import me.privilin.androidassist.bean.AppBean;
import me.privilin.androidassist.logger.LogUtils;
import me.privilin.androidassist.mdcontent.managermodule.impl.downutil.AppStateUtil;
import me.privilin.androidassist.mdcontent.managermodule.impl.downutil.NewBtnState;
import me.privilin.androidassist.statistical.StatisticsActivity;
import me.privilin.androidassist.view.MenuView;

/**
 * Menu key handling needs parent set through setParent, and state updates need btnView set; with
 * either one null, that feature does nothing.
 */
public class AppBaseActivity extends StatisticsActivity {

    private static final String TAG = "AppBaseActivity";
    /**
     * Values for Message.what: each receiver posts one of them and the handler's switch picks the
     * button style from it. unInstallReceiver and noFileReceiver both post NOFILE, so both end in
     * setDownState.
     */
    final private int DOWN = 0;
    final private int INSTALL = 1;
    final private int ERROR = 2;
    final private int OPEN = 3;
    final private int UNINSTALL = 4;

    // 导出成未下载的状态
    final private int NOFILE = 5;
    final private int PAUSE = 6;
    /**
     * Static, so every onCreate and onResume replaces the popup shared by all instances. onKeyDown
     * and onPause act on the one of the screen resumed most recently.
     */
    public static PopupWindow setPop;
    /**
     * This instance's own menu, kept because any later onCreate overwrites setPop; onResume copies
     * it back.
     */
    private PopupWindow ownPop;
    /**
     * Button updated by updateHandler; its tag must be a NewBtnState or messages are ignored, and
     * while this is null every message is dropped.
     */
    protected View btnView = null;

    /**
     * 弹出菜单显示位置所依附的视图
     */
    public View parent = null;
    /**
     * 关闭应用时一并结束的界面
     */
    public Activity parentActivity = null;

    long firstTime = 0;
    long lastTime = 0;
    boolean firstReceiver = false;
    /**
     * Guards regist so that onResume, which runs on each return to the screen and also from
     * Netreceiver, registers the receivers only once.
     */
    private boolean receiversRegistered = false;

    /***
     * 设置弹出菜单依附的视图
     *
     * @param parent
     */
    public void setParent(View parent) {
        // Only with a non-null parent does onKeyDown show or hide the menu, which is shown at the
        // bottom of this view's window.
        this.parent = parent;
    }

    /***
     * 点击back退出程序
     *
     * @param parentActivity
     */
    public void setParentActivity(Activity parentActivity) {
        // Finished along with this screen and MainActivity when the menu's close item is tapped.
        this.parentActivity = parentActivity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before ownPop is taken, since this is what assigns the new popup to setPop.
        initPopSetView();
        ownPop = setPop;
    }

    /**
     * 设置菜单界面初始化
     */
    private void initPopSetView() {

        MenuView contentView = new MenuView(getApplicationContext(),
                AppBaseActivity.this);

        // Full width, with the height of its content.
        setPop = new PopupWindow(contentView.getView(),
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT);
        // A background drawable of colour 0, which is transparent, so the menu's own view supplies
        // the look.
        setPop.setBackgroundDrawable(new PaintDrawable(0));
        setPop.setFocusable(true);
        setPop.setAnimationStyle(R.style.share_animation);
        setPop.update();
        setPop.setFocusable(false);

        // A menu key reaching the content view closes a showing menu and is consumed; every other
        // key returns false and goes on to normal handling.
        setPop.getContentView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_MENU) {
                    if (setPop.isShowing()) {
                        setPop.dismiss();
                        return true;
                    }
                }
                return false;
            }
        });

        contentView.getCloseLayout().setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Closes the optional parentActivity, then this screen and MainActivity.
                        // MainActivity.instance must be non-null here, and setSetViewClose(true)
                        // is called before it finishes.
                        if (parentActivity != null) {
                            parentActivity.finish();
                        }
                        MainActivity.instance.setSetViewClose(true);
                        finish();
                        MainActivity.instance.finish();
                    }
                });

    }

    /**
     * 监听菜单、返回键
     */
    @Override
    public boolean onKeyDown(int code, KeyEvent event) {

        if (parent != null) {

            LogUtils.log2Console(TAG, "KeyEvent.KEYCODE_MENU=" + KeyEvent.KEYCODE_MENU + " code=" + code + "  e=" + event.getAction());
            // 监测菜单
            if (code == KeyEvent.KEYCODE_MENU) {
                // The menu key toggles the menu: a showing menu is dismissed, otherwise it is
                // shown at the bottom of parent's window. The event then still goes on to super.
                if (setPop.isShowing()) {
                    setPop.dismiss();
                } else {
                    setPop.showAtLocation(this.parent, Gravity.BOTTOM, 0, 0);
                }
            } else if (code == KeyEvent.KEYCODE_BACK) {
                // Back with the menu closed goes to the default handling in super. Back with the
                // menu open only closes it and returns false without calling super, so the default
                // back handling is skipped for that press.
                if (!setPop.isShowing()) {
                    setPop.dismiss();
                    return super.onKeyDown(code, event);
                } else {
                    if (setPop.isShowing()) {
                        setPop.dismiss();
                    }
                    return false;
                }
            }

        }

        return super.onKeyDown(code, event);
    }

    /**
     * Created on the main thread with no Looper argument, so it is bound to the main looper and
     * button updates run on the UI thread.
     */
    private Handler updateHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            AppBean appBean = (AppBean) msg.obj;
            if (btnView != null) {
                NewBtnState state = (NewBtnState) btnView.getTag();
                if (state == null) {
                    return;
                }

                AppBean buttonApp = state.getAppBean();
                // Messages for any other package are dropped, so broadcasts for many downloads
                // only touch the button of this package. An intent without the pkg extra carries a
                // null name, which never matches and is dropped.
                if (!buttonApp.getPackageName().equals(appBean.getPackageName())) {
                    return;
                }

                switch (msg.what) {

                    case DOWN:// 接收广播设置下载中的样式，并根据包名设置数据
                        // Example: a progress intent with currentSize 512 and totalSize 2048
                        // arrives here as current 512 and total 2048, passed with the button app's
                        // own size to setDownloadingStyle.
                        int totalPoints = appBean.getTotalBytes();
                        int currentPoints = appBean.getCurrentBytes();
                        String bytes = appBean.getBytes();

                        if (state.getAppBean().getPackageName()
                                .equals(appBean.getPackageName())) {
                            LogUtils.log2Console(TAG, "设置按钮状态");
                            state.setDownloadingStyle(currentPoints,
                                    totalPoints, bytes, buttonApp.getAppSize());

                        }

                        break;
                    case INSTALL:
                        // downloadedReceiver sets only the package name, so these byte counts and
                        // the size are whatever a new AppBean starts with.
                        int totalPoints1 = appBean.getTotalBytes();
                        int currentPoints1 = appBean.getCurrentBytes();
                        state.setDownloadedStyle(currentPoints1, totalPoints1,
                                appBean.getAppSize());
                        break;
                    case ERROR: // 下载失败，设置 UI
                        Log.d("ListBaseContent", "***********失败");
                        LogUtils.log2Console(TAG, "***********失败");
                        state.setDownError();

                        break;

                    case UNINSTALL:
                        state.setDownState();
                        break;
                    case OPEN:
                        state.setOPenState();
                        break;
                    case NOFILE:
                        state.setDownState();
                        break;

                    case PAUSE:
                        // Pause changes both what the button shows and the state stored in
                        // NewBtnState.
                        state.setDownBtnShow(AppStateUtil.PAUSE_STATE);
                        state.setState(AppStateUtil.PAUSE_STATE);
                        break;

                }

            }
        }
    };


    int index = -1;
    boolean b = false;

    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            LogUtils.log2Console(TAG, "收到广播");
            // Missing extras default to -1 for the current size and 0 for the total.
            int currentSize = intent.getIntExtra("currentSize", -1);

            String packgeName = intent.getStringExtra("pkg");
            String url = intent.getStringExtra("url");
            int totalSize = intent.getIntExtra("totalSize", 0);

            AppBean appBean = new AppBean();
            /**
             * 设置包名
             */
            appBean.setPackageName(packgeName);
            appBean.setDownloadUrl(url);

            appBean.setTotalBytes(totalSize);
            appBean.setCurrentBytes(currentSize);
            // obtainMessage reuses a pooled Message already targeted at updateHandler.
            Message msg = updateHandler.obtainMessage();
            msg.obj = appBean;
            msg.what = DOWN;
            updateHandler.sendMessage(msg);

        }
    };

    /**
     * 下载完成的广播
     */
    private BroadcastReceiver downloadedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            LogUtils.log2Console(TAG, "接收到下载完成的的广播****");
            String packageName = intent.getStringExtra("pkg");
            AppBean appBean = new AppBean();
            appBean.setPackageName(packageName);
            Message msg = updateHandler.obtainMessage();
            msg.obj = appBean;
            msg.what = INSTALL;
            updateHandler.sendMessage(msg);

        }
    };

    /**
     * 下载失败的广播
     */
    private BroadcastReceiver downError = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            LogUtils.log2Console(TAG, "接收到下载失败的广播****");
            // The url is carried along, but the handler matches on the package only.
            String url = intent.getStringExtra("url");
            String packgeName = intent.getStringExtra("pkg");
            AppBean appBean = new AppBean();
            appBean.setDownloadUrl(url);
            appBean.setPackageName(packgeName);
            Message msg = updateHandler.obtainMessage();
            msg.obj = appBean;
            msg.what = ERROR;
            updateHandler.sendMessage(msg);

        }
    };

    private BroadcastReceiver openReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            LogUtils.log2Console(TAG, "接收到下载安装的广播****");
            String packageName = intent.getStringExtra("pkg");
            AppBean appBean = new AppBean();
            appBean.setPackageName(packageName);
            Message msg = updateHandler.obtainMessage();
            msg.obj = appBean;
            // OPEN switches the matching button to its open state.
            msg.what = OPEN;
            updateHandler.sendMessage(msg);

        }
    };

    /***
     * 卸载完成广播
     */
    private BroadcastReceiver unInstallReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {

            LogUtils.log2Console(TAG, "接收到卸载完成的广播****");
            String packageName = intent.getStringExtra("pkg");
            AppBean appBean = new AppBean();
            appBean.setPackageName(packageName);
            Message msg = updateHandler.obtainMessage();
            msg.obj = appBean;
            // Uninstall posts NOFILE rather than UNINSTALL; both cases call setDownState, so the
            // button goes back to its download state.
            msg.what = NOFILE;
            updateHandler.sendMessage(msg);

        }
    };

    private BroadcastReceiver noFileReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            LogUtils.log2Console(TAG, "接收到删除完成的广播****");
            String packageName = intent.getStringExtra("pkg");
            AppBean appBean = new AppBean();
            appBean.setPackageName(packageName);
            Message msg = updateHandler.obtainMessage();
            msg.obj = appBean;
            msg.what = NOFILE;
            updateHandler.sendMessage(msg);

        }
    };

    private BroadcastReceiver Netreceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context mContext, Intent intent) {

            Log.d("netssss", "*******BaseActivity 收到了广播");

            // A network state broadcast reruns onResume; receivers already registered stay as they are.
            onResume();
        }
    };

    /**
     * 暂停下载的广播
     */
    private BroadcastReceiver pauseReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context mContext, Intent intent) {

            // Pause carries only the package name.
            String packageName = intent.getStringExtra("pkg");
            AppBean appBean = new AppBean();
            appBean.setPackageName(packageName);
            Message msg = updateHandler.obtainMessage();
            msg.obj = appBean;
            msg.what = PAUSE;
            updateHandler.sendMessage(msg);

        }
    };

    protected void unRegist() {
        // Must follow regist(): unregisterReceiver throws IllegalArgumentException for a receiver
        // that is not registered, and each of the eight is removed here.
        unregisterReceiver(receiver);
        unregisterReceiver(downloadedReceiver);
        unregisterReceiver(downError);
        unregisterReceiver(openReceiver);
        unregisterReceiver(unInstallReceiver);
        unregisterReceiver(noFileReceiver);
        unregisterReceiver(Netreceiver);
        unregisterReceiver(pauseReceiver);
    }

    protected void regist() {
        // 下载进度
        IntentFilter filter = new IntentFilter();
        // Each action string is matched exactly, with one receiver per action, so senders must use
        // the same strings.
        filter.addAction("android.intent.action.CURRENTBYTES_DOWNLOADED");
        registerReceiver(receiver, filter);

        // 下载完成
        IntentFilter downloadedFilter = new IntentFilter();
        downloadedFilter.addAction("android.intent.action.ALLBYTES_DOWNLOADED");
        registerReceiver(downloadedReceiver, downloadedFilter);

        IntentFilter retryFilter = new IntentFilter();
        retryFilter.addAction("android.intent.action.RETRY_DOWNLOAD");
        registerReceiver(downError, retryFilter);
        IntentFilter openFilter = new IntentFilter();
        openFilter.addAction("android.intent.action.OPEN_INSTALLED");
        registerReceiver(openReceiver, openFilter);
        IntentFilter uninstallFilter = new IntentFilter();
        uninstallFilter.addAction("android.intent.action.APP_UNINSTALLED");
        registerReceiver(unInstallReceiver, uninstallFilter);

        IntentFilter deletedFilter = new IntentFilter();
        deletedFilter.addAction("android.intent.action.APP_DELETED");
        registerReceiver(noFileReceiver, deletedFilter);

        IntentFilter netStateFilter = new IntentFilter();
        netStateFilter.addAction("com.privilin.networkstate");
        registerReceiver(Netreceiver, netStateFilter);

        IntentFilter pauseFilter = new IntentFilter();
        pauseFilter.addAction("com.downloading.pause");
        registerReceiver(pauseReceiver, pauseFilter);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Puts this screen's menu back into the static slot, since another screen's onCreate may
        // have replaced it; key handling and onPause then act on this one.
        setPop = ownPop;
        // Receivers are registered on the first resume and removed only in onDestroy.
        if (!receiversRegistered) {
            regist();
            receiversRegistered = true;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.d(TAG, "*******onPause()");
        // Closes the menu as the screen leaves the foreground; setPop is this screen's popup
        // because onResume set it.
        if (setPop.isShowing()) {
            setPop.dismiss();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        inVisiablePage();
        LogUtils.log2Console(TAG, "*****onStop()*****");
    }

    @Override
    protected void onDestroy() {
        // Unregisters before super.onDestroy, pairing with the single regist done on the first
        // onResume.
        unRegist();
        super.onDestroy();
        LogUtils.log2Console(TAG, "*****onDestroy()*****");
    }

}
