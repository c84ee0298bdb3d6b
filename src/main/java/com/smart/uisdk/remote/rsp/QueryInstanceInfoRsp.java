/*
 * Read-only reply with one status row per instance; each row names its instanceNo, so rows are
 * matched by that field, not by array position. taskType and the three status fields are raw
 * strings for callers to compare.
 */
package com.smart.uisdk.remote.rsp;

/**
 * 查询实例状态的响应：taskId 大于 0 表示有任务（重启、重置）执行中，taskType 为其类型；
 * onlineStatus 为 OFFLINE、maintainStatus 为 MAINTAIN、powerStatus 为 OFF 时分别表示离线、维护、关机。
 */
public class QueryInstanceInfoRsp extends BaseRsp {
    private RspData[] data;

    public RspData[] getData() {
        return data;
    }

    public static class RspData {
        private String instanceNo;
        /**
         * Primitive long, so a reply without taskId reads as 0, which counts as no task running.
         */
        private long taskId;
        private String taskType;
        private String onlineStatus;
        private String maintainStatus;
        private String powerStatus;

        public String getInstanceNo() {
            return instanceNo;
        }

        public long getTaskId() {
            return taskId;
        }

        public String getTaskType() {
            return taskType;
        }

        public String getOnlineStatus() {
            return onlineStatus;
        }

        public String getMaintainStatus() {
            return maintainStatus;
        }

        public String getPowerStatus() {
            return powerStatus;
        }
    }
}
