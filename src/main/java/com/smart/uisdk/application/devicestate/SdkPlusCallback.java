/*
 * Single callback that receives each MessageData the SDK reports.
 */
package com.smart.uisdk.application.devicestate;

import com.smart.uisdk.application.devicestate.bean.MessageData;

/**
 * SDK 消息回调：设备状态、重启、重置、截图
 */
public interface SdkPlusCallback {
    void onMessage(MessageData messageData);
}
