/*
 * Drives SdkPlusClient under Robolectric and checks init, start, pause and resume, parameter
 * checks, forwarding of controls to the engine, signed cloud operations, the bottom key bar, and
 * how CommonService handles unparseable replies. Each test builds its init parameters through
 * param(), whose load callback appends a string to the shared events list. What reached the engine
 * is read from BaseSdk.last().getCalls(). Asynchronous answers are awaited by running the main
 * looper, either once through idle() or repeatedly through StandIns.idleUntil until a condition
 * holds. setUp starts the servers and clears the message callback, and tearDown finishes the
 * client before stopping them.
 */
package com.smart.uisdk.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.os.Vibrator;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;

import com.smart.play.api.SdkView;
import com.smart.sdk.BaseSdk;
import com.smart.uisdk.R;
import com.smart.uisdk.application.devicestate.bean.MessageData;
import com.smart.uisdk.application.form.ScreenshotInfo;
import com.smart.uisdk.application.form.SdkInitCallBack;
import com.smart.uisdk.application.form.SdkInitParam;
import com.smart.uisdk.application.form.SdkResult;
import com.smart.uisdk.application.form.StyleParam;
import com.smart.uisdk.application.form.key.BackVirtualKey;
import com.smart.uisdk.application.form.key.BottomKey;
import com.smart.uisdk.application.form.key.HomeVirtualKey;
import com.smart.uisdk.application.form.key.MenuVirtualKey;
import com.smart.uisdk.application.form.key.VirtualKey;
import com.smart.uisdk.bo.CheckIdcFileBO;
import com.smart.uisdk.bo.FileUpIdcConfBO;
import com.smart.uisdk.bo.FileUploadBO;
import com.smart.uisdk.bo.FileUploadRecordBO;
import com.smart.uisdk.bo.PlatformFileListBO;
import com.smart.uisdk.bo.QryUserInstanceBO;
import com.smart.uisdk.bo.RebootBO;
import com.smart.uisdk.bo.ResetBO;
import com.smart.uisdk.bo.ScreenshotBO;
import com.smart.uisdk.bo.TaskResultBO;
import com.smart.uisdk.exception.SdkPlusException;
import com.smart.uisdk.remote.CallBack;
import com.smart.uisdk.remote.rsp.RebootRsp;
import com.smart.uisdk.remote.rsp.ResetRsp;
import com.smart.uisdk.remote.rsp.ScreenshotRsp;
import com.smart.uisdk.remote.rsp.TaskResultRsp;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowVibrator;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TreeSet;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicReference;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import standin.OpenApiServer;
import standin.StandIns;

@RunWith(RobolectricTestRunner.class)
public class SdkPlusClientTest {
    /**
     * One client reference is used across init and finish cycles within a test. tearDown calls
     * finish() and setUp clears its callback, so each test starts without a listener left over
     * from an earlier one.
     */
    private final SdkPlusClientFactory client = SdkPlusClient.me();
    /**
     * Ordered log of callback hits, such as init, connect, first frame, bottom key, float ball and
     * CommonService results. A CopyOnWriteArrayList lets callbacks append while idleUntil reads
     * the size, with no locking.
     */
    private final List<String> events = new CopyOnWriteArrayList<>();
    private StandIns s;
    private AppCompatActivity activity;

    @Before
    public void setUp() throws Exception {
        // s.openApi.url() feeds openApiHost in param(), and s.openApi keeps each request so the
        // tests can inspect bodies and signatures.
        s = StandIns.start();
        // A fully set-up activity gives init its Context, and gives each SdkView a content view to
        // sit in.
        activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // Clears any message listener from an earlier test; only the cloud-operations test
        // installs its own.
        client.setSdkPlusCallback(null);
    }

    @After
    public void tearDown() {
        // The client is finished first, then the servers are stopped.
        client.finish();
        s.stop();
    }

