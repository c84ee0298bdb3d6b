/*
 * Read-only reply wrapping a single RspData rather than an array; its record id is a string, null
 * if unset.
 */
package com.smart.uisdk.remote.rsp;

/**
 * 保存文件上传记录的响应，返回平台文件记录id。
 */
public class SaveFileUploadRecordRsp extends BaseRsp {
    private RspData data;

    public RspData getData() {
        return data;
    }

    public static class RspData {
        private String userUploadFileRecordId;

        public String getUserUploadFileRecordId() {
            return userUploadFileRecordId;
        }
    }
}
