/*
 * Single-method callback that receives the result of an SDK operation.
 */
package com.smart.uisdk.application.form;

/**
 * 接口结果回调
 */
public interface SdkResultCallBack<T> {
    void onCallBack(T result);
}
