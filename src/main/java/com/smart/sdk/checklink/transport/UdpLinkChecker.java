/*
 * Measures delay and packet loss to a server over UDP. start resolves the host, sends one auth
 * packet and blocks for the reply; a zero result code schedules five rounds one second apart. Each
 * round starts a receive thread that files replies in delayMap by sequence number, and sends 100
 * probes as ten bursts of ten. 1.5 s later a Handler thread turns that round's replies into an
 * average delay and a loss rate for the listener. The fifth report closes the socket and calls
 * onFinished.
 */
package com.smart.sdk.checklink.transport;

import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;

import com.smart.sdk.checklink.CheckLinkHelper;
import com.smart.sdk.checklink.bean.LinkCheckConfig;
import com.smart.sdk.checklink.bean.LinkType;
import com.smart.sdk.checklink.transport.packet.PacketBuilder;
import com.smart.sdk.checklink.transport.response.AuthResponse;
import com.smart.sdk.checklink.transport.response.ProbeResponse;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentSkipListMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class UdpLinkChecker {

    private final LinkType linkType = LinkType.UDP;
    private DatagramSocket socket;
    private InetAddress serverAddress;
    private HandlerThread handlerThread;
    private Handler handler;
    /**
     * Counts scheduler runs; the sixth run only shuts the scheduler down.
     */
    private int roundCount = 0;
    /**
     * Rounds already reported; raised on the Handler thread and read by every receive thread,
     * which stops once it reaches 5.
     */
    private volatile int round = 0;
    /**
     * Delay in ms by probe sequence number; a sorted concurrent map, so the report can take one
     * round's key range with subMap while receive threads keep writing.
     */
    private final ConcurrentSkipListMap<Integer,Float> delayMap = new ConcurrentSkipListMap<>();
    private String serverHost;
    private int serverPort;
    private String sessionKey;
    private String sessionId;
    private CheckLinkHelper.Listener listener;
    private String taskId;
    private String linkId;
    /**
     * Set only after the auth packet leaves; on a send failure reportError has already closed the
     * socket and the constructor skips the wait.
     */
    private boolean authSent = false;
    /**
     * Shared across rounds, so round n hands out 100*(n-1) to 100*n-1.
     */
    private int sendSeq =0;
    /**
     * Truncated delay of the last reply, sent in later probes; 0 until one arrives.
     */
    private int lastDelay=0;
    private ScheduledExecutorService scheduler;
    /**
     * Everything runs from the constructor. The auth reply is awaited on the calling thread, so
     * start blocks the caller for up to the 5 s socket timeout.
     */
    private UdpLinkChecker(LinkCheckConfig linkCheckConfig,CheckLinkHelper.Listener listener){
           try {

               this.serverHost = linkCheckConfig.getServerHost();
               this.serverPort =linkCheckConfig.getServerPort();
               this.sessionKey = linkCheckConfig.getSessionKey();
               this.sessionId = linkCheckConfig.getSessionId();
               this.taskId = linkCheckConfig.getTaskId();
               this.linkId = linkCheckConfig.getLinkId();
               this.listener=listener;
               socket = new DatagramSocket();
               // The 5 s timeout also bounds every receive in the probe threads, where a timeout
               // is an IOException that is logged before the loop checks round again.
               socket.setSoTimeout(5000);
               serverAddress = InetAddress.getByName(serverHost);
               Log.i("UDPSocket", " serverAddress.getHostAddress() ="+serverAddress.getHostAddress());
               sendAuth();
               if (authSent){
                   awaitAuthResponse();
               }
           } catch (UnknownHostException | SocketException ex) {
               reportError(60504004, ex.getMessage());
           }
    }

    private void reportDelayStats() {
        Log.i("UDPSocket","============"+round+"===============");
        // Replies count for the round that sent their seq: round n sends seqs (n-1)*100 to n*100-1.
        List<Float> list = new ArrayList<>(this.delayMap.subMap((round - 1) * 100, round * 100).values());
        int size = list.size();
        int startIndex = 0;
        int endIndex = Math.min(startIndex + 100, size);
        boolean isEmpty = false;
        // If no replies of this round arrived, the round reports an empty result instead of
        // throwing from subList.
        if (startIndex >= size) {
            startIndex = 0;
            isEmpty = true;
        }
        List<Float> handlerResult = isEmpty ? new ArrayList<>() : list.subList(startIndex, endIndex);
        int handlerResultSize = handlerResult.size();
        Log.d("UDPSocket", "handlerResult ="+round+" size =" + size+ " seq =" + sendSeq);
        Log.d("UDPSocket", "handlerResult =startIndex = "+startIndex+" endIndex ="+endIndex + "  newSize =" + handlerResultSize);
        float sum = 0;
        for (Float value : handlerResult) {
            sum += value;
        }
        // Mean of the round's delays, -1 when none arrived: 98 replies summing to 3920 give 40.0.
        float delay = handlerResultSize > 0 ? sum / handlerResultSize : -1f;
        // Loss against the 100 probes a round sends: 98 replies give 0.02, none give 1.0.
        float rate = 1.0f - (float) handlerResultSize / 100f;
        Log.d("UDPSocket", "handlerResult 延迟率 =" + delay + " 丢包率 =" + rate);
        if(listener!=null) {
            listener.onDelayReport(taskId, linkId,linkType,delay, rate);
        }
        // Closing the socket makes a blocked receive throw, so the receive loops see round 5 and
        // exit.
        if (round == 5) {
            handlerThread.quitSafely();
            socket.close();
            if(listener!=null) {
                listener.onFinished(taskId, linkId, linkType);
            }
        }
    }


    private void sendProbe(int seq) {
        try {
            // The probe carries its sequence number, the session key, the last measured delay and
            // the send time in ms, which the reply returns for the delay calculation.
            byte[] data = PacketBuilder.buildProbe(seq, sessionKey,lastDelay,System.currentTimeMillis());
            DatagramPacket packet = new DatagramPacket(data, data.length, serverAddress, serverPort);
            socket.send(packet);
        } catch (IOException e) {
            // A failed send is only printed; that probe counts as lost.
            e.printStackTrace();
        }
    }


    public static void start(final LinkCheckConfig linkCheckConfig,CheckLinkHelper.Listener listener){
        new UdpLinkChecker(linkCheckConfig,listener);
    }



    /**
     * Closes the socket, then reports nothing when there is no listener. Otherwise every error is
     * followed by onFinished. A null code becomes -1, and a null message becomes the default
     * auth-failure text.
     */
    private void reportError(Integer errorCode, String errorMessage) {
        if (socket != null) socket.close();
        if (listener != null) {
            errorCode = null == errorCode ? -1 : errorCode;
            errorMessage = null == errorMessage ? "认证失败" : errorMessage;
            listener.onError(taskId, linkId,linkType, errorCode, errorMessage);
            listener.onFinished(taskId, linkId,linkType);
        }

    }



    private void awaitAuthResponse() {
        // 接收认证响应
        byte[] responseBuffer = new byte[1024];
        DatagramPacket receivePacket = new DatagramPacket(responseBuffer, responseBuffer.length);
        try {
            socket.receive(receivePacket);
            Log.i("UDPSocket", "receiveAuthResponse receive ok: ");
            // A reply under 4 bytes ends the check silently, with neither onError nor onFinished.
            if (receivePacket.getLength() < 4) return;
            // 解析数据包
            ByteBuffer buffer = ByteBuffer.wrap(receivePacket.getData());
            // skip the tag
            buffer.getInt();
            // Header is a 4-byte tag and a 4-byte big-endian body length, then the JSON body; a
            // negative length or one beyond the received bytes also ends the check silently.
            int dataLength = buffer.getInt();
            if (dataLength < 0 || dataLength > receivePacket.getLength() - 8) return;
            byte[] json = new byte[dataLength];
            buffer.get(json);

            AuthResponse authResponse = AuthResponse.parse(ByteBuffer.wrap(json));
            int resCode = authResponse.getResCode();
            Log.i("UDPSocket", "receiveAuthResponse: " + resCode);
            // reportError closes the socket, so no round starts.
            if (resCode != 0) {
                reportError(authResponse.getResCode(), authResponse.getResMsg());
                return;
            }

            try {
                if (listener != null) {
                    listener.onAuthSuccess(taskId,linkId,linkType, authResponse.getServerTime(), authResponse.getPort(), authResponse.getVersion());
                }
            } catch (Exception e) {
                // listener failures do not stop the check
            }
            // Reports run on this Handler thread, apart from the scheduler and burst threads.
            handlerThread = new HandlerThread("CheckLinkUdpSocket");
            handlerThread.start();

            handler = new Handler(handlerThread.getLooper());
            scheduler = Executors.newSingleThreadScheduledExecutor();

            // Initial delay 0 starts round one at once; each later run starts 1 s after the
            // previous one returns, which is almost at once since a run only schedules work.
            scheduler.scheduleWithFixedDelay(new Runnable() {
                @Override
                public void run() {
                    roundCount++;
                    if (roundCount > 5) {
                        scheduler.shutdown();
                        return;
                    }
                    ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor();
                    // Called once per round, so each round adds a receive thread; all of them read
                    // the same socket until round reaches 5.
                    receiveProbeResponses();
                    // Bursts at 0 to 900 ms on one fresh thread, so one round's sequence numbers
                    // are handed out in order.
                    for (int i = 0; i < 10; i++) {
                        executor.schedule(() -> {
                            sendBurst();
                        }, i * 100, TimeUnit.MILLISECONDS);
                    }
                    // Already scheduled bursts still run; the thread ends after the last one.
                    executor.shutdown();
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

        } catch (IOException e) {
            Log.i("UDPSocket", "receiveAuthResponse: " + e.getMessage());
            // Also covers a reply that doesn't come within 5 s; no rounds are scheduled.
            reportError(60801001, e.getMessage());
            e.printStackTrace();
        }

    }

    private void receiveProbeResponses() {
        byte[] responseBuffer = new byte[1024];
        DatagramPacket receivePacket = new DatagramPacket(responseBuffer, responseBuffer.length);
        new Thread(new Runnable() {
            @Override
            public void run() {
                while (round < 5) {
                    try {
                        socket.receive(receivePacket);
                        // 解析数据包
                        ByteBuffer buffer = ByteBuffer.wrap(receivePacket.getData());
                        // skip the tag
                        buffer.getInt();
                        int dataLength = buffer.getInt();
                        if (dataLength < 0 || dataLength > receivePacket.getLength() - 8) {
                            continue;
                        }
                        byte[] json = new byte[dataLength];
                        buffer.get(json);
                        ProbeResponse probeResponse = ProbeResponse.parse(ByteBuffer.wrap(json));
                        int seq = probeResponse.getSeq();
                        probeResponse.verify();
                        long sendTime = probeResponse.getSendTime();
                        int offlineProcessDelay = probeResponse.getProcessTime();
                        // Round trip less the server's processing time, halved: sent at 1000 ms,
                        // received at 1090 ms with 10 ms processing gives (90 - 10) / 2 = 40 ms.
                        float delay = ((System.currentTimeMillis() - sendTime) - offlineProcessDelay) / 2f;
                        lastDelay = (int)delay;
                        // A duplicate reply overwrites the earlier value, and a reply stored after
                        // its round's report is never counted.
                        delayMap.put(seq, delay);
                    } catch (IOException e) {
                        Log.i("UDPSocket", "receiveDetectionResponse IOException " + e.getMessage());

                        e.printStackTrace();
                    }
                }
            }
        }).start();
    }


    /**
     * A send failure is reported with its own code and ends the check.
     */
    private void sendAuth() {
        try {
            byte[] data = PacketBuilder.buildAuth(sessionKey, sessionId);
            DatagramPacket packet = new DatagramPacket(data, data.length, serverAddress, serverPort);
            socket.send(packet);
            authSent = true;
            Log.i("UDPSocket", "sendAuthPacket ok");
        } catch (IOException e) {
            reportError(60103165, e.getMessage());
        }
    }

}
