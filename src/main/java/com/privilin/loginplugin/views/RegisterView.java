package com.privilin.loginplugin.views;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.privilin.lib.Utils.AsyncTask;
import com.privilin.lib.Utils.KeyboardStateListener;
import com.privilin.lib.Utils.PayUtils;
import com.privilin.loginplugin.LoginManager;
import com.privilin.loginplugin.request.RegisterTask;
import com.privilin.loginplugin.resource.ResourceLoader;
import com.privilin.loginplugin.views.base.BaseScreen;
import com.privilin.loginplugin.views.base.ScreenManager;
import com.privilin.payPlugin.view.LoadingView;

/**
 * Registration screen. It listens to the registration task shared through LoginManager, so it can
 * open while a request from an earlier visit is still running. The notice panel always mirrors
 * that task's status.
 */
public final class RegisterView extends BaseScreen implements KeyboardStateListener
{
	private Handler handler;
	ImageView backButton;
	ImageView closeButton;
	EditText userNameField;
	EditText passwordField;
	EditText confirmPasswordField;
	private ResourceLoader resources;
	LoadingView noticeView;
	private Button registerButton;
	String uid;

	public RegisterView(ScreenManager screenManager, Context context)
	{
		super(screenManager, context);
		// The handler is bound to the Looper of the thread that builds this view. Task callbacks
		// post to it, so refreshState runs on that thread.
		this.handler = new RegisterHandler(this);
		this.registerTask = LoginManager.getRegisterTask();
		// Paired with removeListener in onDestroy and on success. Without that, the shared task
		// keeps calling back into a discarded screen.
		this.registerTask.addListener(this);
	}
	RegisterTask registerTask;
	  // 根据注册任务的状态刷新提示框
	  final void refreshState()
	  {
		  // Reads closeButton and noticeView, so this must not run before createContentView has
		  // built them.
		  AsyncTask.EStatus status = this.registerTask.getStatus();
		  // The close button is shown in every state, including while a request is running.
		  this.closeButton.setVisibility(View.VISIBLE);
		  if (status == AsyncTask.EStatus.Stop)
	    {
	      this.noticeView.setLoading(false);
	      this.noticeView.setCancelEnabled(true);
	    }
	    else if (status == AsyncTask.EStatus.Running)
	    {
	      // Cancel is disabled while running so the notice cannot be dismissed mid-request.
	      // handleBack blocks the back key for the same period.
	      this.noticeView.setLoading(true);
	      this.noticeView.setCancelEnabled(false);
	      String registeringText = PayUtils.getLocalizedString(this.context,"zh_regist_notice_registing");
	      // uid is the name captured when the request was sent, not the field's current text.
	      this.noticeView.setMessage(registeringText + this.uid);
	      this.noticeView.setCancelText(PayUtils.getLocalizedString(this.context,"zh_regist_btnNotice"));
	    }
	    else if (status == AsyncTask.EStatus.OptSuccess)
	    {
	      this.noticeView.setLoading(true);
	      this.noticeView.setProgressVisible(true);
	      this.noticeView.setCancelEnabled(true);
	      // Toast duration 1 is LENGTH_LONG.
	      Toast.makeText(this.context, PayUtils.getLocalizedString(this.context, "zh_regist_congratulation") + this.uid + PayUtils.getLocalizedString(this.context, "zh_regist_success"), 1).show();
	      // The listener is removed before stop(), so later events from the shared task, including
	      // any raised by stop(), never reach this closed screen.
	      this.registerTask.removeListener(this);
	      this.screenManager.closeScreen(this);
	      // The task is shared. If its status were left at OptSuccess, the next RegisterView's
	      // onResume would show the toast and close again.
	      this.registerTask.stop();
	    }
	    else
	    {
	      // Any status other than Stop, Running and OptSuccess is treated as a failure.
	      this.noticeView.setLoading(true);
	      this.noticeView.setProgressVisible(false);
	      this.noticeView.setCancelEnabled(true);
	      this.noticeView.setCancelText(PayUtils.getLocalizedString(this.context, "zh_regist_cancle"));
	      // getResult() must be non-null here. A null or empty errorMessage falls back to the
	      // generic failure text; otherwise the message is appended after the name.
	      String errorMessage = this.registerTask.getResult().errorMessage;
	      if ((errorMessage == null) || (errorMessage.length() == 0))
	        this.noticeView.setMessage(this.uid + PayUtils.getLocalizedString(this.context, "zh_regist_failed"));
	      else
	        this.noticeView.setMessage(this.uid + PayUtils.getLocalizedString(this.context, "zh_regist_failederr")+errorMessage);
	    }
	  }

