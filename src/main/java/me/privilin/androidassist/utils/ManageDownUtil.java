/*
 * Builds the data for the download management screens from several sources. It groups downloaded
 * APKs by install state and splits available updates using the ignore list stored in UpdateDao. It
 * lists the installed package names and version strings, and turns the active DownloadTasks into
 * AppBean rows. It also changes download state: deleting one download across every store that
 * tracks it, or overwriting every entry in AppStateMap.
 */
package me.privilin.androidassist.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import me.privilin.androidassist.bean.AppBean;
import me.privilin.androidassist.bean.DownloadedBean;
import me.privilin.androidassist.bean.LocalAppInfo;
import me.privilin.androidassist.bean.UpdateAppBean;
import me.privilin.androidassist.bean.UpdateListBean;
import me.privilin.androidassist.config.AppStateUtil;
import me.privilin.androidassist.db.dao.UpdateDao;
import me.privilin.androidassist.manager.AppStateMap;
import me.privilin.androidassist.manager.DownloadManager;
import me.privilin.androidassist.net.DownloadTask;
import me.privilin.androidassist.net.DownloadingList;

/**
 * 我下载的数据填充
 */
public class ManageDownUtil {
    private Context context;
    private DownloadManager downloadManager;
    private final String TAG="ManageDownUtil";
    public static final String DOWN_APPSTATE="下载";
    public static final String DOWNLOADED_APPSTATE="安装";
    public static final String DOWNLOADPAUSE_APPSTATE="继续";


    public ManageDownUtil(Context context) {
        this.context = context;
    }

    public ArrayList<LocalAppInfo> getDownloadedUserList() {
        ArrayList<LocalAppInfo> list=new ArrayList<LocalAppInfo>();
        AppStateUtil appStateUtil=new AppStateUtil(context);
        ArrayList<DownloadTask> daoList=DownloadManager.getInstance(context).getDownloadTasks();
        HashMap<String,String> map=new HashMap<String, String>();
        // Each task id with ".apk" appended is mapped to its app name; for example, id com.x
        // becomes key com.x.apk.
        for(int i=0;i<daoList.size();i++){
            map.put(daoList.get(i).getId()+".apk",daoList.get(i).getAppName());
        }
        return appStateUtil.setAppState(list);
    }
    public ArrayList<DownloadedBean> getDownloadedPageData() {

        ArrayList<DownloadedBean> list = new ArrayList<DownloadedBean>();
        // Three groups in a fixed order. The loop index picks the state code passed to
        // getInstallStateList: group 0 uses 2, group 1 uses 0 and group 2 uses 1. A DownloadedBean
        // is added for every group.
        String[] groupName = new String[]{"未安装", "可更新", "已安装"};
        for (int i = 0; i < groupName.length; i++) {

            DownloadedBean downloadedListBean = new DownloadedBean();
            downloadedListBean.setGroupName(groupName[i]);
            // A new AppStateUtil is created for each group.
            AppStateUtil appStateUtil = new AppStateUtil(context);
            if (i == 0) {
                // Only this group checks for null. findAllApkFile runs twice here, once for the
                // check and once for the data. When it returns null, the group keeps whatever app
                // list a new DownloadedBean starts with.
                if(appStateUtil.findAllApkFile()!=null){
                    ArrayList<LocalAppInfo> allList = appStateUtil.findAllApkFile();
                    ArrayList<LocalAppInfo> unInList = appStateUtil.getInstallStateList(allList, 2);
                    downloadedListBean.setAppList(unInList);
                }
            } else if (i == 1) {
                ArrayList<LocalAppInfo> allList = appStateUtil.findAllApkFile();
                ArrayList<LocalAppInfo> upList = appStateUtil.getInstallStateList(allList, 0);
                LogUtils.log2Console(getClass(), "可更新--" + upList.size());
                downloadedListBean.setAppList(upList);
            } else if (i == 2) {
                ArrayList<LocalAppInfo> allList = appStateUtil.findAllApkFile();
                ArrayList<LocalAppInfo> inList = appStateUtil.getInstallStateList(allList, 1);
                LogUtils.log2Console(getClass(), "已安装--" + inList.size());
                downloadedListBean.setAppList(inList);
            }
            list.add(downloadedListBean);
        }
        return list;
    }

