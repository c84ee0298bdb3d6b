/*
 * Checks whether a string, once trimmed and lowercased, starts with an http or https scheme.
 */
package com.smart.uisdk.utils;

/**
 * 网络地址工具
 */
public class HttpKit {

    /**
     * 以 http:// 或 https:// 开头（不区分大小写）
     */
    public static boolean isHttpUrl(String url) {
        if (StrKit.isBlank(url)) {
            return false;
        }
        String lower = url.trim().toLowerCase();
        return lower.startsWith("http://") || lower.startsWith("https://");
    }
}
