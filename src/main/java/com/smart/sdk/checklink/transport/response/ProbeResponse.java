package com.smart.sdk.checklink.transport.response;

import org.json.JSONObject;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;

/**
 * Probe reply (tag 1004): the probe's seq, the client's sendTime echoed back and the peer's
 * processing time in ms.
 */
public class ProbeResponse {
    private int seq = -1;
    private long sendTime;
    private int processTime;

    public static ProbeResponse parse(ByteBuffer payload) {
        ProbeResponse response = new ProbeResponse();
        try {
            JSONObject json = new JSONObject(StandardCharsets.UTF_8.decode(payload).toString());
            response.seq = json.optInt("seq", -1);
            response.sendTime = json.optLong("sendTime");
            response.processTime = json.optInt("processTime");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return response;
    }

    /**
     * True when the reply carries a seq, the echoed send time and a processing time.
     */
    public boolean verify() {
        return seq >= 0 && sendTime > 0 && processTime >= 0;
    }

    public int getSeq() {
        return seq;
    }

    public long getSendTime() {
        return sendTime;
    }

    public int getProcessTime() {
        return processTime;
    }
}
