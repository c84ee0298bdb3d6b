/*
 * Request body for cloud-storage upload settings, with the same four fields as FileUpConfBO: file
 * name, business type, file digest and icon digest. It has setters only and does no validation.
 */
package com.smart.uisdk.remote.req;

/**
 * 获取云存储上传配置的请求。
 */
public class FileUpConfReq extends BaseReq {
    private String fileName;
    private String businessType;
    private String md5;
    private String iconMd5;

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setBusinessType(String businessType) {
        this.businessType = businessType;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public void setIconMd5(String iconMd5) {
        this.iconMd5 = iconMd5;
    }
}
