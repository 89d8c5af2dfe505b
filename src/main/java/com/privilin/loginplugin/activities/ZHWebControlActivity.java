/*
 * Full-screen in-app browser started by an Intent that carries "url" and "default_title" extras.
 * onCreate builds the layout in code: a 50dp title bar with centred text and a close button, and a
 * WebView below it. It uses the orientation from LoginManager and loads the URL with JavaScript
 * enabled. WebControlClient reads defaultTitle and titleView, which are package-private, and
 * parseTitle to relabel the bar as links are followed. When the activity is destroyed after
 * showing a payment page, it sends a "ZH_WEB_CLOSED" broadcast so other components can react.
 */
package com.privilin.loginplugin.activities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.privilin.lib.Utils.PayUtils;
import com.privilin.loginplugin.LoginManager;
import com.privilin.loginplugin.resource.ResourceLoader;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public class ZHWebControlActivity extends Activity
    implements android.view.View.OnClickListener
{
    private WebView webView;
    private ImageButton closeButton;
    private ResourceLoader resources;
    private String url;
    String defaultTitle;
    TextView titleView;

    public ZHWebControlActivity()
    {
    }

    // Extracts the URL-decoded value of the "zhtitle" query parameter, or "" if absent
    static String parseTitle(String url)
    {
        // Example: "page?a=1&zhtitle=My%20Page" splits into "a=1" and "zhtitle=My%20Page", which
        // gives "My Page". A URL with no '?' returns "".
        String title = "";
        if(url.contains("?"))
        {
            url = url.substring(url.indexOf("?") + 1);
            String params[] = url.split("&");
            for(int i = 0; i < params.length; i++)
            {
                // This is a substring test, so any parameter whose text contains "zhtitle="
                // matches, and a later match overwrites an earlier one.
                if(params[i].contains("zhtitle="))
                {
                    try
                    {
                        // The raw value is stored before decoding, so if the decode throws
                        // UnsupportedEncodingException the undecoded text is returned.
                        title = params[i].substring(params[i].indexOf("=") + 1);
                        title = URLDecoder.decode(title, "utf-8");
                    }
                    catch(UnsupportedEncodingException ex)
                    {
                        ex.printStackTrace();
                    }
                }
            }

        }
        return title;
    }

    @Override
    public void onClick(View v)
    {
        // 0x100002 is the id given to closeButton in onCreate, so only the close button ends the
        // activity.
        if(v.getId() == 0x100002)
        {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        defaultTitle = intent.getStringExtra("default_title");
        setRequestedOrientation(LoginManager.ScreenOrientation);
        resources = ResourceLoader.getInstance(this);
        RelativeLayout rootView = new RelativeLayout(this);
        RelativeLayout.LayoutParams rootParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        rootView.setLayoutParams(rootParams);
        RelativeLayout title = new RelativeLayout(this);
        // The id lets the WebView's BELOW rule place the web content under this bar.
        title.setId(0x100001);
        RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, PayUtils.dipToPx(50, this));
        title.setBackgroundColor(0xff4080b6);
        title.setLayoutParams(titleParams);
        titleView = new TextView(this);
        RelativeLayout.LayoutParams txtParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        txtParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        titleView.setTextColor(Color.WHITE);
        titleView.setText(defaultTitle);
        titleView.setTextSize(PayUtils.spToPx(10, this));
        titleView.setLayoutParams(txtParams);
        closeButton = new ImageButton(this);
        closeButton.setId(0x100002);
        RelativeLayout.LayoutParams btParams = new RelativeLayout.LayoutParams(PayUtils.dipToPx(15, this), PayUtils.dipToPx(15, this));
        btParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        btParams.addRule(RelativeLayout.CENTER_VERTICAL);
        btParams.rightMargin = PayUtils.dipToPx(30, this);
        // The state drawable swaps the normal and pressed close images from ResourceLoader.
        closeButton.setBackgroundDrawable(PayUtils.createPressedStateDrawable(resources.getDrawable("zh_close_blue_normal.png"), resources.getDrawable("zh_close_blue_press.png")));
        closeButton.setLayoutParams(btParams);
        title.addView(titleView);
        title.addView(closeButton);
        webView = new WebView(this);
        RelativeLayout.LayoutParams wbParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        wbParams.addRule(RelativeLayout.BELOW, 0x100001);
        webView.setLayoutParams(wbParams);
        rootView.addView(title);
        rootView.addView(webView);
        setContentView(rootView);
        closeButton.setOnClickListener(this);
        webView.setWebViewClient(new WebControlClient(this));
        url = getIntent().getStringExtra("url");
        webView.getSettings();
        webView.getSettings().setJavaScriptEnabled(true);
        webView.loadUrl(url);
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // The broadcast goes out only when the loaded URL contains one of the two payment-page
        // prefixes, so closing other pages sends nothing.
        if(url.contains("https://api.paysdk.example/wap_pay.php?order_id=") || url.contains("https://api.paysdk.example/wap_dpay.php?order_id="))
        {
            sendBroadcast(new Intent("ZH_WEB_CLOSED"));
        }
    }
}
