/*
 * Static, process-wide registry holding at most one listener per instanceNo: a second putListener
 * for the same instance replaces the first, and getListener returns null once removeListener has
 * run.
 */
package com.smart.uisdk.service;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 按实例编号暂存机房上传的回调，监听器不经过 Intent 传给 UploadForegroundService
 */
public class IdcUpProgressListenerHolder {
    /**
     * ConcurrentHashMap, so threads can put, get and remove without locks; a null instanceNo or
     * listener throws NullPointerException.
     */
    private static final Map<String, IdcUpProgressListener> LISTENERS = new ConcurrentHashMap<>();

    public static void putListener(String instanceNo, IdcUpProgressListener listener) {
        LISTENERS.put(instanceNo, listener);
    }

    public static IdcUpProgressListener getListener(String instanceNo) {
        return LISTENERS.get(instanceNo);
    }

    public static void removeListener(String instanceNo) {
        LISTENERS.remove(instanceNo);
    }
}
