/*
 * Runs the self-update flow: checkUpdate asks the network service for update info, and the reply
 * arrives on mHandler. When an upgrade is offered, a dialog lets the user accept or decline.
 * Accepting starts a background thread that reads the content length, splits it into ranges and
 * starts UpdateDownloader threads, which report to the second Handler. Success uploads statistics,
 * then verifies the MD5 and opens the system installer, while mUpdateUploadBean collects the
 * choice, update way and result along the way. Both Handlers are created with the object, so it
 * must be built on a thread with a Looper.
 */
package me.privilin.androidassist.update;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;

import me.privilin.androidassist.R;
import me.privilin.androidassist.algorithm.MD5Encrypt;
import me.privilin.androidassist.application.InitApplication;
import me.privilin.androidassist.logger.LogUtils;
import me.privilin.androidassist.net.NetRequestService;
import me.privilin.androidassist.net.ResponseBean;
import me.privilin.androidassist.nick.download.notification.DownloadNotificationManager;
import me.privilin.androidassist.statistical.bean.StatisticsUpdateInfoBean;
import me.privilin.androidassist.view.CustomDialog;
import me.privilin.androidassist.view.UpdateSelfDialog;

public class UpdateManager {

    private Context mContext;
    private Activity mActivity;
    protected String mDownloadUrl;
    private Dialog dialog;
    private boolean mIsExisted;
    private UpdateInfoBean mUpdateInfoBean;
    private StatisticsUpdateInfoBean mUpdateUploadBean;

    private static final String TAG = "UpdateManager";
    private static final String CHECK_UPDATE_FAILED = "检查更新不成功";
    private static final String DIALOG_TITLE = "软件更新";
    private static final String UPDATE_START = "立即更新";
    private static final String UPDATE_CANCEL = "暂不更新";
    private static final String PACKAGE_EXISTED_HINT = "更新包已存在，请覆盖安装！";
    private static final int UPDATE_UPLOAD = 6;

    public static final int DOWNLOAD_ERROR = 0;
    public static final int DOWNLOAD_SUCCESS = 1;

    public UpdateManager(Context pContext, Activity pActivity,
                         StatisticsUpdateInfoBean pUpdateUploadBean) {
        mContext = pContext;
        mActivity = pActivity;
        mUpdateUploadBean = pUpdateUploadBean;
        // Type 6 tags this as an update record; user choice 4 stays unless the dialog sets 1 on
        // accept or 2 on decline.
        mUpdateUploadBean.setType(UPDATE_UPLOAD);
        mUpdateUploadBean.setUserChoose(4);
    }


    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            // msg.obj must be a ResponseBean; status 100 carries an UpdateInfoBean and 104 means
            // the check failed.
            ResponseBean _responseBean = (ResponseBean) msg.obj;

