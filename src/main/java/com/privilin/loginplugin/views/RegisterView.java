/*
 * Builds and drives the account registration screen: a rounded card holding three input rows, a
 * register button, back and close icons, and a LoadingView notice built around the form. The
 * constructor takes the register task shared through LoginManager and subscribes this screen to
 * it. Task callbacks only post an empty message to a RegisterHandler, which calls refreshState on
 * the handler's thread. refreshState reads the task status and configures the notice. On success
 * it shows a toast, unsubscribes, closes the screen and stops the task. RegisterClickListener
 * handles the buttons, and NoticeDismissListener handles the notice's cancel button.
 */
package com.privilin.loginplugin.views;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.text.InputType;
import android.view.Gravity;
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

public final class RegisterView extends BaseScreen implements KeyboardStateListener
{
	/**
	 * Created in the constructor on the constructing thread, so every task callback reaches
	 * refreshState on that thread's looper rather than on the caller's thread.
	 */
	private Handler handler;
	/**
	 * Package-private so RegisterClickListener can disable the back and close buttons before
	 * acting on them.
	 */
	ImageView backButton;
	ImageView closeButton;
	/**
	 * Package-private so RegisterClickListener can read the three fields' text when the register
	 * button is tapped.
	 */
	EditText userNameField;
	EditText passwordField;
	EditText confirmPasswordField;
	private ResourceLoader resources;
	/**
	 * Read by NoticeDismissListener to clear loading and rewritten by refreshState on every status
	 * change.
	 */
	LoadingView noticeView;
	private Button registerButton;
	/**
	 * Username of the latest accepted attempt, set by RegisterClickListener just before register
	 * is called; null until the register button first passes validation.
	 */
	String uid;

	public RegisterView(ScreenManager screenManager, Context context)
	{
		super(screenManager, context);
		this.handler = new RegisterHandler(this);
		// The task comes from LoginManager rather than being created here, so it may already be
		// running or finished when this screen opens; onResume shows whatever state it is in.
		this.registerTask = LoginManager.getRegisterTask();
		// This subscription is undone in onDestroy and in the success branch of refreshState.
		this.registerTask.addListener(this);
	}
	/**
	 * Assigned in the constructor; RegisterClickListener calls register on it and refreshState
	 * reads its status and result.
	 */
	RegisterTask registerTask;
	  // 根据注册任务的状态刷新提示框
	  final void refreshState()
	  {
		  // Touches views, so it is called from the handler, from onResume or from a click; the
		  // close button is made visible on every refresh whatever the status.
		  AsyncTask.EStatus status = this.registerTask.getStatus();
		  this.closeButton.setVisibility(View.VISIBLE);
		  // Stop turns loading off and re-enables cancel; this is also the state
		  // NoticeDismissListener leaves behind when it clears loading.
		  if (status == AsyncTask.EStatus.Stop)
	    {
	      this.noticeView.setLoading(false);
	      this.noticeView.setCancelEnabled(true);
	    }
	    else if (status == AsyncTask.EStatus.Running)
	    {
	      // Running shows the notice with cancel disabled, so it cannot be dismissed mid-request;
	      // with uid "alice" the message is the localized registering text followed directly by
	      // "alice", with no separator.
	      this.noticeView.setLoading(true);
	      this.noticeView.setCancelEnabled(false);
	      String registeringText = PayUtils.getLocalizedString(this.context,"zh_regist_notice_registing");
	      this.noticeView.setMessage(registeringText + this.uid);
	      this.noticeView.setCancelText(PayUtils.getLocalizedString(this.context,"zh_regist_btnNotice"));
	    }
	    else if (status == AsyncTask.EStatus.OptSuccess)
	    {
	      // Success shows a long toast of congratulation text, then uid, then success text. The
	      // listener is removed before the screen is closed and the task stopped, so a callback
	      // fired from stop() no longer posts to this screen.
	      this.noticeView.setLoading(true);
	      this.noticeView.setProgressVisible(true);
	      this.noticeView.setCancelEnabled(true);
	      Toast.makeText(this.context, PayUtils.getLocalizedString(this.context, "zh_regist_congratulation") + this.uid + PayUtils.getLocalizedString(this.context, "zh_regist_success"), Toast.LENGTH_LONG).show();
	      this.registerTask.removeListener(this);
	      this.screenManager.closeScreen(this);
	      this.registerTask.stop();
	    }
	    else
	    {
	      // Any other status is treated as failure: the notice stays in its loading state with the
	      // progress indicator hidden, cancel enabled and the cancel label swapped.
	      this.noticeView.setLoading(true);
	      this.noticeView.setProgressVisible(false);
	      this.noticeView.setCancelEnabled(true);
	      this.noticeView.setCancelText(PayUtils.getLocalizedString(this.context, "zh_regist_cancle"));
	      String errorMessage = this.registerTask.getResult().errorMessage;
	      // Null and empty error messages both get the generic failure text; with uid "bob" and
	      // error "taken", the message is "bob", then the localized failure-with-error text, then
	      // "taken".
	      if ((errorMessage == null) || (errorMessage.length() == 0))
	        this.noticeView.setMessage(this.uid + PayUtils.getLocalizedString(this.context, "zh_regist_failed"));
	      else
	        this.noticeView.setMessage(this.uid + PayUtils.getLocalizedString(this.context, "zh_regist_failederr")+errorMessage);
	    }
	  }

