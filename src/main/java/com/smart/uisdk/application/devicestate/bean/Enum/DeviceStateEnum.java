package com.smart.uisdk.application.devicestate.bean.Enum;

/**
 * 设备状态
 */
public enum DeviceStateEnum {
    STATE_NORMAL,          // 正常
    STATE_OFFLINE,         // 离线
    STATE_MAINTAIN,        // 维护中
    STATE_SHOTDOWN,        // 已关机
    STATE_REBOOT_ING,      // 重启（重置）中
    STATE_REBOOT_SUCCESS,  // 重启（重置）成功
    STATE_REBOOT_FAIL,     // 重启（重置）失败
    STATE_UNKNOW           // 未知
}
