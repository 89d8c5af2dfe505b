/*
 * Keeps one shared table of per-package app states and a table of installed version names, which
 * callers reach through getInstance. init fills the state table from three sources in order:
 * installed apps, paused records in DownPauseStateDao, then DownloadManager tasks, so a later
 * source overwrites an earlier one for the same package. The change* methods record state changes
 * as downloads and installs move on. Most of them write the new state on a new background thread
 * and then mirror it into DownPauseStateDao, while changeInstallState and changeDeleteState write
 * on the caller's thread.
 */
package me.privilin.androidassist.mdcontent.managermodule.impl.bean;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import me.privilin.androidassist.application.InitApplication;
import me.privilin.androidassist.bean.AppBean;
import me.privilin.androidassist.db.DownPauseStateDao;
import me.privilin.androidassist.logger.LogUtils;
import me.privilin.androidassist.mdcontent.managermodule.impl.downutil.AppStateUtil;
import me.privilin.androidassist.mdcontent.usermanager.down.bean.NewUserDownBean;
import me.privilin.androidassist.mdcontent.usermanager.uninstall.bean.UserUninstallBean;
import me.privilin.androidassist.mdcontent.usermanager.uninstall.util.GetLocalApp;
import me.privilin.androidassist.net.JsonParseService;
import me.privilin.androidassist.nick.download.bean.DownloadTask;
import me.privilin.androidassist.nick.download.module.DownloadManager;
import me.privilin.androidassist.util.Utils;

/**
 * 维护应用下载状态列表实体
 * 
 */
public class AppStateMap {
    private static final String TAG = "AppStateMap";
    // 包名：状态
    public Map<String, Integer> appMap = Collections.synchronizedMap(new HashMap<String, Integer>());

    // >>>>>>>>> phone上已安装的应用列表 Key:packageName Value:versionName
    public Map<String, String> mInstalledApps = Collections.synchronizedMap(new HashMap<String, String>());
    
    /**
     * Set once by the first getInstance call and returned unchanged after that.
     */
    public static AppStateMap instance;
    public Context context;
    
    /**
     * Returns the live synchronized map, not a copy, so anything written into it changes the
     * shared state every caller sees.
     */
    public Map<String, Integer> getAppMap() {
        return appMap;
    }

    /**
     * The synchronized wrapper is backed by the given map, so writes made directly to that HashMap
     * afterwards skip the wrapper's lock.
     */
    public void setAppMap(HashMap<String, Integer> appMap) {
        this.appMap = Collections.synchronizedMap(appMap);
    }

    /**
     * Only the Context from the first call is kept; later arguments are ignored once the instance
     * exists.
     */
    public static AppStateMap getInstance(Context ctx) {

        if (instance == null) {
            instance = new AppStateMap(ctx);

        }
        return instance;
    }

    private AppStateMap(Context ctx) {
        this.context = ctx;
    }

    public void init() {
        // GetLocalApp receives both maps and fills the installed-app data before the download
        // sources are merged in.
        new GetLocalApp(context).getLocalAppsInformation(mInstalledApps, appMap);
        // Paused records go in before the task list, so a package that is both paused in the
        // database and present in DownloadManager ends up with the task-derived state.
        appMap.putAll(getDownloadPauseList());
        appMap.putAll(getDownloadTaskList());
    }

    /**
     * Background threads in the change* methods all write through here.
     */
    private synchronized void putState(String packageName, int state) {
        appMap.put(packageName, state);
    }

    private HashMap<String, String> getInstalledList() {
        HashMap<String, String> _installedApps = new HashMap<String, String>();
        ArrayList<UserUninstallBean> _list = new GetLocalApp(context).getLoacalAppList();
        for (UserUninstallBean userUninstallBean : _list) {
            LogUtils.log2Console(TAG, "本地应用名：" + userUninstallBean.getAppName() + "本地应用包名："
                    + userUninstallBean.getPackageName() + "版本号：" + userUninstallBean.getVersionName());
            // Concatenating with "" turns a null version name into the text "null" rather than
            // storing null.
            _installedApps.put(userUninstallBean.getPackageName(), "" + userUninstallBean.getVersionName());
        }
        return _installedApps;
    }// getInstalledList

