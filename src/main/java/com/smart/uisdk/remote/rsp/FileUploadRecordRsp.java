/*
 * Read-only reply for one page of upload records: getData gives the paging block, whose pageData
 * list holds the rows. Every PageData field, createTime included, is kept as text, so parsing
 * dates or matching statuses is left to callers.
 */
package com.smart.uisdk.remote.rsp;

import java.util.List;

/**
 * 分页查询实例上传记录的响应；executeStatus 为 success、fail 或 running。
 */
public class FileUploadRecordRsp extends BaseRsp {
    private RspData data;

    public RspData getData() {
        return data;
    }

    public static class RspData {
        private List<PageData> pageData;
        /**
         * These counters are Integer, not int, so a missing value reads as null, and unboxing it
         * into an int throws NullPointerException.
         */
        private Integer pageNo;
        private Integer pageSize;
        private Integer total;
        private Integer totalPage;

        public List<PageData> getPageData() {
            return pageData;
        }

        public Integer getPageNo() {
            return pageNo;
        }

        public Integer getPageSize() {
            return pageSize;
        }

        public Integer getTotal() {
            return total;
        }

        public Integer getTotalPage() {
            return totalPage;
        }
    }

    public static class PageData {
        private String fileName;
        private String previewIconUrl;
        private String executeStatus;
        private String taskResult;
        private String createTime;

        public String getFileName() {
            return fileName;
        }

        public String getPreviewIconUrl() {
            return previewIconUrl;
        }

        public String getExecuteStatus() {
            return executeStatus;
        }

        public String getTaskResult() {
            return taskResult;
        }

        public String getCreateTime() {
            return createTime;
        }
    }
}