    /** Parameters as CloudActivity builds them, on a fresh SdkView; the callback records what it hears. */
    private SdkInitParam.Builder param() {
        // Each call makes a new SdkView and sets it as the content view, so every re-init within
        // one test gets a view attached to the activity. The bottom-bar checks read it back
        // through BaseSdk.last().getSdkView().
        SdkView view = new SdkView(activity);
        activity.setContentView(view);
        // Every required field is filled in, so a test can drop exactly one field by overriding it
        // on the returned builder. The values 720, 1280, 30 and 2048 reappear in the expected
        // engine call init(CP-1,720,1280,30,2048).
        return SdkInitParam.builder().sdkView(view).instanceNo("CP-1").tmpAccessKey("ak").tmpAccessSecretKey("sk")
                .openApiHost(s.openApi.url()).uid("u1").width(720).height(1280).fps(30).bitrate(2048)
                .loadCallBack(new SdkInitCallBack() {
                    // Each callback records its name with its arguments, so both the order and the
                    // values can be compared as one list.
                    @Override public void onInitSuccess() { events.add("onInitSuccess"); }
                    @Override public void onInitFail(int code, String msg) { events.add("onInitFail(" + code + "," + msg + ")"); }
                    @Override public void onConnectSuccess() { events.add("onConnectSuccess"); }
                    @Override public void onFirstFrame(int w, int h) { events.add("onFirstFrame(" + w + "," + h + ")"); }
                    @Override public void onBottomKeyClick(BottomKey key) { events.add("onBottomKeyClick(" + key + ")"); }
                });
    }

    /** init as the app does (style, float-ball listener), start once onInitSuccess has come. */
    private void initAndStart(SdkInitParam p, StyleParam style) {
        // The float-ball listener records floatBallClick. start() runs only after idle() has
        // delivered onInitSuccess, the same order initStartPauseResume asserts step by step.
        client.init(activity, p, style, () -> events.add("floatBallClick"));
        idle();
        client.start();
        idle();
    }

    private static void idle() {
        // Runs the tasks posted to the main looper. The asserts that follow each idle() show the
        // SDK callbacks arriving only at this point.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static List<String> calls() {
        // Engine calls of the most recent engine instance, as strings such as home() or
        // start(ak,sk).
        return BaseSdk.last().getCalls();
    }

    @Test
    public void initStartPauseResume() {
        SdkInitParam p = param().build();
        // init alone yields onInitSuccess and an engine init call with the instance number, width,
        // height, fps and bitrate, in that order.
        client.init(activity, p, StyleParam.builder().floatBallMenuHide(true).build(), () -> { });
        idle();
        assertEquals(Arrays.asList("onInitSuccess"), events);
        assertEquals("init(CP-1,720,1280,30,2048)", calls().get(0));

        // start hands the temporary key pair to the engine; connect and then first frame follow,
        // at the configured 720x1280.
        client.start();
        idle();
        assertEquals(Arrays.asList("onInitSuccess", "onConnectSuccess", "onFirstFrame(720,1280)"), events);
        assertTrue(calls().contains("start(ak,sk)"));
        assertEquals("CP-1", client.getInstanceNo());

        // pause and resume map one to one onto the last two recorded engine calls.
        client.pause();
        client.resume();
        assertEquals(Arrays.asList("pause()", "resume()"), calls().subList(calls().size() - 2, calls().size()));
    }

    @Test
    public void eachMissingParameterGivesOnInitFailWithItsCode() {
        // Each init lacks one field: a blank key, a null secret, an empty instance number, or no
        // view. Each case is reported through onInitFail rather than thrown, with 60508001 for the
        // three missing values and 60505001 for the missing view.
        client.init(activity, param().tmpAccessKey(" ").build());
        client.init(activity, param().tmpAccessSecretKey(null).build());
        client.init(activity, param().instanceNo("").build());
        client.init(activity, param().sdkView(null).build());
        idle();
        assertEquals(Arrays.asList("onInitFail(60508001,缺少参数：tmpAccessKey)",
                "onInitFail(60508001,缺少参数：tmpAccessSecretKey)", "onInitFail(60508001,缺少参数：实例编号)",
                "onInitFail(60505001,云机播放视图sdkView不能为空)"), events);
        // Without a load callback there is no onInitFail to report to, so init throws
        // SdkPlusException carrying code 60505003.
        try {
            client.init(activity, param().loadCallBack(null).build());
            throw new AssertionError("no callback accepted");
        } catch (SdkPlusException e) {
            assertEquals(60505003, e.getCode());
        }
    }

