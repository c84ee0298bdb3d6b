/*
 * Shows a centered popup with an image. Long-pressing the image saves the bundled wechat drawable
 * to the photo album as a JPEG, shows a toast and closes the popup; tapping the cancel icon just
 * closes it.
 */
package com.sydenex.cloudphonebaseapp.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.blankj.utilcode.util.ImageUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.lxj.xpopup.core.CenterPopupView;
import com.sydenex.cloudphonebaseapp.R;

public class CustomPopup extends CenterPopupView {

    public CustomPopup(Context context) {
        super(context);
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        ImageView ivWeChatCancel = findViewById(R.id.ivWeChatCancel);
        ImageView ivWeChat = findViewById(R.id.ivWeChat);
        ivWeChat.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                ImageUtils.save2Album(ImageUtils.getBitmap(R.drawable.wechat), Bitmap.CompressFormat.JPEG);
                ToastUtils.showLong("保存成功");
                dismiss();
                // Returning false reports the long press as not consumed; no click listener is set
                // on this image.
                return false;
            }
        });
        ivWeChatCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }
    @Override
    protected int getImplLayoutId() {
        // The layout must supply ivWeChat and ivWeChatCancel, which onCreate looks up.
        return R.layout.wechat_qrcode;
    }

}
