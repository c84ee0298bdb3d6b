/*
 * Base bottom-bar key holding an icon fixed at construction. The subclasses add only their type.
 */
package com.smart.uisdk.application.form.key;

/**
 * 自定义底部虚拟按键，子类决定按键功能，icon 为按键图标
 */
public class VirtualKey {
    private final int icon;

    public VirtualKey(int icon) {
        this.icon = icon;
    }

    public int getIcon() {
        return icon;
    }
}
