/*
 * Immutable pair of a device state and a task type, both fixed in the constructor. The task may be
 * null when no reboot or reset applies.
 */
package com.smart.uisdk.application.devicestate.bean;

import com.smart.uisdk.application.devicestate.bean.Enum.DeviceStateEnum;
import com.smart.uisdk.application.devicestate.bean.Enum.TaskEnum;

/**
 * 设备状态，task 为正在执行或刚结束的任务类型（可为空）
 */
public class DeviceState {
    private final DeviceStateEnum state;
    private final TaskEnum task;

    public DeviceState(DeviceStateEnum state, TaskEnum task) {
        this.state = state;
        this.task = task;
    }

    public DeviceStateEnum getState() {
        return state;
    }

    public TaskEnum getTask() {
        return task;
    }
}
