/*
 * Runs the registration form of the pay flow: initViews finds the username, password, agreement
 * and warning views, setListener wires the password-visibility toggle and the two clickable texts,
 * and onClick does the work. The typed username and password are kept in a UserInfo across pause
 * and saved instance state, and onStart writes them back into the fields. Registering needs the
 * agreement box checked. It then runs the login SDK's RegisterTask behind dialog 1 and either
 * finishes with result 11 plus the credentials or shows the error in the warning row. The
 * agreement text is read from an asset off the main thread and shown in dialog 2.
 */
package me.privilin.androidassist.pay.ui;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.privilin.lib.Utils.AsyncTask;
import com.privilin.lib.Utils.KeyboardStateListener;
import com.privilin.lib.Utils.PayUtils;
import com.privilin.loginplugin.LoginManager;
import com.privilin.loginplugin.request.RegisterTask;

import me.privilin.androidassist.R;
import me.privilin.androidassist.pay.bean.UserInfo;
import me.privilin.androidassist.pay.util.ResManager;

public class RegPayActivity extends BasePayActivity implements View.OnClickListener {
    private EditText et_username_login_pay;

    private EditText et_pwd_login_pay;

    /**
     * 注册协议，必须选择才能注册
     */
    private CheckBox cb_pay_reg_read;

    /**
     * 密码可见性
     */
    private CheckBox cb_pay_reg_pwd_visible;

    private TextView tv_warning_pay;

    /**
     * 查看同意协议
     */
    private TextView tv_pay_read;

    /**
     * 免费注册
     */
    private TextView tv_pay_free_reg;

    /**
     * Row holding the warning text; onClick shows it on a failed attempt and onPause hides it
     * again.
     */
    private LinearLayout iv_error_login_pay;

    public static final int TYPE_EDIT_TEXT_PASSWORD = 1;
    public static final int TYPE_EDIT_TEXT_NORMAL = 2;
    private int editTextType = TYPE_EDIT_TEXT_PASSWORD;

    /**
     * Holds the last typed username and password so onStart and onSaveInstanceState can put them
     * back; it is created anew in each onCreate.
     */
    private UserInfo userInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setActionTitle(R.string.string_title_pay_reg);
        userInfo = new UserInfo();
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // Keys "username" and "pwd" must match those written in onSaveInstanceState.
        if (savedInstanceState != null) {
            userInfo.setUsername(savedInstanceState.getString("username"));
            userInfo.setPwd(savedInstanceState.getString("pwd"));
        }
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        if (outState != null) {
            outState.putString("username", userInfo.getUsername());
            outState.putString("pwd", userInfo.getPwd());
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onPause() {
        // 保存输入内容，返回时恢复
        userInfo.setUsername(et_username_login_pay.getText().toString().trim());
        // Both stored values are trimmed, so leading and trailing spaces in either field are not
        // restored.
        userInfo.setPwd(et_pwd_login_pay.getText().toString().trim());
        // Hides the warning row so an old error is not shown when the activity comes back.
        iv_error_login_pay.setVisibility(View.INVISIBLE);
        super.onPause();
    }

    @Override
    protected void onStart() {
        // Only non-empty values are written, so an empty stored value leaves whatever the field
        // already shows.
        if (!TextUtils.isEmpty(userInfo.getUsername())) {
            et_username_login_pay.setText(userInfo.getUsername());
        }
        if (!TextUtils.isEmpty(userInfo.getPwd())) {
            et_pwd_login_pay.setText(userInfo.getPwd());
        }
        super.onStart();
    }

    @Override
    protected void initViews() {
        super.initViews();
        tv_warning_pay = (TextView) findViewById(R.id.tv_warning_pay);
        tv_pay_read = (TextView) findViewById(R.id.tv_pay_read);
        // 给TextView添加下划线
        tv_pay_read.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);
        iv_error_login_pay = (LinearLayout) findViewById(R.id.iv_error_login_pay);
        tv_pay_free_reg = (TextView) findViewById(R.id.tv_pay_free_reg);

        et_username_login_pay = (EditText) findViewById(R.id.et_username_login_pay);

        et_pwd_login_pay = (EditText) findViewById(R.id.et_pwd_login_pay);

        cb_pay_reg_pwd_visible = (CheckBox) findViewById(R.id.cb_pay_reg_pwd_visible);
        cb_pay_reg_read = (CheckBox) findViewById(R.id.cb_pay_reg_read);

    }

