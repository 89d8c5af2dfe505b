/*
 * Answers questions about app install and download state for the download screens. It reads
 * installed packages through PackageManager and scans DOWNLOAD_PATH for .apk files, turning each
 * into a LocalAppInfo. Each archive's install state comes from doType, which compares its
 * versionCode with the installed one. It also reads and writes per-package pause flags through
 * DownPauseStateDao, drives DownloadManager, and feeds started downloads into the downloading and
 * download lists. Progress text for the buttons is built by getFloatTwo and getProgress. Every
 * instance works through the Context given to its constructor.
 */
package me.privilin.androidassist.mdcontent.managermodule.impl.downutil;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.privilin.androidassist.bean.AppBean;
import me.privilin.androidassist.bean.LocalAppInfo;
import me.privilin.androidassist.db.DownPauseStateDao;
import me.privilin.androidassist.logger.LogUtils;
import me.privilin.androidassist.mdcontent.managermodule.impl.bean.AppStateMap;
import me.privilin.androidassist.mdcontent.managermodule.impl.bean.DownloadingList;
import me.privilin.androidassist.nick.download.bean.DownloadTask;
import me.privilin.androidassist.nick.download.module.DownloadManager;
import me.privilin.androidassist.util.SystemAction;
import me.privilin.androidassist.util.UnitFormatter;

public class AppStateUtil {
	/*
	 * App 状态
	 */
	private static final String TAG="AppStateUtil";
	public static final int UPDATE_APP = 7;
	public static final int OPEN_APP = 5;//打开
	public static final int NO_DOWNLOADED=0;//未下载
	/**
	 * DOWNLOADED and DOWNLOADED_STATE share the value 1, and NO_DOWNLOADED and NO_FILE_STATE share
	 * 0, so either name matches the same stored state.
	 */
	public static final int DOWNLOADED=1;//已下载
	public static final int DOWNLOADING_STATE=3;
	/**
	 * The value 2 is also doType's default result. updateAppPause compares stored pause flags
	 * against it.
	 */
	public static final int PAUSE_STATE=2;
	public static final int RETRY_STATE=6;//重试
	public static final int DOWNLOADED_STATE=1;
	public static final int NO_FILE_STATE=0;
	public static final int INSTALLING_STATE=8;
	
	
	/**
	 * Both paths are resolved once, when the class loads. FindAllAPKFile and deleteApp use
	 * DOWNLOAD_PATH, while getFileExist and installApp build the same subfolder from
	 * SystemAction.getSDPath().
	 */
	public static String DOWNLOAD_PATH=Environment.getExternalStorageDirectory()+"/privilin/download";
	public static String UNZIP_PATH = Environment.getExternalStorageDirectory()+ "/Android";
	
    private Context context;
    public AppStateUtil(Context context) {
		this.context=context;
	}
    
    public int getBtnState(String pkg){
		// Falls back to 0 (NO_DOWNLOADED) when AppStateMap has no entry for the package.
		int state=0;
		Map<String,Integer> nMap=AppStateMap.getInstance(context).getAppMap();
		if(nMap.containsKey(pkg)){
			state=nMap.get(pkg);
		}
		
    	return state;
    }
    
	public List<PackageInfo> getInstalledList() {

		List<PackageInfo> packageInfosList = context.getPackageManager().getInstalledPackages(0);
		List<PackageInfo> installAppList = new ArrayList<PackageInfo>();

		// 过滤系统应用
		for (int i = 0; i < packageInfosList.size(); i++) {

			// Keeps only packages whose FLAG_SYSTEM bit is clear, so preinstalled system apps are
			// left out.
			if ((packageInfosList.get(i).applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) <= 0) {

				installAppList.add(packageInfosList.get(i));
			}
		}

		return installAppList;
	}
	
