/*
 * Request body with a package name and an MD5 digest, the pair CheckAppBO carries. It has setters
 * only.
 */
package com.smart.uisdk.remote.req;

/**
 * 检查APP的请求。
 */
public class FileCheckReq extends BaseReq {
    private String appPackage;
    private String md5;

    public void setAppPackage(String appPackage) {
        this.appPackage = appPackage;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }
}
