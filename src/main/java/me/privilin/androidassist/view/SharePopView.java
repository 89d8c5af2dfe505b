/*
 * A share pop-up content view that inflates sharepop and routes taps on six platform rows to the
 * ShareUtil singleton. Each tap results in one ShareUtil call, made with the instance obtained
 * from MainActivity.instance. The back image is only looked up and exposed for the caller to wire.
 * The lifecycle and message hooks are empty.
 */
package me.privilin.androidassist.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.umeng.socialize.bean.SHARE_MEDIA;

import me.privilin.androidassist.MainActivity;
import me.privilin.androidassist.R;
import me.privilin.androidassist.mdcontent.BaseContentView;
import me.privilin.androidassist.util.ShareUtil;

public class SharePopView extends BaseContentView implements View.OnClickListener {
	private ImageView backImageView;
	private Activity activity;

	public SharePopView(Context context, Activity activity) {
		super(context);
		this.activity = activity;
	}

	public ImageView getBackImageView() {
		return backImageView;
	}

	public void setBackImageView(ImageView backImageView) {
		this.backImageView = backImageView;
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
		// The back image is stored without a listener; the owner attaches its behaviour through
		// getBackImageView.
		backImageView = (ImageView) view.findViewById(R.id.back_img);
		view.findViewById(R.id.sina_linear).setOnClickListener(this);
		view.findViewById(R.id.renren_linear).setOnClickListener(this);
		view.findViewById(R.id.weixin_linear).setOnClickListener(this);
		view.findViewById(R.id.pengyouquan_linear).setOnClickListener(this);
		view.findViewById(R.id.qzone_linear).setOnClickListener(this);
		view.findViewById(R.id.qq_linear).setOnClickListener(this);

	}

	@Override
	public View createContentView(LayoutInflater inflater) {
		return inflater.inflate(R.layout.sharepop, null);
	}

	@Override
	public void onClick(View v) {
		Intent mainActivityIntent = new Intent();
		mainActivityIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// Sina and Renren use the generic shareUtil with a SHARE_MEDIA value; the other rows use
		// dedicated methods.
		if (v.getId() == R.id.sina_linear) {
			ShareUtil.getInstance(MainActivity.instance).shareUtil(
					SHARE_MEDIA.SINA);
		} else if (v.getId() == R.id.renren_linear) {
			ShareUtil.getInstance(MainActivity.instance).shareUtil(
					SHARE_MEDIA.RENREN);
		} else if (v.getId() == R.id.weixin_linear) {
			// The weixin and pengyouquan rows call the same method and differ only in the
			// argument, 1 versus 0.
			ShareUtil.getInstance(MainActivity.instance).shareWeiXin(1);
		} else if (v.getId() == R.id.pengyouquan_linear) {
			ShareUtil.getInstance(MainActivity.instance).shareWeiXin(0);
		} else if (v.getId() == R.id.qzone_linear) {
			// QZone and QQ sharing receive the Activity passed to the constructor.
			ShareUtil.getInstance(MainActivity.instance)
					.shareQQZone(activity);
		} else if (v.getId() == R.id.qq_linear) {
			ShareUtil.getInstance(MainActivity.instance).shareQQ(activity);
		} else {
			// Any other clicked view shows a short toast.
			Toast.makeText(context, "***********", Toast.LENGTH_SHORT).show();
		}

	}

	@Override
	public void onPageRefresh() {

	}

}
