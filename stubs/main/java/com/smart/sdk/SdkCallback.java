// Plain stand-in of the streaming engine (renderer + remote device): renders nothing.
// Events of a session; a run or test plays the remote device by calling the callback kept by
// BaseSdk.init (BaseSdk.last().getSdkCallback()).
package com.smart.sdk;

import android.view.MotionEvent;

import com.smart.api.NetLine;

import java.util.List;

public interface SdkCallback {
    void onConnectSuccess();

    void onInitSuccess();

    void onConnectFail(int code, String message);

    void onInitFail(int code, String msg);

    void onStop();

    void onDisconnect(int code);

    void onFirstFrame(int width, int height);

    void onChangeResolution(int width, int height);

    /** state 1 = reconnected */
    void onReconnect(int state);

    void onNetworkChangeError(int code);

    void onSendTransMsgRes(String res);

    void onTransMsg(String service, String msg);

    void onPhoneRotation(int orientation);

    void onRequestPermission(String androidPermission);

    /** open 1 = start, else stop; type 12 = location */
    void onSensor(int type, int open);

    void onOutCopy(String copy);

    void onInfo(String msg);

    void onProgress(int progress);

    void onTouch(int action, int pointCount, int[] id, int[] toolType, float[] coord, int x, int y, MotionEvent event, long eventTime);

    void onNetworkConfig(List<NetLine> lines);

    void onCloudNotify(int code, String msg);

    void onAccessKeyExp(int code, String msg);

    void onDelayTime(int ms);
}
