package com.smart.uisdk.exception;

/**
 * SDK 错误的统一接口：错误枚举与 SdkPlusException 都实现它
 */
public interface SdkPlusError {
    int getCode();

    String getMessage();
}
