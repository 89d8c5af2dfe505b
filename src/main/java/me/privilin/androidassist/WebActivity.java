/*
 * Shows a web page whose address comes in the "url" intent extra, hiding the WebView behind a
 * loading layout from the start to the finish of each page load. onCreate calls initViews first
 * because the page callbacks use the loadingLayout field it sets. A "flag" extra makes finish,
 * whether called from the title bar's left image or elsewhere, open MainActivity as this activity
 * closes.
 */
package me.privilin.androidassist;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import me.privilin.androidassist.logger.LogUtils;
import me.privilin.androidassist.statistical.StatisticsActivity;

public class WebActivity  extends StatisticsActivity {
	private static final String  TAG = "WebActivity";
	/**
	 * Set from the "flag" extra in onCreate, and false when the extra is absent; only finish reads
	 * it.
	 */
	private boolean flag;
	  private  View  loadView ;
	  private  LinearLayout loadingLayout;


	@SuppressLint({ "SetJavaScriptEnabled", "NewApi" })
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.web_activity);
		//初始化界面
		initViews();
	     Intent  intent = getIntent();
	     String   url = intent.getStringExtra("url");
	     flag = intent.getBooleanExtra("flag", false);
		final WebView  mWebView = (WebView) findViewById(R.id.webView);
		WebSettings webSettings = mWebView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setUseWideViewPort(true);
		webSettings.setLoadWithOverviewMode(true);
		// Starts at 25 percent zoom, alongside the wide viewport and overview mode set above.
		mWebView.setInitialScale(25);
	    mWebView.setWebViewClient(new WebViewClient(){
            @Override
            public void onPageStarted(WebView view, String url,
                    Bitmap favicon) {
                
                super.onPageStarted(view, url, favicon);
                LogUtils.log2Console(TAG, "onPageStarted()");
                // Swaps the views so only the loading indicator shows until onPageFinished
                // reverses this pair of calls.
                loadingLayout.setVisibility(View.VISIBLE);
                mWebView.setVisibility(View.GONE);
            }
           @Override
            public void onPageFinished(WebView view, String url) {
                
                super.onPageFinished(view, url);
                LogUtils.log2Console(TAG, "onPageFinished()");
                loadingLayout.setVisibility(View.GONE);
                mWebView.setVisibility(View.VISIBLE);
            }
           
           
        });
	    
		mWebView.loadUrl(url);

	}

	private void initViews(){
        View _tabView = findViewById(R.id.tabview);
        TextView  _textView = (TextView) _tabView.findViewById(R.id.title);
        _textView.setText(R.string.activity_page);
    	ImageView  _imageView = (ImageView) _tabView.findViewById(R.id.left_img);
    	_imageView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
				
			}
		});
        // loadingLayout is found inside this loading view, so that view must contain a child with
        // the loading id.
        loadView = findViewById(R.id.XListViewLoading);
       loadingLayout = (LinearLayout) loadView.findViewById(R.id.loading);
       
}

	@Override
	protected void onStop() {
		super.onStop();
		inVisiablePage();

	}



	@Override
	public void finish() {
		// Starts MainActivity before super.finish, so it opens as this page closes.
		if (flag) {
			startActivity(new Intent(WebActivity.this, MainActivity.class));

		}
		super.finish();
	}
	
	
}
