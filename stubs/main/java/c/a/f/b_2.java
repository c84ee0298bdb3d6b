// Stand-in for the streaming engine's obfuscated WebSocket client c.a.f.b_2: a thin adapter over
// Java-WebSocket's WebSocketClient that maps the obfuscated names WebSocketLinkChecker uses.
package c.a.f;

import c.a.l.h;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;

import java.net.URI;
import java.nio.ByteBuffer;

public abstract class b_2 extends WebSocketClient {

    public b_2(URI uri) {
        super(uri);
    }

    /** onOpen */
    public abstract void a(h handshake);

    /** onMessage(String) */
    public abstract void a(String message);

    /** onMessage(ByteBuffer) */
    public void a(ByteBuffer bytes) {
    }

    /** onError */
    public abstract void a(Exception e);

    /** onClose */
    public abstract void a(int code, String reason, boolean remote);

    /** setConnectionLostTimeout (seconds, 0 = off) */
    public void a(int seconds) {
        setConnectionLostTimeout(seconds);
    }

    /** send(byte[]) */
    public void a(byte[] data) {
        send(data);
    }

    /** isOpen */
    public boolean m() {
        return isOpen();
    }

    /** connect (returns at once) */
    public void i() {
        connect();
    }

    @Override
    public void onOpen(ServerHandshake handshake) {
        a(new h(handshake));
    }

    @Override
    public void onMessage(String message) {
        a(message);
    }

    @Override
    public void onMessage(ByteBuffer bytes) {
        a(bytes);
    }

    @Override
    public void onError(Exception ex) {
        a(ex);
    }

    @Override
    public void onClose(int code, String reason, boolean remote) {
        a(code, reason, remote);
    }
}
