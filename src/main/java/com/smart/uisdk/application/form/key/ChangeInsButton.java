/*
 * Float-ball menu item that adds a click listener to the inherited icon and title.
 */
package com.smart.uisdk.application.form.key;

import android.view.View;

/**
 * 切换实例，listener 为空时隐藏该项
 */
public class ChangeInsButton extends FloatBallMenuKey {
    private View.OnClickListener listener;

    public View.OnClickListener getListener() {
        return listener;
    }
}
