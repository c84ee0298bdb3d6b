/*
 * Read-only reply whose data array carries boxed task ids, each null when the reply omits it.
 */
package com.smart.uisdk.remote.rsp;

/**
 * 把平台文件上传（安装）到实例的响应，每个实例一个任务。
 */
public class FileUploadRsp extends BaseRsp {
    private RspData[] data;

    public RspData[] getData() {
        return data;
    }

    public static class RspData {
        private Long taskId;

        public Long getTaskId() {
            return taskId;
        }
    }
}
