/*
 * Builds the list of installed non-system packages other than me.privilin.androidassist, then asks
 * PackageManager, through a reflected call to its hidden getPackageSizeInfo, for each package's
 * code, data and cache sizes. getLocalAppList starts one asynchronous size request per package and
 * counts them in pending. Each callback adds its bean to the shared list under a lock on this
 * object, and the callback that brings pending to zero sorts list by size, largest first, and
 * posts it to the caller's Handler. An empty package list posts list straight away, and a failed
 * reflective call posts a message with no payload. getLocalAppsInformation applies the same filter
 * synchronously to fill two maps.
 */
package me.privilin.androidassist.mdcontent.usermanager.uninstall.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.IPackageStatsObserver;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageStats;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import me.privilin.androidassist.logger.LogUtils;
import me.privilin.androidassist.mdcontent.managermodule.impl.downutil.AppStateUtil;
import me.privilin.androidassist.mdcontent.usermanager.uninstall.bean.UserUninstallBean;

public class GetLocalApp {
    Context context;
    private static final String TAG = "GetLocalApp";

    public GetLocalApp(Context context) {
        this.context = context;
    }

    /**
     * Shared result list that size callbacks append to; no method here clears it, so a second run
     * adds to the beans of the first.
     */
    private ArrayList<UserUninstallBean> list = new ArrayList<UserUninstallBean>();

    /**
     * Number of size callbacks still outstanding; it is set before any request is issued and
     * decremented in each callback, both under the lock on this object.
     */
    private int pending;

    public void getLocalAppList(final Handler handler) {
        ArrayList<UserUninstallBean> appList = getLoacalAppList();// 获得
        // With no user-installed packages nothing is requested, so the handler gets list at once
        // with what 102 instead of waiting for callbacks.
        if (appList != null && appList.size() <= 0) {
            Message m = handler.obtainMessage();
            m.obj = list;
            m.what = 102;

            handler.sendMessage(m);
        } else {
            synchronized (this) {
                // Set under the lock before the first request, so a callback that arrives early
                // cannot see a stale count.
                pending = appList.size();
            }
            for (int i = 0; i < appList.size(); i++) {
                String pkgName = appList.get(i).packageName;
                // Only the last package is requested with end set; the list is sorted and posted
                // once every size callback has run.
                if (i == appList.size() - 1) {
                    LogUtils.log2Console(TAG, "-1----appList.size()="
                            + appList.size());
                    getPkgSize(pkgName, true, appList.get(i), handler);
                } else {
                    LogUtils.log2Console(TAG, "1----appList.size()="
                            + appList.size());
                    getPkgSize(pkgName, false, appList.get(i), handler);
                }
            }

        }
    }

    public ArrayList<UserUninstallBean> getLoacalAppList() {
        ArrayList<UserUninstallBean> appList = new ArrayList<UserUninstallBean>();// 用来存储获取的应用信息数据
        List<PackageInfo> packages = context.getApplicationContext()
                .getPackageManager().getInstalledPackages(0);
        for (int i = 0; i < packages.size(); i++) {
            PackageInfo packageInfo = packages.get(i);
            if (!packageInfo.packageName.equals("me.privilin.androidassist")) {
                UserUninstallBean tmpInfo = new UserUninstallBean();
                tmpInfo.setAppName(packageInfo.applicationInfo.loadLabel(
                        context.getApplicationContext().getPackageManager())
                        .toString());
                tmpInfo.setPackageName(packageInfo.packageName);
                tmpInfo.setVersionName(packageInfo.versionName);
                tmpInfo.setVersionCode(packageInfo.versionCode);
                tmpInfo.setIcon(packageInfo.applicationInfo
                        .loadIcon(context.getApplicationContext()
                                .getPackageManager()));
                // Only packages without FLAG_SYSTEM are kept, so preinstalled system apps never
                // appear; the label and icon above are still loaded for every package before this
                // check.
                if ((packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
                    appList.add(tmpInfo);
                }
            }
        }
        return appList;
    }

    public void getPkgSize(String packageName, final boolean end,
                           final UserUninstallBean bean, final Handler handler) {
        Method getPackageSizeInfo;
        try {
            // getPackageSizeInfo(String, IPackageStatsObserver) is looked up by reflection; if the
            // lookup or invoke throws, the catch below posts what 105 for this package alone, and
            // no callback runs for it.
            getPackageSizeInfo = PackageManager.class.getMethod(
                    "getPackageSizeInfo", String.class,
                    IPackageStatsObserver.class);
            getPackageSizeInfo.invoke(context.getPackageManager(), packageName,
                    new IPackageStatsObserver.Stub() {
                        @Override
                        public void onGetStatsCompleted(PackageStats pStats,
                                                        boolean succeeded) throws RemoteException {

                            // The reported size is the sum of the three parts, for example 10 MB
                            // code + 2 MB data + 1 MB cache = 13 MB, and this total is what
                            // rankList sorts on.
                            long appSize = pStats.codeSize + pStats.dataSize
                                    + pStats.cacheSize;
                            bean.setAppSize(appSize);
                            synchronized (GetLocalApp.this) {
                                list.add(bean);
                                // With three packages, pending goes 3, 2, 1, 0 and only the third
                                // callback to arrive posts, whichever package it belongs to; the
                                // end flag decides only when pending is already zero.
                                boolean last = pending > 0 ? --pending == 0 : end;
                                if (last) {
                                    list = rankList(list);
                                    Message m = handler.obtainMessage();
                                    m.obj = list;
                                    m.what = 100;
                                    handler.sendMessage(m);
                                }
                            }
                        }
                    });
        } catch (Exception e) {
            Message m = handler.obtainMessage();
            m.what = 105;
            handler.sendMessage(m);
        }
    }

    // 冒泡从大到小排序
    private ArrayList<UserUninstallBean> rankList(
            ArrayList<UserUninstallBean> userUninstallList) {
        // Each outer pass moves the smallest remaining size to the end: sizes 3, 9, 5 become 9, 3,
        // 5 and then 9, 5, 3 on pass one, and pass two finds no swap.
        for (int i = 0; i < userUninstallList.size() - 1; i++) {
            for (int j = 1; j < userUninstallList.size() - i; j++) {
                if (userUninstallList.get(j - 1).getAppSize() < userUninstallList
                        .get(j).getAppSize()) {
                    // Swaps go through list while comparisons read the parameter; the only caller
                    // passes list itself, so both name the same object.
                    UserUninstallBean big = list.get(j - 1);
                    list.set(j - 1, list.get(j));
                    list.set(j, big);
                }
            }
        }
        return userUninstallList;
    }

    /**
     * Fills both maps keyed by package name, using the same filter as getLoacalAppList. Existing
     * keys are overwritten, and every entry in pinstalledmap gets the value OPEN_APP.
     */
    public void getLocalAppsInformation(Map<String, String> pinstalledApps,
                                        Map<String, Integer> pinstalledmap) {
        List<PackageInfo> packages = context.getApplicationContext()
                .getPackageManager().getInstalledPackages(0);
        for (int i = 0; i < packages.size(); i++) {
            PackageInfo packageInfo = packages.get(i);
            if (!packageInfo.packageName.equals("me.privilin.androidassist")) {
                if ((packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
                    pinstalledApps.put(packageInfo.packageName,
                            packageInfo.versionName);
                    pinstalledmap.put(packageInfo.packageName, AppStateUtil.OPEN_APP);
                }
            }
        }
    }
}
