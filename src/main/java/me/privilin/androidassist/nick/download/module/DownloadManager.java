/*
 * Front end for app downloads. It reads and prunes task rows through DBController and forwards
 * start, pause, install, delete and progress calls to the binder of DService. init must run before
 * other calls: it stores the context, starts the service and binds to it. The binder arrives
 * asynchronously through Conn, so until then the forwarding methods do nothing or return false or
 * -1. It also offers a root shell install and a prompt, shown at most once per three-day wait,
 * that asks rooted users to enable quick install; root results come back through a Handler.
 */
package me.privilin.androidassist.nick.download.module;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;

import me.privilin.androidassist.R;
import me.privilin.androidassist.bean.AppBean;
import me.privilin.androidassist.logger.LogUtils;
import me.privilin.androidassist.mdcontent.managermodule.impl.downutil.AppStateUtil;
import me.privilin.androidassist.nick.download.bean.DownloadTask;
import me.privilin.androidassist.nick.download.db.DownloadDatabaseHelper;
import me.privilin.androidassist.nick.download.service.DService;
import me.privilin.androidassist.util.AssistStateShare;
import me.privilin.androidassist.util.Constants;
import me.privilin.androidassist.util.DeviceInfoUtils;
import me.privilin.androidassist.util.RootUtil;

public class DownloadManager {

    private static final String TAG = "DownloadManager";
    private Context context;
    private DService.DownloadBinder downloadBinder;
    private Conn conn;
    private DBController dbController;
    private static DownloadManager downloadManager;

    /**
     * These values are matched against the status column; 0 and 1 are the same codes
     * DownloadTaskStaus uses for unfinished and finished.
     */
    public final static int DOWNLOADING = 0;
    public final static int DOWNLOADED = 1;

    public final static int NO_FILE_STATE = 0;

    public final static int DOWNLOADED_STATE = 1;
    public final static int PAUSE_STATE = 2;
    public final static int DOWNLOADING_STATE = 3;

    /**
     * The context argument is ignored; state is only set by init.
     */
    private DownloadManager(Context context) {

    }

    public void init(Context context) {
        this.context = context;
        dbController = DBController.getInstance(context);
        conn = new Conn();
        Intent intent = new Intent(context, DService.class);
        // Starting the service as well as binding it means unbindService in destory leaves it
        // running, because a started service is not stopped by unbinding.
        context.startService(intent);// 確保service一直后臺運行
        // Binding is asynchronous; downloadBinder stays null until Conn.onServiceConnected runs on
        // the main thread.
        context.bindService(intent, conn, Context.BIND_AUTO_CREATE);
    }

    /**
     * 获取DownloadManager的单例
     */
    public static DownloadManager getInstance(Context context) {
        // Every call after the first returns the existing instance and ignores its context
        // argument.
        if (downloadManager == null) {
            synchronized (DownloadManager.class) {
                if (downloadManager == null) {
                    downloadManager = new DownloadManager(context);
                }
            }
        }
        return downloadManager;
    }

    // 根據路徑判斷是否下載文件存在
    private boolean isDownloadTaskExist(String path) {
        File file = new File(path);
        // True only when a file or directory exists at the path.
        if (null != file && file.exists()) {
            return true;
        }
        return false;
    }

    /**
     * Checks for any task row with this download_id, whatever its status, through the SqlParam
     * overload.
     */
    public boolean isTaskExist(String packageName) {
        DBController.SqlParam sqlParam = DBController.SqlParam.newInstance();
        sqlParam.table = DownloadDatabaseHelper.DOWNALOD_TASK_TABLE_NAME;
        sqlParam.selection = DownloadDatabaseHelper.DownloadTask.DOWNLOAD_ID
                + "=?";
        sqlParam.selectionArgs = new String[]{packageName};
        return dbController.checkDownloadTaskIsExist(sqlParam);

    }

