/*
 * Carries the package name and MD5 digest for an app check. Both are plain mutable strings with no
 * validation, and they are the same pair FileCheckReq holds.
 */
package com.smart.uisdk.bo;

/**
 * 检查APP的参数。
 */
public class CheckAppBO {
    private String appPackage;
    private String md5;

    public String getAppPackage() {
        return appPackage;
    }

    public void setAppPackage(String appPackage) {
        this.appPackage = appPackage;
    }

    public String getMd5() {
        return md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }
}
