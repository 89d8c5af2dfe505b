/*
 * Front for app downloads that forwards start, pause, install, delete and progress calls to a
 * DService binder and reads saved task rows through DBController. init must run once with a
 * Context: it starts and binds the service. Until onServiceConnected delivers the binder, every
 * forwarding call does nothing or returns false or -1. It also prunes finished tasks whose file is
 * gone, and offers rooted devices a prompt to enable quick install, with the root result reported
 * through its own handler.
 */
package me.privilin.androidassist.manager;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;

import me.privilin.androidassist.R;
import me.privilin.androidassist.bean.AppBean;
import me.privilin.androidassist.db.DBController;
import me.privilin.androidassist.net.DownloadTask;
import me.privilin.androidassist.service.DService;
import me.privilin.androidassist.utils.AssistStateShare;
import me.privilin.androidassist.utils.DeviceInfoUtils;
import me.privilin.androidassist.utils.LogUtils;

import org.json.JSONObject;

/**
 * 封装下载操作
 */
public class DownloadManager {

	private final static String TAG = "DownloadManager";
	private DBController dBController;
	private Context context;
	private static DownloadManager downloadManager;
    private DService.DownloadBinder downloadBinder;
    private Conn conn;
    /**
     * Created with the object, so it uses the Looper of the thread that first calls getInstance.
     * Message 1 saves quick install as on and shows success; message 2 saves it as off and shows
     * failure.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    AssistStateShare.saveQuickInstall(context, true);
                    Toast.makeText(context, R.string.toast_root_success, Toast.LENGTH_SHORT).show();
                    break;
                case 2:
                    AssistStateShare.saveQuickInstall(context, false);
                    Toast.makeText(context, R.string.toast_root_failed, Toast.LENGTH_SHORT).show();
                    break;
                default:
                    break;
            }

        };
    };

	/**
	 * 下载未知情况
	 */
	public static final int NO_FILE_STATE 			= 0;
	/**
	 * 已下载
	 */
	public static final int DOWNLOADED_STATE 		= 1;
	/**
	 * 下载暂停
	 */
	public static final int PAUSE_STATE 			= 2;
	/**
	 * 下载中
	 */
	public static final int DOWNLOADING_STATE 		= 3;

	/**
	 * 正在下载
	 *  DownloadType=0 表示正在下载（等待中...）
	 */
	public static final int DOWNLOADING 	= 0;

	/**
	 * 已下载
	 * DownloadType=1 表示已下载（安装中...）
	 */
	public static final int DOWNLOADED 		= 1;

	/**
	 * The context is ignored here; only init keeps one.
	 */
	private DownloadManager(Context context) {}

	/**
	 * startService keeps the service running apart from the binding, and bindService delivers the
	 * binder to conn asynchronously.
	 */
	public void init(Context context) {

		this.context = context;
		dBController = DBController.getInstance(context);
		conn = new Conn();
        Intent i=new Intent(context,DService.class);
        context.startService(i);
		context.bindService(i, conn, Context.BIND_AUTO_CREATE);

	}
	/**
	 * Double-checked lazy singleton; the context only reaches the constructor, which keeps
	 * nothing, so init is still required.
	 */
	public static DownloadManager getInstance(Context context) {
		if (downloadManager == null) {
			synchronized (DownloadManager.class) {
				if (downloadManager == null){
					downloadManager = new DownloadManager(context);
				}
			}
		}
		return downloadManager;
	}

	/**
	 * 功能描述：query whether the download file exists
	 *
	 * @param filepath
	 * @return true exist false not exist
	 */
	private boolean isDownloadTaskExist(String filepath) {
		File file = new File(filepath);
        return file!=null&&file.exists();
	}

	/**
	 * 功能描述：query whether the download task exists
	 *
	 * @param id
	 * @return true exist false not exist
	 */
	public boolean isTaskExist(String id) {
		// Matches on download_id; the result is true when DBController finds a row.
		DBController.SqlParam sql = DBController.SqlParam.newInstance();
		sql.table = "download_task";
		sql.selection = "download_id=?";
		sql.selectionArgs = new String[]{id};
		return dBController.checkDownloadTaskIsExist(sql);
	}

	/**
	 * Returns tasks with status 1, the same value as DOWNLOADED. Each task whose file at getPath
	 * no longer exists is removed from the list and deleted from the database, along with its
	 * thread rows.
	 */
	public ArrayList<DownloadTask> getDownloadTasks() {
		DBController.SqlParam sql = DBController.SqlParam.newInstance();
		sql.table = "download_task";
		sql.selection = "status=?";
		sql.selectionArgs = new String[]{String.valueOf(1)};
		ArrayList<DownloadTask> list = dBController.queryDownloadTaskList(sql);

		ArrayList<Integer> del_list = new ArrayList<Integer>();
		for (int i = 0; i < list.size(); i++) {
			if(isDownloadTaskExist(list.get(i).getPath())){
				continue;
			}else{
				del_list.add(i);
			}
		}
		// 从后往前删除，避免下标错位
		for (int i = del_list.size() - 1; i >= 0; i--) {
			// Indices were collected in ascending order, so removing from the highest down keeps
			// the lower ones valid: for stale indices [1, 3] in a five-item list, index 3 goes
			// first, then 1, leaving three items.
			int index = del_list.get(i).intValue();
			String deldownid =  list.get(index).getId();
			dBController.deleteThreadTasks(deldownid);
			dBController.deleteDownloadTask(deldownid, false);
			list.remove(index);
		}
		del_list.clear();
		
		return list;
	}
	/**
	 * No selection, so every row in download_task comes back whatever its status.
	 */
	public ArrayList<DownloadTask> getAllDownloadTask() {
		DBController.SqlParam sql = DBController.SqlParam.newInstance();
		sql.table = "download_task";
		ArrayList<DownloadTask> list = dBController.queryDownloadTaskList(sql);
		return list;
	}

