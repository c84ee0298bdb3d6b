/*
 * Builds an AppInfo for an installed package or for an APK file on disk. Both public entry points
 * resolve an ApplicationInfo and pass it to build. build fills in the id, package name, label,
 * version, source path, size in KB and icon, then writes the icon as a PNG named after the package
 * into iconDir. If writing the PNG fails, the error is logged and the returned info has a Bitmap
 * but no icon path.
 */
package com.smart.uisdk.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.smart.uisdk.bean.AppInfo;
import com.smart.uisdk.bean.BaseInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 应用信息工具：读取已安装应用或 APK 文件的信息，图标保存到 iconDir
 */
public class AppKit {

    /**
     * 已安装应用的信息
     */
    public static BaseInfo appList(PackageManager pm, PackageInfo packageInfo, String iconDir) throws PackageManager.NameNotFoundException {
        // Flags 0 asks for no extra data; a package that is not installed throws
        // NameNotFoundException straight to the caller.
        ApplicationInfo applicationInfo = pm.getApplicationInfo(packageInfo.packageName, 0);
        return build(pm, packageInfo, applicationInfo, iconDir);
    }

    /**
     * APK 文件的信息
     */
    public static BaseInfo buildApkInfo(Context context, File apk, PackageManager pm, String iconDir) {
        PackageInfo packageInfo = pm.getPackageArchiveInfo(apk.getAbsolutePath(), 0);
        // The archive's ApplicationInfo still points nowhere on disk, so the two source paths
        // below must be set before the label and icon are read.
        ApplicationInfo applicationInfo = packageInfo.applicationInfo;
        // 未安装的 APK 需指定路径才能读取名称和图标
        applicationInfo.sourceDir = apk.getAbsolutePath();
        applicationInfo.publicSourceDir = apk.getAbsolutePath();
        return build(pm, packageInfo, applicationInfo, iconDir);
    }

    /**
     * Id and package name are set to the same value, so two entries for one package share an id.
     */
    private static AppInfo build(PackageManager pm, PackageInfo packageInfo, ApplicationInfo applicationInfo, String iconDir) {
        AppInfo info = new AppInfo();
        info.setId(packageInfo.packageName);
        info.setPackageName(packageInfo.packageName);
        info.setName(String.valueOf(pm.getApplicationLabel(applicationInfo)));
        info.setVersion(packageInfo.versionName);
        info.setVersionCode(String.valueOf(packageInfo.versionCode));
        info.setFilePath(applicationInfo.sourceDir);
        // 大小单位 KB
        info.setSize(new File(applicationInfo.sourceDir).length() / 1024);
        Bitmap icon = toBitmap(pm.getApplicationIcon(applicationInfo));
        info.setIcon(icon);
        File dir = new File(iconDir);
        // The mkdirs result is ignored; if the directory cannot be made, opening the stream fails
        // and lands in the catch below.
        dir.mkdirs();
        // Saving the same package again overwrites the earlier PNG.
        File iconFile = new File(dir, packageInfo.packageName + ".png");
        try (FileOutputStream out = new FileOutputStream(iconFile)) {
            icon.compress(Bitmap.CompressFormat.PNG, 100, out);
            // The icon path is set only after compress returns, so any IOException leaves it
            // unset.
            info.setIconPath(iconFile.getAbsolutePath());
        } catch (IOException e) {
            LogKit.e(AppKit.class, e, "应用图标保存失败");
        }
        return info;
    }

    private static Bitmap toBitmap(Drawable drawable) {
        // A BitmapDrawable that holds a bitmap is returned directly, with no copy made.
        if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        // Other drawables are drawn onto a new ARGB_8888 bitmap at their intrinsic size. An
        // intrinsic size of -1, meaning no fixed size, is raised to 1 so that createBitmap gets a
        // positive dimension.
        int width = Math.max(drawable.getIntrinsicWidth(), 1);
        int height = Math.max(drawable.getIntrinsicHeight(), 1);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        return bitmap;
    }
}
