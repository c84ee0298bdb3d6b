/*
 * Bridges JavaScript running in a WebView to native code. Each method marked @JavascriptInterface
 * can be called from the page, and each one either forwards its strings to the MainActivity given
 * to the constructor or writes them into SPUtils' default preferences. qhInitData is the only
 * entry point filtered through isFastClick, which keeps the time of the last accepted call in
 * lastClickTime. downloadApk builds an OkDownload task whose listener drives a MaterialDialog
 * progress bar and hands the finished file to the system installer.
 */
package com.sydenex.cloudphonebaseapp.js_interface;

import android.content.DialogInterface;
import android.webkit.JavascriptInterface;

import com.afollestad.materialdialogs.MaterialDialog;
import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.PathUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Progress;
import com.lzy.okserver.OkDownload;
import com.lzy.okserver.download.DownloadListener;
import com.lzy.okserver.download.DownloadTask;
import com.sydenex.cloudphonebaseapp.MainActivity;

import java.io.File;

public class MyJsInterface {

    /**
     * Activity that the forwarding bridge methods call into; it is set by the constructor.
     */
    MainActivity context;

    public MyJsInterface(MainActivity context) {
        this.context = context;
    }

    /**
     * Handle to the download built in downloadApk; the listener's onFinish reads it to remove the
     * finished task's record.
     */
    public DownloadTask task;

    private long lastClickTime;
    private final long MIN_CLICK_DELAY_TIME = 1300;//1.3s

    /**
     * Returns true when called within 1300 ms of the last accepted call. Only accepted calls move
     * lastClickTime, so a burst is timed from its first call. Example: a call accepted at t=0,
     * then a call at t=1000 returns true and leaves the stamp at 0, and a call at t=1400 returns
     * false and stamps 1400. Because lastClickTime starts at 0, the first call is always accepted.
     */
    public boolean isFastClick() {
        boolean flag = false;
        long curClickTime = System.currentTimeMillis();
        if ((curClickTime - lastClickTime) < MIN_CLICK_DELAY_TIME) {
            flag = true;
        }
        if (!flag){
            lastClickTime = curClickTime;
        }
        return flag;
    }

    @JavascriptInterface
    public void qhInitData(String jsString) {
        // A repeat call inside the window is dropped silently, not queued.
        if (!isFastClick()){
            context.initView(jsString);
        }
    }

    @JavascriptInterface
    public void pay2Web(String payCode) {
        LogUtils.e("pay2Web",payCode);
        context.payH5Web(payCode);
    }

    @JavascriptInterface
    public void pay2Web(String payCode,String referer) {
        LogUtils.e("pay2Web",payCode);
        context.payH5Web(payCode,referer);
    }

    @JavascriptInterface
    public void saveid(String ttuid,String tttop,String ttsign) {
        // Each value overwrites whatever was stored before under the same key; the keys match the
        // parameter names.
        SPUtils.getInstance().put("ttuid",ttuid);
        SPUtils.getInstance().put("tttop",tttop);
        SPUtils.getInstance().put("ttsign",ttsign);
    }


    @JavascriptInterface
    public void updata(String ysjdata) {
        LogUtils.e(ysjdata);
        // Only the latest value is kept, because each call overwrites the "ysjdata" key.
        SPUtils.getInstance().put("ysjdata",ysjdata);
    }

    @JavascriptInterface
    public void updateApp(String url,String appVersionCode) {
        LogUtils.e("updateApp:"+url);
        context.downloadApk(url,appVersionCode);
    }

    /**
     * The download is identified by the fixed tag "apk" and written under a fixed file name in the
     * app's external files folder.
     */
    private void downloadApk(String url,String appVersionCode ) {
        LogUtils.e("downloadApk",url,appVersionCode);
        String tag = "apk";
        task = OkDownload.request(tag, OkGo.<File>get(url))
                .folder(PathUtils.getExternalAppFilesPath())
                .save()
                .fileName("fileName.apk")
                .register(new DownloadListener(tag) {

                    private MaterialDialog materialDialog;

                    @Override
                    public void onStart(Progress progress) {
                        LogUtils.e("onStart");
                        // Shown over whichever activity is on top when the download starts, as a
                        // determinate bar with a maximum of 100 to match the percent computed in
                        // onProgress.
                        materialDialog = new MaterialDialog.Builder(ActivityUtils.getTopActivity())
                                .title("正在下载")
                                .content("下载中...")
                                .progress(false, 100, true)
                                .show();
                        materialDialog.setCanceledOnTouchOutside(false);
                        materialDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialogInterface) {
                            }
                        });
                    }

                    // Percent already pushed into the dialog; it starts at 0, matching the bar's
                    // starting value.
                    int lastPercent = 0;
                    int lastDiff;

                    @Override
                    public void onProgress(Progress progress) {

                        LogUtils.e("currentSize:" + progress.currentSize);
                        LogUtils.e("onProgress:" + progress.fraction * 10000);

                        // Progress is ignored until onStart has created the dialog.
                        if (materialDialog != null){
                            // Example: a fraction of 0.437 gives a percent of 43; if lastPercent
                            // was 30, the bar advances by 13.
                            int percent = (int) (progress.fraction * 100);
                            LogUtils.e("materialDialog :" + percent);
                            // the dialog takes increments, so pass the change since the last call
                            lastDiff = percent - lastPercent;
                            lastPercent = percent;
                            materialDialog.incrementProgress(lastDiff);
                        }
                    }

                    @Override
                    public void onError(Progress progress) {
                        LogUtils.e(progress.exception.getMessage());
                        ToastUtils.showLong("下载失败..."+progress.exception.getMessage());
                        if (materialDialog != null){
                            materialDialog.dismiss();
                        }
                    }

                    @Override
                    public void onFinish(File file, Progress progress) {
                        LogUtils.e("onFinish", file.toString());
                        if (materialDialog != null){
                            materialDialog.dismiss();
                        }
                        // Removes the task record without deleting the file, which the next line
                        // still needs for installation.
                        task.remove(false);
                        AppUtils.installApp(file);
                    }

                    @Override
                    public void onRemove(Progress progress) {
                    }

                });

        task.save();
        if (task != null){
            task.start();
        }

    }


    @JavascriptInterface
    public void start2Web(String url) {
        LogUtils.e(url);
        context.start2Web(url);
    }

    @JavascriptInterface
    public void startSysWeb(String url) {
        LogUtils.e(url);
        context.startSysWeb(url);
    }


}
