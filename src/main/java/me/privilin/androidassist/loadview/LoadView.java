/*
 * Switches a wrapped content view between three states (the loading layout, the error/no-result
 * panel, and the content) by sending messages to a Handler on the main looper, so visibility
 * changes run on the main thread. startLoading shows the loading layout and sets isLoading.
 * stopLoading then shows the content when size is nonzero or the error panel when it is zero, and
 * clears the flag. setContentView must be called before the first message is handled, because
 * every case changes contentView.
 */
package me.privilin.androidassist.loadview;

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
import me.privilin.androidassist.logger.LogUtils;

/**
 * @描述 列表加载视图
 */
public class LoadView extends RelativeLayout {
	private static final String TAG = "LoadView";
	private final int NET_ERROR = 0x01;
	private final int NET_SUCCESS = 0x0;
	private final int NET_OVER = 0x02;
	private LinearLayout loadingLayout;
	private LinearLayout loadErrorLayout;
	private TextView loading_noresult;
	private View contentView;
	private Handler mHandler;

	public LinearLayout getLoadErrorLayout() {
		return loadErrorLayout;
	}

	public TextView getLoading_noresult() {
		return loading_noresult;
	}

	public void setLoadErrorLayout(LinearLayout loadErrorLayout) {
		this.loadErrorLayout = loadErrorLayout;
	}

	// 判断数据是否正在加载
	private boolean isLoading;
	private View loadView;
	private Context context;

	public View getContentView() {
		return contentView;
	}

	public void setContentView(View contentView) {
		this.contentView = contentView;
	}

	public LoadView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initViews();
	}

	public LoadView(Context context, AttributeSet attrs) {
		this(context, attrs, -1);
	}

	public LoadView(Context context) {
		this(context, null);
	}

	public void initViews() {
		// Inflating with this as root attaches the layout to this view, so loadView is this
		// LoadView itself and the lookups search its children.
		loadView = LayoutInflater.from(getContext())
				.inflate(R.layout.loadview, this);
		loadingLayout = (LinearLayout) loadView.findViewById(R.id.loading);
		loadErrorLayout = (LinearLayout) loadView
				.findViewById(R.id.loading_error);
		loading_noresult = (TextView) loadView
				.findViewById(R.id.loading_error_text);

		mHandler = new Handler(getContext().getMainLooper()) {

			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {

				case NET_SUCCESS:
					LogUtils.log2Console(TAG, "********NET_SUCCESS");
					contentView.setVisibility(View.VISIBLE);
					loadingLayout.setVisibility(View.INVISIBLE);
					loadErrorLayout.setVisibility(View.INVISIBLE);
					break;

				case NET_ERROR:
					LogUtils.log2Console(TAG, "********NET_ERROR");
					contentView.setVisibility(View.INVISIBLE);
					loadingLayout.setVisibility(View.INVISIBLE);
					loadErrorLayout.setVisibility(View.VISIBLE);
					break;

				// Loading state: only loadingLayout stays visible.
				case NET_OVER:
					LogUtils.log2Console(TAG, "********NET_OVER");
					contentView.setVisibility(View.INVISIBLE);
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

	/**
	 * The flag is set right after posting, and the message is handled later on the main looper.
	 */
	public void startLoading() {
		LogUtils.log2Console(TAG, "*****startLoading");
		mHandler.sendEmptyMessage(NET_OVER);
		isLoading = true;
	}

	public void stopLoading(int size) {
		// Calls without a preceding startLoading are only logged, so a repeated stopLoading does
		// not change the view again.
		if (isLoading) {
			if (size != 0) {// 有数据
				LogUtils.log2Console(TAG, isLoading + " stopLoading 0 ");
				mHandler.sendEmptyMessage(NET_SUCCESS);
			} else
			// 数据加载成功，但是为0
			{
				LogUtils.log2Console(TAG, isLoading + " stopLoading 1 ");
				// A load that returns zero items shows the loading_error panel.
				mHandler.sendEmptyMessage(NET_ERROR);
			}
			isLoading = false;
		}else{
			LogUtils.log2Console(TAG, isLoading + " stopLoading 2 ");
		}
	}
}
