/*
 * Immutable result passed to callbacks and created through SdkResultBuilder. The ok variants set
 * code 0 with either data or a message. The err variants copy the code from a BizError, with its
 * own message or a custom one. build casts the stored array to whatever element type the receiver
 * expects.
 */
package com.smart.uisdk.application.form;

import com.smart.uisdk.exception.BizError;

/**
 * 接口调用结果：code 为 0 表示成功，multiData 为返回的数据
 */
public class SdkResult<T> {
    private final int code;
    private final String msg;
    private final T[] multiData;

    private SdkResult(int code, String msg, T[] multiData) {
        this.code = code;
        this.msg = msg;
        this.multiData = multiData;
    }

    public static <T> SdkResultBuilder<T> builder() {
        return new SdkResultBuilder<>();
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public T[] getMultiData() {
        return multiData;
    }

    public static class SdkResultBuilder<T> {
        private int code;
        private String msg;
        private T[] multiData;

        /**
         * Uses the fixed success text and stores the data array by reference.
         */
        public SdkResultBuilder<T> ok(T[] data) {
            this.code = 0;
            this.msg = "成功";
            this.multiData = data;
            return this;
        }

        /**
         * Leaves multiData as it was, which is null unless ok(T[]) was called earlier on this
         * builder.
         */
        public SdkResultBuilder<T> ok(String msg) {
            this.code = 0;
            this.msg = msg;
            return this;
        }

        /**
         * Keeps any data set earlier on the same builder, so only code and message change.
         */
        public SdkResultBuilder<T> err(BizError error) {
            this.code = error.getCode();
            this.msg = error.getMessage();
            return this;
        }

        public SdkResultBuilder<T> err(BizError error, String msg) {
            this.code = error.getCode();
            this.msg = msg;
            return this;
        }

        /**
         * 结果类型由接收方推断，便于 SdkResult.builder().ok(data).build() 直接传给回调
         */
        @SuppressWarnings("unchecked")
        public <R> SdkResult<R> build() {
            // The cast is unchecked, so a mismatch between the array's real type and R shows up
            // only where the caller uses the array.
            return new SdkResult<>(code, msg, (R[]) multiData);
        }
    }
}
