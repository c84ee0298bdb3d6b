package com.smart.uisdk.application.form.key;

/**
 * 恢复出厂设置
 */
public class ResetButton extends FloatBallMenuKey {
}
