/*
 * Home-key variant of VirtualKey, distinguished only by its type.
 */
package com.smart.uisdk.application.form.key;

/**
 * 桌面键
 */
public class HomeVirtualKey extends VirtualKey {
    public HomeVirtualKey(int icon) {
        super(icon);
    }
}
