/*
 * A RelativeLayout that infers soft-keyboard visibility from its bottom edge across layout passes,
 * treating the largest bottom seen as full height. Listener codes are -1 on the first layout and
 * -3 on every layout whose bottom coordinate is below that maximum. The code -2 is sent once the
 * bottom returns to the maximum after being smaller.
 */
package com.privilin.loginplugin.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class ZHKeyboardLayout extends RelativeLayout {
	@SuppressWarnings("unused")
	private static final String TAG = ZHKeyboardLayout.class.getSimpleName() ;

	private int maxHeight ;
	private boolean initialized ;
	private boolean keyboardShown ;
	private KeyboardStateListener stateListener ;
	
	public ZHKeyboardLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public ZHKeyboardLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	public ZHKeyboardLayout(Context context) {
		super(context);
	}
	
	// 状态：-1 初次布局，-3 布局高度变小（键盘弹出），-2 恢复原高度（键盘收起）
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		
		if(!initialized){
			initialized = true ;
			maxHeight = b ;
			// A listener registered after the first layout never receives -1.
			if(stateListener != null){
				stateListener.onStateChanged(-1);
			}
		}else{
			// The maximum only grows, so a taller later layout becomes the new full-height
			// reference.
			maxHeight = maxHeight >= b ? maxHeight : b ; 
		}
		if(initialized && maxHeight > b){
			keyboardShown = true ;
			if(stateListener != null){
				stateListener.onStateChanged(-3);
			}
		}
		if(initialized && keyboardShown && maxHeight == b){
			keyboardShown = false ;
			if(stateListener != null){
				stateListener.onStateChanged(-2);
			}
		}
	}
	
	public void setOnkbdStateListener(KeyboardStateListener stateListener) {
		this.stateListener = stateListener;
	}
}