    /**
     * 更新数据填充
     */
    public ArrayList<UpdateListBean> getUpdateList(ArrayList<UpdateAppBean> updateNetList) {
        ArrayList<UpdateListBean> listBeans = new ArrayList<UpdateListBean>();
        ArrayList<UpdateAppBean> updateListBeans = new ArrayList<UpdateAppBean>();
        ArrayList<UpdateAppBean> ignoreUpdateListBeans = new ArrayList<UpdateAppBean>();
        UpdateDao dao = UpdateDao.getInstance(context);
        // The package names the user chose to ignore. Each update is matched by exact package
        // name.
        ArrayList<String> ignoreList = dao.getAllIgnoreCursor();
        // Each update from the network goes into exactly one of the two lists, and the input order
        // is kept.
        for (int j = 0; j < updateNetList.size(); j++) {
            if (ignoreList.contains(updateNetList.get(j).getAppBean().getPackageName())) {
                ignoreUpdateListBeans.add(updateNetList.get(j));
            } else {
                updateListBeans.add(updateNetList.get(j));
            }
        }
        //添加可更新apk数据
        UpdateListBean bean = new UpdateListBean();
        bean.setGroupName("可更新");
        bean.setAppList(updateListBeans);
        listBeans.add(bean);
        //添加已忽略apk数据
        UpdateListBean bean1 = new UpdateListBean();
        bean1.setGroupName("已忽略");
        bean1.setAppList(ignoreUpdateListBeans);
        listBeans.add(bean1);
        return listBeans;
    }

    public ArrayList<String> getInstallPackList(){
        ArrayList<String> list=new ArrayList<String>();
        List<PackageInfo> packList=new AppStateUtil(context).getInstalledList();
        if(packList!=null&&packList.size()!=0){
            for(int i=0;i<packList.size();i++){
                String packString=packList.get(i).packageName;
                // A null or empty name is stored as "" rather than dropped, so the result has one
                // entry for each PackageInfo.
                if(packString!=null&&!packString.equals("")) {
                    list.add(packString);
                }else{
                    list.add("");
                }
            }
        }
        return list;
    }

    public ArrayList<String> getInstallVerList(){
        ArrayList<String> list=new ArrayList<String>();
        List<PackageInfo> packList=new AppStateUtil(context).getInstalledList();
        if(packList!=null&&packList.size()!=0){
            for(int i=0;i<packList.size();i++){
                String version=packList.get(i).versionName;
                if(!TextUtils.isEmpty(version)){
                    // Removes all ASCII letters. For example, "1.2.3beta" becomes "1.2.3" and "v2"
                    // becomes "2".
                    version=version.replaceAll("[a-zA-Z]","");
                    list.add(version);
                }else{
                    list.add("");
                }
            }
        }
        return list;
    }
    /**
     * 获取正在下载的App列表
     * @return
     */
    public ArrayList<AppBean> getDowningList(){
        ArrayList<AppBean> appList=new ArrayList<>();
        // Each task is copied field by field, and the task id goes into the package name.
        ArrayList<DownloadTask> downList=new AppStateUtil(context).getDownloadinglist();
        for(int i=0;i<downList.size();i++){
            DownloadTask downloadTask=downList.get(i);
            AppBean bean=new AppBean();
            bean.setName(downloadTask.getAppName());
            bean.setPackageName(downloadTask.getId());
            bean.setDownloadUrl(downloadTask.getUrl());
            bean.setCurrentBytes(downloadTask.getCurrentBytes());
            bean.setTotalBytes(downloadTask.getTotalBytes());
            bean.setImgUrl(downloadTask.getIconUrl());
            appList.add(bean);
        }
        return appList;
    }

    /**
     * 删除正在下载的文件
     * @param packName
     * @return
     */
    public boolean downloadingDelete(String packName){
        // Deletes the file first, then removes the entry from the downloading list, deletes the
        // DownloadManager task and marks AppStateMap as deleted. Any exception propagates;
        // otherwise the method returns true.
        new AppStateUtil(context).deleteApp(packName);
        DownloadingList.getInstance(context).removeApp(packName);
        DownloadManager.getInstance(context).deleteDownload(packName);
        AppStateMap.getInstance(context).changeDeleteState(packName);
        return true;
    }

    public void pauseAllStateMap(){
        Map<String,String> appMap = AppStateMap.getInstance(context).getAppMap();
        // Every tracked package gets the value "6". The keys are only read while iterating, so no
        // keys are added or removed.
        for (Iterator iter2 = AppStateMap.getInstance(context)
                .getAppMap().keySet().iterator(); iter2
                .hasNext();) {
            appMap.put(iter2.next() + "", "6");
        }
    }
    /**
     * 是否是正在下载的状态，
     */
    public boolean getState(String packName) {
        String value=AppStateMap.getInstance(context).getAppMap().get(packName);
        // Any non-empty value returns true, including the "6" written by pauseAllStateMap. A
        // missing or empty value returns false.
        return !TextUtils.isEmpty(value);
    }
}
