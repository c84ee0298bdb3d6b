/*
 * Unchecked exception that snapshots an error's code and message at construction time. getMessage
 * is inherited from RuntimeException.
 */
package com.smart.uisdk.exception;

/**
 * SDK 运行时异常，携带错误枚举的编码与消息
 */
public class SdkPlusException extends RuntimeException implements SdkPlusError {
    private final int code;

    /**
     * Reads error.getCode() and error.getMessage() once. A null error throws NullPointerException,
     * and because this class is itself an SdkPlusError, one exception can wrap another and keep
     * its code.
     */
    public SdkPlusException(SdkPlusError error) {
        super(error.getMessage());
        this.code = error.getCode();
    }

    @Override
    public int getCode() {
        return code;
    }
}
