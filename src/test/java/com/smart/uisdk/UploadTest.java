/*
 * Tests the app and APK upload flow of SdkPlusClient and UploadManager end to end. This covers
 * input checks, storage and record calls to the OpenAPI server, install, progress listeners, the
 * upload log database, and the pages that show picks, history and the upload list. setUp starts
 * the servers, inits the client for instance INS-1 and gives UploadManager a fresh
 * UploadLogHelper. The tests create files and packages with pkg, drive the UI, and then read both
 * the server's calls and stored bytes and the status column of the log rows. Each test waits with
 * StandIns.idleUntil because uploads finish off the main thread.
 */
package com.smart.uisdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.smart.play.api.SdkView;
import com.smart.sdk.BaseSdk;
import com.smart.sdk.SdkCallback;
import com.smart.uisdk.application.SdkPlusClient;
import com.smart.uisdk.application.form.AppUploadInfo;
import com.smart.uisdk.application.form.FileTypeEnum;
import com.smart.uisdk.application.form.SdkInitCallBack;
import com.smart.uisdk.application.form.SdkInitParam;
import com.smart.uisdk.bean.AppInfo;
import com.smart.uisdk.bean.BaseInfo;
import com.smart.uisdk.bo.UploadLogBO;
import com.smart.uisdk.service.IdcUpProgressListenerHolder;
import com.smart.uisdk.service.UploadForegroundService;
import com.smart.uisdk.service.UploadLogHelper;
import com.smart.uisdk.ui.SdkUploadActivity;
import com.smart.uisdk.ui.SdkUploadHistoryActivity;
import com.smart.uisdk.ui.UploadingListActivity;
import com.smart.uisdk.ui.adapter.RecycleViewAdapter;
import com.smart.uisdk.utils.DataKit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import standin.ShadowRetrofitPlatform;
import standin.StandIns;

