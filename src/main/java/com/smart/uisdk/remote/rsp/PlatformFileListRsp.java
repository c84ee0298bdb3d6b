/*
 * Read-only reply for one page of platform files: getData gives the page block, and its pageData
 * list holds the rows. Every PageData field except fileSize is a string, versionCode and
 * createTime included.
 */
package com.smart.uisdk.remote.rsp;

import java.util.List;

/**
 * 分页查询平台文件列表的响应；fileSize 单位为 KB。
 */
public class PlatformFileListRsp extends BaseRsp {
    private RspData data;

    public RspData getData() {
        return data;
    }

    public static class RspData {
        private List<PageData> pageData;
        /**
         * Primitive ints, unlike the Integer counters of the upload-record reply, so a missing
         * total or totalPage reads as 0, not null.
         */
        private int total;
        private int totalPage;

        public List<PageData> getPageData() {
            return pageData;
        }

        public int getTotal() {
            return total;
        }

        public int getTotalPage() {
            return totalPage;
        }
    }

    public static class PageData {
        private String createTime;
        private String fileName;
        private String filePath;
        private String fileSuffix;
        private String versionCode;
        private String userUploadFileRecordId;
        private String previewIconUrl;
        /**
         * Primitive long that reads as 0 when absent; converting to bytes multiplies by 1024, so
         * 2048 means 2,097,152 bytes.
         */
        private long fileSize;

        public String getCreateTime() {
            return createTime;
        }

        public String getFileName() {
            return fileName;
        }

        public String getFilePath() {
            return filePath;
        }

        public String getFileSuffix() {
            return fileSuffix;
        }

        public String getVersionCode() {
            return versionCode;
        }

        public String getUserUploadFileRecordId() {
            return userUploadFileRecordId;
        }

        public String getPreviewIconUrl() {
            return previewIconUrl;
        }

        public long getFileSize() {
            return fileSize;
        }
    }
}
