/*
 * Loads the page named by the "url" extra into a WebView under the "title" extra, closing at once
 * when the url is empty. One WebViewClient keeps every link inside the same WebView and switches
 * between the page, the loading view and the error view. Its pageError flag lets a failed load
 * keep showing the error view when onPageFinished arrives afterwards.
 */
package me.privilin.androidassist.pay.ui;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.http.SslError;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import me.privilin.androidassist.R;

public class PayWebActivity extends BasePayActivity {

  private WebView wb_pay;
  private String webUrl;
  private View loading;
  private View loading_error;


  @SuppressWarnings("deprecation") @Override protected void onCreate(Bundle savedInstanceState) {

    // The title is set only when "url" is non-empty; otherwise the screen closes right after
    // the base setup. "title" may be null.
    webUrl = getIntent().getStringExtra("url");
    String title = getIntent().getStringExtra("title");

    if (TextUtils.isEmpty(webUrl)) {
      // 链接为空关闭界面
      super.onCreate(savedInstanceState);
      finish();
    } else {

      super.onCreate(savedInstanceState);

      setActionTitle(title);
    }
  }

  @SuppressWarnings("deprecation") @Override protected void initViews() {
    super.initViews();
    wb_pay = (WebView) findViewById(R.id.wb_pay);
    loading = findViewById(R.id.loading);
    loading_error = findViewById(R.id.loading_error);
  }

  @SuppressWarnings("deprecation") @Override protected void setListener() {
    super.setListener();
    loading_error.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {

      }
    });
    // The client and settings are put in place before loadUrl so the first load already reports to
    // them.
    webViewConfication();
    wb_pay.loadUrl(webUrl);
  }

  private void webViewConfication() {
    // 设定可执行javascript语句
    wb_pay.getSettings().setJavaScriptEnabled(true);
    // 设定详情背景透明
    wb_pay.setBackgroundColor(Color.TRANSPARENT);

    wb_pay.setWebViewClient(new WebViewClient() {
      // Cleared in onPageStarted, set in onReceivedError, read in onPageFinished. For start,
      // error, finished in that order the error view stays; for start then finished the page is
      // shown.
      private boolean pageError;



      // Loading the url here and returning true makes this WebView handle the link instead of
      // another app.
      @Override public boolean shouldOverrideUrlLoading(WebView view, String url) {
        view.loadUrl(url);
        return true;
      }

      @Override public void onReceivedSslError(WebView view, SslErrorHandler handler,
          SslError error) {

        // Any SSL error cancels that load rather than proceeding.
        handler.cancel();
      }

      @Override public void onPageFinished(WebView view, String url) {
        if (pageError) {
          return;
        }
        wb_pay.setVisibility(View.VISIBLE);
        // 所有成功的返回后隐藏loading界面
        loading_error.setVisibility(View.INVISIBLE);
        loading.setVisibility(View.INVISIBLE);
      }

      @Override
      public void onPageStarted(WebView view, String url, Bitmap favicon) {
        // 显示loading界面
        pageError = false;
        // The page stays hidden behind the loading view until onPageFinished or onReceivedError
        // decides which view is shown.
        wb_pay.setVisibility(View.INVISIBLE);
        loading_error.setVisibility(View.INVISIBLE);
        loading.setVisibility(View.VISIBLE);
      }

      @Override public void onReceivedError(WebView view, int errorCode, String description,
          String failingUrl) {
        // 当出错的时候显示错误界面
        pageError = true;
        loading_error.setVisibility(View.VISIBLE);

        wb_pay.setVisibility(View.INVISIBLE);
        loading.setVisibility(View.INVISIBLE);

      }
    });
  }


  @Override protected View onLayoutInflater(LayoutInflater inflater, ViewGroup container) {
    return inflater.inflate(R.layout.view_pay_web, container, true);
  }


  // 退出activity
  @Override protected void onBackPress(View v) {
    finish();
  }

}
