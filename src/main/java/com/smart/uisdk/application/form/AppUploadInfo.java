/*
 * Mutable holder describing one app to upload, with no validation. Nothing here checks that the
 * field matching the upload type is filled or that the other one is left empty. Every field starts
 * null.
 */
package com.smart.uisdk.application.form;

/**
 * 待上传的应用：APP 类型填包名，APK 类型填安装包路径
 */
public class AppUploadInfo {
    private String fileName;
    private String packageName;
    private String apkPath;
    private String iconPath;   // 图标保存目录，为空时使用缓存目录

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getApkPath() {
        return apkPath;
    }

    public void setApkPath(String apkPath) {
        this.apkPath = apkPath;
    }

    public String getIconPath() {
        return iconPath;
    }

    public void setIconPath(String iconPath) {
        this.iconPath = iconPath;
    }
}