	public void getAppInfo(String pkgName){
		
	}
	/*
	 * 查找己下载apk
	 */
	public ArrayList<LocalAppInfo> FindAllAPKFile(HashMap<String, String> map) {
		File file = new File(DOWNLOAD_PATH);
		// 所有的APK集合
		ArrayList<LocalAppInfo> list = new ArrayList<LocalAppInfo>();


			File[] files =file.listFiles();
			if(files!=null){
				for (int i = 0; i < files.length; i++) {
					//local app bean
				LocalAppInfo localAppInfo=new LocalAppInfo();
				String name_s = files[i].getName();
				if (name_s.endsWith(".apk")) {
					Log.d("AppStateUtil", "name_s.endsWith(.apk)---"+name_s);
					if(map.get(name_s)!=null){
						Log.d("AppStateUtil", "map.get(name_s)!=null");
						LogUtils.log2Console(TAG, "map.get(name_s)!=null");
					
					String apk_path = file.getAbsolutePath() + "/" + name_s;
					PackageManager pm = context.getPackageManager();
					// getPackageArchiveInfo parses the archive without installing it. It returns
					// null for a file it cannot read, and such files are skipped.
					PackageInfo packageInfo = pm.getPackageArchiveInfo(apk_path, PackageManager.GET_ACTIVITIES);
					
					String packName="";
					if (null != packageInfo ) {
						Log.d("AppStateUtil", "null!=packageInfo");
						ApplicationInfo appInfo = packageInfo.applicationInfo;
						// Pointing sourceDir and publicSourceDir at the archive lets
						// getApplicationLabel and getApplicationIcon load resources from an
						// uninstalled apk.
						appInfo.sourceDir=apk_path;
						appInfo.publicSourceDir=apk_path;
						
						packName= appInfo.packageName;// 包名
						
						localAppInfo.setApkName(name_s);
						localAppInfo.setPackageName(packageInfo.packageName);
						localAppInfo.setVersionCode(packageInfo.versionCode);
						localAppInfo.setVersionName(packageInfo.versionName);
						localAppInfo.setName(pm.getApplicationLabel(appInfo).toString());
						
						localAppInfo.setDrawable(pm.getApplicationIcon(appInfo));
						
						// The size is taken from the file length on disk and formatted by
						// UnitFormatter.kB2MB.
						localAppInfo.setApkSize(UnitFormatter.kB2MB(context, new File(apk_path).length()));
						localAppInfo.setManager(pm);
						list.add(localAppInfo);
					}
				}
				}
				}
			}
			
		LogUtils.log2Console(TAG, "huhuhuhuhuh========"+list.size());
		return list;
	}
	
	/*
	 * 查找己下载apk
	 */
	public ArrayList<LocalAppInfo> FindAllAPKFile() {
		File file = new File(DOWNLOAD_PATH);

		// 所有的APK集合
		ArrayList<LocalAppInfo> list = new ArrayList<LocalAppInfo>();


			File[] files =file.listFiles();
			if(files!=null){
				for (int i = 0; i < files.length; i++) {
					//local app bean
				LocalAppInfo localAppInfo=new LocalAppInfo();
				String name_s = files[i].getName();
				if (name_s.endsWith(".apk")) {
					
					String apk_path = file.getAbsolutePath() + "/" + name_s;
					PackageManager pm = context.getPackageManager();
					PackageInfo packageInfo = pm.getPackageArchiveInfo(apk_path, PackageManager.GET_ACTIVITIES);
					
					String packName="";
					if (null != packageInfo ) {
						Log.d("AppStateUtil", "null!=packageInfo");
						ApplicationInfo appInfo = packageInfo.applicationInfo;
						appInfo.sourceDir=apk_path;
						appInfo.publicSourceDir=apk_path;
						
						packName= appInfo.packageName;// 包名
						
						localAppInfo.setApkName(name_s);
						localAppInfo.setPackageName(packageInfo.packageName);
						localAppInfo.setVersionCode(packageInfo.versionCode);
						localAppInfo.setVersionName(packageInfo.versionName);
						localAppInfo.setName(pm.getApplicationLabel(appInfo).toString());
						
						localAppInfo.setDrawable(pm.getApplicationIcon(appInfo));
						
						localAppInfo.setApkSize(UnitFormatter.kB2MB(context, new File(apk_path).length()));
						localAppInfo.setManager(pm);
						localAppInfo.setInstallState(doType(pm, packName,packageInfo.versionCode));
						list.add(localAppInfo);
					}
				}
				}
				return list;
			}
			
		
		return list;
	}
	
