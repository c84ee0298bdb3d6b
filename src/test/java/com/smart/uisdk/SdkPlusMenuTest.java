/*
 * Tests the float-ball layer of SdkPlusClient against an in-process OpenAPI server and the
 * recorded calls of the newest BaseSdk. Each test first calls init, which builds an SdkView,
 * starts the session, shows the ball and waits for the first device-state message. The helpers
 * then drive the ball menu by clicking views, read device-state messages out of the shared
 * messages list, and count server calls by path. A JUnit instance is built per test, so the lists
 * start empty. The SdkPlusClient singleton is shared, though, and tearDown must finish it.
 */
package com.smart.uisdk;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.smart.play.api.SdkView;
import com.smart.sdk.BaseSdk;
import com.smart.uisdk.application.SdkPlusClient;
import com.smart.uisdk.application.devicestate.bean.MessageData;
import com.smart.uisdk.application.form.Page;
import com.smart.uisdk.application.form.SdkInitCallBack;
import com.smart.uisdk.application.form.SdkInitParam;
import com.smart.uisdk.application.form.StyleParam;
import com.smart.uisdk.application.form.UploadRecord;
import com.smart.uisdk.ui.SdkUploadActivity;
import com.smart.uisdk.ui.dialog.FloatWindDialog;
import com.smart.uisdk.utils.DataKit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import standin.StandIns;

