/*
 * Runs on the main looper and turns messages posted by LoginManager into UI work and listener
 * callbacks. Login results go to OnLoginListener, logout triggers onLogOut, and PREPARE_LOGIN and
 * TERMINATE start ZHLoginActivity. The update check runs in three steps: UPDATE_VERSION builds the
 * static dialogs, shows progress and starts the task, then the task's result arrives as
 * UPDATE_PROCESS on success or UPDATE_CHECKED on failure. Those two steps install click listeners
 * that hold this handler, so a later click can reach the manager's listener lists. The dialogs are
 * created in UPDATE_VERSION and must exist before either result message is handled.
 */
package com.privilin.loginplugin;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.privilin.lib.Utils.KeyboardStateListener;
import com.privilin.lib.Utils.PayUtils;
import com.privilin.loginplugin.activities.ZHLoginActivity;
import com.privilin.loginplugin.callback.OnCheckUpdateListener;
import com.privilin.loginplugin.callback.OnLoginListener;
import com.privilin.payPlugin.view.PasswordDialog;
import com.privilin.payPlugin.view.ProgressDialog;

import java.util.HashMap;

/**
 * 登录流程和检查更新的消息处理
 */
final class LoginHandler extends Handler {
    /**
     * 登出
     */
    final static int LOGOUT = 1;
    /**
     * 打开登录界面
     */
    final static int TERMINATE = 3;
    /**
     * Every click listener created below reaches the manager's listeners, context and package name
     * through this field.
     */
    LoginManager loginManager;

    LoginHandler(LoginManager loginManager, Looper looper) {
        // LoginManager.createHandler passes the main looper, so every branch below runs on the UI
        // thread.
        super(looper);
        this.loginManager = loginManager;
    }

