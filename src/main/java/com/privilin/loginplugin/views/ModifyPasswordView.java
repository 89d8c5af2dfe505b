/*
 * Builds a password-change screen for the logged-in user and drives its progress overlay from a
 * change-password task obtained from LoginManager. createContentView assembles a rounded,
 * scrollable card holding a title, a four-row form whose user name is fixed to the current user
 * id, a submit button, and back and close image buttons, layered with a LoadingView. Submitting
 * validates the form and starts the task. The task's callbacks to this listener only post messages
 * to a ModifyPasswordHandler, which reads the task status and updates the overlay. The view
 * registers with the task in its constructor and unregisters in onDestroy.
 */
package com.privilin.loginplugin.views;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.privilin.lib.Utils.AsyncTask;
import com.privilin.lib.Utils.KeyboardStateListener;
import com.privilin.lib.Utils.PayUtils;
import com.privilin.loginplugin.LoginManager;
import com.privilin.loginplugin.request.ChangePasswordTask;
import com.privilin.loginplugin.resource.ResourceLoader;
import com.privilin.loginplugin.views.base.BaseScreen;
import com.privilin.loginplugin.views.base.ScreenManager;
import com.privilin.payPlugin.view.LoadingView;

import java.util.ArrayList;

/**
 * 修改密码界面。
 */
