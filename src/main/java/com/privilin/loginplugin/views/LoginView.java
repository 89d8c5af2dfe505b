/*
 * Builds and runs the SDK login screen. It is a white, scrollable card with username and password
 * rows, an auto-login option, a forgot-password link, and login, register and tourist buttons,
 * plus a loading panel and an account dropdown popup. The constructor registers the view with
 * ZHLoginSDK as a login listener, and each callback funnels into updateLoginState. That method
 * reads the SDK status and shows progress, shows an error, closes the screen or hands over to
 * SafetyBindView. createContentView builds and wires the widgets and, when a stored account has a
 * token and auto-login is on, starts a token login at once. onDestroy unregisters the listener.
 */
package com.privilin.loginplugin.views;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Handler;
import android.text.InputType;
import android.util.DisplayMetrics;
import android.view.Gravity;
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
import android.widget.Toast;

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
  /**
   * Stored accounts from the user store, read in createContentView. Entry 0 becomes currentUser
   * and is written into the username field whenever the dropdown opens.
   */
  private ArrayList accountList;
  private AccountProtocol accountProtocol;
  /**
   * The visible auto-login box. The real CheckBox has its button drawable removed, so this image's
   * background is switched between the checked and unchecked drawables to show the state.
   */
  ImageView autoLoginIcon;
  private ImageButton closeButton;
  /**
   * First stored account, or null when the store is empty. performLogin only takes the token path
   * when the typed name equals this account's localUserName.
   */
  private ZHUserInfo currentUser;
  /**
   * A LoginHandler bound to the main looper. It is given to payManager as the callback handler
   * only when the register button's tag asks for a payment order.
   */
  private Handler mHandler;
  /**
   * Row height in dp, 40 in layout mode 1 and 38 otherwise. The title bar, icons, inputs and all
   * three buttons share it, so changing it resizes every row together.
   */
  int inputHeight;
  /**
   * Wraps formContainer and shows the spinner, message and cancel text for each login phase.
   * updateLoginState and performLogin both drive it.
   */
  LoadingView loadingPanel;
  private PayManager payManager;
  /**
   * Dropdown listing stored accounts under the username field. It is created once with a width of
   * 350, and that width is recomputed from the field before every show.
   */
  PopupWindow accountPopup;
  // placeholder put into the password field when a stored login is used
  private String presetPassword;
  /**
   * The "zh_settings" preferences. Only the "auto_login" key is read here, with a default of true.
   */
  SharedPreferences prefs;
  RelativeLayout popupContent;
  private RelativeLayout rootLayout;
  ResourceLoader resources;
  private TextView smsHintText;
  /**
   * Text size in sp for inputs and buttons: 11 in layout mode 1 and 10 otherwise.
   */
  int textSize;
  /**
   * Opens accountPopup. It is only visible when two or more accounts are stored, and its arrow
   * image flips to the up arrow when the popup is shown.
   */
  ImageButton accountDropdownButton;
  EditText usernameInput;
  private EditText passwordInput;
  private Button registerButton;
  private Button touristButton;
  
  /**
   * After registering as a listener, the constructor syncs the UI with whatever the SDK status
   * already is. updateLoginState dereferences rootLayout and loadingPanel, which only
   * createContentView assigns, so both must exist by the time this runs.
   */
  public LoginView(ScreenManager screenManager, Context context)
  {
    super(screenManager, context);
    ZHLoginSDK.getInstance().addLoginListener(this);
    updateLoginState(null);
  }
  
  /**
   * Maps the SDK status to the UI. The parameter only decides whether the password is cleared,
   * while the failure text comes from the SDK's getLastError. Case 5 dereferences userInfo, so the
   * SDK must hold a user whenever it reports status 5.
   */
  private void updateLoginState(ZHErrorInfo error)
  {
    int status = ZHLoginSDK.getInstance().getStatus();
    SdkLog.debug("更新登录UI,此时登录状态为:" + status);
    ZHUserInfo userInfo = ZHLoginSDK.getInstance().getUserInfo();
    ZHErrorInfo lastError = ZHLoginSDK.getInstance().getLastError();
    switch (status)
    {
    // logging in
    case 4:
      // With hideAutoLogin set, the whole screen is hidden while the login runs instead of showing
      // the progress panel.
      if (!ZHLoginSDK.getInstance().hideAutoLogin)
      {
        this.rootLayout.setVisibility(View.VISIBLE);
        this.loadingPanel.setLoading(true);
        this.loadingPanel.setMessage(CryptoUtil.getString(this.context, "zh_login_logining"));
        this.loadingPanel.setCancelText(CryptoUtil.getString(this.context, "zh_login_cancle"));
        break;
      }
      this.rootLayout.setVisibility(View.GONE);
      break;
    // logged in
    case 5:
      // A user with secureLevel 0 is greeted as a tourist and sent on to SafetyBindView instead
      // of closing. Every other level closes the view.
      if (userInfo.secureLevel == 0)
      {
        ToastHelper.makeText(this.context, Gravity.TOP, CryptoUtil.getString(this.context, "zh_login_tourist_string") + userInfo.getUserName() + CryptoUtil.getString(this.context, "zh_login_welcome"), Toast.LENGTH_LONG).show();
        SafetyBindView bindView = new SafetyBindView(this.screenManager, this.context);
        this.screenManager.replaceScreen(this, bindView);
        break;
      }
      ToastHelper.makeText(this.context, Gravity.TOP, userInfo.getLocalUserName() + CryptoUtil.getString(this.context, "zh_login_welcome"), Toast.LENGTH_LONG).show();
      dismiss();
      break;
    // login failed
    case 6:
      this.rootLayout.setVisibility(View.VISIBLE);
      this.loadingPanel.setLoading(false);
      this.loadingPanel.setProgressVisible(false);
      // The message is the "failed" string followed by lastError.desc. The same text is shown
      // again as a toast below.
      this.loadingPanel.setMessage(CryptoUtil.getString(this.context, "zh_login_failed") + lastError.desc);
      this.loadingPanel.setCancelText(CryptoUtil.getString(this.context, "zh_login_sure"));
      // Only error code 1003 clears the typed password. Any other failure, or a null error, leaves
      // the field as it was.
      if ((error != null) && (error.code == 1003))
        this.passwordInput.setText("");
      ToastHelper.makeText(this.context, Gravity.BOTTOM, CryptoUtil.getString(this.context, "zh_login_failed") + lastError.desc, Toast.LENGTH_LONG).show();
      break;
    // Any status not handled above shows the form with the loading state turned off.
    default:
      this.rootLayout.setVisibility(View.VISIBLE);
      this.loadingPanel.setLoading(false);
      break;
    }
  }

  /**
   * Resets the bottom buttons. The register button's tag is set to its own id 1048579, so
   * onClick's register branch, which tests for tag 1048595, opens RegisterView. The tourist button
   * gets tag 1048594, which onClick needs to start a tourist login, and it is hidden when
   * touristEnabled is off. The SMS hint is hidden on every call.
   */
  final void refreshButtons()
  {
    this.registerButton.setText(CryptoUtil.getString(this.context, "zh_login_userReg"));
    this.registerButton.setTag(Integer.valueOf(1048579));

    this.smsHintText.setVisibility(View.GONE);
    if (ZHLoginSDK.touristEnabled)
    {
      this.touristButton.setText(CryptoUtil.getString(this.context, "zh_login_tourist"));
      this.touristButton.setTag(Integer.valueOf(1048594));

      this.touristButton.setVisibility(View.VISIBLE);
    }
    else
    {
      this.touristButton.setVisibility(View.GONE);
    }
  }
  
  /**
   * Picks one of three logins. A tourist login passes a null user and an empty password with the
   * last flag true. A token login passes the stored name and an empty password. A password login
   * runs only after validateLogin accepts the input.
   */
  private void performLogin(boolean asTourist)
  {
    ZHUserInfo userInfo;
    if (asTourist)
    {
      this.rootLayout.setVisibility(View.VISIBLE);
      CryptoUtil.hideKeyboard((Activity) this.context);
      this.loadingPanel.setLoading(true);
      this.loadingPanel.setMessage(CryptoUtil.getString(this.context, "zh_login_logining"));
      this.loadingPanel.setCancelText(CryptoUtil.getString(this.context, "zh_login_cancle"));
      // The tourist path skips all input checks; the typed username and password are ignored.
      ZHLoginSDK.getInstance().login(null, "", this, this.context, true);
    }
    else
    {
      String userName = this.usernameInput.getText().toString();
      String password = this.passwordInput.getText().toString();
      userInfo = ZHUserInfo.getNewInstance();
      userInfo.localUserName = userName;
      // The token path needs all four checks to pass, and the last one holds only while the field
      // still contains the placeholder written by createContentView. Example: stored user "alice"
      // with a token and an untouched field gives a token login. If the user types any password,
      // the field no longer matches the placeholder and the input goes through validateLogin
      // instead.
      if ((this.currentUser != null) && (userInfo.localUserName.equals(this.currentUser.localUserName)) && (ZHLoginSDK.getInstance().getUserStore().getToken() != null) && (password.equals(this.presetPassword)))
      {
        CryptoUtil.hideKeyboard((Activity) this.context);
        if (!ZHLoginSDK.getInstance().hideAutoLogin)
        {
          this.rootLayout.setVisibility(View.VISIBLE);
          this.loadingPanel.setLoading(true);
          this.loadingPanel.setMessage(userName + CryptoUtil.getString(this.context, "zh_login_autologining"));
          this.loadingPanel.setCancelText(CryptoUtil.getString(this.context, "zh_login_swich"));
        }
        else
        {
          this.rootLayout.setVisibility(View.GONE);
        }
        // The placeholder is never sent. The SDK gets an empty password here and relies on the
        // stored token.
        ZHLoginSDK.getInstance().login(userInfo, "", this, this.context, false);
      }
      else
      {
        // validateLogin returns a list whose element 0 is a Boolean verdict and whose element 1 is
        // the message shown when that verdict is false. A null or empty list makes this method do
        // nothing.
        ArrayList validation = CryptoUtil.validateLogin(this.context, userName, password);
        if ((validation != null) && (validation.size() > 0))
        {
          if (((Boolean)validation.get(0)).booleanValue())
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
              this.rootLayout.setVisibility(View.GONE);
            }
            ZHLoginSDK.getInstance().login(userInfo, password, this, this.context, false);
          }
          else
          {
            // Rejected input only raises a short toast. The SDK status and the loading panel are
            // left unchanged.
            ToastHelper.makeText(this.context, Gravity.BOTTOM, validation.get(1).toString(), Toast.LENGTH_SHORT).show();
          }
        }
      }
    }
  }
  
  @Override
  protected final View createContentView(ScreenManager screenManager, Context context)
  {
    // A Handler built on the main looper delivers its messages on the UI thread, which is where
    // the pay callbacks it receives can touch views.
    this.mHandler = new LoginHandler(this, context.getMainLooper(), context);
    this.accountProtocol = new AccountProtocol(context);
    // Attached to the SDK here so that onLoginSuccess can submit the voucher request through it.
    this.accountProtocol.attach(ZHLoginSDK.getInstance());
    this.payManager = PayCore.getInstance().getPayManager();
    // A fixed string written into the password field for stored-token logins. performLogin
    // compares the field against it to tell an untouched field from a typed password.
    this.presetPassword = "Zh-wdwk*w#ij55i125";
    this.resources = ResourceLoader.getInstance(context);
    this.rootLayout = new RelativeLayout(context);
    RelativeLayout.LayoutParams rootParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
    this.rootLayout.setPadding(CryptoUtil.dp(10, context), CryptoUtil.dp(10, context), CryptoUtil.dp(10, context), CryptoUtil.dp(10, context));
    this.rootLayout.setLayoutParams(rootParams);
    ScrollView scrollView = new ScrollView(context);
    RelativeLayout.LayoutParams scrollParams;
    int rowGap;
    // Layout mode 1 uses a full-width card with larger rows. Otherwise the card is 390 dp wide. rowGap
    // is the vertical gap in dp between rows, reused for every row's top margin below.
    if (ZHLoginSDK.layoutMode == 1)
    {
      scrollParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
      scrollView.setPadding(0, 0, 0, CryptoUtil.dp(25, context));
      this.inputHeight = 40;
      this.textSize = 11;
      rowGap = 10;
    }
    else
    {
      scrollParams = new RelativeLayout.LayoutParams(CryptoUtil.dp(390, context), RelativeLayout.LayoutParams.WRAP_CONTENT);
      scrollView.setPadding(0, 0, 0, CryptoUtil.dp(10, context));
      this.inputHeight = 38;
      this.textSize = 10;
      rowGap = 9;
    }
    // Centres the card in the padded root, both in the 390 dp mode and in the full-width mode.
    scrollParams.addRule(RelativeLayout.CENTER_IN_PARENT);
    scrollView.setLayoutParams(scrollParams);
    scrollView.setVerticalScrollBarEnabled(false);
    scrollView.setHorizontalScrollBarEnabled(false);
    scrollView.setBackgroundDrawable(CryptoUtil.createFillDrawable(Color.WHITE, Paint.Style.FILL, context));
    this.rootLayout.addView(scrollView);
    RelativeLayout scrollContent = new RelativeLayout(context);
    FrameLayout.LayoutParams scrollContentParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
    scrollContent.setLayoutParams(scrollContentParams);
    scrollView.addView(scrollContent);
    // Holds the title bar and the form. It is handed to LoadingView, which builds the loading
    // panel around it.
    RelativeLayout formContainer = new RelativeLayout(context);
    RelativeLayout.LayoutParams formContainerParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
    formContainerParams.addRule(RelativeLayout.CENTER_IN_PARENT);
    formContainer.setLayoutParams(formContainerParams);
    RelativeLayout titleBar = new RelativeLayout(context);
    // Id 1048596 is the anchor the form's BELOW rule refers to further down.
    titleBar.setId(1048596);
    titleBar.setBackgroundColor(Color.TRANSPARENT);
    RelativeLayout.LayoutParams titleBarParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, CryptoUtil.dp(this.inputHeight, context));
    // The bottom margin rowGap separates the title bar from the form.
    titleBarParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
    titleBarParams.leftMargin = CryptoUtil.dp(2, context);
    titleBarParams.rightMargin = CryptoUtil.dp(2, context);
    titleBarParams.topMargin = CryptoUtil.dp(2, context);
    titleBarParams.bottomMargin = CryptoUtil.dp(rowGap, context);
    titleBar.setLayoutParams(titleBarParams);
    this.closeButton = new ImageButton(context);
    // onClick matches the close button through closeButton.getId(), so this id can change without
    // touching the dispatch.
    this.closeButton.setId(1048585);
    RelativeLayout.LayoutParams closeParams = new RelativeLayout.LayoutParams(CryptoUtil.dp(30, context), CryptoUtil.dp(30, context));
    closeParams.topMargin = CryptoUtil.dp(5, context);
    closeParams.rightMargin = CryptoUtil.dp(5, context);
    closeParams.addRule(RelativeLayout.CENTER_VERTICAL);
    closeParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
    this.closeButton.setBackgroundColor(Color.TRANSPARENT);
    this.closeButton.setPadding(CryptoUtil.dp(5, context), CryptoUtil.dp(5, context), CryptoUtil.dp(5, context), CryptoUtil.dp(5, context));
    this.closeButton.setScaleType(ImageView.ScaleType.FIT_CENTER);
    // A state drawable pairing the normal and pressed close images, so the button reacts to
    // presses without a listener of its own.
    StateListDrawable closeDrawable = CryptoUtil.createStateDrawable(this.resources.getDrawable("close_w_normal.png"), this.resources.getDrawable("close_w_press.png"), null);
    this.closeButton.setImageDrawable(closeDrawable);
    this.closeButton.setLayoutParams(closeParams);
    TextView titleText = new TextView(context);
    titleText.setId(1048577);
    RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
    titleParams.addRule(RelativeLayout.CENTER_IN_PARENT);
    titleText.setTextColor(-10066330);
    titleText.setTextSize(CryptoUtil.sp(13, context));
    titleText.getPaint().setFakeBoldText(true);
    titleText.setText(CryptoUtil.getString(context, "zh_login_title"));
    titleText.setLayoutParams(titleParams);
    titleBar.addView(this.closeButton);
    titleBar.addView(titleText);
    LinearLayout form = new LinearLayout(context);
    form.setId(1048578);
    RelativeLayout.LayoutParams formParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
    // The form is anchored under the title bar by id 1048596, so that id must stay on the title
    // bar.
    formParams.addRule(RelativeLayout.BELOW, 1048596);
    formParams.addRule(RelativeLayout.CENTER_IN_PARENT);
    formParams.leftMargin = CryptoUtil.dp(30, context);
    formParams.rightMargin = CryptoUtil.dp(30, context);
    form.setOrientation(LinearLayout.VERTICAL);
    form.setLayoutParams(formParams);
    LinearLayout usernameRow = new LinearLayout(context);
    LinearLayout.LayoutParams usernameRowParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
    usernameRow.setOrientation(LinearLayout.HORIZONTAL);
    usernameRow.setGravity(Gravity.CENTER);
    // The row carries the border as a state drawable of two rounded shapes, while the EditText
    // inside it has a flat fill. The focus listener receives the icon and the row instead of the
    // field alone.
    usernameRow.setBackgroundDrawable(CryptoUtil.createStateDrawable(CryptoUtil.createRoundDrawable(2, -2236963, -1118482, 6), null, CryptoUtil.createRoundDrawable(2, -511957, -1118482, 6)));
    usernameRow.setLayoutParams(usernameRowParams);
    ImageView usernameIcon = new ImageView(context);
    LinearLayout.LayoutParams usernameIconParams = new LinearLayout.LayoutParams(CryptoUtil.dp(this.inputHeight, context), CryptoUtil.dp(this.inputHeight, context));
    usernameIcon.setImageDrawable(this.resources.getDrawable("zh_iv_username.png"));
    usernameIcon.setLayoutParams(usernameIconParams);
    this.usernameInput = new EditText(context);
    LinearLayout.LayoutParams usernameParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, CryptoUtil.dp(this.inputHeight, context));
    usernameParams.weight = 1.0F;
    usernameParams.bottomMargin = CryptoUtil.dp(2, context);
    usernameParams.topMargin = CryptoUtil.dp(2, context);
    this.usernameInput.setPadding(0, 0, CryptoUtil.dp(8, context), 0);
    this.usernameInput.setGravity(Gravity.CENTER_VERTICAL);
    this.usernameInput.setSingleLine(true);
    this.usernameInput.setHintTextColor(-7895161);
    this.usernameInput.setTextSize(CryptoUtil.sp(this.textSize, context));
    this.usernameInput.setTextColor(-10855846);
    this.usernameInput.setHint(CryptoUtil.getString(context, "zh_login_edit_hint"));
    this.usernameInput.setBackgroundColor(-1118482);
    this.usernameInput.setLayoutParams(usernameParams);
    this.usernameInput.setOnFocusChangeListener(new UsernameFocusListener(this, usernameIcon, usernameRow));
    this.accountDropdownButton = new ImageButton(context);
    // Id 1048592 is what onClick checks before opening the account popup.
    this.accountDropdownButton.setId(1048592);
    LinearLayout.LayoutParams dropdownParams = new LinearLayout.LayoutParams(CryptoUtil.dp(33, context), CryptoUtil.dp(33, context));
    dropdownParams.rightMargin = CryptoUtil.dp(5, context);
    this.accountDropdownButton.setBackgroundColor(Color.TRANSPARENT);
    this.accountDropdownButton.setScaleType(ImageView.ScaleType.FIT_CENTER);
    this.accountDropdownButton.setBackgroundDrawable(this.resources.getDrawable("zh_btn_arrow_down.png"));
    this.accountDropdownButton.setLayoutParams(dropdownParams);
    usernameRow.addView(usernameIcon);
    usernameRow.addView(this.usernameInput);
    usernameRow.addView(this.accountDropdownButton);
    LinearLayout passwordRow = new LinearLayout(context);
    LinearLayout.LayoutParams passwordRowParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
    // Each row below the username row takes rowGap as its top margin: 9 dp normally and 10 dp in
    // layout mode 1.
    passwordRowParams.topMargin = CryptoUtil.dp(rowGap, context);
    passwordRow.setOrientation(LinearLayout.HORIZONTAL);
    passwordRow.setGravity(Gravity.CENTER);
    passwordRow.setBackgroundDrawable(CryptoUtil.createStateDrawable(CryptoUtil.createRoundDrawable(2, -2236963, -1118482, 6), null, CryptoUtil.createRoundDrawable(2, -511957, -1118482, 6)));
    passwordRow.setLayoutParams(passwordRowParams);
    ImageView passwordIcon = new ImageView(context);
    LinearLayout.LayoutParams passwordIconParams = new LinearLayout.LayoutParams(CryptoUtil.dp(this.inputHeight, context), CryptoUtil.dp(this.inputHeight, context));
    passwordIcon.setImageDrawable(this.resources.getDrawable("zh_iv_pwd.png"));
    passwordIcon.setLayoutParams(passwordIconParams);
    this.passwordInput = new EditText(context);
    LinearLayout.LayoutParams passwordParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, CryptoUtil.dp(this.inputHeight, context));
    passwordParams.weight = 1.0F;
    passwordParams.bottomMargin = CryptoUtil.dp(2, context);
    passwordParams.topMargin = CryptoUtil.dp(2, context);
    passwordParams.rightMargin = CryptoUtil.dp(2, context);
    this.passwordInput.setPadding(0, 0, CryptoUtil.dp(8, context), 0);
    this.passwordInput.setGravity(Gravity.CENTER_VERTICAL);
    this.passwordInput.setSingleLine(true);
    this.passwordInput.setTextSize(CryptoUtil.sp(this.textSize, context));
    this.passwordInput.setTextColor(-10855846);
    this.passwordInput.setHint(CryptoUtil.getString(context, "zh_login_pwd_hint"));
    // The class and variation flags are OR-ed so the field accepts text and masks it.
    this.passwordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
    this.passwordInput.setBackgroundColor(-1118482);
    this.passwordInput.setLayoutParams(passwordParams);
    this.passwordInput.setOnFocusChangeListener(new PasswordFocusListener(this, passwordIcon, passwordRow));
    passwordRow.addView(passwordIcon);
    passwordRow.addView(this.passwordInput);
    RelativeLayout optionsRow = new RelativeLayout(context);
    LinearLayout.LayoutParams optionsRowParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
    optionsRowParams.topMargin = CryptoUtil.dp(rowGap, context);
    optionsRow.setLayoutParams(optionsRowParams);
    this.autoLoginIcon = new ImageView(context);
    // Id 1048597 anchors the checkbox label through its RIGHT_OF rule.
    this.autoLoginIcon.setId(1048597);
    RelativeLayout.LayoutParams autoLoginIconParams = new RelativeLayout.LayoutParams(CryptoUtil.dp(26, context), CryptoUtil.dp(26, context));
    StateListDrawable autoLoginIconDrawable = CryptoUtil.createStateDrawable(this.resources.getDrawable("zh_checkbox_uncheck.png"), this.resources.getDrawable("zh_checkbox_checked.png"));
    autoLoginIconParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
    autoLoginIconParams.addRule(RelativeLayout.CENTER_VERTICAL);
    this.autoLoginIcon.setLayoutParams(autoLoginIconParams);
    this.autoLoginIcon.setBackgroundDrawable(autoLoginIconDrawable);
    // The checkbox only shows the label text, because its button drawable is cleared.
    // AutoLoginIconClickListener gets this checkbox so that taps on the icon can reach it.
    CheckBox autoLoginCheckBox = new ZHCustomCheckBox(context);
    RelativeLayout.LayoutParams autoLoginCheckBoxParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
    // The checkbox label sits right of the icon with id 1048597.
    autoLoginCheckBoxParams.addRule(RelativeLayout.RIGHT_OF, 1048597);
    autoLoginCheckBoxParams.addRule(RelativeLayout.CENTER_VERTICAL);
    autoLoginCheckBoxParams.leftMargin = CryptoUtil.dp(5, context);
    autoLoginCheckBox.setButtonDrawable(null);
    autoLoginCheckBox.setTextColor(-10855846);
    autoLoginCheckBox.setTextSize(CryptoUtil.sp(this.textSize, context));
    autoLoginCheckBox.setPadding(CryptoUtil.dp(7, context), 0, 0, 0);
    autoLoginCheckBox.setGravity(Gravity.LEFT);
    autoLoginCheckBox.setGravity(Gravity.CENTER_VERTICAL);
    autoLoginCheckBox.setText(CryptoUtil.getString(context, "zh_login_autoLogin"));
    autoLoginCheckBox.setLayoutParams(autoLoginCheckBoxParams);
    // INVISIBLE rather than GONE keeps the space of both views, so the options row keeps its
    // height and the forgot-password link keeps its place.
    if (ZHLoginSDK.getInstance().hideAutoLogin)
    {
      this.autoLoginIcon.setVisibility(View.INVISIBLE);
      autoLoginCheckBox.setVisibility(View.INVISIBLE);
    }
    else
    {
      this.autoLoginIcon.setVisibility(View.VISIBLE);
      autoLoginCheckBox.setVisibility(View.VISIBLE);
    }
    TextView forgotPasswordLink = new TextView(context);
    // Id 1048581 routes taps to the forgot-password branch of onClick.
    forgotPasswordLink.setId(1048581);
    RelativeLayout.LayoutParams forgotPasswordParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
    forgotPasswordParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
    forgotPasswordParams.addRule(RelativeLayout.CENTER_VERTICAL);
    forgotPasswordLink.setBackgroundColor(Color.TRANSPARENT);
    forgotPasswordLink.setTextColor(-511957);
    forgotPasswordLink.setTextSize(CryptoUtil.sp(this.textSize, context));
    forgotPasswordLink.setText(CryptoUtil.getString(context, "zh_login_forgotPwdQuest"));
    forgotPasswordLink.setLayoutParams(forgotPasswordParams);
    optionsRow.addView(this.autoLoginIcon);
    optionsRow.addView(autoLoginCheckBox);
    optionsRow.addView(forgotPasswordLink);
    Button loginButton = new Button(context);
    // Id 1048580 routes taps to a manual login in onClick.
    loginButton.setId(1048580);
    LinearLayout.LayoutParams loginButtonParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, CryptoUtil.dp(this.inputHeight, context));
    loginButtonParams.topMargin = CryptoUtil.dp(rowGap, context);
    loginButton.setTextSize(CryptoUtil.sp(this.textSize, context));
    loginButton.setBackgroundDrawable(CryptoUtil.createGradient(-3865317, -511957));
    loginButton.setTextColor(Color.WHITE);
    loginButton.setGravity(Gravity.CENTER);
    loginButton.setText(CryptoUtil.getString(context, "zh_login_login"));
    loginButton.setLayoutParams(loginButtonParams);
    LinearLayout buttonRow = new LinearLayout(context);
    LinearLayout.LayoutParams buttonRowParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
    buttonRowParams.topMargin = CryptoUtil.dp(rowGap, context);
    buttonRow.setLayoutParams(buttonRowParams);
    this.registerButton = new Button(context);
    // Label and tag are left unset here; refreshButtons fills both at the end of
    // createContentView.
    this.registerButton.setId(1048579);
    LinearLayout.LayoutParams registerParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, CryptoUtil.dp(this.inputHeight, context));
    registerParams.weight = 1.0F;
    this.registerButton.setTextSize(CryptoUtil.sp(this.textSize, context));
    this.registerButton.setBackgroundDrawable(CryptoUtil.createGradient(-2393600, -94464));
    this.registerButton.setTextColor(Color.WHITE);
    this.registerButton.setGravity(Gravity.CENTER);
    this.registerButton.setLayoutParams(registerParams);
    this.touristButton = new Button(context);
    this.touristButton.setId(1048594);
    LinearLayout.LayoutParams touristParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, CryptoUtil.dp(this.inputHeight, context));
    touristParams.weight = 1.0F;
    // Register and tourist both have weight 1, so they split the row, with an 8 dp gap before the
    // tourist button. When refreshButtons hides the tourist button, register takes the full width.
    touristParams.leftMargin = CryptoUtil.dp(8, context);
    this.touristButton.setTextSize(CryptoUtil.sp(this.textSize, context));
    this.touristButton.setBackgroundDrawable(CryptoUtil.createGradient(-3865317, -511957));
    this.touristButton.setTextColor(Color.WHITE);
    this.touristButton.setGravity(Gravity.CENTER);
    this.touristButton.setLayoutParams(touristParams);
    buttonRow.addView(this.registerButton);
    buttonRow.addView(this.touristButton);
    this.smsHintText = new TextView(context);
    LinearLayout.LayoutParams smsHintParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
    smsHintParams.topMargin = CryptoUtil.dp(2, context);
    this.smsHintText.setTextColor(-5263441);
    this.smsHintText.setText(CryptoUtil.getString(context, "zh_login_show_sms"));
    this.smsHintText.setTextSize(CryptoUtil.sp(7, context));
    this.smsHintText.setLayoutParams(smsHintParams);
    TextView phoneText = new TextView(context);
    LinearLayout.LayoutParams phoneTextParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
    phoneTextParams.topMargin = CryptoUtil.dp(rowGap, context);
    phoneText.setTextColor(-7895161);
    phoneText.setGravity(Gravity.CENTER);
    phoneText.setTextSize(CryptoUtil.sp(10, context));
    // Without a phone number from the SDK, the line stays empty but keeps its top margin.
    if (ZHLoginSDK.getInstance().getPhone() != null)
    {
      phoneText.setText(CryptoUtil.getString(context, "zh_qq2") + ZHLoginSDK.getInstance().getPhone());
    }
    phoneText.setLayoutParams(phoneTextParams);
    form.addView(usernameRow);
    form.addView(passwordRow);
    form.addView(optionsRow);
    form.addView(loginButton);
    form.addView(buttonRow);
    form.addView(this.smsHintText);
    form.addView(phoneText);
    formContainer.addView(titleBar);
    formContainer.addView(form);
    this.loadingPanel = new LoadingView(context, formContainer, -511957, -3865317);
    scrollContent.addView(this.loadingPanel.getLayout());
    scrollContent.addView(formContainer);
    // the account dropdown is only offered when more than one account is stored
    if (ZHLoginSDK.getInstance().getUserStore().getUserList().size() < 2) {
      this.accountDropdownButton.setVisibility(View.INVISIBLE);
    } else {
      this.accountDropdownButton.setVisibility(View.VISIBLE);
    }
    forgotPasswordLink.setOnClickListener(this);
    this.accountDropdownButton.setOnClickListener(this);
    loginButton.setOnClickListener(this);
    this.closeButton.setOnClickListener(this);
    this.registerButton.setOnClickListener(this);
    this.touristButton.setOnClickListener(this);
    // LoadingCallback handles the panel's cancel text, which reads cancel, switch or OK depending
    // on the phase set elsewhere in this view.
    this.loadingPanel.setCancelListener(new LoadingCallback(this, context));
    this.popupContent = new RelativeLayout(context);
    RelativeLayout.LayoutParams popupContentParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
    this.popupContent.setBackgroundColor(Color.WHITE);
    this.popupContent.setLayoutParams(popupContentParams);
    ListView accountListView = new ListView(context);
    accountListView.setId(1048593);
    RelativeLayout.LayoutParams accountListParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
    accountListView.setCacheColorHint(Color.TRANSPARENT);
    accountListView.setFadingEdgeLength(0);
    accountListView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
    accountListView.setDividerHeight(0);
    accountListView.setHeaderDividersEnabled(true);
    accountListView.setBackgroundColor(-1118482);
    accountListView.setLayoutParams(accountListParams);
    this.popupContent.addView(accountListView);
    // The popup's list is filled by AccountAdapter, which is given this view.
    accountListView.setAdapter(new AccountAdapter(this, context));
    WindowManager windowManager = (WindowManager)this.rootLayout.getContext().getSystemService(Context.WINDOW_SERVICE);
    DisplayMetrics displayMetrics = new DisplayMetrics();
    windowManager.getDefaultDisplay().getMetrics(displayMetrics);
    // The initial width of 350 is in pixels. onClick recomputes the width before each show.
    this.accountPopup = new PopupWindow(this.popupContent, 350, ViewGroup.LayoutParams.WRAP_CONTENT);
    this.accountPopup.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
    this.accountPopup.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
    this.accountPopup.setOutsideTouchable(true);
    // Being focusable and outside-touchable lets a tap outside close the popup, after which
    // PopupDismissListener runs.
    this.accountPopup.setFocusable(true);
    this.accountPopup.update();
    this.accountPopup.setOnDismissListener(new PopupDismissListener(this));
    this.prefs = context.getSharedPreferences("zh_settings", Context.MODE_PRIVATE);
    if (this.prefs == null) {
      new PrefsInitThread(this).start();
    }
    // The default of true means auto-login is on until the user turns it off.
    boolean autoLogin = this.prefs.getBoolean("auto_login", true);
    autoLoginCheckBox.setChecked(autoLogin);
    if (autoLogin) {
      this.autoLoginIcon.setBackgroundDrawable(this.resources.getDrawable("zh_checkbox_checked.png"));
    } else {
      this.autoLoginIcon.setBackgroundDrawable(this.resources.getDrawable("zh_checkbox_uncheck.png"));
    }
    // The icon drawable is chosen above to match the saved value before the listeners are
    // attached, so that setting the initial state fires neither listener.
    this.autoLoginIcon.setOnClickListener(new AutoLoginIconClickListener(this, autoLoginCheckBox));
    autoLoginCheckBox.setOnCheckedChangeListener(new AutoLoginCheckListener(this));
    this.accountList = ZHLoginSDK.getInstance().getUserStore().getUserList();
    if (this.accountList.size() > 0) {
      this.currentUser = ((ZHUserInfo)this.accountList.get(0));
    }
    if (this.currentUser != null)
    {
      this.usernameInput.setText(this.currentUser.localUserName);
      this.passwordInput.requestFocus();
      // A login starts without a tap only when auto-login is on and a token is stored. The
      // placeholder is written first so that performLogin's token check passes. This report sends
      // "0" as the third argument, where the login button sends "1".
      if ((autoLogin) && (ZHLoginSDK.getInstance().getUserStore().getToken() != null))
      {
        this.passwordInput.setText(this.presetPassword);
        performLogin(false);
        new DataAnalysisProtocol(this.context).report("1", "101", "0", context);
      }
    }
    refreshButtons();
    // Ends hidden whatever performLogin set, so visibility from here on comes from
    // updateLoginState, which the constructor calls next.
    this.rootLayout.setVisibility(View.GONE);
    // The returned view is this wrapper, not rootLayout, so updateLoginState can hide rootLayout
    // and the screen's own root stays in place.
    RelativeLayout container = new RelativeLayout(context);
    container.addView(this.rootLayout);
    return container;
  }
  
  @Override
  public final boolean handleBack()
  {
    // While a payment is in progress, back is consumed and the screen stays. Otherwise BaseScreen
    // decides.
    return this.payManager.isPaying() ? true : super.handleBack();
  }
  
  /**
   * Dispatches on the id of the clicked view. Each branch that leaves the screen or starts a login
   * also sends a report with its own action code.
   */
  @Override
  public final void onClick(View view)
  {
    if (view.getId() == 1048579) {

      // Tag 1048595 turns the register button into a payment trigger: the pay manager gets
      // mHandler for callbacks and an order built from the SDK's pay parameters. With any other
      // tag it pushes RegisterView. The report is sent in both cases.
      if (this.registerButton.getTag().equals(Integer.valueOf(1048595))) {
        this.payManager.setCallbackHandler(this.mHandler);
        this.payManager.prepareOrder(ZHLoginSDK.getInstance().getPayParams());
      } else {
        RegisterView registerView = new RegisterView(this.screenManager, this.context);
        this.screenManager.pushScreen(registerView, false);
      }
      new DataAnalysisProtocol(this.context).report("1", "104", "", this.context);

    } else if (view.getId() == 1048580) {
      // Stored records are reloaded from file before each manual login, and before each tourist
      // login below.
      UserRecordStore.getInstance().loadFromFile();
      performLogin(false);
      new DataAnalysisProtocol(this.context).report("1", "101", "1", this.context);

    } else if (view.getId() == 1048594) {
      if (this.touristButton.getTag().equals(Integer.valueOf(1048594))) {
        UserRecordStore.getInstance().loadFromFile();
        performLogin(true);
        new DataAnalysisProtocol(this.context).report("1", "102", "", this.context);

      } else {
        // A tourist button tagged 1048579 opens registration instead and also hides the floating
        // window. Any other tag does nothing.
        if (this.touristButton.getTag().equals(Integer.valueOf(1048579))) {
          RegisterView registerView = new RegisterView(this.screenManager, this.context);
          this.screenManager.pushScreen(registerView, false);
          ZHFloateWindow.getInstance().hideFloatView();
        }
      }

    } else if (view.getId() == 1048581) {
      new DataAnalysisProtocol(this.context).report("1", "103", "", this.context);

      ZHBindView bindView = new ZHBindView(this.screenManager, this.context, ZHBindView.BindViewType.ForgotPwd);
      this.screenManager.pushScreen(bindView, false);

    } else if (view.getId() == 1048584) {
      this.passwordInput.setText("");

    } else if (view.getId() == 1048583) {
      this.usernameInput.setText("");

    } else if (view.getId() == this.closeButton.getId()) {
      // Disabling the button first ignores repeated taps while the login is cancelled and the
      // screen is dismissed.
      this.closeButton.setEnabled(false);
      ZHLoginSDK.getInstance().cancelLogin();

      dismiss();
      new DataAnalysisProtocol(this.context).report("1", "105", "", this.context);

    } else if ((view.getId() == 1048592) && (!accountPopup.isShowing())) {
      int popupWidth = 0 + usernameInput.getWidth();
      // The popup spans the field plus the arrow button and its margins. Example: a 600 px field,
      // a 99 px button, 0 left margin and 15 px right margin give 714 px.
      accountPopup.setWidth((popupWidth + (accountDropdownButton.getWidth() + ((ViewGroup.MarginLayoutParams)accountDropdownButton.getLayoutParams()).leftMargin)) + ((ViewGroup.MarginLayoutParams)accountDropdownButton.getLayoutParams()).rightMargin);
      accountPopup.showAsDropDown(usernameInput);
      accountDropdownButton.setBackgroundDrawable(resources.getDrawable("zh_btn_arrow_up.png"));
      // Opening the list also resets the username to the first stored account.
      if (accountList.size() > 0) {
        usernameInput.setText(((ZHUserInfo)accountList.get(0)).localUserName);
      }
    }
  }

  /**
   * Unregisters from the SDK. A failed status of 6 is reset to 2, so the next screen that reads
   * the status does not start in the failed state.
   */
  @Override
  protected final void onDestroy()
  {
    ZHLoginSDK.getInstance().removeLoginListener(this);
    if (ZHLoginSDK.getInstance().getStatus() == 6) {
      ZHLoginSDK.getInstance().setStatus(2);
    }
  }
  
  /**
   * Logout, failure and success all redraw through updateLoginState.
   */
  @Override
  public final void onLogOut()
  {
    updateLoginState(null);
  }
  
  @Override
  public final void onLoginFailed(ZHErrorInfo error)
  {
    updateLoginState(error);
  }
  
  @Override
  public final void onLoginSuccess(ZHPayUserInfo payUserInfo)
  {
    // The voucher request is sent before updateLoginState, which may close the view or switch to
    // SafetyBindView.
    VoucherBean voucherBean = new VoucherBean();
    // The search type "1" and voucher type "0" are sent with every successful login.
    voucherBean.setSearch_type("1");
    voucherBean.setVoucher_type("0");
    this.accountProtocol.submitVoucher(voucherBean);
    updateLoginState(null);
  }
}