    @Override
    public final void handleMessage(Message message) {
        int whichMessage = message.what;
        if (whichMessage == LoginManager.INIT_RESULT) {
            if (!loginManager.initListeners.isEmpty()) {
                KeyboardStateListener[] listeners = new KeyboardStateListener[loginManager.initListeners
                        .size()];
                loginManager.initListeners.toArray(listeners);
                // Chooses between the restored user info and the error info by whether init left
                // the manager idle (state 2).
                if (loginManager.state == 2) {
                    int size = listeners.length;
                    for (int i = 0; i < size; i++) {
                        if (listeners[i] != null) {
                            ZHUserInfo userInfo = loginManager.userInfo;
                        }
                    }
                } else {
                    int size = listeners.length;
                    for (int i = 0; i < size; i++) {
                        if (listeners[i] != null) {
                            ZHErrorInfo errorInfo = loginManager.errorInfo;
                        }
                    }
                }
            }
        } else if (whichMessage == LOGOUT) {
            // getLoginListeners returns a fresh array, so a listener that removes itself inside
            // onLogOut does not disturb this loop.
            if (loginManager.loginListeners.size() > 0) {
                OnLoginListener[] list = loginManager.getLoginListeners();
                for (OnLoginListener l : list) {
                    if (l != null)
                        l.onLogOut();
                }

            }
        } else if (whichMessage == LoginManager.PREPARE_LOGIN) {
            // FLAG_ACTIVITY_NEW_TASK allows the activity to be started from a context that is not
            // an activity, such as the application.
            Intent intent = new Intent();
            intent.setClass(loginManager.application, ZHLoginActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            ZHLoginActivity.start(loginManager.loginContext, intent);

        } else if (whichMessage == TERMINATE) {
            // Same launch as PREPARE_LOGIN; both message codes take this path.
            Intent intent = new Intent();
            intent.setClass(loginManager.application, ZHLoginActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            ZHLoginActivity.start(loginManager.loginContext, intent);
        } else if (whichMessage == LoginManager.LOGIN_DONE) {
            // payUserInfo was filled by onExcuted, either after a login or after a registration,
            // before LOGIN_DONE was posted.
            OnLoginListener[] listeners = loginManager.getLoginListeners();
            for (OnLoginListener l : listeners) {
                if (l != null)
                    l.onLoginSuccess(loginManager.payUserInfo);
            }
        } else if (whichMessage == LoginManager.LOGIN_FAILED) {
            // errorInfo was set in onExcuted just before LOGIN_FAILED was posted.
            OnLoginListener[] listeners = loginManager.getLoginListeners();
            for (OnLoginListener l : listeners) {
                if (l != null)
                    l.onLoginFailed(loginManager.errorInfo);
            }
        } else if (whichMessage == LoginManager.UPDATE_PROCESS) {
            // The progress dialog shown under UPDATE_VERSION gives way to the update prompt; both
            // statics were created there.
            LoginManager.progressDialog.dismiss();
            LoginManager.updateDialog.show();
            // The keys match the extras map built in LoginManager.onExcuted; unboxing throws if
            // one of the Boolean entries is absent.
            HashMap extras = (HashMap) message.obj;
            boolean isNeedUpdate = (Boolean) extras.get("isNeedUpdate");
            boolean isForceUpdate = (Boolean) extras.get("isForceUpdate");
            boolean testMode = (Boolean) extras.get("isTestMode");
            boolean isDataExsit = (Boolean) extras.get("isDataExsit");
            String app_webview_url = (String) extras.get("app_webview_url");
            String clientData = (String) extras.get("clientData");

            // In test mode the prompt always stays up: with client data the confirm button
            // launches or installs, without it the button only opens the URL.
            if (testMode) {
                if (isDataExsit)
                    LoginManager.updateDialog.setConfirmClickListener(new TestInstallClickListener(this, clientData,
                            app_webview_url, isNeedUpdate, isForceUpdate, testMode));
                else {
                    LoginManager.updateDialog.setConfirmClickListener(new TestOpenUrlClickListener(this,
                            app_webview_url, isNeedUpdate, isForceUpdate, testMode));
                }
                // A forced update hides the cancel button, leaving confirm as the only way to
                // close the prompt.
                if (isForceUpdate) {
                    LoginManager.updateDialog.setMessage("这里是强制更新测试");
                    LoginManager.updateDialog.hideCancelButton();
                } else {
                    LoginManager.updateDialog.setMessage("这里是非强制更新测试");
                    LoginManager.updateDialog.showCancelButton();
                }
            } else {
                // Outside test mode the prompt stays up only when data exists and an update is
                // needed; otherwise it is dismissed and the listeners are told at once and
                // cleared. For example, isDataExsit true and isNeedUpdate false dismisses the
                // dialog and calls each listener with onCheckUpdateSuccess(false, isForceUpdate,
                // false).
                if (isDataExsit) {
                    if (isNeedUpdate) {
                        LoginManager.updateDialog.setConfirmClickListener(new InstallClickListener(this, clientData,
                                app_webview_url, isNeedUpdate, isForceUpdate, testMode));
                    } else {
                        LoginManager.updateDialog.dismiss();
                        for (int i = 0; i < loginManager.updateListeners.size(); i++) {
                            OnCheckUpdateListener listener = (OnCheckUpdateListener) loginManager.updateListeners
                                    .get(i);
                            listener.onCheckUpdateSuccess(isNeedUpdate, isForceUpdate, testMode);
                        }
                        loginManager.updateListeners.removeAllElements();
                    }
                    // The wording depends only on isForceUpdate and is set whether or not the
                    // dialog was just dismissed.
                    if (isForceUpdate) {
                        LoginManager.updateDialog.setMessage("请点击确认按钮进行更新。");
                        LoginManager.updateDialog.hideCancelButton();
                    } else {
                        LoginManager.updateDialog.setMessage("检测到新版本，需要更新吗？");
                        LoginManager.updateDialog.showCancelButton();
                    }
                } else {
                    LoginManager.updateDialog.dismiss();
                    for (int i = 0; i < loginManager.updateListeners.size(); i++) {
                        OnCheckUpdateListener listener = (OnCheckUpdateListener) loginManager.updateListeners
                                .get(i);
                        listener.onCheckUpdateSuccess(isNeedUpdate, isForceUpdate, testMode);
                    }
                    loginManager.updateListeners.removeAllElements();
                }
            }
            // Cancel is wired in every branch; it reports the same three flags to the listeners
            // and then closes the dialog.
            LoginManager.updateDialog
                    .setCancelClickListener(new UpdateDismissClickListener(this, isNeedUpdate, isForceUpdate, testMode));
        } else if (whichMessage == LoginManager.UPDATE_CHECKED) {
            // Here message.obj is the failed task's result object, which carries the error code
            // and message plus a map holding the error type and test mode.
            LoginManager.progressDialog.dismiss();
            PayUtils taskResult = (PayUtils) message.obj;
            HashMap param = (HashMap) taskResult.result;
            // ifErrorType picks the UI: 1 reports the failure straight to the listeners, 2 offers
            // a retry with no cancel, and any other value offers a choice between retry and
            // cancel.
            int type = (Integer) param.get("ifErrorType");
            boolean testMode = (Boolean) param.get("isTestMode");
            if (type == 1) {
                // The error info is built from the task result, and the listeners are cleared
                // after being told, so a later check starts fresh.
                ZHErrorInfo errorInfo = new ZHErrorInfo();
                errorInfo.code = taskResult.errorCode;
                errorInfo.desc = taskResult.errorMessage;
                for (int i = 0; i < loginManager.updateListeners.size(); i++) {
                    OnCheckUpdateListener listener = (OnCheckUpdateListener) loginManager.updateListeners
                            .get(i);
                    listener.onCheckUpdateFailed(errorInfo, type);
                }
                loginManager.updateListeners.removeAllElements();

            } else if (type == 2) {
                // The retry path re-runs checkUpdate with the same testMode and type, which starts
                // again at UPDATE_VERSION.
                LoginManager.updateDialog.show();
                LoginManager.updateDialog.setMessage("检查更新失败，请点击重试。");
                LoginManager.updateDialog.hideCancelButton();
                LoginManager.updateDialog.setConfirmClickListener(new RetryClickListener(this, testMode, type));
            } else {
                LoginManager.updateDialog.show();
                LoginManager.updateDialog.showCancelButton();
                LoginManager.updateDialog.setMessage("检查更新失败，是否重试？");
                LoginManager.updateDialog.setConfirmClickListener(new ConfirmClickListener(this, testMode, type));
                LoginManager.updateDialog.setCancelClickListener(new ErrorClickListener(this, taskResult, type));
            }
        } else if (whichMessage == LoginManager.UPDATE_VERSION) {
            // The dialogs are static and tied to the context that built them, so they are rebuilt
            // whenever updateContext changes, for example when a check starts from a different
            // activity.
            if (LoginManager.updateDialog == null) {
                LoginManager.updateDialog = new PasswordDialog(loginManager.updateContext);
            } else if (LoginManager.updateDialog.getContext() == null
                    || LoginManager.updateDialog.getContext() != loginManager.updateContext) {
                LoginManager.updateDialog = new PasswordDialog(loginManager.updateContext);
            }
            // The dialog class has a password input, which is hidden here because only a prompt is
            // shown.
            LoginManager.updateDialog.hidePasswordInput();
            LoginManager.updateDialog.dismiss();
            // The progress dialog follows the same rule as the update dialog: it is rebuilt when
            // its context differs from updateContext.
            if (LoginManager.progressDialog == null) {
                LoginManager.progressDialog = new ProgressDialog(loginManager.updateContext);
            } else if (LoginManager.progressDialog.getContext() == null
                    || LoginManager.progressDialog.getContext() != loginManager.updateContext) {
                LoginManager.progressDialog = new ProgressDialog(loginManager.updateContext);
            }
            LoginManager.progressDialog.hideButtons();
            LoginManager.progressDialog.show();
            LoginManager.progressDialog.hideMessage();
            // obj carries testMode boxed and arg1 carries the error type, as packed by
            // LoginManager.checkUpdate.
            boolean testMode = (Boolean) message.obj;
            int type = message.arg1;
            // The task reports back through LoginManager.onExcuted, which posts UPDATE_PROCESS or
            // UPDATE_CHECKED to this handler.
            LoginManager.updateTask.checkUpdate(testMode, type);
        }
    }
}
