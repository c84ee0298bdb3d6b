package com.smart.uisdk.bean;

/**
 * 云机透传消息 {"action":1}，action 为 1 时打开上传页面
 */
public class TransMsg {
    private int action;

    public int getAction() {
        return action;
    }
}
