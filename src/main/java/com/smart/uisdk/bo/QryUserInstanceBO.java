/*
 * Query input for one page of a user's instances, by user id, page number and page size, matching
 * QryUserInstanceReq. The ints read 0 when unset and are not range-checked.
 */
package com.smart.uisdk.bo;

/**
 * 分页查询用户实例的参数。
 */
public class QryUserInstanceBO {
    private int pageNo;
    private String userId;
    private int pageSize;

    public int getPageNo() {
        return pageNo;
    }

    public void setPageNo(int pageNo) {
        this.pageNo = pageNo;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }
}
