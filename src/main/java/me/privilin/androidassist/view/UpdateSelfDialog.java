/*
 * An app-update dialog that shows the title, version, package size and description from an
 * UpdateInfoBean, with OK and Cancel buttons labelled by the caller. The constructor only stores
 * values; the views are filled in onCreate. Unless isForce equals "2", the Cancel button is hidden
 * and back or outside taps cannot close the dialog, leaving OK as the only way out. Each visible
 * button dismisses the dialog before calling the callback.
 */
package me.privilin.androidassist.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import me.privilin.androidassist.R;
import me.privilin.androidassist.update.UpdateInfoBean;

public class UpdateSelfDialog extends Dialog implements DialogInterface{
	/**
	 * Called without a null check, so a null callback fails when a button is pressed.
	 */
	private DialogCallBack callback;
	private String title;
	private String okText;
	private String cancleText;
	private UpdateInfoBean pUpdateInfoBean;// 升级的信息
	
	
	public UpdateSelfDialog(Context context, String title,UpdateInfoBean pUpdateInfoBean, String okText,
			String cancleText, int theme, DialogCallBack dialogCallBack) {
		super(context, theme);
		this.title=title;
		this.cancleText=cancleText;
		this.okText=okText;
		this.callback=dialogCallBack;
		this.pUpdateInfoBean=pUpdateInfoBean;
	}
	/**
	 * 自定义的dialog点击接口
	 * */
	public interface DialogCallBack{
		/**
		 * OkDown runs after OK is pressed; CancleDown runs only when the Cancel button is shown
		 * and pressed.
		 */
		void OkDown();
		void CancleDown();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.update_self_dialog_layout);
		TextView titl=(TextView) findViewById(R.id.title);
		TextView tvVersion = (TextView) findViewById(R.id.tv_version);
		// The bean is read without a null check, so it must be non-null by the time the dialog is
		// created.
		tvVersion.setText(pUpdateInfoBean.getTargetVersion());
		TextView tvSize = (TextView) findViewById(R.id.tv_package_size);
		tvSize.setText(pUpdateInfoBean.getPackageSize());
		TextView tvDescription = (TextView) findViewById(R.id.tv_update_description);
		tvDescription.setText(pUpdateInfoBean.getUpdateDescription());
		titl.setText(title);
		Button cancle=(Button) findViewById(R.id.negativeButton);
		Button ok=(Button) findViewById(R.id.positiveButton);
		cancle.setText(cancleText);
		ok.setText(okText);
		String _isForce = pUpdateInfoBean.getIsForce();
		// A null isForce also counts as "not 2", because equals is called on the literal.
		if (!"2".equals(_isForce)) {// isForce 不为 "2" 时隐藏取消按钮
			setCancelable(false);// 不可点击back键取消
			setCanceledOnTouchOutside(false);// 不可点击外部取消
			cancle.setVisibility(View.GONE);
		} else {
			cancle.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					dismiss();
					callback.CancleDown();
				}
			});					
		}
		ok.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The dialog is dismissed first, so the callback runs with the dialog already
				// closing.
				dismiss();
				callback.OkDown();
			}
		});
	}
	
	
}
