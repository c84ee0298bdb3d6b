/*
 * Query input for one page of upload records of a single instance, matching FileUploadRecordReq.
 * pageNo and pageSize are ints that read 0 when never set, and no range check is made here.
 */
package com.smart.uisdk.bo;

/**
 * 分页查询实例上传记录的参数。
 */
public class FileUploadRecordBO {
    private String instanceNo;
    private int pageNo;
    private int pageSize;

    public String getInstanceNo() {
        return instanceNo;
    }

    public void setInstanceNo(String instanceNo) {
        this.instanceNo = instanceNo;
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
