/*
 * Runs app downloads keyed by package name and installs what they produce, as a service that is
 * both bound and started. Callers reach it through DownloadBinder. Each package maps to one
 * FileDownloader runnable, held in a synchronized map and run on a fixed pool of five threads.
 * Completion is written to DBController and announced by broadcast. Install goes by a root "pm
 * install", a delayed hand-off to the system installer on a background thread, or an unzip step
 * for big packages. Per-package status strings go into the shared AppStateMap. A main-looper
 * Handler carries Toasts and retry broadcasts onto the UI thread. onDestroy pauses downloads,
 * interrupts waiting installs and shuts the pool.
 */
package me.privilin.androidassist.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Binder;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import me.privilin.androidassist.InitApplication;
import me.privilin.androidassist.R;
import me.privilin.androidassist.bean.AppBean;
import me.privilin.androidassist.bean.NewUserDownBean;
import me.privilin.androidassist.config.AppStateUtil;
import me.privilin.androidassist.config.Constants;
import me.privilin.androidassist.db.DBController;
import me.privilin.androidassist.manager.AppStateMap;
import me.privilin.androidassist.manager.DownloadManager;
import me.privilin.androidassist.manager.DownloadNotificationManager;
import me.privilin.androidassist.manager.ReceiverManager;
import me.privilin.androidassist.net.DisplayAdvertTask;
import me.privilin.androidassist.net.DownloadTask;
import me.privilin.androidassist.net.FileDownloader;
import me.privilin.androidassist.net.IDownloadLogic;
import me.privilin.androidassist.net.NetRequestService;
import me.privilin.androidassist.utils.AssistStateShare;
import me.privilin.androidassist.utils.LogUtils;
import me.privilin.androidassist.utils.RootUtil;
import me.privilin.androidassist.utils.StatisticsDownloadAppUtils;

import org.json.JSONObject;

public class DService extends Service {


    /**
     * Keep this field above installThreads: field initializers run in order, and the thread group
     * takes its name from Tag.
     */
    private String Tag = DService.class.getSimpleName();


    private DownloadBinder downloadBinder;

    /**
     * Insertion-ordered and synchronized, because pool threads, binder calls and the main-thread
     * handler all read and write it. An entry stays until removeFormMap removes it, even after its
     * download pauses or completes.
     */
    private Map<String, FileDownloader> downloadMap;


    /**
     * At most five FileDownloaders run at once; further submissions wait in the pool's queue.
     */
    private ExecutorService threadPool;

    private DBController dbController;


    private Handler handler;

    private BroadcastReceiver retrycastReceiver;

    /**
     * Message code for retry requests, sent by RetryBroadcastReceiver and handled in the
     * main-thread handler.
     */
    private static final int DOWNLOAD_HANLDER_WHAT = 3;

    /**
     * Passed with the handler to the download-count request; the handler has no case for it, so
     * the reply falls to default and is ignored.
     */
    private static final int DOWNLOAD_COUNT_HANLDER_WHAT = 4;

    public static final int NOTIFICATION_UPDAPTE_WHAT = 5;
    //后缀
    private String nameSuffix = ".apk";

    /**
     * Reapplied on every download call, so each new start of a package's download gets a fresh
     * three retries.
     */
    private final int TASK_RETRY_COUNT = 3;

    /** the automatic installs waiting to start; interrupted when the service is destroyed */
    private final ThreadGroup installThreads = new ThreadGroup(Tag);


