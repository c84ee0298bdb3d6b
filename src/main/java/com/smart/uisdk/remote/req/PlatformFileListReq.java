/*
 * Request body for one page of the platform file list by file type, with the same fields as
 * PlatformFileListBO. The page ints read 0 when unset.
 */
package com.smart.uisdk.remote.req;

/**
 * 分页查询平台文件列表的请求。
 */
public class PlatformFileListReq extends BaseReq {
    private String fileType;
    private int pageNo;
    private int pageSize;

    public void setFileType(String fileType) {
        this.fileType = fileType;
    }

    public void setPageNo(int pageNo) {
        this.pageNo = pageNo;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }
}