	/**
	 * Builds the tree. A root RelativeLayout with 10dp padding holds a centered ScrollView card.
	 * Inside it, scrollContent stacks the notice layout and formLayout, which holds the title, a
	 * column with the field box and register button, and the back and close icons. The ids set
	 * here are the values RegisterClickListener switches on and that RelativeLayout rules point
	 * to.
	 */
	@Override
	protected final View createContentView(ScreenManager sm, Context context)
	{
		// Loaded first because the back and close drawables further down are fetched through it.
		this.resources = ResourceLoader.getInstance(context);
		RelativeLayout rootLayout = new RelativeLayout(context);
		RelativeLayout.LayoutParams rootParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		rootLayout.setPadding(PayUtils.dipToPx(10, context), PayUtils.dipToPx(10, context), PayUtils.dipToPx(10, context), PayUtils.dipToPx(10, context));
		rootLayout.setLayoutParams(rootParams);
		ScrollView scrollView = new ScrollView(context);
		RelativeLayout.LayoutParams scrollParams;
		// When ScreenOrientation is 1, the card spans the width and wraps its height. Otherwise it
		// is 390dp wide and fills the height. CENTER_IN_PARENT applies in both cases.
		if (LoginManager.ScreenOrientation == 1){
			 scrollParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		}else{
			scrollParams = new RelativeLayout.LayoutParams(PayUtils.dipToPx(390, context), RelativeLayout.LayoutParams.MATCH_PARENT);
		}
		
		scrollParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		scrollView.setLayoutParams(scrollParams);
		scrollView.setVerticalScrollBarEnabled(false);
		scrollView.setHorizontalScrollBarEnabled(false);
		// White rounded background makes the scroll view itself the visible card inside the padded
		// root.
		scrollView.setBackgroundDrawable(PayUtils.createWhiteRoundRectDrawable());
		rootLayout.addView(scrollView);
		RelativeLayout scrollContent = new RelativeLayout(context);
		FrameLayout.LayoutParams scrollContentParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		scrollContent.setLayoutParams(scrollContentParams);
		// 25dp of bottom padding leaves space under the register button inside the card.
		scrollContent.setPadding(0, 0, 0, PayUtils.dipToPx(25, context));
		scrollView.addView(scrollContent);
		// formLayout reuses scrollContentParams, so editing that object changes
		// scrollContent as well.
		RelativeLayout formLayout = new RelativeLayout(context);
		formLayout.setLayoutParams(scrollContentParams);
		TextView titleText = new TextView(context);
		// This id is the anchor of the column's BELOW rule; changing it here means changing that
		// rule too.
		titleText.setId(1048577);
		RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		titleParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		titleParams.topMargin = PayUtils.dipToPx(25, context);
		titleParams.bottomMargin = PayUtils.dipToPx(10, context);
		titleText.setTextColor(-13421773);
		titleText.setTextSize(PayUtils.spToPx(9, context));
		titleText.getPaint().setFakeBoldText(true);
		titleText.setText(PayUtils.getLocalizedString(context,"zh_regist_ttitle"));
		titleText.setLayoutParams(titleParams);
		LinearLayout column = new LinearLayout(context);
		RelativeLayout.LayoutParams columnParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		// BELOW places the column under the title; without a matching id on titleText,
		// RelativeLayout would ignore the rule and the column would overlap the title.
		columnParams.addRule(RelativeLayout.BELOW, 1048577);
		columnParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		column.setGravity(Gravity.CENTER);
		column.setOrientation(LinearLayout.VERTICAL);
		column.setLayoutParams(columnParams);
		LinearLayout fieldBox = new LinearLayout(context);
		fieldBox.setId(1048578);
		LinearLayout.LayoutParams fieldBoxParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		fieldBoxParams.leftMargin = PayUtils.dipToPx(40, context);
		fieldBoxParams.rightMargin = PayUtils.dipToPx(40, context);
		fieldBoxParams.bottomMargin = PayUtils.dipToPx(20, context);
		// A 1dp stroke border frames the three rows, and 1dp colored views divide the rows inside
		// it.
		fieldBox.setBackgroundDrawable(PayUtils.createStrokeRectDrawable(PayUtils.dipToPx(1, context)));
		fieldBox.setGravity(Gravity.CENTER);
		fieldBox.setOrientation(LinearLayout.VERTICAL);
		fieldBox.setLayoutParams(fieldBoxParams);
		LinearLayout userNameRow = new LinearLayout(context);
		LinearLayout.LayoutParams userNameRowParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		userNameRow.setGravity(Gravity.CENTER);
		userNameRow.setOrientation(LinearLayout.HORIZONTAL);
		// Each row gets 8dp of horizontal and 10dp of vertical padding; the password and
		// confirmation rows repeat these values.
		userNameRow.setPadding(PayUtils.dipToPx(8, context), PayUtils.dipToPx(10, context), PayUtils.dipToPx(8, context), PayUtils.dipToPx(10, context));
		userNameRow.setLayoutParams(userNameRowParams);
		TextView userNameLabel = new TextView(context);
		LinearLayout.LayoutParams userNameLabelParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		userNameLabel.setTextColor(-6710887);
		userNameLabel.setTextSize(PayUtils.spToPx(8, context));
	
		userNameLabel.setText(PayUtils.getLocalizedString(context,"zh_regist_userName"));
		userNameLabel.setLayoutParams(userNameLabelParams);
		this.userNameField = new EditText(context);
		this.userNameField.setId(1048579);
		LinearLayout.LayoutParams userNameParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		// In a horizontal row, weight 1 lets the field take the width left after the label.
		userNameParams.weight = 1.0F;
		this.userNameField.setMinHeight(PayUtils.dipToPx(35, context));
		this.userNameField.setPadding(PayUtils.dipToPx(8, context), 0, PayUtils.dipToPx(8, context), 0);
		this.userNameField.setGravity(Gravity.LEFT);
		this.userNameField.setGravity(Gravity.CENTER_VERTICAL);
		this.userNameField.setSingleLine(true);
		this.userNameField.setTextSize(PayUtils.spToPx(8, context));
		this.userNameField.setTextColor(-13421773);
		this.userNameField.setBackgroundColor(Color.WHITE);
		this.userNameField.setCursorVisible(true);
		this.userNameField.setHint(PayUtils.getLocalizedString(context,"zh_regist_userName_hint"));
		this.userNameField.setLayoutParams(userNameParams);
		userNameRow.addView(userNameLabel);
		userNameRow.addView(this.userNameField);
		View userNameDivider = new View(context);
		// dividerParams is shared by both dividers, so editing it changes both.
		LinearLayout.LayoutParams dividerParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, PayUtils.dipToPx(1, context));
		userNameDivider.setBackgroundColor(-12549962);
		userNameDivider.setLayoutParams(dividerParams);
		LinearLayout passwordRow = new LinearLayout(context);
		LinearLayout.LayoutParams passwordRowParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		passwordRow.setGravity(Gravity.CENTER);
		passwordRow.setOrientation(LinearLayout.HORIZONTAL);
		passwordRow.setPadding(PayUtils.dipToPx(8, context), PayUtils.dipToPx(10, context), PayUtils.dipToPx(8, context), PayUtils.dipToPx(10, context));
		passwordRow.setLayoutParams(passwordRowParams);
		TextView passwordLabel = new TextView(context);
		LinearLayout.LayoutParams passwordLabelParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		passwordLabel.setTextColor(-6710887);
		passwordLabel.setTextSize(PayUtils.spToPx(8, context));
		
