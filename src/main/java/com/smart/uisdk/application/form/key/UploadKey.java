/*
 * Float-ball upload menu item that can carry a click listener in place of the built-in page.
 */
package com.smart.uisdk.application.form.key;

import android.view.View;

/**
 * 上传，listener 为空时保留内置上传
 */
public class UploadKey extends FloatBallMenuKey {
    private View.OnClickListener listener;

    public View.OnClickListener getListener() {
        return listener;
    }
}
