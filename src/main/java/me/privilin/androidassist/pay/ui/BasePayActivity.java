/*
 * Base screen for the pay flow. onCreate installs a shared layout with a title bar and back button
 * and asks the subclass to inflate its content into the pay_content container. It then calls
 * initViews and setListener, which subclasses override while calling up. It also builds four
 * dialog kinds for showDialog ids, turns string maps into Bundles, hides the soft keyboard when a
 * touch lands outside the focused EditText, and forwards onResume to HMPay.
 */
package me.privilin.androidassist.pay.ui;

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

import com.privilin.plugin.hmandroid.HMPay;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import me.privilin.androidassist.R;

public abstract class BasePayActivity extends Activity {

	public final static String TAG = "PayUi";

	/**
	 * Dialog ids that onCreateDialog accepts; any other id throws.
	 */
	public static final int FLAG_DIALOG_LOADING = 1;
	public static final int FLAG_DIALOG_SUCESS = 2;
	public static final int FLAG_DIALOG_FAILED = 3;
	public static final int FLAG_DIALOG_CLOSE = 4;

	public static final int RESULT_FLAG_OK = 11;
	public static final int RESULT_FLAG_CANCEL = 12;
	public static final int RESULT_FLAG_FAILED = 13;
	
	/**
	 * Assigned in initViews, so the title methods below only work after onCreate has run.
	 */
	private TextView tv_pay_title;
	private ImageView iv_pay_back;

