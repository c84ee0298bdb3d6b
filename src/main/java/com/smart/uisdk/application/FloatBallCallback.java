/*
 * Listener for float-ball actions: a screenshot result, reboot and reset results tagged with an
 * instance number, and a bare instance-change notice.
 */
package com.smart.uisdk.application;

import com.smart.uisdk.remote.rsp.RebootRsp;
import com.smart.uisdk.remote.rsp.ResetRsp;
import com.smart.uisdk.remote.rsp.ScreenshotRsp;

public interface FloatBallCallback {

    void onScreenshot(ScreenshotRsp screenshotRsp);
    void onRebootCommand(String instanceNo, RebootRsp rebootRsp);
    void onReSetCommand(String instanceNo, ResetRsp resetRsp);
    void onChangeIns();
}
