/*
 * Read-only holder for the upload-configuration reply; nothing in the class assigns its fields, so
 * getData and both strings stay null unless filled from outside.
 */
package com.smart.uisdk.remote.rsp;

/**
 * 机房上传配置的响应：文件以 multipart 表单 POST 到 uploadUrl，token 随请求头发送。
 */
public class FileUpIdcConfRsp extends BaseRsp {
    private RspData data;

    public RspData getData() {
        return data;
    }

    public static class RspData {
        private String uploadUrl;
        private String token;

        public String getUploadUrl() {
            return uploadUrl;
        }

        public String getToken() {
            return token;
        }
    }
}
