/*
 * Extracts the archive for one package off the main thread and, once extraction finishes, hands
 * that package on to installation. The package's entry in the shared AppStateMap must be 7 both
 * when the intent arrives and when extraction reports its result; otherwise the work is skipped
 * and only logged. Progress is sent as "android.intent.action.APP_UNZIP" broadcasts carrying
 * totalSize, currentSize and pkg. The total comes from the field that setMax fills, and the
 * progress and final broadcasts read it.
 */
package me.privilin.androidassist.service;

import android.app.IntentService;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import java.util.Map;

import me.privilin.androidassist.R;
import me.privilin.androidassist.mdcontent.managermodule.impl.downutil.AppStateUtil;
import me.privilin.androidassist.mdcontent.managermodule.impl.bean.AppStateMap;
import me.privilin.androidassist.nick.download.module.DownloadManager;
import me.privilin.androidassist.utils.AssistStateShare;
import me.privilin.androidassist.utils.ExtractFile;
import me.privilin.androidassist.utils.IExtractFile;
import me.privilin.androidassist.logger.LogUtils;

/**
 * 启动此service执行解压任务
 */
public class UnzipService extends IntentService {
	private String Tag = "UnzipService";
	public static String UNZIP_ACTION = "unzip_action";
	private int total = 0;
	public UnzipService() {
		super(null);
	}

	public UnzipService(String name) {
		super(name);
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		String action = intent.getAction();
		if (!TextUtils.isEmpty(action)) {
			if (action.equals(UNZIP_ACTION)) {
				final String packageName = intent.getStringExtra("packageName");
				Map<String,Integer> map = AppStateMap.getInstance(getApplication()).getAppMap();
				// Extraction starts only for a package whose state is exactly 7. A missing key or
				// any other value falls through to the log at the end.
				if(map.containsKey(packageName) && Integer.valueOf(7).equals(map.get(packageName))){
				ExtractFile extractFile = new ExtractFile(getApplication(), packageName,AppStateUtil.UNZIP_PATH);  
				extractFile.unZip(new IExtractFile() {
					
					@Override
					public void setMax(int max) {
						total = max;
						LogUtils.log2Console(Tag, " total= "+total);
					}
					
					@Override
					public void onExtract(int current) {
						Intent stausIntent = new Intent("android.intent.action.APP_UNZIP");
						stausIntent.putExtra("totalSize",total);//总大小
						stausIntent.putExtra("currentSize",current);//current大小
						stausIntent.putExtra("pkg", packageName);
						UnzipService.this.sendBroadcast(stausIntent);
					}
					
					@Override
					public void result(boolean result) {
						
						try{

							Map<String,Integer> map = AppStateMap.getInstance(getApplication()).getAppMap();
							// The state is checked again because it may have changed during
							// extraction. Only a package still at 7 gets the final broadcast,
							// whose currentSize equals totalSize so that listeners see the
							// extraction as complete.
							if(map.containsKey(packageName) && Integer.valueOf(7).equals(map.get(packageName))){
								Intent stausIntent = new Intent("android.intent.action.APP_UNZIP");
								stausIntent.putExtra("totalSize",total);//总大小
								stausIntent.putExtra("currentSize",total);//current大小
								LogUtils.log2Console(Tag, "result= "+total);
								stausIntent.putExtra("pkg", packageName);
								UnzipService.this.sendBroadcast(stausIntent);
								// State 1 is stored before installation starts, so a repeated
								// result callback for the same package fails the check above.
								AppStateMap.getInstance(getApplication()).getAppMap().put(packageName,1);
								
								//进入等待安装状态
								if(AssistStateShare.readQuickInstall(getApplication()) || AssistStateShare.readAutomatic(getApplication())){
									// Reached when either the quick-install or the automatic
									// setting is on; installDownload below runs only when both are
									// off.
									DownloadManager.getInstance(getApplication()).quickInstall(packageName);
								}else{
									DownloadManager.getInstance(getApplication()).installDownload(packageName);
								}
								
							}else{
								LogUtils.log2Console(Tag, "result unzip task not found="+packageName);
							}
							
						}catch(Exception e){
							// Any exception from the state map, the broadcast or the install calls
							// lands here, and the only response is the file-not-found message.
							Toast.makeText(getApplication(), getApplication().getResources().getString(R.string.file_not_found), Toast.LENGTH_SHORT).show();
						}
					}
				});
			}else{
				LogUtils.log2Console(Tag, "unzip task not found="+packageName);
			}
			}

		}

	}

}
