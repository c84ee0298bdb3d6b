/*
 * Read-only reply holding an array of per-instance rows, each pairing a boxed taskId, which reads
 * as null when absent, with its instanceNo.
 */
package com.smart.uisdk.remote.rsp;

/**
 * 广播文件上传信息的响应，每个实例一个安装任务。
 */
public class FileUploadBroadcastRsp extends BaseRsp {
    private RspData[] data;

    public RspData[] getData() {
        return data;
    }

    public static class RspData {
        private Long taskId;
        private String instanceNo;

        public Long getTaskId() {
            return taskId;
        }

        public String getInstanceNo() {
            return instanceNo;
        }
    }
}