    // 获取当前下载、排队的列表
    private HashMap<String, Integer> getDownloadTaskList() {
        HashMap<String, Integer> download_taskMap = new HashMap<String, Integer>();
        ArrayList<DownloadTask> taskList = DownloadManager.getInstance(context).getDownloadTasks();
        // Fetched once before the loop so the installed check does not query packages for every
        // task.
        ArrayList<String> installList = getInstallList();
        for (int i = 0; i < taskList.size(); i++) {
            LogUtils.log2Console(TAG, "====name=" + taskList.get(i).getAppName());
            int state = taskList.get(i).getStatus();
            // A task status of 0 maps to PAUSE_STATE. Any other status maps to DOWNLOADED only
            // when the package is not installed; an installed package gets no entry, so the state
            // written earlier from GetLocalApp stays.
            if (state == 0) {
                download_taskMap.put(taskList.get(i).getId(), AppStateUtil.PAUSE_STATE);
            } else {
                // 未安装的任务记为状态1
                if (!installList.contains(taskList.get(i).getId()))download_taskMap.put(taskList.get(i).getId(),
                        AppStateUtil.DOWNLOADED);
            }
        }
        return download_taskMap;
    }

    // 获取停顿列表
    private HashMap<String, Integer> getDownloadPauseList() {
        HashMap<String, Integer> download_pauseMap = new HashMap<String, Integer>();
        DownPauseStateDao dao = DownPauseStateDao.getInstance(context);
        ArrayList<AppBean> list = new ArrayList<AppBean>();
        list.clear();
        // Copies the DAO result into a local list and marks every stored package as paused.
        list.addAll(dao.getPackageList());
        for (int i = 0; i < list.size(); i++) {
            download_pauseMap.put(list.get(i).getPackageName(), AppStateUtil.PAUSE_STATE);
        }
        return download_pauseMap;
    }

    // 获取已安装的包名集合
    private ArrayList<String> getInstallList() {
        ArrayList<String> install_list = new ArrayList<String>();
        // Yields package names only, in the order GetLocalApp returns them.
        ArrayList<UserUninstallBean> list = new GetLocalApp(context).getLoacalAppList();
        for (int i = 0; i < list.size(); i++) {
            install_list.add(list.get(i).getPackageName());
        }
        return install_list;
    }

    // >>>>>>>>> 已安装map
    private HashMap<String, Integer> getInstallMap() {
        
        HashMap<String, Integer> install_map = new HashMap<String, Integer>();
        ArrayList<String> list = getInstallList();
        for (int i = 0; i < list.size(); i++) {
            // Every installed package is given the OPEN_APP state.
            install_map.put(list.get(i), AppStateUtil.OPEN_APP);
        }

        return install_map;
    }

    /**
     * 改变应用下载状态为暂停
     * 
     * @param packageName 包名
     */
    public void changePauseState(final String packageName) {
        // Runs off the caller's thread, so appMap may still hold the old state right after this
        // method returns.
        new Thread(new Runnable() {

            @Override
            public void run() {

                putState(packageName, AppStateUtil.PAUSE_STATE);
                DownPauseStateDao dao = DownPauseStateDao.getInstance(context);
                // Flag 0 is written alongside the pause state; changeDownloadingState writes 1 for
                // the same record.
                dao.updateDownPause(packageName, 0);
            }
        }).start();

    }

    public void changeDownloadingState(final String packageName) {

        new Thread(new Runnable() {

            @Override
            public void run() {
                putState(packageName, AppStateUtil.DOWNLOADING_STATE);
                DownPauseStateDao dao = DownPauseStateDao.getInstance(context);
                dao.updateDownPause(packageName, 1);
            }
        }).start();

    }

    // 更改状态为失败,并从数据库中删除
    public void changeDownErrorDeleState(final String packageName) {
        new Thread(new Runnable() {

            @Override
            public void run() {
                // Unlike changeDownErrorState, the DAO record is deleted here instead of being
                // flagged as paused.
                putState(packageName, AppStateUtil.RETRY_STATE);
                DownPauseStateDao dao = DownPauseStateDao.getInstance(context);
                dao.deleteUpdateBean(packageName);
            }
        }).start();

    }

