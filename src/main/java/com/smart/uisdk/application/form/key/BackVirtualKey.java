/*
 * Back-key variant of VirtualKey, distinguished only by its type.
 */
package com.smart.uisdk.application.form.key;

/**
 * 返回键
 */
public class BackVirtualKey extends VirtualKey {
    public BackVirtualKey(int icon) {
        super(icon);
    }
}