    @Test
    public void controlsReachTheEngineWithTheirValues() {
        // After start, five controls are issued, and the last five engine calls must match them in
        // order, with text and float coordinates unchanged.
        initAndStart(param().build(), StyleParam.builder().build());
        client.homeKey();
        client.volumeDown();
        client.sendCopy("剪贴板 text");
        client.setStreamProfile(720, 1280, 60, 4096);
        client.sendGps(30.5f, 120.25f);
        assertEquals(Arrays.asList("home()", "volumeDown()", "sendCopy(剪贴板 text)", "setStreamProfile(720,1280,60,4096)",
                "sendGps(30.5,120.25)"), calls().subList(calls().size() - 5, calls().size()));
    }

    @Test
    public void cloudOperationsAreSignedOpenApiCallsAnsweredAsResultsAndMessages() throws Exception {
        // With zero polls, the first task-result query already reads SUCCEEDED, as asserted below.
        s.openApi.pollsBeforeDone = 0;
        initAndStart(param().build(), StyleParam.builder().build());
        List<MessageData> messages = new CopyOnWriteArrayList<>();
        // The listener is set only after start, yet a device-state message may still arrive; it is
        // removed before counting.
        client.setSdkPlusCallback(messages::add);

        // await supplies the AtomicReference setter as the result callback and idles until it is
        // filled. The reboot task id is then used by the reset, task and message checks.
        SdkResult<RebootRsp.RspData> reboot = await(r -> client.reboot(r::set));
        long taskId = reboot.getMultiData()[0].getTaskId();
        assertTrue(taskId > 0);
        SdkResult<ResetRsp.RspData> reset = await(r -> client.reset(r::set));
        assertEquals(0, reset.getCode());
        // Task ids grow between calls, so reset's id exceeds the one from reboot.
        assertTrue(reset.getMultiData()[0].getTaskId() > taskId);
        ScreenshotInfo info = new ScreenshotInfo();
        info.setInstanceNos(new String[]{"CP-1", "CP=2"}); // '=' must go out as signed, not HTML-escaped
        info.setPictureQuality(80);
        SdkResult<ScreenshotRsp.RspData> shot = await(r -> client.screenshot(info, r::set));
        // The picture URL points under the OpenApi server's /pic/ path.
        assertTrue(shot.getMultiData()[0].getPicUrl().startsWith(s.openApi.url() + "/pic/"));
        SdkResult<TaskResultRsp.RspData> task = await(r -> client.task(new Long[]{taskId}, r::set));
        assertEquals("SUCCEEDED", task.getMultiData()[0].getTaskStatus());
        // An unknown task id still comes back as a result rather than an exception: code 60505008,
        // with the server's code in brackets ahead of its message.
        SdkResult<TaskResultRsp.RspData> unknown = await(r -> client.task(new Long[]{999L}, r::set));
        assertEquals(60505008, unknown.getCode());
        assertEquals("[60309012]任务不存在", unknown.getMsg());

        // Each endpoint's last request must carry the access key and a signature equal to the hex
        // HMAC-SHA256, keyed by the secret, of dateTime, then '#', then the hex SHA-256 of the
        // body. Because the body hash is part of it, the signature is bound to exactly the bytes
        // sent.
        for (String path : new String[]{"reboot", "reset", "screenshot", "task-result"}) {
            OpenApiServer.Call c = s.openApi.last("/sdk/instance/" + path);
            assertEquals("ak", c.accessKey);
            assertEquals(path, hmacSha256Hex(c.dateTime + "#" + sha256Hex(c.body), "sk"), c.signature);
        }
        // Reboot sends only the client's own instance number. Screenshot sends the given list with
        // '=' intact, followed by the quality.
        assertEquals("{\"instanceNos\":[\"CP-1\"]}", s.openApi.last("/sdk/instance/reboot").body);
        assertTrue(s.openApi.last("/sdk/instance/screenshot").body.contains("\"CP=2\"],\"pictureQuality\":80"));

        // The listed calls leave three messages in call order: reboot, reset and screenshot.
        // Together they carry the task ids, the instance number and the screenshot response.
        messages.removeIf(m -> m.getType() == MessageData.TYPE_DEVICE_STATE); // start()'s instance query
        assertEquals(3, messages.size());
        assertEquals(MessageData.TYPE_REBOOT, messages.get(0).getType());
        assertEquals(taskId, messages.get(0).getTaskId());
        assertEquals("CP-1", messages.get(0).getInstanceNo());
        assertEquals(MessageData.TYPE_RESET, messages.get(1).getType());
        assertTrue(messages.get(1).getTaskId() > taskId);
        assertEquals(MessageData.TYPE_SCREENSHOT, messages.get(2).getType());
        assertEquals(shot.getMultiData()[0].getPicUrl(), ((ScreenshotRsp) messages.get(2).getData()).getData()[0].getPicUrl());
    }