/**
 * retrofit2 classes are instrumented so that ShadowRetrofitPlatform can take effect on them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowRetrofitPlatform.class, instrumentedPackages = "retrofit2")
public class UploadTest {
    StandIns s;
    AppCompatActivity act;
    UploadLogHelper db;
    RecyclerView rv;
    /**
     * errors collects "fileName:message" pairs from the upload callbacks. events records the spy
     * listener's calls in order.
     */
    final List<String> errors = new ArrayList<>(), events = new ArrayList<>();
    /**
     * Every activity opened through open, so tearDown can take each one through pause, stop and
     * destroy.
     */
    final List<ActivityController<?>> opened = new ArrayList<>();
    /**
     * Registered only by tests that want the event trace, and always removed in tearDown.
     * UploadManager is a singleton and would keep it across tests otherwise.
     */
    final UploadManager.UploadingListener spy = new UploadManager.UploadingListener() {
        public void progress(UploadLogBO bo, long done, long total) {
            events.add(done + "/" + total);
        }

        public void uploadingMsg(UploadLogBO bo, int status) {
            events.add("status " + status);
        }

        public void uploadingFinishMsg(UploadLogBO bo) {
            events.add("finish");
        }

        public void uploadingErrMsg(UploadLogBO bo, int status, String msg) {
            events.add("error " + status);
        }
    };

    @Before
    public void setUp() throws Exception {
        s = StandIns.start();
        act = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        SdkPlusClient.me().init(act, new SdkInitParam.Builder().sdkView(new SdkView(act)).loadCallBack(new SdkInitCallBack() {
        }).instanceNo("INS-1").tmpAccessKey("ak").tmpAccessSecretKey("sk").openApiHost(s.openApi.url() + "/").width(720).height(1280).build());
        shadowOf(Looper.getMainLooper()).idle();
        // Each test gets its own log database. status and the list pages read the rows written
        // through it.
        UploadManager.getInstance().setUploadLogHelper(db = new UploadLogHelper(act));
    }

    @After
    public void tearDown() {
        for (ActivityController<?> c : opened) c.pause().stop().destroy();
        // Removing a listener that was never added is expected to be harmless here, since most
        // tests never add the spy.
        UploadManager.getInstance().removeUpDataListener(spy);
        db.close();
        s.stop();
    }

    <T extends Activity> T open(Class<T> cls) {
        // setup runs create, start and resume. The instanceNo extra is what the upload pages read
        // to know the instance.
        ActivityController<T> c = Robolectric.buildActivity(cls, new Intent(act, cls).putExtra("instanceNo", "INS-1")).setup();
        opened.add(c);
        return c.get();
    }

    /** A package of `bytes` bytes at cache/name, installed (APP) or known as the archive at that path (APK). */
    String pkg(String name, String packageName, int bytes, boolean installed) throws Exception {
        File f = new File(act.getCacheDir(), name);
        Files.write(f.toPath(), new byte[bytes]);
        PackageInfo pi = new PackageInfo();
        pi.packageName = packageName;
        pi.versionName = "1.0";
        pi.versionCode = 3;
        pi.applicationInfo = new ApplicationInfo();
        pi.applicationInfo.packageName = packageName;
        pi.applicationInfo.nonLocalizedLabel = packageName + "-label";
        pi.applicationInfo.sourceDir = f.getAbsolutePath();
        if (installed) shadowOf(act.getPackageManager()).installPackage(pi);
        else shadowOf(act.getPackageManager()).setPackageArchiveInfo(f.getAbsolutePath(), pi);
        return f.getAbsolutePath();
    }

    void uploadApp(String packageName) {
        AppUploadInfo a = new AppUploadInfo();
        a.setPackageName(packageName);
        SdkPlusClient.me().uploadApp(FileTypeEnum.APP, (f, m) -> errors.add(f + ":" + m), a);
    }

    /**
     * Returns the status of the first row with that name for INS-1, or -1 if there is none yet.
     * This lets waits such as status(...) >= 6 start before the row exists.
     */
    int status(String name) {
        for (UploadLogBO bo : db.getList("INS-1")) if (name.equals(bo.getName())) return bo.getStatus();
        return -1;
    }

    long calls(String path) {
        return s.openApi.calls.stream().filter(c -> c.path.equals(path)).count();
    }

    void addPlatformFile(String fileName) throws Exception {
        new OkHttpClient().newCall(new Request.Builder().url(s.openApi.url() + "/sdk/resource/save-file-upload-record")
                .post(RequestBody.create(MediaType.parse("application/json"), "{\"fileName\":\"" + fileName + "\"}")).build()).execute().close();
    }

    /** The row of `rv` (laid out now) showing this text. */
    static View row(RecyclerView rv, String text) {
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(9000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 9000);
        for (int i = 0; i < rv.getChildCount(); i++) {
            ArrayList<View> found = new ArrayList<>();
            rv.getChildAt(i).findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
            if (!found.isEmpty()) return rv.getChildAt(i);
        }
        return null;
    }

    @Test
    public void uploadApkGoesThroughConfigStorageRecordAndInstallToListenersAndLog() throws Exception {
        UploadManager.getInstance().addUpDataListener(spy);
        AppUploadInfo a = new AppUploadInfo();
        a.setApkPath(pkg("game.apk", "com.x.game", 3000, false));
        SdkPlusClient.me().uploadApp(FileTypeEnum.APK, (f, m) -> errors.add(f + ":" + m), a);
        StandIns.idleUntil(() -> calls("/sdk/instance/file-upload-broadcast") == 1);
        // 6 is the row status once the file-upload-broadcast call has been made.
        assertEquals(6, status("com.x.game-label"));
        // The 3000-byte file reports progress in two steps, 2048/3000 and then 3000/3000, between
        // statuses 2 and 3.
        assertEquals("[status 0, status 1, status 2, 2048/3000, 3000/3000, status 3, status 4, finish]", events.toString());
        UploadLogBO bo = db.getList("INS-1").get(0);
        assertEquals(100, bo.getProgress());
        // The file-upload request must reference the platform record id saved on the log row,
        // linking the install to the stored file.
        assertTrue(s.openApi.last("/sdk/instance/file-upload").body.contains("\"userUploadFileRecordId\":\"" + bo.getPlatformFileRecordId() + "\""));
        assertArrayEquals(new byte[3000], s.openApi.stored.values().iterator().next());
        assertEquals("[]", errors.toString());
    }

    @Test
    public void badItemsReachUploadListenerWithTheirMessages() throws Exception {
        // Four invalid items, none of which may reach the server. The calls size check at the end
        // confirms this.
        AppUploadInfo blank = new AppUploadInfo(), unknown = new AppUploadInfo(), missing = new AppUploadInfo(), notApk = new AppUploadInfo();
        blank.setFileName("b");
        unknown.setFileName("u");
        unknown.setPackageName("com.none");
        missing.setFileName("m");
        missing.setApkPath(act.getCacheDir() + "/gone.apk");
        notApk.setFileName("t");
        notApk.setApkPath(pkg("notes.txt", "com.x.t", 10, false));
        SdkPlusClient.me().uploadApp(null, (f, m) -> errors.add(f + ":" + m), blank);
        SdkPlusClient.me().uploadApp(FileTypeEnum.APP, (f, m) -> errors.add(f + ":" + m), blank, unknown);
        SdkPlusClient.me().uploadApp(FileTypeEnum.APK, (f, m) -> errors.add(f + ":" + m), missing, notApk);
        // Six messages for five items. A null type gives one with an empty file name. The
        // notes.txt item adds a second entry with an empty file name after its own.
        assertEquals("[:参数[文件类型]不正确, b:应用包名不能为空, :按包名未匹配到对应的程序信息, m:APK文件不存在, t:路径不是有效的APK文件,"
                + " :按包名未匹配到对应的程序信息]", errors.toString());
        assertEquals(0, s.openApi.calls.size());
    }

    @Test
    public void uploadPagePicksAppUploadsShowsHistoryInstallsAndOpensUploadLog() throws Exception {
        pkg("game.apk", "com.x.game", 3000, true);
        SdkUploadActivity page = open(SdkUploadActivity.class);
        RecyclerView apps = page.findViewById(R.id.uisdk_app_rv);
        StandIns.idleUntil(() -> row(apps, "com.x.game-label") != null);
        row(apps, "com.x.game-label").performClick();
        View upload = page.findViewById(R.id.uisdk_upload_btn);
        assertEquals(View.VISIBLE, upload.getVisibility());
        // Uploads the picked app. The wait for status 6 or above means the storage write and
        // broadcast have happened.
        upload.performClick();
        StandIns.idleUntil(() -> status("com.x.game-label") >= 6);
        assertArrayEquals(new byte[3000], s.openApi.stored.values().iterator().next());

        page.findViewById(R.id.uisdk_tab_history).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView his = page.findViewById(R.id.ys_uphistory_rl);
        // Status 7 is what the row holds by the time the history row is shown here and after the
        // install.
        StandIns.idleUntil(() -> status("com.x.game-label") == 7 && row(his, "com.x.game-label") != null);
        TextView install = row(his, "com.x.game-label").findViewById(R.id.ll_install);
        install.performClick();
        StandIns.idleUntil(() -> "安装中".contentEquals(install.getText()));
        StandIns.idleUntil(() -> "安装".contentEquals(install.getText()));
        // Two file-upload calls: one from the upload itself and one from the install button in the
        // history list.
        assertEquals(2, calls("/sdk/instance/file-upload"));

        page.findViewById(R.id.btn_upload_log).performClick();
        Intent log = shadowOf(page).getNextStartedActivity();
        assertEquals(UploadingListActivity.class.getName(), log.getComponent().getClassName());
        UploadingListActivity list = open(UploadingListActivity.class);
        RecyclerView records = list.findViewById(R.id.data_rv);
        assertNotNull(row(records, "com.x.game-label"));
        list.findViewById(R.id.btn_clean_all).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, records.getAdapter().getItemCount());
        list.findViewById(R.id.iv_open_cloud_list).performClick();
        Intent next = shadowOf(list).getNextStartedActivity();
        assertEquals(SdkUploadHistoryActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("INS-1", next.getStringExtra("instanceNo"));
    }

    @Test
    public void historyPagesThirtyWithLoadMoreAndRefresh() throws Exception {
        for (int i = 0; i < 31; i++) addPlatformFile("f" + i + ".apk");
        rv = open(SdkUploadHistoryActivity.class).findViewById(R.id.ys_uphistory_rl);
        // 31 records exist but the first page holds 30. The oldest, f0, is left for the load-more
        // page.
        StandIns.idleUntil(() -> ((BaseQuickAdapter<?, ?>) rv.getAdapter()).getData().size() == 30);
        assertNull(row(rv, "f0.apk"));
        row(rv, "Click to load more").performClick();
        StandIns.idleUntil(() -> row(rv, "f0.apk") != null);
        assertNotNull(row(rv, "f0.apk"));
        addPlatformFile("f31.apk");
        ((SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(rv.getParent(), "mListener")).onRefresh();
        StandIns.idleUntil(() -> row(rv, "f31.apk") != null);
        // After the refresh there are 32 records and page one is reloaded with the newest 30, f31
        // down to f2. So f1 drops out.
        assertNull(row(rv, "f1.apk"));
        // Three list calls: the first page, load more, and the refresh.
        assertEquals(3, calls("/sdk/resource/file-list"));
    }

    @Test
    public void historyReloadsPageOneWhenShownAgainAndBackFromTheBackStack() throws Exception {
        addPlatformFile("a.apk");
        SdkUploadHistoryActivity page = open(SdkUploadHistoryActivity.class);
        rv = page.findViewById(R.id.ys_uphistory_rl);
        StandIns.idleUntil(() -> row(rv, "a.apk") != null);
        addPlatformFile("b.apk");
        // A restart cycle on the same activity must fetch page one again, so b.apk added while it
        // was stopped shows up.
        opened.get(0).pause().stop().restart().start().resume();
        StandIns.idleUntil(() -> row(rv, "b.apk") != null);
        assertNotNull(row(rv, "b.apk"));
        FragmentManager fm = page.getSupportFragmentManager();
        fm.beginTransaction().replace(R.id.uisdk_fragment_box, new Fragment()).addToBackStack(null).commit();
        fm.executePendingTransactions();
        addPlatformFile("c.apk");
        fm.popBackStackImmediate();
        // Popping the back stack rebuilds the history fragment's views, so the RecyclerView is
        // looked up again.
        rv = page.findViewById(R.id.ys_uphistory_rl);
        StandIns.idleUntil(() -> row(rv, "c.apk") != null);
        assertNotNull(row(rv, "c.apk"));
    }

    @Test
    public void historyWithoutKeysOrWithABadHostStaysOpenWithoutAList() throws Exception {
        // With no access key, the history page must survive open and restart without a list.
        DataKit.setConf(act, R.string.group_api_auth, R.string.sdk_access_key, null);
        open(SdkUploadHistoryActivity.class);
        opened.get(0).pause().stop().restart().start().resume();
        shadowOf(Looper.getMainLooper()).idle();
        DataKit.setConf(act, R.string.group_api_auth, R.string.sdk_access_key, "ak");
        // A host without a scheme leaves the page with no adapter and sends no file-list request.
        DataKit.setConf(act, R.string.group_api_conf, R.string.api_conf_host, "api.example");
        rv = open(SdkUploadHistoryActivity.class).findViewById(R.id.ys_uphistory_rl);
        assertNull(rv.getAdapter());
        assertEquals(0, calls("/sdk/resource/file-list"));
    }

    @Test
    public void failedUploadShowsRetryAndRetryUploadsAgain() throws Exception {
        s.openApi.platForm = "FTP";
        rv = open(UploadingListActivity.class).findViewById(R.id.data_rv);
        shadowOf(Looper.getMainLooper()).idle();
        pkg("r.apk", "com.x.r", 5000, true);
        uploadApp("com.x.r");
        // With platform FTP the upload fails: the row offers retry, the error callback fires, and
        // the row's status becomes 12.
        StandIns.idleUntil(() -> row(rv, "重试") != null && !errors.isEmpty());
        assertEquals(12, status("com.x.r-label"));
        assertEquals("[com.x.r-label:暂不支持FTP方式上传]", errors.toString());
        s.openApi.platForm = "UCLOUD";
        // Retry uses UCLOUD in 2048-byte parts. The 5000-byte file must then arrive whole, with
        // the row passing through installing to done and status 7.
        s.openApi.partSize = 2048;
        row(rv, "重试").findViewById(R.id.sending_tv).performClick();
        StandIns.idleUntil(() -> row(rv, "安装中") != null);
        assertNull(row(rv, "重试"));
        StandIns.idleUntil(() -> row(rv, "完成") != null);
        assertEquals(7, status("com.x.r-label"));
        assertArrayEquals(new byte[5000], s.openApi.stored.values().iterator().next());
    }

    @Test
    public void installFailureSeenOnTheUploadListIsStoredAsFailed() throws Exception {
        // A FAILED install task while the upload list is open leaves the row at status 10.
        s.openApi.taskEnd = "FAILED";
        open(UploadingListActivity.class);
        pkg("f.apk", "com.x.f", 100, true);
        uploadApp("com.x.f");
        StandIns.idleUntil(() -> status("com.x.f-label") == 10);
        assertEquals(10, status("com.x.f-label"));
    }

    @Test
    public void appPickerTakesAtMostTwentyAppsAndTwentyGigabytes() {
        List<BaseInfo> apps = new ArrayList<>();
        for (int i = 0; i < 24; i++) {
            AppInfo app = new AppInfo();
            app.setPackageName("p" + i);
            app.setName("app" + i);
            // p0 is 15<<20 and p1 is 6<<20, which together pass the size cap, so p1 is refused.
            // The rest are 1 each.
            app.setSize(i == 0 ? 15L << 20 : i == 1 ? 6L << 20 : 1);
            apps.add(app);
        }
        Button upload = new Button(act);
        ConcurrentHashMap<String, BaseInfo> chosen = new ConcurrentHashMap<>();
        rv = new RecyclerView(act);
        rv.setLayoutManager(new LinearLayoutManager(act));
        rv.setAdapter(new RecycleViewAdapter(apps, upload, true, R.layout.uisdk_app_pick_item, true, chosen));
        for (int i = 0; i < 24; i++) row(rv, "app" + i).performClick();
        // p0 plus p2 through p20 make 20 picks. p21 and later are refused by the count limit,
        // while p1 was refused by size.
        assertEquals(20, chosen.size());
        assertTrue(chosen.containsKey("p0") && !chosen.containsKey("p1") && chosen.containsKey("p20") && !chosen.containsKey("p21"));
        assertEquals(View.VISIBLE, upload.getVisibility());
    }

    @Test
    public void idcUploadRunsInForegroundServiceWithProgressNotification() throws Exception {
        s.openApi.platForm = "IDC";
        pkg("idc.apk", "com.x.idc", 20000, true);
        uploadApp("com.x.idc");
        StandIns.idleUntil(() -> shadowOf(act.getApplication()).peekNextStartedService() != null);
        // Robolectric does not run a started service by itself, so the test builds it from the
        // queued intent and delivers one start command.
        UploadForegroundService svc = Robolectric.buildService(UploadForegroundService.class,
                shadowOf(act.getApplication()).getNextStartedService()).create().startCommand(0, 1).get();
        StandIns.idleUntil(() -> status("com.x.idc-label") == 6);
        String name = s.openApi.stored.keySet().iterator().next();
        assertArrayEquals(new byte[20000], s.openApi.stored.get(name));
        // The saved upload record must name the storage key under which the server stored the
        // bytes.
        assertTrue(s.openApi.last("/sdk/resource/save-file-upload-record").body.contains("\"fileStorageRecordId\":\"" + name + "\""));
        Notification n = shadowOf((NotificationManager) act.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(1001);
        assertEquals(100, shadowOf(n).getProgress());
        assertEquals("已上传 100%", shadowOf(n).getContentText());
        // When done, the service shows 100% on notification 1001, stops itself and clears the
        // INS-1 progress listener.
        assertTrue(shadowOf(svc).isStoppedBySelf());
        assertNull(IdcUpProgressListenerHolder.getListener("INS-1"));
        assertEquals("[]", errors.toString());
    }

    @Test
    public void idcUploadErrorReachesUploadListener() throws Exception {
        s.openApi.platForm = "IDC";
        String path = pkg("gone.apk", "com.x.gone", 100, true);
        uploadApp("com.x.gone");
        StandIns.idleUntil(() -> shadowOf(act.getApplication()).peekNextStartedService() != null);
        // Deleting the file after the service was queued but before it runs makes the upload fail
        // inside the service, with status 12 and an error message.
        new File(path).delete();
        Robolectric.buildService(UploadForegroundService.class, shadowOf(act.getApplication()).getNextStartedService()).create().startCommand(0, 1);
        StandIns.idleUntil(() -> !errors.isEmpty());
        assertEquals(12, status("com.x.gone-label"));
        assertEquals("[com.x.gone-label:上传文件不存在]", errors.toString());
    }

    @Test
    public void cloudUploadButtonMessageOpensUploadPage() {
        SdkCallback cb = BaseSdk.last().getSdkCallback();
        // Only a message from com.smart.uploadbtn with action 1 opens the upload page. Another
        // sender or action 2 starts nothing.
        cb.onTransMsg("com.smart.other", "{\"action\":1}");
        cb.onTransMsg("com.smart.uploadbtn", "{\"action\":2}");
        assertNull(shadowOf(act).getNextStartedActivity());
        cb.onTransMsg("com.smart.uploadbtn", "{\"action\":1}");
        Intent open = shadowOf(act).getNextStartedActivity();
        assertEquals(SdkUploadActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("INS-1", open.getStringExtra("instanceNo"));
        // cloud_open "1" marks that the page was opened from the cloud upload button.
        assertEquals("1", open.getStringExtra("cloud_open"));
    }
}