	private ViewGroup vg_pay_content;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_pay_baseui);
		vg_pay_content = (ViewGroup) findViewById(R.id.pay_content);
		// A subclass may attach its view to the container itself or return it unattached; the
		// child-count check covers the unattached case.
		View view = onLayoutInflater(getLayoutInflater(), vg_pay_content);
		if (vg_pay_content.getChildCount() == 0) {
			Log.w(TAG, "pay_content ViewGroup has no child view");
			vg_pay_content.removeAllViews();
			// addView needs a view with no parent, which holds when the subclass inflated without
			// attaching.
			vg_pay_content.addView(view);
		}
		// initViews must run before setListener, because the listeners use the views that
		// initViews finds.
		initViews();
		setListener();
	}
	
	public void setActionTitle(CharSequence title){
		tv_pay_title.setText(title);
	}
	
	public void setActionTitle(int resId){
		tv_pay_title.setText(resId);
	}

	
	public String getActionTitle(){
		// The text is trimmed, so a title of " Pay " returns "Pay".
		return tv_pay_title.getText().toString().trim();
	}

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

	protected abstract View onLayoutInflater(LayoutInflater inflater,
			ViewGroup container);

	protected abstract void onBackPress(View v);

	@Override
	@Deprecated
	protected Dialog onCreateDialog(int id) {
		// Delegates with null args, so each dialog kind shows its default message.
		return onCreateDialog(id, null);
	}
	
	public void hideBackButton() {
		// Only switches between VISIBLE and INVISIBLE; a GONE button is left unchanged by this
		// method and by showBackButton.
		if (iv_pay_back.getVisibility() == View.VISIBLE)
			iv_pay_back.setVisibility(View.INVISIBLE);
	}

	public void showBackButton() {
		if (iv_pay_back.getVisibility() == View.INVISIBLE)
			iv_pay_back.setVisibility(View.VISIBLE);
	}

	@SuppressLint("NewApi")
	@Override
	protected Dialog onCreateDialog(int id, Bundle args) {
		// An optional "message" string in args replaces each kind's default text, and every dialog
		// is shown here as well as returned.
		AlertDialog alertDialog = null;
		String message = null;
		if (args!=null) {
			message = args.getString("message");
		}
		
		switch (id) {
		case FLAG_DIALOG_LOADING:
			ProgressDialog dialog_loading = new ProgressDialog(this,
					R.style.customer_progress_dialog);
			alertDialog = dialog_loading;
			if (TextUtils.isEmpty(message)) {
				dialog_loading.setMessage("正在加载...");
			}else {
				dialog_loading.setMessage(message);
			}
			// Neither back nor an outside touch closes the loading dialog, so code must dismiss
			// it.
			dialog_loading.setCancelable(false);
			dialog_loading.setCanceledOnTouchOutside(false);
			dialog_loading.show();
			break;
		case FLAG_DIALOG_SUCESS: {
			AlertDialog.Builder builder_success = new AlertDialog.Builder(this,
					R.style.mydialog).setTitle("提示");
			if (TextUtils.isEmpty(message)) {
				builder_success.setMessage("操作成功!");
			}else {
				builder_success.setMessage(message);
			}
			// The listener is empty, so the button only closes the dialog.
			builder_success.setNegativeButton("确定",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
						}
					});
			alertDialog = builder_success.create();
			alertDialog.show();
		}
			break;
		case FLAG_DIALOG_FAILED: {
			AlertDialog.Builder builder_failed = new AlertDialog.Builder(this,
					R.style.mydialog).setTitle("提示");
			if (TextUtils.isEmpty(message)) {
				builder_failed.setMessage("操作失败!");
			}else {
				builder_failed.setMessage(message);
			}
			builder_failed.setNegativeButton("确定",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
						}
					});
			alertDialog = builder_failed.create();
			alertDialog.show();
		}
			break;
		case FLAG_DIALOG_CLOSE: {
			AlertDialog.Builder builder_close = new AlertDialog.Builder(this,
					R.style.mydialog).setTitle("提示");
			if (TextUtils.isEmpty(message)) {
				builder_close.setMessage("操作参数");
			}else {
				builder_close.setMessage(message);
			}
			builder_close.setNegativeButton("确定",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Only the close dialog finishes the Activity when it is confirmed.
							finish();
						}
					});
			alertDialog = builder_close.create();
			alertDialog.show();
		}
			break;
		default:
			// Any id other than the four FLAG_DIALOG constants ends here.
			throw new IllegalArgumentException("Unkown dialog id " + id);
		}
		return alertDialog;
	}
	
	/**
	 * Each entry becomes a string extra under its own key; a null map throws.
	 */
	public Bundle newIntentBundle(HashMap<String, String> hashMap) {
		Bundle bundle = new Bundle();
		Set<Map.Entry<String, String>> entrySet2 = hashMap.entrySet();
		for (Map.Entry<String, String> set : entrySet2) {
			bundle.putString(set.getKey(), set.getValue());
		}
		return bundle;
	}
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Only ACTION_DOWN is checked, so the keyboard hides at most once per gesture, and the
		// event always goes on to super.
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			View v = getCurrentFocus();
            if (isShouldHideInput(v, ev)) {
                hideSoftInput(v.getWindowToken());
            }
        }
        return super.dispatchTouchEvent(ev);
	}
	
	private boolean isShouldHideInput(View v, MotionEvent event) {
        // Compares the touch point with the focused EditText's window bounds; the bounds are
        // exclusive. For a field at (20,100) of size 200x50, a touch at (250,120) falls outside
        // and returns true, while (100,120) returns false.
        if (v != null && (v instanceof EditText)) {
            int[] leftTop = { 0, 0 };
            //获取输入框当前的location位置
            v.getLocationInWindow(leftTop);
            int left = leftTop[0];
            int top = leftTop[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            if (event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom) {
                // 点击的是输入框区域，保留点击EditText的事件
                return false;
            } else {
                return true;
            }
        }
        return false;
    }
	
	 private void hideSoftInput(IBinder token) {
	        // With no token there is nothing to hide; HIDE_NOT_ALWAYS leaves a keyboard shown with
	        // SHOW_FORCED in place.
	        if (token != null) {
	            InputMethodManager im = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
	            im.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
	        }
	    }
	 public void showShortTips(String msg) {
			Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
		}

		public void showLongTips(String msg) {
			Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
		}
		
		@Override
		protected void onResume() {
			// HMPay.onResume runs before super.onResume on every resume.
			HMPay.onResume(this);
			super.onResume();
		}
	
}
