/*
 * Builds the More page. It inflates its layout, binds six row layouts and routes all their clicks
 * through one listener. It reports page start and end to Umeng analytics. The Assist, About and
 * Help rows open their activities; the Give, Share and Feedback rows only show a toast.
 */
package me.privilin.androidassist.mdcontent.moremodule;

import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;

import me.privilin.androidassist.AboutActivity;
import me.privilin.androidassist.AssistActivity;
import me.privilin.androidassist.HelpActivity;
import me.privilin.androidassist.R;
import me.privilin.androidassist.mdcontent.BaseContentView;

/**
 * 更多界面
 * 
 */
public class MoreContentView extends BaseContentView implements View.OnClickListener {
	public LinearLayout givingLayout;
	public LinearLayout assistLayout;
	public LinearLayout shareLayout;
	public LinearLayout feedLayout;
	public LinearLayout aboutLayout;
	public LinearLayout helpLayout;

	public MoreContentView(Context context) {
		super(context);
	}

	@Override
	public View createContentView(LayoutInflater inflater) {
		// Inflated without a parent view group, so the root's layout parameters are not resolved
		// against a container.
		View view = inflater.inflate(R.layout.contentview_more, null);

		return view;
	}

	@Override
	public void onShow() {
		// onShow and onHidden mark a page start and end under the same name, so the time between
		// them counts as time on this page.
		MobclickAgent.onPageStart("MoreContentView");
	}

	@Override
	public void onHidden() {
		MobclickAgent.onPageEnd("MoreContentView");
	}

	@Override
	public void initViews(View view) {
		// All six ids must exist in contentview_more. Otherwise findViewById returns null and the
		// matching setOnClickListener call below throws.
		givingLayout = (LinearLayout) view.findViewById(R.id.give_linear);
		assistLayout = (LinearLayout) view.findViewById(R.id.assist_linear);
		shareLayout = (LinearLayout) view.findViewById(R.id.share_linear);
		feedLayout = (LinearLayout) view.findViewById(R.id.feedback_linear);
		aboutLayout = (LinearLayout) view.findViewById(R.id.about_linear);
		helpLayout = (LinearLayout) view.findViewById(R.id.help_linear);
		givingLayout.setOnClickListener(this);
		assistLayout.setOnClickListener(this);
		shareLayout.setOnClickListener(this);
		feedLayout.setOnClickListener(this);
		aboutLayout.setOnClickListener(this);
		helpLayout.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		// NEW_TASK is set because starting an activity from a non-Activity context needs it. The
		// one intent is filled in only by whichever branch matches.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		if (v.getId() == R.id.give_linear) {
			Toast.makeText(context, "赠送", Toast.LENGTH_SHORT).show();
		} else if (v.getId() == R.id.assist_linear) {
			intent.setClass(context, AssistActivity.class);
			context.startActivity(intent);
			Toast.makeText(context, "辅助", Toast.LENGTH_SHORT).show();
		} else if (v.getId() == R.id.share_linear) {
			Toast.makeText(context, "分享", Toast.LENGTH_SHORT).show();
		} else if (v.getId() == R.id.feedback_linear) {
			Toast.makeText(context, "反馈", Toast.LENGTH_SHORT).show();
		} else if (v.getId() == R.id.about_linear) {
			intent.setClass(context, AboutActivity.class);
			context.startActivity(intent);
			Toast.makeText(context, "关于", Toast.LENGTH_SHORT).show();
		} else if (v.getId() == R.id.help_linear) {
			intent.setClass(context, HelpActivity.class);
			context.startActivity(intent);
			Toast.makeText(context, "帮助", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * This page needs no work for messages, refreshes or switches.
	 */
	@Override
	public void handlerMessage(Message msg) {

	}

	@Override
	public void onPageRefresh() {
	}

	@Override
	public void onSwitch() {

	}
}
