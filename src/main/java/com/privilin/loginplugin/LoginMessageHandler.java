/*
 * Dispatches SDK messages on the looper it is built with, choosing a branch by msg.what and
 * driving the SDK's loading, update and auth dialogs, its float window and its login listeners.
 * Code 13 rebuilds the dialogs when their context differs from dialogContext and sends the
 * app-init request. Code 12 reads a notice map to set up the update dialog, and code 11 turns an
 * init failure into a retry or error prompt. The click listeners built here keep this handler and
 * reach the SDK through its loginSdk and context fields.
 */
package com.privilin.loginplugin;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import com.privilin.lib.Utils.SdkLog;
import com.privilin.lib.Utils.TaskResult;
import com.privilin.loginplugin.bean.ZHNoticeBean;
import com.privilin.loginplugin.callback.OnLoginListener;
import com.privilin.loginplugin.protocols.AppInitProtocol;
import com.privilin.loginplugin.protocols.DataAnalysisProtocol;
import com.privilin.loginplugin.views.AuthMessageDialog;
import com.privilin.loginplugin.views.LoadingDialog;
import com.privilin.loginplugin.views.UpdateDialog;
import com.privilin.loginplugin.views.ZHFloateWindow;
import com.privilin.payPlugin.CryptoUtil;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;

/**
 * handleMessage runs on the thread of the looper given to the constructor, so every dialog and
 * view call below happens there.
 */
final class LoginMessageHandler extends Handler {

	/**
	 * SDK whose dialogs, listeners and flags the branches read and change; the click listeners
	 * also reach it through this field.
	 */
	final ZHLoginSDK loginSdk;
	/**
	 * Context used for reports, string lookups and broadcasts; toasts and the Alipay check use
	 * loginSdk.appContext instead.
	 */
	final Context context;

	LoginMessageHandler(ZHLoginSDK zhLoginSDK, Looper looper, Context context) {
		super(looper);
		loginSdk = zhLoginSDK;
		this.context = context;
	}

