/*
 * Provides a base screen for payment flows: onCreate loads a fixed frame with an action bar and a
 * content area, asks the subclass to build its content through onLayoutInflater, then looks up the
 * action-bar views in initViews and wires the back button in setListener, which passes clicks to
 * the subclass's onBackPress. setActionTitle, getActionTitle, hideBackButton and showBackButton
 * use views that exist only after initViews has run. Four numbered dialogs (loading, success,
 * failure, close) take an optional "message" string from the args Bundle, which newIntentBundle
 * can build from a string map. Touch dispatch hides the soft keyboard when a press lands outside
 * the focused EditText, and onResume notifies HMPay before the platform's own resume.
 */
package me.privilin.androidassist;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.privilin.plugin.hmpad.HMPay;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public abstract class BasePayActivity extends Activity {

    /**
     * Result codes 11 to 13 and dialog ids 1 to 4 are public so callers and subclasses share them;
     * the four dialog ids are the only ids onCreateDialog accepts, any other throws
     * IllegalArgumentException.
     */
    public static final int RESULT_FLAG_OK = 11;

    public static final int RESULT_FLAG_CANCEL = 12;

    public static final int RESULT_FLAG_FAILED = 13;

    public static final int FLAG_DIALOG_LOADING = 1;

    public static final int FLAG_DIALOG_SUCESS = 2;

    public static final int FLAG_DIALOG_FAILED = 3;

    public static final int FLAG_DIALOG_CLOSE = 4;

    public static final String TAG = "PayUi";

    // 返回按钮
    private ImageView iv_pay_back;

    // actionbar中标题
    private TextView tv_pay_title;

    /**
     * Assigned in onCreate before onLayoutInflater is called, so the subclass receives it as the
     * parent for its content.
     */
    private ViewGroup vg_pay_content;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_pay_baseui);
        vg_pay_content = (ViewGroup) findViewById(R.id.pay_content);

        // The subclass may inflate straight into vgParent, which attaches the child itself, or
        // return a detached view; the returned view is added only while the container is still
        // empty, so content is never added twice.
        View view = onLayoutInflater(getLayoutInflater(), vg_pay_content);
        if (vg_pay_content.getChildCount() == 0) {
            Log.w(TAG, "pay_content ViewGroup has no child view");
            vg_pay_content.removeAllViews();
            vg_pay_content.addView(view);
        }
        // initViews must run before setListener, because setListener uses iv_pay_back, which
        // initViews assigns.
        initViews();
        setListener();
    }

    /**
     * 
     * @Description: 设置标题显示
     * @param title
     */
    public void setActionTitle(CharSequence title) {
        // Valid only after onCreate has run initViews; until then tv_pay_title is null.
        tv_pay_title.setText(title);
    }

    /**
     * 
     * @Description: 设置标题显示
     * @param resId
     */
    public void setActionTitle(int resId) {
        tv_pay_title.setText(resId);
    }

    public String getActionTitle() {
        // Returns the shown title with surrounding whitespace removed, so a title of "  Pay "
        // comes back as "Pay".
        return tv_pay_title.getText().toString().trim();
    }

    /**
     * A subclass that overrides this without calling super leaves the back button with no
     * listener.
     */
    protected void setListener() {
        iv_pay_back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onBackPress(v);

            }
        });
    }

    protected void initViews() {
        iv_pay_back = (ImageView) findViewById(R.id.iv_pay_actionbar_back);
        tv_pay_title = (TextView) findViewById(R.id.tv_pay_actionbar_title);
    }

    /**
     * 创建内容区域的视图，在 initViews 之前调用
     */
    protected abstract View onLayoutInflater(LayoutInflater inflater, ViewGroup vgParent);

    /**
     * 点击后退按钮时调用
     * 
     * @param v
     */
    protected abstract void onBackPress(View v);

    @SuppressWarnings("deprecation")
    @Deprecated
    @Override
    protected Dialog onCreateDialog(int id) {

        // Delegates with null args, so whichever dialog is built falls back to its default
        // message.
        return onCreateDialog(id, null);
    }

    /**
     * 
     * @Description: 隐藏后退按钮
     */
    public void hideBackButton() {
        // Uses INVISIBLE rather than GONE, so the button keeps its space in the bar;
        // showBackButton reverses only this state, so a button set to GONE elsewhere stays hidden.
        if (iv_pay_back.getVisibility() == View.VISIBLE) {
            iv_pay_back.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 
     * @Description: 显示后退按钮
     */
    public void showBackButton() {
        if (iv_pay_back.getVisibility() == View.INVISIBLE) {
            iv_pay_back.setVisibility(View.VISIBLE);
        }
    }

    @Override
    @SuppressLint("NewApi")
    protected Dialog onCreateDialog(int id, Bundle args) {
        // message stays null when no args Bundle is given or it lacks a "message" key;
        // TextUtils.isEmpty treats null and empty alike, and each branch then uses its default
        // text.
        String message = null;
        if (args != null) {
            message = args.getString("message");
        }
        switch (id) {
            case FLAG_DIALOG_LOADING:
                // Neither the back key nor an outside touch cancels it, so it stays on screen
                // until code dismisses it.
                ProgressDialog progressdialog = new ProgressDialog(this, R.style.customer_progress_dialog);
                if (TextUtils.isEmpty(message)) {
                    progressdialog.setMessage("正在加载...");
                } else {
                    progressdialog.setMessage(message);
                }
                progressdialog.setCancelable(false);
                progressdialog.setCanceledOnTouchOutside(false);
                // Each branch calls show() itself as well as returning the dialog, so the dialog
                // appears as soon as it is created.
                progressdialog.show();
                return progressdialog;

            case FLAG_DIALOG_SUCESS:

                AlertDialog.Builder alertDialog1 = new AlertDialog.Builder(this, R.style.mydialog).setTitle("提示");
                if (TextUtils.isEmpty(message)) {
                    alertDialog1.setMessage("操作成功!");
                } else {
                    alertDialog1.setMessage(message);
                }
                // The listener is empty, so pressing the button only closes the dialog through the
                // usual AlertDialog button behaviour.
                alertDialog1.setNegativeButton("确定", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
                AlertDialog alertDialog = alertDialog1.create();
                alertDialog.show();
                return alertDialog;
            case FLAG_DIALOG_FAILED:

                AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.mydialog).setTitle("提示");
                if (TextUtils.isEmpty(message)) {
                    builder.setMessage("操作失败!");
                } else {
                    builder.setMessage(message);
                }
                builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
                AlertDialog alertDialog2 = builder.create();
                alertDialog2.show();
                return alertDialog2;
            case FLAG_DIALOG_CLOSE:
                AlertDialog.Builder closeBuilder = new AlertDialog.Builder(this, R.style.mydialog).setTitle("提示");
                if (TextUtils.isEmpty(message)) {
                    closeBuilder.setMessage("操作参数");
                } else {
                    closeBuilder.setMessage(message);
                }
                closeBuilder.setNegativeButton("确定", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Unlike the success and failure dialogs, confirming this one finishes the
                        // activity.
                        finish();

                    }
                });
                AlertDialog alertDialog3 = closeBuilder.create();
                alertDialog3.show();
                return alertDialog3;
            default:
                throw new IllegalArgumentException("Unkown dialog id " + id);
        }
    }

    /**
     * Copies each map entry as a string extra, giving a Bundle usable as onCreateDialog args when
     * it holds a "message" key; an empty map yields an empty Bundle.
     */
    public Bundle newIntentBundle(HashMap<String, String> params) {
        Bundle bundle = new Bundle();
        Set<Map.Entry<String, String>> set = params.entrySet();
        for (Map.Entry<String, String> entry : set) {
            bundle.putString(entry.getKey(), entry.getValue());
        }
        return bundle;
    }

    // 点击editext之外的区域，是否关闭输入法
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only ACTION_DOWN is checked, so a gesture can close the keyboard only at its start; the
        // event is always passed on to super, so views still receive the touch.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isShouldHideInput(v, ev)) {
                hideSoftInput(v.getWindowToken());
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    // 如果是EditText，点击就不要关闭输入法
    private boolean isShouldHideInput(View v, MotionEvent event) {
        // Returns true only when the focused view is an EditText and the touch falls outside its
        // bounds; when any other kind of view has focus, the keyboard is never hidden here.
        if (v != null && (v instanceof EditText)) {
            int[] l = { 0, 0 };
            // Bounds are taken relative to the window, like the touch coordinates seen at activity
            // level, and the comparisons are strict, so a touch exactly on an edge counts as
            // outside. Example: an EditText at (20,100) sized 200x50 spans x 20 to 220 and y 100
            // to 150; a touch at (10,120) is outside and gives true.
            v.getLocationInWindow(l);
            int left = l[0], top = l[1], bottom = top + v.getHeight(), right = left + v.getWidth();
            if (event.getX() > left && event.getX() < right && event.getY() > top && event.getY() < bottom) {
                return false;
            } else {
                return true;
            }
        }
        return false;
    }

    // 让输入法消失
    private void hideSoftInput(IBinder token) {
        // A view with no window token leaves the keyboard as it is; HIDE_NOT_ALWAYS keeps a
        // keyboard the user opened explicitly.
        if (token != null) {
            InputMethodManager im = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            im.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);

        }
    }

    /**
     * 显示短时间的tips
     * 
     * @param msg
     *            提示信息
     */
    public void showShortTips(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    public void showLongTips(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
    }

    @Override
    protected void onResume() {
        // The plugin receives this activity on every resume, before the platform's own resume
        // handling.
        HMPay.onResume(this);
        super.onResume();
    }

}
