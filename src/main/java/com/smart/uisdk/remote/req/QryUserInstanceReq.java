/*
 * Request body for one page of a user's instances, with the same fields as QryUserInstanceBO. It
 * has setters only.
 */
package com.smart.uisdk.remote.req;

/**
 * 分页查询用户实例的请求。
 */
public class QryUserInstanceReq extends BaseReq {
    private int pageNo;
    private String userId;
    private int pageSize;

    public void setPageNo(int pageNo) {
        this.pageNo = pageNo;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }
}
