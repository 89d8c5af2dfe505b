/*
 * Signs a user in through ZHLoginSDK and tells the caller how it went through setResult: 11 with
 * username, level and money when a login already existed at creation, 13 after a successful login
 * here, 0 otherwise. Registration is started for a result, and the credentials it returns go
 * straight into startLogin. Typed text lives in userInfo across pause and saved state and is
 * written back into the fields in onStart.
 */
package me.privilin.androidassist.pay.ui;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.util.AndroidRuntimeException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.privilin.loginplugin.ZHErrorInfo;
import com.privilin.loginplugin.ZHLoginSDK;
import com.privilin.loginplugin.ZHPayUserInfo;
import com.privilin.loginplugin.ZHUserInfo;
import com.privilin.loginplugin.callback.OnLoginListener;
import com.privilin.plugin.hmandroid.HMPay;

import me.privilin.androidassist.R;
import me.privilin.androidassist.logger.LogUtils;
import me.privilin.androidassist.pay.bean.UserInfo;

/**
 * 支付登录界面
 */
public class LoginPayActivity extends BasePayActivity
    implements
      View.OnClickListener {
  private static final String TAG = "LoginPayActivity";

  /**
   * 然和登录界面判定返回
   */
  public static final int REQUEST_REG_CODE = 7;



  private EditText et_username_login_pay;
  private EditText et_pwd_login_pay;
  private LinearLayout iv_error_login_pay;
  private TextView tv_warning_pay;
  private TextView tv_forget_pwd;
  private TextView tv_pay_reg;
  private TextView tv_pay_login;
  /**
   * Captured once in onCreate and never updated, so a login that succeeds on this screen is
   * tracked by isSucess instead.
   */
  private boolean isLogin;
  private UserInfo userInfo;
  /**
   * Set only by onLoginSuccess and read by setResultData.
   */
  private boolean isSucess;


  @SuppressWarnings("deprecation") @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setActionTitle(R.string.string_title_pay_login);
    isLogin = HMPay.isLogined();
    userInfo = new UserInfo();
  }

  /**
   * 储存界面信息
   */
  @Override protected void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    LogUtils.log2Console(TAG,
        "save username:" + userInfo.getUsername());
    // Saves whatever userInfo last captured; onPause is what copies the fields into it.
    outState.putString("username", userInfo.getUsername());
    outState.putString("pwd", userInfo.getPwd());
  }

  /**
   * 读取信息并恢复界面效果
   */
  @Override protected void onRestoreInstanceState(Bundle savedInstanceState) {
    super.onRestoreInstanceState(savedInstanceState);
    LogUtils.log2Console(TAG, "read from bundle username:" + userInfo.getUsername());
    if (savedInstanceState != null) {
      userInfo.setUsername(savedInstanceState.getString("username"));
      userInfo.setPwd(savedInstanceState.getString("pwd"));
    }
  }

  @Override protected void onStart() {
    super.onStart();
    // Null or empty stored values leave the fields untouched.
    if (!TextUtils.isEmpty(userInfo.getUsername())) {
      et_username_login_pay.setText(userInfo.getUsername());
    }


    if (!TextUtils.isEmpty(userInfo.getPwd())) {
      et_pwd_login_pay.setText(userInfo.getPwd());
    }

    /**
     * 已登录时直接关闭
     */
    if (HMPay.isLogined()) {
      // Runs on every start, not just the first, so a login that became active while the screen
      // was stopped closes it on return.
      finish();
    }
  }

  @SuppressWarnings("deprecation") @Override protected void initViews() {
    super.initViews();

    tv_pay_login = (TextView) findViewById(R.id.tv_pay_login);
    tv_pay_reg = (TextView) findViewById(R.id.tv_pay_reg);
    tv_forget_pwd = (TextView) findViewById(R.id.tv_foget_pwd);
    tv_forget_pwd.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);
    tv_warning_pay = (TextView) findViewById(R.id.tv_warning_pay);
    iv_error_login_pay = (LinearLayout) findViewById(R.id.iv_error_login_pay);
    et_pwd_login_pay = (EditText) findViewById(R.id.et_pwd_login_pay);
    et_username_login_pay = (EditText) findViewById(R.id.et_username_login_pay);
  }

  @Override protected void setListener() {
    super.setListener();
    // 密码输入，不显示明文
    et_pwd_login_pay.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
    tv_pay_login.setOnClickListener(this);
    tv_pay_reg.setOnClickListener(this);
    tv_forget_pwd.setOnClickListener(this);
  }



  @Override protected View onLayoutInflater(LayoutInflater inflater, ViewGroup container) {
    return inflater.inflate(R.layout.view_pay_login, container, true);
  }


  // 退出activity
  @Override protected void onBackPress(View v) {
    // The result code is set before finish so it goes back with this exit.
    setResultData();
    finish();
  }

  /**
   * 设置返回结果
   */
  private void setResultData() {
    LogUtils.log2Console(TAG, "isLogin:" + isLogin);
    if (isLogin) {
      setResult(11, newResultDataIntent());
    } else if (!isSucess) {
      setResult(0, null);
    } else {
      setResult(13, null);
    }
  }

  @Override protected void onDestroy() {
    setResultData();
    super.onDestroy();
  }

  @Override protected void onPause() {
    // Trimmed text is copied out on every pause so onSaveInstanceState and onStart have current
    // values; the error box is hidden so an old message is not shown on return.
    userInfo.setUsername(et_username_login_pay.getText().toString().trim());
    userInfo.setPwd(et_pwd_login_pay.getText().toString().trim());
    iv_error_login_pay.setVisibility(View.INVISIBLE);
    super.onPause();
  }


  @Override public void onClick(View v) {
    int id = v.getId();
    if (id == R.id.tv_pay_login) {
      // A login already present at creation turns the button into a notice through dialog 2
      // instead of a second login.
      if (isLogin) {
        // 提示用户已登录
        Bundle bundle = new Bundle();
        bundle.putString("message", "用户已登录");
        showDialog(2, bundle);
      } else {
        String username = et_username_login_pay.getText().toString().trim();
        String pwd = et_pwd_login_pay.getText().toString().trim();
        startLogin(username, pwd);
      }

    } else if (id == R.id.tv_pay_reg) {

      Intent intent = new Intent(getBaseContext(), RegPayActivity.class);
      startActivityForResult(intent, REQUEST_REG_CODE);


    } else if (id == R.id.tv_foget_pwd) {
      Intent intent = new Intent(getBaseContext(), PayWebActivity.class);
      intent.putExtra("title", "忘记密码");
      startActivity(intent);
    } else {
      // Only the three views registered in setListener use this listener, so any other id is
      // reported by throwing.
      throw new AndroidRuntimeException("unkown viewId:" + id);
    }
  }

  /**
   * 执行登录 功能
   * 
   */
  private void startLogin(String username, String pwd) {
    // Only the user name goes on the ZHUserInfo; the password is passed to login as its own
    // argument.
    ZHUserInfo user = ZHUserInfo.getNewInstance();
    user.localUserName = username;
    // 通过登录SDK登录: 成功时关闭并返回13, 失败时显示服务器的提示
    ZHLoginSDK.getInstance().login(user, pwd, new OnLoginListener() {
      @Override public void onLoginSuccess(ZHPayUserInfo info) {
        // Each callback unregisters this listener from the SDK before acting on the outcome.
        ZHLoginSDK.getInstance().removeLoginListener(this);
        isSucess = true;
        setResultData();
        finish();
      }

      @Override public void onLoginFailed(ZHErrorInfo error) {
        ZHLoginSDK.getInstance().removeLoginListener(this);
        // The server's desc fills the warning text; onPause hides the box again.
        tv_warning_pay.setText(error.desc);
        iv_error_login_pay.setVisibility(View.VISIBLE);
      }

      @Override public void onLogOut() {
      }
    }, this, false);
  }


  /**
   * 构建intent
   * 
   * @return 被封装好的intent
   */
  private Intent newResultDataIntent() {
    // userInfo is built in onCreate, so this only fires if called before that.
    if (userInfo == null) {
      throw new AndroidRuntimeException("userInfo is null");
    }
    Intent resultData = new Intent();
    resultData.putExtra("username", userInfo.getUsername());
    // Level and money are never set on userInfo in this class, so these carry whatever UserInfo
    // holds by default.
    resultData.putExtra("level", userInfo.getLevel());
    resultData.putExtra("money", userInfo.getMoney());
    return resultData;
  }

  @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // 注册返回
    if (requestCode == REQUEST_REG_CODE && resultCode == 11) {
      if (data != null) {
        String uname = data.getStringExtra("username");
        String pwd = data.getStringExtra("pwd");
        startLogin(uname, pwd);
      }
    }
  }
}
