/*
 * Install status constants plus a mapping from the server's execution status text.
 */
package com.smart.uisdk.bean;

/**
 * 应用安装记录的状态
 */
public class AppInstallRecord {
    public static final int STATUS_INSTALLING = 0;   // 安装中
    public static final int STATUS_SUCCESS = 1;      // 安装成功
    public static final int STATUS_FAIL = 2;         // 安装失败

    /**
     * 服务端执行状态转换为安装状态："success" 成功，"fail"/"failed" 失败，其他为安装中
     */
    public static int convertStatus(String executeStatus) {
        // Matching ignores case, so "SUCCESS" maps to 1. Null or any other text, such as
        // "running", falls through to installing (0).
        if ("success".equalsIgnoreCase(executeStatus)) {
            return STATUS_SUCCESS;
        }
        if ("fail".equalsIgnoreCase(executeStatus) || "failed".equalsIgnoreCase(executeStatus)) {
            return STATUS_FAIL;
        }
        return STATUS_INSTALLING;
    }
}
