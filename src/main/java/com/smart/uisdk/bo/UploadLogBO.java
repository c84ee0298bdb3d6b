/*
 * One locally stored upload-and-install entry that follows a file from upload through installation
 * on an instance. It records the app's name, package and version, the local file and icon paths,
 * the size and digest, and the platform record and task ids. It also tracks progress, the status
 * and retry codes, a message and the add and change times. The status and tryAgain codes are plain
 * ints, and this class only stores them, with no rule on which transitions are allowed.
 */
package com.smart.uisdk.bo;

import java.util.Date;

/**
 * 上传、安装记录（本地库中的一行）。
 * status：0-5、8 上传中，6 安装中，7 完成，9、11-15 上传失败，10 安装失败；
 * tryAgain：0 终态，1 可重试或待查询；id 在写入本地库前为 null。
 */
public class UploadLogBO {
    /**
     * Boxed so that an unsaved row can carry null. A primitive would read 0 and could not be told
     * apart from a real key.
     */
    private Integer id;
    private String instanceNo;
    private String name;
    private String appPackage;
    private String version;
    private String versionName;
    private String iconPath;
    private String filePath;
    /**
     * Primitive, so it reads 0 until set, unlike the nullable Long size in FileUploadBO.
     */
    private long fileSize;
    private String md5;
    private String platformFileRecordId;
    /**
     * Kept as a String, while TaskResultBO takes Long ids. Converting it with Long.parseLong
     * throws NumberFormatException on a null or non-numeric value.
     */
    private String taskId;
    /**
     * A fresh object reads 0 here, which lies in the uploading range, while tryAgain also reads 0,
     * the terminal value, until both are set.
     */
    private int status;
    private String msg;
    /**
     * Plain int with no range enforced here.
     */
    private int progress;
    private int tryAgain;
    /**
     * Date objects are mutable and are stored and returned by reference, so changing a returned
     * Date changes this record too.
     */
    private Date addTime;
    private Date changeTime;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getInstanceNo() {
        return instanceNo;
    }

    public void setInstanceNo(String instanceNo) {
        this.instanceNo = instanceNo;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAppPackage() {
        return appPackage;
    }

    public void setAppPackage(String appPackage) {
        this.appPackage = appPackage;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getVersionName() {
        return versionName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public String getIconPath() {
        return iconPath;
    }

    public void setIconPath(String iconPath) {
        this.iconPath = iconPath;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public long getFileSize() {
        return fileSize;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public String getMd5() {
        return md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public String getPlatformFileRecordId() {
        return platformFileRecordId;
    }

    public void setPlatformFileRecordId(String platformFileRecordId) {
        this.platformFileRecordId = platformFileRecordId;
    }

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public int getTryAgain() {
        return tryAgain;
    }

    public void setTryAgain(int tryAgain) {
        this.tryAgain = tryAgain;
    }

    public Date getAddTime() {
        return addTime;
    }

    public void setAddTime(Date addTime) {
        this.addTime = addTime;
    }

    public Date getChangeTime() {
        return changeTime;
    }

    public void setChangeTime(Date changeTime) {
        this.changeTime = changeTime;
    }
}
