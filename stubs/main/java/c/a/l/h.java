// Stand-in for the streaming engine's obfuscated server handshake c.a.l.h: wraps Java-WebSocket's
// ServerHandshake as handed to c.a.f.b_2's open callback.
package c.a.l;

import org.java_websocket.handshake.ServerHandshake;

public class h {
    public final ServerHandshake a;

    public h(ServerHandshake handshake) {
        this.a = handshake;
    }
}
