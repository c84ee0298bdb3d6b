/*
 * Returns the display width in pixels from the activity's resources, using the supplied default
 * only when the activity is null.
 */
package com.smart.uisdk.utils;

import android.app.Activity;

/**
 * 屏幕工具
 */
public class ScreenKit {

    /**
     * 屏幕宽度（像素），取不到时返回 defaultWidth
     */
    public static int width(Activity activity, int defaultWidth) {
        if (activity == null) {
            return defaultWidth;
        }
        return activity.getResources().getDisplayMetrics().widthPixels;
    }
}