	/**
	 * First recomputes the state of every item in place, which changes appList itself. It then
	 * returns the items whose state equals state. For example, state 1 yields the archives that
	 * are already installed at the same or a higher version.
	 */
	public ArrayList<LocalAppInfo> getInstallStateList(ArrayList<LocalAppInfo> appList,int state){
		ArrayList<LocalAppInfo> list1=setAppState(appList);
		ArrayList<LocalAppInfo> newList=new ArrayList<LocalAppInfo>();
		for(int i=0;i<list1.size();i++){
			int appState=list1.get(i).getInstallState();
			if(appState==state){
				newList.add(list1.get(i));
			}
		}
		
		return newList;
	}
	public ArrayList<LocalAppInfo> setAppState(ArrayList<LocalAppInfo> appList){
		int state;
		for(int i=0;i<appList.size();i++){
			// Uses the PackageManager that FindAllAPKFile stored in each LocalAppInfo, so items
			// must come from that method or carry a manager.
			state=doType(appList.get(i).getManager(),appList.get(i).getPackageName(),appList.get(i).getVersionCode());
			LogUtils.log2Console(TAG, appList.get(i).getApkName()+"----"+state);
			appList.get(i).setInstallState(state);
		}
		return appList;
	}

	/**
	 * Result codes: 1 when an installed package matches with the same or a higher versionCode.
	 * Otherwise 2, which covers not installed and an older installed version. A match is an
	 * installed package whose name equals packageName. The loop stops at the matching entry.
	 */
	public int doType(PackageManager pm,String packageName,int versionCode) {
		int state=2;
		
		// GET_UNINSTALLED_PACKAGES also lists packages that were uninstalled but kept their data,
		// so those count as installed here. For example, archive version 5 against installed 7
		// gives 1, and archive 9 against installed 7 gives 2.
		List<PackageInfo> pakageinfos = pm.getInstalledPackages(PackageManager.GET_UNINSTALLED_PACKAGES);
		for(PackageInfo pi:pakageinfos){
			String pi_packageName=pi.packageName;
			int pi_versionCode=pi.versionCode;
			if(packageName.equals(pi_packageName)){
			if(versionCode<=pi_versionCode){
				
				LogUtils.log2Console(TAG, packageName+"  已经安装，不用更新，可以卸载该应用");
				state=1;
				break;
			}
			else if(versionCode>pi_versionCode){
				LogUtils.log2Console(TAG, packageName+"  已经安装，有更新"+versionCode+"---"+pi_versionCode);
				break;
			}
			}
		}
		
		return state;
	}
	
