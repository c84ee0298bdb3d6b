/*
 * Error codes for caller mistakes at the SDK's entry points, each pairing a numeric code with a
 * message template. getMessage passes the template through StrKit.format with no arguments. As an
 * SdkPlusError, each entry can be handed to SdkPlusException.
 */
package com.smart.uisdk.exception;

import com.smart.uisdk.utils.StrKit;

/**
 * 接口调用错误（调用方传参不正确）
 */
public enum ApiError implements SdkPlusError {
    /**
     * No two entries across ApiError, BizError and SdkError share a code, so a code alone
     * identifies its error.
     */
    SDK_6_05_05_001(60505001, "云机播放视图sdkView不能为空"),
    SDK_6_05_05_003(60505003, "初始化回调loadCallBack不能为空");

    private final int code;
    private final String message;

    ApiError(int code, String message) {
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
}
