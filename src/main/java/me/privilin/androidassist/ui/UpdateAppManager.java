/*
 * Builds the update-management screen by inflating the downloading_manager layout, creating an
 * UpdateView and adding its view to the layout's content container, then forwarding show, hide and
 * the visibility flag to that UpdateView.
 */
package me.privilin.androidassist.ui;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import me.privilin.androidassist.R;

public class UpdateAppManager {
	private UpdateView upView;
	int i = 1;
	private Context mContext;
	private View view;
	private RelativeLayout contentLinear;
	private Activity activity;
	
	public UpdateAppManager(Context context,Activity activity) {
		super();
		this.mContext = context;
		this.activity = activity;
		initViews();
	}

	/**
	 * Runs from the constructor; calling it again would create a second UpdateView and add another
	 * view to the container.
	 */
	public void initViews(){
		view = LayoutInflater.from(mContext).inflate(R.layout.downloading_manager,null);
		contentLinear = (RelativeLayout) view.findViewById(R.id.content);
		upView = new UpdateView(mContext,activity);
		contentLinear.addView(upView.getView());
	}

	public View getView() {
		return view;
	}

	public void onHidden() {
		upView.onHidden();
	}

	public void onShow() {
		upView.onShow();
	}

    /**
     * Writes the flag straight into upView.isShow without calling onShow or onHidden.
     */
    public void onSwitch(boolean state) {
        upView.isShow = state;
    }
}