	public ArrayList<DownloadTask> getDownloadingDownloadTasks() {
		DBController.SqlParam sql = DBController.SqlParam.newInstance();
		sql.table = "download_task";
		sql.selection = "status=?";
		// Status 0, the same value as DOWNLOADING.
		sql.selectionArgs = new String[]{String.valueOf(0)};
		return  dBController.queryDownloadTaskList(sql);
	}

	public DownloadTask getDownloadTaskByPackageName(String packageName){
		return dBController.getDownloadTask(packageName);
	}

	/**
	 * function: get undownload task list
	 * @deprecated  replace by {@link #getDownloadingDownloadTasks}
     */
	@Deprecated
	public ArrayList<DownloadTask> getUndownloadTasks() {
		return getDownloadingDownloadTasks();
	}

	// 开始下载
	public void startDownload(AppBean appBean,StartDownloadCallback callback) {
        // Ignored while the service is not bound, and the callback is not called in that case.
        if(downloadBinder!=null)
            downloadBinder.startDownload(appBean, callback);
	}

	public void pauseDownload(String id) {
        if(downloadBinder!=null)
            downloadBinder.pauseDownload(id);
	}

    // 安装
	public boolean installDownload(String id) {
        if(downloadBinder!=null){
            LogUtils.log2Console(TAG,"installDownload ="+id);
            return downloadBinder.installDownload(id);
        }else{
            LogUtils.log2Console(TAG,"installDownload downloadBinder = null:"+id);
            return false;
        }

	}
    // 安装
    public void quickInstall(String id) {
        if(downloadBinder!=null){
            LogUtils.log2Console(TAG,"quickInstall ="+id);
            downloadBinder.quickInstall(id);
        }else{
            LogUtils.log2Console(TAG,"quickInstall downloadBinder = null:"+id);
        }

    }

	/**
	 * Differs from deleteOnlyApkFile only in the second argument, which is true here and false
	 * there.
	 */
	public boolean deleteDownload(String id) {
        if(downloadBinder!=null)
            return downloadBinder.deleteDownload(id,true);
        return false;
	}

    public boolean deleteOnlyApkFile(String id) {
        if(downloadBinder!=null){
            return downloadBinder.deleteDownload(id, false);
        }
        return false;
	}

	public int getCurrentBytes(String id) {
        if(downloadBinder!=null)
            return downloadBinder.getCurrentBytes(id);
        // -1 marks that no binder is available yet.
        return -1;
	}

	public void destory(){
		// context is non-null only after init, so nothing is unbound before init has bound conn.
		if(context!=null){
		   context.unbindService(conn);
		   LogUtils.log2Console(TAG,"onTerminate unbindService");
		}
		
	}
   class Conn implements ServiceConnection{
        @Override
        public void onServiceConnected(ComponentName arg0, IBinder arg1) {
            LogUtils.log2Console(TAG,"onServiceConnected");
            try {
                // If the cast fails, the exception is swallowed and downloadBinder stays as it
                // was.
                downloadBinder=(DService.DownloadBinder)arg1;
            }catch(Exception e){}
        }
        @Override
        public void onServiceDisconnected(ComponentName arg0) {
            LogUtils.log2Console(TAG,"onServiceDisconnected");
            // Once the service is lost, later forwarding calls do nothing until it connects again.
            downloadBinder = null;
        }

    }
   
   
   public void doQuickInstallDialog(){
       // Prompts only when quick install is not yet enabled and the device reports root.
       if (!AssistStateShare.readQuickInstall(context) && DeviceInfoUtils.isRoot(context)) {
           long timeNow = System.currentTimeMillis();
           long lastTime = AssistStateShare.readQuickDialogTime(context);
           // 距上次提示超过三天
           if(timeNow - lastTime > 259200000L) {
               openQuickInstallDialog(context);
           }
       } 
   }

    /**
     * 功能描述：弹出快速安装开启对话框
     *
     * @param context
     */
    private void openQuickInstallDialog(final Context context) {

        AlertDialog.Builder dBuilder = new AlertDialog.Builder(context);
        dBuilder.setTitle(R.string.dialog_quick_install_title);
        dBuilder.setMessage(R.string.dialog_quick_install_message);
        dBuilder.setPositiveButton(R.string.dialog_quick_install_open, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface arg0, int arg1) {
                // The root result returns through the handler field as message 1 or 2.
                DeviceInfoUtils.execRoot(context, handler);
            }
        });
        dBuilder.setNegativeButton(R.string.dialog_quick_install_later_ask, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface arg0, int arg1) {
                // Records the moment the user deferred, which restarts the three-day wait.
                AssistStateShare.saveQuickDialogTime(context, System.currentTimeMillis());
            }
        });
        dBuilder.show();
    }

    /**
     * 下载广告
     * @param c
     * @param handler
     * @param jsonObject
     */
    public void downloadAdvert( Context c,Handler handler,JSONObject jsonObject) {
        // Forwards to the service only once it is bound; before that the request is dropped.
        if(downloadBinder!=null)
            downloadBinder.downloadAdvert(c,handler,jsonObject);
    }

    /**
     * Called by the service with the task it started for the given app.
     */
    public interface StartDownloadCallback{
		public void start(DownloadTask task);
	}
	public interface RemoveDownloadTaskCallback{
		public void onResult(boolean success,String delid);
	}
}
