/*
 * Read-only reply listing status rows; instanceNo ties each row to its instance, and taskStatus
 * stays a raw string for callers to compare.
 */
package com.smart.uisdk.remote.rsp;

/**
 * 查询任务结果的响应；taskStatus 为 SUCCEEDED、FAILED 或执行中的其它值。
 */
public class TaskResultRsp extends BaseRsp {
    private RspData[] data;

    public RspData[] getData() {
        return data;
    }

    public static class RspData {
        private String instanceNo;
        private String taskStatus;

        public String getInstanceNo() {
            return instanceNo;
        }

        public String getTaskStatus() {
            return taskStatus;
        }
    }
}