    /**
     * Everything built here is needed before any binder call or broadcast arrives: the map, the
     * pool, the database controller, the handler and the retry receiver. onDestroy tears these
     * down again.
     */
    public void onCreate() {
        LogUtils.log2Console(Tag, "onCreate");

        downloadBinder = new DownloadBinder();
        dbController = DBController.getInstance(getApplicationContext());
        downloadMap = Collections.synchronizedMap(new LinkedHashMap<String, FileDownloader>());
        threadPool = Executors.newFixedThreadPool(5);
        // Turns on the manifest receiver component; onDestroy turns it off again, along with
        // AppChangeStateReceiver.
        ReceiverManager.setEnableComponentName(getApplicationContext(), "me.privilin.androidassist.receiver.MediaRemoveReceiver", true);

        // Bound to the main looper explicitly, so Runnables posted from pool or install threads
        // run their Toasts on the UI thread.
        handler = new Handler(getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case DOWNLOAD_HANLDER_WHAT:
                        // 消除错误
                        Bundle bundle = msg.getData();
                        String pkg = bundle.getString("pkg");
                        String url = bundle.getString("url");
                        // A retry resubmits the same FileDownloader only while it is still in the
                        // map. If deleteDownloadTask has removed it, an error broadcast with code
                        // 3 goes out instead, unless the package's status is "0". A package with
                        // no status entry gives null, which is not "0", so it still gets the
                        // broadcast. The notification is cancelled in both cases.
                        FileDownloader fd = downloadMap.get(pkg);
                        if (fd == null) {
                            Map<String, String> appMap = AppStateMap.getInstance(getApplicationContext()).getAppMap();
                            String status = appMap.get(pkg);
                            if (!"0".equals(status)) {
                                ReceiverManager.sendErrorBroardCast(DService.this, 3, pkg, url);
                            }
                            DownloadNotificationManager.getInstance(DService.this).cancel(DService.this, pkg);
                            return;
                        }
                        executeRunnable(fd);
                        break;

                    default:
                        break;
                }
            }
        };
        retrycastReceiver = new RetryBroadcastReceiver();
        // Retry requests arrive as this broadcast action; the receiver is unregistered in
        // onDestroy.
        registerReceiver(retrycastReceiver, new IntentFilter("com.nick.download.retry"));
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        LogUtils.log2Console(Tag, "onStartCommand");
        // START_STICKY asks the system to recreate the service after it is killed; the intent
        // itself carries nothing this service reads.
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        LogUtils.log2Console(Tag, "onBind");
        return downloadBinder;
    }


    /**
     * 取得本地保存文件夹的路径
     *
     * @return
     */
    private String getLocalSavePath() {
        // Gives the absolute path of a fixed download folder under external storage and calls
        // mkdirs when the folder is missing. It gives null when storage is not mounted, and
        // download then stops with an error broadcast.
        File dir = null;
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {// 判断sd卡是否存在
            dir = new File(Environment.getExternalStorageDirectory() + "/haimawan/download/");

        }
        // 判断是否存在，不存在就创建
        if (dir != null && !dir.exists()) {
            dir.mkdirs();
        }
        return dir == null ? null : dir.getAbsolutePath();// 返回路径信息
    }


    private void executeRunnable(Runnable runnable) {
        // The same FileDownloader instance may pass through here more than once, from a new start
        // and from each retry.
        threadPool.execute(runnable);
    }

    /**
     * The callback argument is never read. A null package name makes the call do nothing.
     */
    public void download(final AppBean appBean,
                         final DownloadManager.StartDownloadCallback callback) {

        String enPackageName = appBean.getPackageName();
        if (enPackageName != null) {
            final String packageName = enPackageName;
            String dir  = getLocalSavePath();
            if (dir == null) {
                // Error code 2 carries no package or url, since there is no folder to save into.
                ReceiverManager.sendErrorBroardCast(getBaseContext(), 2, null, null);
                return;
            }
            FileDownloader fd = downloadMap.get(packageName);
            // Example: is_big_game 0 and package "a.b" give "<dir>/a.b.apk". With 1, the suffix
            // comes from the _zip string resource instead. The suffix only shapes the path of a
            // newly created FileDownloader; one already in the map keeps its path.
            if(appBean.getIs_big_game() == 1){
                nameSuffix = this.getApplication().getResources().getString(R.string._zip);
            }else{
                nameSuffix = ".apk";
            }



            // One FileDownloader per package, so starting the same package again reuses the
            // existing runnable instead of adding a second entry.
            if (fd == null) {
                fd = new FileDownloader(DService.this, dir + "/"
                        + packageName + nameSuffix, appBean);
                downloadMap.put(packageName, fd);
            }

            // The bean and the retry count are refreshed even on a reused downloader, so a restart
            // runs with the latest AppBean.
            fd.setAppBean(appBean);
            fd.setRetryCount(TASK_RETRY_COUNT);
            // A downloader reporting state 3 is not submitted again; any other state is queued on
            // the pool.
            if (fd.getState() != 3) {
                executeRunnable(fd);
            }
        }
    }


    /**
     * 根据不同的辅助闪停方案进行下一步的操作
     *
     * @param packageName
     * @param releaseMethod
     */
    public void detelmentInstallMethod(final String packageName, int releaseMethod) {
        // Needs the package to still be in downloadMap, because downloader is dereferenced without
        // a null check. It shows a "下载完成" (download complete) Toast and reports a download count.
        // Then releaseMethod 1 posts an unzip onto the main thread, and any other value goes
        // straight to quickBackgroundInstall with a 2000 ms delay.
        FileDownloader downloader = downloadMap.get(packageName);
        final String pkg = downloader.getPackageName();
        final String appName = downloader.getAppName();

        handler.post(new Runnable() {

            @Override
            public void run() {
                Toast.makeText(getApplicationContext(), appName + "下载完成", Toast.LENGTH_SHORT).show();
            }
        });

        NetRequestService.requestDwonloadCount(handler, DOWNLOAD_COUNT_HANLDER_WHAT, pkg);

        if (releaseMethod == 1) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    unzip(pkg);
                }
            });
        } else {
            String apkFilePath = downloader.getSavetoFile();
            // The 2000 ms delay only matters on the automatic-install branch; the root install
            // below runs at once.
            quickBackgroundInstall(packageName, apkFilePath, 2000L);
        }
    }

    /**
     * 快速后台安装
     *
     * @param packageName
     * @param apkFilePath
     * @param delayTime
     */
    public void quickBackgroundInstall(final String packageName, final String apkFilePath, final long delayTime) {

        // Two settings are checked one after the other. With quick install on, a root "pm install"
        // is tried, and success returns early. On failure, or with quick install off, control
        // falls through to the automatic-install check. With quick install on and no database
        // record, installAPKFile takes over and the method returns.
        boolean quickInsatll = AssistStateShare.readQuickInstall(getApplicationContext());
        if (quickInsatll) {

            //后台静默安装
            handler.post(new Runnable() {

                @Override
                public void run() {
                    Toast.makeText(getApplicationContext(), R.string.quick_install, Toast.LENGTH_SHORT).show();
                }
            });

            // Status "9" is written before the database lookup and the archive check, so it is set
            // even when those fail.
            AppStateMap.getInstance(getApplicationContext()).getAppMap().put(packageName, "9");

            DownloadTask downloadTask = dbController.getDownloadTask(packageName);
            if (downloadTask == null) {
                installAPKFile(packageName);
                return;
            }
            String path = downloadTask.getPath();

            LogUtils.e(Tag, "路径=" + apkFilePath + "\r\n" + path);
            // The file at apkFilePath is the one checked, while cleanup of an invalid file uses
            // the path stored in the database record.
            boolean apk = this.isVaildApk(apkFilePath, packageName);
            if (!apk) {
                HandleInVaildApk(packageName, downloadTask, path);
                return;
            }
            StatisticsDownloadAppUtils.updateAppDownloadState(packageName, 5, "quick install failed ;url=" + downloadTask.getUrl());

            // The path is single-quoted so spaces or shell characters in it cannot split or alter
            // the command.
            String execCommand = "pm install -r " + shellQuote(apkFilePath);
            int cmdCode = RootUtil.execRootCmdSilent(execCommand);

            LogUtils.e(Tag, "install cmd=" + cmdCode);

            // Exit code 0 counts as success. It cancels the notification and returns, so automatic
            // install does not also start.
            if (cmdCode == 0) {
                DownloadNotificationManager.getInstance(getBaseContext()).cancel(
                        getBaseContext(), packageName);

                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(
                                getApplicationContext(),
                                R.string.quick_install_success, Toast.LENGTH_SHORT).show();

                    }
                });

                return;
            }

            handler.post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(
                            getApplicationContext(),
                            R.string.quick_install_failed, Toast.LENGTH_SHORT).show();

                }
            });
            // The failure stats line records the exit code and url for the failed root install.
            StatisticsDownloadAppUtils.updateAppDownloadState(packageName, 5, "quick install failed cmdCode="+cmdCode+";url=" + downloadTask.getUrl());
        }


        boolean automaticInstall = AssistStateShare.readAutomatic(DService.this);
        if (automaticInstall) {
            // The thread joins installThreads so onDestroy can interrupt it while it sleeps. An
            // interrupt lands in the catch and skips installAPKFile. A delay of 0 skips the sleep
            // entirely, as quickInstall uses.
            new Thread(installThreads, new Runnable() {
                @Override
                public void run() {
                    try {
                        if (delayTime > 0) {
                            Thread.sleep(delayTime);

                        }
                        installAPKFile(packageName);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }).start();

        }


    }

    private static String shellQuote(String arg) {
        // Each embedded quote closes the string, adds an escaped quote and reopens it: the path
        // a'b becomes 'a'\''b'.
        return "'" + arg.replace("'", "'\\''") + "'";
    }

    /**
     * dt must be non-null, because its url feeds the stats line and the error broadcast. It shows
     * a Toast, removes the download through DownloadManager and deletes the file at path. It then
     * resets NewUserDownBean, sets status "0", records stats code 8 and broadcasts error code 0.
     */
    private void HandleInVaildApk(String packageName, DownloadTask dt, String path) {
        handler.post(new Runnable() {

            @Override
            public void run() {
                Toast.makeText(getApplication(), getApplication().getString(R.string.apk_invaild), Toast.LENGTH_SHORT).show();
            }
        });

        DownloadManager.getInstance(getApplication()).deleteDownload(packageName);
        deleteAPKFile(path);

        NewUserDownBean nb = NewUserDownBean.getInstance(getApplication());
        nb.initData();

        AppStateMap.getInstance(getApplication()).getAppMap().put(packageName, "0");
        StatisticsDownloadAppUtils.updateAppDownloadState(packageName, 8, "error: invalid package ; url=" + dt.getUrl());

        ReceiverManager.sendErrorBroardCast(getApplication(), 0, packageName, dt.getUrl());
    }

    private void unzip(final String packageName) {
        boolean qi = AssistStateShare.readQuickInstall(this);
        boolean au = AssistStateShare.readAutomatic(this);
        // With both quick and automatic install off, nothing happens: the status stays as it was
        // and no unzip starts. Otherwise the status becomes "7" and UnzipService gets the package
        // name.
        if (qi || au) {
            AppStateMap.getInstance(this)
                    .getAppMap().put(packageName, "7");

            Intent intent = new Intent(InitApplication.getInitApplication(), UnzipService.class);
            intent.putExtra("packageName", packageName);
            intent.setAction(UnzipService.UNZIP_ACTION);
            startService(intent);
        }
    }

    /**
     * 返回app已下载的大小
     *
     * @param packageName
     * @return
     */
    @Deprecated
    public int getCompleteSize(String packageName) {
        // Always -1, and DownloadBinder.getCurrentBytes returns this value unchanged.
        return -1;
    }

    public void pause(String packageName) {
        FileDownloader fd = downloadMap.get(packageName);
        if (fd != null) {
            fd.pause();
        }
    }

    /**
     * Returns the removed downloader after destory() has been called on it, or null if the package
     * was not tracked.
     */
    public FileDownloader removeFormMap(String packageName) {
        FileDownloader fd = downloadMap.remove(packageName);
        if (null != fd) {
            fd.destory();
        }
        return fd;
    }

    public boolean deleteDownloadTask(String packageName, boolean isDeleteDbRecord) {
        LogUtils.log2Console(getClass(), "deleteDownloadTask()");
        // The downloader is taken out of the map first, so a retry broadcast arriving later finds
        // no entry and reports an error instead of restarting it.
        FileDownloader fd = removeFormMap(packageName);
        if (fd != null) {
            fd.pause(false);
        }
        DownloadTask downloadTask = dbController.getDownloadTask(packageName);
        // With no database record the method returns false before the file or the state map is
        // touched.
        if (downloadTask == null) {
            LogUtils.log2Console(Tag, "文件数据库中不存在");
            return false;
        }
        String savetoFile = downloadTask.getPath();
        // With isDeleteDbRecord false, result starts as true and then depends only on deleting the
        // file. Either way, a file that is already gone makes the result false.
        boolean result = !isDeleteDbRecord || dbController.deleteDownloadTask(packageName);
        if (result) {
            result &= deleteAPKFile(savetoFile);
        }

        try {
            // getPackageInfo throws when the package is not installed, and that exception path
            // sets status "0".
            PackageManager pm = getPackageManager();
            PackageInfo packageInfo = pm.getPackageInfo(packageName, 0);
            // Example: an installed versionName "1.2" gives "5" + Constants.dot + "1.2".
            AppStateMap.getInstance(getApplicationContext()).getAppMap().put(packageName, String.valueOf(5) + Constants.dot + packageInfo.versionName);
        } catch (Exception e) {
            AppStateMap.getInstance(getApplicationContext()).getAppMap().put(packageName, "0");
        }


        LogUtils.log2Console(Tag, "删除数据库结果:" + result);
        return result;
    }

    /**
     * 删除Apk文件
     *
     * @param filePath
     * @return
     */
    private boolean deleteAPKFile(String filePath) {
        // Gives false both when the file is missing and when the delete fails.
        File apkFile = new File(filePath);
        if (apkFile.exists()) {
            return apkFile.delete();
        }
        return false;
    }

    /**
     * 安装apk文件
     *
     * @return
     */
    public boolean installAPKFile(String packageName) {
        // Returns true once the system installer activity has been started, which does not mean
        // the install has finished. The notification is cancelled first, so it is gone on every
        // path. Each failure path resets NewUserDownBean, sets status "0" and shows a Toast.
        boolean isInstall = false;

        DownloadTask downloadTask = dbController.getDownloadTask(packageName);
        DownloadNotificationManager.getInstance(getBaseContext()).cancel(
                getBaseContext(), packageName);

        if (downloadTask == null) {
            StatisticsDownloadAppUtils.updateAppDownloadState(packageName, 5, "downloadTask not found");
            NewUserDownBean nb = NewUserDownBean.getInstance(getApplication());
            nb.initData();
            AppStateMap.getInstance(getApplication()).getAppMap().put(packageName, "0");

            handler.post(new Runnable() {

                @Override
                public void run() {
                    Toast.makeText(getApplication(), getApplication().getString(R.string.apk_invaild), Toast.LENGTH_SHORT).show();
                }
            });
            return isInstall;

        } else {
            // Stats code 5 is written for any package that has a record, before the file checks
            // below.
            StatisticsDownloadAppUtils.updateAppDownloadState(packageName, 5, "manual install failed ;url=" + downloadTask.getUrl());
        }



        /*
        *
        * 判断是否是大包游戏
        *
        * */
        String savetoFile = downloadTask.getPath();
        String typeOtherStr = downloadTask.getType_other();
        // type_other is a comma-separated list with a default of "0". Example: "1,abc" splits to
        // first field "1", so the unzipped file at UNZIP_PATH/<package>.apk is installed instead
        // of the recorded path.
        if(TextUtils.isEmpty(typeOtherStr)){
            typeOtherStr = "0";
        }


        String[] split = typeOtherStr.split(",");


        if(split[0].equals("1")){
            savetoFile = AppStateUtil.UNZIP_PATH + "/" + packageName + ".apk";
            LogUtils.log2Console(Tag, "big game :" + savetoFile);
        }


        File apkFile = new File(savetoFile);
        // A missing file also removes the download through DownloadManager and records stats code
        // 8.
        if (!apkFile.exists()) {
            LogUtils.log2Console(Tag, "apk file not found");
            handler.post(new Runnable() {

                @Override
                public void run() {
                    Toast.makeText(getApplication(), getApplication().getString(R.string.apk_not_found), Toast.LENGTH_SHORT).show();
                }
            });
            AppStateMap.getInstance(getApplication()).getAppMap().put(packageName, "0");
            DownloadManager.getInstance(getApplication()).deleteDownload(packageName);
            NewUserDownBean nb = NewUserDownBean.getInstance(getApplication());
            nb.initData();

            StatisticsDownloadAppUtils.updateAppDownloadState(packageName, 8, "error: not found in sdcard ; url=" + downloadTask.getUrl());


            return isInstall;
        }
        //有效验证和清理
        boolean apk = this.isVaildApk(savetoFile, packageName);
        if (!apk) {
            HandleInVaildApk(packageName, downloadTask, savetoFile);
            return isInstall;
        }
        // Status "1" is set only after the file exists and parses.
        AppStateMap.getInstance(getApplicationContext()).getAppMap().put(packageName, "1");
        Intent intent = new Intent();
        // 从Service启动Activity需要新任务栈
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(apkFile),
                "application/vnd.android.package-archive");// 执行的数据类型

        startActivity(intent);
        isInstall = true;

        return isInstall;
    }

    /**
     * Valid here means only that getPackageArchiveInfo could parse the file into a PackageInfo. A
     * null result, for an unreadable or non-archive file, counts as invalid.
     */
    private boolean isVaildApk(String filePath, String packageName) {
        PackageManager pm = getPackageManager();
        PackageInfo pkgInfo = pm.getPackageArchiveInfo(filePath, PackageManager.GET_ACTIVITIES);
        if (pkgInfo == null) {
            return false;
        }
        return true;
    }

    public ArrayList<String> getDownloadingTask() {
        // Returns a new list, in insertion order, of every package still in the map, including
        // paused or completed ones.
        ArrayList<String> keyList = new ArrayList<String>();
        Set<String> keySet = downloadMap.keySet();
        for (String key : keySet) {
            keyList.add(key);
        }
        return keyList;
    }

    @Override
    public void onDestroy() {
        // Pending handler work is dropped and downloads are paused before the pool is shut down.
        // Interrupting installThreads wakes any install still in its delay.
        super.onDestroy();
        DownloadNotificationManager.getInstance(getBaseContext()).cancelAll(this);
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        // running downloads and waiting installs stop here, as they would call back into this service
        for (String pkg : getDownloadingTask())
            pause(pkg);
        installThreads.interrupt();
        // shutdown only stops new submissions; tasks already queued still run.
        threadPool.shutdown();
        handler = null;
        // Fields are nulled after cleanup. Any call into the service from here on would
        // dereference null.
        downloadMap.clear();
        downloadMap = null;
        dbController = null;

        ReceiverManager.setEnableComponentName(getApplicationContext(), "me.privilin.androidassist.receiver.MediaRemoveReceiver", false);
        ReceiverManager.setEnableComponentName(getApplicationContext(), "me.privilin.androidassist.receiver.AppChangeStateReceiver", false);
        if (retrycastReceiver != null) {
            unregisterReceiver(retrycastReceiver);
        }

    }


    /**
     * 下载完成
     *
     * @param packageName
     */
    public void completeDownload(String packageName) {
        // The database row is marked state 1 with the downloader's sizes and app id. A
        // "com.nick.download" broadcast then carries pkg, url and totalSize, and stats code 4 is
        // recorded. A package missing from the map only gets stats code 3, with no database update
        // and no broadcast.
        FileDownloader fileDownloader = downloadMap.get(packageName);
        if (fileDownloader != null) {
            dbController.updateDownloadTask(packageName, fileDownloader.getTotal(),
                    fileDownloader.getCurrentSize(), 1,
                    fileDownloader.getAppId());//状态成功

            //广播通知完成
            LogUtils.log2Console(Tag, "发送下载完成的广播fileDownloader");
            Intent intent = new Intent("com.nick.download");
            intent.putExtra("pkg", packageName);
            intent.putExtra("url", fileDownloader.getUrl());
            intent.putExtra("totalSize", fileDownloader.getTotal());
            sendBroadcast(intent);
            StatisticsDownloadAppUtils.updateAppDownloadState(packageName, 4, "");
        } else {
            LogUtils.log2Console(Tag, "发送下载完成的广播失败fileDownloader == null");
            StatisticsDownloadAppUtils.updateAppDownloadState(packageName, 3, "file downloaded but fileDownloader == null");
        }

    }

    /**
     * The IBinder handed out by onBind. Each method forwards to the matching service method, so
     * these calls share downloadMap and the handler with the rest of the service.
     */
    public class DownloadBinder extends Binder implements IDownloadLogic {

        @Override
        public void pauseDownload(String packageName) {
            pause(packageName);
        }

        @Override
        public boolean installDownload(String packageName) {
            return installAPKFile(packageName);
        }

        public void quickInstall(final String packageName) {
            // The path always points at the unzipped file, and the delay is 0, so automatic
            // install runs without waiting.
            String pkg = AppStateUtil.UNZIP_PATH + "/" + packageName + ".apk";
            quickBackgroundInstall(packageName, pkg, 0L);


        }

        @Override
        public void startDownload(final AppBean appBean,
                                  DownloadManager.StartDownloadCallback callback) {
            // A null bean is ignored before it reaches download, which would dereference it.
            if (appBean == null) {
                return;
            }
            download(appBean, callback);
        }

        @Override
        public int getCurrentBytes(String packageName) {
            return getCompleteSize(packageName);
        }

        @Override
        public ArrayList<String> getDownloadingPackagename() {
            return getDownloadingTask();
        }

        @Override
        public boolean deleteDownload(String packageName, boolean isDeleteDbRecord) {
            return deleteDownloadTask(packageName, isDeleteDbRecord);
        }

        @Override
        public void downloadAdvert(Context context, Handler handler,
                                   JSONObject json) {
            DisplayAdvertTask asynTask = new DisplayAdvertTask(context,
                    handler, json);


            // The advert task runs on its own new thread, outside the five-thread download pool.
            Thread th = new Thread(asynTask);
            th.start();
        }
    }

    /**
     * 广播接收
     */
    private final class RetryBroadcastReceiver extends
            BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // The url and package go through a Message so the retry decision runs in the handler
            // on the main looper, where it checks downloadMap.
            String pkg = intent.getStringExtra("pkg");
            String url = intent.getStringExtra("url");

            Bundle bundle = new Bundle();
            bundle.putString("pkg", pkg);
            bundle.putString("url", url);

            final Message msg = DService.this.handler
                    .obtainMessage();
            msg.what = DOWNLOAD_HANLDER_WHAT;
            msg.setData(bundle);

            msg.sendToTarget();


        }

    }
}
