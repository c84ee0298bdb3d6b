/*
 * Describes one push of a platform file to one or more instances. It carries the source path and
 * digest, the icon path, a destination path, the target instance numbers, the upload record id,
 * the file size and the app's name, package and version. It mirrors FileUploadReq's twelve fields
 * one to one. Its record id, file name and version code have counterparts in
 * PlatformFileListRecord, so a listed row can supply them.
 */
package com.smart.uisdk.bo;

/**
 * 把平台文件上传（安装）到实例的参数。
 */
public class FileUploadBO {
    private String fileName;
    private String filePath;
    private String md5;
    private String fileIconPath;
    /**
     * Destination path, held separately from filePath. Neither path is derived from the other
     * here.
     */
    private String dstFilePath;
    /**
     * The array is stored and returned by reference, so changes the caller makes after setting it
     * show through. Null and empty arrays are accepted.
     */
    private String[] instanceNos;
    private String userUploadFileRecordId;
    private String appName;
    /**
     * Boxed so that an unset size stays null. Unboxing it into a primitive long, the type
     * UploadLogBO uses, would throw NullPointerException.
     */
    private Long fileSize;
    private String appPackage;
    private String versionCode;
    private String versionName;

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getMd5() {
        return md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public String getFileIconPath() {
        return fileIconPath;
    }

    public void setFileIconPath(String fileIconPath) {
        this.fileIconPath = fileIconPath;
    }

    public String getDstFilePath() {
        return dstFilePath;
    }

    public void setDstFilePath(String dstFilePath) {
        this.dstFilePath = dstFilePath;
    }

    public String[] getInstanceNos() {
        return instanceNos;
    }

    public void setInstanceNos(String[] instanceNos) {
        this.instanceNos = instanceNos;
    }

    public String getUserUploadFileRecordId() {
        return userUploadFileRecordId;
    }

    public void setUserUploadFileRecordId(String userUploadFileRecordId) {
        this.userUploadFileRecordId = userUploadFileRecordId;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public Long getFileSize() {
        return fileSize;
    }

    public void setFileSize(Long fileSize) {
        this.fileSize = fileSize;
    }

    public String getAppPackage() {
        return appPackage;
    }

    public void setAppPackage(String appPackage) {
        this.appPackage = appPackage;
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

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }
}
