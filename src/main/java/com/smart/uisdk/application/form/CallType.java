/*
 * Selects which cloud SDK loads. SdkInitParam defaults to the phone type.
 */
package com.smart.uisdk.application.form;

/**
 * 调用类型，决定加载哪种云端 SDK
 */
public enum CallType {
    CALL_TYPE_CLOUD_PHONE,   // 云手机（默认）
    CALL_TYPE_CLOUD_GAME,
    CALL_TYPE_CLOUD_PROG
}
