/*
 * Carries the package name, target instance number and MD5 digest for checking a file in an
 * instance's data center. It has the same three fields as CheckIdcFileReq, but with getters as
 * well as setters. Nothing here checks for null or empty values.
 */
package com.smart.uisdk.bo;

/**
 * 检查机房文件的参数。
 */
public class CheckIdcFileBO {
    private String appPackage;
    private String instanceNo;
    private String md5;

    public String getAppPackage() {
        return appPackage;
    }

    public void setAppPackage(String appPackage) {
        this.appPackage = appPackage;
    }

    public String getInstanceNo() {
        return instanceNo;
    }

    public void setInstanceNo(String instanceNo) {
        this.instanceNo = instanceNo;
    }

    public String getMd5() {
        return md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }
}
