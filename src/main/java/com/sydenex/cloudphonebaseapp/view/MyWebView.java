/*
 * A WebView subclass whose constructors all call init, which turns on JavaScript, DOM storage,
 * zoom, caching and a strict mixed-content mode. It also installs a client that decides where each
 * navigation goes, and exposes a MyJsInterface bridge to page scripts. Payment-scheme URLs are
 * handed to external apps through VIEW intents. Pages under the site's own host stay in this view
 * with extra headers, and other http links go to MainActivity.startSysWeb. As a LifecycleObserver
 * it resumes and destroys itself on lifecycle events once it is registered with a Lifecycle.
 */
package com.sydenex.cloudphonebaseapp.view;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.PathUtils;
import com.sydenex.cloudphonebaseapp.MainActivity;
import com.sydenex.cloudphonebaseapp.config.HttpUrlConstants;
import com.sydenex.cloudphonebaseapp.js_interface.MyJsInterface;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.util.HashMap;
import java.util.Map;

public class MyWebView extends WebView implements LifecycleObserver {
    /**
     * Only stored and returned by the accessors below; nothing in this class loads it.
     */
    private String loadUrl;

    public MyWebView(Context context) {
        super(context);
        init(context);
    }

    public MyWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public MyWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public MyWebView(Context context, AttributeSet attrs, int defStyle, boolean privateBrowsing) {
        super(context, attrs, defStyle, privateBrowsing);
        init(context);
    }

    /**
     * The context is cast to MainActivity when the JS bridges are created, so building this view
     * with any other Context throws ClassCastException.
     */
    private void init(final Context context) {
        //声明WebSettings子类
        WebSettings webSettings = this.getSettings();
        //如果访问的页面中要与Javascript交互，则webview必须设置支持Javascript
        webSettings.setJavaScriptEnabled(true);
        //允许localStorage
        webSettings.setDomStorageEnabled(true);
        //支持缩放
        webSettings.setSupportZoom(true);
        //设置内置的缩放控件
        this.getSettings().setBuiltInZoomControls(true);

        // 设置缓存模式
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        // 开启 DOM 存储功能
        webSettings.setDomStorageEnabled(true);
        // Application Caches 的大小上限
        webSettings.setAppCacheMaxSize(8 * 1024 * 1024);
        // Application-cache files go to the app's external cache directory, capped at 8 MB by the
        // line above.
        webSettings.setAppCachePath(PathUtils.getExternalAppCachePath());// 缓存路径
        webSettings.setAllowFileAccess(true);
        // 开启 Application Caches 功能
        this.getSettings().setAppCacheEnabled(true);
        this.getSettings().setBlockNetworkImage(true);
        // On API 21 and above mixed content starts out disallowed; an SSL error later switches
        // this view to compatibility mode.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            //5.0以上不允许混合内容加载
            webSettings.setMixedContentMode(android.webkit.WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }
        this.getSettings().setBlockNetworkImage(false);

        // The transparent background lets whatever is behind the view show through until the page
        // paints.
        setBackgroundColor(Color.TRANSPARENT); // 设置背景色
        //透明背景, 如果设置了默认是黑色的背景
        setLayerType(View.LAYER_TYPE_NONE, null);
        setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // This override does not call super; its only action is to relax mixed-content
                // handling on API 21 and above for later loads in this view.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    //5.0以上切换为混合内容兼容模式
                    view.getSettings().setMixedContentMode(android.webkit.WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
                }
            }

            @Override
            public void onPageStarted(WebView webView, String url, Bitmap bitmap) {
                super.onPageStarted(webView, url, bitmap);
            }

            //指定页结束加载时调用(监听页面加载完成)
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Image blocking is cleared once the page has finished, so network images display
                // even if something set the flag during loading.
                view.getSettings().setBlockNetworkImage(false);
                LogUtils.e("onPageFinished");
            }

            //重定向
            // 判断是应用内部Url还是第三方应用Url
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // The map is filled only on the path for URLs not containing qq.com, and it is
                // used only when the URL is loaded in this view.
                Map<String, String> extraHeaders = new HashMap<>();
                // Alipay-scheme links open via an intent; if no app handles them, the thrown
                // exception shows a dialog offering the download page. Either way true is
                // returned, so the WebView never tries to load the scheme itself.
                if (url.startsWith("alipays:") || url.startsWith("alipay")) {
                    try {
                        context.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(url)));
                    } catch (Exception e) {
                        new AlertDialog.Builder(context)
                                .setMessage("未检测到支付宝客户端，请安装后重试。")
                                .setPositiveButton("立即安装", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        Uri alipayUrl = Uri.parse("https://d.alipay.com");
                                        context.startActivity(new Intent("android.intent.action.VIEW", alipayUrl));
                                    }
                                }).setNegativeButton("取消", null).show();
                    }
                    return true;
                } else if (url.startsWith("weixin://wap/pay?")) {
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(url));
                    context.startActivity(intent);
                    return true;
                } else if (!url.contains("qq.com")) {
                    extraHeaders.put("Referer", "http://m.referer.example");
                }
                // 本站页面在本页（带 JS 桥）打开，其他网站交给浏览器
                if (url.startsWith("https://" + HttpUrlConstants.REFERER_URL + "/")) {
                    view.loadUrl(url, extraHeaders);
                    return true;
                } else if (url.startsWith("http") || url.startsWith("https")) {
                    ((MainActivity) context).startSysWeb(url);
                }
                // Every path returns true, so the default navigation never runs; a scheme that
                // matches none of the branches above is simply not opened.
                return true;
            }


            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {

            }
        });

        setWebChromeClient(new WebChromeClient() {
            // 当WebView进度改变时回调
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
            }

            //Android 获取 webview 的 title
            @Override
            public void onReceivedTitle(WebView webView, String title) {
                super.onReceivedTitle(webView, title);

            }

        });

        // Two separate bridge instances, one registered under "android" and one under
        // "qhcloudPhone", let page scripts reach the bridge under either name.
        this.addJavascriptInterface(new MyJsInterface((MainActivity) context), "android");
        this.addJavascriptInterface(new MyJsInterface((MainActivity) context), "qhcloudPhone");
    }

    public String getLoadUrl() {
        return loadUrl;
    }

    public void setLoadUrl(String loadUrl) {
        this.loadUrl = loadUrl;
    }


    /**
     * This handler and the two below run only after this view is added as an observer to a
     * Lifecycle.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    private void webViewResume() {
        onResume();
    }


    /**
     * Nothing happens on pause, so the view is not paused when the owner pauses.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    private void webViewPause() {


    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    private void webViewDestroy() {
        // After ON_DESTROY the view is destroyed and must not be used again.
        destroy();
    }


}
