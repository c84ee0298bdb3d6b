/*
 * String blank checks, plus a small placeholder formatter that LogKit uses.
 */
package com.smart.uisdk.utils;

/**
 * 字符串工具
 */
public class StrKit {

    public static boolean isBlank(String str) {
        return str == null || str.trim().isEmpty();
    }

    public static boolean isNotBlank(String str) {
        return !isBlank(str);
    }

    /**
     * null 为空；字符串按 isBlank 判断；其他对象不为空
     */
    public static boolean isBlankIfStr(Object obj) {
        if (obj == null) {
            return true;
        }
        if (obj instanceof CharSequence) {
            // Any CharSequence, such as a StringBuilder, is checked through its text.
            return isBlank(obj.toString());
        }
        return false;
    }

    /**
     * 空白，或者是网页传来的 "undefined" / "null" 文本
     */
    public static boolean isBlankOrUndefined(String str) {
        // Comparison is made on trimmed text ignoring case, so " NULL " counts as blank. isBlank
        // runs first, so trim never sees null.
        return isBlank(str) || "undefined".equalsIgnoreCase(str.trim()) || "null".equalsIgnoreCase(str.trim());
    }

    /**
     * 依次用参数替换模板中的 {} 或 %s 占位符，多余的占位符去掉
     */
    public static String format(String template, Object... args) {
        if (template == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        int argIndex = 0;
        int i = 0;
        while (i < template.length()) {
            // Two-character tokens are matched from left to right. format("{} of %s {}", 1, 2)
            // gives "1 of 2 ", because the third token has no argument left and is dropped.
            if (i + 1 < template.length()
                    && ((template.charAt(i) == '{' && template.charAt(i + 1) == '}')
                    || (template.charAt(i) == '%' && template.charAt(i + 1) == 's'))) {
                // Extra arguments are ignored, a null argument prints as "null", and a lone '{' or
                // '%' is copied as is.
                if (args != null && argIndex < args.length) {
                    sb.append(args[argIndex++]);
                }
                i += 2;
            } else {
                sb.append(template.charAt(i++));
            }
        }
        return sb.toString();
    }
}
