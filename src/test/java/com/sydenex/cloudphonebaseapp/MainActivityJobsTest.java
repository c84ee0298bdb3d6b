/*
 * Drives MainActivity under Robolectric as if the launcher had opened it, then plays the list
 * page's script by calling the JavaScript bridge registered as "qhcloudPhone" on the view's
 * underlying WebView. setUp clears preferences, sets the consent flag, starts the StandIns servers
 * and launches the activity. Each test then checks what the activity did: started intents, toasts,
 * loaded URLs, request headers and dialogs. Some calls answer asynchronously, so the tests wait
 * with StandIns.idleUntil before they assert. tearDown destroys the current activity before
 * stopping the servers.
 */
package com.sydenex.cloudphonebaseapp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.PermissionRequest;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.afollestad.materialdialogs.MaterialDialog;
import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.PathUtils;
import com.blankj.utilcode.util.SPUtils;
import com.smart.uisdk.application.CommonService;
import com.smart.uisdk.bo.RebootBO;
import com.smart.uisdk.remote.CallBack;
import com.smart.uisdk.remote.rsp.RebootRsp;
import com.sydenex.cloudphonebaseapp.config.HttpUrlConstants;
import com.sydenex.cloudphonebaseapp.event.ChangeCloudEvent;
import com.sydenex.cloudphonebaseapp.js_interface.MyJsInterface;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import standin.BackendServer;
import standin.StandIns;

