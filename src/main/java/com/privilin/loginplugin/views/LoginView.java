package com.privilin.loginplugin.views;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.privilin.lib.Utils.SdkLog;
import com.privilin.loginplugin.UserRecordStore;
import com.privilin.loginplugin.ZHErrorInfo;
import com.privilin.loginplugin.ZHLoginSDK;
import com.privilin.loginplugin.ZHPayUserInfo;
import com.privilin.loginplugin.ZHUserInfo;
import com.privilin.loginplugin.bean.VoucherBean;
import com.privilin.loginplugin.callback.OnLoginListener;
import com.privilin.loginplugin.protocols.AccountProtocol;
import com.privilin.loginplugin.protocols.DataAnalysisProtocol;
import com.privilin.loginplugin.resource.ResourceLoader;
import com.privilin.loginplugin.views.base.BaseScreen;
import com.privilin.loginplugin.views.base.ScreenManager;
import com.privilin.payPlugin.CryptoUtil;
import com.privilin.payPlugin.PayCore;
import com.privilin.payPlugin.manager.PayManager;
import com.privilin.payPlugin.view.LoadingView;

import java.util.ArrayList;

public final class LoginView
  extends BaseScreen
  implements View.OnClickListener, OnLoginListener
{
  private ArrayList accountList;
  private AccountProtocol accountProtocol;
  ImageView autoLoginIcon;
  private ImageButton closeButton;
  private ZHUserInfo currentUser;
  private Handler mHandler;
  int inputHeight;
  LoadingView loadingPanel;
  private PayManager payManager;
  PopupWindow accountPopup;
  // placeholder put into the password field when a stored login is used
  private String presetPassword;
  SharedPreferences prefs;
  RelativeLayout popupContent;
  private RelativeLayout rootLayout;
  ResourceLoader resources;
  private TextView smsHintText;
  int textSize;
  ImageButton accountDropdownButton;
  EditText usernameInput;
  private EditText passwordInput;
  private Button registerButton;
  private Button touristButton;
  
  public LoginView(ScreenManager paramScreenManager, Context paramContext)
  {
    super(paramScreenManager, paramContext);
    // Registered before the first updateLoginState call so later status changes reach this view.
    // It is removed again in onDestroy.
    ZHLoginSDK.getInstance().addLoginListener(this);
    // updateLoginState dereferences rootLayout and loadingPanel, so createView must already have
    // run by this point.
    updateLoginState(null);
  }
  
  private void updateLoginState(ZHErrorInfo paramZHErrorInfo)
  {
    int i = ZHLoginSDK.getInstance().getStatus();
    SdkLog.debug("更新登录UI,此时登录状态为:" + i);
    ZHUserInfo localZHUserInfo1 = ZHLoginSDK.getInstance().getUserInfo();
    ZHErrorInfo localZHErrorInfo = ZHLoginSDK.getInstance().getLastError();
    switch (i)
    {
    // logging in
    case 4:
      // With hideAutoLogin the whole panel is hidden (GONE) while logging in, so no progress or
      // cancel button is shown.
      if (!ZHLoginSDK.getInstance().hideAutoLogin)
      {
        this.rootLayout.setVisibility(0);
        this.loadingPanel.setLoading(true);
        this.loadingPanel.setMessage(CryptoUtil.getString(this.context, "zh_login_logining"));
        this.loadingPanel.setCancelText(CryptoUtil.getString(this.context, "zh_login_cancle"));
        break;
      }
      this.rootLayout.setVisibility(8);
      break;
    // logged in
    case 5:
      // A user with secureLevel 0 is greeted as a tourist and sent on to SafetyBindView instead
      // of closing. Every other level closes the view.
      if (localZHUserInfo1.secureLevel == 0)
      {
        ToastHelper.makeText(this.context, 48, CryptoUtil.getString(this.context, "zh_login_tourist_string") + localZHUserInfo1.getUserName() + CryptoUtil.getString(this.context, "zh_login_welcome"), 1).show();
        SafetyBindView localSecureCheckView = new SafetyBindView(this.screenManager, this.context);
        this.screenManager.replaceScreen(this, localSecureCheckView);
        break;
      }
      ToastHelper.makeText(this.context, 48, localZHUserInfo1.getLocalUserName() + CryptoUtil.getString(this.context, "zh_login_welcome"), 1).show();
      dismiss();
      break;
    // login failed
    case 6:
      this.rootLayout.setVisibility(0);
      this.loadingPanel.setLoading(false);
      this.loadingPanel.setProgressVisible(false);
      this.loadingPanel.setMessage(CryptoUtil.getString(this.context, "zh_login_failed") + localZHErrorInfo.desc);
      this.loadingPanel.setCancelText(CryptoUtil.getString(this.context, "zh_login_sure"));
      // Only an error delivered through onLoginFailed can clear the password, and only for code
      // 1003. The message text comes from the SDK's last error instead, so it is shown even when
      // the argument is null.
      if ((paramZHErrorInfo != null) && (paramZHErrorInfo.code == 1003))
        this.passwordInput.setText("");
      ToastHelper.makeText(this.context, 80, CryptoUtil.getString(this.context, "zh_login_failed") + localZHErrorInfo.desc, 1).show();
      break;
    default:
      this.rootLayout.setVisibility(0);
      this.loadingPanel.setLoading(false);
      break;
    }
  }

  /**
   * onClick dispatches the register and tourist buttons by their tags, so the tags set here decide
   * which action each button performs. The SMS hint is always hidden (GONE) by this method.
   */
  final void refreshButtons()
  {
    TextView localTextView1 = this.registerButton;
    String str1 = CryptoUtil.getString(this.context, "zh_login_userReg");
    localTextView1.setText(str1);
    TextView localTextView2 = this.registerButton;
    Integer localInteger1 = Integer.valueOf(1048579);
    localTextView2.setTag(localInteger1);
    TextView localHintText = this.smsHintText;

    int i = 8;
    localHintText.setVisibility(i);
    // When tourists are disabled the button is GONE, and the register button's weight of 1 fills
    // the row.
    if (ZHLoginSDK.touristEnabled)
    {
      TextView localTextView3 = this.touristButton;
      String str2 = CryptoUtil.getString(this.context, "zh_login_tourist");
      localTextView3.setText(str2);
      TextView localTextView4 = this.touristButton;
      Integer localInteger2 = Integer.valueOf(1048594);
      localTextView4.setTag(localInteger2);

      this.touristButton.setVisibility(View.VISIBLE);
    }
    else
    {
      this.touristButton.setVisibility(View.GONE);
    }
  }
  
  private void performLogin(boolean paramBoolean)
  {
    ZHUserInfo localZHUserInfo;
    if (paramBoolean)
    {
      this.rootLayout.setVisibility(0);
      CryptoUtil.hideKeyboard((Activity) this.context);
      this.loadingPanel.setLoading(true);
      this.loadingPanel.setMessage(CryptoUtil.getString(this.context, "zh_login_logining"));
      this.loadingPanel.setCancelText(CryptoUtil.getString(this.context, "zh_login_cancle"));
      // Tourist login passes no user and an empty password.
      ZHLoginSDK.getInstance().login(null, "", this, this.context, true);
    }
    else
    {
      String str1 = this.usernameInput.getText().toString();
      String str2 = this.passwordInput.getText().toString();
      localZHUserInfo = ZHUserInfo.getNewInstance();
      localZHUserInfo.localUserName = str1;
      // The stored-login path runs only when all four hold: a stored user exists, the typed name
      // equals that user's name, the store holds a token, and the password field still holds the
      // exact placeholder. Editing either field falls through to credential validation below.
      if ((this.currentUser != null) && (localZHUserInfo.localUserName.equals(this.currentUser.localUserName)) && (ZHLoginSDK.getInstance().getUserStore().getToken() != null) && (str2.equals(this.presetPassword)))
      {
        CryptoUtil.hideKeyboard((Activity) this.context);
        if (!ZHLoginSDK.getInstance().hideAutoLogin)
        {
          this.rootLayout.setVisibility(0);
          this.loadingPanel.setLoading(true);
          this.loadingPanel.setMessage(str1 + CryptoUtil.getString(this.context, "zh_login_autologining"));
          this.loadingPanel.setCancelText(CryptoUtil.getString(this.context, "zh_login_swich"));
        }
        else
        {
          this.rootLayout.setVisibility(8);
        }
        // The placeholder is never sent; the token path always passes an empty password.
        ZHLoginSDK.getInstance().login(localZHUserInfo, "", this, this.context, false);
      }
      else
      {
        // The result is read as index 0 = Boolean pass flag, index 1 = message shown when it
        // fails. A null or empty list does nothing at all: no toast and no login.
        ArrayList localArrayList = CryptoUtil.validateLogin(this.context, str1, str2);
        if ((localArrayList != null) && (localArrayList.size() > 0))
        {
          if (((Boolean)localArrayList.get(0)).booleanValue())
          {
            CryptoUtil.hideKeyboard((Activity) this.context);
            if (!ZHLoginSDK.getInstance().hideAutoLogin)
            {
              this.loadingPanel.setLoading(true);
              this.loadingPanel.setMessage(CryptoUtil.getString(this.context, "zh_login_logining"));
              this.loadingPanel.setCancelText(CryptoUtil.getString(this.context, "zh_login_cancle"));
            }
            else
            {
              this.rootLayout.setVisibility(8);
            }
            // Unlike the stored-login path, the typed password is passed on here.
            ZHLoginSDK.getInstance().login(localZHUserInfo, str2, this, this.context, false);
          }
          else
          {
            ToastHelper.makeText(this.context, 80, localArrayList.get(1).toString(), 0).show();
          }
        }
      }
    }
  }
  
  @Override
  protected final View createContentView(ScreenManager paramScreenManager, Context paramContext)
  {
    this.mHandler = new LoginHandler(this, paramContext.getMainLooper(), paramContext);
    this.accountProtocol = new AccountProtocol(paramContext);
    this.accountProtocol.attach(ZHLoginSDK.getInstance());
    this.payManager = PayCore.getInstance().getPayManager();
    // Only equality with this field matters: performLogin compares the password text against it,
    // and createView writes it into the field. The value must stay the same object for both uses.
    this.presetPassword = "Zh-wdwk*w#ij55i125";
    this.resources = ResourceLoader.getInstance(paramContext);
    this.rootLayout = new RelativeLayout(paramContext);
    RelativeLayout.LayoutParams localLayoutParams1 = new RelativeLayout.LayoutParams(-1, -1);
    this.rootLayout.setPadding(CryptoUtil.dp(10, paramContext), CryptoUtil.dp(10, paramContext), CryptoUtil.dp(10, paramContext), CryptoUtil.dp(10, paramContext));
    this.rootLayout.setLayoutParams(localLayoutParams1);
    ScrollView localScrollView = new ScrollView(paramContext);
    RelativeLayout.LayoutParams localLayoutParams2;
    int i;
    // Layout mode 1 uses a full-width card with larger rows. Otherwise the card is 390 dp wide. i
    // is the vertical gap in dp between rows, reused for every row's top margin below.
    if (ZHLoginSDK.layoutMode == 1)
    {
      localLayoutParams2 = new RelativeLayout.LayoutParams(-1, -2);
      localScrollView.setPadding(0, 0, 0, CryptoUtil.dp(25, paramContext));
      this.inputHeight = 40;
      this.textSize = 11;
      i = 10;
    }
    else
    {
      localLayoutParams2 = new RelativeLayout.LayoutParams(CryptoUtil.dp(390, paramContext), -2);
      localScrollView.setPadding(0, 0, 0, CryptoUtil.dp(10, paramContext));
      this.inputHeight = 38;
      this.textSize = 10;
      i = 9;
    }
    // 13 is RelativeLayout.CENTER_IN_PARENT.
    localLayoutParams2.addRule(13);
    localScrollView.setLayoutParams(localLayoutParams2);
    localScrollView.setVerticalScrollBarEnabled(false);
    localScrollView.setHorizontalScrollBarEnabled(false);
    localScrollView.setBackgroundDrawable(CryptoUtil.createFillDrawable(-1, Paint.Style.FILL, paramContext));
    this.rootLayout.addView(localScrollView);
    RelativeLayout localRelativeLayout1 = new RelativeLayout(paramContext);
    FrameLayout.LayoutParams localLayoutParams3 = new FrameLayout.LayoutParams(-1, -2);
    localRelativeLayout1.setLayoutParams(localLayoutParams3);
    localScrollView.addView(localRelativeLayout1);
    RelativeLayout localRelativeLayout2 = new RelativeLayout(paramContext);
    RelativeLayout.LayoutParams localLayoutParams4 = new RelativeLayout.LayoutParams(-1, -2);
    localLayoutParams4.addRule(13);
    localRelativeLayout2.setLayoutParams(localLayoutParams4);
    RelativeLayout localRelativeLayout3 = new RelativeLayout(paramContext);
    localRelativeLayout3.setId(1048596);
    localRelativeLayout3.setBackgroundColor(0);
    RelativeLayout.LayoutParams localLayoutParams5 = new RelativeLayout.LayoutParams(-1, CryptoUtil.dp(this.inputHeight, paramContext));
    // 10 is ALIGN_PARENT_TOP. The bottom margin i separates the title bar from the form.
    localLayoutParams5.addRule(10);
    localLayoutParams5.leftMargin = CryptoUtil.dp(2, paramContext);
    localLayoutParams5.rightMargin = CryptoUtil.dp(2, paramContext);
    localLayoutParams5.topMargin = CryptoUtil.dp(2, paramContext);
    localLayoutParams5.bottomMargin = CryptoUtil.dp(i, paramContext);
    localRelativeLayout3.setLayoutParams(localLayoutParams5);
    this.closeButton = new ImageButton(paramContext);
    this.closeButton.setId(1048585);
    RelativeLayout.LayoutParams localLayoutParams6 = new RelativeLayout.LayoutParams(CryptoUtil.dp(30, paramContext), CryptoUtil.dp(30, paramContext));
    localLayoutParams6.topMargin = CryptoUtil.dp(5, paramContext);
    localLayoutParams6.rightMargin = CryptoUtil.dp(5, paramContext);
    // 15 and 11 are CENTER_VERTICAL and ALIGN_PARENT_RIGHT, pinning the close button to the title
    // bar's right edge.
    localLayoutParams6.addRule(15);
    localLayoutParams6.addRule(11);
    this.closeButton.setBackgroundColor(0);
    this.closeButton.setPadding(CryptoUtil.dp(5, paramContext), CryptoUtil.dp(5, paramContext), CryptoUtil.dp(5, paramContext), CryptoUtil.dp(5, paramContext));
    this.closeButton.setScaleType(ImageView.ScaleType.FIT_CENTER);
    StateListDrawable localStateListDrawable = CryptoUtil.createStateDrawable(this.resources.getDrawable("close_w_normal.png"), this.resources.getDrawable("close_w_press.png"), null);
    this.closeButton.setImageDrawable(localStateListDrawable);
    this.closeButton.setLayoutParams(localLayoutParams6);
    TextView localTextView = new TextView(paramContext);
    localTextView.setId(1048577);
    RelativeLayout.LayoutParams localLayoutParams7 = new RelativeLayout.LayoutParams(-2, -2);
    localLayoutParams7.addRule(13);
    localTextView.setTextColor(-10066330);
    localTextView.setTextSize(CryptoUtil.sp(13, paramContext));
    localTextView.getPaint().setFakeBoldText(true);
    localTextView.setText(CryptoUtil.getString(paramContext, "zh_login_title"));
    localTextView.setLayoutParams(localLayoutParams7);
    localRelativeLayout3.addView(this.closeButton);
    localRelativeLayout3.addView(localTextView);
    LinearLayout localLinearLayout1 = new LinearLayout(paramContext);
    localLinearLayout1.setId(1048578);
    RelativeLayout.LayoutParams localLayoutParams8 = new RelativeLayout.LayoutParams(-1, -2);
    // 3 is BELOW. The form is anchored under the title bar by id 1048596, so that id must stay on
    // the title bar.
    localLayoutParams8.addRule(3, 1048596);
    localLayoutParams8.addRule(13);
    localLayoutParams8.leftMargin = CryptoUtil.dp(30, paramContext);
    localLayoutParams8.rightMargin = CryptoUtil.dp(30, paramContext);
    localLinearLayout1.setOrientation(1);
    localLinearLayout1.setLayoutParams(localLayoutParams8);
    LinearLayout localLinearLayout2 = new LinearLayout(paramContext);
    LinearLayout.LayoutParams localLayoutParams9 = new LinearLayout.LayoutParams(-1, -2);
    localLinearLayout2.setOrientation(0);
    localLinearLayout2.setGravity(17);
    localLinearLayout2.setBackgroundDrawable(CryptoUtil.createStateDrawable(CryptoUtil.createRoundDrawable(2, -2236963, -1118482, 6), null, CryptoUtil.createRoundDrawable(2, -511957, -1118482, 6)));
    localLinearLayout2.setLayoutParams(localLayoutParams9);
    ImageView localImageView1 = new ImageView(paramContext);
    LinearLayout.LayoutParams localLayoutParams10 = new LinearLayout.LayoutParams(CryptoUtil.dp(this.inputHeight, paramContext), CryptoUtil.dp(this.inputHeight, paramContext));
    localImageView1.setImageDrawable(this.resources.getDrawable("zh_iv_username.png"));
    localImageView1.setLayoutParams(localLayoutParams10);
    this.usernameInput = new EditText(paramContext);
    LinearLayout.LayoutParams localLayoutParams11 = new LinearLayout.LayoutParams(-1, CryptoUtil.dp(this.inputHeight, paramContext));
    localLayoutParams11.weight = 1.0F;
    localLayoutParams11.bottomMargin = CryptoUtil.dp(2, paramContext);
    localLayoutParams11.topMargin = CryptoUtil.dp(2, paramContext);
    this.usernameInput.setPadding(0, 0, CryptoUtil.dp(8, paramContext), 0);
    this.usernameInput.setGravity(16);
    this.usernameInput.setSingleLine(true);
    this.usernameInput.setHintTextColor(-7895161);
    this.usernameInput.setTextSize(CryptoUtil.sp(this.textSize, paramContext));
    this.usernameInput.setTextColor(-10855846);
    this.usernameInput.setHint(CryptoUtil.getString(paramContext, "zh_login_edit_hint"));
    this.usernameInput.setBackgroundColor(-1118482);
    this.usernameInput.setLayoutParams(localLayoutParams11);
    this.usernameInput.setOnFocusChangeListener(new UsernameFocusListener(this, localImageView1, localLinearLayout2));
    this.accountDropdownButton = new ImageButton(paramContext);
    this.accountDropdownButton.setId(1048592);
    LinearLayout.LayoutParams localLayoutParams12 = new LinearLayout.LayoutParams(CryptoUtil.dp(33, paramContext), CryptoUtil.dp(33, paramContext));
    localLayoutParams12.rightMargin = CryptoUtil.dp(5, paramContext);
    this.accountDropdownButton.setBackgroundColor(0);
    this.accountDropdownButton.setScaleType(ImageView.ScaleType.FIT_CENTER);
    this.accountDropdownButton.setBackgroundDrawable(this.resources.getDrawable("zh_btn_arrow_down.png"));
    this.accountDropdownButton.setLayoutParams(localLayoutParams12);
    localLinearLayout2.addView(localImageView1);
    localLinearLayout2.addView(this.usernameInput);
    localLinearLayout2.addView(this.accountDropdownButton);
    LinearLayout localLinearLayout3 = new LinearLayout(paramContext);
    LinearLayout.LayoutParams localLayoutParams13 = new LinearLayout.LayoutParams(-1, -2);
    localLayoutParams13.topMargin = CryptoUtil.dp(i, paramContext);
    localLinearLayout3.setOrientation(0);
    localLinearLayout3.setGravity(17);
    localLinearLayout3.setBackgroundDrawable(CryptoUtil.createStateDrawable(CryptoUtil.createRoundDrawable(2, -2236963, -1118482, 6), null, CryptoUtil.createRoundDrawable(2, -511957, -1118482, 6)));
    localLinearLayout3.setLayoutParams(localLayoutParams13);
    ImageView localImageView2 = new ImageView(paramContext);
    LinearLayout.LayoutParams localLayoutParams14 = new LinearLayout.LayoutParams(CryptoUtil.dp(this.inputHeight, paramContext), CryptoUtil.dp(this.inputHeight, paramContext));
    localImageView2.setImageDrawable(this.resources.getDrawable("zh_iv_pwd.png"));
    localImageView2.setLayoutParams(localLayoutParams14);
    this.passwordInput = new EditText(paramContext);
    LinearLayout.LayoutParams localLayoutParams15 = new LinearLayout.LayoutParams(-1, CryptoUtil.dp(this.inputHeight, paramContext));
    localLayoutParams15.weight = 1.0F;
    localLayoutParams15.bottomMargin = CryptoUtil.dp(2, paramContext);
    localLayoutParams15.topMargin = CryptoUtil.dp(2, paramContext);
    localLayoutParams15.rightMargin = CryptoUtil.dp(2, paramContext);
    this.passwordInput.setPadding(0, 0, CryptoUtil.dp(8, paramContext), 0);
    this.passwordInput.setGravity(16);
    this.passwordInput.setSingleLine(true);
    this.passwordInput.setTextSize(CryptoUtil.sp(this.textSize, paramContext));
    this.passwordInput.setTextColor(-10855846);
    this.passwordInput.setHint(CryptoUtil.getString(paramContext, "zh_login_pwd_hint"));
    // 129 is TYPE_CLASS_TEXT | TYPE_TEXT_VARIATION_PASSWORD (1 + 128), which masks the typed
    // characters.
    this.passwordInput.setInputType(129);
    this.passwordInput.setBackgroundColor(-1118482);
    this.passwordInput.setLayoutParams(localLayoutParams15);
    this.passwordInput.setOnFocusChangeListener(new PasswordFocusListener(this, localImageView2, localLinearLayout3));
    localLinearLayout3.addView(localImageView2);
    localLinearLayout3.addView(this.passwordInput);
    RelativeLayout localRelativeLayout4 = new RelativeLayout(paramContext);
    LinearLayout.LayoutParams localLayoutParams16 = new LinearLayout.LayoutParams(-1, -2);
    localLayoutParams16.topMargin = CryptoUtil.dp(i, paramContext);
    localRelativeLayout4.setLayoutParams(localLayoutParams16);
    this.autoLoginIcon = new ImageView(paramContext);
    this.autoLoginIcon.setId(1048597);
    RelativeLayout.LayoutParams localLayoutParams17 = new RelativeLayout.LayoutParams(CryptoUtil.dp(26, paramContext), CryptoUtil.dp(26, paramContext));
    StateListDrawable localStateListDrawable2 = CryptoUtil.createStateDrawable(this.resources.getDrawable("zh_checkbox_uncheck.png"), this.resources.getDrawable("zh_checkbox_checked.png"));
    // 9 and 15 are ALIGN_PARENT_LEFT and CENTER_VERTICAL.
    localLayoutParams17.addRule(9);
    localLayoutParams17.addRule(15);
    this.autoLoginIcon.setLayoutParams(localLayoutParams17);
    this.autoLoginIcon.setBackgroundDrawable(localStateListDrawable2);
    CheckBox localZHCustomCheckBox = new ZHCustomCheckBox(paramContext);
    RelativeLayout.LayoutParams localLayoutParams18 = new RelativeLayout.LayoutParams(-2, -2);
    // 1 is RIGHT_OF. The checkbox label sits right of the icon with id 1048597.
    localLayoutParams18.addRule(1, 1048597);
    localLayoutParams18.addRule(15);
    localLayoutParams18.leftMargin = CryptoUtil.dp(5, paramContext);
    localZHCustomCheckBox.setButtonDrawable(null);
    localZHCustomCheckBox.setTextColor(-10855846);
    localZHCustomCheckBox.setTextSize(CryptoUtil.sp(this.textSize, paramContext));
    localZHCustomCheckBox.setPadding(CryptoUtil.dp(7, paramContext), 0, 0, 0);
    localZHCustomCheckBox.setGravity(3);
    localZHCustomCheckBox.setGravity(16);
    localZHCustomCheckBox.setText(CryptoUtil.getString(paramContext, "zh_login_autoLogin"));
    localZHCustomCheckBox.setLayoutParams(localLayoutParams18);
    if (ZHLoginSDK.getInstance().hideAutoLogin)
    {
      // INVISIBLE rather than GONE keeps the row's height, so the forgot-password link stays in
      // place.
      this.autoLoginIcon.setVisibility(4);
      localZHCustomCheckBox.setVisibility(4);
    }
    else
    {
      this.autoLoginIcon.setVisibility(0);
      localZHCustomCheckBox.setVisibility(0);
    }
    TextView localTextView1 = new TextView(paramContext);
    localTextView1.setId(1048581);
    RelativeLayout.LayoutParams localLayoutParams19 = new RelativeLayout.LayoutParams(-2, -2);
    // 11 and 15 put the forgot-password link at the right of the row, vertically centred.
    localLayoutParams19.addRule(11);
    localLayoutParams19.addRule(15);
    localTextView1.setBackgroundColor(0);
    localTextView1.setTextColor(-511957);
    localTextView1.setTextSize(CryptoUtil.sp(this.textSize, paramContext));
    localTextView1.setText(CryptoUtil.getString(paramContext, "zh_login_forgotPwdQuest"));
    localTextView1.setLayoutParams(localLayoutParams19);
    localRelativeLayout4.addView(this.autoLoginIcon);
    localRelativeLayout4.addView(localZHCustomCheckBox);
    localRelativeLayout4.addView(localTextView1);
    Button localButton1 = new Button(paramContext);
    localButton1.setId(1048580);
    LinearLayout.LayoutParams localLayoutParams20 = new LinearLayout.LayoutParams(-1, CryptoUtil.dp(this.inputHeight, paramContext));
    localLayoutParams20.topMargin = CryptoUtil.dp(i, paramContext);
    localButton1.setTextSize(CryptoUtil.sp(this.textSize, paramContext));
    localButton1.setBackgroundDrawable(CryptoUtil.createGradient(-3865317, -511957));
    localButton1.setTextColor(-1);
    localButton1.setGravity(17);
    localButton1.setText(CryptoUtil.getString(paramContext, "zh_login_login"));
    localButton1.setLayoutParams(localLayoutParams20);
    LinearLayout localLinearLayout4 = new LinearLayout(paramContext);
    LinearLayout.LayoutParams localLayoutParams21 = new LinearLayout.LayoutParams(-1, -2);
    localLayoutParams21.topMargin = CryptoUtil.dp(i, paramContext);
    localLinearLayout4.setLayoutParams(localLayoutParams21);
    this.registerButton = new Button(paramContext);
    this.registerButton.setId(1048579);
    LinearLayout.LayoutParams localLayoutParams22 = new LinearLayout.LayoutParams(-1, CryptoUtil.dp(this.inputHeight, paramContext));
    localLayoutParams22.weight = 1.0F;
    this.registerButton.setTextSize(CryptoUtil.sp(this.textSize, paramContext));
    this.registerButton.setBackgroundDrawable(CryptoUtil.createGradient(-2393600, -94464));
    this.registerButton.setTextColor(-1);
    this.registerButton.setGravity(17);
    this.registerButton.setLayoutParams(localLayoutParams22);
    this.touristButton = new Button(paramContext);
    this.touristButton.setId(1048594);
    LinearLayout.LayoutParams localLayoutParams23 = new LinearLayout.LayoutParams(-1, CryptoUtil.dp(this.inputHeight, paramContext));
    localLayoutParams23.weight = 1.0F;
    localLayoutParams23.leftMargin = CryptoUtil.dp(8, paramContext);
    this.touristButton.setTextSize(CryptoUtil.sp(this.textSize, paramContext));
    this.touristButton.setBackgroundDrawable(CryptoUtil.createGradient(-3865317, -511957));
    this.touristButton.setTextColor(-1);
    this.touristButton.setGravity(17);
    this.touristButton.setLayoutParams(localLayoutParams23);
    localLinearLayout4.addView(this.registerButton);
    localLinearLayout4.addView(this.touristButton);
    this.smsHintText = new TextView(paramContext);
    LinearLayout.LayoutParams localLayoutParams24 = new LinearLayout.LayoutParams(-2, -2);
    localLayoutParams24.topMargin = CryptoUtil.dp(2, paramContext);
    this.smsHintText.setTextColor(-5263441);
    this.smsHintText.setText(CryptoUtil.getString(paramContext, "zh_login_show_sms"));
    this.smsHintText.setTextSize(CryptoUtil.sp(7, paramContext));
    this.smsHintText.setLayoutParams(localLayoutParams24);
    TextView localTextView2 = new TextView(paramContext);
    LinearLayout.LayoutParams localLayoutParams25 = new LinearLayout.LayoutParams(-1, -2);
    localLayoutParams25.topMargin = CryptoUtil.dp(i, paramContext);
    localTextView2.setTextColor(-7895161);
    localTextView2.setGravity(17);
    localTextView2.setTextSize(CryptoUtil.sp(10, paramContext));
    if (ZHLoginSDK.getInstance().getPhone() != null)
    {
      localTextView2.setText(CryptoUtil.getString(paramContext, "zh_qq2") + ZHLoginSDK.getInstance().getPhone());
    }
    localTextView2.setLayoutParams(localLayoutParams25);
    localLinearLayout1.addView(localLinearLayout2);
    localLinearLayout1.addView(localLinearLayout3);
    localLinearLayout1.addView(localRelativeLayout4);
    localLinearLayout1.addView(localButton1);
    localLinearLayout1.addView(localLinearLayout4);
    localLinearLayout1.addView(this.smsHintText);
    localLinearLayout1.addView(localTextView2);
    localRelativeLayout2.addView(localRelativeLayout3);
    localRelativeLayout2.addView(localLinearLayout1);
    // The loading panel is given the form container and is added to the layout before that
    // container.
    this.loadingPanel = new LoadingView(paramContext, localRelativeLayout2, -511957, -3865317);
    localRelativeLayout1.addView(this.loadingPanel.getLayout());
    localRelativeLayout1.addView(localRelativeLayout2);
    // the account dropdown is only offered when more than one account is stored
    if (ZHLoginSDK.getInstance().getUserStore().getUserList().size() < 2) {
      this.accountDropdownButton.setVisibility(4);
    } else {
      this.accountDropdownButton.setVisibility(0);
    }
    localTextView1.setOnClickListener(this);
    this.accountDropdownButton.setOnClickListener(this);
    localButton1.setOnClickListener(this);
    this.closeButton.setOnClickListener(this);
    this.registerButton.setOnClickListener(this);
    this.touristButton.setOnClickListener(this);
    this.loadingPanel.setCancelListener(new LoadingCallback(this, paramContext));
    this.popupContent = new RelativeLayout(paramContext);
    RelativeLayout.LayoutParams localLayoutParams26 = new RelativeLayout.LayoutParams(-2, -2);
    this.popupContent.setBackgroundColor(-1);
    this.popupContent.setLayoutParams(localLayoutParams26);
    ListView localListView = new ListView(paramContext);
    localListView.setId(1048593);
    RelativeLayout.LayoutParams localLayoutParams27 = new RelativeLayout.LayoutParams(-1, -2);
    localListView.setCacheColorHint(0);
    localListView.setFadingEdgeLength(0);
    localListView.setScrollBarStyle(0);
    localListView.setDividerHeight(0);
    localListView.setHeaderDividersEnabled(true);
    localListView.setBackgroundColor(-1118482);
    localListView.setLayoutParams(localLayoutParams27);
    this.popupContent.addView(localListView);
    localListView.setAdapter(new AccountAdapter(this, paramContext));
    WindowManager localWindowManager = (WindowManager)this.rootLayout.getContext().getSystemService("window");
    DisplayMetrics localDisplayMetrics = new DisplayMetrics();
    localWindowManager.getDefaultDisplay().getMetrics(localDisplayMetrics);
    // 350 is only a starting width in pixels. The dropdown click sets the real width each time the
    // list opens.
    this.accountPopup = new PopupWindow(this.popupContent, 350, -2);
    this.accountPopup.setBackgroundDrawable(new ColorDrawable(-1));
    // 32 is SOFT_INPUT_ADJUST_PAN.
    this.accountPopup.setSoftInputMode(32);
    this.accountPopup.setOutsideTouchable(true);
    // Focusable together with outside-touchable makes a tap outside dismiss the list, which runs
    // PopupDismissListener.
    this.accountPopup.setFocusable(true);
    this.accountPopup.update();
    this.accountPopup.setOnDismissListener(new PopupDismissListener(this));
    this.prefs = paramContext.getSharedPreferences("zh_settings", 0);
    if (this.prefs == null) {
      new PrefsInitThread(this).start();
    }
    // Auto login defaults to on when the preference has never been written.
    boolean bool = this.prefs.getBoolean("auto_login", true);
    localZHCustomCheckBox.setChecked(bool);
    if (bool) {
      this.autoLoginIcon.setBackgroundDrawable(this.resources.getDrawable("zh_checkbox_checked.png"));
    } else {
      this.autoLoginIcon.setBackgroundDrawable(this.resources.getDrawable("zh_checkbox_uncheck.png"));
    }
    this.autoLoginIcon.setOnClickListener(new AutoLoginIconClickListener(this, localZHCustomCheckBox));
    localZHCustomCheckBox.setOnCheckedChangeListener(new AutoLoginCheckListener(this));
    this.accountList = ZHLoginSDK.getInstance().getUserStore().getUserList();
    // The first stored user becomes the current user. An empty store leaves currentUser null, so
    // nothing is prefilled and no auto login happens.
    if (this.accountList.size() > 0) {
      this.currentUser = ((ZHUserInfo)this.accountList.get(0));
    }
    if (this.currentUser != null)
    {
      this.usernameInput.setText(this.currentUser.localUserName);
      this.passwordInput.requestFocus();
      // Auto login starts from createView only when the auto_login preference is set and a token
      // is stored. The placeholder is written first so performLogin takes the token path. This
      // report uses "0", while a manual login click reports "1".
      if ((bool) && (ZHLoginSDK.getInstance().getUserStore().getToken() != null))
      {
        this.passwordInput.setText(this.presetPassword);
        performLogin(false);
        new DataAnalysisProtocol(this.context).report("1", "101", "0", paramContext);
      }
    }
    refreshButtons();
    // The panel starts hidden here. updateLoginState, driven by the SDK status, decides when it is
    // shown.
    this.rootLayout.setVisibility(8);
    RelativeLayout localRelativeLayout5 = new RelativeLayout(paramContext);
    localRelativeLayout5.addView(this.rootLayout);
    return localRelativeLayout5;
  }
  
  @Override
  public final boolean handleBack()
  {
    // While a payment is in progress, back is always consumed here.
    return this.payManager.isPaying() ? true : super.handleBack();
  }
  
  @Override
  public final void onClick(View paramView)
  {
    if (paramView.getId() == 1048579) {

      // A tag of 1048595 starts a payment with the SDK's pay params. Any other tag, including the
      // 1048579 set by refreshButtons, opens registration.
      if (this.registerButton.getTag().equals(Integer.valueOf(1048595))) {
        this.payManager.setCallbackHandler(this.mHandler);
        this.payManager.prepareOrder(ZHLoginSDK.getInstance().getPayParams());
      } else {
        RegisterView localRegisterView = new RegisterView(this.screenManager, this.context);
        this.screenManager.pushScreen(localRegisterView, false);
      }
      new DataAnalysisProtocol(this.context).report("1", "104", "", this.context);

    } else if (paramView.getId() == 1048580) {
      // Records are reloaded from file before each manual or tourist login.
      UserRecordStore.getInstance().loadFromFile();
      performLogin(false);
      new DataAnalysisProtocol(this.context).report("1", "101", "1", this.context);

    } else if (paramView.getId() == 1048594) {
      // Dispatch goes by tag, not id. A tag of 1048579 turns the tourist button into a register
      // button. Any other tag makes a click do nothing beyond the branches below.
      if (this.touristButton.getTag().equals(Integer.valueOf(1048594))) {
        UserRecordStore.getInstance().loadFromFile();
        performLogin(true);
        new DataAnalysisProtocol(this.context).report("1", "102", "", this.context);

      } else {
        if (this.touristButton.getTag().equals(Integer.valueOf(1048579))) {
          RegisterView localRegisterView1 = new RegisterView(this.screenManager, this.context);
          this.screenManager.pushScreen(localRegisterView1, false);
          ZHFloateWindow.getInstance().hideFloatView();
        }
      }

    } else if (paramView.getId() == 1048581) {
      new DataAnalysisProtocol(this.context).report("1", "103", "", this.context);

      ZHBindView localZHBindView = new ZHBindView(this.screenManager, this.context, ZHBindView.BindViewType.ForgotPwd);
      this.screenManager.pushScreen(localZHBindView, false);

    } else if (paramView.getId() == 1048584) {
      this.passwordInput.setText("");

    } else if (paramView.getId() == 1048583) {
      this.usernameInput.setText("");

    } else if (paramView.getId() == this.closeButton.getId()) {
      // Disabled before cancelling so repeated taps cannot cancel and close twice.
      this.closeButton.setEnabled(false);
      ZHLoginSDK.getInstance().cancelLogin();

      dismiss();
      new DataAnalysisProtocol(this.context).report("1", "105", "", this.context);

    } else if ((paramView.getId() == 1048592) && (!accountPopup.isShowing())) {
      // Popup width = username field width + dropdown button width + its left and right margins.
      // For example, 500 px + 99 px + 0 + 15 px = 614 px, so the list spans the whole input row.
      // This replaces the 350 px given at construction.
      int i = 0 + usernameInput.getWidth();
      accountPopup.setWidth((i + (accountDropdownButton.getWidth() + ((ViewGroup.MarginLayoutParams)accountDropdownButton.getLayoutParams()).leftMargin)) + ((ViewGroup.MarginLayoutParams)accountDropdownButton.getLayoutParams()).rightMargin);
      accountPopup.showAsDropDown(usernameInput);
      accountDropdownButton.setBackgroundDrawable(resources.getDrawable("zh_btn_arrow_up.png"));
      // Opening the list resets the username field to the first stored account. An empty store
      // leaves the field unchanged.
      if (accountList.size() > 0) {
        usernameInput.setText(((ZHUserInfo)accountList.get(0)).localUserName);
      }
    }
  }

  @Override
  protected final void onDestroy()
  {
    ZHLoginSDK.getInstance().removeLoginListener(this);
    // A failed login (status 6) is set back to status 2 when this view goes away. Any other status
    // is left as it is.
    if (ZHLoginSDK.getInstance().getStatus() == 6) {
      ZHLoginSDK.getInstance().setStatus(2);
    }
  }
  
  @Override
  public final void onLogOut()
  {
    updateLoginState(null);
  }
  
  @Override
  public final void onLoginFailed(ZHErrorInfo paramZHErrorInfo)
  {
    updateLoginState(paramZHErrorInfo);
  }
  
  @Override
  public final void onLoginSuccess(ZHPayUserInfo paramZHPayUserInfo)
  {
    // The voucher request is sent before updateLoginState, which may close the view or switch to
    // SafetyBindView.
    VoucherBean localVoucherBean = new VoucherBean();
    localVoucherBean.setSearch_type("1");
    localVoucherBean.setVoucher_type("0");
    this.accountProtocol.submitVoucher(localVoucherBean);
    updateLoginState(null);
  }
}
