/*
 * Holds fields that FloatBallManager reads directly as package-private fields. Only hideHalfLater
 * can change after construction.
 */
package com.smart.floatball;

import android.graphics.drawable.Drawable;

/**
 * 悬浮球配置：大小(px)、图标、初始位置（靠左/右，顶部/垂直居中，再加 offsetY 像素），以及停下后是否半隐藏到屏幕边缘。
 */
public class FloatBallCfg {

    public enum Gravity {
        LEFT_TOP, LEFT_CENTER, RIGHT_TOP, RIGHT_CENTER
    }

    /**
     * The size is in pixels and is used as both the width and the height of the ball.
     */
    int mSize;
    Drawable mIcon;
    Gravity mGravity;
    int mOffsetY;
    boolean mHideHalfLater;

    /**
     * Defaults offsetY to 0 and hideHalfLater to false.
     */
    public FloatBallCfg(int size, Drawable icon, Gravity gravity) {
        this(size, icon, gravity, 0, false);
    }

    public FloatBallCfg(int size, Drawable icon, Gravity gravity, boolean hideHalfLater) {
        this(size, icon, gravity, 0, hideHalfLater);
    }

    public FloatBallCfg(int size, Drawable icon, Gravity gravity, int offsetY, boolean hideHalfLater) {
        mSize = size;
        mIcon = icon;
        mGravity = gravity;
        mOffsetY = offsetY;
        mHideHalfLater = hideHalfLater;
    }

    public void setHideHalfLater(boolean hideHalfLater) {
        mHideHalfLater = hideHalfLater;
    }
}