/** A2–A8: MainActivity launched as the launcher would (consent given), the page's script played through the bridge. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityJobsTest {
    /**
     * Base list URL. The activity appends ttuid, tttop and ttsign to it, and each is -1 while
     * nothing has been saved (a2).
     */
    private static final String LIST = "https://ysj-a.example/ysj/ysjList.html?act=ysj";
    /**
     * Instance JSON given to qhInitData and initView. Its instanceNo "CPN-1001" is also the
     * preference key under which the reboot test stores a task id.
     */
    private static final String INS = "{\"instanceNo\":\"CPN-1001\",\"uid\":\"u-100\",\"sbName\":\"云手机 1\"}";
    /**
     * Started in setUp. Tests use it to read backend requests (backend), reach the open API
     * (openApi) and mark hosts unreachable (unreachable).
     */
    private StandIns s;
    /**
     * Replaced on every launch(), so tearDown always destroys the latest activity.
     */
    private ActivityController<MainActivity> ctl;
    private MainActivity a;
    private WebView web; // the system WebView the X5 view falls back to
    private MyJsInterface page; // the bridge as the list page calls it (qhcloudPhone)

    @Before
    public void setUp() throws Exception {
        // Clearing first keeps ids and data saved by one test (as in a3) out of the next test's
        // URL and user agent.
        SPUtils.getInstance().clear();
        SPUtils.getInstance().put("agree_privacy", true);
        HttpUrlConstants.REFERER_URL = "admin.example";
        // Started before launch so the servers are up before the activity starts.
        s = StandIns.start();
        launch();
    }

    @After
    public void tearDown() {
        // The activity is torn down before the servers stop.
        ctl.pause().stop().destroy();
        s.stop();
    }

    private void launch() throws Exception {
        // ACTION_MAIN with CATEGORY_LAUNCHER makes the start look like a tap on the launcher icon.
        Intent i = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(RuntimeEnvironment.getApplication(), MainActivity.class);
        // setup() runs create, start and resume in order.
        ctl = Robolectric.buildActivity(MainActivity.class, i).setup();
        a = ctl.get();
        // tbsWebView can still be null when setup() returns, so the looper is idled until it is
        // set; otherwise getView() below would throw.
        StandIns.idleUntil(() -> a.tbsWebView != null);
        web = (WebView) a.tbsWebView.getView();
        // Looked up after the view exists, since the bridge is read from the WebView's shadow.
        page = (MyJsInterface) shadowOf(web).getJavascriptInterface("qhcloudPhone");
    }

    /**
     * Consumes the next started activity intent and returns null when none is left. a4 uses that
     * null to prove a second start never happened.
     */
    private static Intent next() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /**
     * Peeks without consuming, so a later next() still returns the same intent.
     */
    private static boolean started() {
        return shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null;
    }

    private static void assertToast(String text) throws Exception {
        // lastToast() may be null; String.valueOf turns that into "null", so the wait keeps
        // polling instead of throwing. The match is by prefix, and the assertion message shows the
        // actual toast.
        StandIns.idleUntil(() -> String.valueOf(StandIns.lastToast()).startsWith(text));
        assertTrue(StandIns.lastToast(), String.valueOf(StandIns.lastToast()).startsWith(text));
    }

    /**
     * Returns whether onKeyDown consumed the key, which a8 asserts for back and the volume keys.
     */
    private boolean press(int key) {
        return a.onKeyDown(key, new KeyEvent(KeyEvent.ACTION_DOWN, key));
    }

    @Test
    public void a2ListPageLoadsOverlayHidesAndLinksAreRouted() throws Exception {
        // Nothing saved yet, so all three ids are -1.
        assertEquals(LIST + "&ttuid=-1&tttop=-1&ttsign=-1", shadowOf(web).getLastLoadedUrl());
        // The user agent ends with the app version code and the saved data, which is -1 before any
        // updata call.
        assertTrue(web.getSettings().getUserAgentString().endsWith(
                "ShellClient/2/" + AppUtils.getAppVersionCode() + "/3/2/shellvendor/ver/ysjdata/-1/ysjend"));
        View overlay = a.findViewById(R.id.rlView);
        WebViewClient client = shadowOf(web).getWebViewClient();
        // Robolectric loads no page, so onPageFinished is called by hand. The overlay may hide
        // later, so the test waits for GONE.
        client.onPageFinished(web, shadowOf(web).getLastLoadedUrl());
        StandIns.idleUntil(() -> overlay.getVisibility() == View.GONE);
        assertEquals(View.GONE, overlay.getVisibility());

        // App schemes leave the WebView: shouldOverrideUrlLoading returns true and the started
        // intent carries the URL as its data.
        for (String url : new String[]{"weixin://wap/pay?prepayid=1", "mqqwpa://im/chat?uin=1", "alipays://platformapi/startapp?a=1"}) {
            assertTrue(client.shouldOverrideUrlLoading(web, url));
            assertEquals(url, next().getDataString());
        }
        // A link on the list's own site stays in the view and is loaded with a Referer header.
        client.shouldOverrideUrlLoading(web, "https://ysj-a.example/ysj/detail.html");
        assertEquals("https://ysj-a.example/ysj/detail.html", shadowOf(web).getLastLoadedUrl());
        assertEquals("http://www.referer.example", shadowOf(web).getLastAdditionalHttpHeaders().get("Referer"));
        // 别的网站不进带 JS 桥的本页，交给浏览器（这里没有浏览器）
        client.shouldOverrideUrlLoading(web, "https://shop.example/item");
        // The last loaded URL is unchanged, which shows the outside link was never loaded here.
        assertEquals("https://ysj-a.example/ysj/detail.html", shadowOf(web).getLastLoadedUrl());
        assertToast("链接错误或无浏览器");

        // With activity checking on, starting an intent that nothing resolves throws. That is what
        // makes the missing-Alipay dialog appear.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        client.shouldOverrideUrlLoading(web, "alipays://platformapi/startapp?a=1");
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("未检测到支付宝客户端，请安装后重试。", ((TextView) d.findViewById(android.R.id.message)).getText().toString());
        // Checking is turned off again before the click, so the download-page intent is recorded
        // instead of thrown.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(false);
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("https://d.alipay.com", next().getDataString());
    }

    @Test
    public void a3SavedIdsAndDataGoIntoTheNextListUrlAndUserAgent() throws Exception {
        // The saved ids and data take effect only on the next launch.
        page.saveid("u-100", "top-1", "sign-1");
        page.updata("vip2");
        // The first activity is destroyed before launch() overwrites ctl, or tearDown would never
        // reach it.
        ctl.pause().stop().destroy();
        launch();
        assertEquals(LIST + "&ttuid=u-100&tttop=top-1&ttsign=sign-1", shadowOf(web).getLastLoadedUrl());
        assertTrue(web.getSettings().getUserAgentString().endsWith("/ysjdata/vip2/ysjend"));
    }

    @Test
    public void a4QhInitDataSavesTheInstanceAndOpensThePlayerIgnoringAFastRepeat() throws Exception {
        page.qhInitData(INS);
        // The second call follows at once and is ignored, so only one player start is recorded.
        page.qhInitData(INS);
        assertEquals(CloudActivity.class.getName(), next().getComponent().getClassName());
        assertNull(next());
        assertEquals(INS, SPUtils.getInstance().getString("json"));
        // After 1400 ms the same call opens the player again, so the repeat window is shorter than
        // that.
        Thread.sleep(1400);
        page.qhInitData(INS);
        assertEquals(CloudActivity.class.getName(), next().getComponent().getClassName());
    }

    @Test
    public void rebootTaskCheckDecidesWhetherThePlayerOpens() throws Exception {
        // 重启任务如播放页那样经开放接口发起，记在实例号下
        RebootBO reboot = new RebootBO();
        reboot.setInstanceNos(new String[]{"CPN-1001"});
        AtomicReference<RebootRsp> made = new AtomicReference<>();
        // Creates a reboot task through the open API, as the player page would. The task id in the
        // reply is the one the app's check must send.
        new CommonService(s.openApi.url(), "ak-1001", "sk-1001", "u-100", false).reboot(reboot, new CallBack<RebootRsp>() {
            @Override
            public void onSuccess(RebootRsp rsp) {
                made.set(rsp);
            }

            @Override
            public void onFail(String msg) {
            }
        });
        StandIns.idleUntil(() -> made.get() != null);
        String taskId = String.valueOf(made.get().getData()[0].getTaskId());
        // With an id the backend did not issue, the check ends in the server-error toast.
        SPUtils.getInstance().put("CPN-1001", "990001");
        a.initView(INS);
        assertToast("服务器错误");
        // With the issued id, the backend reports the reboot still running and the player stays
        // closed.
        SPUtils.getInstance().put("CPN-1001", taskId);
        a.initView(INS);
        assertToast("设备重启中,需要2~3分钟,请稍后尝试!");
        assertEquals(taskId, s.backend.last("/ysj/ysjCheckReboot.html").params.get("taskId"));
        // With the host unreachable, the check fails, the same error toast appears and no activity
        // starts.
        s.unreachable.add("ysj-a.example");
        a.initView(INS);
        assertToast("服务器错误");
        assertFalse(started());
        // The next check that reaches the backend opens the player and empties the instance's
        // stored task id.
        s.unreachable.clear();
        a.initView(INS);
        StandIns.idleUntil(MainActivityJobsTest::started);
        assertEquals(CloudActivity.class.getName(), next().getComponent().getClassName());
        assertEquals("", SPUtils.getInstance().getString("CPN-1001"));
    }

    @Test
    public void changeCloudEventShowsTheOverlayThenOpensThePlayer() throws Exception {
        View overlay = a.findViewById(R.id.rlView);
        // The overlay is hidden first, so VISIBLE right after post(), with no idling, proves the
        // event showed it.
        overlay.setVisibility(View.GONE);
        EventBus.getDefault().post(new ChangeCloudEvent());
        assertEquals(View.VISIBLE, overlay.getVisibility());
        StandIns.idleUntil(() -> started() && overlay.getVisibility() == View.GONE);
        assertEquals(CloudActivity.class.getName(), next().getComponent().getClassName());
        assertEquals(View.GONE, overlay.getVisibility());
    }

    @Test
    public void a5PayOpensPayActivityAndTheReturnTellsThePage() {
        // The one-argument form starts the pay page for result with request code 600 and no
        // Referer extra.
        page.pay2Web("https://pay.example/order?id=9");
        ShadowActivity.IntentForResult r = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(600, r.requestCode);
        assertEquals("https://pay.example/order?id=9", r.intent.getStringExtra("url"));
        assertNull(r.intent.getStringExtra("Referer"));
        // The two-argument form passes the Referer through the intent.
        page.pay2Web("https://pay.example/order?id=9", "https://ysj-a.example/");
        r = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(PayActivity.class.getName(), r.intent.getComponent().getClassName());
        // PayActivity is built from the recorded intent to check that it loads the URL with that
        // Referer.
        PayActivity pay = Robolectric.buildActivity(PayActivity.class, r.intent).setup().get();
        WebView payWeb = (WebView) ((com.tencent.smtt.sdk.WebView) ((ViewGroup) pay.findViewById(android.R.id.content)).getChildAt(0)).getView();
        assertEquals("https://pay.example/order?id=9", shadowOf(payWeb).getLastLoadedUrl());
        assertEquals("https://ysj-a.example/", shadowOf(payWeb).getLastAdditionalHttpHeaders().get("Referer"));
        // RESULT_OK for this request makes the activity call the page's apppayok('1').
        shadowOf(a).receiveResult(r.intent, Activity.RESULT_OK, null);
        assertEquals("javascript:apppayok('1')", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void a6UpdateAppDownloadsWithProgressThenInstallsAndAFailureToasts() throws Exception {
        // Storage is marked mounted before the download starts.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        page.updateApp("https://ysj-a.example/download/app.apk", "2");
        // Waits for the install intent, which starts only after the download completes.
        StandIns.idleUntil(MainActivityJobsTest::started);
        MaterialDialog d = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertTrue(ShadowDialog.getShownDialogs().contains(d));
        // The progress dialog reached 100 and was closed. The saved file size equals the APK
        // served by the backend.
        assertEquals(100, d.getCurrentProgress());
        assertFalse(d.isShowing());
        assertEquals(BackendServer.APK_SIZE, new File(PathUtils.getExternalAppFilesPath(), "fileName.apk").length());
        assertEquals("application/vnd.android.package-archive", next().getType());

        // A URL the backend cannot serve gives the failure toast and no install intent.
        page.updateApp("https://ysj-a.example/download/missing.apk", "2");
        assertToast("下载失败...");
        assertFalse(started());
    }

    @Test
    public void a7WebLinksOpenInAppOrBrowserAndTheFileChooserReturnsPicks() throws Exception {
        // A same-site link through start2Web and a weixin link through the WebViewClient both open
        // SdkBaseWebViewActivity with the URL as the "url" extra.
        for (String url : new String[]{"https://ysj-a.example/help.html", "https://work.weixin.qq.com/kf"}) {
            if (url.contains("weixin")) shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, url);
            else page.start2Web(url);
            Intent w = next();
            assertEquals(SdkBaseWebViewActivity.class.getName(), w.getComponent().getClassName());
            assertEquals(url, w.getStringExtra("url"));
        }
        // No browser resolves the link yet, so only the toast appears.
        page.startSysWeb("https://ysj-a.example/dl");
        assertToast("链接错误或无浏览器");
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "com.example.browser";
        browser.activityInfo.name = "com.example.browser.Main";
        // Once a browser resolves the VIEW intent, startSysWeb starts a chooser that wraps it.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("https://ysj-a.example/dl")), browser);
        page.startSysWeb("https://ysj-a.example/dl");
        Intent chooser = next();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("https://ysj-a.example/dl", ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getDataString());

        // A one-slot array lets the lambda store the picked URIs.
        Uri[][] got = {null};
        shadowOf(web).getWebChromeClient().onShowFileChooser(web, v -> got[0] = v, new WebChromeClient.FileChooserParams() {
            public int getMode() { return MODE_OPEN_MULTIPLE; }
            public String[] getAcceptTypes() { return new String[]{"image/*"}; }
            public boolean isCaptureEnabled() { return false; }
            public CharSequence getTitle() { return null; }
            public String getFilenameHint() { return null; }
            public Intent createIntent() { return null; }
        });
        // The chooser is started for result; both URIs in the returned ClipData reach the page's
        // callback in order.
        ShadowActivity.IntentForResult pick = shadowOf(a).getNextStartedActivityForResult();
        Uri one = Uri.parse("content://media/1"), two = Uri.parse("content://media/2");
        Intent picked = new Intent();
        picked.setClipData(ClipData.newRawUri(null, one));
        picked.getClipData().addItem(new ClipData.Item(two));
        shadowOf(a).receiveResult(pick.intent, Activity.RESULT_OK, picked);
        assertArrayEquals(new Uri[]{one, two}, got[0]);

        // 页面要摄像头：本站页面授予，别的来源拒绝
        List<String> answers = new ArrayList<>();
        for (String origin : new String[]{"https://ysj-a.example/", "https://other.example/"}) {
            shadowOf(web).getWebChromeClient().onPermissionRequest(new PermissionRequest() {
                public Uri getOrigin() { return Uri.parse(origin); }
                public String[] getResources() { return new String[]{RESOURCE_VIDEO_CAPTURE}; }
                public void grant(String[] r) { answers.add("grant " + origin); }
                public void deny() { answers.add("deny " + origin); }
            });
        }
        assertEquals(Arrays.asList("grant https://ysj-a.example/", "deny https://other.example/"), answers);
    }

    @Test
    public void a8BackGoesBackInThePageThenDoubleBackClosesAndVolumeIsSwallowed() throws Exception {
        // Two history entries: the first back goes back in the page, so no toast appears and
        // canGoBack becomes false.
        shadowOf(web).pushEntryToHistory(LIST);
        shadowOf(web).pushEntryToHistory("https://ysj-a.example/ysj/detail.html");
        assertTrue(press(KeyEvent.KEYCODE_BACK));
        assertFalse(web.canGoBack());
        assertNull(StandIns.lastToast());
        // The second back only toasts and leaves the activity running; the third back finishes it.
        assertTrue(press(KeyEvent.KEYCODE_BACK));
        assertToast("再按一次退出");
        assertFalse(a.isFinishing());
        assertTrue(press(KeyEvent.KEYCODE_BACK));
        assertTrue(a.isFinishing());
        // Volume keys are consumed so they do not reach the system.
        assertTrue(press(KeyEvent.KEYCODE_VOLUME_UP));
        assertTrue(press(KeyEvent.KEYCODE_VOLUME_DOWN));
    }
}
