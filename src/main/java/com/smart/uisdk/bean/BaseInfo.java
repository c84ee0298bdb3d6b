/*
 * Mutable base for upload candidates, holding name, version name and code, size, package path and
 * icon path. AppInfo extends it with app-specific fields.
 */
package com.smart.uisdk.bean;

/**
 * 待上传文件的基本信息
 */
public class BaseInfo {
    private String name;          // 名称
    private String version;       // 版本名
    /**
     * Stored as text rather than an integer.
     */
    private String versionCode;   // 版本号
    /**
     * Size in KB: a 5 MB file is stored as 5 × 1024 = 5120.
     */
    private long size;            // 大小，单位 KB
    private String filePath;      // 安装包路径
    private String iconPath;      // 本地图标路径

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(String versionCode) {
        this.versionCode = versionCode;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getIconPath() {
        return iconPath;
    }

    public void setIconPath(String iconPath) {
        this.iconPath = iconPath;
    }
}
