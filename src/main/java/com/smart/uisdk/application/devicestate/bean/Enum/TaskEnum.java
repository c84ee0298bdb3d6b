/*
 * Maps server task-type strings to the reboot or reset enum.
 */
package com.smart.uisdk.application.devicestate.bean.Enum;

/**
 * 实例任务类型，名称与服务端 taskType 一致
 */
public enum TaskEnum {
    INSTANCE_REBOOT,   // 重启
    INSTANCE_RESET;    // 重置

    /**
     * 按服务端任务类型（不区分大小写）取枚举，未知类型返回 null
     */
    public static TaskEnum getTaskEnum(String taskType) {
        for (TaskEnum taskEnum : values()) {
            // The match ignores case, so "instance_reboot" gives INSTANCE_REBOOT. A null or
            // unknown type matches nothing and yields null.
            if (taskEnum.name().equalsIgnoreCase(taskType)) {
                return taskEnum;
            }
        }
        return null;
    }
}
