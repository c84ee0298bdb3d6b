/*
 * Generic over the response type, so each request delivers its own parsed class to onSuccess,
 * while a failure carries only a String.
 */
package com.smart.uisdk.remote;

/**
 * 接口异步调用的结果回调：onSuccess 收到解析后的响应，onFail 收到错误信息。
 */
public interface CallBack<T> {
    void onSuccess(T t);

    void onFail(String msg);
}
