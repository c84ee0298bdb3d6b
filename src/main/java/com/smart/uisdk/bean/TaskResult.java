/*
 * Enumerates the two final task states, pairing each server status code with its display title.
 * getTitle turns any raw status string into a title, so callers need not check whether a task has
 * finished.
 */
package com.smart.uisdk.bean;

/**
 * 任务的最终状态，code 与服务端 taskStatus 一致
 */
public enum TaskResult {
    SUCCEEDED("SUCCEEDED", "安装成功"),
    FAILED("FAILED", "安装失败");

    private final String code;
    private final String title;

    TaskResult(String code, String title) {
        this.code = code;
        this.title = title;
    }

    public String getCode() {
        return code;
    }

    /**
     * 状态的显示文字，未结束的任务为 "安装中"
     */
    public static String getTitle(String status) {
        // Compares case-sensitively against each code in turn. "FAILED" returns its title, while
        // null, "failed" or an unfinished state such as "RUNNING" match nothing and fall through
        // to the in-progress title.
        for (TaskResult result : values()) {
            if (result.code.equals(status)) {
                return result.title;
            }
        }
        return "安装中";
    }
}
