/*
 * Builds a centered, non-cancelable dialog entirely in code: a white rounded panel holding a
 * message line, a password field and a bar with cancel and confirm buttons, and displays it from
 * the constructor. Callers then attach click listeners, change the message, hide the field or the
 * cancel button, and re-enable the buttons. cancelButton and confirmButton are package-visible, so
 * listeners in this package can disable them directly. dismiss hides the soft keyboard before
 * closing, and show reopens the same dialog instance, so one object can be shown and dismissed
 * many times.
 */
package com.privilin.payPlugin.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.privilin.lib.Utils.PayUtils;

/**
 * 密码对话框
 * 
 *
 */
public final class PasswordDialog {
    /**
     * 密码对话框
     */
    private Dialog dialog;
    /**
     * 密码框
     */
    private EditText passwordInput;
    /**
     * 消息
     */
    private TextView messageView;
    /**
     * 取消按钮
     */
    Button cancelButton;
    /**
     * 确认按钮
     */
    Button confirmButton;

    /**
     * 上下文对象
     */
    private Context context;
    
    /**
     * 下面放2个button的layout
     */
    private LinearLayout buttonBar;
    
    /**
     * 构造方法
     * 
     * @param context 上下文对象
     */
    public PasswordDialog(Context context) {
        // Kept for dismiss, which needs it to look up the input method service.
        this.context = context;
        // Full-screen outer layout whose only job is to center the panel; every dip size below
        // goes through PayUtils.dipToPx so margins and sizes scale with screen density.
        LinearLayout parentLayout = new LinearLayout(context);
        LayoutParams parentParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        parentParams.gravity = Gravity.CENTER;
        parentLayout.setGravity(Gravity.CENTER);
        parentLayout.setLayoutParams(parentParams);
        
        //窗口leyout
        LinearLayout layout = new LinearLayout(context);
        // Panel fills the width less 10dp margins on each side and stacks its content vertically.
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER;
        layoutParams.leftMargin = PayUtils.dipToPx(10, context);
        layoutParams.rightMargin = PayUtils.dipToPx(10, context);
        // The rounded white drawable is the panel's only visible shape, because the window
        // background is made transparent further down.
        layout.setBackgroundDrawable(PayUtils.createWhiteRoundRectDrawable());
        layout.setGravity(Gravity.CENTER);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(PayUtils.dipToPx(10, context), PayUtils.dipToPx(10, context), PayUtils.dipToPx(10, context), PayUtils.dipToPx(10, context));
        layout.setLayoutParams(layoutParams);
        
        // Inner column with horizontal padding only, holding the message above the field.
        LinearLayout inputLayout = new LinearLayout(context);
        LayoutParams inputLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        inputLayout.setGravity(Gravity.CENTER);
        inputLayout.setOrientation(LinearLayout.VERTICAL);
        inputLayout.setPadding(PayUtils.dipToPx(10, context), 0, PayUtils.dipToPx(10, context), 0); 
        inputLayout.setLayoutParams(inputLayoutParams);

        // 提示信息
        messageView = new TextView(context);
        LayoutParams messageParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        messageParams.topMargin = PayUtils.dipToPx(10, context);
        messageView.setTextColor(0xFF333333);
        messageView.setTextSize(PayUtils.spToPx(8, context));
        messageView.setPadding(PayUtils.dipToPx(10, context),0,  0, 0); 
        messageView.setLayoutParams(messageParams);

        // 密码输入框
        passwordInput = new EditText(context);
        // Field is a fixed 200dp wide rather than matching the panel width.
        LayoutParams passwordInputParams = new LayoutParams(PayUtils.dipToPx(200, context), LayoutParams.MATCH_PARENT);
        passwordInputParams.leftMargin = PayUtils.dipToPx(10, context);
        passwordInputParams.rightMargin = PayUtils.dipToPx(10, context);
        passwordInputParams.topMargin = PayUtils.dipToPx(10, context);
        passwordInput.setHint("请输入海马账号密码");
        // Both flags are needed: the password variation masks the typed characters and only takes
        // effect together with the text class.
        passwordInput.setInputType(InputType.TYPE_CLASS_TEXT| InputType.TYPE_TEXT_VARIATION_PASSWORD);
        passwordInput.setLayoutParams(passwordInputParams);
        passwordInput.setTextSize(PayUtils.spToPx(8, context));

        // Order of addView sets the vertical order, message first and field below.
        inputLayout.addView(messageView);
        inputLayout.addView(passwordInput);
        
        // 取消、确定按钮布局
        buttonBar = new LinearLayout(context);
        LayoutParams buttonBarParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        buttonBarParams.topMargin = PayUtils.dipToPx(10, context);
        buttonBarParams.bottomMargin = PayUtils.dipToPx(10, context);
        buttonBar.setGravity(Gravity.CENTER);
        buttonBar.setLayoutParams(buttonBarParams);

        // 取消按钮
        cancelButton = new Button(context);
        // Both buttons are 70 by 35 dp; only cancel has a right margin, which makes the 10dp gap
        // between them.
        LayoutParams cancelParams = new LayoutParams(PayUtils.dipToPx(70, context), PayUtils.dipToPx(35, context));
        cancelParams.rightMargin = PayUtils.dipToPx(10, context);
        // Same two colors as the confirm button, so both buttons look alike.
        cancelButton.setBackgroundDrawable(PayUtils.createButtonDrawable(0xFF4699E6, 0xFF4EA5F6));
        cancelButton.setText("取消");
        cancelButton.setTextColor(Color.WHITE);
        cancelButton.setTextSize(PayUtils.spToPx(7, context));
        cancelButton.getPaint().setFakeBoldText(true);
        cancelButton.setLayoutParams(cancelParams);

        // 确定按钮
        confirmButton = new Button(context);
        LayoutParams confirmParams = new LayoutParams(PayUtils
                .dipToPx(70, context), PayUtils.dipToPx(35, context));
        confirmButton.setBackgroundDrawable(PayUtils.createButtonDrawable(0xFF4699E6, 0xFF4EA5F6));
        confirmButton.setText("确定");
        confirmButton.setTextColor(Color.WHITE);
        confirmButton.setTextSize(PayUtils.spToPx(7, context));
        confirmButton.getPaint().setFakeBoldText(true);
        confirmButton.setLayoutParams(confirmParams);

        // Cancel is added first, so it sits on the left of confirm.
        buttonBar.addView(cancelButton);
        buttonBar.addView(confirmButton);

        parentLayout.addView(layout);
        
        layout.addView(inputLayout);
        layout.addView(buttonBar);
        
        // Content wraps its size and is centered inside the dialog window.
        LayoutParams alertDialogLayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
        alertDialogLayoutParams.gravity = Gravity.CENTER;
        
        dialog = new Dialog(context);
        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams wparams = dialogWindow.getAttributes();
        wparams.gravity = Gravity.CENTER;
        dialogWindow.setGravity(Gravity.CENTER);
        dialogWindow.setAttributes(wparams);
        // The no-title feature must be requested before setContentView, otherwise the window
        // rejects it with an exception.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // With both cancel options off, neither the back key nor a touch outside closes the
        // dialog; only dismiss does.
        dialog.setCancelable(false);
        // A transparent window background leaves just the rounded panel visible.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(parentLayout,alertDialogLayoutParams);
        // Constructing the object is enough to display it; a later show call is skipped while it
        // is still showing.
        dialog.show();
    }

