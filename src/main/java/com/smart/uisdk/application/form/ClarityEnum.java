package com.smart.uisdk.application.form;

/**
 * 清晰度档位，顺序与 Constant.VIDEO_LEVEL 一致
 */
public enum ClarityEnum {
    AUTO,       // 自动
    FLUENT,     // 流畅
    STANDARD,   // 标清
    HIGH,       // 高清
    SUPER       // 超清
}