		passwordLabel.setText(PayUtils.getLocalizedString(context,"zh_regist_pwd"));
		passwordLabel.setLayoutParams(passwordLabelParams);
		this.passwordField = new EditText(context);
		this.passwordField.setId(1048580);
		LinearLayout.LayoutParams passwordParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		passwordParams.weight = 1.0F;
		this.passwordField.setMinHeight(PayUtils.dipToPx(35, context));
		this.passwordField.setPadding(PayUtils.dipToPx(8, context), 0, PayUtils.dipToPx(8, context), 0);
		this.passwordField.setGravity(Gravity.LEFT);
		this.passwordField.setGravity(Gravity.CENTER_VERTICAL);
		this.passwordField.setSingleLine(true);
		// Password input type masks the typed characters; the username field keeps the default
		// input type.
		this.passwordField.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		this.passwordField.setTextSize(PayUtils.spToPx(8, context));
		this.passwordField.setTextColor(-13421773);
		this.passwordField.setBackgroundColor(Color.WHITE);
		this.passwordField.setCursorVisible(true);
		
		this.passwordField.setHint(PayUtils.getLocalizedString(context,"zh_regist_pwd_hint"));
		// The password field is laid out with userNameParams, the same object the username field
		// uses, so an edit to that object changes both fields.
		this.passwordField.setLayoutParams(userNameParams);
		passwordRow.addView(passwordLabel);
		passwordRow.addView(this.passwordField);
		View passwordDivider = new View(context);
		passwordDivider.setBackgroundColor(-12549962);
		passwordDivider.setLayoutParams(dividerParams);
		LinearLayout confirmRow = new LinearLayout(context);
		LinearLayout.LayoutParams confirmRowParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		confirmRow.setGravity(Gravity.CENTER);
		confirmRow.setOrientation(LinearLayout.HORIZONTAL);
		confirmRow.setPadding(PayUtils.dipToPx(8, context), PayUtils.dipToPx(10, context), PayUtils.dipToPx(8, context), PayUtils.dipToPx(10, context));
		confirmRow.setLayoutParams(confirmRowParams);
		TextView confirmLabel = new TextView(context);
		LinearLayout.LayoutParams confirmLabelParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		confirmLabel.setTextColor(-6710887);
		confirmLabel.setTextSize(PayUtils.spToPx(8, context));
		
		
		confirmLabel.setText(PayUtils.getLocalizedString(context,"zh_regist_repwd"));
		confirmLabel.setLayoutParams(confirmLabelParams);
		this.confirmPasswordField = new EditText(context);
		this.confirmPasswordField.setId(1048581);
		LinearLayout.LayoutParams confirmParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		confirmParams.weight = 1.0F;
		this.confirmPasswordField.setMinHeight(PayUtils.dipToPx(35, context));
		this.confirmPasswordField.setPadding(PayUtils.dipToPx(8, context), 0, PayUtils.dipToPx(8, context), 0);
		this.confirmPasswordField.setGravity(Gravity.LEFT);
		this.confirmPasswordField.setGravity(Gravity.CENTER_VERTICAL);
		this.confirmPasswordField.setSingleLine(true);
		// Masked like the password field, so the user cannot see either value while typing.
		this.confirmPasswordField.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		this.confirmPasswordField.setTextSize(PayUtils.spToPx(8, context));
		this.confirmPasswordField.setTextColor(-13421773);
		this.confirmPasswordField.setBackgroundColor(Color.WHITE);
		this.confirmPasswordField.setCursorVisible(true);
		
