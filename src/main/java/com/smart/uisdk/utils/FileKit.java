/*
 * Returns the text after the last dot in a file's name: "a.tar.gz" gives "gz", and "name." gives
 * an empty string.
 */
package com.smart.uisdk.utils;

import java.io.File;

/**
 * 文件工具
 */
public class FileKit {

    /**
     * 文件扩展名（不含点），没有扩展名时返回空串
     */
    public static String getFileExtension(File file) {
        String name = file.getName();
        int index = name.lastIndexOf('.');
        return index < 0 ? "" : name.substring(index + 1);
    }
}
