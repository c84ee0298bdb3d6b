/*
 * Response to a cloud-storage upload-settings request, nested as data, then uploadConfig, then the
 * part, single and finish settings. RspData names the storage platform and the part size for
 * multipart uploads. UploadConfig groups three sets of addresses: a URL and token for each part, a
 * URL for a one-shot upload, and an HTTP path, method and body for the completion call. Every
 * nested value is read-only here.
 */
package com.smart.uisdk.remote.rsp;

/**
 * 云存储上传配置的响应；platForm 为 FTP、UCLOUD 或 ALIYUN。
 */
public class FileUpConfRsp extends BaseRsp {
    /**
     * Null when the response has no data object, so the nested settings can be reached only after
     * checking it.
     */
    private RspData data;

    public RspData getData() {
        return data;
    }

    public static class RspData {
        private String platForm;
        private UploadConfig uploadConfig;
        /**
         * Primitive long, so a missing value reads 0 rather than null.
         */
        private long multipartPartSize;

        public String getPlatForm() {
            return platForm;
        }

        public UploadConfig getUploadConfig() {
            return uploadConfig;
        }

        public long getMultipartPartSize() {
            return multipartPartSize;
        }
    }

    public static class UploadConfig {
        private UploadPartConfig uploadPartConfig;
        /**
         * The single-upload settings hold only a URL, with no token of their own, unlike the part
         * settings.
         */
        private UploadSingleConfig uploadSingleConfig;
        private UploadFinishConfig uploadFinishConfig;

        public UploadPartConfig getUploadPartConfig() {
            return uploadPartConfig;
        }

        public UploadSingleConfig getUploadSingleConfig() {
            return uploadSingleConfig;
        }

        public UploadFinishConfig getUploadFinishConfig() {
            return uploadFinishConfig;
        }
    }

    public static class UploadPartConfig {
        private String url;
        private String token;

        public String getUrl() {
            return url;
        }

        public String getToken() {
            return token;
        }
    }

    /**
     * 分片上传完成通知的地址、方法与请求体（UCLOUD）
     */
    public static class UploadFinishConfig {
        private String httpPath;
        private String method;
        private String body;

        public String getHttpPath() {
            return httpPath;
        }

        public String getMethod() {
            return method;
        }

        public String getBody() {
            return body;
        }
    }

    public static class UploadSingleConfig {
        private String url;

        public String getUrl() {
            return url;
        }
    }
}