    /**
     * 獲取下載完成的任務信息
     *
     * @return ArrayList<DownloadTask>
     */
    public ArrayList<DownloadTask> getDownloadTasks() {
        DBController.SqlParam sqlParam = DBController.SqlParam.newInstance();
        sqlParam.table = DownloadDatabaseHelper.DOWNALOD_TASK_TABLE_NAME;
        sqlParam.selection = DownloadDatabaseHelper.DownloadTask.DOWNLOAD_STATUS
                + "=?";
        // Selects rows whose status equals DOWNLOADED, bound as the string "1".
        sqlParam.selectionArgs = new String[]{String.valueOf(DOWNLOADED)};
        ArrayList<DownloadTask> downloadTasks = dbController
                .queryDownloadTaskList(sqlParam);
        // Finished tasks whose file has vanished are deleted from the database and dropped from
        // the result. Example: for [A missing, B present], at i=0 A is removed, i drops to -1, and
        // the loop's ++ then checks B at index 0.
        for (int i = 0; i < downloadTasks.size(); i++) {
            if (!isDownloadTaskExist(downloadTasks.get(i).getPath())) {
                dbController.deleteDownloadTask(downloadTasks.get(i).getId());
                downloadTasks.remove(downloadTasks.get(i));
                // 移除後下一項移到當前位置
                i--;
            }
        }
        return downloadTasks;
    }

    /**
     * Returns every task row, finished or not, with no file check and no pruning.
     */
    public ArrayList<DownloadTask> getAllDownloadTask() {
        DBController.SqlParam sqlParam = DBController.SqlParam.newInstance();
        sqlParam.table = DownloadDatabaseHelper.DOWNALOD_TASK_TABLE_NAME;

        ArrayList<DownloadTask> downloadingTasks = dbController.queryDownloadTaskList(sqlParam);
        return downloadingTasks;
    }

    /**
     * 獲取正在下載的任務信息
     *
     * @return ArrayList<DownloadTask>
     */
    public ArrayList<DownloadTask> getDownloadingDownloadTasks() {
        DBController.SqlParam sqlParam = DBController.SqlParam.newInstance();
        sqlParam.table = DownloadDatabaseHelper.DOWNALOD_TASK_TABLE_NAME;
        sqlParam.selection = DownloadDatabaseHelper.DownloadTask.DOWNLOAD_STATUS
                + "=?";
        // Unfinished tasks are those with status 0; getUndownloadTasks delegates here unchanged.
        sqlParam.selectionArgs = new String[]{String.valueOf(DOWNLOADING)};
        ArrayList<DownloadTask> downloadingTasks = dbController
                .queryDownloadTaskList(sqlParam);
        return downloadingTasks;
    }


    public DownloadTask getDownloadTaskByPackageName(String packageName) {
        return dbController.getDownloadTask(packageName);
    }

    public ArrayList<DownloadTask> getUndownloadTasks() {
        return getDownloadingDownloadTasks();
    }

    // 使用回调來實現下載的開始,暫停

    /**
     * 开始下载
     *
     * @param appBean  app信息
     * @param callback 開始下載的回調
     */
    public void startDownload(AppBean appBean, startDownloadCallback callback) {
        // Ignored until the service connects, and in that case the callback is not invoked here.
        if (downloadBinder != null) {
            downloadBinder.startDownload(appBean, callback);
        }
    }

    public void pauseDownload(String packageName) {
        if (downloadBinder != null) {
            downloadBinder.pauseDownload(packageName);
        }
    }

    public boolean installDownload(String packageName) {
        if (downloadBinder != null) {
            LogUtils.log2Console(TAG, "安装----" + packageName);
            return downloadBinder.installDownload(packageName);
        }
        LogUtils.log2Console(TAG, "安装----downloadBinder == null");
        return false;
    }

    // 快速安装解压出的大游戏apk
    public void quickInstall(String packageName) {
        // Builds the path as UNZIP_PATH/<packageName>.apk. It is wrapped in single quotes for the
        // root shell, and each embedded quote becomes '\'' (close, escaped quote, reopen), so a'b
        // becomes 'a'\''b'. The command's result is only logged, never returned.
        String apk = AppStateUtil.UNZIP_PATH + "/" + packageName + ".apk";
        LogUtils.log2Console(TAG, "quickInstall =" + apk + ";cmd=" + RootUtil.execRootCmdSilent("pm install -r '" + apk.replace("'", "'\\''") + "'"));
    }

