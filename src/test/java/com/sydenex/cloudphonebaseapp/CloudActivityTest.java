/*
 * Drives CloudActivity under Robolectric through its cloud-phone features: start with saved
 * quality and line, failure handling, the floating-ball panel, professional mode, instance
 * switching, stream profile, screenshots, clipboard, reboot and reset, network lines, sensors and
 * GPS, latency colours, upload and keys. setUp routes RxJava's computation scheduler to a
 * TestScheduler, so delays advance only through after(). It also sends media-store writes to an
 * in-memory album stream and seeds the json preference with the backend's instance start data.
 * open() builds the activity, gives it window focus, and waits until the instance data is parsed
 * and the engine has started with the first key pair. Engine calls are read from
 * BaseSdk.last().getCalls(), and device events are played in through the engine's SdkCallback.
 */
package com.sydenex.cloudphonebaseapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.blankj.utilcode.util.ClipboardUtils;
import com.blankj.utilcode.util.SPUtils;
import com.lzy.okgo.OkGo;
import com.smart.api.NetLine;
import com.smart.sdk.BaseSdk;
import com.smart.sdk.SdkCallback;
import com.smart.uisdk.ui.SdkUploadActivity;
import com.sydenex.cloudphonebaseapp.config.HttpUrlConstants;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;
import okhttp3.Request;
import standin.BackendServer;
import standin.ShadowRetrofitPlatform;
import standin.StandIns;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowRetrofitPlatform.class, instrumentedPackages = "retrofit2")
public class CloudActivityTest {
    /**
     * Timed Rx work in the activity runs only when after() advances this clock.
     */
    private final TestScheduler timers = new TestScheduler();
    private StandIns s;
    private ActivityController<CloudActivity> ac;
    private CloudActivity a;
    /**
     * Collects the image bytes saved to the album; tests check its size or its JPEG header.
     */
    private final ByteArrayOutputStream album = new ByteArrayOutputStream();

