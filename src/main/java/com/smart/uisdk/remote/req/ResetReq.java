/*
 * Request body listing the instance numbers to reset. The array is stored as passed.
 */
package com.smart.uisdk.remote.req;

/**
 * 重置实例的请求。
 */
public class ResetReq extends BaseReq {
    private String[] instanceNos;

    public void setInstanceNos(String[] instanceNos) {
        this.instanceNos = instanceNos;
    }
}
