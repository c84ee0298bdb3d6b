/*
 * Reports whether shared external storage is mounted for reading and writing; read-only media has
 * a different state, so it gives false.
 */
package com.smart.uisdk.utils;

import android.os.Environment;

/**
 * 权限与存储状态工具
 */
public class PermissionKit {

    /**
     * 外部存储已挂载且可写
     */
    public static boolean isExternalStorageWritable() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }
}