    @Before
    public void setUp() throws Exception {
        // Installed before the activity exists, so every timer it creates draws on the
        // TestScheduler.
        RxJavaPlugins.setComputationSchedulerHandler(sch -> timers);
        s = StandIns.start();
        SPUtils.getInstance().clear();
        // Set to the same host that the start data is fetched from below.
        HttpUrlConstants.REFERER_URL = "ysj-a.example";
        // Robolectric 的假媒体库不收 utilcode 存相册用的 "image/*"：相册换成记录插入，图片字节写进 album
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, null);
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver())
                .registerOutputStream(Uri.parse(MediaStore.Images.Media.INTERNAL_CONTENT_URI + "/1"), album);
        // 与 MainActivity 从 qhInitData 存下的一样：后台给出的实例启动数据
        SPUtils.getInstance().put("json", OkGo.getInstance().getOkHttpClient().newCall(new Request.Builder()
                .url("https://ysj-a.example/ysj/getAkSk.html?ino=CPN-1001&userid=u-100").build()).execute().body().string());
    }

    @After
    public void tearDown() {
        // Only tests that opened the activity destroy it. The Rx plugins are reset so later tests
        // get real schedulers.
        if (ac != null) ac.pause().stop().destroy();
        RxJavaPlugins.reset();
        s.stop();
    }

    private void open() throws Exception {
        ac = Robolectric.buildActivity(CloudActivity.class).setup();
        a = ac.get();
        // The wait needs both the parsed instance bean and the start call with the first key pair.
        ac.windowFocusChanged(true);
        StandIns.idleUntil(() -> a.cloudPhoneBean != null && calls().contains("start(ak-1001,sk-1001)"));
    }

    private static List<String> calls() {
        return BaseSdk.last().getCalls();
    }

    /**
     * The callback the activity registered with the engine; calling its methods plays device
     * events into the activity.
     */
    private static SdkCallback device() {
        return BaseSdk.last().getSdkCallback();
    }

    private void after(long ms) {
        // Advances only the Rx clock, then runs any main-looper work those timers posted.
        timers.advanceTimeBy(ms, TimeUnit.MILLISECONDS);
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void click(int id) {
        a.findViewById(id).performClick();
        idle();
    }

    /** 悬浮球（显示时加在 content 里布局之后），未显示时为 null */
    private View ball() {
        // When shown, the ball is the content frame's second child. With only the layout present
        // this returns null, as in professional mode.
        ViewGroup content = a.findViewById(android.R.id.content);
        return content.getChildCount() > 1 ? content.getChildAt(1) : null;
    }

    /** 点悬浮球，返回打开的面板（floating_ball_view） */
    private View panel() throws Exception {
        ball().performClick();
        // Waits for the panel's reset view, then climbs two parents up to the panel root.
        StandIns.idleUntil(() -> a.getWindow().getDecorView().findViewById(R.id.tvReset) != null);
        return (View) a.getWindow().getDecorView().findViewById(R.id.tvReset).getParent().getParent();
    }

    private static void tap(View root, int id) {
        root.findViewById(id).performClick();
        idle();
    }

    private static String toast() {
        return StandIns.lastToast();
    }

    private static View dialogView() {
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    private static void confirm() {
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        idle();
    }

    private static View row(RecyclerView rv, int i) {
        // Rows in a panel or dialog are not laid out by the test, so the list is measured and laid
        // out at 1000x1000 before children can be read.
        rv.measure(0, 0);
        rv.layout(0, 0, 1000, 1000);
        return rv.getChildAt(i);
    }

    private static void tapText(View root, String text) {
        ArrayList<View> found = new ArrayList<>();
        // Clicks the first view whose text matches; with no match, get(0) throws.
        root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
        idle();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static void waitCall(String call) throws Exception {
        StandIns.idleUntil(() -> calls().contains(call));
        // Asserting again prints the full call list if the wait ended without the call.
        assertTrue(calls().toString(), calls().contains(call));
    }

    private BackendServer.Call until(String path, int count) throws Exception {
        // Waits until the backend has seen at least count calls to path and returns the latest, so
        // repeated log reports can be told apart.
        StandIns.idleUntil(() -> s.backend.calls.stream().filter(c -> c.path.equals(path)).count() >= count);
        return s.backend.last(path);
    }

    @Test
    public void p1StartsWithSavedQualityAndRestoresLineAndProLayout() throws Exception {
        // Saved bitrate 2048, fps 60, line 线路2 and professional mode. init uses the saved fps and
        // bitrate, and the saved line is applied once the device lists its lines and 100 ms pass.
        SPUtils.getInstance().put("b", 2048);
        SPUtils.getInstance().put("fps", 60);
        SPUtils.getInstance().put("Network", "线路2");
        SPUtils.getInstance().put("ProfessionalMode", true);
        open();
        assertTrue(calls().toString(), calls().contains("init(CPN-1001,320,470,60,2048)"));
        device().onNetworkConfig(Arrays.asList(new NetLine("线路1"), new NetLine("线路2")));
        after(100);
        assertTrue(calls().contains("changeNetwork(线路2)"));
        // Professional mode shows the control group, adds no ball and hides rlViewCloud.
        assertEquals(View.VISIBLE, a.findViewById(R.id.group).getVisibility());
        assertNull(ball());
        assertEquals(View.GONE, a.findViewById(R.id.rlViewCloud).getVisibility());
    }

    @Test
    public void p1FailuresToastReportAndClose() throws Exception {
        open();
        // Without saved values, init uses 30 fps and bitrate 4096. After 100 ms, normal mode hides
        // the group and shows the ball.
        assertTrue(calls().contains("init(CPN-1001,320,470,30,4096)"));
        after(100);
        assertEquals(View.GONE, a.findViewById(R.id.group).getVisibility());
        assertEquals(View.VISIBLE, ball().getVisibility());
        // Each failure posts a ysjLog report with the code and instance in logstr, shows a toast
        // and finishes. until counts the reports so each one is matched to its event; disconnect 1
        // gives the unknown-error toast.
        device().onConnectFail(60504001, "timeout");
        assertEquals("{\"code\":60504001,\"ino\":\"CPN-1001\"}", until("/ysj/ysjLog.html", 1).params.get("logstr"));
        assertEquals("链接超时", toast());
        assertTrue(a.isFinishing());
        device().onInitFail(60500001, "");
        assertEquals("{\"code\":60500001,\"ino\":\"CPN-1001\"}", until("/ysj/ysjLog.html", 2).params.get("logstr"));
        assertEquals("初始化失败", toast());
        device().onDisconnect(1);
        until("/ysj/ysjLog.html", 3);
        assertEquals("未知异常,请重新启动云机", toast());
    }

    @Test
    public void p2PanelListsInstancesSetsQualityKeysRootSupportAndCloses() throws Exception {
        // Marking the instance rooted makes the panel's root switch read as checked.
        s.backend.rooted.add("CPN-1001");
        open();
        after(100);
        View p = panel();
        RecyclerView rcv = p.findViewById(R.id.rcv);
        // Row 0 is the current instance, labelled 本机, and other rows offer 切换. Tapping a number
        // copies it to the clipboard.
        assertEquals("本机", text(row(rcv, 0), R.id.tvSwitch));
        assertEquals("CPN-1001", text(row(rcv, 0), R.id.tvNO));
        assertEquals("切换", text(row(rcv, 1), R.id.tvSwitch));
        row(rcv, 1).findViewById(R.id.tvNO).performClick();
        assertEquals("CPN-1002", ClipboardUtils.getText().toString());
        // 客服二维码，长按存相册
        tap(p, R.id.ivSupport);
        dialogView().findViewById(R.id.ivWeChat).performLongClick();
        assertEquals("保存成功", toast());
        assertTrue(album.size() > 0);
        // root 开关：打开面板时读 act=2，拨动时写 act=1
        Switch root = p.findViewById(R.id.switchRoot);
        StandIns.idleUntil(root::isChecked);
        assertEquals("2", s.backend.last("/ysj/ysjRoot.html").params.get("act"));
        // Unchecking makes the backend drop the instance, with rootPermission 2 in the request.
        root.setChecked(false);
        StandIns.idleUntil(() -> !s.backend.rooted.contains("CPN-1001"));
        assertEquals("2", s.backend.last("/ysj/ysjRoot.html").params.get("rootPermission"));
        // 虚拟按键开关
        ((Switch) p.findViewById(R.id.switchNavigation)).setChecked(false);
        // Navigation off is saved under VirtualKeyVisibility and hides the SDK bottom bar at once.
        assertFalse(SPUtils.getInstance().getBoolean("VirtualKeyVisibility", true));
        assertEquals(View.GONE, BaseSdk.last().getSdkView().getBottomBarVisibility());
        // 画质 L = 1024、60 帧，下次打开时高亮
        tap(p, R.id.tvStreamProFloatingBallL);
        // L sets bitrate 1024 at 60 fps, keeping 320x470, and saves both values.
        assertTrue(calls().contains("setStreamProfile(320,470,60,1024)"));
        assertEquals(1024, SPUtils.getInstance().getInt("b"));
        assertEquals(60, SPUtils.getInstance().getInt("fps"));
        View p2 = panel();
        // On reopening, the chosen L is orange and H stays white.
        assertEquals(Color.parseColor("#FFA500"), ((TextView) p2.findViewById(R.id.tvStreamProFloatingBallL)).getCurrentTextColor());
        assertEquals(Color.WHITE, ((TextView) p2.findViewById(R.id.tvStreamProFloatingBallH)).getCurrentTextColor());
        // Cancel removes the panel from the window.
        tap(p2, R.id.ivCancel);
        StandIns.idleUntil(() -> !p2.isAttachedToWindow());
        assertFalse(p2.isAttachedToWindow());
    }

    @Test
    public void p3ProfessionalModeSwapsControlsAndReloadsTheInstance() throws Exception {
        open();
        after(100);
        // Switching from the panel saves ProfessionalMode, shows the control group, hides the SDK
        // bar and reloads the same instance through changeInstance.
        tap(panel(), R.id.llSwitchMode);
        assertTrue(SPUtils.getInstance().getBoolean("ProfessionalMode"));
        assertEquals(View.VISIBLE, a.findViewById(R.id.group).getVisibility());
        assertEquals(View.GONE, BaseSdk.last().getSdkView().getBottomBarVisibility());
        waitCall("changeInstance(ak-1001,sk-1001,CPN-1001)");
        // After the new first frame and 100 ms, the ball and rlViewCloud stay hidden.
        device().onFirstFrame(320, 470);
        after(100);
        assertEquals(View.GONE, ball().getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.rlViewCloud).getVisibility());
        // Counting the calls first lets the five button presses be matched as an exact slice.
        int n = calls().size();
        for (int id : new int[]{R.id.ivVolumUp, R.id.ivVolumDown, R.id.rlBottomBarHome, R.id.rlBottomBarBack, R.id.rlBottomBarMenu}) click(id);
        assertEquals(Arrays.asList("volumeUp()", "volumeDown()", "home()", "back()", "menu()"), calls().subList(n, n + 5));
        // Switching back reverses the visibility and reloads again; lastIndexOf beyond n shows a
        // fresh changeInstance.
        click(R.id.llSwitchMode);
        assertFalse(SPUtils.getInstance().getBoolean("ProfessionalMode"));
        assertEquals(View.GONE, a.findViewById(R.id.group).getVisibility());
        assertEquals(View.VISIBLE, BaseSdk.last().getSdkView().getBottomBarVisibility());
        StandIns.idleUntil(() -> calls().lastIndexOf("changeInstance(ak-1001,sk-1001,CPN-1001)") > n);
        assertTrue(calls().lastIndexOf("changeInstance(ak-1001,sk-1001,CPN-1001)") > n);
        // Sign-out finishes the activity.
        click(R.id.llSignout);
        assertTrue(a.isFinishing());
    }

    @Test
    public void p4ArrowsAttachListAndPanelListSwitchInstances() throws Exception {
        open();
        after(100);
        // On the first instance, up only shows a toast. Down switches to the second instance with
        // its own key pair, updates the title and saves its data under json.
        click(R.id.ivInoUp);
        assertEquals("当前已经是第一台", toast());
        click(R.id.ivInoDown);
        waitCall("changeInstance(ak-1002,sk-1002,CPN-1002)");
        assertEquals("云手机 2", text(a.getWindow().getDecorView(), R.id.tvIno));
        assertTrue(SPUtils.getInstance().getString("json").contains("CPN-1002"));
        // The attach list also puts the current instance first, as 本机, so the first instance
        // appears at row 1.
        click(R.id.llIno);
        RecyclerView rv = dialogView().findViewById(R.id.rvPopup);
        assertEquals("本机", text(row(rv, 0), R.id.tvSwitch));
        assertEquals("CPN-1001", text(row(rv, 1), R.id.tvNO));
        tap(row(rv, 1), R.id.tvSwitch);
        waitCall("changeInstance(ak-1001,sk-1001,CPN-1001)");
        View p = panel();
        RecyclerView rcv = p.findViewById(R.id.rcv);
        // In the panel the third instance is at row 2. After switching to it, down refuses with
        // the last-instance toast.
        assertEquals("CPN-1003", text(row(rcv, 2), R.id.tvNO));
        tap(row(rcv, 2), R.id.tvSwitch);
        waitCall("changeInstance(ak-1003,sk-1003,CPN-1003)");
        assertEquals("云手机 3", text(a.getWindow().getDecorView(), R.id.tvIno));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        click(R.id.ivInoDown);
        assertEquals("当前已经是最后一台", toast());
        // 面板把本机排在最前只是显示：箭头仍按原顺序走
        tap(panel(), R.id.ivCancel);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // n marks where the new changeInstance has to appear: from the third instance, up goes to
        // the second.
        int n = calls().size();
        click(R.id.ivInoUp);
        StandIns.idleUntil(() -> calls().lastIndexOf("changeInstance(ak-1002,sk-1002,CPN-1002)") >= n);
        assertTrue(calls().lastIndexOf("changeInstance(ak-1002,sk-1002,CPN-1002)") >= n);
    }

    @Test
    public void p5AttachListSetsStreamProfileAndSavesIt() throws Exception {
        open();
        // Choosing 标清 sets 30 fps and bitrate 2048 at 320x470, shows the label and saves both
        // values.
        click(R.id.llStreamProfile);
        tapText(dialogView(), "标清");
        assertEquals("标清", text(a.getWindow().getDecorView(), R.id.tvStreamProfile));
        assertTrue(calls().contains("setStreamProfile(320,470,30,2048)"));
        assertEquals(2048, SPUtils.getInstance().getInt("b"));
        assertEquals(30, SPUtils.getInstance().getInt("fps"));
    }

    @Test
    public void p6ScreenshotIsDownloadedAndSavedToTheAlbum() throws Exception {
        open();
        // A server error on screenshot gives the 截图失败 toast. Once it is cleared, the picture is
        // downloaded into album.
        s.openApi.errorCodes.put("/sdk/instance/screenshot", 1);
        click(R.id.llCcreenShot);
        StandIns.idleUntil(() -> "截图失败".equals(toast()));
        assertEquals("截图失败", toast());
        s.openApi.errorCodes.clear();
        click(R.id.llCcreenShot);
        StandIns.idleUntil(() -> album.size() > 0);
        assertTrue(s.openApi.last("/sdk/instance/screenshot").body.contains("CPN-1001"));
        byte[] jpeg = album.toByteArray();
        // Combines the first two bytes big-endian, masking each one to 0..255 so sign extension
        // does not spoil the FFD8 JPEG marker check.
        assertEquals(0xFFD8, (jpeg[0] & 0xFF) << 8 | jpeg[1] & 0xFF);
    }

    @Test
    public void p7ClipboardSlotsAndBothDirections() throws Exception {
        open();
        click(R.id.llClipboard);
        ((EditText) dialogView().findViewById(R.id.etInput2)).setText(" abc ");
        assertEquals("abc", SPUtils.getInstance().getString("etInput2"));
        tap(dialogView(), R.id.ivClip2);
        assertTrue(calls().contains("sendCopy(abc)"));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        click(R.id.llClipboard);
        Dialog shown = ShadowDialog.getLatestDialog();
        assertEquals("abc", text(dialogView(), R.id.etInput2));
        // 回到前台：本地剪贴板发往云机，正显示的剪贴板弹窗重建
        ClipboardUtils.copyText("local text");
        ac.pause().resume();
        // 500 ms of Rx time lets the resume work run.
        after(500);
        assertTrue(calls().contains("sendCopy(local text)"));
        assertFalse(shown.isShowing());
        assertNotSame(shown, ShadowDialog.getLatestDialog());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // Clearing empties the saved slot.
        tap(dialogView(), R.id.tvCleanText);
        assertEquals("", SPUtils.getInstance().getString("etInput2"));
        // 云机复制出的文字进本地剪贴板，回到前台时不再发回
        device().onOutCopy("cloud text");
        assertEquals("cloud text", ClipboardUtils.getText().toString());
        // n marks the calls made after the cloud copy; the resumed activity must not send that
        // text back.
        int n = calls().size();
        ac.pause().resume();
        after(500);
        assertFalse(calls().subList(n, calls().size()).contains("sendCopy(cloud text)"));
    }

    @Test
    public void p8RestartSavesAndChecksTheTaskAndResetCloses() throws Exception {
        open();
        // 重启失败（结果没有数据）：提示失败，留在本页；顶栏与面板两处
        s.openApi.errorCodes.put("/sdk/instance/reboot", 1);
        after(100);
        for (int i = 0; i < 2; i++) {
            ShadowToast.reset();
            if (i == 0) click(R.id.llRestart);
            else tap(panel(), R.id.llRestart);
            confirm();
            StandIns.idleUntil(() -> toast() != null);
            assertEquals("[1]refused", toast());
            assertFalse(a.isFinishing());
        }
        // A successful reboot saves the task id under the instance number, sends it to
        // ysjCheckReboot and finishes.
        s.openApi.errorCodes.clear();
        click(R.id.llRestart);
        confirm();
        StandIns.idleUntil(a::isFinishing);
        String taskId = SPUtils.getInstance().getString("CPN-1001");
        assertFalse(taskId.isEmpty());
        assertEquals(taskId, s.backend.last("/ysj/ysjCheckReboot.html").params.get("taskId"));
        assertTrue(s.openApi.last("/sdk/instance/reboot").body.contains("CPN-1001"));
        // After reopening, reset from the panel also finishes once confirmed.
        ac.pause().stop().destroy();
        open();
        after(100);
        tap(panel(), R.id.tvReset);
        confirm();
        StandIns.idleUntil(a::isFinishing);
        assertTrue(s.openApi.last("/sdk/instance/reset").body.contains("CPN-1001"));
    }

    @Test
    public void p9NetworkDialogPreselectsSavedLineAndSavesTheChoice() throws Exception {
        // With the saved line second in the list, the dialog preselects index 1. Choosing index 2
        // saves 线路3 and changes the network.
        SPUtils.getInstance().put("Network", "线路2");
        open();
        device().onNetworkConfig(Arrays.asList(new NetLine("线路1"), new NetLine("线路2"), new NetLine("线路3")));
        click(R.id.llMore);
        tap(dialogView(), R.id.llFullNetLine);
        MaterialDialog d = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals(1, d.getSelectedIndex());
        d.setSelectedIndex(2);
        confirm();
        assertEquals("线路3", SPUtils.getInstance().getString("Network"));
        assertTrue(calls().contains("changeNetwork(线路3)"));
    }

    @Test
    public void p10SensorsAndGpsAreForwardedOnTheCloudsRequest() throws Exception {
        open();
        // A last known GPS fix is in place before any request arrives.
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(31.25);
        fix.setLongitude(121.5);
        shadowOf((LocationManager) a.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        // 用户拒绝了位置权限：不读位置
        a.onRequestPermissionsResult(801, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION}, new int[]{PackageManager.PERMISSION_DENIED});
        assertFalse(calls().toString().contains("sendGps"));
        // Once permission is granted, the device's onSensor(12, 1) request sends that fix.
        shadowOf(a.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        device().onSensor(12, 1);
        assertTrue(calls().toString(), calls().contains("sendGps(31.25,121.5)"));
        SensorManager sm = (SensorManager) a.getSystemService(Context.SENSOR_SERVICE);
        Sensor acc = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER), gyro = ShadowSensor.newInstance(Sensor.TYPE_GYROSCOPE);
        shadowOf(sm).addSensor(acc);
        shadowOf(sm).addSensor(gyro);
        // State 1 for types 1 and 7 registers accelerometer and gyroscope listeners whose readings
        // are forwarded under those types. State 0 removes every listener.
        device().onSensor(1, 1);
        device().onSensor(7, 1);
        shadowOf(sm).sendSensorEventToListeners(SensorEventBuilder.newBuilder(acc, new float[]{1, 2, 3}).build(), acc);
        shadowOf(sm).sendSensorEventToListeners(SensorEventBuilder.newBuilder(gyro, new float[]{4, 5, 6}).build(), gyro);
        assertTrue(calls().contains("sendSensor(1,1.0,2.0,3.0)"));
        assertTrue(calls().contains("sendSensor(7,4.0,5.0,6.0)"));
        device().onSensor(1, 0);
        device().onSensor(7, 0);
        assertTrue(shadowOf(sm).getListeners().isEmpty());
    }

    @Test
    public void latencyIsRedAbove500OrangeAbove250ElseGreen() throws Exception {
        open();
        TextView t = a.findViewById(R.id.tvSignal);
        // Boundaries: 501 is red, 500 and 251 are orange, 250 is green. The text shows the value
        // followed by ms.
        for (int[] c : new int[][]{{501, Color.RED}, {500, 0xFFF67400}, {251, 0xFFF67400}, {250, Color.GREEN}}) {
            device().onDelayTime(c[0]);
            idle();
            assertEquals(c[1], t.getCurrentTextColor());
            assertEquals(c[0] + "ms", t.getText().toString());
        }
    }

    @Test
    public void p11UploadMorePopupBackAndVolumeKeys() throws Exception {
        open();
        // Upload starts SdkUploadActivity with instanceNo. From the More dialog, upload closes it
        // and starts the same activity, WeChat shows the support image, and restart asks for
        // confirmation.
        click(R.id.llUpLoad);
        Intent up = shadowOf(a).getNextStartedActivity();
        assertEquals(SdkUploadActivity.class.getName(), up.getComponent().getClassName());
        assertEquals("CPN-1001", up.getStringExtra("instanceNo"));
        click(R.id.llMore);
        Dialog more = ShadowDialog.getLatestDialog();
        tap(dialogView(), R.id.llFullUpLoad);
        assertFalse(more.isShowing());
        assertEquals(SdkUploadActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        click(R.id.llMore);
        tap(dialogView(), R.id.llFullWeChat);
        assertTrue(dialogView().findViewById(R.id.ivWeChat).isShown());
        click(R.id.llMore);
        tap(dialogView(), R.id.llFullRestart);
        assertEquals("提示", ((MaterialDialog) ShadowDialog.getLatestDialog()).getTitleView().getText().toString());
        // Volume keys are consumed and forwarded to the engine.
        assertTrue(a.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
        assertTrue(a.onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN)));
        assertTrue(calls().containsAll(Arrays.asList("volumeUp()", "volumeDown()")));
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // The first back press only shows a toast; the second one finishes the activity.
        a.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertEquals("再按一次退出云手机", toast());
        assertFalse(a.isFinishing());
        a.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertTrue(a.isFinishing());
    }
}
