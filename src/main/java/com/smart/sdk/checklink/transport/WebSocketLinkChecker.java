/*
 * Measures delay and loss to a server over a WebSocket, with the same five-round probe schedule as
 * the UDP check. start connects without blocking; onOpen sends the auth packet, and binary frames
 * are split into a tag and a JSON body and routed by tag to the auth or probe-reply handler. A
 * successful auth starts the rounds, each sending 100 probes and posting a report to a Handler
 * thread 1.5 s later, while replies land in delayMap from the client's read thread. The check ends
 * after the fifth report, on a failed auth, or on one of the closes handled in onClose.
 */
package com.smart.sdk.checklink.transport;

import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;

import com.smart.log.SmartLog;
import com.smart.sdk.checklink.CheckLinkHelper;
import com.smart.sdk.checklink.bean.LinkCheckConfig;
import com.smart.sdk.checklink.bean.LinkType;
import com.smart.sdk.checklink.transport.packet.PacketBuilder;
import com.smart.sdk.checklink.transport.response.AuthResponse;
import com.smart.sdk.checklink.transport.response.ProbeResponse;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.framing.CloseFrame;
import org.java_websocket.handshake.ServerHandshake;

import java.net.URI;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentSkipListMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class WebSocketLinkChecker {
    private final LinkType linkType = LinkType.WEBSOCKET;
    private WebSocketClient webSocket;
    private HandlerThread handlerThread;
    private Handler handler;
    private int roundCount = 0;
    private volatile int round = 0;
    private ConcurrentSkipListMap<Integer, Float> delayMap = new ConcurrentSkipListMap<>();
    private final String sessionKey;
    private final String sessionId;
    private CheckLinkHelper.Listener listener;
    private final String taskId;
    private final String linkId;
    private int sendSeq = 0;
    private int lastDelay = 0;
    private boolean connected;
    /**
     * Set just before the final close, so an abnormal or never-connected close after the fifth
     * report doesn't send onFinished again.
     */
    private volatile boolean finished = false;
    private ScheduledExecutorService scheduler;

    private WebSocketLinkChecker(LinkCheckConfig config, CheckLinkHelper.Listener listener) {
        this.sessionKey = config.getSessionKey();
        this.sessionId = config.getSessionId();
        this.taskId = config.getTaskId();
        this.linkId = config.getLinkId();
        this.listener = listener;
        connect(config.getServerUri());
        // The client made above is not open yet, so this makes the first connection; connect
        // returns at once and the auth packet is sent from onOpen.
        reconnect();
    }


    private void sendAuthPacket() {
        send(PacketBuilder.buildAuth(sessionKey, sessionId));
    }

    /**
     * Probe fields match the UDP check: sequence number, session key, last measured delay and send
     * time in ms.
     */
    private void sendProbe(int seq) {
        send(PacketBuilder.buildProbe(seq, sessionKey, lastDelay, System.currentTimeMillis()));
    }

    /**
     * Tag 1002 carries the auth reply and 1004 a probe reply; any other tag is only logged.
     */
    private void dispatchMessage(int tag, byte[] data) {
        ByteBuffer buffer = ByteBuffer.wrap(data);
        switch (tag) {
            case 1002:
                handleAuthResponse(AuthResponse.parse(buffer));
                break;
            case 1004:
                handleProbeReply(ProbeResponse.parse(buffer));
                break;
            default:
                SmartLog.i("CheckLinkWebSocket", "未知 Tag: " + tag);
                break;
        }
    }

    private void handleAuthResponse(AuthResponse authResponse) {
        int resCode = authResponse.getResCode();
        SmartLog.i("CheckLinkWebSocket", "认证请求回应 resCode " + resCode);
        // The close that follows is a normal one, which onClose ignores, so onFinished is sent
        // only once here.
        if (resCode != 0) {
            if (listener != null) {
                listener.onError(taskId, linkId, linkType, authResponse.getResCode(), authResponse.getResMsg());
                listener.onFinished(taskId, linkId, linkType);
            }
            webSocket.close();
            return;
        }
        try {
            if (listener != null) {
                listener.onAuthSuccess(taskId, linkId, linkType, authResponse.getServerTime(), authResponse.getPort(), authResponse.getVersion());
            }
        } catch (Exception e) {
            // listener failures do not stop the check
        }
        // These exist only after a successful auth; onClose tests scheduler for null to know
        // whether rounds were started.
        handlerThread = new HandlerThread("CheckLinkWebSocket");
        handlerThread.start();
        handler = new Handler(handlerThread.getLooper());
        scheduler = Executors.newSingleThreadScheduledExecutor();

        // A run at once, then one each second after the previous run returns; each run queues ten
        // bursts of ten probes at 0 to 900 ms.
        scheduler.scheduleWithFixedDelay(new Runnable() {
            @Override
            public void run() {
                roundCount++;
                if (roundCount > 5) {
                    scheduler.shutdown();
                    return;
                }
                ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor();

                for (int i = 0; i < 10; i++) {
                    executor.schedule(() -> sendBurst(), i * 100, TimeUnit.MILLISECONDS);
                }
                // Already scheduled bursts still run; the thread ends after the last one.
                executor.shutdown();
                // Posted 1.5 s after the round begins, so replies to the last burst, sent at 900
                // ms, have time to arrive before the window is read.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        round++;
                        reportDelayStats();
                    }
                }, 1500);
            }

            private void sendBurst() {
                for (int i = 0; i < 10; i++) {
                    sendProbe(sendSeq++);
                }
            }
        }, 0, 1000, TimeUnit.MILLISECONDS);
    }

    /**
     * Runs on the client's read thread. The delay is the round trip less the server's processing
     * time, halved: sent at 2000 ms, read at 2064 ms with 4 ms processing gives 30 ms, stored
     * under the sequence number and sent as lastDelay in the next probes.
     */
    private void handleProbeReply(ProbeResponse probeResponse) {
        int seq = probeResponse.getSeq();
        probeResponse.verify();
        long sendTime = probeResponse.getSendTime();
        int offlineProcessDelay = probeResponse.getProcessTime();
        float delay = ((System.currentTimeMillis() - sendTime) - offlineProcessDelay) / 2f;
        lastDelay = (int) delay;
        delayMap.put(seq, delay);
    }

    public static void start(LinkCheckConfig config, CheckLinkHelper.Listener listener) {
        new WebSocketLinkChecker(config, listener);
    }

    private void connect(URI uri) {
        webSocket = new WebSocketClient(uri) {
            @Override
            public void onOpen(ServerHandshake handshake) {
                connected = true;
                SmartLog.i("CheckLinkWebSocket", "连接已建立");
                sendAuthPacket();
            }

            @Override
            public void onMessage(String s) {
            }

            @Override
            public void onMessage(ByteBuffer bytes) {
                // A frame needs the 8-byte header, a 4-byte tag and a 4-byte length; a shorter
                // frame, or a length beyond the remaining bytes, is dropped with no report.
                if (bytes.remaining() < 8) {
                    return;
                }
                int tag = bytes.getInt();
                int length = bytes.getInt();
                if (length < 0 || length > bytes.remaining()) {
                    return;
                }
                byte[] json = new byte[length];
                bytes.get(json);
                dispatchMessage(tag, json);
            }

            @Override
            public void onError(Exception e) {
                SmartLog.e("CheckLinkWebSocket", "发生错误" + e);
            }

            @Override
            public void onClose(int code, String reason, boolean remote) {
                SmartLog.i("CheckLinkWebSocket", "连接已关闭: " + code + "-----" + reason + "-----" + remote);
                connected = false;
                // An abnormal close by the server before the fifth report ends the check; with no
                // listener there is no one to tell.
                if (code == CloseFrame.ABNORMAL_CLOSE && remote && !finished) {
                    if (listener == null) {
                        return;
                    }
                } else if (code == CloseFrame.NEVER_CONNECTED
                        && !remote && !finished) {
                    if (listener == null) {
                        return;
                    }
                    // A failed connect reports an error only while no round has been reported, so
                    // before auth the listener gets onError then onFinished.
                    if (round == 0) {
                        listener.onError(taskId, linkId, linkType, 60103165, reason);
                    }
                } else if (code == CloseFrame.PROTOCOL_ERROR && !remote) {
                    if (listener == null) {
                        return;
                    }
                } else {
                    // Any other close, including the normal one from close(), returns here; the
                    // callers of close() send onFinished themselves.
                    return;
                }
                // A check that ends here runs no further rounds or reports.
                if (scheduler != null) {
                    scheduler.shutdownNow();
                    handlerThread.quit();
                }
                listener.onFinished(taskId, linkId, linkType);
            }
        };
        // 0 turns off the library's ping-based check for a lost connection.
        webSocket.setConnectionLostTimeout(0);
    }


    private void send(byte[] data) {
        // Empty data, and any send while the socket isn't open, are dropped without error; such a
        // probe counts as lost.
        if (data == null || data.length == 0) return;
        if (isConnected()) {
            try {
                webSocket.send(data);
            } catch (Exception sendErr) {
                SmartLog.e("CheckLinkWebSocket", "send方法异常,sendErr =" + sendErr);
            }
        }
    }

    public boolean isConnected() {
        if (webSocket != null) {
            return webSocket.isOpen();
        }
        return false;

    }

    private void reconnect() {
        // Does nothing while the client is open; an exception from connect is only logged.
        if (webSocket != null && !webSocket.isOpen()) {
            try {
                webSocket.connect();
            } catch (Exception e) {
                SmartLog.e("CheckLinkWebSocket", "connect error: " + e.getMessage());
            }
        }
    }

    /**
     * Uses the same per-round window as the UDP check: round n reads the replies to its seqs
     * (n-1)*100 to n*100-1, and an empty window reports delay -1 and loss 1.0.
     */
    private void reportDelayStats() {
        Log.i("CheckLinkWebSocket", "============" + round + "===============");
        List<Float> list = new ArrayList<>(this.delayMap.subMap((round - 1) * 100, round * 100).values());
        int size = list.size();
        int startIndex = 0;
        int endIndex = Math.min(startIndex + 100, size);
        boolean isEmpty = false;
        if (startIndex >= size) {
            startIndex = 0;
            isEmpty = true;
        }
        List<Float> handlerResult = isEmpty ? new ArrayList<>() : list.subList(startIndex, endIndex);
        int handlerResultSize = handlerResult.size();
        Log.d("CheckLinkWebSocket", "handlerResult =" + round + " handlerResult =" + size + " seq =" + sendSeq);
        Log.d("CheckLinkWebSocket", "handlerResult =startIndex = " + startIndex + " endIndex =" + endIndex + "  newSize =" + handlerResultSize);
        float sum = 0;
        for (Float value : handlerResult) {
            sum += value;
        }
        float delay = handlerResultSize > 0 ? sum / handlerResultSize : -1f;
        // 90 replies of the 100 probes a round sends give a loss of 0.1.
        float rate = 1.0f - (float) handlerResultSize / 100f;
        Log.d("CheckLinkWebSocket", "handlerResult 延迟率 =" + delay + " 丢包率 =" + rate);
        if (listener != null) {
            listener.onDelayReport(taskId, linkId, linkType, delay, rate);
        }
        if (round == 5) {
            finished = true;
            handlerThread.quitSafely();
            // A normal local close, so onClose returns early and the onFinished below is the only
            // one.
            webSocket.close();
            if (listener != null) {
                listener.onFinished(taskId, linkId, linkType);
            }
        }
    }


}
