/*
 * Hex-encoded SHA-256 digests and HMAC-SHA256 signatures over UTF-8 text, plus a helper for the
 * ratio of height to width.
 */
package com.smart.uisdk.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * 签名与画面比例工具
 */
public class Utils {

    public static String sha256Hex(String data) {
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            return toHex(digest.digest(data.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            // Checked failures, such as an unknown algorithm, are rethrown unchecked, so callers
            // have no checked exception to handle.
            throw new IllegalStateException(e);
        }
    }

    public static String hmacSha256Hex(String data, String key) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            // The key bytes are the UTF-8 encoding of the key string, the same encoding used for
            // the data.
            mac.init(new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            return toHex(mac.doFinal(data.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * 高宽比（高 / 宽），调用方按 宽 * 比例 计算高度
     */
    public static float getAspectRatio(int width, int height) {
        // Example: 1080 wide and 1920 high give about 1.7778. A width of 0 gives Infinity or NaN
        // instead of throwing, because the division is done in float.
        return (height * 1.0f) / width;
    }

    private static String toHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            // Masking with 0xff maps negative bytes to 0–255, so each byte becomes exactly two
            // lowercase hex digits; a SHA-256 digest gives 64 characters.
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }
}
