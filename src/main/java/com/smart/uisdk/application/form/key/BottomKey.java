/*
 * Identifies the pressed bottom key in onBottomKeyClick callbacks.
 */
package com.smart.uisdk.application.form.key;

/**
 * 底部按键类型
 */
public enum BottomKey {
    MENU,
    HOME,
    BACK
}
