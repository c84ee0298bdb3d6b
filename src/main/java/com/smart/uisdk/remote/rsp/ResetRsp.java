/*
 * Same shape as the reboot reply: rows of primitive taskId values, each 0 when missing.
 */
package com.smart.uisdk.remote.rsp;

/**
 * 重置实例的响应，每个实例一个任务。
 */
public class ResetRsp extends BaseRsp {
    private RspData[] data;

    public RspData[] getData() {
        return data;
    }

    public static class RspData {
        private long taskId;

        public long getTaskId() {
            return taskId;
        }
    }
}
