/*
 * Request body listing the instance numbers whose state is queried. The array is stored as passed.
 */
package com.smart.uisdk.remote.req;

/**
 * 查询实例状态的请求。
 */
public class QueryInstanceInfoReq extends BaseReq {
    private String[] instanceNos;

    public void setInstanceNos(String[] instanceNos) {
        this.instanceNos = instanceNos;
    }
}