/** S4 float-ball menu, S3 instance state and task polling, S7 upload records, S1 finish. */
@RunWith(RobolectricTestRunner.class)
public class SdkPlusMenuTest {
    /**
     * Started anew for each test. It holds the OpenAPI server whose knobs (instanceState, taskEnd,
     * errorCodes, pollsBeforeDone) shape the replies, and whose calls list is read by count.
     */
    private StandIns s;
    private AppCompatActivity activity;
    private SdkView sdkView;
    /**
     * Every MessageData that SdkPlusClient reports, in arrival order. Callbacks may arrive from
     * worker threads, so the list is copy-on-write.
     */
    private final List<MessageData> messages = new CopyOnWriteArrayList<>();
    private final List<String> events = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() throws Exception {
        s = StandIns.start();
        activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // Makes storage checks see mounted media before any screenshot is saved.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    @After
    public void tearDown() {
        // Ends the singleton session so the next test's init starts from nothing. The servers are
        // stopped only after this, so requests issued during finish still have a server to reach.
        SdkPlusClient.me().finish();
        s.stop();
    }

    /**
     * A null gravity keeps the style's default menu placement. Gravity.BOTTOM selects the bottom
     * menu layout used in bottomMenuOpensItsClarityPanel.
     */
    private void init(Integer menuGravity) throws Exception {
        messages.clear();
        sdkView = new SdkView(activity);
        activity.setContentView(sdkView);
        SdkInitParam p = SdkInitParam.builder().sdkView(sdkView).instanceNo("ins-1").tmpAccessKey("ak").tmpAccessSecretKey("sk")
                .openApiHost(s.openApi.url()).uid("u1").width(720).height(1280).fps(30).bitrate(2048)
                .loadCallBack(new SdkInitCallBack() {
                    @Override
                    public void onChangeIns() {
                        events.add("onChangeIns");
                    }
                }).build();
        StyleParam style = StyleParam.builder().build();
        style.setFloatBallMenuGravity(menuGravity);
        SdkPlusClient.me().init(activity, p, style, () -> events.add("ball"));
        SdkPlusClient.me().setSdkPlusCallback(messages::add);
        // Runs the main-thread work posted by init before start is called.
        idle();
        SdkPlusClient.me().start();
        SdkPlusClient.me().getFloatBall().show();
        // Blocks until at least one device-state message has arrived, so each test starts with the
        // instance state already reported.
        StandIns.idleUntil(() -> !state().isEmpty());
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Depends on the float ball being the child most recently added to the activity's content
     * view. Any view added after it would be returned instead.
     */
    private View ball() {
        ViewGroup content = activity.findViewById(android.R.id.content);
        return content.getChildAt(content.getChildCount() - 1);
    }

    private FragmentManager fm() {
        return activity.getSupportFragmentManager();
    }

    /**
     * Returns null if no fragment was added under the "flotBallMenu" tag after the click.
     */
    private FloatWindDialog open() {
        ball().performClick();
        idle();
        return (FloatWindDialog) fm().findFragmentByTag("flotBallMenu");
    }

    private static void click(FloatWindDialog menu, int id) {
        menu.getView().findViewById(id).performClick();
        idle();
    }

    /**
     * The last entry recorded by the newest BaseSdk instance. It throws if that instance has
     * recorded no calls yet.
     */
    private String lastCall() {
        List<String> calls = BaseSdk.last().getCalls();
        return calls.get(calls.size() - 1);
    }

    /**
     * Scans the whole list and keeps the latest match, so repeated messages of one type return the
     * newest; null if none.
     */
    private MessageData last(int type) {
        MessageData found = null;
        for (MessageData m : messages) if (m.getType() == type) found = m;
        return found;
    }

    private List<String> states() {
        List<String> list = new java.util.ArrayList<>();
        // Each entry is formatted "state/task". A device state without a task prints as
        // "STATE_NORMAL/null".
        for (MessageData m : messages) if (m.getType() == MessageData.TYPE_DEVICE_STATE) list.add(m.getDeviceState().getState() + "/" + m.getDeviceState().getTask());
        return list;
    }

    private String state() {
        List<String> list = states();
        // The empty string stands for "no device state yet" and is what the idleUntil conditions
        // wait to leave.
        return list.isEmpty() ? "" : list.get(list.size() - 1);
    }

    @Test
    public void floatBallMenuRunsItsActionsAndShowsTheGuideOnce() throws Exception {
        init(null);
        FloatWindDialog menu = open();
        ((DialogFragment) fm().findFragmentByTag("1")).dismiss();
        click(menu, R.id.clarity_high);
        assertEquals("setStreamProfile(1080,1920,30,4096)", lastCall());
        menu = open();
        // On the second opening no "1" fragment exists, which shows the guide is not repeated.
        assertNull(fm().findFragmentByTag("1"));
        assertEquals(View.VISIBLE, menu.getView().findViewById(R.id.clarity_high_view).getVisibility());
        click(menu, R.id.display);
        // 8 and 0 are View.GONE and View.VISIBLE, so the display item toggles the bottom bar on
        // each press.
        assertEquals("setBottomBarVisibility(8)", lastCall());
        click(open(), R.id.display);
        assertEquals("setBottomBarVisibility(0)", lastCall());
        click(open(), R.id.upload_apk);
        Intent upload = shadowOf(activity).getNextStartedActivity();
        assertEquals(SdkUploadActivity.class.getName(), upload.getComponent().getClassName());
        assertEquals("ins-1", upload.getStringExtra("instanceNo"));
        click(open(), R.id.change_ins);
        assertEquals("[onChangeIns]", events.toString());

        FloatWindDialog shown = open();
        // Feeds a latency of 42 ms through the SDK callback. The open menu shows it as "42ms" once
        // the main looper runs.
        BaseSdk.last().getSdkCallback().onDelayTime(42);
        idle();
        assertEquals("42ms", ((TextView) shown.getView().findViewById(R.id.speed)).getText().toString());
        click(shown, R.id.screen_shot);
        // The screenshot click closes the menu and stores the image through the content resolver.
        // The wait covers both because the download runs off the main thread.
        StandIns.idleUntil(() -> !shown.isAdded() && !shadowOf(activity.getContentResolver()).getInsertStatements().isEmpty());
        assertNotNull(s.openApi.last("/sdk/instance/screenshot"));
        assertTrue(shadowOf(activity.getContentResolver()).getInsertStatements().get(0).getContentValues().getAsString("_display_name").startsWith("SDK_PLUS"));
        assertNotNull(last(MessageData.TYPE_SCREENSHOT));
        click(open(), R.id.quit_llyt);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void menuRebootAndResetReachTheOpenApiAndReportAfterTheMenuClosed() throws Exception {
        init(null);
        // With zero polls before done, the server reports each task finished on its first result
        // query.
        s.openApi.pollsBeforeDone = 0;
        FloatWindDialog menu = open();
        // "resstart" is the menu's reboot item. It dismisses the menu before the confirmation
        // dialog appears, as the next assertion checks.
        click(menu, R.id.resstart);
        assertFalse(menu.isAdded());
        // android.R.id.button1 is the positive button of the confirmation dialog.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOn(android.R.id.button1);
        StandIns.idleUntil(() -> last(MessageData.TYPE_REBOOT) != null);
        idle();
        assertEquals("{\"instanceNos\":[\"ins-1\"]}", s.openApi.last("/sdk/instance/reboot").body);
        assertTrue(last(MessageData.TYPE_REBOOT).getTaskId() > 0);
        assertEquals("设备准备重启,请稍候!", ShadowToast.getTextOfLatestToast());

        click(open(), R.id.restore_settings);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOn(android.R.id.button1);
        StandIns.idleUntil(() -> last(MessageData.TYPE_RESET) != null);
        assertTrue(last(MessageData.TYPE_RESET).getTaskId() > 0);
        // Advances the main looper clock by three seconds so the 3-second task polls fire for both
        // the reboot and the reset task.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        StandIns.idleUntil(() -> states().contains("STATE_REBOOT_SUCCESS/INSTANCE_REBOOT") && states().contains("STATE_REBOOT_SUCCESS/INSTANCE_RESET"));
        Thread.sleep(8000);
        StandIns.idleUntil(() -> "恢复出厂设置成功".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()));
        assertEquals("恢复出厂设置成功", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void screenshotWithoutAServiceOrAnsweredAfterTheMenuClosedDoesNotCrash() throws Exception {
        init(null);
        // Clearing the stored API host makes the screenshot item fail at once with a toast, before
        // any request is sent.
        DataKit.setConf(activity, R.string.group_api_conf, R.string.api_conf_host, null);
        FloatWindDialog menu = open();
        click(menu, R.id.screen_shot);
        assertEquals("服务初始化失败，请尝试重新登录APP", ShadowToast.getTextOfLatestToast());
        DataKit.setConf(activity, R.string.group_api_conf, R.string.api_conf_host, s.openApi.url());
        click(menu, R.id.pop_menu);
        FloatWindDialog shown = open();
        // Screenshot followed at once by closing the menu, so the reply arrives after the menu is
        // gone. The test then checks that the message is still delivered and only one request was
        // made.
        shown.getView().findViewById(R.id.screen_shot).performClick();
        shown.getView().findViewById(R.id.pop_menu).performClick();
        StandIns.idleUntil(() -> last(MessageData.TYPE_SCREENSHOT) != null);
        idle();
        assertFalse(shown.isAdded());
        assertEquals(1, count("/sdk/instance/screenshot"));
    }

    @Test
    public void bottomMenuOpensItsClarityPanel() throws Exception {
        init(Gravity.BOTTOM);
        FloatWindDialog menu = open();
        click(menu, R.id.clarity);
        assertEquals(View.VISIBLE, menu.getView().findViewById(R.id.clarity_panel).getVisibility());
        click(menu, R.id.clarity_fluid);
        assertEquals("setStreamProfile(540,960,25,1024)", lastCall());
    }

    @Test
    public void queryInstanceInfoReportsEachState() throws Exception {
        init(null);
        // Each pair maps the server's instance state to the expected "state/task" string. Only
        // "rebooting" carries a task.
        String[][] cases = {{"offline", "STATE_OFFLINE/null"}, {"maintain", "STATE_MAINTAIN/null"}, {"off", "STATE_SHOTDOWN/null"},
                {"normal", "STATE_NORMAL/null"}, {"rebooting", "STATE_REBOOT_ING/INSTANCE_REBOOT"}};
        for (String[] c : cases) {
            s.openApi.instanceState = c[0];
            messages.clear();
            SdkPlusClient.me().queryInstanceInfo("ins-1", false);
            StandIns.idleUntil(() -> !state().isEmpty());
            assertEquals(c[1], state());
        }
        // An error code on the query endpoint yields STATE_UNKNOW, and the code is carried on the
        // message. messages.get(0) is that message because the list was just cleared.
        s.openApi.errorCodes.put("/sdk/instance/query-simple-info", 60102001);
        messages.clear();
        SdkPlusClient.me().queryInstanceInfo("ins-1", false);
        StandIns.idleUntil(() -> !state().isEmpty());
        assertEquals("STATE_UNKNOW/null", state());
        assertEquals(60102001, messages.get(0).getCode());
    }

    @Test
    public void rebootingTaskIsPolledEvery3sUntilItEnds() throws Exception {
        init(null);
        s.openApi.instanceState = "rebooting";
        s.openApi.taskEnd = "FAILED";
        SdkPlusClient.me().queryInstanceInfo("ins-1", true);
        StandIns.idleUntil(() -> state().startsWith("STATE_REBOOT_ING"));
        String task = "/sdk/instance/task-result";
        // idleFor moves only the looper clock, and the request it triggers runs on another thread.
        // The 200 ms real sleep lets it reach the server before counting. At 2999 ms no poll has
        // happened yet.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2999));
        Thread.sleep(200);
        assertEquals(0, count(task));
        for (int poll = 1; poll <= 2; poll++) {
            // The first step of 1 ms reaches exactly 3000 ms for poll one. The 3000 ms step then
            // reaches 6000 ms for poll two, whose reply carries the FAILED end.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(poll == 1 ? 1 : 3000));
            int n = poll;
            StandIns.idleUntil(() -> count(task) == n);
            Thread.sleep(200);
        }
        StandIns.idleUntil(() -> "STATE_REBOOT_FAIL/INSTANCE_REBOOT".equals(state()));
        assertEquals("STATE_REBOOT_FAIL/INSTANCE_REBOOT", state());
        // Six more seconds would cover two further polls. The count staying at 2 shows polling
        // stops after the task ends.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        Thread.sleep(200);
        assertEquals(2, count(task));
    }

    private int count(String path) {
        int n = 0;
        for (standin.OpenApiServer.Call c : s.openApi.calls) if (c.path.equals(path)) n++;
        return n;
    }

    @Test
    public void getUploadRecordReturnsTheAskedPageAndAnEmptyPageOnAnErrorCode() throws Exception {
        init(null);
        OkHttpClient http = new OkHttpClient();
        // Seeds three upload records directly on the server, in the order a, b, c.
        for (String name : new String[]{"a.apk", "b.apk", "c.apk"}) {
            http.newCall(new Request.Builder().url(s.openApi.url() + "/sdk/instance/file-upload").post(RequestBody.create(MediaType.get("application/json"),
                    "{\"filePath\":\"/storage/" + name + "\",\"fileName\":\"" + name + "\",\"instanceNos\":[\"ins-1\"]}")).build()).execute().close();
        }
        List<Page<UploadRecord>> pages = new CopyOnWriteArrayList<>();
        SdkPlusClient.me().getUploadRecord(1, 2, pages::add);
        StandIns.idleUntil(() -> pages.size() == 1);
        // Page 1 of size 2 holds the two newest records with c.apk first, while the total still
        // counts all three.
        assertEquals(2, pages.get(0).getData().size());
        assertEquals("c.apk", pages.get(0).getData().get(0).getFileName());
        assertEquals(Long.valueOf(3), pages.get(0).getTotal());
        s.openApi.errorCodes.put("/sdk/instance/file-upload-record", 60102001);
        SdkPlusClient.me().getUploadRecord(1, 2, pages::add);
        StandIns.idleUntil(() -> pages.size() == 2);
        assertTrue(pages.get(1).getData().isEmpty());
        assertEquals(Long.valueOf(0), pages.get(1).getTotal());
    }

    @Test
    public void finishStopsTheSessionAndTheNextInitPlacesTheBallWhereItWasLeft() throws Exception {
        init(null);
        View ball = ball();
        long t = SystemClock.uptimeMillis();
        // Presses 5 px inside the ball, then moves and releases it at (50, 100). The ball keeps
        // the 5 px offset, so its top lands at 100 - 5 = 95.
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP}) {
            float y = action == MotionEvent.ACTION_DOWN ? ball.getY() + 5 : 100;
            ball.dispatchTouchEvent(MotionEvent.obtain(t, t, action, action == MotionEvent.ACTION_DOWN ? ball.getX() + 5 : 50, y, 0));
        }
        // Although it was released at x 50, the ball ends at x 0, so on release it settles at the
        // left edge.
        assertEquals(0f, ball.getX(), 0);
        SdkPlusClient.me().finish();
        assertEquals("stopPhone()", lastCall());
        assertEquals(0, sdkView.getChildCount());
        // finish stores the ball's last y (95 from the drag above) in DataKit, where the next init
        // reads it.
        int savedY = DataKit.getConf(activity, R.string.group_floatBall_settings, R.string.floatBall_y, -1);
        assertEquals(95, savedY);
        init(null);
        assertNotSame(ball, ball());
        assertEquals(0f, ball().getX(), 0);
        assertEquals(savedY, ball().getY(), 0);
    }
}
