/*
 * Shows a web page inside a WebView with a fixed title, loading the URL passed in the intent extra
 * named url.
 */
package com.weltaren.bipai.activitys.webview;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.weltaren.bipai.R;
import com.weltaren.bipai.activitys.BaseActivity;

/**
 * 消息中的网页链接
 */
public class DiscountActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("详情");
        WebView webview = (WebView) findViewById(R.id.webview);
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // an external browser.
        webview.setWebViewClient(new WebViewClient());
        webview.loadUrl(getIntent().getStringExtra("url"));
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_discount;
    }
}
