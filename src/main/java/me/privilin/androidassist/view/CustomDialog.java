/*
 * Dialog that only passes a theme resource id to the platform Dialog constructor.
 */
package me.privilin.androidassist.view;

import android.app.Dialog;
import android.content.Context;

/**
 * 使用自定义主题的对话框
 */
public class CustomDialog extends Dialog {

	public CustomDialog(Context context, int theme) {
		super(context, theme);
	}
}
