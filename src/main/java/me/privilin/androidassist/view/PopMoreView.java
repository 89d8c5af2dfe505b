/*
 * A pop-up "more" menu content view. createContentView inflates set_pop, initViews connects four
 * rows to this click listener, and onClick starts the activity or feedback screen matching the
 * tapped row. The lifecycle and message hooks are empty.
 */
package me.privilin.androidassist.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.umeng.fb.FeedbackAgent;

import me.privilin.androidassist.AboutActivity;
import me.privilin.androidassist.AssistActivity;
import me.privilin.androidassist.HelpActivity;
import me.privilin.androidassist.R;
import me.privilin.androidassist.mdcontent.BaseContentView;

public class PopMoreView extends BaseContentView implements View.OnClickListener {

	private LinearLayout shareLinear;
	/**
	 * Kept separately from context because FeedbackAgent is built from this Activity.
	 */
	private Activity activity;

	public PopMoreView(Context context,Activity activity) {
		super(context);
		this.activity = activity;
	}

	public LinearLayout getShareLinear() {
		return shareLinear;
	}

	public void setShareLinear(LinearLayout shareLinear) {
		this.shareLinear = shareLinear;
	}

	@Override
	public void onShow() {

	}

	@Override
	public void onHidden() {

	}

	@Override
	public void onSwitch() {

	}

	@Override
	public void handlerMessage(Message msg) {

	}

	@Override
	public void initViews(View view) {
		LinearLayout assistLinear = (LinearLayout) view
				.findViewById(R.id.assist_linear);
		// The share row is only stored and exposed through the getter; no listener is attached to
		// it here.
		shareLinear = (LinearLayout) view
				.findViewById(R.id.share_linear);
        LinearLayout feedLinear=(LinearLayout) view.findViewById(R.id.feed_linear);
        LinearLayout aboutLinear=(LinearLayout) view.findViewById(R.id.about_linear);
        LinearLayout helpLinear=(LinearLayout) view.findViewById(R.id.help_linear);
		assistLinear.setOnClickListener(this);
        feedLinear.setOnClickListener(this);
        aboutLinear.setOnClickListener(this);
        helpLinear.setOnClickListener(this);

	}

	@Override
	public View createContentView(LayoutInflater inflater) {
		return inflater.inflate(R.layout.set_pop, null);
	}

	@Override
	public void onClick(View view) {
		Intent intent = new Intent();
		// FLAG_ACTIVITY_NEW_TASK lets startActivity run from a context that is not an Activity.
		// The feedback branch ignores this intent.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		if (view.getId() == R.id.assist_linear) {
			intent.setClass(context,AssistActivity.class);
			context.startActivity(intent);
		} else if (view.getId()==R.id.feed_linear){
            // Feedback opens through the umeng FeedbackAgent instead of an Intent.
            FeedbackAgent agent = new FeedbackAgent(this.activity);
            agent.startFeedbackActivity();
        } else if (view.getId()==R.id.about_linear){
            // About and Help set the target class against the application context, but the start
            // still goes through context.
            intent.setClass(context.getApplicationContext(), AboutActivity.class);
            context.startActivity(intent);
        } else if (view.getId()==R.id.help_linear){
            intent.setClass(context.getApplicationContext(),HelpActivity.class);
            context.startActivity(intent);
        }
	}

	@Override
	public void onPageRefresh() {

	}

}
