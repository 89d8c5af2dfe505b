/*
 * A placeholder content page that inflates the ceshi layout and paints it red. Every other
 * override here is empty, so the page ignores show, hide, message, refresh and switch events.
 */
package me.privilin.androidassist.ceshi;

import android.content.Context;
import android.graphics.Color;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;

import me.privilin.androidassist.R;
import me.privilin.androidassist.mdcontent.BaseContentView;

/**
 *	 测试的view
 */
public class View1 extends BaseContentView{
	
	public View1(Context ctx) {
		super(ctx);
	}

	@Override
	public void initViews(View contentView) {
		// Colours whatever view it is handed, so the red shows only once this is called with the
		// inflated view.
		contentView.setBackgroundColor(Color.RED);
	}
	
	@Override
	public void onShow() {

	}

	@Override
	public void onHidden() {

	}

	@Override
	public View createContentView(LayoutInflater inflater) {
		// With a null parent, the layout's root params are not applied until the view is attached
		// somewhere.
		View view = inflater.inflate(R.layout.ceshi, null);
		return view;
	}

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
