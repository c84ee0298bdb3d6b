/*
 * Stateless; each call made off the main thread creates its own Handler.
 */
package com.smart.uisdk.ui;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * SDK 内的短提示。网络回调可能不在主线程，此时转到主线程再显示。
 */
public class SdkToast {

    public static void showYSToast(Context context, String msg) {
        // Only the application context is captured by the posted lambda, so a passed Activity is
        // not kept alive; a null context throws.
        Context appContext = context.getApplicationContext();
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(appContext, msg, Toast.LENGTH_SHORT).show();
        } else {
            new Handler(Looper.getMainLooper()).post(() -> Toast.makeText(appContext, msg, Toast.LENGTH_SHORT).show());
        }
    }
}
