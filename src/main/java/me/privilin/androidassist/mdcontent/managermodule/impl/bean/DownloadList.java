/*
 * Manages the download queue as one static list of AppBean entries shared by every DownloadList
 * instance. Adding or removing an entry reruns startDownLoad, which asks DownloadManager to start
 * each entry in the first DOWNLOAD_NUM slots that is not yet marked loading. Entries further back
 * wait until earlier ones are removed. The loading flag on each bean is the only record of which
 * entries have already been started.
 */
package me.privilin.androidassist.mdcontent.managermodule.impl.bean;

import android.content.Context;
import android.util.Log;

import java.util.concurrent.CopyOnWriteArrayList;

import me.privilin.androidassist.bean.AppBean;
import me.privilin.androidassist.logger.LogUtils;
import me.privilin.androidassist.nick.download.bean.DownloadTask;
import me.privilin.androidassist.nick.download.module.DownloadManager;

/**
 * 下载列表，用于管理下载队列。
 * 
 */

public class DownloadList {

    private static final String TAG = "DownloadList";
    
    private Context context;
    
    /**
     * At most this many entries, counted from the head of the queue, are started at a time.
     */
    public final int DOWNLOAD_NUM  = 2;
    
    static DownloadList instance;
    /**
     * Static, so the same queue is seen whatever Context or instance is used.
     */
    public static CopyOnWriteArrayList<AppBean> list = new CopyOnWriteArrayList<AppBean>();
    /**
     * Public, but any instance made here still works on the shared static list.
     */
    public DownloadList(Context context) {
        this.context = context;
    }

    public static DownloadList getInstance(Context ctx) {

        if (instance == null) {
            instance = new DownloadList(ctx);

        }
        return instance;
    }

    public void addDownBean(AppBean appBean) {
        
        for(int i = 0;i<list.size();i++){
            Log.d(TAG, "---------->add="+list.get(i).getName());
            // Any earlier entry for the same package is removed, so adding again moves the app to
            // the tail with its loading flag reset.
            if(list.get(i).getPackageName().equals(appBean.getPackageName())){
                list.remove(i);
            }
        }
        
        appBean.setLoading(false);
        list.add(appBean);
        Log.d(TAG, "****************加入 "+appBean.getName()+" 到下载队列，队列中的个数："+list.size());
        // A new entry starts at once only if it falls within the first DOWNLOAD_NUM slots.
        startDownLoad();
    }

    //通过包名获取appbean
    public AppBean getDownBeanByPkg(String packageName){
        
        for(int i = 0;i<list.size();i++){
            // The argument must not be null, because equals is called on it; returns the first
            // match or null.
            if(packageName.equals(list.get(i).getPackageName())){
                return list.get(i);
            }
        }
        
        return null;
    }
    
    /**
     * @return the list
     */
    public CopyOnWriteArrayList<AppBean> getList() {
        return list;
    }

    /**
     * @param list the list to set
     */
    public void setList(CopyOnWriteArrayList<AppBean> list) {
        // Replaces the queue for all instances, since the field is static.
        DownloadList.list = list;
    }

    // 删除正在下载的某个条目
    public void removeApp(String packName) {

        int index = -1;
        String appName;
        for (int i = 0; i < list.size(); i++) {
            Log.d(TAG, "---------->remove="+list.get(i).getName());
            // A null argument or an entry without a package name matches nothing and is skipped.
            if(packName==null||list.get(i).getPackageName()==null){
                
            }else if (packName.equals(list.get(i).getPackageName())) {
                index = i;
                appName = list.get(i).getName();
            }
        }
        if (index != -1) {
            // Removes the last matching position found by the loop.
            list.remove(index);
        }
        // Rerunning the queue fills the freed slot. For example, with [A loading, B loading, C],
        // removing A leaves [B, C] and C is started.
        startDownLoad();
    }
    
    /**
     * Only empties the queue; nothing is called on DownloadManager here.
     */
    public void clearAllApp(){
        list.clear();
    }
    
    /**
     * 开启下载操作。
     * 队列前 DOWNLOAD_NUM 个中未在下载的条目开始下载，其余排队等候。
     */
    private void startDownLoad() {
        //控制下载
        DownloadManager downloadManager = DownloadManager.getInstance(context);
        
        // Both branches cover the first min(size, 2) entries: with 1 entry only index 0 is
        // checked, with 5 entries indexes 0 and 1.
        if(list.size()<DOWNLOAD_NUM){
            Log.d(TAG, "***************list的个数小于2 list.size="+list.size());
            for(int i = 0;i<list.size();i++){
                if(list.get(i).isLoading()){
                    /*
                     * FIXME 但是如果下载失败呢。
                     * -> case1 断网了
                     * -> case2 手机退出停止了后台服务
                     * 
                     * 如果是deletetask，则要加if，判断非下载的下载。
                     */
                    Log.d(TAG, "***************循环遍历,第"+i+"条："+list.get(i).getName()+" 已在下载中");
                }else{
                    LogUtils.log2Console(TAG, "***************循环遍历,第"+i+"条："+list.get(i).getName()+" 不在下载，执行下载，下载地址："+list.get(i).getDownloadUrl());
                    // The callback does nothing, so the only bookkeeping is the loading flag set
                    // right after.
                    downloadManager.startDownload(list.get(i), new DownloadManager.startDownloadCallback() {
                        
                        @Override
                        public void start(DownloadTask task) {
                        }
                    });
                    // Marking the entry stops later startDownLoad calls from starting it a second
                    // time.
                    list.get(i).setLoading(true);
                }
            }
        }else{
            Log.d(TAG, "--------------list的个数大于2 list.size="+list.size());
            for(int i = 0;i<DOWNLOAD_NUM;i++){
                if(list.get(i).isLoading()){
                    Log.d(TAG, "--------------循环遍历,第"+i+"条："+list.get(i).getName()+" 已在下载中");
                }else{
                    LogUtils.log2Console(TAG, "--------------循环遍历,第"+i+"条："+list.get(i).getName()+" 不在下载，执行下载");
                    downloadManager.startDownload(list.get(i), new DownloadManager.startDownloadCallback() {
                        
                        @Override
                        public void start(DownloadTask task) {
                        }
                    });
                    list.get(i).setLoading(true);
                }                
            }
        }
    }
    
    /**
     * 判断传入应用是否在下载队列里
     * @param bean
     * @return
     */
    public boolean inDown(AppBean bean){
        
        // Returns true only for the first two queued entries. For example, with 4 entries the
        // third one gives false because it is still waiting.
        if(list.size()<3){
            for(int i = 0;i<list.size();i++){
                if(list.get(i).getPackageName().equals(bean.getPackageName())){
                    return true;
                }
            }
        }else{
            for(int i = 0;i<DOWNLOAD_NUM;i++){                
                if(list.get(i).getPackageName().equals(bean.getPackageName()))
                    return true;
            }
        }
        return false;
    }
}