    /**
     * 获取密码
     * 
     * @return 输入的密码
     */
    public final String getPassword() {
        // Returns the current text, an empty string if nothing was typed, even while the field is
        // hidden.
        return passwordInput.getText().toString();
    }

    /**
     * 启用按钮
     */
    public final void enableButtons() {
        // Undoes the disabling done by the submit listener; this class has no matching disable
        // method, so callers set the button fields directly.
        cancelButton.setEnabled(true);
        confirmButton.setEnabled(true);
    }
    
    /**
     * 隐藏密码输入框
     */
    public final void hidePasswordInput(){
        // GONE removes the field from layout, so the panel shrinks instead of leaving a blank
        // space.
        passwordInput.setVisibility(View.GONE);
    }
    
    /**
     * 隐藏取消按钮
     */
    public final void hideCancelButton(){
        cancelButton.setVisibility(View.GONE);
    }
    
    /**
     * 显示取消按钮
     */
    public final void showCancelButton(){
        cancelButton.setVisibility(View.VISIBLE);
    }
    
    /**
     * 设置确定按钮事件
     * 
     * @param listener 点击事件监听
     */
    public final void setConfirmClickListener(View.OnClickListener listener) {
        // Replaces any listener set earlier, since a view keeps only one click listener.
        confirmButton.setOnClickListener(listener);
    }

    /**
     * 设置取消按钮事件
     * 
     * @param listener 点击事件监听
     */
    public final void setCancelClickListener(View.OnClickListener listener) {
        cancelButton.setOnClickListener(listener);
    }

    /**
     * 隐藏
     */
    public final void dismiss() {
        // The guard makes repeated dismiss calls do nothing once the dialog is closed.
        if (dialog.isShowing()) {
            // Uses the field's window token so the keyboard opened for the password closes before
            // the window goes away.
            InputMethodManager inputMethodManager = (InputMethodManager) com.privilin.payPlugin.view.PasswordDialog.this.context.getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(passwordInput.getWindowToken(), 0);
            dialog.dismiss();
        }
    }

    /**
     * Getter - context
     * 
     * @return 上下文对象
     */
    public final Context getContext() {
        return context;
    }

    /**
     * 设置提示信息
     * 
     * @param message 提示信息
     */
    public final void setMessage(String message) {
        // Can be called while the dialog is showing; the text view updates in place.
        messageView.setText(message);
    }

    /**
     * 显示
     */
    public final void show() {
        // Reopens the same dialog with its current field text, message and button states.
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

}
