/*
 * WebView client for ZHWebControlActivity. It cancels any page load that hits an SSL error and
 * keeps link navigation inside the same WebView. It also updates the host's title bar from each
 * new URL.
 */
package com.privilin.loginplugin.activities;

import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

final class WebControlClient extends WebViewClient
{
    private ZHWebControlActivity host;

    @Override
    public final void onReceivedSslError(WebView webView, SslErrorHandler handler, SslError error)
    {
        handler.cancel();
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView view, String url)
    {
        // Returning true with an explicit loadUrl keeps the page in this WebView rather than
        // handing it to another app.
        view.loadUrl(url);
        String title = ZHWebControlActivity.parseTitle(url);
        // The host's default title is used when the new URL carries no title parameter.
        if(!title.equals(""))
        {
            host.titleView.setText(title);
        } else
        {
            host.titleView.setText(host.defaultTitle);
        }
        return true;
    }

    WebControlClient(ZHWebControlActivity activity)
    {
        host = activity;
    }
}
