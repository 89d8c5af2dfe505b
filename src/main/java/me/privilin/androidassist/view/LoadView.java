/*
 * Wraps a caller-supplied content view with a loading spinner and an error layout, switching
 * between the three through a Handler on the main looper so calls from any thread update views
 * there. startLoading posts the loading state and sets isLoading. The next stopLoading posts
 * success or error by the item count and clears the flag, and later calls only log. setContentView
 * must be called before any message is handled, as every case sets contentView's visibility.
 */
package me.privilin.androidassist.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import me.privilin.androidassist.R;
import me.privilin.androidassist.utils.LogUtils;

/**
 * 加载loading和错误页面的自定义view
 */

public class LoadView extends RelativeLayout{
	
	private View loadView,contentView;
	
	private LinearLayout loadingLayout,loadErrorLayout;
	/**
	 * Makes stopLoading act only once for each startLoading.
	 */
	private boolean isLoading;
	private TextView loading_noresult;
	
    private Handler mHandler;
    
    private final int NET_ERROR=1;
    private final int NET_SUCCESS=0;
    private final int NET_OVER=2;

	public LinearLayout getLoadErrorLayout() {
		return loadErrorLayout;
	}

	public TextView getLoading_noresult() {
		return loading_noresult;
	}

	public void setLoadErrorLayout(LinearLayout loadErrorLayout) {
		this.loadErrorLayout = loadErrorLayout;
	}

	public LoadView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initViews();
	}

	public View getContentView() {
		return contentView;
	}

	public void setContentView(View contentView) {
		this.contentView = contentView;
	}

	public LoadView(Context context, AttributeSet attrs) {
		this(context, attrs, -1);
	}

	public LoadView(Context context) {
		this(context, null);
	}

    public void initViews() {
    	// With a non-null root, inflate attaches the layout to this view and returns it, so
    	// loadView is this LoadView itself.
    	loadView = LayoutInflater.from(getContext()).inflate(R.layout.loadview, this);
    	//必要的初始化
    	loadingLayout=(LinearLayout) loadView.findViewById(R.id.loading);
        loadErrorLayout=(LinearLayout) loadView.findViewById(R.id.loading_error);
        loading_noresult = (TextView)loadView.findViewById(R.id.loading_error_text);
        mHandler = new Handler(getContext().getMainLooper()){ 
            @Override 
            public void handleMessage(Message msg) { 
            		
            		switch (msg.what) {
                    // Success shows the content and hides this view; error shows the error layout;
                    // NET_OVER shows the spinner.
                    case NET_SUCCESS:
                    	LogUtils.log2Console(getClass(), "********NET_SUCCESS");
						contentView.setVisibility(View.VISIBLE);
						loadView.setVisibility(View.INVISIBLE);
						loadingLayout.setVisibility(View.VISIBLE);
						loadErrorLayout.setVisibility(View.INVISIBLE);
                        break; 
                    case NET_ERROR:
                    	LogUtils.log2Console(getClass(), "********NET_ERROR");
                        contentView.setVisibility(View.INVISIBLE);
						loadView.setVisibility(View.VISIBLE);
						loadingLayout.setVisibility(View.INVISIBLE);
						loadErrorLayout.setVisibility(View.VISIBLE); 
						break; 
					case NET_OVER:
						LogUtils.log2Console(getClass(), "********NET_OVER");
						contentView.setVisibility(View.INVISIBLE);
						loadView.setVisibility(View.VISIBLE);
						loadingLayout.setVisibility(View.VISIBLE);
						loadErrorLayout.setVisibility(View.INVISIBLE);
						break;
					default:
						break;
					}
            	super.handleMessage(msg); 
            } 
        };
    }
    
    public void startLoading(){
    	LogUtils.log2Console(getClass(), "*****startLoading");
		mHandler.sendEmptyMessage(NET_OVER);
		isLoading=true;
    }
    
    /**
     * Example: startLoading then stopLoading(5) shows content, and a second stopLoading(0) only
     * logs. Size 0 shows the error layout.
     */
    public void stopLoading(int size){
    	if(isLoading){
    		if (size!=0) {
        		LogUtils.log2Console(getClass(), isLoading+" stopLoading 0 ");
        		mHandler.sendEmptyMessage(NET_SUCCESS);
    		}else {
				LogUtils.log2Console(getClass(), isLoading+" stopLoading 1 ");
				mHandler.sendEmptyMessage(NET_ERROR);
			}
    		isLoading=false;
		}else {
			LogUtils.log2Console(getClass(), isLoading+" stopLoading 2 ");
		}
    }

}