		this.confirmPasswordField.setHint(PayUtils.getLocalizedString(context,"zh_regist_repwd_hint"));
		this.confirmPasswordField.setLayoutParams(confirmParams);
		confirmRow.addView(confirmLabel);
		confirmRow.addView(this.confirmPasswordField);
		// Rows and dividers are added in display order: username, divider, password, divider,
		// confirmation.
		fieldBox.addView(userNameRow);
		fieldBox.addView(userNameDivider);
		fieldBox.addView(passwordRow);
		fieldBox.addView(passwordDivider);
		fieldBox.addView(confirmRow);
		this.registerButton = new Button(context);
		// RegisterClickListener checks this id to run validation and start registration.
		this.registerButton.setId(1048585);
		LinearLayout.LayoutParams registerParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		registerParams.gravity = Gravity.CENTER;
		registerParams.topMargin = PayUtils.dipToPx(5, context);
		registerParams.leftMargin = PayUtils.dipToPx(40, context);
		registerParams.rightMargin = PayUtils.dipToPx(40, context);
		this.registerButton.setTextSize(PayUtils.spToPx(9, context));
		// These are the same two colors passed to LoadingView below, in reverse order.
		this.registerButton.setBackgroundDrawable(PayUtils.createButtonDrawable(-14368163, -14170525));
		this.registerButton.setPadding(PayUtils.dipToPx(8, context), PayUtils.dipToPx(8, context), PayUtils.dipToPx(8, context), PayUtils.dipToPx(8, context));
		this.registerButton.setTextColor(Color.WHITE);
		this.registerButton.getPaint().setFakeBoldText(true);
		this.registerButton.setText(PayUtils.getLocalizedString(context,"zh_regist_regist"));
		this.registerButton.setLayoutParams(registerParams);
		column.addView(fieldBox);
		column.addView(this.registerButton);
		this.backButton = new ImageButton(context);
		// Clicks from this id make RegisterClickListener disable the button and dismiss the
		// screen.
		this.backButton.setId(1048592);
		RelativeLayout.LayoutParams backParams = new RelativeLayout.LayoutParams(PayUtils.dipToPx(30, context), PayUtils.dipToPx(30, context));
		backParams.topMargin = PayUtils.dipToPx(15, context);
		backParams.leftMargin = PayUtils.dipToPx(15, context);
		// Back sits at the top-left and close at the top-right of formLayout, each 30dp square and
		// 15dp in from the edges.
		backParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		backParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		this.backButton.setBackgroundColor(Color.TRANSPARENT);
		this.backButton.setPadding(PayUtils.dipToPx(2, context), PayUtils.dipToPx(2, context), PayUtils.dipToPx(2, context), PayUtils.dipToPx(2, context));
		this.backButton.setScaleType(ImageView.ScaleType.FIT_CENTER);
		// Normal and pressed images come from the resources loaded at the start of this method.
		this.backButton.setImageDrawable(PayUtils.createPressedStateDrawable(this.resources.getDrawable("zh_back_normal.png"), this.resources.getDrawable("zh_back_press.png")));
		this.backButton.setLayoutParams(backParams);
		this.closeButton = new ImageButton(context);
		// Clicks from this id make RegisterClickListener disable the button and restore the top
		// screen through the screen manager.
		this.closeButton.setId(1048593);
		RelativeLayout.LayoutParams closeParams = new RelativeLayout.LayoutParams(PayUtils.dipToPx(30, context), PayUtils.dipToPx(30, context));
		closeParams.topMargin = PayUtils.dipToPx(15, context);
		closeParams.rightMargin = PayUtils.dipToPx(15, context);
		closeParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		closeParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		this.closeButton.setBackgroundColor(Color.TRANSPARENT);
		this.closeButton.setPadding(PayUtils.dipToPx(2, context), PayUtils.dipToPx(2, context), PayUtils.dipToPx(2, context), PayUtils.dipToPx(2, context));
		this.closeButton.setScaleType(ImageView.ScaleType.FIT_CENTER);
		this.closeButton.setImageDrawable(PayUtils.createPressedStateDrawable(this.resources.getDrawable("zh_close_normal.png"), this.resources.getDrawable("zh_close_press.png")));
		this.closeButton.setLayoutParams(closeParams);
		// The form gets its children before being handed to LoadingView and is added to
		// scrollContent after the notice layout, so it is drawn after it.
		formLayout.addView(titleText);
		formLayout.addView(column);
		formLayout.addView(this.backButton);
		formLayout.addView(this.closeButton);
		// refreshState and NoticeDismissListener change what the user sees only through this
		// notice's setters.
		this.noticeView = new LoadingView(context, formLayout, -14170525, -14368163);
		scrollContent.addView(this.noticeView.getLayout());
		scrollContent.addView(formLayout);
		// One listener instance serves all three buttons and tells them apart by view id.
		RegisterClickListener clickListener = new RegisterClickListener(this, sm);
		this.registerButton.setOnClickListener(clickListener);
		this.backButton.setOnClickListener(clickListener);
		this.closeButton.setOnClickListener(clickListener);
		// Tapping the notice's cancel button clears its loading state through
		// NoticeDismissListener; refreshState disables that button while the task runs.
		this.noticeView.setCancelListener(new NoticeDismissListener(this));
		// The root layout is returned; the fields, buttons and notice stay reachable through this
		// object's fields.
		return rootLayout;
	}
	  // 注册进行中时拦截返回
	  @Override
	  public final boolean handleBack()
	  {
	    // While the task runs, returning true without calling super skips the base back handling,
	    // so the screen stays open during the request.
	    if (this.registerTask.isRunning())
	      return true;
	    return super.handleBack();
	  }
	  /**
	   * Unsubscribes so task callbacks stop posting to this screen's handler after it is
	   * destroyed; the task itself is not stopped here.
	   */
	  @Override
	  protected final void onDestroy()
	  {
	    LoginManager.getRegisterTask().removeListener(this);
	  }

	  /**
	   * The result and cancel flag are ignored; refreshState reads status and error message from
	   * the task itself.
	   */
	  @Override
	  public final void onExcuted(AsyncTask task, PayUtils result, boolean cancelled)
	  {
	    this.handler.sendEmptyMessage(0);
	  }

	  /**
	   * Posts the same empty message, so refreshState takes its Running branch and locks the
	   * notice's cancel button.
	   */
	  @Override
	  public final void onExcutting(AsyncTask task)
	  {
	    this.handler.sendEmptyMessage(0);
	  }

	  /**
	   * Calls refreshState directly instead of posting, so the notice matches the task's current
	   * status as soon as the screen resumes.
	   */
	  @Override
	  public final void onResume()
	  {
	    super.onResume();
	    refreshState();
	  }

	  /**
	   * A stop notification leads refreshState into its Stop branch, which turns loading off and
	   * re-enables cancel.
	   */
	  @Override
	  public final void onStop(AsyncTask task)
	  {
	    this.handler.sendEmptyMessage(0);
	  }
}
