/*
 * Plain data row describing one previously uploaded platform file. It holds the file's creation
 * time, name, path and suffix, the app's version and package, the upload record id, a preview icon
 * URL, a ready-made size label and an install status code. Every value is stored as given. Times,
 * versions and sizes stay strings and are never parsed, and the status is never translated.
 */
package com.smart.uisdk.bean;

/**
 * 平台文件（上传历史）列表的一行
 */
public class PlatformFileListRecord {
    private String createTime;
    private String fileName;
    private String filePath;
    private String fileSuffix;
    private String versionCode;
    private String versionName;
    private String appPackage;
    /**
     * Same field name as in FileUploadBO and FileUploadReq, where this id is sent back when a
     * listed file is pushed to instances.
     */
    private String userUploadFileRecordId;
    private String previewIconUrl;
    private String fileSize;     // 显示用的大小文字
    private int status;          // 安装状态，取值同 UploadLogBO.status

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public void setFileSuffix(String fileSuffix) {
        this.fileSuffix = fileSuffix;
    }

    public String getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(String versionCode) {
        this.versionCode = versionCode;
    }

    public String getVersionName() {
        return versionName;
    }

    public String getAppPackage() {
        return appPackage;
    }

    public String getUserUploadFileRecordId() {
        return userUploadFileRecordId;
    }

    public void setUserUploadFileRecordId(String userUploadFileRecordId) {
        this.userUploadFileRecordId = userUploadFileRecordId;
    }

    public String getPreviewIconUrl() {
        return previewIconUrl;
    }

    public void setPreviewIconUrl(String previewIconUrl) {
        this.previewIconUrl = previewIconUrl;
    }

    public String getFileSize() {
        return fileSize;
    }

    public void setFileSize(String fileSize) {
        this.fileSize = fileSize;
    }

    /**
     * Returns the raw code untouched. A row whose status was never set reads 0, which falls in the
     * uploading range of the UploadLogBO scheme.
     */
    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
