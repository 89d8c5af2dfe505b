/*
 * A TextView that acts as its own click listener. The expanded flag and the max-lines limit are
 * kept in step by setDesc and onClick.
 */
package com.privilin.loginplugin.views;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.privilin.payPlugin.view.SDKTextSize;

/**
 * 可折叠的说明文字(消息列表MessageHolder): 先只显示COLLAPSED_LINES行, 点击展开全文, 再点击收起
 */
public class CollapsibleTextView extends TextView implements View.OnClickListener {
	private static final int COLLAPSED_LINES = 3;
	private boolean expanded = false;

	public CollapsibleTextView(Context context) {
		super(context);
		setTextColor(-10066330);
		setTextSize(SDKTextSize.getInstance(context).getContentSize());
		setMaxLines(COLLAPSED_LINES);
		setOnClickListener(this);
	}

	/**
	 * 设置说明文字, 回到折叠状态
	 */
	public final void setDesc(CharSequence desc, BufferType type) {
		// Resetting the flag makes new text start collapsed, even if the previous text was
		// expanded.
		expanded = false;
		setMaxLines(COLLAPSED_LINES);
		setText(desc, type);
	}

	@Override
	public void onClick(View v) {
		expanded = !expanded;
		// Integer.MAX_VALUE as the line limit shows the full text.
		setMaxLines(expanded ? Integer.MAX_VALUE : COLLAPSED_LINES);
	}
}