    /**
     * Both delete methods forward to the binder's deleteDownload and differ only in the boolean
     * passed: true here, false in deleteOnlyApkFile.
     */
    public boolean deleteDownload(String packageName) {
        if (downloadBinder != null) {
            return downloadBinder.deleteDownload(packageName, true);
        }
        return false;
    }

    public boolean deleteOnlyApkFile(String packageName) {
        if (downloadBinder != null) {
            return downloadBinder.deleteDownload(packageName, false);
        }
        return false;
    }

    public int getCurrentBytes(String packageName) {
        if (downloadBinder != null) {
            return downloadBinder.getCurrentBytes(packageName);
        }

        // -1 is returned while the service is not bound.
        return -1;
    }

    public void destory() {
        // Unbinds only when init has set the context; the started service itself is not stopped
        // here.
        if (context != null) {

            context.unbindService(conn);
            Log.i(TAG, "finalize()---------------------->unbindService");
        }
    }

    public interface startDownloadCallback {
        void start(DownloadTask apkTag);
    }

    public interface RemoveDownloadTaskCallback {
        void onResult(boolean success, String appName);
    }

    class Conn implements ServiceConnection {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {

            try {
                // A binder of another type throws ClassCastException, which is swallowed and
                // leaves downloadBinder unchanged.
                downloadBinder = (DService.DownloadBinder) service;
            } catch (Exception e) {
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Clearing the binder turns the forwarding methods back into no-ops until the service
            // connects again.
            downloadBinder = null;
        }

    }


    // 快速靜默安装弹窗

    public void doQuickInstallDialog() {
        if (!AssistStateShare.readQuickInstall(context)) {
            // 未打开
            if (DeviceInfoUtils.isRoot(context)) {
                // root过
                long timeNow = System.currentTimeMillis();
                long lastTime = AssistStateShare.readQuickDialogTime(context);
                // 259200000 ms is 3 × 24 × 3600 × 1000, so the prompt opens only when quick
                // install is off, the device is rooted and more than three days have passed since
                // the saved time.
                if (timeNow - lastTime > 259200000) {// 每3天弹一次
                    openQuickInstallDialog(context);
                }
            }
        }
    }

    /**
     * Built with the no-argument constructor, so it uses the Looper of the thread that creates the
     * manager, and that thread must have one. It receives the outcome of DeviceInfoUtils.execRoot
     * and records whether quick install is on.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case Constants.MESSAGE_REQUEST_ROOT_SUCCESS:
                    AssistStateShare.saveQuickInstall(context, true);
                    Toast.makeText(context, R.string.toast_root_success,
                            Toast.LENGTH_SHORT).show();
                    break;
                case Constants.MESSAGE_REQUEST_ROOT_FAILDED:
                    AssistStateShare.saveQuickInstall(context, false);
                    Toast.makeText(context, R.string.toast_root_failed,
                            Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };

    private void openQuickInstallDialog(final Context context) {
        AlertDialog.Builder dBuilder = new AlertDialog.Builder(context);
        dBuilder.setTitle(R.string.dialog_quick_install_title);
        dBuilder.setMessage(R.string.dialog_quick_install_message);

        dBuilder.setPositiveButton(R.string.dialog_quick_install_open,
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The root request reports back through handler, which saves the
                        // quick-install flag and shows a toast.
                        DeviceInfoUtils.execRoot(context, handler);

                    }
                });

        dBuilder.setNegativeButton(R.string.dialog_quick_install_later_ask,
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Saving the time here starts the three-day wait. The open button does not
                        // save it, so after a failed root request the prompt can appear again at
                        // the next check.
                        AssistStateShare.saveQuickDialogTime(context,
                                System.currentTimeMillis());

                    }
                });
        dBuilder.show();
    }
}