    @Override
    protected void setListener() {
        super.setListener();
        // Starts the field masked whatever the checkbox state is; the listener below then switches
        // between masked and visible password input on each toggle.
        et_pwd_login_pay.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        cb_pay_reg_pwd_visible.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    et_pwd_login_pay.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                } else {
                    et_pwd_login_pay.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                }
            }
        });
        tv_pay_free_reg.setOnClickListener(this);
        tv_pay_read.setOnClickListener(this);
    }

    @Override
    protected View onLayoutInflater(LayoutInflater inflater, ViewGroup container) {
        // attachToRoot is true, so the layout is added to container and the returned view is
        // container itself rather than the inflated root.
        return inflater.inflate(R.layout.view_pay_reg, container, true);
    }

    @Override
    protected void onBackPress(View v) {
        // Leaving through the back hook reports result code 12 with no data before finishing.
        setResult(12, null);
        finish();
    }

    @Override
    protected void onDestroy() {
        setResult(12, null);
        super.onDestroy();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_pay_free_reg:// 免费注册
                // Without the agreement box checked, no request is sent and only the warning row
                // is shown.
                if (!cb_pay_reg_read.isChecked()) {
                    tv_warning_pay.setText(R.string.string_reg_nocheck_xiyi);
                    iv_error_login_pay.setVisibility(View.VISIBLE);
                } else {
                    // Both values are trimmed and held in finals, so the callback returns exactly
                    // the strings that were passed to register.
                    final String strUserName = et_username_login_pay.getText().toString().trim();
                    final String strPwd = et_pwd_login_pay.getText().toString().trim();
                    showDialog(1);
                    // 通过登录SDK的注册任务注册: 成功时以11带回账号和密码, 由登录界面接着登录
                    final RegisterTask task = LoginManager.getRegisterTask();
                    task.addListener(new KeyboardStateListener() {
                        public void onExcutting(AsyncTask t) {
                        }

                        public void onStop(AsyncTask t) {
                        }

                        public void onExcuted(AsyncTask t, final PayUtils result, boolean cancelled) {
                            // Detaches the listener on its first completion, so this callback runs
                            // at most once for this task object.
                            task.removeListener(this);
                            // Dialog and view changes are posted to the main thread whichever
                            // thread delivers the completion.
                            runOnUiThread(new Runnable() {
                                public void run() {
                                    dismissDialog(1);
                                    // On failure the activity stays open and result.errorMessage
                                    // goes into the warning row, so the user can edit and retry.
                                    if (result.finished) {
                                        setResult(11, new Intent().putExtra("username", strUserName).putExtra("pwd", strPwd));
                                        finish();
                                    } else {
                                        tv_warning_pay.setText(result.errorMessage);
                                        iv_error_login_pay.setVisibility(View.VISIBLE);
                                    }
                                }
                            });
                        }
                    });
                    // The listener is attached before register is called, so a completion that
                    // arrives during the call is still seen.
                    task.register(strUserName, strPwd);
                }
                break;
            case R.id.tv_pay_read:// 查看同意协议
                showDialog(1);
                // 在后台线程读取协议文本，再回到主线程显示
                new Thread() {
                    @Override
                    public void run() {
                        // Only this asset read runs on the worker thread; showing dialog 2 with
                        // the text under key "message" is posted back to the main thread.
                        final String tips = ResManager.getStringFromAsset(RegPayActivity.this.getBaseContext(), "tiaokuan.txt");
                        final Bundle bundle = new Bundle();
                        bundle.putString("message", tips);
                        RegPayActivity.this.dismissDialog(1);
                        RegPayActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showDialog(2, bundle);
                            }
                        });
                    }
                }.start();

                break;
            default:
                // Only tv_pay_free_reg and tv_pay_read register this listener, so any other id
                // fails loudly here.
                throw new IllegalArgumentException("Unkown viewId:" + view.getId());
        }
    }


}
