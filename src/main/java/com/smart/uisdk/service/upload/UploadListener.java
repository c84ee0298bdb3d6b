/*
 * Failures only; SdkUploadActivity shows fileName and msg together in a toast.
 */
package com.smart.uisdk.service.upload;

/**
 * uploadApp 的结果回调：每个无法上传或上传失败的文件回调一次
 */
public interface UploadListener {
    void error(String fileName, String msg);
}
