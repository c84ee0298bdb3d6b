/*
 * Hosts the app's main web page in an X5 WebView and carries that page's requests into native
 * screens. Startup fetches a domain from a primary endpoint, falls back to a second one, stores it
 * in HttpUrlConstants.REFERER_URL and then runs the privacy-consent gate, which leads to init().
 * init() configures the WebView, loads the list page built from that domain and installs the URL,
 * permission and file-chooser handlers. The public methods (initView, payH5Web, start2Web,
 * downloadApk and others) start the cloud, payment, web and install flows. onActivityResult hands
 * payment and file-chooser results back to the page, and the state these paths share is
 * REFERER_URL, SharedPreferences keys and the pending chooser callback.
 */
package com.sydenex.cloudphonebaseapp;

import android.Manifest;
import android.app.ActivityOptions;
import android.content.ClipData;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.afollestad.materialdialogs.MaterialDialog;
import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.PathUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ThreadUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Progress;
import com.lzy.okgo.model.Response;
import com.lzy.okserver.OkDownload;
import com.lzy.okserver.download.DownloadListener;
import com.lzy.okserver.download.DownloadTask;
import com.sydenex.cloudphonebaseapp.bean.DomainBean;
import com.sydenex.cloudphonebaseapp.bean.QHInitBean;
import com.sydenex.cloudphonebaseapp.bean.RestartBean;
import com.sydenex.cloudphonebaseapp.config.HttpUrlConstants;
import com.sydenex.cloudphonebaseapp.event.ChangeCloudEvent;
import com.sydenex.cloudphonebaseapp.js_interface.MyJsInterface;
import com.sydenex.cloudphonebaseapp.view.MyWebView;
import com.smart.uisdk.application.SdkPlusClient;
import com.tencent.smtt.export.external.interfaces.JsResult;
import com.tencent.smtt.export.external.interfaces.PermissionRequest;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import pub.devrel.easypermissions.EasyPermissions;

public class MainActivity extends AppCompatActivity {

    /**
     * Null until init() runs, which only happens after the consent step; onKeyDown, onResume and
     * onPause check for null for that reason.
     */
    public MyWebView tbsWebView;

    private String url, appname;

    /**
     * Loading overlay: hidden by the page-load timers in init() and shown again by startCloud
     * while the cloud screen opens.
     */
    private RelativeLayout rlView;
    /**
     * Hidden by startCloud together with the overlay.
     */
    private View view;

    private AlertDialog.Builder builder;
    /**
     * Kept so clickShowHint can dismiss the consent dialog. It stays null when a stored agreement
     * skips the dialog, so the dismiss step must stay null-guarded.
     */
    private AlertDialog alertDialog;

    /**
     * Pending file-chooser callback, set in onShowFileChooser. onActivityResult delivers one value
     * to it, the selection or null on cancel, and then clears it.
     */
    public ValueCallback<Uri[]> uploadMessageAboveL;

    /**
     * Public, and read inside the download listener's onFinish, so it must be assigned before the
     * task can finish.
     */
    public DownloadTask task;

