/*
 * Internal SDK errors for empty parameters, failed requests, file-server replies and local file
 * problems, each with a numeric code. Like BizError it offers a plain getMessage and a
 * one-argument form, and any entry can be wrapped in SdkPlusException.
 */
package com.smart.uisdk.exception;

import com.smart.uisdk.utils.StrKit;

/**
 * SDK 内部错误（网络、文件等）
 */
public enum SdkError implements SdkPlusError {
    SDK_6_05_01_001(60501001, "参数不能为空"),
    SDK_6_05_02_004(60502004, "{}接口请求异常"),
    SDK_6_05_02_005(60502005, "文件服务器内部错误(500)"),
    SDK_6_05_02_006(60502006, "文件上传地址不存在(404)"),
    SDK_6_05_10_007(60510007, "{}服务异常"),
    SDK_6_05_11_001(60511001, "上传文件不存在"),
    SDK_6_05_11_002(60511002, "文件上传异常");

    private final int code;
    private final String message;

    SdkError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    @Override
    public int getCode() {
        return code;
    }

    @Override
    public String getMessage() {
        return StrKit.format(message);
    }

    /**
     * Meant for SDK_6_05_02_004 and SDK_6_05_10_007, whose text begins with a placeholder for the
     * argument.
     */
    public String getMessage(String arg) {
        return StrKit.format(message, arg);
    }
}
