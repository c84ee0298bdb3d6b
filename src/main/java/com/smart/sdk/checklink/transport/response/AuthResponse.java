/*
 * Decodes the auth reply payload as UTF-8 JSON into five fields, which are exposed through getters
 * only.
 */
package com.smart.sdk.checklink.transport.response;

import org.json.JSONObject;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;

/**
 * Auth reply (tag 1002). resCode 0 accepts the session; any other code refuses it with resMsg.
 */
public class AuthResponse {
    private int resCode;
    private String resMsg;
    private long serverTime;
    private int port;
    private String version;

    /**
     * A payload that is not JSON gives resCode -1.
     */
    public static AuthResponse parse(ByteBuffer payload) {
        AuthResponse response = new AuthResponse();
        try {
            // decode consumes the buffer's remaining bytes and leaves its position at the limit.
            JSONObject json = new JSONObject(StandardCharsets.UTF_8.decode(payload).toString());
            // JSON without resCode also counts as refused, because the default is -1. Missing text
            // fields become empty strings, and missing numbers become 0.
            response.resCode = json.optInt("resCode", -1);
            response.resMsg = json.optString("resMsg");
            response.serverTime = json.optLong("serverTime");
            response.port = json.optInt("port");
            response.version = json.optString("version");
        } catch (Exception e) {
            // The exception's message becomes resMsg, so callers can report why parsing failed.
            response.resCode = -1;
            response.resMsg = e.getMessage();
        }
        return response;
    }

    public int getResCode() {
        return resCode;
    }

    public String getResMsg() {
        return resMsg;
    }

    public long getServerTime() {
        return serverTime;
    }

    public int getPort() {
        return port;
    }

    public String getVersion() {
        return version;
    }
}
