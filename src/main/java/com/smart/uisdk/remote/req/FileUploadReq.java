/*
 * Request body that places a platform file on one or more instances, with the same twelve fields
 * as FileUploadBO. Values are written through setters only. toString lists all twelve in
 * declaration order, including the digest and both paths.
 */
package com.smart.uisdk.remote.req;

import java.util.Arrays;

/**
 * 把平台文件上传（安装）到实例的请求。
 */
public class FileUploadReq extends BaseReq {
    private String fileName;
    private String filePath;
    private String md5;
    private String fileIconPath;
    private String dstFilePath;
    /**
     * Stored by reference as given; null or empty arrays are not rejected here.
     */
    private String[] instanceNos;
    private String userUploadFileRecordId;
    private String appName;
    /**
     * Boxed Long, so an unset size prints as null in toString rather than 0.
     */
    private Long fileSize;
    private String appPackage;
    private String versionCode;
    private String versionName;

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public void setFileIconPath(String fileIconPath) {
        this.fileIconPath = fileIconPath;
    }

    public void setDstFilePath(String dstFilePath) {
        this.dstFilePath = dstFilePath;
    }

    public void setInstanceNos(String[] instanceNos) {
        this.instanceNos = instanceNos;
    }

    public void setUserUploadFileRecordId(String userUploadFileRecordId) {
        this.userUploadFileRecordId = userUploadFileRecordId;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public void setFileSize(Long fileSize) {
        this.fileSize = fileSize;
    }

    public void setAppPackage(String appPackage) {
        this.appPackage = appPackage;
    }

    public void setVersionCode(String versionCode) {
        this.versionCode = versionCode;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    @Override
    public String toString() {
        // Strings and the boxed size are concatenated directly, so unset values print as null.
        // instanceNos goes through Arrays.toString so its elements appear instead of the array's
        // hash.
        return "FileUploadReq{fileName=" + fileName +
            ", filePath=" + filePath +
            ", md5=" + md5 +
            ", fileIconPath=" + fileIconPath +
            ", dstFilePath=" + dstFilePath +
            ", instanceNos=" + Arrays.toString(instanceNos) +
            ", userUploadFileRecordId=" + userUploadFileRecordId +
            ", appName=" + appName +
            ", fileSize=" + fileSize +
            ", appPackage=" + appPackage +
            ", versionCode=" + versionCode +
            ", versionName=" + versionName +
            '}';
    }
}
