/*
 * Query input for one page of the platform file list, filtered by a file-type string and matching
 * PlatformFileListReq. Page number and size read 0 if never set, and neither is range-checked.
 */
package com.smart.uisdk.bo;

/**
 * 分页查询平台文件列表的参数。
 */
public class PlatformFileListBO {
    private String fileType;
    private int pageNo;
    private int pageSize;

    public String getFileType() {
        return fileType;
    }

    public void setFileType(String fileType) {
        this.fileType = fileType;
    }

    public int getPageNo() {
        return pageNo;
    }

    public void setPageNo(int pageNo) {
        this.pageNo = pageNo;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }
}
