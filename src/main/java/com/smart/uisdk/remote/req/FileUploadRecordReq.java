/*
 * Request body for one page of an instance's upload records, with the same fields as
 * FileUploadRecordBO. The ints read 0 when never set.
 */
package com.smart.uisdk.remote.req;

/**
 * 分页查询实例上传记录的请求。
 */
public class FileUploadRecordReq extends BaseReq {
    private String instanceNo;
    private int pageNo;
    private int pageSize;

    public void setInstanceNo(String instanceNo) {
        this.instanceNo = instanceNo;
    }

    public void setPageNo(int pageNo) {
        this.pageNo = pageNo;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }
}
