/*
 * Base class of optional lifecycle and playback hooks. Every method has an empty body, so a
 * subclass overrides only the events it needs, and an anonymous subclass with no overrides still
 * compiles.
 */
package com.smart.uisdk.application.form;

import android.view.MotionEvent;

import com.smart.api.NetLine;
import com.smart.uisdk.application.form.key.BottomKey;

import java.util.List;

/**
 * 初始化与播放过程的回调，接入方按需重写
 */
public abstract class SdkInitCallBack {

    /**
     * Failure hooks carry a numeric code and a message. By default they do nothing, so failures
     * that are not overridden are silently dropped.
     */
    public void onLoadFail(int code, String msg) {
    }

    public void onInitSuccess() {
    }

    public void onInitFail(int code, String msg) {
    }

    public void onConnectSuccess() {
    }

    public void onConnectFail(int code, String msg) {
    }

    public void onStop() {
    }

    public void onDisconnect(int code) {
    }

    public void onFirstFrame(int width, int height) {
    }

    public void onChangeResolution(int width, int height) {
    }

    public void onReconnect(int state) {
    }

    public void onNetworkChangeError(int code) {
    }

    public void onSendTransMsgRes(String res) {
    }

    public void onTransMsg(String service, String msg) {
    }

    public void onPhoneRotation(int orientation) {
    }

    public void onRequestPermission(String permission) {
    }

    public void onSensor(int sensorType, int state) {
    }

    public void onOutCopy(String copy) {
    }

    public void onInfo(String msg) {
    }

    public void onProgress(int progress) {
    }

    /**
     * Receives the decoded pointer data together with the original MotionEvent and its event time.
     */
    public void onTouch(int action, int pointCount, int[] id, int[] toolType, float[] coord, int x, int y, MotionEvent event, long eventTime) {
    }

    public void onNetworkConfig(List<NetLine> lines) {
    }

    public void onCloudNotify(int code, String msg) {
    }

    public void onAccessKeyExp(int code, String msg) {
    }

    public void onDelayTime(int delay) {
    }

    /**
     * 底部虚拟按键被点击（按键已发送到云机）
     */
    public void onBottomKeyClick(BottomKey key) {
    }

    /**
     * 悬浮球菜单中点击了切换实例
     */
    public void onChangeIns() {
    }
}
