/*
 * Downloads one image with OkHttp, decodes it, and inserts it into the shared photo store through
 * MediaStore. Failures are logged and the method returns rather than throwing.
 */
package com.smart.uisdk.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.provider.MediaStore;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 图片工具
 */
public class ImageKit {

    /**
     * 下载图片并保存到系统相册（阻塞调用，需在子线程执行），label 为图片名前缀与描述
     */
    public static void downloadImage(Context context, String url, String label) {
        // A new OkHttpClient is made for each call. Try-with-resources closes the Response on the
        // early returns as well.
        try (Response response = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute()) {
            if (!response.isSuccessful() || response.body() == null) {
                LogKit.e(ImageKit.class, "图片下载失败 code={}, url={}", response.code(), url);
                return;
            }
            // The whole body is read into memory before it is decoded.
            byte[] bytes = response.body().bytes();
            // decodeByteArray returns null for bytes that are not a supported image, such as an
            // HTML page sent with status 200.
            Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
            if (bitmap == null) {
                LogKit.e(ImageKit.class, "图片解析失败 url={}", url);
                return;
            }
            // The title gets a millisecond timestamp so repeated saves with the same label get
            // different names. insertImage returns the new content URI as a string, or null if the
            // insert failed.
            String saved = MediaStore.Images.Media.insertImage(context.getContentResolver(), bitmap,
                    label + "_" + System.currentTimeMillis(), label);
            LogKit.d(ImageKit.class, "图片已保存：{}", saved);
        } catch (Exception e) {
            LogKit.e(ImageKit.class, e, "图片下载保存异常");
        }
    }
}