	@Override
	public final void handleMessage(Message msg) {
		// Code 22 hides the loading dialog and shows the current user's auth message in the SDK's
		// auth message view.
		if (msg.what == 22) {
			loginSdk.loadingDialog.dismiss();
			loginSdk.authMessageView.showAuthMessage(ZHUserInfo.getInstance().getAuthMessage());
		} else if (msg.what == 23) {
			loginSdk.loadingDialog.dismiss();
			// The float icon returns only when neither the login view nor the pay view is showing.
			if (!loginSdk.isLoginViewShowing() && !loginSdk.isPayViewShowing())
				ZHFloateWindow.getInstance().showFloatView();
		} else if (msg.what == 24) {
			ZHFloateWindow.getInstance().hideFloatView();
			// The dialog is built on the float window's activity, and its confirm tap goes to
			// AlipayJumpClickListener, which shows the hidden float view again only when Alipay is
			// missing.
			AuthMessageDialog msgDialog = new AuthMessageDialog(ZHFloateWindow.getInstance().getActivity());
			msgDialog.showAuthMessage(ZHUserInfo.getInstance().getAuthMessage(), "302",
					new AlipayJumpClickListener(this, msgDialog));
			new DataAnalysisProtocol(context).report("10", "301", "", context);
		} else if (msg.what == 9) {
			// Code 9 is login success: a pending login goes to handlePendingLogin, and listeners
			// are not notified on that path.
			if (loginSdk.hasPendingLogin) {
				loginSdk.handlePendingLogin();
			} else {
				// The coin flag is copied to the user singleton before the listeners run, so
				// onLoginSuccess callbacks already see it.
				ZHUserInfo.getInstance().isSupportPrivilinCoin = loginSdk.isSupportPrivilinCoin;
				OnLoginListener[] listeners = loginSdk.getLoginListeners();
				for (OnLoginListener listener : listeners) {
					if (null != listener)
						listener.onLoginSuccess(loginSdk.loginUser);
				}
				// The float window gets floatContext before its red dot is decided and redrawn.
				loginSdk.floatWindow.setContext(loginSdk.floatContext);
				// red dot when a recharge or VIP flag is set or more vouchers than last stored
				if (loginSdk.userInfo.getRechargeRed() == Integer.parseInt("1")
						|| loginSdk.userInfo.getVipRedRound() == Integer.parseInt("1")
						|| loginSdk.userInfo.getVoucherNum() > ZHLoginSDK.preferences.getInt(ZHUserInfo.getInstance().getUserId(), "voucher_num"))
					loginSdk.floatWindow.setRedDotVisible(true);
				else
					loginSdk.floatWindow.setRedDotVisible(false);
				// Redraw so the new dot state shows; for example, with both flags 0, a voucher
				// count of 3 against 2 stored under the user id shows the dot, and 2 against 2
				// hides it.
				loginSdk.floatWindow.invalidate();
			}
		} else if (msg.what == 21) {
			// Code 21 toasts msg.obj, bringing the float icon back under the same rule as code 23.
			if (!loginSdk.isLoginViewShowing() && !loginSdk.isPayViewShowing())
				ZHFloateWindow.getInstance().showFloatView();
			// msg.obj must be non-null, because its toString() is the toast text.
			Toast.makeText(loginSdk.appContext, msg.obj.toString(), Toast.LENGTH_SHORT).show();
		} else if (msg.what == 12) {
			// The loading dialog may still be null here, since code 13 creates it only when
			// loading is not hidden.
			if (null != loginSdk.loadingDialog)
				loginSdk.loadingDialog.dismiss();
			loginSdk.updateDialog.show();
			// Every key read below must be present: the Boolean values are unboxed, so a missing
			// key throws NullPointerException.
			HashMap<String, Object> noticeInfo = (HashMap<String, Object>) msg.obj;
			List messageInfos = (List) noticeInfo.get("messageInfos");
			boolean isNeedUpdate = (Boolean) noticeInfo.get("isNeedUpdate");
			final boolean isForceUpdate = (Boolean) noticeInfo.get("isForceUpdate");
			boolean isTestMode = (Boolean) noticeInfo.get("isTestMode");
			boolean isDataExsit = (Boolean) noticeInfo.get("isDataExsit");
			// Stored statically so the update click listeners can pass it to CryptoUtil.openUrl
			// later.
			ZHLoginSDK.appWebviewUrl = (String) noticeInfo.get("app_webview_url");
			String clientData = (String) noticeInfo.get("clientData");
			// In test mode the confirm tap launches the update package only when client data
			// exists; without client data it opens the webview URL. A forced update shows the
			// confirm button alone.
			if (isTestMode) {
				if (isDataExsit)
					loginSdk.updateDialog.setConfirmListener(new TestModeUpdateDataClickListener(this, isForceUpdate, clientData, isNeedUpdate, isTestMode));
				else {
					loginSdk.updateDialog.setConfirmListener(new TestModeUpdateClickListener(this, isForceUpdate, isNeedUpdate, isTestMode));
				}
				if (isForceUpdate) {
					loginSdk.updateDialog.setMessage(CryptoUtil.getString(context, "zh_update_forced_test"));
					loginSdk.updateDialog.showConfirmOnly();
				} else {
					loginSdk.updateDialog.setMessage(CryptoUtil.getString(context, "zh_update_not_froced_test"));
					loginSdk.updateDialog.showBothButtons();
				}
			} else {
				// With data and an update needed, confirm goes to UpdateDataClickListener. With
				// data but no update, the check finishes and the message list is broadcast at
				// once.
				if (isDataExsit) {
					if (isNeedUpdate) {
						loginSdk.updateDialog.setConfirmListener(new UpdateDataClickListener(this, isForceUpdate, clientData, isNeedUpdate, isTestMode));
					} else {
						loginSdk.updateDialog.dismiss();
						loginSdk.finishUpdateCheck(isNeedUpdate, isForceUpdate, isTestMode);
						// The action is the package name plus ".message", the same one
						// UpdateMessageListClickListener sends. The cast to Serializable fails if
						// the list does not implement it.
						Intent intent = new Intent();
						intent.setAction(context.getPackageName() + ".message");
						Bundle data = new Bundle();
						data.putSerializable("messageInfos", (Serializable) messageInfos);
						intent.putExtras(data);
						context.sendBroadcast(intent);
					}
					if (isForceUpdate) {
						loginSdk.updateDialog.setMessage(CryptoUtil.getString(context, "zh_update_click_confirm"));
						loginSdk.updateDialog.showConfirmOnly();
					} else {
						loginSdk.updateDialog.setMessage(CryptoUtil.getString(context, "zh_need_to_update"));
						loginSdk.updateDialog.showBothButtons();
					}
				} else {
					// Without data, the dialog closes and the check finishes immediately, whatever
					// the update flags say.
					loginSdk.updateDialog.dismiss();
					loginSdk.finishUpdateCheck(isNeedUpdate, isForceUpdate, isTestMode);
				}
			}
			// Set on every code 12 path, including those that dismissed the dialog above; the
			// cancel tap finishes the check, closes the dialog and broadcasts messageInfos.
			loginSdk.updateDialog.setCancelListener(new UpdateMessageListClickListener(this, isNeedUpdate, isForceUpdate, isTestMode, messageInfos));
		} else if (msg.what == 11) {
			if (null != loginSdk.loadingDialog)
				loginSdk.loadingDialog.dismiss();
			// Code 11 is an init failure: tr.data must be a map holding ifErrorType and
			// isTestMode, and both are unboxed.
			TaskResult tr = (TaskResult) msg.obj;
			HashMap<String, Object> data = (HashMap<String, Object>) tr.data;
			int ifErrorType = (Integer) data.get("ifErrorType");
			boolean isTestMode = (Boolean) data.get("isTestMode");
			// Type 1 fails at once, and type 2 offers only a retry. Any other value offers retry
			// or cancel, where cancel reports the failure through ErrorInfoClickListener.
			if (ifErrorType == 1) {
				ZHErrorInfo error = new ZHErrorInfo();
				error.code = tr.errorCode;
				error.desc = tr.errorMessage;
				loginSdk.onInitFailed(error, ifErrorType);
			} else if (ifErrorType == 2) {
				loginSdk.updateDialog.show();
				loginSdk.updateDialog.setMessage(CryptoUtil.getString(context, "zh_update_fail_click_retry"));
				loginSdk.updateDialog.showConfirmOnly();
				loginSdk.updateDialog.setConfirmListener(new RetryLoginClickListener(this, isTestMode, ifErrorType));
			} else {
				loginSdk.updateDialog.show();
				loginSdk.updateDialog.showBothButtons();
				loginSdk.updateDialog.setMessage(CryptoUtil.getString(context, "zh_update_fail_retry"));
				loginSdk.updateDialog.setConfirmListener(new RetryLoginFallbackClickListener(this, isTestMode, ifErrorType));
				loginSdk.updateDialog.setCancelListener(new ErrorInfoClickListener(this, tr, ifErrorType));
			}
		} else if (msg.what == 13) {
			// Code 13 starts init. The update dialog is rebuilt when it is missing or bound to a
			// context other than dialogContext, so it always uses the current one.
			if (loginSdk.updateDialog == null) {
				loginSdk.updateDialog = new UpdateDialog(loginSdk.dialogContext);
			} else if (loginSdk.updateDialog.getContext() == null
					|| loginSdk.updateDialog.getContext() != loginSdk.dialogContext) {
				loginSdk.updateDialog = new UpdateDialog(loginSdk.dialogContext);
			}
			// Reset and then dismiss, so the update dialog starts cleared and hidden for this init
			// round.
			loginSdk.updateDialog.reset();
			loginSdk.updateDialog.dismiss();
			// The loading dialog follows the same rebuild rule and appears only when
			// CryptoUtil.isLoadingHidden returns false.
			if (!CryptoUtil.isLoadingHidden(context)) {
				if (loginSdk.loadingDialog == null) {
					loginSdk.loadingDialog = new LoadingDialog(loginSdk.dialogContext);
				} else if (loginSdk.loadingDialog.getContext() == null
						|| loginSdk.loadingDialog.getContext() != loginSdk.dialogContext) {
					loginSdk.loadingDialog = new LoadingDialog(loginSdk.dialogContext);
				}
				loginSdk.loadingDialog.initView();
				loginSdk.loadingDialog.show();
				SdkLog.error("loading Dialog show!");
				loginSdk.loadingDialog.startLoading();
			}
			// msg.obj must be a Boolean test-mode flag and arg1 the error type.
			boolean isTestMode = (Boolean) msg.obj;
			int ifErrorType = msg.arg1;
			AppInitProtocol ap = loginSdk.appInitProtocol;
			// These are the same keys code 11 reads back from tr.data.
			HashMap<String, Object> data = new HashMap<String, Object>();
			data.put("isTestMode", isTestMode);
			data.put("ifErrorType", ifErrorType);
			ap.request(data);
		} else if (msg.what == 10) {
			// Code 10 gives the SDK's stored errorInfo to onLoginFailed of each non-null listener.
			OnLoginListener[] listeners = loginSdk.getLoginListeners();
			for (OnLoginListener listener : listeners) {
				ZHErrorInfo error = loginSdk.errorInfo;
				if (null != listener)
					listener.onLoginFailed(error);
			}
		} else if (msg.what == 14) {
			// Codes 14, 3, 4 and -1 only pass an event_code bundle to sendEvent. Code 14 sends 246
			// with a notice bean and code 3 sends 240, both with FLAG_ACTIVITY_NEW_TASK. Code 4
			// sends 245 and code -1 sends 240, both with FLAG_ACTIVITY_SINGLE_TOP.
			Bundle data = new Bundle();
			data.putInt("event_code", 246);
			data.putSerializable("ZHNoticeBean", (ZHNoticeBean) msg.obj);
			loginSdk.sendEvent(Intent.FLAG_ACTIVITY_NEW_TASK, data);
		} else if (msg.what == 3) {
			Bundle data = new Bundle();
			data.putInt("event_code", 240);
			loginSdk.sendEvent(Intent.FLAG_ACTIVITY_NEW_TASK, data);
		} else if (msg.what == 1) {
			// Code 1 is logout: listeners get onLogOut and the float view is hidden, but only when
			// loginListeners is non-empty.
			if (loginSdk.loginListeners.size() > 0) {
				OnLoginListener[] listeners = loginSdk.getLoginListeners();
				for (OnLoginListener listener : listeners) {
					if (listener != null)
						listener.onLogOut();
				}
				loginSdk.floatWindow.hideFloatView();
			}
		} else if (20 == msg.what) {
			// Code 20 opens msg.obj as a URI with ACTION_VIEW from the float window's activity,
			// then shows the loading dialog and calls onExternalUrlOpened.
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(msg.obj
					.toString()));
			loginSdk.floatWindow.getActivity().startActivity(intent);
			loginSdk.loadingDialog.show();
			loginSdk.onExternalUrlOpened();
		} else if (msg.what == 4) {
			Bundle data = new Bundle();
			data.putInt("event_code", 245);
			loginSdk.sendEvent(Intent.FLAG_ACTIVITY_SINGLE_TOP, data);
		} else if (msg.what == -2) {
			// Code -2 acts only when markers exist; state 2 picks userInfo, and any other state
			// picks errorInfo.
			if (!loginSdk.loginEventMarkers.isEmpty()) {
				LoginEventMarker[] markers = loginSdk.getLoginEventMarkers();
				int state = loginSdk.state;
				// the markers expose no callbacks, so the entries are only visited
				if (state == 2) {
					for (LoginEventMarker marker : markers) {
						if (null != marker) {
							ZHUserInfo userInfo = loginSdk.userInfo;
						}
					}
				} else {
					for (LoginEventMarker marker : markers) {
						if (null != marker) {
							ZHErrorInfo error = loginSdk.errorInfo;
						}
					}
				}
			}
		} else if (msg.what == -1) {
			Bundle data = new Bundle();
			data.putInt("event_code", 240);
			loginSdk.sendEvent(Intent.FLAG_ACTIVITY_SINGLE_TOP, data);
		}
	}

}
