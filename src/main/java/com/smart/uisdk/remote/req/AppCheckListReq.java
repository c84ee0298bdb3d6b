/*
 * Request body naming a package and an instance for a black/white-list check. Values go in only
 * through setters. toString prints both, with unset fields showing as null rather than throwing.
 */
package com.smart.uisdk.remote.req;

/**
 * 软件黑白名单检查的请求。
 */
public class AppCheckListReq extends BaseReq {
    private String appPackage;
    private String instanceNo;

    public void setAppPackage(String appPackage) {
        this.appPackage = appPackage;
    }

    public void setInstanceNo(String instanceNo) {
        this.instanceNo = instanceNo;
    }

    @Override
    public String toString() {
        return "AppCheckListReq{appPackage=" + appPackage +
            ", instanceNo=" + instanceNo +
            '}';
    }
}
