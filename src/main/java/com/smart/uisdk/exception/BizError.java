/*
 * Errors for failed business steps, such as task queries, screenshots, reset, reboot, saving
 * records, bad icon addresses and missing parameters, each paired with a code. It implements
 * SdkPlusError, so any entry can go straight into SdkPlusException, which copies its code and its
 * argument-free message.
 */
package com.smart.uisdk.exception;

import com.smart.uisdk.utils.StrKit;

/**
 * 业务错误，消息中的 {} 由 getMessage(arg) 填充
 */
public enum BizError implements SdkPlusError {
    SDK_6_05_05_004(60505004, "接口地址无效"),
    SDK_6_05_05_005(60505005, "暂不支持FTP方式上传"),
    SDK_6_05_05_006(60505006, "不支持的文件上传平台"),
    SDK_6_05_05_008(60505008, "查询任务结果失败"),
    SDK_6_05_05_009(60505009, "截图失败"),
    SDK_6_05_05_010(60505010, "实例重置失败"),
    SDK_6_05_05_011(60505011, "实例重启失败"),
    SDK_6_05_05_012(60505012, "查询上传记录失败"),
    SDK_6_05_05_018(60505018, "保存上传记录失败：{}"),
    SDK_6_05_05_021(60505021, "应用图标地址无效：{}"),
    SDK_6_05_08_001(60508001, "缺少参数：{}");

    private final int code;
    private final String message;

    BizError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    @Override
    public int getCode() {
        return code;
    }

    /**
     * SdkPlusException's constructor calls this argument-free form, not getMessage(String).
     */
    @Override
    public String getMessage() {
        return StrKit.format(message);
    }

    /**
     * Hands the template and one argument to StrKit.format, for entries such as SDK_6_05_08_001
     * whose text holds a placeholder.
     */
    public String getMessage(String arg) {
        return StrKit.format(message, arg);
    }
}
