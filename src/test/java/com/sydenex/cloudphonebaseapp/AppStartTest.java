/*
 * Launches MainActivity the way the launcher does and checks the start sequence: a domain lookup
 * against the backend, then the privacy consent dialog, then the web list page once consent is
 * stored. setUp places an interceptor first in OkGo's client so each requested URL is logged in
 * asked, clears saved preferences, and resets the static referer host, which the fallback test
 * shows as the last host used. launch() waits until either a new dialog appears or the web view
 * has a URL. Each controller it starts is kept, so tearDown can destroy it before the servers
 * stop.
 */
package com.sydenex.cloudphonebaseapp;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;

import com.blankj.utilcode.util.SPUtils;
import com.lzy.okgo.OkGo;
import com.sydenex.cloudphonebaseapp.config.HttpUrlConstants;
import com.tencent.smtt.sdk.WebView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.security.Permission;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.OkHttpClient;

import standin.StandIns;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A1: domain lookup, privacy consent, MainActivity launched as the launcher does. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    private StandIns s;
    private final List<ActivityController<MainActivity>> started = new ArrayList<>();
    private final List<String> asked = new CopyOnWriteArrayList<>(); // URLs as the app asks for them

    @Before
    public void setUp() throws Exception {
        s = StandIns.start();
        OkHttpClient.Builder b = OkGo.getInstance().getOkHttpClient().newBuilder();
        // Index 0 puts this interceptor ahead of any others, so asked holds each URL the app
        // built, in request order.
        b.interceptors().add(0, chain -> { asked.add(chain.request().url().toString()); return chain.proceed(chain.request()); });
        OkGo.getInstance().setOkHttpClient(b.build());
        // Cleared so that agree_privacy starts unset and the first launch shows the consent
        // dialog.
        SPUtils.getInstance().clear();
        // Static host set before each test; the fallback test sets it again before its second
        // launch.
        HttpUrlConstants.REFERER_URL = "admin.example";
    }

    @After
    public void tearDown() {
        for (ActivityController<MainActivity> c : started) c.pause().stop().destroy();
        s.stop();
    }

    /** Starts the launcher's activity and waits until the lookup is done: the new consent dialog, or (agreed) the list page. */
    private MainActivity launch() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // The package manager's launch intent must resolve to MainActivity, as a tap on the
        // launcher icon would.
        Intent i = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(MainActivity.class.getName(), i.getComponent().getClassName());
        // The dialog shown before launch is remembered, so a launch that opens no new dialog is
        // detected by the loaded URL instead.
        Dialog before = ShadowDialog.getLatestDialog();
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class, i).setup();
        started.add(c);
        StandIns.idleUntil(() -> ShadowDialog.getLatestDialog() != before || url(c.get()) != null);
        return c.get();
    }

    private static String url(MainActivity a) {
        return ((WebView) a.findViewById(R.id.tbsWebView)).getUrl();
    }

    private static int mixedContentMode(MainActivity a) {
        return ((WebView) a.findViewById(R.id.tbsWebView)).getSettings().getMixedContentMode();
    }

    /** Taps the consent dialog's privacy link and returns the URL of the page it opens. */
    private static String privacyPage(MainActivity a) {
        // The hint link starts SdkBaseWebViewActivity, with the page address in its url extra.
        ShadowDialog.getLatestDialog().findViewById(R.id.llShowHint).performClick();
        Intent web = shadowOf(a).getNextStartedActivity();
        assertEquals(SdkBaseWebViewActivity.class.getName(), web.getComponent().getClassName());
        return web.getStringExtra("url");
    }

    @Test
    public void firstStartAsksConsentAgreeIsSavedAndLoadsList() throws Exception {
        MainActivity a = launch();
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        // The lookup went to the first host. Nothing is loaded before consent, and mixed content
        // stays blocked.
        assertEquals("admin.domain-a.example", s.backend.last("/Api/getYsjDomain.html").host);
        assertNull(url(a));
        assertEquals(android.webkit.WebSettings.MIXED_CONTENT_NEVER_ALLOW, mixedContentMode(a));
        assertEquals("https://ysj-a.example/ysj/privacy.html", privacyPage(a));

        // Agreeing closes the dialog, saves agree_privacy and loads the list page, with ttuid,
        // tttop and ttsign all -1.
        d.findViewById(R.id.tvAgree).performClick();
        assertFalse(d.isShowing());
        assertTrue(SPUtils.getInstance().getBoolean("agree_privacy"));
        assertEquals("https://ysj-a.example/ysj/ysjList.html?act=ysj&ttuid=-1&tttop=-1&ttsign=-1", url(a));
        assertEquals(android.webkit.WebSettings.MIXED_CONTENT_NEVER_ALLOW, mixedContentMode(a));

        // 已同意：下次启动不再询问，直接打开列表页
        MainActivity again = launch();
        // The latest dialog is still the first one, so the second launch showed no new dialog.
        assertEquals(d, ShadowDialog.getLatestDialog());
        assertEquals("https://ysj-a.example/ysj/ysjList.html?act=ysj&ttuid=-1&tttop=-1&ttsign=-1", url(again));
    }

    @Test
    public void lookupFallsBackToSecondHostThenDefault() throws Exception {
        // With the first host unreachable, the lookup tries the second, and asked shows both URLs
        // in that order. With both hosts unreachable, the privacy page uses the referer host.
        s.unreachable.add("admin.domain-a.example");
        assertEquals("https://ysj-b.example/ysj/privacy.html", privacyPage(launch()));
        assertEquals("admin.domain-b.example", s.backend.last("/Api/getYsjDomain.html").host);
        assertEquals(Arrays.asList("https://admin.domain-a.example/Api/getYsjDomain.html",
                "https://admin.domain-b.example/Api/getYsjDomain.html"), asked);

        HttpUrlConstants.REFERER_URL = "admin.example";
        s.unreachable.add("admin.domain-b.example");
        assertEquals("https://admin.example/ysj/privacy.html", privacyPage(launch()));
    }

    @Test
    public void refusingExits() throws Exception {
        MainActivity a = launch();
        int[] status = {-1};
        // This SecurityManager records the exit status and turns System.exit into a
        // SecurityException, so the test keeps running after the refusal. checkPermission is left
        // empty so every other check passes.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int code) {
                status[0] = code;
                throw new SecurityException("exit");
            }
        });
        try {
            ShadowDialog.getLatestDialog().findViewById(R.id.tvRefuse).performClick();
        } catch (SecurityException expected) {
        } finally {
            System.setSecurityManager(null);
        }
        // Refusing exits with status 0, finishes the activity and leaves agree_privacy false.
        assertEquals(0, status[0]);
        assertTrue(a.isFinishing());
        assertFalse(SPUtils.getInstance().getBoolean("agree_privacy"));
    }
}
