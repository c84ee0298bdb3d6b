/*
 * Thin wrappers over android.util.Log. The tag-based methods fill placeholders through
 * StrKit.format, and the Class overloads use the simple class name as the tag.
 */
package com.smart.uisdk.utils;

import android.util.Log;

/**
 * 日志工具，消息中的 {}（或 %s）按顺序由参数填充
 */
public class LogKit {

    public static void d(String tag, String msg, Object... args) {
        Log.d(tag, StrKit.format(msg, args));
    }

    public static void i(String tag, String msg, Object... args) {
        Log.i(tag, StrKit.format(msg, args));
    }

    public static void e(String tag, String msg, Object... args) {
        Log.e(tag, StrKit.format(msg, args));
    }

    /**
     * When the third argument is a Throwable, Java picks this non-varargs overload over the
     * varargs one, so the stack trace is logged and the message is not formatted.
     */
    public static void e(String tag, String msg, Throwable e) {
        Log.e(tag, msg, e);
    }

    public static void d(Class<?> cls, String msg, Object... args) {
        d(cls.getSimpleName(), msg, args);
    }

    public static void i(Class<?> cls, String msg, Object... args) {
        i(cls.getSimpleName(), msg, args);
    }

    public static void e(Class<?> cls, String msg, Object... args) {
        e(cls.getSimpleName(), msg, args);
    }

    /**
     * The Throwable comes before the message here so the call cannot be mistaken for the varargs
     * form; the message is logged as given.
     */
    public static void e(Class<?> cls, Throwable e, String msg) {
        Log.e(cls.getSimpleName(), msg, e);
    }
}