public final class ModifyPasswordView
        extends BaseScreen
        implements OnClickListener, KeyboardStateListener {

    /**
     * 填满父布局。
     */
    private static final int MP = ViewGroup.LayoutParams.MATCH_PARENT;

    /**
     * 包裹内容。
     */
    private static final int WC = ViewGroup.LayoutParams.WRAP_CONTENT;

    /**
     * 根布局。
     */
    private RelativeLayout rootLayout;

    /**
     * 提交按钮。
     */
    private Button submitButton;

    /**
     * 关闭按钮。
     */
    private ImageView closeButton;

    /**
     * 返回按钮。
     */
    private ImageView backButton;

    /**
     * {@link ResourceLoader}。
     */
    private ResourceLoader resourceLoader;

    /**
     * 消息类型。
     */
    private static final int RESULT = 0;

    /**
     * 用户名编辑框。
     */
    private EditText userNameEdit;

    /**
     * 当前密码编辑框。
     */
    private EditText currentPwdEdit;

    /**
     * 新密码编辑框。
     */
    private EditText newPwdEdit;

    /**
     * 重复输入编辑框。
     */
    private EditText rePwdEdit;

    /**
     * 多线程处理。
     */
    private Handler handler = new ModifyPasswordHandler(this);

    /**
     * 登录模块管理对象。
     */
    ChangePasswordTask changePasswordTask = LoginManager.getChangePasswordTask();

    /**
     * 用户名。
     */
    String uid;

    /**
     * 本类实例。
     */
    private ModifyPasswordView self;

    /**
     * 进度条界面。
     */
    LoadingView dialogView;

    /**
     * 构造方法。
     * 
     * @param manager
     *            {@link ScreenManager}
     * @param context
     *            {@link Context}
     */
    public ModifyPasswordView(final ScreenManager manager,
            final Context context) {
        // The initialized fields handler and changePasswordTask are set only after this call
        // returns, so code run from the superclass constructor must not use them.
        super(manager, context);
        // Registering here routes the task's onExcutting, onExcuted and onStop callbacks to this
        // screen; the matching removals are in onDestroy and in the success branch of
        // ModifyPasswordHandler.
        changePasswordTask.addListener(this);
        // self is the same object as this; onClick passes it to closeScreen.
        self = this;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected View createContentView(final ScreenManager manager,
            final Context context) {
        // resourceLoader must be set before the back and close buttons below load their normal and
        // pressed images through it.
        resourceLoader = ResourceLoader.getInstance(context);
        // rootLayout is the view this method returns; its 10 dip padding on every side keeps the
        // card away from the screen edges.
        rootLayout = new RelativeLayout(this.context);
        RelativeLayout.LayoutParams rootLayoutParams =
                new RelativeLayout.LayoutParams(MP, MP);
        rootLayout.setPadding(PayUtils.dipToPx(10, this.context),
                PayUtils.dipToPx(10, this.context),
                PayUtils.dipToPx(10, this.context),
                PayUtils.dipToPx(10, this.context));
        rootLayout.setLayoutParams(rootLayoutParams);
        // 滚动层
        ScrollView scrollView = new ScrollView(this.context);
        RelativeLayout.LayoutParams scrollLayoutParams;
        // In portrait the card takes the full width and only the height its content needs. Any
        // other orientation value fixes the width at 390 dip and stretches it to the full height.
        // CENTER_IN_PARENT then centers the card in both cases.
        if (LoginManager.ScreenOrientation == Configuration.ORIENTATION_PORTRAIT) {
            scrollLayoutParams = new RelativeLayout.LayoutParams(MP, WC);
        } else {
            scrollLayoutParams = new RelativeLayout.LayoutParams(
                    PayUtils.dipToPx(390, this.context), MP);
        }
        scrollLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        scrollView.setLayoutParams(scrollLayoutParams);
        scrollView.setVerticalScrollBarEnabled(false);
        scrollView.setHorizontalScrollBarEnabled(false);
        scrollView.setBackgroundDrawable(PayUtils.createWhiteRoundRectDrawable());
        rootLayout.addView(scrollView);
        // 滚动层里的第一层RelativeLayout，用来存放进度条
        RelativeLayout relativeLayout = new RelativeLayout(this.context);
        // FrameLayout params suit relativeLayout because ScrollView is a FrameLayout; the same
        // params object is reused for contentLayout below.
        FrameLayout.LayoutParams relativeLayoutParams =
                new FrameLayout.LayoutParams(MP, WC);
        relativeLayout.setLayoutParams(relativeLayoutParams);
        relativeLayout.setGravity(Gravity.CENTER);
        relativeLayout.setBackgroundDrawable(PayUtils.createWhiteRoundRectDrawable());
        // The 25 dip bottom padding leaves space below the submit button inside the card.
        relativeLayout.setPadding(0, 0, 0, PayUtils.dipToPx(25, this.context));
        scrollView.addView(relativeLayout);
        // 包含页面全部内容的RelativeLayout，方便进度条的时候隐藏
        RelativeLayout contentLayout = new RelativeLayout(this.context);
        contentLayout.setLayoutParams(relativeLayoutParams);
        // 页面主标题
        TextView mainCaption = new TextView(this.context);
        // Fixed ids let RelativeLayout rules refer to siblings: the form is placed BELOW this
        // title (0x100001), and the submit button BELOW the form (0x100006).
        mainCaption.setId(0x100001);
        RelativeLayout.LayoutParams mainCaptionParams =
                new RelativeLayout.LayoutParams(WC, WC);
        mainCaptionParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        mainCaptionParams.topMargin = PayUtils.dipToPx(25, this.context);
        mainCaptionParams.bottomMargin = PayUtils.dipToPx(10, this.context);
        mainCaption.setTextColor(Color.rgb(0x33, 0x33, 0x33));
        mainCaption.setTextSize(PayUtils.spToPx(9, this.context));
        mainCaption.getPaint().setFakeBoldText(true);
        mainCaption.setText(PayUtils.getLocalizedString(this.context,
                "zh_modifypwd_title"));
        mainCaption.setLayoutParams(mainCaptionParams);
        // 表单主区域
        LinearLayout formLayout = new LinearLayout(this.context);
        formLayout.setId(0x100006);
        RelativeLayout.LayoutParams formLayoutParams =
                new RelativeLayout.LayoutParams(MP, WC);
        formLayoutParams.addRule(RelativeLayout.BELOW, 0x100001);
        formLayoutParams.bottomMargin = PayUtils.dipToPx(20, this.context);
        formLayoutParams.leftMargin = PayUtils.dipToPx(40, this.context);
        formLayoutParams.rightMargin = PayUtils.dipToPx(40, this.context);
        formLayout.setGravity(Gravity.CENTER);
        // The form gets a stroked rectangle border 1 dip thick. Its 40 dip side margins match the
        // submit button's, so both have the same width.
        formLayout.setBackgroundDrawable(PayUtils.createStrokeRectDrawable(PayUtils
                .dipToPx(1, this.context)));
        formLayout.setOrientation(LinearLayout.VERTICAL);
        formLayout.setLayoutParams(formLayoutParams);
        // 用户名输入框（带LABEL）
        LinearLayout itemLayout = new LinearLayout(this.context);
        // Each form row is a horizontal LinearLayout with a wrap-content label on the left and a
        // weighted edit on the right, padded 6 dip at the sides and 10 dip at the top and bottom.
        LinearLayout.LayoutParams itemLayoutParams =
                new LinearLayout.LayoutParams(MP, WC);
        itemLayout.setGravity(Gravity.CENTER);
        itemLayout.setOrientation(LinearLayout.HORIZONTAL);
        itemLayout.setPadding(PayUtils.dipToPx(6, this.context),
                PayUtils.dipToPx(10, this.context), PayUtils.dipToPx(6, this.context),
                PayUtils.dipToPx(10, this.context));
        itemLayout.setLayoutParams(itemLayoutParams);
        TextView label = new TextView(this.context);
        LinearLayout.LayoutParams labelParams =
                new LinearLayout.LayoutParams(WC, WC);
        label.setTextColor(Color.rgb(0x99, 0x99, 0x99));
        label.setTextSize(PayUtils.spToPx(8, this.context));
        label.setText(PayUtils.getLocalizedString(this.context,
                "zh_modifypwd_userName"));
        label.setLayoutParams(labelParams);
        userNameEdit = new EditText(this.context);
        userNameEdit.setId(0x100003);
        LinearLayout.LayoutParams editLayoutParams = new LinearLayout.LayoutParams(
                MP, WC);
        // With width MATCH_PARENT and weight 1 next to a wrap-content label, the edit gets the row
        // width minus the label. For a 300 px row and an 80 px label, the edit first measures 300
        // px, and the 80 px overflow is taken back from the weighted edit, leaving 220 px.
        editLayoutParams.weight = 1;
        userNameEdit.setMinHeight(PayUtils.dipToPx(35, this.context));
        userNameEdit.setPadding(PayUtils.dipToPx(8, this.context), 0,
                PayUtils.dipToPx(8, this.context), 0);
        userNameEdit.setGravity(Gravity.LEFT);
        // Each setGravity call replaces the previous value, so this edit and the three below keep
        // only CENTER_VERTICAL.
        userNameEdit.setGravity(Gravity.CENTER_VERTICAL);
        userNameEdit.setSingleLine(true);
        userNameEdit.setTextSize(PayUtils.spToPx(8, this.context));
        userNameEdit.setTextColor(Color.rgb(0x33, 0x33, 0x33));
        userNameEdit.setBackgroundColor(Color.WHITE);
        userNameEdit.setCursorVisible(true);
        userNameEdit.setLayoutParams(editLayoutParams);
        itemLayout.addView(label);
        itemLayout.addView(userNameEdit);
        // A 1 dip colored divider goes below each of the first three rows. The lineLayoutParams
        // built here is shared by all three dividers, so changing it changes every divider.
        View lineView = new View(this.context);
        LinearLayout.LayoutParams lineLayoutParams = new LinearLayout.LayoutParams(
                MP, PayUtils.dipToPx(1, this.context));
        lineView.setBackgroundColor(Color.rgb(0x40, 0x80, 0xb6));
        lineView.setLayoutParams(lineLayoutParams);
        // 当前密码输入框
        LinearLayout currentPwdLayout = new LinearLayout(this.context);
        LinearLayout.LayoutParams currentPwdLayoutParams =
                new LinearLayout.LayoutParams(MP, WC);
        currentPwdLayout.setGravity(Gravity.CENTER);
        currentPwdLayout.setOrientation(LinearLayout.HORIZONTAL);
        currentPwdLayout.setPadding(PayUtils.dipToPx(6, this.context),
                PayUtils.dipToPx(10, this.context), PayUtils.dipToPx(6, this.context),
                PayUtils.dipToPx(10, this.context));
        currentPwdLayout.setLayoutParams(currentPwdLayoutParams);
        TextView current = new TextView(this.context);
        LinearLayout.LayoutParams currentParams =
                new LinearLayout.LayoutParams(WC, WC);
        current.setTextColor(Color.rgb(0x99, 0x99, 0x99));
        current.setTextSize(PayUtils.spToPx(8, this.context));
        current.setText(PayUtils.getLocalizedString(this.context,
                "zh_modifypwd_currentpwd"));
        current.setLayoutParams(currentParams);
        currentPwdEdit = new EditText(this.context);
        // currentPwdEdit, newPwdEdit and backButton all get 0x100004. onClick is set only on the
        // three buttons, so in onClick that id always comes from backButton.
        currentPwdEdit.setId(0x100004);
        LinearLayout.LayoutParams currentEditLayoutParamas =
                new LinearLayout.LayoutParams(MP, WC);
        currentEditLayoutParamas.weight = 1;
        currentPwdEdit.setMinHeight(PayUtils.dipToPx(35, this.context));
        currentPwdEdit.setPadding(PayUtils.dipToPx(8, this.context), 0,
                PayUtils.dipToPx(8, this.context), 0);
        currentPwdEdit.setGravity(Gravity.LEFT);
        currentPwdEdit.setGravity(Gravity.CENTER_VERTICAL);
        currentPwdEdit.setSingleLine(true);
        // TYPE_CLASS_TEXT combined with TYPE_TEXT_VARIATION_PASSWORD masks the typed characters;
        // the user name edit has no input type set because it only shows uid.
        currentPwdEdit.setInputType(InputType.TYPE_CLASS_TEXT
                | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        currentPwdEdit.setTextSize(PayUtils.spToPx(8, this.context));
        currentPwdEdit.setTextColor(Color.rgb(0x33, 0x33, 0x33));
        currentPwdEdit.setBackgroundColor(Color.WHITE);
        currentPwdEdit.setCursorVisible(true);
        currentPwdEdit.setLayoutParams(currentEditLayoutParamas);
        currentPwdLayout.addView(current);
        currentPwdLayout.addView(currentPwdEdit);

        View lineView2 = new View(this.context);
        lineView2.setBackgroundColor(Color.rgb(0x40, 0x80, 0xb6));
        lineView2.setLayoutParams(lineLayoutParams);
        // 新密码输入框
        LinearLayout newPwdLayout = new LinearLayout(this.context);
        LinearLayout.LayoutParams newPwdLayoutParams =
                new LinearLayout.LayoutParams(MP, WC);
        newPwdLayout.setGravity(Gravity.CENTER);
        newPwdLayout.setOrientation(LinearLayout.HORIZONTAL);
        newPwdLayout.setPadding(PayUtils.dipToPx(6, this.context),
                PayUtils.dipToPx(10, this.context), PayUtils.dipToPx(6, this.context),
                PayUtils.dipToPx(10, this.context));
        newPwdLayout.setLayoutParams(newPwdLayoutParams);
        TextView newPwdLabel = new TextView(this.context);
        LinearLayout.LayoutParams newPwdLabelParams =
                new LinearLayout.LayoutParams(WC, WC);
        newPwdLabel.setTextColor(Color.rgb(0x99, 0x99, 0x99));
        newPwdLabel.setTextSize(PayUtils.spToPx(8, this.context));
        newPwdLabel.setText(PayUtils.getLocalizedString(this.context,
                "zh_modifypwd_newpwd"));
        newPwdLabel.setLayoutParams(newPwdLabelParams);
        newPwdEdit = new EditText(this.context);
        newPwdEdit.setId(0x100004);
        LinearLayout.LayoutParams newPwdEditParams =
                new LinearLayout.LayoutParams(MP, WC);
        newPwdEditParams.weight = 1;
        newPwdEdit.setMinHeight(PayUtils.dipToPx(35, this.context));
        newPwdEdit.setPadding(PayUtils.dipToPx(8, this.context), 0,
                PayUtils.dipToPx(8, this.context), 0);
        newPwdEdit.setGravity(Gravity.LEFT);
        newPwdEdit.setGravity(Gravity.CENTER_VERTICAL);
        newPwdEdit.setSingleLine(true);
        newPwdEdit.setInputType(InputType.TYPE_CLASS_TEXT
                | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        newPwdEdit.setTextSize(PayUtils.spToPx(8, this.context));
        newPwdEdit.setTextColor(Color.rgb(0x33, 0x33, 0x33));
        newPwdEdit.setBackgroundColor(Color.WHITE);
        newPwdEdit.setCursorVisible(true);
        // 设置占位符
        newPwdEdit.setHint(PayUtils.getLocalizedString(this.context,
                "zh_modifypwd_newpwd_hint"));
        newPwdEdit.setLayoutParams(newPwdEditParams);
        newPwdLayout.addView(newPwdLabel);
        newPwdLayout.addView(newPwdEdit);
        View lineView3 = new View(this.context);
        lineView3.setBackgroundColor(Color.rgb(0x40, 0x80, 0xb6));
        lineView3.setLayoutParams(lineLayoutParams);
        // 重复输入
        LinearLayout rePwdLayout = new LinearLayout(this.context);
        LinearLayout.LayoutParams rePwdLayoutParams =
                new LinearLayout.LayoutParams(MP, WC);
        rePwdLayout.setGravity(Gravity.CENTER);
        rePwdLayout.setOrientation(LinearLayout.HORIZONTAL);
        rePwdLayout.setPadding(PayUtils.dipToPx(6, this.context),
                PayUtils.dipToPx(10, this.context), PayUtils.dipToPx(6, this.context),
                PayUtils.dipToPx(10, this.context));
        rePwdLayout.setLayoutParams(rePwdLayoutParams);
        TextView rePwdLabel = new TextView(this.context);
        LinearLayout.LayoutParams rePwdLabelParams =
                new LinearLayout.LayoutParams(WC, WC);
        rePwdLabel.setTextColor(Color.rgb(0x40, 0x80, 0xb6));
        rePwdLabel.setTextSize(PayUtils.spToPx(8, this.context));
        rePwdLabel.setText(PayUtils.getLocalizedString(this.context,
                "zh_modifypwd_repwd"));
        rePwdLabel.setLayoutParams(rePwdLabelParams);
        rePwdEdit = new EditText(this.context);
        rePwdEdit.setId(0x100005);
        LinearLayout.LayoutParams rePwdEditParams =
                new LinearLayout.LayoutParams(MP, WC);
        rePwdEditParams.weight = 1;
        rePwdEdit.setMinHeight(PayUtils.dipToPx(35, this.context));
        rePwdEdit.setPadding(PayUtils.dipToPx(8, this.context), 0,
                PayUtils.dipToPx(8, this.context), 0);
        rePwdEdit.setGravity(Gravity.LEFT);
        rePwdEdit.setGravity(Gravity.CENTER_VERTICAL);
        rePwdEdit.setSingleLine(true);
        rePwdEdit.setInputType(InputType.TYPE_CLASS_TEXT
                | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        rePwdEdit.setTextSize(PayUtils.spToPx(8, this.context));
        rePwdEdit.setTextColor(Color.rgb(0x33, 0x33, 0x33));
        rePwdEdit.setBackgroundColor(Color.WHITE);
        rePwdEdit.setCursorVisible(true);
        rePwdEdit.setHint(PayUtils.getLocalizedString(this.context,
                "zh_modifypwd_repwd_hint"));
        rePwdEdit.setLayoutParams(rePwdEditParams);

        rePwdLayout.addView(rePwdLabel);
        rePwdLayout.addView(rePwdEdit);
        // Rows and dividers alternate in the order user name, current, new, repeat, so three
        // dividers separate the four rows.
        formLayout.addView(itemLayout);
        formLayout.addView(lineView);
        formLayout.addView(currentPwdLayout);
        formLayout.addView(lineView2);
        formLayout.addView(newPwdLayout);
        formLayout.addView(lineView3);
        formLayout.addView(rePwdLayout);
        // 0x100002 is the id that onClick tests before it validates the form and submits.
        submitButton = new Button(this.context);
        submitButton.setId(0x100002);
        RelativeLayout.LayoutParams buttonLayoutParams =
                new RelativeLayout.LayoutParams(MP, WC);
        buttonLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        buttonLayoutParams.addRule(RelativeLayout.BELOW, 0x100006);
        buttonLayoutParams.topMargin = PayUtils.dipToPx(8, this.context);
        buttonLayoutParams.leftMargin = PayUtils.dipToPx(40, this.context);
        buttonLayoutParams.rightMargin = PayUtils.dipToPx(40, this.context);
        submitButton.setTextSize(PayUtils.spToPx(9, this.context));
        submitButton.setBackgroundDrawable(PayUtils.createButtonDrawable(
                Color.rgb(0x55, 0x85, 0xc3), Color.rgb(0x68, 0x98, 0xcf)));
        submitButton.setPadding(PayUtils.dipToPx(8, this.context),
                PayUtils.dipToPx(8, this.context), PayUtils.dipToPx(8, this.context),
                PayUtils.dipToPx(8, this.context));
        submitButton.setTextColor(Color.WHITE);
        submitButton.getPaint().setFakeBoldText(true);
        submitButton.setText(PayUtils.getLocalizedString(this.context,
                "zh_modifypwd_sure"));
        submitButton.setLayoutParams(buttonLayoutParams);
        // 返回按钮
        backButton = new ImageButton(this.context);
        backButton.setId(0x100004);
        RelativeLayout.LayoutParams backButtonParams =
                new RelativeLayout.LayoutParams(PayUtils.dipToPx(30, this.context),
                        PayUtils.dipToPx(30, this.context));
        backButtonParams.topMargin = PayUtils.dipToPx(15, this.context);
        backButtonParams.leftMargin = PayUtils.dipToPx(15, this.context);
        backButtonParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        backButtonParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        backButton.setBackgroundColor(Color.TRANSPARENT);
        backButton.setPadding(PayUtils.dipToPx(2, this.context),
                PayUtils.dipToPx(2, this.context), PayUtils.dipToPx(2, this.context),
                PayUtils.dipToPx(2, this.context));
        backButton.setScaleType(ScaleType.FIT_CENTER);
        // createPressedStateDrawable combines the normal and pressed images from resourceLoader,
        // so the icon changes while the button is held down.
        backButton.setImageDrawable(PayUtils.createPressedStateDrawable(
                resourceLoader.getDrawable("zh_back_normal.png"),
                resourceLoader.getDrawable("zh_back_press.png")));
        backButton.setLayoutParams(backButtonParams);
        // 关闭按钮
        closeButton = new ImageButton(this.context);
        closeButton.setId(0x100005);
        RelativeLayout.LayoutParams closeButtonParams =
                new RelativeLayout.LayoutParams(PayUtils.dipToPx(30, this.context),
                        PayUtils.dipToPx(30, this.context));
        closeButtonParams.topMargin = PayUtils.dipToPx(15, this.context);
        closeButtonParams.rightMargin = PayUtils.dipToPx(15, this.context);
        closeButtonParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        closeButtonParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        closeButton.setBackgroundColor(Color.TRANSPARENT);
        closeButton.setPadding(PayUtils.dipToPx(2, this.context),
                PayUtils.dipToPx(2, this.context), PayUtils.dipToPx(2, this.context),
                PayUtils.dipToPx(2, this.context));
        closeButton.setScaleType(ScaleType.FIT_CENTER);
        closeButton.setImageDrawable(PayUtils.createPressedStateDrawable(
                resourceLoader.getDrawable("zh_close_normal.png"),
                resourceLoader.getDrawable("zh_close_press.png")));
        closeButton.setLayoutParams(closeButtonParams);

        // The back and close buttons are added last, so they are drawn above the title and form
        // wherever they overlap.
        contentLayout.addView(mainCaption);
        contentLayout.addView(formLayout);
        contentLayout.addView(submitButton);
        contentLayout.addView(backButton);
        contentLayout.addView(closeButton);

        // LoadingView receives contentLayout and two colors matching the submit button. Its layout
        // is added to relativeLayout before contentLayout, so contentLayout is drawn over it.
        dialogView = new LoadingView(this.context, contentLayout,
                Color.rgb(0x68, 0x98, 0xcf), Color.rgb(0x55, 0x85, 0xc3));
        relativeLayout.addView(dialogView.getLayout());
        relativeLayout.addView(contentLayout);
        // 初始化用户名
        uid = LoginManager.getUserInfo().getUserId();
        userNameEdit.setText(uid);
        // Disabling the edit keeps the displayed name equal to uid, which is the value onClick
        // submits instead of the edit's text.
        userNameEdit.setEnabled(false);
        // 点击进度层按钮时隐藏进度层
        dialogView.setCancelClickListener(new DismissClickListener(this));
        // 为按钮设置事件监听
        submitButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        // rootLayout is returned rather than the scroll view, so the outer padding and
        // orientation-dependent centering apply.
        return this.rootLayout;
    }

    /**
     * 按键触发方法。
     * 
     * @param view
     *            界面
     */
    public void onClick(final View view) {
        // Each click reaching here comes from one of the three buttons; any other id is ignored.
        if (view.getId() == 0x100002) {
            // 校验输入
            String newPwd = newPwdEdit.getText().toString();
            String rePwd = rePwdEdit.getText().toString();
            // validateRegisterForm gets uid, the current password, the new password and its
            // repeat. Its list holds a Boolean pass flag at index 0 and, when that flag is false,
            // a message at index 1 that is shown as a toast.
            ArrayList<Object> result = PayUtils.validateRegisterForm(this.context,
                    uid, currentPwdEdit.getText().toString(), newPwd, rePwd);
            // A null or empty result does nothing: no request is sent and no toast appears.
            if (result != null && result.size() > 0) {
                if ((Boolean) result.get(0)) {
                    // The request uses uid and reads the two password edits again. Progress and
                    // the outcome come back later through the listener callbacks, not through a
                    // return value.
                    changePasswordTask.changePassword(uid, currentPwdEdit.getText()
                            .toString(), newPwdEdit.getText().toString());
                } else {
                    Toast toast = Toast.makeText(this.context, result.get(1)
                            .toString(), Toast.LENGTH_SHORT);
                    toast.show();
                }
            }
        } else if (view.getId() == 0x100004) {
            // Back (0x100004) closes only this screen through the ScreenManager.
            this.screenManager.closeScreen(self);
        } else if (view.getId() == 0x100005) {
            // Close (0x100005) calls restoreTop on the ScreenManager instead of closing just this
            // screen.
            this.screenManager.restoreTop();
        }
    }

    /**
     * 清除方法。
     */
    @Override
    protected void onDestroy() {
        // Removing the listener stops the task, which came from LoginManager, from calling this
        // screen's callbacks and posting to its handler after the screen is destroyed.
        changePasswordTask.removeListener(this);
    }

    /**
     * 监听抽象方法执行完毕。
     * 
     * @param task
     *            AsyncTask
     * @param result
     *            执行结果
     * @param cancelled
     *            标志
     */
    @Override
    public void onExcuted(final AsyncTask task, final PayUtils result,
            final boolean cancelled) {
        // Only arg1 carries data: the task's errorCode, which ModifyPasswordHandler compares with
        // 1003 in its failure branch. The status shown is read from the task when the message is
        // handled, not when it is sent.
        Message message = new Message();
        message.what = RESULT;
        message.arg1 = result.errorCode;
        // sendMessage queues the message on the handler's Looper, so the UI updates in
        // ModifyPasswordHandler run on that thread even when the task calls back from another
        // thread.
        handler.sendMessage(message);
    }

    /**
     * 抽象方法执行中。
     * 
     * @param task
     *            AsyncTask
     */
    @Override
    public void onExcutting(AsyncTask task) {
        // An empty message has arg1 0, so the 1003 check never matches for it; the handler takes
        // everything else from the task status.
        handler.sendEmptyMessage(RESULT);

    }

    /**
     * 抽象方法执行停止。
     * 
     * @param task
     *            AsyncTask
     */
    @Override
    public void onStop(AsyncTask task) {
        // Like onExcutting, this posts an empty message, and the handler's display depends on the
        // status it reads from the task at that time.
        handler.sendEmptyMessage(RESULT);
    }

}
