/*
 * Changes the signed-in user's password. The submit button compares the new and confirm fields,
 * then sends the user name, old and new passwords, session token and appId through
 * EditPwdProtocol; its result is moved to the UI thread, where success shows a tip and closes the
 * screen and failure shows the error box. tipsErrorMessage is the one way errors appear here, and
 * onPause hides the box again.
 */
package me.privilin.androidassist.pay.ui;

import android.os.Bundle;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.privilin.lib.Utils.AsyncTask;
import com.privilin.lib.Utils.PayUtils;
import com.privilin.lib.Utils.TaskListener;
import com.privilin.lib.Utils.TaskResult;
import com.privilin.loginplugin.ZHLoginSDK;
import com.privilin.loginplugin.protocols.EditPwdProtocol;
import com.privilin.plugin.hmandroid.HMPay;

import java.util.HashMap;

import me.privilin.androidassist.R;

/**
 * 修改密码界面
 */
public class ModifyPwdActivity extends BasePayActivity {


  private EditText et_pay_modify_old_pwd;
  private EditText et_pay_modify_new_pwd;
  private EditText et_pay_modify_new_pwd_confirm;
  private LinearLayout iv_error_pay_modify_pwd;
  private TextView tv_warning_pay;
  private TextView tv_pay_modify_pwd_do;

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setActionTitle(R.string.string_title_pay_modify_pwd);
    // 检测用户登陆状态
    if (!HMPay.isLogined()) {
      showShortTips("用户未登录!");
      finish();
    }
  }

  @SuppressWarnings("deprecation") @Override protected void initViews() {
    super.initViews();

    et_pay_modify_old_pwd = (EditText) findViewById(R.id.et_pay_modify_old_pwd);
    et_pay_modify_new_pwd = (EditText) findViewById(R.id.et_pay_modify_new_pwd);
    et_pay_modify_new_pwd_confirm =
        (EditText) findViewById(R.id.et_pay_modify_new_pwd_confirm);
    iv_error_pay_modify_pwd = (LinearLayout) findViewById(R.id.iv_error_pay_modify_pwd);
    tv_warning_pay = (TextView) findViewById(R.id.tv_warning_pay);
    tv_pay_modify_pwd_do = (TextView) findViewById(R.id.tv_pay_modify_pwd_do);
  }

  @Override protected void setListener() {
    super.setListener();
    // 设定为密码输入，不显示明文
    et_pay_modify_old_pwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
    et_pay_modify_new_pwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
    et_pay_modify_new_pwd_confirm.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);


    tv_pay_modify_pwd_do.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        String oldPwd = et_pay_modify_old_pwd.getText().toString().trim();
        String nePwd = et_pay_modify_new_pwd.getText().toString().trim();
        String newPwdConfirm =
            et_pay_modify_new_pwd_confirm.getText().toString().trim();
        // Only equality is checked, after trimming: "abc " and "abc" match, and two empty fields
        // also pass; the old password is not checked here.
        if (!nePwd.equals(newPwdConfirm)) {
          tipsErrorMessage(PayUtils.getLocalizedString(ModifyPwdActivity.this, "zh_regist_pwdNotSame"));
          return;
        }
        // 通过登录SDK的修改密码协议提交, 结果回到界面线程
        HashMap<String, String> data = new HashMap<String, String>();
        // The user name comes from HMPay, while token and appId come from the login SDK's session
        // and app info.
        data.put("userName", HMPay.getUserInfo().getUserName());
        data.put("oldPwd", oldPwd);
        data.put("newPwd", nePwd);
        data.put("token", ZHLoginSDK.getInstance().getSession().getToken());
        data.put("appId", ZHLoginSDK.getInstance().getAppInfo().appId);
        // A fresh protocol and listener are built on each tap.
        EditPwdProtocol protocol = new EditPwdProtocol(ModifyPwdActivity.this);
        protocol.addListener(new TaskListener() {
          public void onStart() {
          }

          public void onStop() {
          }

          public void onResult(AsyncTask task, final TaskResult result) {
            // runOnUiThread runs the block at once when already on the UI thread and posts it
            // otherwise, so the view changes and finish happen there whichever thread reports.
            runOnUiThread(new Runnable() {
              public void run() {
                if (result.success) {
                  showShortTips(PayUtils.getLocalizedString(ModifyPwdActivity.this, "zh_modifypwd_success"));
                  finish();
                } else {
                  // The localized prefix is joined directly to the server's errorMessage.
                  tipsErrorMessage(PayUtils.getLocalizedString(ModifyPwdActivity.this, "zh_modifypwd_failederr") + result.errorMessage);
                }
              }
            });
          }
        });
        protocol.execute(data);

      }


    });
  }



  @Override protected View onLayoutInflater(LayoutInflater inflater, ViewGroup container) {
    return inflater.inflate(R.layout.view_pay_modify_pwd, container, true);
  }



  @Override protected void onPause() {

    super.onPause();
    // Hides any shown error after the base onPause, so it is not visible when the screen returns.
    iv_error_pay_modify_pwd.setVisibility(View.INVISIBLE);
  }



  // 退出activity
  @Override protected void onBackPress(View v) {
    finish();
  }



  /**
   * The text is set before the box is made visible, so the box never shows with the previous
   * message.
   */
  private void tipsErrorMessage(String message) {
    tv_warning_pay.setText(message);
    iv_error_pay_modify_pwd.setVisibility(View.VISIBLE);
  }

}
