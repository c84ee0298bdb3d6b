/*
 * Robolectric tests of low-level SDK parts: the file log writer and its type switches, SdkEnv
 * initialization and clock, DataSource defaults before a session exists, and TouchEventAdapter
 * forwarding. Each test uses public calls and checks what can be observed: file text,
 * Robolectric's captured log, return codes and recorded callbacks.
 */
package com.smart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.smart.base.Gesture;
import com.smart.base.TouchEventAdapter;
import com.smart.base.config.GlobalConfig;
import com.smart.log.LogFileWriter;
import com.smart.log.SmartLog;
import com.smart.play.DataSource;
import com.smart.play.SdkEnv;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import sdkcore.common.tracking.SdkTrackingData;

@RunWith(RobolectricTestRunner.class)
public class LowLevelTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void smartLogWritesLinesAndOnlySwitchedOnTypesToTheLogFile() throws Exception {
        File file = tmp.newFile("sdk.log");
        LogFileWriter.start(file, "header");
        // Calling start a second time on the same file checks that a repeated start does not break
        // writing.
        LogFileWriter.start(file, "header");
        // Only type 18 is switched on, so the type-22 line below must be left out of the file.
        SmartLog.addLogSwitchTypes("18");
        // While logging is disabled, even a plain tagged line must be dropped.
        SmartLog.setEnable(false);
        SmartLog.i("Tag", "muted line");
        SmartLog.setEnable(true);
        SmartLog.w(22, "websocket line");
        SmartLog.i("Tag", "plain line");
        SmartLog.e(18, "network line");
        LogFileWriter.stop();

        String text = "";
        // Writing is asynchronous, so the file is polled up to 50 times every 50 ms, about 2.5 s,
        // until the last line appears.
        for (int i = 0; i < 50 && !text.contains("network line"); i++) {
            Thread.sleep(50);
            text = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        }
        assertTrue(text, text.startsWith("header\n"));
        // Each line holds a timestamp to the millisecond, a level letter, the tag and the message,
        // separated by tabs.
        assertTrue(text, text.matches("(?s).*\\n\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d\\.\\d{3}\\tI\\tTag\\tplain line\\n.*"));
        // A line logged with type 18 is written under the tag Network.
        assertTrue(text, text.contains("\tE\tNetwork\tnetwork line\n"));
        assertFalse(text, text.contains("websocket line"));
        assertFalse(text, text.contains("muted line"));
    }

    @Test
    public void sdkEnvInitsOnceAndTellsTheTime() {
        SdkEnv env = SdkEnv.getInstance();
        env.init(RuntimeEnvironment.getApplication(), 1, false, "1.0");
        // A second init must not start over; the last message under the SmartLog tag must show the
        // init thread already started.
        env.init(RuntimeEnvironment.getApplication(), 1, false, "1.0");
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("SmartLog");
        assertEquals("init inited: 0, mIisStartInitThread: true", logs.get(logs.size() - 1).msg);

        // currentTime returns int, so the system time is truncated to int the same way; the
        // difference must fall within the last second.
        int elapsed = env.currentTime() - (int) System.currentTimeMillis();
        assertTrue(elapsed <= 0 && elapsed > -1000);
    }

    @Test
    public void dataSourceAnswersItsDefaults() {
        DataSource source = new DataSource();
        // Before any session, each call returns its own code: -1, -3 and -5.
        assertEquals(-1, source.sendKeyEvent(DataSource.ACTION_KEY_DOWN, 4));
        assertEquals(-3, source.sendString("text"));
        assertEquals(-5, source.setSessionId("s1"));
        assertFalse(source.started());

        source.setCustomPermission(true);
        assertTrue(GlobalConfig.customPermission);
        SdkTrackingData data = new SdkTrackingData();
        source.setSdkTrackingData(data);
        // The source must keep the same BaseInfo object that the tracking data holds, not a copy.
        assertSame(data.getBaseInfo(), source.baseInfo);
    }

    @Test
    public void touchEventAdapterForwardsRangeChangesAndStops() {
        final List<String> calls = new ArrayList<>();
        TouchEventAdapter adapter = new TouchEventAdapter() {
            @Override
            public void onPositionChanged(int index, int position) {
                calls.add("position " + index + " " + position);
            }

            @Override
            public void onHidden(int index) {
                calls.add("hidden " + index);
            }
        };
        // Calling through the interface type checks that the adapter implements RangeListener and
        // routes onStateRangeChanged to onPositionChanged.
        Gesture.RangeListener listener = adapter;
        listener.onStateRangeChanged(new Gesture(), 2, 5);
        adapter.onRangeStopped(3, 9);
        // Only the index and position reach the callbacks: onStateRangeChanged(g, 2, 5) gives
        // "position 2 5", and onRangeStopped(3, 9) gives "hidden 3".
        assertEquals(Arrays.asList("position 2 5", "hidden 3"), calls);
    }
}