    @Test
    public void bottomBarButtonSendsItsKeyAndCallsOnBottomKeyClick() {
        // The vibrator is looked up before init; its shadow keeps the duration of the last
        // vibration.
        Vibrator vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
        initAndStart(param().build(), StyleParam.builder().build());
        // With the default style the bar is visible, and child 1 is home. Clicking it sends
        // home(), reports HOME and vibrates for 100 ms.
        ViewGroup bar = BaseSdk.last().getSdkView().getBottomBar();
        assertEquals(View.VISIBLE, bar.getVisibility());
        bar.getChildAt(1).performClick();
        assertEquals("home()", calls().get(calls().size() - 1));
        assertEquals("onBottomKeyClick(HOME)", events.get(events.size() - 1));
        assertEquals(100, shadowOf(vibrator).getMilliseconds());

        // Second round: ShadowVibrator.reset() ensures the 0 ms checked below proves no vibration
        // happened. Custom back, menu and home keys are used with vibration off, so child 0 is now
        // back and shows its drawable as background.
        client.finish();
        ShadowVibrator.reset();
        ArrayList<VirtualKey> keys = new ArrayList<>(Arrays.asList(new BackVirtualKey(R.drawable.fanhui),
                new MenuVirtualKey(R.drawable.menu), new HomeVirtualKey(R.drawable.home)));
        SdkInitParam p = param().build();
        p.setVibration(false);
        initAndStart(p, StyleParam.builder().virtualKeyStyle(keys).build());
        bar = BaseSdk.last().getSdkView().getBottomBar();
        bar.getChildAt(0).performClick();
        assertEquals("back()", calls().get(calls().size() - 1));
        assertEquals("onBottomKeyClick(BACK)", events.get(events.size() - 1));
        assertEquals(0, shadowOf(vibrator).getMilliseconds());
        assertNotNull(bar.getChildAt(0).getBackground());

        client.finish();
        // Third round: a single home key, at child 0, still maps to home().
        initAndStart(param().build(), StyleParam.builder().virtualKeyStyle(new ArrayList<>(Arrays.asList(new HomeVirtualKey(R.drawable.home)))).build());
        BaseSdk.last().getSdkView().getBottomBar().getChildAt(0).performClick();
        assertEquals("home()", calls().get(calls().size() - 1));
    }

