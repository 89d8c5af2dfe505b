/*
 * The same placeholder as View1 but painted green: it inflates the ceshi layout and paints the
 * view it is given. The show, hide, message, refresh and switch overrides all do nothing.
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
public class View3 extends BaseContentView{
	
	public View3(Context ctx) {
		super(ctx);
	}

	@Override
	public void initViews(View contentView) {
		// Green is the only difference from View1 and View2, which makes the three pages easy to
		// tell apart.
		contentView.setBackgroundColor(Color.GREEN);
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
