/*
 * Request body listing the instance numbers to restart. The array is stored as passed.
 */
package com.smart.uisdk.remote.req;

/**
 * 重启实例的请求。
 */
public class RebootReq extends BaseReq {
    private String[] instanceNos;

    public void setInstanceNos(String[] instanceNos) {
        this.instanceNos = instanceNos;
    }
}
