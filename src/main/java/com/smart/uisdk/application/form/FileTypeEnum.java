package com.smart.uisdk.application.form;

/**
 * 上传文件类型：APP 按包名取已安装应用，APK 按路径取安装包
 */
public enum FileTypeEnum {
    APP,
    APK
}
