/*
 * Request body that saves an upload record against a storage record id. It also carries the app's
 * icon path, file name, package, app name, and version code and name. It has setters only, with no
 * checks on null or empty values.
 */
package com.smart.uisdk.remote.req;

/**
 * 保存文件上传记录的请求。
 */
public class SaveFileUploadRecordReq extends BaseReq {
    private String fileIconPath;
    /**
     * Named fileStorageRecordId here. It is a separate field from the userUploadFileRecordId in
     * FileUploadReq, not an alias for it.
     */
    private String fileStorageRecordId;
    private String versionCode;
    private String fileName;
    private String appPackage;
    private String appName;
    private String versionName;

    public void setFileIconPath(String fileIconPath) {
        this.fileIconPath = fileIconPath;
    }

    public void setFileStorageRecordId(String fileStorageRecordId) {
        this.fileStorageRecordId = fileStorageRecordId;
    }

    public void setVersionCode(String versionCode) {
        this.versionCode = versionCode;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setAppPackage(String appPackage) {
        this.appPackage = appPackage;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }
}