    public void changeDownErrorState(final String packageName) {

        new Thread(new Runnable() {

            @Override
            public void run() {
                // Removing the app from DownloadList also runs its queue again, so a waiting app
                // can take the freed download slot.
                putState(packageName, AppStateUtil.RETRY_STATE);
                // 从 DownloadList中删除
                DownloadList.getInstance(context).removeApp(packageName);
                // 改变数据库中下载状态
                DownPauseStateDao dao = DownPauseStateDao.getInstance(context);
                dao.updateDownPause(packageName, 0);
            }
        }).start();

    }

    /**
     * 改变应用下载状态为已下载
     * 
     * @param packageName 包名
     */
    public void changeDownloadedState(final String packageName) {

        new Thread(new Runnable() {

            @Override
            public void run() {

                // A finished download no longer needs a pause record, so the DAO entry is deleted.
                putState(packageName, AppStateUtil.DOWNLOADED);
                DownPauseStateDao dao = DownPauseStateDao.getInstance(context);
                dao.deleteUpdateBean(packageName);
            }
        }).start();

    }

    /**
     * 改变应用安装状态
     * 
     * @param packageName 包名
     */
    public void changeInstallState(String packageName) {
        // The state becomes OPEN_APP even if the package lookup below fails; in that case only the
        // version table is left unchanged and the exception is printed.
        appMap.put(packageName, AppStateUtil.OPEN_APP);
        PackageManager packageManager = context.getPackageManager();
        try {
            PackageInfo packageInfo = packageManager.getPackageInfo(packageName, 0);

            // 更新本地安装列表
            mInstalledApps.put(packageName, packageInfo.versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

    }

    public void changeUnInstallState(final String packageName) {
        new Thread() {
            public void run() {
                // Runs on a new thread; the installed version is dropped first so later version
                // checks treat the app as not installed.
                mInstalledApps.remove(packageName);
                // hasExistPostion returns -1 when the package is absent, and the removal is
                // skipped then.
                int pos = NewUserDownBean.getInstance(context).hasExistPostion(packageName);
                if (pos != -1) {
                    NewUserDownBean.getInstance(context).list.remove(pos);
                }
                // The download bean list is reloaded before the check, so the result depends on
                // what initData restores.
                NewUserDownBean.getInstance(context).initData();
                if (NewUserDownBean.getInstance(context).hasExist(packageName)) {
                    // For example, if package "a.b" is still listed and DOWNLOAD_PATH/a.b.apk
                    // exists, the state becomes DOWNLOADED; otherwise it becomes NO_DOWNLOADED.
                    if (Utils.isFileExists(AppStateUtil.DOWNLOAD_PATH + "/" + packageName + ".apk"))
                        putState(packageName, AppStateUtil.DOWNLOADED);
                    else
                        putState(packageName, AppStateUtil.NO_DOWNLOADED);
                } else {
                    putState(packageName, AppStateUtil.NO_DOWNLOADED);
                }

            }
        }.start();

    }

    /**
     * 当有新版本发布时。
     * 
     * @param packageName
     *            应用包名
     * @param versionName
     *            最新版本名
     */
    public void changeDeleteState(String packageName, String versionName) {
        String installedVersionName = mInstalledApps.get(packageName);

        if (installedVersionName != null) {// 已安装
            // Versions compare number by number. For example, "10.0" against installed "9.5" is
            // positive, so the state becomes 7. An equal or lower result leaves the state unchanged.
            if (JsonParseService.compareVersion(versionName, installedVersionName) > 0) {
                // The write goes through the singleton, which is the instance getInstance creates,
                // so it lands in the same appMap.
                getInstance(InitApplication.getInitApplication().getApplicationContext()).getAppMap().put(packageName, AppStateUtil.UPDATE_APP);
            }

        } else { // 未安装
            // With no recorded installed version, any published version counts as not yet
            // downloaded.
            getInstance(InitApplication.getInitApplication().getApplicationContext()).getAppMap().put(packageName, AppStateUtil.NO_DOWNLOADED);
        }
    }

}
