/*
 * Loads an image from the app's assets and wraps it in a BitmapDrawable built with the app's
 * resources.
 */
package com.smart.floatball;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;

public class Util {

    /** 读取 assets 中的图片；读不到时返回 null */
    public static Drawable getdrawble(String assetPath, Context context) {
        try (InputStream in = context.getAssets().open(assetPath)) {
            return new BitmapDrawable(context.getResources(), BitmapFactory.decodeStream(in));
        } catch (IOException e) {
            Log.e("FloatBall", "read asset " + assetPath, e);
            return null;
        }
    }
}
