// Plain stand-in of the streaming engine (renderer + remote device): renders nothing.
// load answers onLoadSuccess; init keeps its params (sdkCallback, sdkView, instanceNo, width,
// height...) and answers onInitSuccess; start answers onConnectSuccess then onFirstFrame(width,
// height) of the init params; every control call is recorded in getCalls() as "name(arg,...)".
// Answers are posted on the main looper. A run or test plays the remote device by calling
// last().getSdkCallback().
package com.smart.sdk;

import android.app.Activity;
import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.smart.api.NetLine;
import com.smart.play.api.SdkView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * Each constructor overwrites the static last, so last() names only the newest session. start()
 * and the bottom-bar calls depend on init having run: start unboxes the width and height params as
 * Integer, and the bar calls go to the kept SdkView. setStreamProfile, sendGps, sendSensor and
 * sendTransMsg always return 0 whatever their arguments, and getCalls() hands out the live list.
 */
public class BaseSdk {
    private static final String TAG = "BaseSdk";
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static BaseSdk last;

    private final List<String> calls = new ArrayList<>();
    private HashMap<String, Object> params = new HashMap<>();
    private SdkCallback sdkCallback;
    private SdkView sdkView;
    private String instanceNo;

    public BaseSdk(Activity activity) {
        last = this;
    }

    /** The most recently created instance. */
    public static BaseSdk last() {
        return last;
    }

    public static void load(Application application, HashMap<String, Object> params) {
        Log.i(TAG, "load " + params);
        final SdkLoadCallback callback = (SdkLoadCallback) params.get("loadCallback");
        MAIN.post(callback::onLoadSuccess);
    }

    public void init(HashMap<String, Object> params) {
        this.params = params;
        sdkCallback = (SdkCallback) params.get("sdkCallback");
        sdkView = (SdkView) params.get("sdkView");
        instanceNo = (String) params.get("instanceNo");
        call("init", instanceNo, params.get("width"), params.get("height"), params.get("fps"), params.get("bitrate"));
        MAIN.post(sdkCallback::onInitSuccess);
    }

    public void start(String ak, String sk) {
        call("start", ak, sk);
        final int width = (Integer) params.get("width");
        final int height = (Integer) params.get("height");
        MAIN.post(() -> {
            sdkCallback.onConnectSuccess();
            sdkCallback.onFirstFrame(width, height);
        });
    }

    /** What was sent, in order, e.g. "sendCopy(hello)", "setStreamProfile(720,1280,60,4096)". */
    public List<String> getCalls() {
        return calls;
    }

    public SdkCallback getSdkCallback() {
        return sdkCallback;
    }

    public SdkView getSdkView() {
        return sdkView;
    }

    public String getInstanceNo() {
        return instanceNo;
    }

    /** 0 = accepted, -1 = failure */
    public int setStreamProfile(int width, int height, int frameRate, int bitRate) {
        call("setStreamProfile", width, height, frameRate, bitRate);
        return 0;
    }

    public void menu() {
        call("menu");
    }

    public void home() {
        call("home");
    }

    public void back() {
        call("back");
    }

    public void stopPhone() {
        call("stopPhone");
    }

    public void stopGame() {
        call("stopGame");
    }

    public int sendGps(float latitude, float longitude) {
        call("sendGps", latitude, longitude);
        return 0;
    }

    public int sendSensor(int type, float v1, float v2, float v3) {
        call("sendSensor", type, v1, v2, v3);
        return 0;
    }

    public void changeNetwork(NetLine netLine) {
        call("changeNetwork", netLine);
    }

    public void volumeUp() {
        call("volumeUp");
    }

    public void volumeDown() {
        call("volumeDown");
    }

    public void volumeOn() {
        call("volumeOn");
    }

    public void volumeOff() {
        call("volumeOff");
    }

    public void openMic() {
        call("openMic");
    }

    public void openCamera() {
        call("openCamera");
    }

    public int sendTransMsg(String service, String msg) {
        call("sendTransMsg", service, msg);
        return 0;
    }

    public void sendString(String string) {
        call("sendString", string);
    }

    public void sendCopy(String copy) {
        call("sendCopy", copy);
    }

    public void pause() {
        call("pause");
    }

    public void resume() {
        call("resume");
    }

    public void reconnect(String ak, String sk) {
        call("reconnect", ak, sk);
    }

    public void changeInstance(String ak, String sk, String instanceNo) {
        call("changeInstance", ak, sk, instanceNo);
        this.instanceNo = instanceNo;
    }

    public int getBottomBarVisibility() {
        return sdkView.getBottomBarVisibility();
    }

    public void setBottomBarVisibility(int visibility) {
        call("setBottomBarVisibility", visibility);
        sdkView.setBottomBarVisibility(visibility);
    }

    private void call(String name, Object... args) {
        String entry = name + "(" + TextUtils.join(",", Arrays.asList(args)) + ")";
        Log.i(TAG, entry);
        calls.add(entry);
    }
}
