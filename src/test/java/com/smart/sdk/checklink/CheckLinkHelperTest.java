/*
 * Robolectric tests of CheckLinkHelper link checks over UDP and WebSocket against a local
 * LinkCheckPeer, created fresh for each test with session key "key-1". The listener turns each
 * callback into a short string in a synchronized list, because callbacks arrive on the helper's
 * own threads, and each test compares that sequence. check starts one run, pumps Robolectric's
 * clock until onFinished arrives, then waits for every thread the run created to end.
 */
package com.smart.sdk.checklink;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.smart.sdk.checklink.bean.LinkCheckConfig;
import com.smart.sdk.checklink.bean.LinkType;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.function.BooleanSupplier;

import standin.LinkCheckPeer;

@RunWith(RobolectricTestRunner.class)
public class CheckLinkHelperTest {
    private LinkCheckPeer peer;
    private final List<String> events = Collections.synchronizedList(new ArrayList<String>());

    private final CheckLinkHelper.Listener listener = new CheckLinkHelper.Listener() {
        @Override
        public void onAuthSuccess(String taskId, String linkId, LinkType linkType, long serverTime, int port, String version) {
            events.add("auth " + taskId + " " + linkId + " " + linkType);
        }

        @Override
        public void onDelayReport(String taskId, String linkId, LinkType linkType, float delay, float lossRate) {
            // A report counts as good only with a non-negative delay and a loss rate under 0.5;
            // otherwise the values are kept in the text so a failing assert shows them.
            events.add(delay >= 0 && lossRate < 0.5f ? "report" : "bad report " + delay + " " + lossRate);
        }

        @Override
        public void onError(String taskId, String linkId, LinkType linkType, int code, String msg) {
            events.add("error " + code + " " + msg);
        }

        @Override
        public void onFinished(String taskId, String linkId, LinkType linkType) {
            events.add("finished");
        }
    };

    @Before
    public void setUp() throws Exception {
        // Only this key is expected to authenticate, so a check using any other key must end in
        // error 401.
        peer = new LinkCheckPeer("key-1");
    }

    @After
    public void tearDown() throws Exception {
        // The peer is stopped after each test, including one that failed.
        peer.stop();
    }

    @Test
    public void udpCheckAuthenticatesAndReportsFiveRounds() throws Exception {
        check(LinkType.UDP, "key-1");
        // One auth, then exactly five delay reports, then a single finished.
        assertEquals(Arrays.asList("auth t1 l1 UDP", "report", "report", "report", "report", "report", "finished"), events);
    }

    @Test
    public void udpCheckWithWrongKeyErrorsThenFinishes() throws Exception {
        check(LinkType.UDP, "wrong");
        // A rejected key produces no auth or reports, only the error followed by finished.
        assertEquals(Arrays.asList("error 401 wrong session key", "finished"), events);
    }

    @Test
    public void webSocketCheckAuthenticatesAndReportsFiveRounds() throws Exception {
        check(LinkType.WEBSOCKET, "key-1");
        assertEquals(Arrays.asList("auth t1 l1 WEBSOCKET", "report", "report", "report", "report", "report", "finished"), events);
    }

    @Test
    public void webSocketCheckWithWrongKeyErrorsThenFinishes() throws Exception {
        check(LinkType.WEBSOCKET, "wrong");
        assertEquals(Arrays.asList("error 401 wrong session key", "finished"), events);
    }

    @Test
    public void repliesCountForTheRoundThatSentThem() throws Exception {
        // Both link types run in one test, and the recorded events are cleared before each.
        for (LinkType type : LinkType.values()) {
            events.clear();
            // With unansweredBelow at 60, only the first report may be bad: index 0 is auth, index
            // 1 the bad report, and the four reports after it plus finished must be clean, so a
            // reply is not counted against a later round.
            peer.unansweredBelow = 60;
            check(type, "key-1");
            assertTrue(events.toString(), events.get(1).startsWith("bad report "));
            assertEquals(Arrays.asList("report", "report", "report", "report", "finished"), events.subList(2, events.size()));
        }
    }

    @Test
    public void webSocketDroppedMidCheckFinishesOnceAndReportsNoMore() throws Exception {
        // dropAfter makes the peer drop the WebSocket partway through the check.
        peer.dropAfter = 190;
        check(LinkType.WEBSOCKET, "key-1");
        // The condition is always false, so the clock keeps moving for the full 1.5 s to catch
        // events that arrive late.
        pump(1500, () -> false);
        // indexOf finds the first finished; it must be the last event, so there is exactly one
        // finished and nothing after it.
        assertEquals(events.toString(), events.size() - 1, events.indexOf("finished"));
    }

    /**
     * Starts the check and waits (at most 15 s) for onFinished, then (at most 3 s) until none of
     * the threads it started is left.
     */
    private void check(LinkType type, String sessionKey) throws InterruptedException {
        // Snapshot of the threads alive before start, used to find threads the check leaves
        // behind.
        Set<Thread> before = Thread.getAllStackTraces().keySet();
        CheckLinkHelper.start(type, new LinkCheckConfig("t1", "l1", "s1", sessionKey,
                "127.0.0.1", peer.udpPort(), peer.wsUri()), listener);
        // pump gives up after 15 s; the assert then fails with the events received so far in its
        // message.
        pump(15000, () -> events.contains("finished"));
        assertTrue(events.toString(), events.contains("finished"));
        // Helper threads may end just after onFinished, so up to 3 s is allowed before requiring
        // that none remain.
        pump(3000, () -> newThreads(before).isEmpty());
        assertEquals(Collections.emptyList(), newThreads(before));
    }

    /** Moves Robolectric's clock along with real time so the checkers' delayed reports come due. */
    private static void pump(long ms, BooleanSupplier done) throws InterruptedException {
        // Each 100 ms of real sleep advances the shadow clock by 100 ms. The condition is checked
        // before each step, so a run that is already done returns at once.
        long end = System.currentTimeMillis() + ms;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            Thread.sleep(100);
            ShadowSystemClock.advanceBy(Duration.ofMillis(100));
        }
    }

    private static List<String> newThreads(Set<Thread> before) {
        List<String> names = new ArrayList<>();
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            // Threads are compared by identity; a thread that started and ended between the two
            // snapshots is not seen.
            if (!before.contains(t)) names.add(t.getName());
        }
        return names;
    }
}
