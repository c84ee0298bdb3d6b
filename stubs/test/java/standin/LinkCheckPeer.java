// Stand-in for the cloud's link-check peer: a loopback UDP socket and WebSocket server speaking the
// link-check frames [int32 tag][int32 length][JSON]. Auth (1001) is answered with 1002, resCode 0
// for the expected session key and 401 otherwise; each probe (1003) with 1004 carrying its seq,
// the client's sendTime and the peer's processing time. Tests can leave the probes below
// unansweredBelow unanswered, and have the WebSocket side drop the connection (no close frame) on
// its dropAfter-th message.
package standin;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;
import org.json.JSONObject;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class LinkCheckPeer {
    private final String sessionKey;
    private final DatagramSocket udp;
    private final WebSocketServer ws;
    public volatile int unansweredBelow;
    public volatile int dropAfter;

    public LinkCheckPeer(String sessionKey) throws Exception {
        this.sessionKey = sessionKey;
        udp = new DatagramSocket(0, InetAddress.getLoopbackAddress());
        Thread t = new Thread(this::serveUdp, "LinkCheckPeer-udp");
        t.setDaemon(true);
        t.start();
        final CountDownLatch started = new CountDownLatch(1);
        ws = new WebSocketServer(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0)) {
            @Override public void onOpen(WebSocket conn, ClientHandshake handshake) { }
            @Override public void onClose(WebSocket conn, int code, String reason, boolean remote) { }
            @Override public void onMessage(WebSocket conn, String message) { }
            @Override public void onError(WebSocket conn, Exception ex) { }
            @Override public void onStart() { started.countDown(); }

            @Override public void onMessage(WebSocket conn, ByteBuffer message) {
                if (--dropAfter == 0) {
                    conn.closeConnection(1006, "dropped");
                    return;
                }
                byte[] reply = answer(message);
                if (reply != null) conn.send(reply);
            }
        };
        ws.start();
        started.await(5, TimeUnit.SECONDS);
    }

    public int udpPort() {
        return udp.getLocalPort();
    }

    public URI wsUri() {
        return URI.create("ws://127.0.0.1:" + ws.getPort());
    }

    public void stop() throws InterruptedException {
        udp.close();
        ws.stop(1000);
    }

    private void serveUdp() {
        byte[] buf = new byte[1024];
        while (!udp.isClosed()) {
            try {
                DatagramPacket p = new DatagramPacket(buf, buf.length);
                udp.receive(p);
                byte[] reply = answer(ByteBuffer.wrap(Arrays.copyOf(p.getData(), p.getLength())));
                if (reply != null) udp.send(new DatagramPacket(reply, reply.length, p.getSocketAddress()));
            } catch (IOException e) {
                // socket closed by stop()
            }
        }
    }

    private byte[] answer(ByteBuffer frame) {
        long t0 = System.currentTimeMillis();
        try {
            int tag = frame.getInt();
            byte[] payload = new byte[frame.getInt()];
            frame.get(payload);
            JSONObject req = new JSONObject(new String(payload, StandardCharsets.UTF_8));
            JSONObject res = new JSONObject();
            if (tag == 1001) {
                boolean ok = sessionKey.equals(req.optString("sessionKey"));
                res.put("resCode", ok ? 0 : 401).put("resMsg", ok ? "ok" : "wrong session key")
                        .put("serverTime", t0).put("port", udpPort()).put("version", "1.0");
                return frame(1002, res);
            } else if (tag == 1003 && req.getInt("seq") >= unansweredBelow) {
                res.put("seq", req.getInt("seq")).put("sendTime", req.getLong("sendTime"))
                        .put("processTime", (int) (System.currentTimeMillis() - t0));
                return frame(1004, res);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    private static byte[] frame(int tag, JSONObject json) {
        byte[] b = json.toString().getBytes(StandardCharsets.UTF_8);
        return ByteBuffer.allocate(8 + b.length).putInt(tag).putInt(b.length).put(b).array();
    }
}