	@Override
	protected final View createContentView(ScreenManager sm, Context context)
	{
		this.resources = ResourceLoader.getInstance(context);
		RelativeLayout rootLayout = new RelativeLayout(context);
		// In every layout params below, -1 is MATCH_PARENT and -2 is WRAP_CONTENT.
		RelativeLayout.LayoutParams rootParams = new RelativeLayout.LayoutParams(-1, -1);
		rootLayout.setPadding(PayUtils.dipToPx(10, context), PayUtils.dipToPx(10, context), PayUtils.dipToPx(10, context), PayUtils.dipToPx(10, context));
		rootLayout.setLayoutParams(rootParams);
		ScrollView scrollView = new ScrollView(context);
		RelativeLayout.LayoutParams scrollParams;
		// When ScreenOrientation is 1, the card spans the width and wraps its height. Otherwise it
		// is 390dp wide and fills the height. Rule 13 is CENTER_IN_PARENT and applies in both
		// cases.
		if (LoginManager.ScreenOrientation == 1){
			 scrollParams = new RelativeLayout.LayoutParams(-1 , -2);
		}else{
			scrollParams = new RelativeLayout.LayoutParams(PayUtils.dipToPx(390, context), -1);
		}
		
		scrollParams.addRule(13);
		scrollView.setLayoutParams(scrollParams);
		scrollView.setVerticalScrollBarEnabled(false);
		scrollView.setHorizontalScrollBarEnabled(false);
		scrollView.setBackgroundDrawable(PayUtils.createWhiteRoundRectDrawable());
		rootLayout.addView(scrollView);
		RelativeLayout scrollContent = new RelativeLayout(context);
		FrameLayout.LayoutParams scrollContentParams = new FrameLayout.LayoutParams(-1, -2);
		scrollContent.setLayoutParams(scrollContentParams);
		scrollContent.setPadding(0, 0, 0, PayUtils.dipToPx(25, context));
		scrollView.addView(scrollContent);
		// formLayout reuses scrollContentParams, so editing that object changes
		// scrollContent as well.
		RelativeLayout formLayout = new RelativeLayout(context);
		formLayout.setLayoutParams(scrollContentParams);
		TextView titleText = new TextView(context);
		// The title's id is the anchor of the BELOW rule on the form column, so both views must
		// stay in formLayout.
		titleText.setId(1048577);
		RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(-2, -2);
		titleParams.addRule(14);
		titleParams.topMargin = PayUtils.dipToPx(25, context);
		titleParams.bottomMargin = PayUtils.dipToPx(10, context);
		titleText.setTextColor(-13421773);
		titleText.setTextSize(PayUtils.spToPx(9, context));
		titleText.getPaint().setFakeBoldText(true);
		titleText.setText(PayUtils.getLocalizedString(context,"zh_regist_ttitle"));
		titleText.setLayoutParams(titleParams);
		LinearLayout column = new LinearLayout(context);
		RelativeLayout.LayoutParams columnParams = new RelativeLayout.LayoutParams(-1, -2);
		// Rule 3 is BELOW, which places the column under the title.
		columnParams.addRule(3, 1048577);
		columnParams.addRule(13);
		column.setGravity(17);
		column.setOrientation(1);
		column.setLayoutParams(columnParams);
		LinearLayout fieldBox = new LinearLayout(context);
		fieldBox.setId(1048578);
		LinearLayout.LayoutParams fieldBoxParams = new LinearLayout.LayoutParams(-1, -2);
		fieldBoxParams.leftMargin = PayUtils.dipToPx(40, context);
		fieldBoxParams.rightMargin = PayUtils.dipToPx(40, context);
		fieldBoxParams.bottomMargin = PayUtils.dipToPx(20, context);
		fieldBox.setBackgroundDrawable(PayUtils.createStrokeRectDrawable(PayUtils.dipToPx(1, context)));
		fieldBox.setGravity(17);
		fieldBox.setOrientation(1);
		fieldBox.setLayoutParams(fieldBoxParams);
		LinearLayout userNameRow = new LinearLayout(context);
		LinearLayout.LayoutParams userNameRowParams = new LinearLayout.LayoutParams(-1, -2);
		userNameRow.setGravity(17);
		userNameRow.setOrientation(0);
		userNameRow.setPadding(PayUtils.dipToPx(8, context), PayUtils.dipToPx(10, context), PayUtils.dipToPx(8, context), PayUtils.dipToPx(10, context));
		userNameRow.setLayoutParams(userNameRowParams);
		TextView userNameLabel = new TextView(context);
		LinearLayout.LayoutParams userNameLabelParams = new LinearLayout.LayoutParams(-2, -2);
		userNameLabel.setTextColor(-6710887);
		userNameLabel.setTextSize(PayUtils.spToPx(8, context));
	
		userNameLabel.setText(PayUtils.getLocalizedString(context,"zh_regist_userName"));
		userNameLabel.setLayoutParams(userNameLabelParams);
		this.userNameField = new EditText(context);
		this.userNameField.setId(1048579);
		// MATCH_PARENT width with weight 1 in a horizontal row lets the field take whatever space
		// the label leaves.
		LinearLayout.LayoutParams userNameParams = new LinearLayout.LayoutParams(-1, -2);
		userNameParams.weight = 1.0F;
		this.userNameField.setMinHeight(PayUtils.dipToPx(35, context));
		this.userNameField.setPadding(PayUtils.dipToPx(8, context), 0, PayUtils.dipToPx(8, context), 0);
		this.userNameField.setGravity(3);
		this.userNameField.setGravity(16);
		this.userNameField.setSingleLine(true);
		this.userNameField.setTextSize(PayUtils.spToPx(8, context));
		this.userNameField.setTextColor(-13421773);
		this.userNameField.setBackgroundColor(-1);
		this.userNameField.setCursorVisible(true);
		this.userNameField.setHint(PayUtils.getLocalizedString(context,"zh_regist_userName_hint"));
		this.userNameField.setLayoutParams(userNameParams);
		userNameRow.addView(userNameLabel);
		userNameRow.addView(this.userNameField);
		View userNameDivider = new View(context);
		// A single 1dp divider params object, reused by the divider under the password row.
		LinearLayout.LayoutParams dividerParams = new LinearLayout.LayoutParams(-1, PayUtils.dipToPx(1, context));
		userNameDivider.setBackgroundColor(-12549962);
		userNameDivider.setLayoutParams(dividerParams);
		LinearLayout passwordRow = new LinearLayout(context);
		LinearLayout.LayoutParams passwordRowParams = new LinearLayout.LayoutParams(-1, -2);
		passwordRow.setGravity(17);
		passwordRow.setOrientation(0);
		passwordRow.setPadding(PayUtils.dipToPx(8, context), PayUtils.dipToPx(10, context), PayUtils.dipToPx(8, context), PayUtils.dipToPx(10, context));
		passwordRow.setLayoutParams(passwordRowParams);
		TextView passwordLabel = new TextView(context);
		LinearLayout.LayoutParams passwordLabelParams = new LinearLayout.LayoutParams(-2, -2);
		passwordLabel.setTextColor(-6710887);
		passwordLabel.setTextSize(PayUtils.spToPx(8, context));
		
		passwordLabel.setText(PayUtils.getLocalizedString(context,"zh_regist_pwd"));
		passwordLabel.setLayoutParams(passwordLabelParams);
		this.passwordField = new EditText(context);
		this.passwordField.setId(1048580);
		LinearLayout.LayoutParams passwordParams = new LinearLayout.LayoutParams(-1, -2);
		passwordParams.weight = 1.0F;
		this.passwordField.setMinHeight(PayUtils.dipToPx(35, context));
		this.passwordField.setPadding(PayUtils.dipToPx(8, context), 0, PayUtils.dipToPx(8, context), 0);
		this.passwordField.setGravity(3);
		this.passwordField.setGravity(16);
		this.passwordField.setSingleLine(true);
		this.passwordField.setInputType(129);
		this.passwordField.setTextSize(PayUtils.spToPx(8, context));
		this.passwordField.setTextColor(-13421773);
		this.passwordField.setBackgroundColor(-1);
		this.passwordField.setCursorVisible(true);
		
		this.passwordField.setHint(PayUtils.getLocalizedString(context,"zh_regist_pwd_hint"));
		this.passwordField.setLayoutParams(userNameParams);
		passwordRow.addView(passwordLabel);
		passwordRow.addView(this.passwordField);
		View passwordDivider = new View(context);
		passwordDivider.setBackgroundColor(-12549962);
		passwordDivider.setLayoutParams(dividerParams);
		LinearLayout confirmRow = new LinearLayout(context);
		LinearLayout.LayoutParams confirmRowParams = new LinearLayout.LayoutParams(-1, -2);
		confirmRow.setGravity(17);
		confirmRow.setOrientation(0);
		confirmRow.setPadding(PayUtils.dipToPx(8, context), PayUtils.dipToPx(10, context), PayUtils.dipToPx(8, context), PayUtils.dipToPx(10, context));
		confirmRow.setLayoutParams(confirmRowParams);
		TextView confirmLabel = new TextView(context);
		LinearLayout.LayoutParams confirmLabelParams = new LinearLayout.LayoutParams(-2, -2);
		confirmLabel.setTextColor(-6710887);
		confirmLabel.setTextSize(PayUtils.spToPx(8, context));
		
		
		confirmLabel.setText(PayUtils.getLocalizedString(context,"zh_regist_repwd"));
		confirmLabel.setLayoutParams(confirmLabelParams);
		this.confirmPasswordField = new EditText(context);
		this.confirmPasswordField.setId(1048581);
		LinearLayout.LayoutParams confirmParams = new LinearLayout.LayoutParams(-1, -2);
		confirmParams.weight = 1.0F;
		this.confirmPasswordField.setMinHeight(PayUtils.dipToPx(35, context));
		this.confirmPasswordField.setPadding(PayUtils.dipToPx(8, context), 0, PayUtils.dipToPx(8, context), 0);
		this.confirmPasswordField.setGravity(3);
		this.confirmPasswordField.setGravity(16);
		this.confirmPasswordField.setSingleLine(true);
		this.confirmPasswordField.setInputType(129);
		this.confirmPasswordField.setTextSize(PayUtils.spToPx(8, context));
		this.confirmPasswordField.setTextColor(-13421773);
		this.confirmPasswordField.setBackgroundColor(-1);
		this.confirmPasswordField.setCursorVisible(true);
		
		this.confirmPasswordField.setHint(PayUtils.getLocalizedString(context,"zh_regist_repwd_hint"));
		this.confirmPasswordField.setLayoutParams(confirmParams);
		confirmRow.addView(confirmLabel);
		confirmRow.addView(this.confirmPasswordField);
		fieldBox.addView(userNameRow);
		fieldBox.addView(userNameDivider);
		fieldBox.addView(passwordRow);
		fieldBox.addView(passwordDivider);
		fieldBox.addView(confirmRow);
		this.registerButton = new Button(context);
		// Ids 1048585, 1048592 and 1048593 are the values RegisterClickListener dispatches on.
		// Change them together.
		this.registerButton.setId(1048585);
		LinearLayout.LayoutParams registerParams = new LinearLayout.LayoutParams(-1, -1);
		registerParams.gravity = 17;
		registerParams.topMargin = PayUtils.dipToPx(5, context);
		registerParams.leftMargin = PayUtils.dipToPx(40, context);
		registerParams.rightMargin = PayUtils.dipToPx(40, context);
		this.registerButton.setTextSize(PayUtils.spToPx(9, context));
		this.registerButton.setBackgroundDrawable(PayUtils.createButtonDrawable(-14368163, -14170525));
		this.registerButton.setPadding(PayUtils.dipToPx(8, context), PayUtils.dipToPx(8, context), PayUtils.dipToPx(8, context), PayUtils.dipToPx(8, context));
		this.registerButton.setTextColor(-1);
		this.registerButton.getPaint().setFakeBoldText(true);
		this.registerButton.setText(PayUtils.getLocalizedString(context,"zh_regist_regist"));
		this.registerButton.setLayoutParams(registerParams);
		column.addView(fieldBox);
		column.addView(this.registerButton);
		// Stored as an ImageView; only ImageView methods are used on it.
		this.backButton = new ImageButton(context);
		this.backButton.setId(1048592);
		// Rules 9 and 10 below pin the back button top-left. The close button uses 11 and 10 for
		// top-right.
		RelativeLayout.LayoutParams backParams = new RelativeLayout.LayoutParams(PayUtils.dipToPx(30, context), PayUtils.dipToPx(30, context));
		backParams.topMargin = PayUtils.dipToPx(15, context);
		backParams.leftMargin = PayUtils.dipToPx(15, context);
		backParams.addRule(9);
		backParams.addRule(10);
		this.backButton.setBackgroundColor(0);
		this.backButton.setPadding(PayUtils.dipToPx(2, context), PayUtils.dipToPx(2, context), PayUtils.dipToPx(2, context), PayUtils.dipToPx(2, context));
		this.backButton.setScaleType(ImageView.ScaleType.FIT_CENTER);
		this.backButton.setImageDrawable(PayUtils.createPressedStateDrawable(this.resources.getDrawable("zh_back_normal.png"), this.resources.getDrawable("zh_back_press.png")));
		this.backButton.setLayoutParams(backParams);
		this.closeButton = new ImageButton(context);
		this.closeButton.setId(1048593);
		RelativeLayout.LayoutParams closeParams = new RelativeLayout.LayoutParams(PayUtils.dipToPx(30, context), PayUtils.dipToPx(30, context));
		closeParams.topMargin = PayUtils.dipToPx(15, context);
		closeParams.rightMargin = PayUtils.dipToPx(15, context);
		closeParams.addRule(11);
		closeParams.addRule(10);
		this.closeButton.setBackgroundColor(0);
		this.closeButton.setPadding(PayUtils.dipToPx(2, context), PayUtils.dipToPx(2, context), PayUtils.dipToPx(2, context), PayUtils.dipToPx(2, context));
		this.closeButton.setScaleType(ImageView.ScaleType.FIT_CENTER);
		this.closeButton.setImageDrawable(PayUtils.createPressedStateDrawable(this.resources.getDrawable("zh_close_normal.png"), this.resources.getDrawable("zh_close_press.png")));
		this.closeButton.setLayoutParams(closeParams);
		formLayout.addView(titleText);
		formLayout.addView(column);
		formLayout.addView(this.backButton);
		formLayout.addView(this.closeButton);
		this.noticeView = new LoadingView(context, formLayout, -14170525, -14368163);
		// The notice layout is added before formLayout, so formLayout is drawn above it in this
		// RelativeLayout.
		scrollContent.addView(this.noticeView.getLayout());
		scrollContent.addView(formLayout);
		// One listener serves all three buttons and dispatches on view id.
		RegisterClickListener clickListener = new RegisterClickListener(this, sm);
		this.registerButton.setOnClickListener(clickListener);
		this.backButton.setOnClickListener(clickListener);
		this.closeButton.setOnClickListener(clickListener);
		// Dismissing the notice only clears its loading state; the task is not touched.
		this.noticeView.setCancelListener(new NoticeDismissListener(this));
		return rootLayout;
	}
	  // 注册进行中时拦截返回
	  @Override
	  public final boolean handleBack()
	  {
	    // Back is consumed while a request runs, so the screen stays until the task leaves
	    // Running.
	    if (this.registerTask.isRunning())
	      return true;
	    return super.handleBack();
	  }
	  @Override
	  protected final void onDestroy()
	  {
	    // Detaches from the task so its later callbacks no longer post to this screen's handler.
	    LoginManager.getRegisterTask().removeListener(this);
	  }

	  @Override
	  public final void onExcuted(AsyncTask task, PayUtils result, boolean cancelled)
	  {
	    // Task callbacks only post a message, since they may arrive off the UI thread. The message
	    // content is ignored and every message triggers a full refresh.
	    this.handler.sendEmptyMessage(0);
	  }

	  @Override
	  public final void onExcutting(AsyncTask task)
	  {
	    this.handler.sendEmptyMessage(0);
	  }

	  @Override
	  public final void onResume()
	  {
	    super.onResume();
	    // Picks up any status change that happened while the screen was paused or before it was
	    // shown.
	    refreshState();
	  }

	  @Override
	  public final void onStop(AsyncTask task)
	  {
	    this.handler.sendEmptyMessage(0);
	  }
}
