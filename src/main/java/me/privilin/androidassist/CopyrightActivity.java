/*
 * Shows a page fetched from the URL given in the launching intent. Setup puts a load view over the
 * scroll area, starts loading and sends a request. The reply comes back only through the handler,
 * which fills the title and the HTML body on status 100. On status 104 it shows an error layout
 * that retries when tapped. Tapping the back image closes the screen.
 */
package me.privilin.androidassist;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ta.utdid2.android.utils.StringUtils;

import me.privilin.androidassist.bean.CopyWriteContentBean;
import me.privilin.androidassist.loadview.LoadView;
import me.privilin.androidassist.logger.LogUtils;
import me.privilin.androidassist.net.NetRequestService;
import me.privilin.androidassist.net.ResponseBean;

public class CopyrightActivity extends AppBaseActivity implements View.OnClickListener{

	private static final String TAG = "CopyrightWebviewActivity";
	private TextView titleText;
	private TextView tvBody;
	private ImageView left_img;
	private ScrollView svArea;
	private LinearLayout loadLinear;
	private LoadView loadView;
	/** 请求url*/
	private String url;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.copyright_view);
		initView();
		 setParent(findViewById(R.id.main));
	}

	private void initView() {
		url = getIntent().getStringExtra("url");
		View v = findViewById(R.id.tab_view);
		titleText = (TextView) v.findViewById(R.id.title);
		left_img = (ImageView) v.findViewById(R.id.left_img);
		tvBody = (TextView) findViewById(R.id.tv_body);
		
		svArea = (ScrollView) findViewById(R.id.scroll_area);
		loadLinear = (LinearLayout) findViewById(R.id.loadView);
		loadView = new LoadView(this);
		loadView.setContentView(svArea);
		loadLinear.addView(loadView);
		
		left_img.setOnClickListener(this);
		
		// With no URL, no request is sent and loading is never started.
		if(!StringUtils.isEmpty(url)){
			loadView.startLoading();
			getRequestData(url);
		}
	}
	
	private void getRequestData(String url){
		// The reply arrives later on the handler, with a ResponseBean in msg.obj.
		NetRequestService.requestCopyWrite(handler, 0, url);
	}
	
	private void initData(CopyWriteContentBean bean){
		titleText.setText(bean.getTitle());
		// The body is parsed as HTML, so its tags render as formatting rather than as literal
		// text.
		tvBody.setText(Html.fromHtml(bean.getBody()));
	}
	
	private Handler handler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			ResponseBean bean = (ResponseBean) msg.obj;
			// Status codes other than 100 and 104 match no case, so the loading state is left as
			// it is.
			switch (bean.getStatusCode()) {
			case 100:
				CopyWriteContentBean copyrightBean = (CopyWriteContentBean) bean.getData();
				if(copyrightBean != null){
					initData(copyrightBean);
				}
				// This runs even when the data is null, since the status code alone marks the
				// request as finished.
				loadView.stopLoading(0x001);
				break;
			case 104:
				LogUtils.log2Console(TAG, "网络异常");
				loadView.stopLoading(0x000);
				// Each 104 reply sets a new listener, replacing the old one. A tap restarts
				// loading and sends the request again.
				loadView.getLoadErrorLayout().setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						loadView.startLoading();
						if(!TextUtils.isEmpty(url)){
							getRequestData(url);
						}else{
							loadView.stopLoading(0x000);
						}
					}
				});
				break;
			}
		}
	};

	@Override
	public void onClick(View view) {
		if(view.getId() == R.id.left_img){
			finish();
		}
		
	}
	
	
}
