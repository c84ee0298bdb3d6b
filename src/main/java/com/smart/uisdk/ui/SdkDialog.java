/*
 * The builder is configured once in the constructor; each show call creates a new AlertDialog from
 * it on the main thread and may schedule its dismissal.
 */
package com.smart.uisdk.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * 确认对话框：标题、内容、确认按钮和可选的取消按钮（cancelText 为 null 时不显示）。
 */
public class SdkDialog {

    public interface OnDialogClickListener {
        void onCancelClick();

        void onConfirmClick();
    }

    private final AlertDialog.Builder builder;
    /**
     * 自动关闭的毫秒数，0 表示不自动关闭
     */
    private final long autoDismissMillis;

    public SdkDialog(Context context, String title, String message, String confirmText, String cancelText, OnDialogClickListener listener) {
        this(context, title, message, confirmText, cancelText, listener, 0L);
    }

    /**
     * @param autoDismissMillis 对话框在这么多毫秒内未操作则自动关闭
     */
    public SdkDialog(Context context, String title, String message, String confirmText, String cancelText, OnDialogClickListener listener, long autoDismissMillis) {
        this.autoDismissMillis = autoDismissMillis;
        // Not cancelable, so the back key and outside touches do nothing; only a button or the
        // timer closes it.
        builder = new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(confirmText, (d, which) -> listener.onConfirmClick());
        if (cancelText != null) {
            builder.setNegativeButton(cancelText, (d, which) -> listener.onCancelClick());
        }
    }

    /**
     * 网络回调可能不在主线程，此时转到主线程再创建并显示
     */
    public void show() {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            // Reposts the whole call, so the thread check passes on the second run; show returns
            // before the dialog appears.
            new Handler(Looper.getMainLooper()).post(this::show);
            return;
        }
        AlertDialog dialog = builder.create();
        dialog.show();
        // Any value of 0 or below turns the timer off, not only 0.
        if (autoDismissMillis > 0) {
            // Runs whether or not a button was pressed and calls neither listener method; it does
            // nothing to a dialog that is already closed.
            new Handler(Looper.getMainLooper()).postDelayed(dialog::dismiss, autoDismissMillis);
        }
    }
}