            switch (_responseBean.getStatusCode()) {
                case 100: {
                    mUpdateInfoBean = (UpdateInfoBean) _responseBean.getData();
                    if (mUpdateInfoBean != null) {
                        String _isUpgrade = mUpdateInfoBean.getIsUpgrade();
                        // Stored before the branch, so the later download, install and file-name
                        // lookups all use this URL.
                        mDownloadUrl = mUpdateInfoBean.getUpdateUrl();
                        if (_isUpgrade.equals("1")) {
                            mUpdateUploadBean.setIsUpgrade(1);
                            showUpdateDialog(mUpdateInfoBean);
                        } else {
                            mUpdateUploadBean.setIsUpgrade(0);
                        }
                        // Recorded whether or not an upgrade is offered.
                        mUpdateUploadBean.setTargetVersion(mUpdateInfoBean.getTargetVersion());
                    }
                }
                break;
                case 104: {
                    // Falls through to default, which only breaks.
                    Toast.makeText(mContext, CHECK_UPDATE_FAILED, Toast.LENGTH_LONG).show();
                }
                default:
                    break;
            }
        }

        ;
    };


    public void checkUpdate() {
        requestNetData();
    }

    private void requestNetData() {
        NetRequestService.requestApplicationUpdate(mHandler);
    }

    protected void showUpdateDialog(UpdateInfoBean pUpdateInfoBean) {
        // Captured as final for the dialog callback, which runs later when the user taps.
        final String _isForce = pUpdateInfoBean.getIsForce();

        dialog = new UpdateSelfDialog(mContext, DIALOG_TITLE, pUpdateInfoBean, UPDATE_START,
                UPDATE_CANCEL, R.style.CustomDialog_1,
                new UpdateSelfDialog.DialogCallBack() {
                    @Override
                    public void OkDown() {
                        // "2" marks a forced update
                        if ("2".equals(_isForce)) {
                            mUpdateUploadBean.setUpdateWay(2);
                        } else {
                            mUpdateUploadBean.setUpdateWay(1);
                        }
                        // Set before the download starts, because the download's result handler
                        // later uploads this bean.
                        mUpdateUploadBean.setUserChoose(1);
                        downloadApk();
                    }

                    @Override
                    public void CancleDown() {
                        // Declining records result 1 and starts no download.
                        mUpdateUploadBean.setUserChoose(2);
                        mUpdateUploadBean.setResultUpdate(1);
                    }
                });

        dialog.show();
    }

    protected boolean checkIsExisted() {
        // Checks the same path that getFileName produces for downloads.
        File _file = new File(getFileName(mDownloadUrl));
        return _file.exists();
    }

    private void setDialogSize(CustomDialog pDialog) {
        Window dialogWindow = pDialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        WindowManager m = mActivity.getWindowManager();
        Display d = m.getDefaultDisplay();
        // Sizes the dialog to 40% of display height and 65% of width; a 1080x1920 portrait display
        // gives 702 wide by 768 high.
        lp.height = (int) (d.getHeight() * 0.4);
        lp.width = (int) (d.getWidth() * 0.65);
        dialogWindow.setAttributes(lp);
    }

    protected void installApk() {
        File file = new File(getFileName(mDownloadUrl));
        String _md5 = MD5Encrypt.getFileMD5(file);
        LogUtils.log2Console(TAG, "local computer md5:" + _md5 + "   net get md5:"
                + mUpdateInfoBean.getMd5());
        // A mismatch, including a null server MD5, deletes the file and posts DOWNLOAD_ERROR,
        // which records result 2; only a match hands the package to the installer.
        if (!_md5.equals(mUpdateInfoBean.getMd5())) {
            file.delete();
            handler.sendEmptyMessage(DOWNLOAD_ERROR);
        } else {
            Intent intent = new Intent();
            // NEW_TASK lets startActivity work when mContext is not an Activity context.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setAction(android.content.Intent.ACTION_VIEW);
            intent.setDataAndType(Uri.fromFile(file),
                    "application/vnd.android.package-archive");
            mContext.startActivity(intent);
        }
    }

    protected void downloadApk() {
        new Thread() {

            private int threadCount = 1;

            @Override
            public void run() {
                try {
                    URL url = new URL(mDownloadUrl);
                    HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                    conn.setRequestMethod("GET");
                    conn.setConnectTimeout(15 * 1000);
                    conn.setReadTimeout(10 * 1000);
                    if (conn.getResponseCode() == 200) {
                        // This request only learns the length; each downloader opens its own
                        // connection for the data.
                        int totallength = conn.getContentLength();
                        System.out.println("文件的总长度：" + totallength);
                        // With threadCount 1 the single range is 0 to length-1; with 3 threads and
                        // 1000 bytes, blocksize is 333 and the ranges are 0-332, 333-665 and
                        // 666-999, the last taking the remainder.
                        int blocksize = totallength / threadCount;

                        for (int threadID = 0; threadID < threadCount; threadID++) {
                            int startIndex = threadID * blocksize;
                            int endIndex = (threadID + 1) * blocksize - 1;
                            if (threadID == (threadCount - 1)) {
                                endIndex = totallength - 1;
                            }
                            // The downloader uses endIndex as its progress total and reports to
                            // handler, not mHandler.
                            new UpdateDownloader(mContext, threadID, startIndex, endIndex,
                                    mDownloadUrl,
                                    getFileName(mDownloadUrl), handler).start();
                        }
                    } else {
                        // A non-200 status here is reported like an exception, as DOWNLOAD_ERROR.
                        Message msg = Message.obtain();
                        msg.what = DOWNLOAD_ERROR;
                        handler.sendMessage(msg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Message msg = Message.obtain();
                    msg.what = DOWNLOAD_ERROR;
                    handler.sendMessage(msg);
                }
            }
        }.start();
    }

    private Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                // Order matters: the notification switches to its finished state, result 3 is
                // uploaded, then installApk checks the file, and a failed check posts
                // DOWNLOAD_ERROR afterwards.
                case DOWNLOAD_SUCCESS: {
                    Toast.makeText(mContext, "下载成功", Toast.LENGTH_SHORT).show();
                    DownloadNotificationManager.getInstance(mContext)
                            .updateDownloadNotification(mContext,
                                    UpdateDownloader.APPLICATION_PACKAGE, "海马玩", true, false);
                    mUpdateUploadBean.setResultUpdate(3);
                    InitApplication.getInitApplication().getController()
                            .doUploadUpdateInfo(mUpdateUploadBean);
                    installApk();
                }
                break;
                case DOWNLOAD_ERROR: {
                    // Records result 2 without uploading the bean here.
                    mUpdateUploadBean.setResultUpdate(2);
                    Toast.makeText(mContext, "下载失败", Toast.LENGTH_SHORT).show();
                }
                break;
                default:
                    break;
            }
        }
    };

    public String getFileName(String pDownloadUrl) {
        // Keeps the text after the last slash, or the whole string if there is none; for example,
        // a URL ending in /files/app.apk maps to the external storage path plus /privilin/app.apk.
        int _startIndex = pDownloadUrl.lastIndexOf("/") + 1;
        return Environment.getExternalStorageDirectory()
                .getAbsolutePath() + "/privilin/" + pDownloadUrl.substring(_startIndex);
    }
}