    @Test
    public void unusableAnswersOnASuccessStatusStillReachEachCallback() throws Exception {
        // Each listed endpoint answers with a body that is not JSON.
        for (String p : new String[]{"app/check-app-install-allow", "resource/check-idc-file", "resource/file-upload-idc-config",
                "instance/file-upload", "instance/file-upload-broadcast", "instance/file-upload-record", "resource/file-list",
                "instance/query-user-instance", "instance/reboot", "instance/reset", "instance/screenshot", "instance/task-result",
                "resource/save-file-upload-record"}) {
            s.openApi.bodies.put("/sdk/" + p, "not json");
        }
        // Builds CommonService directly from the host, key pair, uid and a false flag, without
        // going through the client.
        CommonService cs = new CommonService(s.openApi.url(), "ak", "sk", "u1", false);
        RebootBO reboot = new RebootBO();
        reboot.setInstanceNos(new String[]{"CP-1"});
        // Fourteen requests: twelve through cb(), which logs name:ok or name:fail, plus fileUpload
        // and saveFileUploadRecord with code/id callbacks that log their code.
        cs.checkAppInstallAllow("p", "CP-1", cb("allow"));
        cs.checkIdcFile(new CheckIdcFileBO(), cb("idcFile"));
        cs.fileUpIdcConf(new FileUpIdcConfBO(), cb("idcConf"));
        cs.fileUpload(new FileUploadBO(), cb("upload"));
        cs.fileUpload(new FileUploadBO(), (code, id) -> events.add("install:" + code));
        cs.fileUploadBroadcast(new String[]{"CP-1"}, "i", "p", "n", "1", "1.0", cb("broadcast"));
        cs.fileUploadRecord(new FileUploadRecordBO(), cb("record"));
        cs.platformFileList(new PlatformFileListBO(), cb("files"));
        cs.qryUserInstance(new QryUserInstanceBO(), cb("instances"));
        cs.reboot(reboot, cb("reboot"));
        cs.reset(new ResetBO(), cb("reset"));
        cs.screenshot(new ScreenshotBO(), cb("screenshot"));
        cs.taskResult(new TaskResultBO(), cb("task"));
        cs.saveFileUploadRecord("f", "i", "1", "1", "1.0", "p", "n", (code, id) -> events.add("save:" + code));
        // Waits for all fourteen entries; the TreeSet compares them sorted, so arrival order does
        // not matter.
        StandIns.idleUntil(() -> events.size() == 14);
        // Unparseable bodies reach every generic onFail and give 60510007 on both code/id
        // callbacks.
        assertEquals("[allow:fail, broadcast:fail, files:fail, idcConf:fail, idcFile:fail, install:60510007, instances:fail, reboot:fail,"
                + " record:fail, reset:fail, save:60510007, screenshot:fail, task:fail, upload:fail]", new TreeSet<>(events).toString());

        events.clear();
        // A valid body with empty data yields code 0 and id 0. An empty body yields 60510007, with
        // the service error message as the second value.
        s.openApi.bodies.put("/sdk/instance/file-upload", "{\"code\":0,\"msg\":\"success\",\"data\":[]}");
        cs.fileUpload(new FileUploadBO(), (code, id) -> events.add(code + ":" + id));
        StandIns.idleUntil(() -> events.size() == 1);
        s.openApi.bodies.put("/sdk/instance/file-upload", "");
        cs.fileUpload(new FileUploadBO(), (code, id) -> events.add(code + ":" + id));
        StandIns.idleUntil(() -> events.size() == 2);
        assertEquals(Arrays.asList("0:0", "60510007:应用上传云机服务异常"), events);
    }

    /**
     * Tags each result with the request's name, so the sorted log shows which call failed.
     */
    private <T> CallBack<T> cb(String name) {
        return new CallBack<T>() {
            @Override public void onSuccess(T t) { events.add(name + ":ok"); }
            @Override public void onFail(String msg) { events.add(name + ":fail"); }
        };
    }

    /**
     * Lets await pass a result holder to a client call; the lambda wires holder.set as the result
     * callback.
     */
    private interface Call<T> {
        void run(AtomicReference<SdkResult<T>> result);
    }

    /**
     * Runs the call and idles until its callback stores a result. assertNotNull fails the test if
     * idleUntil returns without one.
     */
    private static <T> SdkResult<T> await(Call<T> call) throws InterruptedException {
        AtomicReference<SdkResult<T>> result = new AtomicReference<>();
        call.run(result);
        StandIns.idleUntil(() -> result.get() != null);
        assertNotNull(result.get());
        return result.get();
    }

    /**
     * Hex SHA-256 of the UTF-8 body: the inner part of the signed string.
     */
    private static String sha256Hex(String s) throws Exception {
        return hex(MessageDigest.getInstance("SHA-256").digest(s.getBytes(StandardCharsets.UTF_8)));
    }

    /**
     * HMAC-SHA256 of data, keyed by the UTF-8 secret and hex-encoded, to compare with the recorded
     * signature.
     */
    private static String hmacSha256Hex(String data, String key) throws Exception {
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
        return hex(mac.doFinal(data.getBytes(StandardCharsets.UTF_8)));
    }

    private static String hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        // %02x writes each byte as two lowercase digits; Formatter treats a byte as unsigned here,
        // so -1 becomes ff.
        for (byte b : bytes) sb.append(String.format("%02x", b));
        return sb.toString();
    }
}
