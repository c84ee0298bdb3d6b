/*
 * Builds the messages delivered to SdkPlusCallback. Each static factory fills type, instance, code
 * and message through the shared private helper, then adds the field its kind carries. Reboot and
 * reset messages carry a task id and the raw response. Screenshot messages carry only the response
 * and no instance. Device-state messages carry a DeviceState and no response object. No setters
 * exist, so instances are read-only to callers.
 */
package com.smart.uisdk.application.devicestate.bean;

import com.smart.uisdk.remote.rsp.RebootRsp;
import com.smart.uisdk.remote.rsp.ResetRsp;
import com.smart.uisdk.remote.rsp.ScreenshotRsp;

/**
 * 回调给接入方的一条消息，type 区分消息种类，data 为对应接口的原始返回
 */
public class MessageData {
    public static final int TYPE_DEVICE_STATE = 1;
    public static final int TYPE_REBOOT = 2;
    public static final int TYPE_RESET = 3;
    public static final int TYPE_SCREENSHOT = 4;

    private int type;
    private String instanceNo;
    private long taskId;
    private int code;
    private String msg;
    private DeviceState deviceState;
    private Object data;

    /**
     * Private, so every message comes from a typed factory and its type constant always matches
     * its payload.
     */
    private static MessageData of(int type, String instanceNo, int code, String msg) {
        MessageData messageData = new MessageData();
        messageData.type = type;
        messageData.instanceNo = instanceNo;
        messageData.code = code;
        messageData.msg = msg;
        return messageData;
    }

    public static MessageData newReSet(String instanceNo, long taskId, ResetRsp rsp) {
        // Code and msg are read from the response, so rsp must be non-null or this throws
        // NullPointerException.
        MessageData messageData = of(TYPE_RESET, instanceNo, rsp.getCode(), rsp.getMsg());
        messageData.taskId = taskId;
        messageData.data = rsp;
        return messageData;
    }

    public static MessageData newReboot(String instanceNo, long taskId, RebootRsp rsp) {
        MessageData messageData = of(TYPE_REBOOT, instanceNo, rsp.getCode(), rsp.getMsg());
        messageData.taskId = taskId;
        messageData.data = rsp;
        return messageData;
    }

    public static MessageData newScreenshot(ScreenshotRsp rsp) {
        // The instance number stays null for screenshot messages.
        MessageData messageData = of(TYPE_SCREENSHOT, null, rsp.getCode(), rsp.getMsg());
        messageData.data = rsp;
        return messageData;
    }

    public static MessageData newDeviceState(String instanceNo, DeviceState deviceState, int code, String msg) {
        MessageData messageData = of(TYPE_DEVICE_STATE, instanceNo, code, msg);
        messageData.deviceState = deviceState;
        return messageData;
    }

    public int getType() {
        return type;
    }

    public String getInstanceNo() {
        return instanceNo;
    }

    public long getTaskId() {
        return taskId;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public DeviceState getDeviceState() {
        return deviceState;
    }

    /**
     * Holds the response for reboot, reset and screenshot messages and is null for device state.
     * Callers cast it according to getType.
     */
    public Object getData() {
        return data;
    }
}
