/*
 * Holds the downloaded apps as a static list of DownloadedBean groups, each with its own list of
 * LocalAppInfo entries. The first getInstance call stores the Context in a static field and loads
 * the groups from ManageDownUtil. The static helpers below use that Context, so getInstance has to
 * be called before addApp or initData. addApp reads a downloaded apk from DOWNLOAD_PATH and
 * appends its details to the first group; removeApp takes a package out of every group.
 */
package me.privilin.androidassist.mdcontent.managermodule.impl.bean;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import java.io.File;
import java.util.ArrayList;

import me.privilin.androidassist.bean.LocalAppInfo;
import me.privilin.androidassist.logger.LogUtils;
import me.privilin.androidassist.mdcontent.managermodule.impl.downutil.AppStateUtil;
import me.privilin.androidassist.mdcontent.managermodule.impl.downutil.ManageDownUtil;
import me.privilin.androidassist.nick.download.module.DownloadManager;
import me.privilin.androidassist.util.UnitFormatter;

public class DownloadedList {
    private static final String TAG = "DownloadedList";
    public static DownloadedList instance;
    /**
     * Shared by every instance, and also by the static methods.
     */
    public static ArrayList<DownloadedBean> list = new ArrayList<DownloadedBean>();
    /**
     * Static and set by the constructor, so every new instance replaces the Context that the
     * static methods use.
     */
    private static Context context;

    public DownloadedList(Context ctx) {
        context=ctx;
    }

    /**
     * The data loads only when the instance is first created; later calls return the same object
     * without reloading.
     */
    public static DownloadedList getInstance(Context ctx) {

        if (instance == null) {
            instance = new DownloadedList(ctx);
            initData();
        }
        return instance;
    }

    public static void initData() {
        ArrayList<DownloadedBean> downList=new ArrayList<DownloadedBean>();
        downList=new ManageDownUtil(context).getDownloadedPageData();
        // Appends to the existing groups rather than replacing them.
        list.addAll(downList);
    }

    public static ArrayList<DownloadedBean> getDownList() {
        return list;
    }

    public static void setList(ArrayList<DownloadedBean> list) {
        DownloadedList.list = list;
    }
    public static void addApp(String packageName,int versionCode){
        Log.d("DownloadedInfo", "addApp");
        File file = new File(AppStateUtil.DOWNLOAD_PATH);
        // The apk is expected at DOWNLOAD_PATH/<packageName>.apk, the same path AppStateMap checks
        // on uninstall.
        String apk_path = file.getAbsolutePath() + "/" + packageName + ".apk";
        PackageManager pm = context.getPackageManager();
        LocalAppInfo localAppInfo=new LocalAppInfo();
        // Returns null when the archive cannot be parsed, and then the LocalAppInfo stays empty.
        PackageInfo packageInfo = pm.getPackageArchiveInfo(apk_path, PackageManager.GET_ACTIVITIES);
        if (packageInfo != null) {

            // 未安装的apk需手动指定路径，才能读取名字和图标
            ApplicationInfo appInfo = packageInfo.applicationInfo;
            appInfo.sourceDir = apk_path;
            appInfo.publicSourceDir = apk_path;
            // The rest of the method uses the package name read from the archive instead of the
            // argument.
            packageName=appInfo.packageName;
            localAppInfo.setApkName(packageName+".apk");
            localAppInfo.setPackageName(packageInfo.packageName);
            // 版本号和版本名，和0 1 2没关系
            localAppInfo.setVersionCode(packageInfo.versionCode);
            localAppInfo.setVersionName(packageInfo.versionName);
            // 应用名字
            localAppInfo.setName(pm.getApplicationLabel(appInfo).toString());
            // 图标
            localAppInfo.setDrawable(pm.getApplicationIcon(appInfo));
            // The file length is turned into a display size by UnitFormatter.
            localAppInfo.setApkSize(UnitFormatter.kB2MB(context, new File(apk_path).length()));
            localAppInfo.setManager(pm);
        }
        //评分
        String ranking=DownloadManager.getInstance(context).getDownloadTaskByPackageName(packageName).getRanking();
        Log.d("DownloadedInfo", "评分："+ranking);
        localAppInfo.setRanking(ranking);
        // The versionCode argument is used only here; the LocalAppInfo keeps the version code read
        // from the archive.
        new AppStateUtil(context).doType(pm,packageName,versionCode);
        // New entries go into the first group; an apk that cannot be read, or no groups yet, adds
        // none.
        if (packageInfo != null && !list.isEmpty())
            list.get(0).getAppList().add(localAppInfo);
    }
    /**
     * Every group is scanned, and in each one the last entry with a matching package is removed;
     * packName must not be null.
     */
    public void removeApp(String packName){
        
        for(int i = 0;i<list.size();i++){
            ArrayList<LocalAppInfo> groupList = list.get(i).getAppList();
            
            int index = -1;
            for(int j = 0;j<groupList.size();j++){
                LogUtils.log2Console("DownloadedList", "pppp---"+groupList.get(j).getPackageName()+" -------pkg="+packName);
                if(packName.equals(groupList.get(j).getPackageName())){
                    index = j;
                }
            }
            
            if(index!=-1){
                LogUtils.log2Console("DownloadedList", "group="+i+"child ="+index);
                groupList.remove(index);
            }
        }
    }
}
