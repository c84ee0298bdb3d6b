/*
 * Hosts a Tencent X5 WebView for a payment page. Navigations to http or https stay in the view and
 * carry the same headers. Any other scheme is sent out as an ACTION_VIEW intent. The paying flag
 * links a successful launch to onRestart, which closes the page once the user comes back from the
 * other app.
 */
package com.sydenex.cloudphonebaseapp;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.util.HashMap;
import java.util.Map;

/**
 * H5 支付页：打开 extra "url"，有 extra "Referer" 时带上该请求头。
 * 支付链接（weixin://、alipays:// 等）交给对应 App，从 App 回来后关闭本页，回到调用方。
 */
public class PayActivity extends AppCompatActivity {

    private WebView webView;
    /**
     * Kept as a field so every in-page load reuses it; it stays empty when no Referer extra is
     * given.
     */
    private final Map<String, String> headers = new HashMap<>();
    private boolean paying;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String referer = getIntent().getStringExtra("Referer");
        if (!StringUtils.isEmpty(referer)) {
            headers.put("Referer", referer);
        }
        webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // The prefix check also matches https. Loading again with headers keeps the
                // Referer on each hop, which returning false would not do.
                if (url.startsWith("http")) {
                    view.loadUrl(url, headers);
                    return true;
                }
                try {
                    // With no app for the scheme, startActivity throws and the catch below shows a
                    // toast; paying stays false, so the page stays open.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    paying = true;
                } catch (Exception e) {
                    ToastUtils.showLong("未检测到支付客户端");
                }
                // Returning true in both cases stops the WebView from trying to load a scheme it
                // cannot handle.
                return true;
            }
        });
        setContentView(webView);
        webView.loadUrl(getIntent().getStringExtra("url"), headers);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // onRestart runs only after the activity has been stopped, so launching a payment app and
        // coming back closes this page and returns to the caller.
        if (paying) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        // The WebView was created in code and is owned only by this activity, so it is released
        // here.
        webView.destroy();
        super.onDestroy();
    }
}
