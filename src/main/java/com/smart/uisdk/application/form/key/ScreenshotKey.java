package com.smart.uisdk.application.form.key;

/**
 * 截图
 */
public class ScreenshotKey extends FloatBallMenuKey {
}
