package com.smart.uisdk.remote.rsp;

/**
 * 云存储上传配置的响应；platForm 为 FTP、UCLOUD 或 ALIYUN。
 */
public class FileUpConfRsp extends BaseRsp {
    private RspData data;

    public RspData getData() {
        return data;
    }

    public static class RspData {
        private String platForm;
        private UploadConfig uploadConfig;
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
        private UploadSingleConfig uploadSingleConfig;

        public UploadPartConfig getUploadPartConfig() {
            return uploadPartConfig;
        }

        public UploadSingleConfig getUploadSingleConfig() {
            return uploadSingleConfig;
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

    public static class UploadSingleConfig {
        private String url;

        public String getUrl() {
            return url;
        }
    }
}
