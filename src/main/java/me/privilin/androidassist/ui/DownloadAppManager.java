/*
 * Places a UserDownView in the downloading_manager layout and turns the host activity's right
 * title text into an edit toggle for its adapter. The constructor builds everything and casts
 * mContext to DownloadActivity, so the context must be that activity. The lifecycle methods pass
 * through to UserDownView.
 */
package me.privilin.androidassist.ui;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import me.privilin.androidassist.DownloadActivity;
import me.privilin.androidassist.R;

public class DownloadAppManager {
	private Context mContext;
	private View view;
	private RelativeLayout contentLinear;
	private UserDownView userDownView;
	private Activity mActivity;
	private TextView right_control;
	public DownloadAppManager(Context context,Activity activity) {
          this.mContext=context;
          this.mActivity=activity;
		initViews();
	}
    /**
     * Click counter that starts at 1. The first click makes it 2, which turns delete mode on with
     * "完成", and the next click makes it 3, which turns it off with "编辑".
     */
    int i=1;
	public void initViews(){
		view = LayoutInflater.from(mContext).inflate(R.layout.downloading_manager, null);
		contentLinear = (RelativeLayout) view.findViewById(R.id.content);
		userDownView = new UserDownView(mContext,mActivity);
		contentLinear.addView(userDownView.getView());
		userDownView.onShow();
		right_control=((DownloadActivity)mContext).rightText;
		right_control.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				i++;
				if(i%2==0){
					userDownView.getAdapter().setDelete(true);
					right_control.setText("完成");
				}else{
					userDownView.getAdapter().setDelete(false);
					right_control.setText("编辑");
				}
				userDownView.getAdapter().notifyDataSetChanged();
			}
		});
	}
	/**
	 * Refreshes the list only while the view is actually on screen.
	 */
	public  void isShown(){
		if(view.isShown()){
			userDownView.getAdapter().notifyDataSetChanged();
		}
		}
	public View getView(){
		return view;
	}
	/**
	 * 切换到当前界面回调
	 */
	public void onShow(){
		userDownView.onShow();
	}
	/**
	 * 当前界面隐藏回调
	 */
	public void onHidden(){
		userDownView.onHidden();
	}
	/**
	 * Stores the visibility flag on UserDownView and redraws the list only when it becomes
	 * visible.
	 */
	public void onSwitch(boolean isShow) {
		userDownView.isShow=isShow;
		if (isShow) {
			userDownView.getAdapter().notifyDataSetChanged();
		}
	}

	
}
