package com.smart.sdk.checklink.transport.packet;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;

/**
 * Builds request frames: a 4-byte tag, a 4-byte big-endian length, then the JSON payload.
 * Tag 1001 is the auth request and 1003 a probe; the replies come as 1002 and 1004.
 */
public class PacketBuilder {
    private static final int TAG_AUTH = 1001;
    private static final int TAG_PROBE = 1003;

    public static byte[] buildAuth(String sessionKey, String sessionId) {
        JSONObject json = new JSONObject();
        try {
            json.put("sessionKey", sessionKey).put("sessionId", sessionId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return frame(TAG_AUTH, json);
    }

    /**
     * lastDelayMs is the latest one-way delay the client measured; sendTimeMillis comes back in
     * the reply.
     */
    public static byte[] buildProbe(int seq, String sessionKey, int lastDelayMs, long sendTimeMillis) {
        JSONObject json = new JSONObject();
        try {
            json.put("seq", seq).put("sessionKey", sessionKey).put("lastDelay", lastDelayMs)
                    .put("sendTime", sendTimeMillis);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return frame(TAG_PROBE, json);
    }

    private static byte[] frame(int tag, JSONObject json) {
        byte[] payload = json.toString().getBytes(StandardCharsets.UTF_8);
        return ByteBuffer.allocate(8 + payload.length).putInt(tag).putInt(payload.length).put(payload).array();
    }
}
