/*
 * Task-bar key variant of VirtualKey, distinguished only by its type.
 */
package com.smart.uisdk.application.form.key;

/**
 * 任务栏键
 */
public class MenuVirtualKey extends VirtualKey {
    public MenuVirtualKey(int icon) {
        super(icon);
    }
}