	/**
	 * Returns true only when external storage is mounted and <packageName>.apk exists with a
	 * nonzero length. File.length() is 0 for a missing file, so a missing file gives false.
	 */
	public boolean getFileExist(String packageName){
		boolean fileExist=false;
		 if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
			 String filePath=new SystemAction(context).getSDPath()+"/privilin/download/"+packageName+".apk";
			 File file=new File(filePath);
			 if(file!=null&&file.length()>0){
					LogUtils.log2Console(TAG, packageName+"存在");
			 fileExist=true;
			 }else{
					LogUtils.log2Console(TAG, packageName+"不存在");
				 
			 }
		 }
		return fileExist;
	}
	
	
	
	/**
	 * Returns 0 when DownloadManager has no task for the package; otherwise it returns the task's
	 * own status code.
	 */
	public int getStatus(String packageName){
		DownloadManager downloadManager = DownloadManager.getInstance(context);
		DownloadTask downloadTask=downloadManager.getDownloadTaskByPackageName(packageName);
		int state=0;
		if(downloadTask!=null){
			state=downloadTask.getStatus();
			Log.d(TAG, "***********查询数据库数据不为不为null state="+state);
		}
		return state;
	}
	
	public int getPause(String packageName){
		int pause;
		DownPauseStateDao downpauseDao=DownPauseStateDao.getInstance(context);
		pause=downpauseDao.getPauseByPackage(packageName);
		return pause;
	}
	
	/**
	 * When the stored flag equals PAUSE_STATE (2), a fresh record is inserted through
	 * insertAppPause. Otherwise the stored value is overwritten with pause. downloadTask passes 1
	 * and downPauseTask passes 0.
	 */
	public void updateAppPause(AppBean bean,int pause){
		DownPauseStateDao downpauseDao=DownPauseStateDao.getInstance(context);
		int temppause=downpauseDao.getPauseByPackage(bean.getPackageName());
		if(temppause==PAUSE_STATE){
			insertAppPause(bean);
		}else{
		downpauseDao.updateDownPause(bean.getPackageName(), pause);
		}
	}
	
	
	public void insertAppPause(AppBean bean){
		DownPauseStateDao downpauseDao=DownPauseStateDao.getInstance(context);
		downpauseDao.insertDownPauseBean(bean);
	}

	public void downloadTask(AppBean appBean){
		LogUtils.log2Console(TAG, "执行下载任务："+appBean.getDownloadUrl());
		updateAppPause(appBean, 1);
		// The return value is discarded; the call only makes sure the DownloadManager instance
		// exists with this context before the lists start downloads.
		DownloadManager.getInstance(context);
		 DownloadingList.getInstance(context).addDownBean(appBean);
		// This is the DownloadList in the bean package, not the one in this downutil package.
		me.privilin.androidassist.mdcontent.managermodule.impl.bean.DownloadList.getInstance(context).addDownBean(appBean);
	}
	
	public void downPauseTask(AppBean appBean){
		LogUtils.log2Console(TAG, appBean.getPackageName()+"---执行暂停"+appBean.getName());
		DownloadManager downloadManager=DownloadManager.getInstance(context);
		// The download is paused in the manager first, and only then is the stored flag set to 0.
		downloadManager.pauseDownload(appBean.getPackageName());
		updateAppPause(appBean, 0);
	}
	
	public void installApp(String pname){
		// The path is derived from the package name alone, so the installer only finds archives
		// saved as <package>.apk.
		String pathString= new SystemAction(context).getSDPath()+"/privilin/download/"+pname+".apk";
        if (pathString!=null&&!pathString.equals("")) {
			SystemUtil.installMethod(pathString, context);
		}
        
	}
	
	/**
	 * Copies the dao's package list first, then sets every package's stored pause flag to 0.
	 */
	public void setAllAppPause(){
		DownPauseStateDao downpauseDao=DownPauseStateDao.getInstance(context);
		ArrayList<AppBean> list=new ArrayList<AppBean>();
		list.clear();
		list.addAll(downpauseDao.getPackageList());
		for(int i=0;i<list.size();i++){
			downpauseDao.updateDownPause(list.get(i).getPackageName(), 0);
		}
	}
	
	public ArrayList<DownloadTask> getDownloadinglist(){
		DownloadManager downloadManager=DownloadManager.getInstance(context);
        return downloadManager.getUndownloadTasks();
	}
	
	/**
	 * Divides by 1024 and formats with the pattern ".00". For example, 2048 gives "2.00k" and 512
	 * gives ".50k", because the pattern allows no integer digit.
	 */
	public String getKBytes(int s){
		float f=s/1024f;
		DecimalFormat df = new DecimalFormat(".00");
		return df.format(f)+"k";
	}
	
	/**
	 * Turns a ratio into a percentage with two decimals. For example, 0.12345 becomes
	 * round(1234.5)=1235, then 1235/100 = 12.35.
	 */
	public double getFloatTwo(float s){
	 return (double)Math.round(s*10000)/100;
	}
	
	/**
	 * Example: total 400 and cu 100 gives "25.00%". A cu or total of 0 gives "0%" without dividing.
	 */
	public String getProgress(int total,int cu){
		String progress="0%";
		if(cu==0||total==0){
			progress="0%";
		}else{

			DecimalFormat df = new DecimalFormat("0.00");
			// cu/total is a ratio from 0 to 1, which getFloatTwo scales to a percentage before
			// formatting.
			progress=df.format(getFloatTwo((float)cu/(float)total))+"%";
		}
		
		return progress;
	}
	
	/**
	 * name is given without the extension. The result is File.delete's, so a missing file gives
	 * false.
	 */
	public boolean deleteApp(String name){
		LogUtils.log2Console(TAG, "*******downloadingDelete*******flase");
		File file = new File(DOWNLOAD_PATH);
		String apk_path = file.getAbsolutePath() + "/" + name+".apk";
		
		return deleteFile(new File(apk_path));
	}
	public boolean deleteFile(File file){
		
		return file.delete();
	}
	/*
	 * 判断程序是否已安装
	 */
	public boolean isApkInstall(String pkg){
		boolean isApkInstall = false;
		try {
			context.getPackageManager().getApplicationInfo(pkg,PackageManager.GET_UNINSTALLED_PACKAGES);
			isApkInstall = true;
		} catch (Exception e) {
			isApkInstall = false;
		}
		return isApkInstall;
	}
	
}