    /**
     * Used only as the request code of the permission request; onRequestPermissionsResult matches
     * on it.
     */
    private static final int ACCESS_COARSE_LOCATION = 800;
    /**
     * Request code that routes the chooser result to the file-upload branch of onActivityResult.
     */
    private static final int FILE_CHOOSER_RESULT_CODE = 10001;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            // 全屏状态栏遮挡部分
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }

        // Registration lets the startCloud subscriber receive ChangeCloudEvent; onDestroy
        // unregisters it, and the two calls must stay paired.
        setContentView(R.layout.activity_main);
        EventBus.getDefault().register(this);

        OkGo.<String>get("https://admin.domain-a.example/Api/getYsjDomain.html")
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        DomainBean data = GsonUtils.fromJson(response.body(), DomainBean.class);
                        HttpUrlConstants.REFERER_URL = data.getDomain();
                        checkPrivacy();
                    }

                    @Override
                    public void onError(Response<String> response) {
                        // Fallback endpoint, tried only when the first request fails.
                        OkGo.<String>get("https://admin.domain-b.example/Api/getYsjDomain.html")
                                .execute(new StringCallback() {
                                    @Override
                                    public void onSuccess(Response<String> response) {
                                        DomainBean data = GsonUtils.fromJson(response.body(), DomainBean.class);
                                        HttpUrlConstants.REFERER_URL = data.getDomain();
                                        checkPrivacy();
                                    }

                                    @Override
                                    public void onError(Response<String> response) {
                                        LogUtils.e("onError." + response.body());
                                        // Even when both lookups fail, the consent gate still
                                        // runs, so the app proceeds with whatever REFERER_URL
                                        // already held.
                                        checkPrivacy();
                                    }
                                });
                    }
                });
    }

    /**
     * If "agree_privacy" is stored as true, the dialog is skipped and clickShowHint(3) goes
     * straight to init(). Otherwise a dialog offers three actions: read the policy, refuse, or
     * agree.
     */
    private void checkPrivacy() {

        if (SPUtils.getInstance().getBoolean("agree_privacy", false)) {
            clickShowHint(3);
        } else {
            builder = new AlertDialog.Builder(MainActivity.this);
            View inflate = View.inflate(MainActivity.this, R.layout.dialog_ys_hint, null);
            LinearLayout llShowHint = inflate.findViewById(R.id.llShowHint);
            TextView tvRefuse = inflate.findViewById(R.id.tvRefuse);
            TextView tvAgree = inflate.findViewById(R.id.tvAgree);
            llShowHint.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LogUtils.e(HttpUrlConstants.REFERER_URL);
                    String url = "https://" + HttpUrlConstants.REFERER_URL + "/ysj/privacy.html";
                    // Opens the policy page in its own activity and leaves the consent dialog
                    // showing, so the user still has to choose.
                    start2Web(url);
                }
            });

            tvRefuse.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Refusal exits the whole app through clickShowHint(2).
                    clickShowHint(2);
                }
            });
            tvAgree.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The flag is written before init(), so later launches take the skip path
                    // above.
                    SPUtils.getInstance().put("agree_privacy", true);
                    clickShowHint(1);
                }
            });
            // A non-cancellable dialog cannot be dismissed with Back without a choice; show()
            // returns the dialog, which is kept for clickShowHint to dismiss.
            builder.setView(inflate).setCancelable(false);
            alertDialog = builder.show();
        }
    }

    /**
     * Must run after REFERER_URL is settled, because the start URL below and the host checks in
     * the URL and permission handlers all read it.
     */
    private void init() {
        tbsWebView = findViewById(R.id.tbsWebView);
        rlView = findViewById(R.id.rlView);
        view = findViewById(R.id.view);

        WebSettings webSettings = tbsWebView.getSettings();

        String userAgentString = webSettings.getUserAgentString();

        // Appends a tagged suffix to the default user agent with no separator in front. With
        // version code 15 and no stored "ysjdata", the suffix is
        // "ShellClient/2/15/3/2/shellvendor/ver/ysjdata/-1/ysjend".
        webSettings.setUserAgentString(userAgentString + "ShellClient" + "/" + 2 +
                "/" + AppUtils.getAppVersionCode() + "/" + "3" +
                "/" + "2" + "/" + "shellvendor" + "/" + "ver" + "/" + "ysjdata" + "/" + SPUtils.getInstance().getString("ysjdata", "-1") + "/" +
                "ysjend");

        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setSupportZoom(true);
        webSettings.setBlockNetworkImage(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Starts strict on mixed content; onReceivedSslError below switches the same WebView
            // to compatibility mode.
            webSettings.setMixedContentMode(android.webkit.WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }
        // This later call wins over the earlier true, so images load from the first page on;
        // onPageFinished clears the flag again as well.
        webSettings.setBlockNetworkImage(false);

        tbsWebView.setLayerType(View.LAYER_TYPE_NONE, null);

        // The query values come from SharedPreferences without URL encoding and default to "-1";
        // with nothing stored, the query is act=ysj&ttuid=-1&tttop=-1&ttsign=-1.
        String requestUrl = "https://" + HttpUrlConstants.REFERER_URL + "/ysj/ysjList.html?act=ysj" + "&ttuid="
                + SPUtils.getInstance().getString("ttuid", "-1") + "&tttop="
                + SPUtils.getInstance().getString("tttop", "-1") + "&ttsign="
                + SPUtils.getInstance().getString("ttsign", "-1");
        tbsWebView.loadUrl(requestUrl);

        //WebViewClient用于帮助WebView处理各种通知,请求事件的类
        tbsWebView.setWebViewClient(new WebViewClient() {

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                //设置webview加载含有http与https混合内容，对http协议的网页资源进行加载。
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    view.getSettings().setMixedContentMode(android.webkit.WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
                }
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // A backstop: 5 s after any page starts, the overlay is hidden even if
                // onPageFinished never fires. Observable.timer emits on RxJava's computation
                // scheduler, so the view change is posted to the UI thread.
                Observable.timer(5000, TimeUnit.MILLISECONDS)
                        .subscribe(new Observer<Long>() {
                            @Override
                            public void onSubscribe(Disposable d) {

                            }

                            @Override
                            public void onNext(Long aLong) {

                            }

                            @Override
                            public void onError(Throwable e) {
                            }

                            @Override
                            public void onComplete() {
                                ThreadUtils.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        rlView.setVisibility(View.GONE);
                                    }
                                });
                            }
                        });
            }

            @Override
            public void onPageFinished(WebView view, String url) {

                // A short delay after a normal finish before hiding the overlay; whichever timer
                // fires first hides it, and the second call has no further effect.
                Observable.timer(800, TimeUnit.MILLISECONDS)
                        .subscribe(new Observer<Long>() {
                            @Override
                            public void onSubscribe(Disposable d) {

                            }

                            @Override
                            public void onNext(Long aLong) {

                            }

                            @Override
                            public void onError(Throwable e) {

                            }

                            @Override
                            public void onComplete() {
                                ThreadUtils.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        rlView.setVisibility(View.GONE);
                                    }
                                });
                            }
                        });

                view.getSettings().setBlockNetworkImage(false);
                super.onPageFinished(view, url);
            }

            // The order of the checks matters. Referer is added for any URL not containing
            // "qq.com", but it is only sent in the final own-domain branch; every earlier branch
            // returns without using the header map.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                LogUtils.e("shouldOverrideUrlLoading", url);

                Map<String, String> extraHeaders = new HashMap<>();
                if (!url.contains("qq.com")) {
                    if (url.startsWith("weixin://wap/pay?")) {
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(url));
                        startActivity(intent);
                        return true;
                    }
                    // QQ链接不带referer
                    extraHeaders.put("Referer", "http://www.referer.example");
                }

                // This URL contains "qq.com", so it gets no Referer and opens in
                // SdkBaseWebViewActivity instead of in place.
                if (url.contains("https://work.weixin.qq.com")) {
                    start2Web(url);
                    return true;
                }
                // Only changes the background and does not return. Such an https URL is not on the
                // own domain, so it falls through to startSysWeb at the end.
                if (url.contains("https://wpa1.qq.com/")) {
                    view.setBackgroundColor(Color.WHITE);
                }

                //腾讯QQ
                if (url.startsWith("mqqwpa")) {
                    view.setBackgroundColor(Color.WHITE);
                    view.stopLoading();
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    try {
                        startActivity(intent);
                    } catch (Exception e) {
                        ToastUtils.showLong("未检测到手机QQ或安装的版本不支持");
                    }
                    return true;
                }
                //支付宝
                if (url.startsWith("alipays:") || url.startsWith("alipay")) {
                    // On failure, the dialog offers to open a download page in a browser; the URL
                    // counts as handled either way.
                    try {
                        MainActivity.this.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    } catch (Exception e) {
                        new AlertDialog.Builder(MainActivity.this)
                                .setMessage("未检测到支付宝客户端，请安装后重试。")
                                .setPositiveButton("立即安装", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        Uri alipayUrl = Uri.parse("https://d.alipay.com");
                                        startActivity(new Intent("android.intent.action.VIEW", alipayUrl));
                                    }
                                }).setNegativeButton("取消", null).show();
                    }
                    return true;
                }

                if (url.startsWith("mqqopensdkapi:")) {
                    // The intent carries data but no action. On failure this branch returns false
                    // and lets the WebView handle the URL itself, unlike every other branch.
                    Intent intent = new Intent();
                    intent.setData(Uri.parse(url));
                    try {
                        startActivity(intent);
                        return true;
                    } catch (Exception e) {
                        ToastUtils.showLong("未安装手Q或安装的版本不支持");
                        return false;
                    }
                }

                // 处理http和https开头的url：本站页面在本页（带 JS 桥）打开，其他网站交给浏览器
                if (url.startsWith("https://" + HttpUrlConstants.REFERER_URL + "/")) {
                    view.loadUrl(url, extraHeaders);
                } else if (url.startsWith("http") || url.startsWith("https")) {
                    startSysWeb(url);
                }
                return true;
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest webResourceRequest) {
                LogUtils.e("webResourceRequest" + webResourceRequest.getRequestHeaders());
                return super.shouldOverrideUrlLoading(view, webResourceRequest);
            }

            @Override
            public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
            }
        });

        //WebChromeClient主要辅助WebView处理Javascript的对话框,网站图标,网站标题等等
        tbsWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
            }

            @Override
            public void onPermissionRequest(PermissionRequest permissionRequest) {
                // 只给本站页面授权
                if (HttpUrlConstants.REFERER_URL.equals(permissionRequest.getOrigin().getHost())) {
                    permissionRequest.grant(permissionRequest.getResources());
                } else {
                    permissionRequest.deny();
                }
            }

            //拦截alert弹框并直接确认
            @Override
            public boolean onJsAlert(WebView webView, String url, String message, final JsResult result) {
                // Each JS alert is confirmed at once without any UI, so the page's alert() returns
                // immediately and the message is dropped.
                result.confirm();
                return true;
            }

            /*webview选择文件,5.0以上可以选择多文件 特注：文件选择后回调处理*/
            @Override
            @SuppressWarnings("all")
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                // Returning true means this activity must answer the callback later;
                // onActivityResult does that through uploadMessageAboveL.
                uploadMessageAboveL = filePathCallback;
                LogUtils.e("onShowFileChooser");
                openImageChooserActivity(fileChooserParams.getAcceptTypes());
                return true;
            }
        });

        // Two separate bridge instances of the same class are exposed under two names, so pages
        // can call either "android" or "qhcloudPhone".
        tbsWebView.addJavascriptInterface(new MyJsInterface(this), "android");
        tbsWebView.addJavascriptInterface(new MyJsInterface(this), "qhcloudPhone");
    }

    /**
     * The wildcard type keeps every app eligible, and EXTRA_MIME_TYPES narrows the picker to the
     * page's accept types; multiple selection is allowed, and the result returns under
     * FILE_CHOOSER_RESULT_CODE.
     */
    private void openImageChooserActivity(String[] acceptTypes) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("*/*");
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
            intent.putExtra(Intent.EXTRA_MIME_TYPES, acceptTypes);
        }
        startActivityForResult(Intent.createChooser(intent, "Image Chooser"), FILE_CHOOSER_RESULT_CODE);
    }


    /**
     * A reboot task id stored under the instance number decides the path. With no id, the cloud
     * screen opens at once. With an id, the server is asked first: code 1 with status "SUCCEEDED"
     * opens the screen, any other status shows a wait toast, and any other code or a request error
     * shows a server-error toast.
     */
    public void initView(String paraJson) {
        LogUtils.e("initView");
        QHInitBean bean = GsonUtils.fromJson(paraJson, QHInitBean.class);
        /**
         * 进入云机判断检测当前云机状态
         */
        String taskId = SPUtils.getInstance().getString(bean.getInstanceNo(), "");
        //没有重启任务记录时直接启动
        if (StringUtils.isEmpty(taskId)) {
            Intent toPlay = new Intent();
            // The launch intent carries no extras; the parameters are written under the "json" key
            // before each launch.
            SPUtils.getInstance().put("json", paraJson);
            toPlay.setClass(MainActivity.this, CloudActivity.class);
            ActivityUtils.startActivity(MainActivity.this, toPlay, ActivityOptions.makeSceneTransitionAnimation(MainActivity.this).toBundle());
        }
        //有重启任务时先查询状态再启动
        else {
            LogUtils.e("StringUtils.isEmpty", taskId);
            OkGo.<String>get("https://" + HttpUrlConstants.REFERER_URL + "/ysj/ysjCheckReboot.html")
                    .params("taskId", taskId)
                    .params("ino", bean.getInstanceNo())
                    .execute(new StringCallback() {
                        @Override
                        public void onSuccess(Response<String> response) {
                            LogUtils.e(response.body());
                            RestartBean restartBean = GsonUtils.fromJson(response.body(), RestartBean.class);
                            if (restartBean.getCode() == 1) {
                                if (restartBean.getStatus().equals("SUCCEEDED")) {
                                    Intent toPlay = new Intent();

                                    SPUtils.getInstance().put("json", paraJson);
                                    toPlay.setClass(MainActivity.this, CloudActivity.class);
                                    // Clearing the reboot record means the next entry for this
                                    // instance takes the direct path without asking the server.
                                    SPUtils.getInstance().remove(bean.getInstanceNo());
                                    ActivityUtils.startActivity(MainActivity.this, toPlay, ActivityOptions.makeSceneTransitionAnimation(MainActivity.this).toBundle());
                                } else {
                                    ToastUtils.showLong("设备重启中,需要2~3分钟,请稍后尝试!");
                                }
                            } else {
                                ToastUtils.showLong("服务器错误");
                            }
                        }

                        @Override
                        public void onError(Response<String> response) {
                            super.onError(response);
                            ToastUtils.showLong("服务器错误");
                        }
                    });
        }
    }

    /**
     * Request code 600 brings the result back to onActivityResult, which calls apppayok('1') on
     * the page whatever the result code is.
     */
    public void payH5Web(String url) {
        LogUtils.e("payH5Web", url);
        Intent intent = new Intent();
        intent.putExtra("url", url);
        intent.setClass(MainActivity.this, PayActivity.class);
        ActivityUtils.startActivityForResult(MainActivity.this, intent, 600);
    }

    /**
     * The same as the one-argument form, plus a "Referer" extra for PayActivity.
     */
    public void payH5Web(String url, String referer) {
        LogUtils.e("payH5Web", url, referer);
        Intent intent = new Intent();
        intent.putExtra("url", url);
        intent.putExtra("Referer", referer);
        intent.setClass(MainActivity.this, PayActivity.class);
        ActivityUtils.startActivityForResult(MainActivity.this, intent, 600);
    }

    public void updateApp(String url, String appname) {
        this.url = url;
        this.appname = appname;
    }

    /**
     * Routes two request codes: 600 notifies the page of a payment return, and
     * FILE_CHOOSER_RESULT_CODE answers the pending upload callback; other codes fall through to
     * super.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        LogUtils.e("requestCode", requestCode);
        Uri[] results;
        switch (requestCode) {
            case 600:
                ThreadUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        LogUtils.e("payBack");
                        tbsWebView.loadUrl("javascript:apppayok('1')");
                    }
                });
                break;
            case FILE_CHOOSER_RESULT_CODE:
                if (resultCode == RESULT_OK) {
                    if (intent != null) {
                        String dataString = intent.getDataString();
                        ClipData clipData = intent.getClipData();
                        results = null;
                        // A multi-select returns ClipData. For example, three picked files give a
                        // 3-element array.
                        if (clipData != null) {
                            results = new Uri[clipData.getItemCount()];
                            for (int i = 0; i < clipData.getItemCount(); i++) {
                                ClipData.Item item = clipData.getItemAt(i);
                                results[i] = item.getUri();
                            }
                        }
                        // When a single data URI is present, it replaces any ClipData array with a
                        // one-element array. A cancel, or a missing intent, passes null, which
                        // ends the page's pending chooser.
                        if (dataString != null) {
                            results = new Uri[]{Uri.parse(dataString)};
                        }
                    } else {
                        results = null;
                    }
                } else {
                    results = null;
                }
                uploadMessageAboveL.onReceiveValue(results);
                // Cleared after one delivery, so a stale callback is never answered twice.
                uploadMessageAboveL = null;
                break;
            default:
                break;
        }
        super.onActivityResult(requestCode, resultCode, intent);
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // init() runs once the permission dialog returns, whatever was granted or denied.
        if (requestCode == ACCESS_COARSE_LOCATION) {
            init();
        }
    }

    private void checkPermission() {
        // EasyPermissions.hasPermissions is true only when every listed permission is held. If any
        // is missing, init() waits for onRequestPermissionsResult with code 800; otherwise it runs
        // at once.
        boolean granted = EasyPermissions.hasPermissions(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.MANAGE_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.REQUEST_INSTALL_PACKAGES);
        if (!granted) {
            EasyPermissions.requestPermissions(this,
                    "请开启一下必要权限,才能正常使用App",
                    ACCESS_COARSE_LOCATION, Manifest.permission.MANAGE_EXTERNAL_STORAGE,
                    Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.REQUEST_INSTALL_PACKAGES,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
            LogUtils.e("EasyPermissions");
        } else {
            LogUtils.e("init");
            init();
        }
    }

    /**
     * 连按两次返回键退出
     */
    private long TOUCH_TIME = 0;
    /**
     * Window for the double-press exit. TOUCH_TIME starts at 0, so the first press always lands in
     * the toast branch.
     */
    private static final long WAIT_TIME = 2000L;

    /**
     * Back first walks the WebView history and only then arms the exit. With a toast shown at
     * t=10000, a press at 11500 (1500 < 2000) finishes, and a press at 12500 shows the toast
     * again. The volume and mute keys are consumed, so they never reach the system.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            // 获取webview的浏览记录
            if (tbsWebView != null && tbsWebView.canGoBack()) {
                tbsWebView.goBack();
                return true;
            } else {
                if ((System.currentTimeMillis() - TOUCH_TIME) < WAIT_TIME) {
                    finish();
                } else {
                    TOUCH_TIME = System.currentTimeMillis();
                    ToastUtils.showShort("再按一次退出");
                }
                return true;
            }
        } else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN || keyCode == KeyEvent.KEYCODE_VOLUME_UP || keyCode == KeyEvent.KEYCODE_VOLUME_MUTE) {
            /**屏蔽音量加减和静音键*/
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 开启全屏Web界面
     *
     * @param url
     */
    public void start2Web(String url) {
        // Opens the URL in SdkBaseWebViewActivity. The privacy link and one intercepted host in
        // the URL handler use it.
        Intent intent = new Intent();
        intent.putExtra("url", url);
        intent.setClass(MainActivity.this, SdkBaseWebViewActivity.class);
        startActivity(intent);
    }

    /**
     * 开启系统浏览器
     *
     * @param url
     */
    public void startSysWeb(String url) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));
        // Checking resolveActivity first means a URL that no app can open shows a toast instead of
        // making startActivity throw.
        if (intent.resolveActivity(getPackageManager()) != null) {    //有浏览器打开
            intent.resolveActivity(getPackageManager());
            startActivity(Intent.createChooser(intent, "请选择浏览器"));
        } else {
            ToastUtils.showLong("链接错误或无浏览器");
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        SdkPlusClient.me().finish();
        // Pairs with the registration in onCreate.
        EventBus.getDefault().unregister(this);
    }

    /**
     * 显示加载层并跳转进入云机页面
     *
     * @param bean
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void startCloud(ChangeCloudEvent bean) {
        // Runs on the main thread (ThreadMode.MAIN), and the event's fields are not read. The
        // timeline is: the overlay shows at t=0, CloudActivity starts at t=1000 ms, and the
        // overlay hides at t=1500 ms, after the new screen is in front.
        LogUtils.e("startCloud");
        rlView.setVisibility(View.VISIBLE);
        view.setVisibility(View.GONE);
        MainActivity.this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The timer emits off the UI thread, hence the runOnUiThread hop inside onComplete
                // before touching views.
                Observable.timer(1000, TimeUnit.MILLISECONDS)
                        .subscribe(new Observer<Long>() {
                            @Override
                            public void onSubscribe(Disposable d) {

                            }

                            @Override
                            public void onNext(Long aLong) {

                            }

                            @Override
                            public void onError(Throwable e) {
                                LogUtils.e(e.getMessage());
                            }

                            @Override
                            public void onComplete() {
                                ThreadUtils.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        /** 进入云机页面 */
                                        Intent intent = new Intent();
                                        // The no-animation flag is set on the intent, and a
                                        // scene-transition bundle is passed as well.
                                        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                                        intent.setClass(MainActivity.this, CloudActivity.class);
                                        ActivityUtils.startActivity(MainActivity.this, intent, ActivityOptions.makeSceneTransitionAnimation(MainActivity.this).toBundle());
                                        Observable.timer(500, TimeUnit.MILLISECONDS)
                                                .subscribe(new Observer<Long>() {
                                                    @Override
                                                    public void onSubscribe(Disposable d) {

                                                    }

                                                    @Override
                                                    public void onNext(Long aLong) {

                                                    }

                                                    @Override
                                                    public void onError(Throwable e) {
                                                        LogUtils.e(e.getMessage());
                                                    }

                                                    @Override
                                                    public void onComplete() {
                                                        MainActivity.this.runOnUiThread(new Runnable() {
                                                            @Override
                                                            public void run() {
                                                                rlView.setVisibility(View.GONE);
                                                                view.setVisibility(View.GONE);
                                                            }
                                                        });
                                                    }
                                                });
                                    }
                                });
                            }
                        });
            }
        });
    }

    /**
     * 操作提示
     */
    private void clickShowHint(int type) {
        // The dialog is dismissed first in every case. Type 2 (refuse) exits the app; 1 (agreed
        // now) and any other value (3, already agreed) both continue to init().
        if (alertDialog != null && alertDialog.isShowing()) {
            alertDialog.dismiss();
        }
        if (type == 1) {
            init();
        } else if (type == 2) {
            AppUtils.exitApp();
        } else {
            init();
        }
    }


    /**
     * 下载apk安装包
     */
    public void downloadApk(String url, String appname) {
        // Every download is stored under the same file name in the app's external files folder.
        // The listener shows a 0–100 progress dialog, dismisses it on error or finish, and on
        // finish removes the task and starts the install.
        LogUtils.e("downloadApk", url, appname);
        task = OkDownload.request("apk", OkGo.get(url))
                .folder(PathUtils.getExternalAppFilesPath())
                .save()
                .fileName("fileName.apk")
                .register(new DownloadListener("apk") {
                    /** 进度弹框定义 */
                    private MaterialDialog materialDialog;
                    int progressDelta = 0;

                    /**
                     * 定义上次下载的进度
                     */
                    int lastProgress = 0;

                    @Override
                    public void onStart(Progress progress) {
                        LogUtils.e("onStart");
                        // Built on whatever activity is on top, because the download can outlive
                        // this screen.
                        materialDialog = new MaterialDialog.Builder(ActivityUtils.getTopActivity()).title("正在下载")
                                .content("下载中...")
                                .progress(false, 100, true).show();
                        materialDialog.setCanceledOnTouchOutside(false);
                        materialDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialog) {

                            }
                        });
                    }

                    @Override
                    public void onProgress(Progress progress) {
                        LogUtils.e("currentSize:" + progress.currentSize);
                        LogUtils.e("onProgress:" + progress.fraction * 10000);
                        if (materialDialog != null) {
                            int newProgress = (int) (progress.fraction * 100);
                            LogUtils.e("materialDialog :" + newProgress);
                            // The dialog takes increments, so each callback adds the difference
                            // from the last value. Fractions 0.25 and then 0.40 give deltas of 25
                            // and 15, leaving the bar at 40.
                            progressDelta = newProgress - lastProgress;
                            lastProgress = newProgress;
                            materialDialog.incrementProgress(progressDelta);
                        }
                    }

                    @Override
                    public void onError(Progress progress) {
                        LogUtils.e(progress.exception.getMessage());
                        ToastUtils.showLong("下载失败..." + progress.exception.getMessage());
                        if (materialDialog != null) {
                            materialDialog.dismiss();
                        }
                    }

                    @Override
                    public void onFinish(File file, Progress progress) {
                        LogUtils.e("onFinish", file.toString());
                        if (materialDialog != null) {
                            materialDialog.dismiss();
                        }
                        // remove(false) drops the task record without deleting the file, so the
                        // APK is still there for installApp.
                        task.remove(false);
                        AppUtils.installApp(file);
                    }

                    @Override
                    public void onRemove(Progress progress) {

                    }
                }).save();
        if (task != null) {
            task.start();
        }

    }


    @Override
    public void finish() {
        super.finish();
        // Below Lollipop a fade is applied on finish; newer versions keep the default transition.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Forwards lifecycle to the WebView, which is still null while the consent dialog is
        // pending.
        if (tbsWebView != null) {
            tbsWebView.onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Same null guard as onResume, for the same reason.
        if (tbsWebView != null) {
            tbsWebView.onPause();
        }

    }
}
