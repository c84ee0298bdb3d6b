/*
 * Request body holding a package name, an instance number and an MD5 digest, the same three fields
 * as CheckIdcFileBO. It has setters only, with no getters or toString.
 */
package com.smart.uisdk.remote.req;

/**
 * 检查机房文件的请求。
 */
public class CheckIdcFileReq extends BaseReq {
    private String appPackage;
    private String instanceNo;
    private String md5;

    public void setAppPackage(String appPackage) {
        this.appPackage = appPackage;
    }

    public void setInstanceNo(String instanceNo) {
        this.instanceNo = instanceNo;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }
}
