/*
 * Shows one URL from the intent in a full-screen X5 WebView with JavaScript and DOM storage turned
 * on, and destroys the view when the activity ends.
 */
package com.sydenex.cloudphonebaseapp;

import android.os.Bundle;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

/**
 * 全屏 Web 界面，打开 extra "url"。
 */
public class SdkBaseWebViewActivity extends AppCompatActivity {

    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // FLAG_FULLSCREEN hides the status bar; it is set on the window before the content view is
        // attached.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        // 页面内跳转留在本界面
        webView.setWebViewClient(new WebViewClient());
        setContentView(webView);
        webView.loadUrl(getIntent().getStringExtra("url"));
    }

    @Override
    protected void onDestroy() {
        // The view is destroyed before super.onDestroy, while the activity is still being torn
        // down.
        webView.destroy();
        super.onDestroy();
    }
}
