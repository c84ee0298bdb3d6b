/*
 * Single guard that throws an SdkPlusException carrying the given SdkPlusError when the condition
 * is false, and does nothing when it is true.
 */
package com.smart.uisdk.utils;

import com.smart.uisdk.exception.SdkPlusError;
import com.smart.uisdk.exception.SdkPlusException;

/**
 * 断言工具，条件不成立时抛出 SdkPlusException
 */
public class AssertKit {

    public static void isTrue(boolean condition, SdkPlusError error) {
        if (!condition) {
            throw new SdkPlusException(error);
        }
    }
}
