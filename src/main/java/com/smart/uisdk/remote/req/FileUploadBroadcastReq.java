/*
 * Request body that announces an app to a set of instances: the target instance numbers plus the
 * app's name, icon path, package, and version code and name. Unlike FileUploadReq, it carries no
 * file path, digest, size or record id. Values go in through setters and come out only through
 * toString.
 */
package com.smart.uisdk.remote.req;

import java.util.Arrays;

/**
 * 广播文件上传信息（通知实例安装）的请求。
 */
public class FileUploadBroadcastReq extends BaseReq {
    private String[] instanceNos;
    private String appName;
    private String fileIconPath;
    private String appPackage;
    private String versionCode;
    private String versionName;

    public void setInstanceNos(String[] instanceNos) {
        this.instanceNos = instanceNos;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public void setFileIconPath(String fileIconPath) {
        this.fileIconPath = fileIconPath;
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
        // Arrays.toString prints the instances element by element, for example [a, b], and prints
        // null for a null array instead of throwing. A bare array would print only its type and
        // hash.
        return "FileUploadBroadcastReq{instanceNos=" + Arrays.toString(instanceNos) +
            ", appName=" + appName +
            ", fileIconPath=" + fileIconPath +
            ", appPackage=" + appPackage +
            ", versionCode=" + versionCode +
            ", versionName=" + versionName +
            '}';
    }
}
