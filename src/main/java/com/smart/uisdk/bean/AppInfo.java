/*
 * Upload candidate describing an installed app or an APK. It adds an id, package name, decoded
 * icon bitmap and a selection flag to the file details in BaseInfo.
 */
package com.smart.uisdk.bean;

import android.graphics.Bitmap;

/**
 * 应用信息（已安装应用或 APK）
 */
public class AppInfo extends BaseInfo {
    private String id;
    private String packageName;
    /**
     * A decoded Bitmap held by reference, so each AppInfo keeps its icon loaded while it is
     * reachable.
     */
    private Bitmap icon;
    private boolean choose;   // 列表中是否选中

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public Bitmap getIcon() {
        return icon;
    }

    public void setIcon(Bitmap icon) {
        this.icon = icon;
    }

    public boolean isChoose() {
        return choose;
    }

    public void setChoose(boolean choose) {
        this.choose = choose;
    }
}
